/*
 * Each job of the binding, against stubs/internxt, which test.sh starts.
 */
package tw.dalratra.internxtbridge;

import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

public class InternxtbridgeTest
{
    /**
     * JUnit 4 builds a fresh instance for each test method, so every test logs in again and gets
     * its own session.
     */
    LoginResult r = Internxtbridge.login("ada@example.com", "correct horse");
    Session s = new Session(r.email(), r.userID(), r.mnemonic(), r.token(), r.bridgeUser(), r.bucket(), r.rootFolderID());

    /**
     * Declaring Exception is required because the field initializers call login, which throws a
     * checked exception.
     */
    public InternxtbridgeTest() throws Exception
    {
    }

    @Test
    public void login() throws Exception
    {
        assertEquals("ada@example.com Ada Lovelace", r.email() + " " + r.displayName());
        assertNotEquals("", r.mnemonic());
        assertThrows(Exception.class, () -> Internxtbridge.login("ada@example.com", "wrong"));
    }

    @Test
    public void folders() throws Exception
    {
        Folder a = s.createFolder("a", "");
        Folder b = s.createFolder("b", a.uuid());
        assertTrue(s.listFoldersJSON("").contains(a.uuid()));
        assertTrue(s.listFoldersJSON(a.uuid()).contains(b.uuid()));
        // A parent uuid that no folder has must make creation fail.
        assertThrows(Exception.class, () -> s.createFolder("c", "unknown"));
    }

    @Test
    public void refreshThenCancel() throws Exception
    {
        String token = s.refresh();
        // The refreshed token must differ from the login token and replace the one the session
        // holds.
        assertNotEquals(r.token(), token);
        assertEquals(token, s.token());
        s.listFoldersJSON("");
        s.cancel();
        // After cancel the session is unusable, so a call that just succeeded must now throw.
        assertThrows(Exception.class, () -> s.listFoldersJSON(""));
    }

    @Test
    public void upload() throws Exception
    {
        var in = new FileInputStream("pom.xml");
        // Reflection reads FileDescriptor's private fd field to get the raw descriptor number that
        // uploadFD takes.
        var fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        long size = in.getChannel().size();
        // Array so the lambda can record the last progress values.
        long[] last = new long[2];
        s.uploadFD("pom.xml", "", fd.getInt(in.getFD()), size, 0, (sent, total) -> { last[0] = sent; last[1] = total; });
        // The final progress call must report sent equal to total, both the file size.
        assertArrayEquals(new long[] {size, size}, last);
        assertEquals(size, in.getChannel().size());
        assertThrows(Exception.class, () -> s.uploadFD("pom.xml", "unknown", fd.getInt(in.getFD()), 0, 0, null));
    }
}
