// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

/**
 * Thrown when a file handler cannot show a file.
 */
public class FileHandlerNotSupportedException extends Exception
{
	private static final long serialVersionUID = 1L;


	/**
	 * Creates the exception.
	 * 
	 * @param cause  why the file cannot be shown
	 */
	public FileHandlerNotSupportedException( final Throwable cause )
	{
		super( cause );
	}
}
