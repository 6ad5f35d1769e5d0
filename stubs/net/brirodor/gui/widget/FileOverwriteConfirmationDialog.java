// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks whether an existing file is overwritten.
 */
public class FileOverwriteConfirmationDialog
{
	private static final String[] OPTIONS = { "Overwrite", "Rename", "Skip", "Overwrite all", "Skip all" };
	/** the answer of each option; closing the dialog answers 6, cancel */
	private static final int[] CODES = { 2, 1, 4, 3, 5 };


	private final Frame mParent;
	private final boolean mbMultipleFiles;
	private final JTextField mTargetFileName = new JTextField( 30 );


	/**
	 * Creates the dialog.
	 * 
	 * @param parent  the frame the dialog belongs to, or <code>null</code>
	 * @param bMultipleFiles  whether more files follow, which adds "Overwrite all" (3) and "Skip all" (5)
	 */
	public FileOverwriteConfirmationDialog( final Frame parent, final boolean bMultipleFiles )
	{
		mParent = parent;
		mbMultipleFiles = bMultipleFiles;
	}


	/**
	 * Asks the user on the event thread, whichever thread calls.
	 * 
	 * @param source  the file the target is made from
	 * @param target  the existing target
	 * @return  1 rename to {@link #getTargetFileName()}, 2 overwrite, 4 skip, 6 cancel
	 * @throws InterruptedException  if the calling thread is interrupted while waiting
	 * @throws InvocationTargetException  if asking fails
	 */
	public int confirmOverwrite( final File source, final File target )
		throws InterruptedException, InvocationTargetException
	{
		final int[] nCode = { 6 };
		final Runnable ask = () ->
		{
			final Object[] options = Arrays.copyOf( OPTIONS, mbMultipleFiles ? OPTIONS.length : 3 );

			mTargetFileName.setText( target.getName() );
			final int nChoice = JOptionPane.showOptionDialog( mParent,
				new Object[] { target + " exists (extracting " + source + ").", "New name for Rename:", mTargetFileName },
				"File exists", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[ 0 ] );

			if ( nChoice >= 0 )
			{
				nCode[ 0 ] = CODES[ nChoice ];
			}
		};

		if ( SwingUtilities.isEventDispatchThread() )
		{
			ask.run();
		}
		else
		{
			SwingUtilities.invokeAndWait( ask );
		}

		return nCode[ 0 ];
	}


	/**
	 * Returns the name typed for Rename.
	 * 
	 * @return  the new file name
	 */
	public String getTargetFileName()
	{
		return mTargetFileName.getText();
	}
}
