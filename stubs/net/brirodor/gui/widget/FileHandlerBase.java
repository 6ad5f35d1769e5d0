// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;

import javax.swing.JScrollPane;

import net.brirodor.util.ReplacementMapper;

/**
 * The type of the plug-ins that the host loads to show a file.
 */
public abstract class FileHandlerBase
{
	private boolean mbReadOnly;
	private FileHandlerExecutionContext mContext;
	private Component mComponent;


	/**
	 * Creates a handler.
	 * 
	 * @param bReadOnly  the initial read-only state
	 */
	protected FileHandlerBase( final boolean bReadOnly )
	{
		mbReadOnly = bReadOnly;
	}


	/**
	 * Returns whether the host wraps the user interface in a scroll pane.
	 * 
	 * @return  whether a scroll pane is needed
	 */
	public abstract boolean needsScrollPane();


	/**
	 * Called after the read-only state changed.
	 */
	protected abstract void notifyReadOnlyChanged();


	/**
	 * Builds the user interface; called once.
	 * 
	 * @return  the user interface
	 */
	protected abstract Component buildUserInterface();


	/**
	 * Shows a file in the user interface.
	 * 
	 * @param file  the file
	 * @param subType  the file's sub type, or <code>null</code>
	 * @throws FileHandlerNotSupportedException  if the handler cannot show the file
	 */
	protected abstract void setFileIntoControls( File file, FileType subType )
		throws FileHandlerNotSupportedException;


	/**
	 * Saves the settings; the host calls it when the handler's window closes.
	 */
	public void saveSettings()
	{
		// the base has no settings
	}


	/**
	 * Releases what the handler holds; the host calls it when the handler's window closes.
	 */
	public void close()
	{
		// the base holds nothing
	}


	/**
	 * Returns whether the handler may change files.
	 * 
	 * @return  the read-only state
	 */
	public final boolean isReadOnly()
	{
		return mbReadOnly;
	}


	/**
	 * Sets the read-only state and notifies the handler of a change.
	 * 
	 * @param bReadOnly  the new read-only state
	 */
	public final void setReadOnly( final boolean bReadOnly )
	{
		if ( mbReadOnly != bReadOnly )
		{
			mbReadOnly = bReadOnly;

			notifyReadOnlyChanged();
		}
	}


	/**
	 * Hands the handler its settings, variables and registry; call before {@link #getComponent()}.
	 * 
	 * @param context  the context they come from
	 */
	public final void setContext( final FileHandlerExecutionContext context )
	{
		mContext = context;
	}


	/**
	 * Returns the handler's persisted settings.
	 * 
	 * @return  the settings
	 */
	protected final DialogPropertyRegistry getDialogSettings()
	{
		return mContext.getSettings();
	}


	/**
	 * Returns the host's configuration variables.
	 * 
	 * @return  the variables
	 */
	protected final ReplacementMapper getVariables()
	{
		return mContext.getVariables();
	}


	/**
	 * Returns the registry of the handler types the host knows.
	 * 
	 * @return  the registry
	 */
	protected final FileHandlerRegistry getParentRegistry()
	{
		return mContext.getHandlerRegistry();
	}


	/**
	 * Returns the user interface, built on the first call.
	 * 
	 * @return  the user interface, in a scroll pane where the handler needs one
	 */
	public final Component getComponent()
	{
		if ( mComponent == null )
		{
			mComponent = buildUserInterface();
			if ( needsScrollPane() )
			{
				mComponent = new JScrollPane( mComponent );
			}
		}

		return mComponent;
	}


	/**
	 * Shows a file, which has no sub type.
	 * 
	 * @param file  the file
	 * @throws FileHandlerNotSupportedException  if the handler cannot show the file
	 */
	public final void setFile( final File file )
		throws FileHandlerNotSupportedException
	{
		setFileIntoControls( file, null );
	}
}
