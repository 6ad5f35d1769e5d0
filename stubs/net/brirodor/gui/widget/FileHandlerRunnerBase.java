// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Runs a file handler on a file that is made ready off the event thread.
 */
public abstract class FileHandlerRunnerBase
{
	private final FileHandlerExecutionContext mContext;


	/**
	 * Creates a runner.
	 * 
	 * @param context  what the handlers are run with
	 */
	protected FileHandlerRunnerBase( final FileHandlerExecutionContext context )
	{
		mContext = context;
	}


	/**
	 * Makes the file ready; called off the event thread.
	 * 
	 * @return  the file, or <code>null</code> if it could not be had
	 */
	protected abstract File getTargetFile();


	/**
	 * Gets the target file off the event thread, then opens it in a new handler of the type in a
	 * window.
	 * 
	 * @param type  the handler type, or <code>null</code> if none takes the file
	 */
	public void runHandler( final FileHandlerType type )
	{
		new Thread( () ->
		{
			final File file = getTargetFile();

			if ( file != null )
			{
				SwingUtilities.invokeLater( () -> mContext.getApplication().openFile( file, type, mContext ) );
			}
		}, "FileHandlerRunner" ).start();
	}
}
