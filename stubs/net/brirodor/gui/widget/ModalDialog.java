// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Dialog helpers.
 */
public final class ModalDialog
{
	private ModalDialog()
	{
	}


	/**
	 * Returns the frame that holds a component.
	 * 
	 * @param component  the component
	 * @return  the frame, or <code>null</code> if the component is in none
	 */
	public static Frame getParentFrameOf( final Component component )
	{
		return (Frame) SwingUtilities.getAncestorOfClass( Frame.class, component );
	}
}
