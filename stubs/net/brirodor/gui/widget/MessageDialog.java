// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Message dialogs.
 */
public final class MessageDialog
{
	private MessageDialog()
	{
	}


	/**
	 * Shows a message and waits until the user closes it.
	 * 
	 * @param parent  the component the dialog belongs to, or <code>null</code>
	 * @param sText  the message
	 * @param sTitle  the dialog's title
	 * @param nType  a {@link JOptionPane} message type, e.g. 1 for information
	 * @param icon  the icon, or <code>null</code> for the type's
	 */
	public static void showNotificationMessage( final Component parent, final String sText, final String sTitle,
		final int nType, final Icon icon )
	{
		JOptionPane.showMessageDialog( parent, sText, sTitle, nType, icon );
	}
}
