// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

import java.io.File;

/**
 * Deletes a directory with everything in it.
 */
public class DirectoryDeleter
{
	/**
	 * Deletes the file or directory, a directory after its contents.
	 * 
	 * @param file  the file or directory to delete
	 */
	public void iterateOver( final File file )
	{
		final File[] children = file.listFiles();

		if ( children != null )
		{
			for ( final File child : children )
			{
				iterateOver( child );
			}
		}

		file.delete();
	}
}
