// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;

/**
 * File name helpers.
 */
public final class FileTool
{
	private FileTool()
	{
	}


	/**
	 * Returns the last extension of a file name: <code>a.tar.gz</code> gives <code>gz</code>.
	 * 
	 * @param sFileName  the file name
	 * @return  the extension without its dot; empty if the name has none
	 */
	public static String getExtension( final String sFileName )
	{
		final int nDot = sFileName.lastIndexOf( '.' );

		return (nDot < 0) ? "" : sFileName.substring( nDot + 1 );
	}


	/**
	 * Returns a file name without its last extension: <code>a.tar.gz</code> gives <code>a.tar</code>.
	 * 
	 * @param sFileName  the file name
	 * @return  the name up to its last dot; the whole name if it has none
	 */
	public static String getBaseName( final String sFileName )
	{
		final int nDot = sFileName.lastIndexOf( '.' );

		return (nDot < 0) ? sFileName : sFileName.substring( 0, nDot );
	}


	/**
	 * Returns the first file under a directory that does not exist, its path formatted with the
	 * arguments (date, counter) for the counter 1, 2, ...
	 * 
	 * @param dir  the directory
	 * @param format  the relative path's pattern
	 * @param date  argument 0 of the pattern
	 * @return  a file that does not exist
	 */
	public static File getInexistentFile( final File dir, final MessageFormat format, final Date date )
	{
		for ( int n = 1; ; ++n )
		{
			final File file = new File( dir, format.format( new Object[] { date, n } ) );

			if ( !file.exists() )
			{
				return file;
			}
		}
	}
}
