// Stand-in for the host program's framework (net.brirodor.gui), which cannot be had.
package net.brirodor.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.lang.Message;

/**
 * An action that starts on the event thread, runs on a worker thread and ends on the event thread.
 * 
 * @param <T>  the type of the user interface the action belongs to
 */
public abstract class DesktopActionThreaded<T> extends AbstractAction
{
	private static final long serialVersionUID = 1L;


	private final transient T mUI;


	/**
	 * Creates the action, named by the text for its id in the action class's bundle.
	 * 
	 * @param ui  the user interface the action belongs to
	 * @param sId  the action's id
	 */
	protected DesktopActionThreaded( final T ui, final String sId )
	{
		mUI = ui;
		putValue( NAME, new Message( getClass(), sId ).format() );
	}


	/**
	 * Returns the user interface the action belongs to.
	 * 
	 * @return  the user interface
	 */
	public T getUI()
	{
		return mUI;
	}


	@Override
	public void actionPerformed( final ActionEvent ae )
	{
		try
		{
			if ( !performActionStart( ae ) )
			{
				return;
			}
		}
		catch ( final Exception ex )
		{
			showFailure( ex );

			return;
		}

		new Thread( () ->
		{
			Exception failure = null;

			try
			{
				performActionRun( ae );
			}
			catch ( final Exception ex )
			{
				failure = ex;
			}

			final Exception runFailure = failure;

			SwingUtilities.invokeLater( () ->
			{
				if ( runFailure != null )
				{
					showFailure( runFailure );
				}

				// The end runs after a failed run too, so the action's state is reset.
				try
				{
					performActionEnd( ae );
				}
				catch ( final Exception ex )
				{
					showFailure( ex );
				}
			} );
		}, (String) getValue( NAME ) ).start();
	}


	private void showFailure( final Exception ex )
	{
		MessageDialog.showNotificationMessage(
			(mUI instanceof Component) ? (Component) mUI : null,
			ExceptionTool.getMessageOf( ex ),
			(String) getValue( NAME ),
			JOptionPane.ERROR_MESSAGE,
			null );
	}


	/**
	 * Starts the action on the event thread.
	 * 
	 * @param ae  the event
	 * @return  whether the action runs; the base returns whether it is enabled
	 * @throws Exception  if the start fails
	 */
	protected boolean performActionStart( final ActionEvent ae )
		throws Exception
	{
		return isEnabled();
	}


	/**
	 * Does the action's work on a worker thread.
	 * 
	 * @param ae  the event
	 * @throws Exception  if the work fails; its message is shown to the user
	 */
	protected abstract void performActionRun( ActionEvent ae )
		throws Exception;


	/**
	 * Ends the action on the event thread, also after a failed run.
	 * 
	 * @param ae  the event
	 * @throws Exception  if the end fails
	 */
	protected void performActionEnd( final ActionEvent ae )
		throws Exception
	{
		// nothing to end in the base
	}
}
