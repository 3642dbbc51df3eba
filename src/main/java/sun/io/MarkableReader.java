/*
 * Adds mark and reset to a Markable byte source by recording the bytes read after a mark. mark
 * sizes a buffer, and read fills it from readNative up to the limit. reset rewinds a replay
 * cursor, so later reads copy from the buffer before reading fresh bytes. read, mark and reset
 * share the four state fields, and reset needs an earlier mark.
 */
package sun.io;

import java.io.IOException;

public class MarkableReader
{

    public MarkableReader(Markable is)
    {
        marker = -1;
        markedLimit = -1;
        markedRead = 0;
        this.is = is;
    }

    private void clearPosition()
    {
        marker = -1;
        markedLimit = -1;
        markedBytes = null;
        markedRead = 0;
    }

    public int read(byte b[], int off, int len)
        throws IOException
    {
        // Any negative term sets the sign bit of the OR, which also catches off + len overflowing.
        if((off | len | off + len | b.length - (off + len)) < 0)
            throw new IndexOutOfBoundsException();
        if(len == 0)
            return 0;
        // Drop the mark once the limit is 0, or once the whole limit is read and nothing is left
        // to replay.
        if(markedLimit == 0 || markedRead == markedLimit && (marker < 0 || marker == markedLimit))
            clearPosition();
        int n;

        // With no active mark, bytes pass straight through without being recorded.
        if(markedLimit <= 0)
        {
            n = is.readNative(b, off, len);
        } else
        if(marker >= 0 && marker < markedRead)
        {
            // replay bytes buffered since the mark
            n = marker + len <= markedRead ? len : markedRead - marker;
            System.arraycopy(markedBytes, marker, b, off, n);
        } else
        {
            // read fresh bytes and record them, up to the mark limit
            int toRead = markedRead + len <= markedLimit ? len : markedLimit - markedRead;
            n = is.readNative(b, off, toRead);
            System.arraycopy(b, off, markedBytes, markedRead, n);
            markedRead += n;
        }
        // Moving the cursor on fresh reads too keeps it equal to markedRead once the replay is
        // used up.
        if(marker >= 0)
            marker += n;
        // A zero-byte result is reported as -1, the end-of-stream value.
        return n != 0 ? n : -1;
    }

    public synchronized void mark(int lim)
    {
        if(lim <= 0)
        {
            return;
        } else
        {
            byte buff[] = markedBytes;
            markedBytes = new byte[lim];
            int len = 0;
            if(marker >= 0)
            {
                // keep the not yet replayed bytes of the previous mark
                if(marker + lim < markedRead)
                {
                    // Grow the limit so the leftover fits: markedRead 10, marker 4 and lim 3 give
                    // lim 6, and bytes 4..9 move to 0..5.
                    lim = markedRead - marker;
                    markedBytes = new byte[lim];
                }
                len = markedRead - marker;
                System.arraycopy(buff, marker, markedBytes, 0, len);
                marker = 0;
            }
            markedRead = len;
            markedLimit = lim;
        }
    }

    public synchronized void reset()
        throws IOException
    {
        // Rewinding to 0 makes the next reads replay markedBytes from its start.
        if(markedLimit >= 0)
            marker = 0;
        else
            throw new IOException("Position was not marked");
    }

    public boolean markSupported()
    {
        return true;
    }

    private byte markedBytes[];
    /**
     * Replay position in markedBytes, or -1 when there has been no reset since the mark.
     */
    private int marker;
    /**
     * Capacity of markedBytes, or -1 when nothing is marked.
     */
    private int markedLimit;
    private int markedRead;
    private Markable is;
}
