/*
 * Connects PackViewer to the file handler framework. It builds the viewer and ties its extract
 * permission to the handler's read-only state. It also hands the viewer its settings, variables
 * and handler registry, loads files into it, and has it release its temporary files on close.
 */
package net.brirodor.plugins.filehandler.packviewer;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

/**
 * Display handler for compressed files containing exactly one file:
 * Shows general information; allows extracting the contained file.
 */
public final class PackViewerHandler extends FileHandlerBase
{
	private static final Logger LOGGER = Logger.getLogger( PackViewerHandler.class );


	private PackViewer viewer;


	/**
	 * Creates a compressed file file handler.
	 */
	public PackViewerHandler()
	{
		super( false );
	}


	@Override
	public boolean needsScrollPane()
	{
		// The viewer wraps its attribute grid in its own scroll pane.
		return false;
	}


	@Override
	protected void notifyReadOnlyChanged()
	{
		if ( viewer != null )
		{
			// Extraction is enabled only when the handler is not read-only. This runs only on
			// change, so buildUserInterface sets the initial value itself.
			viewer.setEditable( !isReadOnly() );
		}
	}


	@Override
	protected Component buildUserInterface()
	{
		viewer = new PackViewer();
		viewer.setEditable( !isReadOnly() );
		viewer.loadSettings( getDialogSettings(), getVariables() );

		viewer.setHandlerRegistry( getParentRegistry() );

		return viewer;
	}


	@Override
	public void saveSettings()
	{
		super.saveSettings();

		if ( viewer != null )
		{
			viewer.saveSettings( getDialogSettings() );
		}
	}


	@Override
	protected void setFileIntoControls( final File file, final FileType subType )
		throws FileHandlerNotSupportedException
	{
		try
		{
			viewer.setFile( file );	// ignores subType
		}
		catch ( final IOException ex )
		{
			LOGGER.warn( "error loading file into controls: " + ex, ex );

			// An I/O failure while loading surfaces as FileHandlerNotSupportedException, which
			// wraps the cause.
			throw new FileHandlerNotSupportedException( ex );
		}
	}


	@Override
	public void close()
	{
		super.close();
		
		// Deletes the viewer's temporary unpack directory, if one was created, and resets its file
		// state.
		viewer.closeOpenFiles();
	}
}
