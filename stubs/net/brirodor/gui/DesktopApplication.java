// Stand-in for the host program, the desktop file manager that loads the plug-in; it cannot be had.
package net.brirodor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerExecutionContext;
import net.brirodor.gui.widget.FileHandlerRegistry;
import net.brirodor.gui.widget.FileHandlerType;
import net.brirodor.plugins.filehandler.packviewer.PackViewerHandler;
import net.brirodor.util.CompressedFileKind;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.FileTool;
import net.brirodor.util.ReplacementMapper;

/**
 * The host program: opens files in windows through their file handlers.
 */
public class DesktopApplication
{
	private static final DesktopApplication INSTANCE = new DesktopApplication();


	/** whether handlers are opened read-only (start option <code>-r</code>) */
	private boolean mbReadOnly;


	/**
	 * Returns the running host program.
	 * 
	 * @return  the one instance
	 */
	public static DesktopApplication getDesktopInstance()
	{
		return INSTANCE;
	}


	/**
	 * Shows the help texts of the container's actions in the status bar.
	 * 
	 * @param container  the container, e.g. a tool bar
	 */
	public void displayHelpTextInStatusbarForActionItemsOf( final Container container )
	{
		// This stand-in has no status bar to show them in.
	}


	/**
	 * Creates what the host runs its handlers with: empty settings, the given variables and a
	 * registry that knows PackViewerHandler for every compressed file kind.
	 * 
	 * @param variables  the configuration variables
	 * @return  the context
	 */
	public static FileHandlerExecutionContext createContext( final Properties variables )
	{
		final FileHandlerExecutionContext context = new FileHandlerExecutionContext( INSTANCE );

		context.setSettings( new DialogPropertyRegistry() );
		context.setVariables( new ReplacementMapper( variables ) );
		context.setHandlerRegistry( new FileHandlerRegistry( new FileHandlerType( "PackViewer",
			sName -> CompressedFileKind.fromFileExtension( FileTool.getExtension( sName ) ) != null,
			PackViewerHandler::new ) ) );

		return context;
	}


	/**
	 * Opens a file in a window through a new handler of the given type; call on the event thread.
	 * A failure is reported on stderr.
	 * 
	 * @param file  the file
	 * @param type  the handler type, or <code>null</code> if none takes the file
	 * @param context  the settings, variables and registry for the handler
	 * @return  the handler shown, or <code>null</code> if nothing opened
	 */
	public FileHandlerBase openFile( final File file, final FileHandlerType type, final FileHandlerExecutionContext context )
	{
		if ( type == null )
		{
			System.err.println( "no handler for: " + file );

			return null;
		}

		final FileHandlerBase handler = type.createHandler();
		final Component component;

		try
		{
			handler.setContext( context );
			component = handler.getComponent();
			handler.setReadOnly( mbReadOnly );
			handler.setFile( file );
		}
		catch ( final Exception ex )
		{
			System.err.println( ExceptionTool.getMessageOf( ex ) );

			return null;
		}

		final JFrame frame = new JFrame( file.getName() );

		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		frame.addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosed( final WindowEvent we )
			{
				handler.saveSettings();
				handler.close();
			}
		} );
		frame.add( component );
		frame.pack();
		frame.setLocationRelativeTo( context.getParent() );
		frame.setVisible( true );

		return handler;
	}


	/**
	 * Starts the host: <code>[-r] file...</code> opens each file in a window, read-only with
	 * <code>-r</code>; the system properties are the variables.
	 * 
	 * @param args  the command line
	 * @throws Exception  if the event thread fails
	 */
	public static void main( final String[] args )
		throws Exception
	{
		final int nFirst = ((args.length > 0) && "-r".equals( args[ 0 ] )) ? 1 : 0;
		final FileHandlerExecutionContext context = createContext( System.getProperties() );
		final boolean[] bOpened = new boolean[ 1 ];

		INSTANCE.mbReadOnly = (nFirst == 1);
		SwingUtilities.invokeAndWait( () ->
		{
			for ( int n = nFirst; n < args.length; ++n )
			{
				final File file = new File( args[ n ] );
				final FileHandlerType type = context.getHandlerRegistry().getDefaultHandlerType( file.getName() );

				bOpened[ 0 ] |= (INSTANCE.openFile( file, type, context ) != null);
			}
		} );

		if ( !bOpened[ 0 ] )
		{
			System.exit( 1 );
		}
	}
}
