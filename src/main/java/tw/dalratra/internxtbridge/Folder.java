/*
 * Wraps a folder object held on the Go side behind the integer refnum, and name and uuid are
 * native reads of that object. Every constructor registers the number with Seq.trackGoRef, and
 * incRefnum adds another Go-side reference each time the number is handed out.
 */
package tw.dalratra.internxtbridge;

import go.Seq;

import java.util.Arrays;

// Objects and arrays are passed as references to the Go objects.
public final class Folder implements Seq.Proxy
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
     * Adopts a reference number that already exists instead of asking __New for a fresh one.
     */
    Folder(int refnum)
    {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public Folder()
    {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public native String name();

    public native String uuid();

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Folder))
        {
            return false;
        }
        Folder that = (Folder) o;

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
        b.append("Folder").append("{");

        return b.append("}").toString();
    }
}
