// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

import java.io.OutputStream;

/**
 * An output stream that discards everything written.
 */
public class NullDevice extends OutputStream
{
	@Override
	public void write( final int nByte )
	{
		// discarded
	}


	@Override
	public void write( final byte[] data, final int nOffset, final int nLength )
	{
		// discarded
	}
}
