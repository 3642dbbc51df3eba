/*
 * Raw byte source that MarkableReader reads from and buffers for mark and reset.
 */
package sun.io;

import java.io.IOException;

public interface Markable
{
	int readNative(byte b[], int off, int len) throws IOException;
}
