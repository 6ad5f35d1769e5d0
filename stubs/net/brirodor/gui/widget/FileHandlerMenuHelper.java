// Stand-in for the host program's framework (net.brirodor.gui.widget), which cannot be had.
package net.brirodor.gui.widget;

import javax.swing.JPopupMenu;

/**
 * Builds menus of the handlers for a file.
 */
public final class FileHandlerMenuHelper
{
	private FileHandlerMenuHelper()
	{
	}


	/**
	 * Creates a menu with one item per handler type that takes a file name; an item runs the
	 * runner with its type.
	 * 
	 * @param sFileName  the file name
	 * @param context  the context whose registry knows the types
	 * @param runner  the runner for the chosen type
	 * @param nModifiers  the mouse event's modifiers; this stand-in offers the same items for all
	 * @return  the menu
	 */
	public static JPopupMenu createHandlerMenu( final String sFileName, final FileHandlerExecutionContext context,
		final FileHandlerRunnerBase runner, final int nModifiers )
	{
		final JPopupMenu menu = new JPopupMenu();

		for ( final FileHandlerType type : context.getHandlerRegistry().getHandlerTypes( sFileName ) )
		{
			menu.add( type.getName() ).addActionListener( ae -> runner.runHandler( type ) );
		}

		return menu;
	}
}
