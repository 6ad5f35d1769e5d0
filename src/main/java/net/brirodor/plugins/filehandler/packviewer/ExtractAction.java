/*
 * Extracts the decompressed content of the viewed compressed file to disk, next to the compressed
 * file, using the three phases overridden from the base action. The start phase refuses while any
 * decompression runs, stores the viewer and the target file, and marks decompression in progress.
 * The run phase uses those fields: it asks before overwriting an existing target, then streams the
 * data into it. The end phase clears the flag, reports the written size to the viewer and resets
 * both fields.
 */
package net.brirodor.plugins.filehandler.packviewer;

import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.brirodor.gui.DesktopActionThreaded;
import net.brirodor.gui.widget.FileOverwriteConfirmationDialog;
import net.brirodor.gui.widget.ModalDialog;

/**
 * Action which extracts the decompressed contained file to disk.
 */
public final class ExtractAction extends DesktopActionThreaded<PackViewer>
{
	private static final long serialVersionUID = 2946109470258761920L;


	private PackViewer mDecompressor;
	private File mDecompressedFile;


	/**
	 * Creates the ExtractAction instance for the given PackViewer instance.
	 * 
	 * @param decompressor  the {@link PackViewer} (display panel) for which this
	 *   action is created
	 */
	public ExtractAction( final PackViewer decompressor )
	{
		super( decompressor, "BZ-PackViewerExtract" );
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
		// The target sits in the compressed file's directory; for example, a compressed file in
		// /data containing report.txt yields /data/report.txt.
		mDecompressedFile = new File(
			decompressor.getFile().getParentFile(),
			decompressor.getContainedFileName() );

		decompressor.startDecompressingFile();

		// This disables both the verify and extract actions until performActionEnd clears the
		// flag.
		decompressor.setDecompressionInProgress( true );

		return true;
	}

	@Override
	protected void performActionRun( ActionEvent ac ) throws Exception
	{
		boolean bProceed = true;

		if ( mDecompressedFile.exists() )
		{
			FileOverwriteConfirmationDialog foc =
				new FileOverwriteConfirmationDialog(
					ModalDialog.getParentFrameOf( mDecompressor ),
					false );

			int nCode = foc.confirmOverwrite( mDecompressor.getFile(), mDecompressedFile );
			// Only dialog codes 1 to 6 are handled; any other result aborts the run with an
			// exception.
			switch ( nCode )
			{
				case 1:
					// user chose a different target file name
					mDecompressedFile = new File(
						mDecompressedFile.getParentFile(),
						foc.getTargetFileName() );
					break;
				case 2:
				case 3:
					// overwrite the existing file
					break;
				// These codes skip writing, and the cleared target below means no size is reported
				// afterwards.
				case 4:
				case 5:
				case 6:
					bProceed = false;
					break;
				default:
					throw new IllegalStateException( "unsupported case: " + nCode );
			}
		}

		if ( bProceed )
		{
			boolean bSuccess = false;
			OutputStream out = new BufferedOutputStream(
				new FileOutputStream( mDecompressedFile ) );
			try
			{
				mDecompressor.copyContainedFileDataTo( out );

				bSuccess = true;
			}
			finally
			{
				out.close();

				// If the copy fails, the partial file is deleted and the target is cleared, so no
				// size is reported; the exception still propagates.
				if ( !bSuccess )
				{
					mDecompressedFile.delete();
					mDecompressedFile = null;
				}
			}
		}
		else
		{
			mDecompressedFile = null;
		}
	}


	@Override
	protected void performActionEnd( ActionEvent ac ) throws Exception
	{
		PackViewer decompressor = getUI();

		decompressor.setDecompressionInProgress( false );

		super.performActionEnd( ac );

		// A null target means extraction was skipped or failed. The viewer keeps only the first
		// known size, so a size recorded earlier takes precedence.
		if ( mDecompressedFile != null )
		{
			decompressor.updateDecompressedFileSize( mDecompressedFile.length() );
		}

		// Both fields are cleared so the next run relies only on values set by performActionStart.
		mDecompressor = null;
		mDecompressedFile = null;
	}
}
