// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

/**
 * Formats file sizes.
 */
public final class FileSizeFormat
{
	private FileSizeFormat()
	{
	}


	/**
	 * Formats a byte count with its digits grouped in threes.
	 * 
	 * @param nSize  the byte count
	 * @param nGroupChar  the grouping character; <code>'\0'</code> for no grouping
	 * @return  the formatted count, e.g. <code>1,234,567</code>
	 */
	public static String formatNice( final long nSize, final char nGroupChar )
	{
		final StringBuilder result = new StringBuilder( Long.toString( nSize ) );

		if ( nGroupChar != '\0' )
		{
			for ( int n = result.length() - 3; n > 0; n -= 3 )
			{
				result.insert( n, nGroupChar );
			}
		}

		return result.toString();
	}
}
