/*
 * Tests MarkableReader against an in-memory byte source, covering plain reads, mark and reset
 * replay, marking while replaying, and error cases. Each test builds a fresh reader with reader
 * and reads through read, which turns a -1 result into null so that end of input can be asserted.
 */
package sun.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import org.junit.Test;

public class MarkableReaderTest
{
    // In-memory source: copies from s, returns 0 once all of it is read.
    private static MarkableReader reader(String s)
    {
        byte src[] = s.getBytes();
        // A one-element array lets the lambda advance the position across calls.
        int pos[] = {0};
        return new MarkableReader((b, off, len) ->
        {
            // Clamps to the remaining bytes, so an exhausted source returns 0.
            int n = Math.min(len, src.length - pos[0]);
            System.arraycopy(src, pos[0], b, off, n);
            pos[0] += n;
            return n;
        });
    }

    private static String read(MarkableReader r, int len) throws IOException
    {
        byte b[] = new byte[len];
        int n = r.read(b, 0, len);
        return n < 0 ? null : new String(b, 0, n);
    }

    @Test
    public void readsWithoutMark() throws IOException
    {
        MarkableReader r = reader("abcde");
        assertEquals("abc", read(r, 3));
        // A zero-length read returns 0, not -1.
        assertEquals(0, r.read(new byte[4], 0, 0));
        assertEquals("de", read(r, 8));
        assertNull(read(r, 8));
    }

    @Test
    public void markResetReplays() throws IOException
    {
        MarkableReader r = reader("abcdefghij");
        r.mark(5);
        assertEquals("abc", read(r, 3));
        r.reset();
        // After reset, a read of 8 returns only the 3 replayed bytes.
        assertEquals("abc", read(r, 8));
        // Stops at the 5-byte limit: "abc" plus "de".
        assertEquals("de", read(r, 8));
        assertEquals("fghij", read(r, 8));
        assertThrows(IOException.class, r::reset);

        // reading on past the limit with no reset drops the mark
        r = reader("abcdefghij");
        r.mark(3);
        assertEquals("abc", read(r, 8));
        assertEquals("defghij", read(r, 8));
        assertNull(read(r, 8));
        assertThrows(IOException.class, r::reset);
    }

    @Test
    public void markDuringReplayKeepsUnreplayedBytes() throws IOException
    {
        MarkableReader r = reader("abcdefghijkl");
        r.mark(10);
        assertEquals("abcdefghij", read(r, 10));
        r.reset();
        assertEquals("ab", read(r, 2));
        r.mark(5);
        assertEquals("cde", read(r, 3));
        r.reset();
        // All 8 unreplayed bytes "cdefghij" come back, even though the second mark's limit was 5.
        assertEquals("cdefghij", read(r, 16));
        assertEquals("kl", read(r, 16));
    }

    @Test
    public void errors() throws IOException
    {
        MarkableReader r = reader("abc");
        // Offset 3 plus length 2 runs past the 4-byte array.
        assertThrows(IndexOutOfBoundsException.class, () -> r.read(new byte[4], 3, 2));
        // mark(0) is ignored, so reset finds no mark
        r.mark(0);
        assertEquals("Position was not marked", assertThrows(IOException.class, r::reset).getMessage());
    }
}
