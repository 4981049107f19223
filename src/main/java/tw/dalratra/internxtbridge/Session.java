/*
 * Wraps a session held on the Go side behind refnum, built from the same values LoginResult
 * exposes except the display name. Folder listing, folder creation, refresh and upload all run
 * natively and report failures as thrown exceptions, while token and cancel declare none.
 */
package tw.dalratra.internxtbridge;

import go.Seq;

import java.util.Arrays;

// Objects and arrays are passed as references to the Go objects.
public final class Session implements Seq.Proxy
{
    static
    {
        Internxtbridge.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum()
    {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public Session(String email, String userID, String mnemonic, String token, String bridgeUser, String bucket, String rootFolderID)
    {
        this.refnum = __NewSession(email, userID, mnemonic, token, bridgeUser, bucket, rootFolderID);
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewSession(String email, String userID, String mnemonic, String token, String bridgeUser, String bucket, String rootFolderID);

    Session(int refnum)
    {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public native void cancel();

    /**
     * Returns a Folder proxy for the created folder, whereas listFoldersJSON returns its results
     * as a JSON string.
     */
    public native Folder createFolder(String name, String parentUUID)
throws Exception;

    public native String listFoldersJSON(String parentUUID)
throws Exception;

    public native String refresh()
throws Exception;

    public native String token();

    /**
     * Uploads from an already open file descriptor passed as a long, with size and mtime supplied
     * by the caller rather than read here, and progress is handed through to the native side.
     */
    public native void uploadFD(String path, String parentUUID, long fd, long size, long mtime, ProgressListener progress)
throws Exception;

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Session))
        {
            return false;
        }
        Session that = (Session) o;

        return true;
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new Object[] {  });
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("Session").append("{");

        return b.append("}").toString();
    }
}
