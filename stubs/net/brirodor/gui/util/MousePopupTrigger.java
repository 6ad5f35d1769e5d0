// Stand-in for the host program's framework (net.brirodor.gui.util), which cannot be had.
package net.brirodor.gui.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * A mouse listener that shows a popup menu on the platform's popup trigger.
 */
public abstract class MousePopupTrigger extends MouseAdapter
{
	private final Component mComponent;


	/**
	 * Creates the trigger.
	 * 
	 * @param component  the component the menu is shown on
	 */
	protected MousePopupTrigger( final Component component )
	{
		mComponent = component;
	}


	@Override
	public void mousePressed( final MouseEvent me )
	{
		showPopup( me );
	}


	@Override
	public void mouseReleased( final MouseEvent me )
	{
		// Platforms differ in whether the press or the release is the trigger.
		showPopup( me );
	}


	private void showPopup( final MouseEvent me )
	{
		if ( me.isPopupTrigger() )
		{
			final JPopupMenu menu = handlePopup( me );

			if ( menu != null )
			{
				menu.show( mComponent, me.getX(), me.getY() );
			}
		}
	}


	/**
	 * Returns the menu to show for a popup trigger.
	 * 
	 * @param me  the mouse event
	 * @return  the menu, or <code>null</code> for none
	 */
	protected abstract JPopupMenu handlePopup( MouseEvent me );
}
