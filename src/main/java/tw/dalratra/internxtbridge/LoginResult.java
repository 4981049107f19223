/*
 * Wraps a login result held on the Go side behind the integer refnum, exposing its account and
 * storage values through native string getters. Each getter reads from the referenced object on
 * every call, since the Java instance keeps no field but refnum.
 */
package tw.dalratra.internxtbridge;

import go.Seq;

import java.util.Arrays;

// Objects and arrays are passed as references to the Go objects.
public final class LoginResult implements Seq.Proxy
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

    /**
     * Adopts an existing reference number, while the public constructor below obtains a new one
     * from __New, and both register it with Seq.trackGoRef.
     */
    LoginResult(int refnum)
    {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public LoginResult()
    {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public native String email();

    public native String userID();

    public native String mnemonic();

    public native String token();

    public native String bridgeUser();

    /**
     * displayName is the one value here that the Session constructor does not take.
     */
    public native String displayName();

    public native String bucket();

    public native String rootFolderID();

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof LoginResult))
        {
            return false;
        }
        LoginResult that = (LoginResult) o;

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
        b.append("LoginResult").append("{");

        return b.append("}").toString();
    }
}
