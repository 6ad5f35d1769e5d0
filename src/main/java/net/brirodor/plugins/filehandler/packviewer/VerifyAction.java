package net.brirodor.plugins.filehandler.packviewer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import net.brirodor.gui.DesktopActionThreaded;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.NullDevice;
import net.brirodor.util.lang.Message;

import org.apache.commons.compress.utils.CountingOutputStream;

/**
 * Action which verifies the contained file, i.e. forces decompression and
 * determines its size.
 */
public final class VerifyAction extends DesktopActionThreaded<PackViewer>
{
	private static final long serialVersionUID = -1345675884968401511L;


	private PackViewer mDecompressor;
	private long mnDecompressedFileSize;


/**
 * Creates an VerifyAction instance for the given PackViewer instance.
 * 
 * @param decompressor  the {@link PackViewer} (display panel) for which this
 *   action is created
 */
	public VerifyAction( final PackViewer decompressor )
	{
		super( decompressor, "BZ-PackViewerVerify" );
	}


	@Override
	protected boolean performActionStart( ActionEvent ac ) throws Exception
	{
		PackViewer decompressor = getUI();

		// first let callbacks from superclass methods filter
		//
		if ( !super.performActionStart( ac ) ||
			decompressor.isDecompressionInProgress() )
		{
			return false;
		}

		mDecompressor = decompressor;
		// -1 means no result. It stays so if the run throws, so no success message is shown then.
		mnDecompressedFileSize = -1;

		decompressor.startDecompressingFile();
		decompressor.setDecompressionInProgress( true );

		return true;
	}


	@Override
	protected void performActionRun( ActionEvent ac ) throws Exception
	{
		// Decompressed data is discarded; only the byte count is kept.
		CountingOutputStream out = new CountingOutputStream( new NullDevice() );

		mDecompressor.copyContainedFileDataTo( out );

		mnDecompressedFileSize = out.getBytesWritten();
	}


	@Override
	protected void performActionEnd( ActionEvent ac ) throws Exception
	{
		PackViewer decompressor = getUI();

		decompressor.setDecompressionInProgress( false );

		super.performActionEnd( ac );

		// The success message is shown only after a completed run.
		if ( mnDecompressedFileSize >= 0 )
		{
			MessageDialog.showNotificationMessage(
				decompressor,
				new Message( VerifyAction.class, "success" ).format(),
				new Message( VerifyAction.class, "title" ).format(),
				JOptionPane.INFORMATION_MESSAGE,
				null );
		}

		// A negative size shows "?" unless a size is already known. A known size is never
		// replaced.
		decompressor.updateDecompressedFileSize( mnDecompressedFileSize );

		mDecompressor = null;
		mnDecompressedFileSize = -1;
	}
}
