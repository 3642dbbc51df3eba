import java.io.IOException;
import sun.io.MarkableReader;

/**
 * Peeks at the first N bytes of standard input, then resets and copies all of it to standard
 * output.
 */
public class Peek
{
    public static void main(String args[])
        throws IOException
    {
        int lim = Integer.parseInt(args[0]);
        MarkableReader r = new MarkableReader((b, off, len) ->
        {
            int n = System.in.read(b, off, len);
            // The source reports end of input as 0, not -1.
            return n < 0 ? 0 : n;
        });
        byte b[] = new byte[8192];
        r.mark(lim);
        // A lim above b's 8192 bytes is out of bounds.
        int n = r.read(b, 0, lim);
        System.out.println("peek: " + new String(b, 0, n < 0 ? 0 : n));
        r.reset();
        while((n = r.read(b, 0, b.length)) != -1)
            System.out.write(b, 0, n);
        System.out.flush();
    }
}
