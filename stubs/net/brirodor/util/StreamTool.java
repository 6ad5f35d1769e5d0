// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamTool
{
	private StreamTool()
	{
	}


	/**
	 * Copies every byte of a stream; the output stays open.
	 * 
	 * @param in  the stream to read to its end
	 * @param out  the stream to write to
	 * @param bCloseInput  whether <code>in</code> is closed afterwards, also on failure
	 * @throws IOException  if reading or writing fails
	 */
	public static void copy( final InputStream in, final OutputStream out, final boolean bCloseInput )
		throws IOException
	{
		try
		{
			in.transferTo( out );
		}
		finally
		{
			if ( bCloseInput )
			{
				in.close();
			}
		}
	}
}
