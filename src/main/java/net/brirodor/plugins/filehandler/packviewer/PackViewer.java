package net.brirodor.plugins.filehandler.packviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.FileHandlerExecutionContext;
import net.brirodor.gui.widget.FileHandlerMenuHelper;
import net.brirodor.gui.widget.FileHandlerRegistry;
import net.brirodor.gui.widget.FileHandlerRunnerBase;
import net.brirodor.gui.widget.FileHandlerType;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.util.CompressedFileKind;
import net.brirodor.util.DirectoryDeleter;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.FileTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.StreamTool;
import net.brirodor.util.lang.Message;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.z.ZCompressorInputStream;
import org.tukaani.xz.LZMA2InputStream;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.XZInputStream;

/**
 * View compressed files containing only a single file.
 * 
 * <p>
 * Supported compression types are bzip2, gzip, lzma, lzma2, xz and Z;
 * for bzip2, gzip, xz and Z the &quot;tar&quot; variants are recognized
 * as well, in which case the contained file is shown as a &quot;tar&quot;
 * file.
 * </p>
 * 
 * <p>
 * This component focuses on user interface handling and uses
 * decompression streams provided by Apache Commons Compress
 * and the XZ for Java compression library.
 * </p>
 */
public class PackViewer extends JPanel
{
	private static final Logger LOGGER = Logger.getLogger( PackViewer.class );


	private static final long serialVersionUID = 2669278414341480134L;


	/** date format pattern used if not overwritten by <code>#setDateFormat()</code> */
	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd - HH:mm:ss.SSS  (zzz)";
	/** default grouping character for large numbers */
	private static final char DEFAULT_GROUP_CHAR = '\0';


	/** context for running file handlers on the contained file */
	private final FileHandlerExecutionContext mContext;
	/** helper object to run other file handlers for contained files */
	private final HandlerRunner mHandlerRunner;
	/** format for all date / time related output */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat( DATE_FORMAT_PATTERN );
	/**
	 * grouping character for large numbers;
	 * a character value of <code>'\0'</code> ("NUL")
	 * denotes "use no character"
	 */
	private char mnGroupChar = DEFAULT_GROUP_CHAR;
	/** display of the name of the file contained in <code>mPackFile</code> */
	private JTextField mContainedFileName;
	/** display of the compression type */
	private JTextField mCompressionType;
	/** display of the size of <code>mPackFile</code> */
	private JTextField mCompressedFileSize;
	/** display of the size of the decompressed content <code>mPackFile</code> */
	private JTextField mDecompressedFileSize;
	/** display of the file type of <code>mPackFile</code> */
	private JTextField mArchiveFileType;
	/** display of the date / time of <code>mPackFile</code> */
	private JTextField mArchiveFileDate;
	/** display for important file attributes (read-only, hidden) */
	private JTextField mArchiveFileAttr;


	/** indicates whether the contained file may be extracted */
	private boolean mbEditable;
	/** path to the file which is displayed */
	private File mPackFile;
	/** kind of compression of mPackFile */
	private CompressedFileKind mCompressionKind;
	/**
	 * file name of the file contained in mPackFile
	 * (depends on mCompressionKind)
	 */
	private String msContainedFile;
	/** indicates whether decompression is currently running */
	private boolean mbDecompressionInProgress;
	/** size of the decompressed content; negative if not yet known */
	private long mnDecompressedSize = -1;
	/** temporary directory the contained file is unpacked to; deleted when closing */
	private File mUnpackDir;
	/**
	 * the temporary file after unpacking the contained file;
	 * <code>null</code> otherwise
	 */
	private File mUnpackedFile;
	/**
	 * date / time of mUnpackedFile as of after unpacking the file;
	 * 0 means not yet unpacked
	 */
	private long mnUnpackTime;


	private final VerifyAction mVerifyAction;
	private final ExtractAction mExtractAction;


	/**
	 * Creates an initially empty PackViewer instance.
	 */
	public PackViewer()
	{
		setLayout( new BorderLayout() );

		mContext = new FileHandlerExecutionContext( DesktopApplication.getDesktopInstance() );
		mHandlerRunner = new HandlerRunner( mContext );

		// helper components for laying out below
		//
		mContainedFileName = createReadOnlyField();
		mCompressionType = createReadOnlyField();
		mCompressedFileSize = createReadOnlyField();
		mDecompressedFileSize = createReadOnlyField();
		mArchiveFileType = createReadOnlyField();
		mArchiveFileDate = createReadOnlyField();
		mArchiveFileAttr = createReadOnlyField();

		// attributes of the compressed file
		//
		Component[] labeledComponents = new Component[]
		{
			mContainedFileName,
			mCompressionType,
			mCompressedFileSize,
			mDecompressedFileSize,
			mArchiveFileType,
			mArchiveFileDate,
			mArchiveFileAttr,
		};
		// Labels pair with labeledComponents by index. The "verify" label belongs to the
		// decompressed size field, which VerifyAction fills.
		Component[] labels = new Component[]
		{
			new JLabel( new Message( PackViewer.class, "name" ).format() ),
			new JLabel( new Message( PackViewer.class, "kind" ).format() ),
			new JLabel( new Message( PackViewer.class, "size" ).format() ),
			new JLabel( new Message( PackViewer.class, "verify" ).format() ),
			new JLabel( new Message( PackViewer.class, "type" ).format() ),
			new JLabel( new Message( PackViewer.class, "date" ).format() ),
			new JLabel( new Message( PackViewer.class, "attr" ).format() ),
		};
		JPanel grid = GridLayoutTool.createGridPanel(
			labels, labeledComponents, false );

		Color backgroundColor = mContainedFileName.getBackground();
		grid.setBackground( backgroundColor );

		// Both arrays must keep the same length and order, or labels and fields get mismatched
		// colours and positions.
		for ( int n = 0; n < labels.length; ++n )
		{
			labels[ n ].setBackground( backgroundColor );
			labeledComponents[ n ].setBackground( backgroundColor );
		}

		JScrollPane scrollPane = new JScrollPane( grid );
		scrollPane.getViewport().setBackground( backgroundColor );

		// add listeners
		//
		mContainedFileName.addMouseListener( new MousePopupTrigger( mContainedFileName )
		{
			public void mouseClicked( MouseEvent me )
			{
				if ( (me.getButton() == MouseEvent.BUTTON1) && (me.getClickCount() == 2) )
				{
					// double-click on visible file only
					//
					if ( msContainedFile != null )
					{
						openContainedFile();
					}
				}
			}

			@Override
			protected JPopupMenu handlePopup( MouseEvent me )
			{
				// The whole name is selected even when no menu is returned.
				mContainedFileName.selectAll();

				if ( msContainedFile != null )
				{
					return createContextMenu( me.getModifiersEx() );
				}
				else
				{
					return null;
				}
			}
		} );

		// add the toolbar
		//
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable( false );
		toolBar.setRollover( true );
		{
			// The actions must exist before updateEnabledState below, which enables or disables
			// them.
			mVerifyAction = new VerifyAction( this );
			mExtractAction = new ExtractAction( this );

			toolBar.add( new JButton( mVerifyAction ) );
			toolBar.addSeparator();
			toolBar.add( new JButton( mExtractAction ) );
			toolBar.addSeparator();
			toolBar.add( new JLabel(
				new Message( PackViewer.class, "click.hint" ).format() ) );
			DesktopApplication.getDesktopInstance().displayHelpTextInStatusbarForActionItemsOf( toolBar );
		}
		add( toolBar, BorderLayout.NORTH );
		add( scrollPane, BorderLayout.CENTER );

		// Initially verify is enabled and extract disabled, since mbEditable starts as false.
		updateEnabledState();
	}


	private JTextField createReadOnlyField()
	{
		JTextField result = new JTextField();

		result.setEditable( false );
		result.setBorder( null );
		result.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );

		return result;
	}


	/**
	 * Returns whether the contained file may be extracted.
	 * 
	 * @return  <code>true</code> if (and only if) the extract action is
	 *   enabled (while no decompression is in progress)
	 */
	public final boolean isEditable()
	{
		return mbEditable;
	}


	/**
	 * Sets whether the contained file may be extracted.
	 * 
	 * <p><em>
	 * The default setting is <code>false</code>, which means that the
	 * extract action is disabled.
	 * </em></p>
	 * 
	 * @param  bEditable  <code>true</code> to enable extracting the contained
	 *   file, <code>false</code> to disable it
	 */
	public final void setEditable( final boolean bEditable )
	{
		if ( mbEditable != bEditable )
		{
			mbEditable = bEditable;

			updateEnabledState();
		}
	}


	private void updateEnabledState()
	{
		// Verify depends only on the progress flag; extract additionally requires the viewer to be
		// editable.
		mVerifyAction.setEnabled( !mbDecompressionInProgress );
		mExtractAction.setEnabled( mbEditable && !mbDecompressionInProgress );
	}


	/**
	 * Loads settings which persist beween sessions.
	 * <p>
	 * Override to load derived class settings; be sure to call
	 * parent method.
	 * </p>
	 * 
	 * @param settings
	 *          the persisted settings for the file handler class
	 * @param configuration
	 *          the configuration including variables and attributes
	 */
	public void loadSettings( final DialogPropertyRegistry settings, final ReplacementMapper configuration )
	{
		// The context receives settings and variables even when configuration is null.
		mContext.setSettings( settings );
		mContext.setVariables( configuration );

		// if configuration settings are set, use them
		//
		String sDateFormat = DATE_FORMAT_PATTERN;
		char nGroupChar = DEFAULT_GROUP_CHAR;

		// With a null configuration the defaults are reapplied, replacing any format or group
		// character set earlier.
		if ( configuration != null )
		{
			final String sPureClassName = JavaTool.getPureClassName( getClass() );

			// Keys are prefixed with the pure name of the runtime class, so a subclass reads its
			// own keys.
			sDateFormat = configuration.expandVariable( sPureClassName + ".DateFormat", sDateFormat, true );

			final String sGroupChar = configuration.expandVariable( sPureClassName + ".GroupChar", "", true );
			// Only the first character of the value is used. An empty value keeps NUL, meaning no
			// grouping.
			nGroupChar = (sGroupChar.length() > 0) ? sGroupChar.charAt( 0 ) : nGroupChar;
		}

		setDateFormat( sDateFormat );
		setGroupChar( nGroupChar );
	}


	/**
	 * Saves settings which persist beween sessions.
	 * <p>
	 * Override to save derived class settings; be sure to call
	 * parent method.
	 * </p>
	 * 
	 * @param registry the settings to save
	 */
	public void saveSettings( final DialogPropertyRegistry registry )
	{
		// nothing to save
	}


	/**
	 * Returns the date format used to display the compressed file's date / time.
	 * 
	 * @return  the format pattern used to format the compressed file's &quot;last modified&quot;
	 *   attribute
	 * 
	 * @see  java.text.SimpleDateFormat
	 */
	public final String getDateFormat()
	{
		return mDateFormat.toPattern();
	}


	/**
	 * Sets the date format used to display the compressed file's date / time.
	 * 
	 * @param sFormatPattern  the format pattern used to format the compressed file's &quot;last modified&quot;
	 *   attribute
	 * 
	 * @see  java.text.SimpleDateFormat
	 */
	public final void setDateFormat( final String sFormatPattern )
	{
		// SimpleDateFormat throws IllegalArgumentException on an invalid pattern. A new pattern
		// only affects dates formatted by later setFile calls.
		mDateFormat = new SimpleDateFormat( sFormatPattern );
	}


/**
 * Returns the grouping character for large numbers.
 * 
 * @return  the grouping character; the character <code>'\0'</code>, which is
 *   used by default, indicates no grouping characters are used
 */
	public final char getGroupChar()
	{
		return mnGroupChar;
	}


/**
 * Sets the grouping character for large numbers.
 * 
 * <p><em>
 * The character <code>'\0'</code> indicates that no grouping characters
 * shall be used; this is the default.
 * </em></p>
 * 
 * @param nGroupChar  the grouping character to use for large numbers, or
 *   <code>'\0'</code> to indicate no grouping characters are to be used
 */
	public final void setGroupChar( final char nGroupChar )
	{
		// Only sizes formatted afterwards use the new character; text already shown is not
		// reformatted.
		mnGroupChar = nGroupChar;
	}


/**
 * Sets the parent registry for processing contained files.
 * 
 * @param registry  the parent registry; will be used to find file handlers
 *   for any items within the Compression file.
 */
	public final void setHandlerRegistry( final FileHandlerRegistry registry )
	{
		mContext.setHandlerRegistry( registry );
	}


	/**
	 * Returns the compressed file represented by this instance.
	 * 
	 * @return  the {@link File} for the compressed file represented by this object,
	 *   or <code>null</code> if no compressed file is currently set
	 */
	final File getFile()
	{
		return mPackFile;
	}


	/**
	 * Returns the file name of the file contained in the compressed file
	 * (derived from the compressed file name by removing an appropriate
	 * filename extension).
	 * 
	 * @return  the file name; or <code>null</code> if no compressed file is currently
	 *   set
	 */
	final String getContainedFileName()
	{
		return msContainedFile;
	}


	/**
	 * Sets the compressed file to be viewed.
	 * 
	 * @param  file  the new {@link File} that shall be viewed instead of the
	 *   former file, if any
	 * 
	 * @throws  IOException
	 *     declared for file access problems
	 */
	public void setFile( final File file )
		throws IOException
	{
		// Cleanup runs before validation, so a rejected file still discards the previous file and
		// its temporary directory.
		closeOpenFiles();

		if ( !file.isFile() )
		{
			throw new IllegalArgumentException( "not a file: " + file );
		}

		mPackFile = file;

		// update compression type
		{
			final String sArchiveFileName = mPackFile.getName();

			mCompressionKind =
				CompressedFileKind.fromFileExtension( FileTool.getExtension( sArchiveFileName ) );

			msContainedFile = FileTool.getBaseName( sArchiveFileName );
			// For tar variants the shown name must end in ".tar". A base name already ending so is
			// kept, otherwise ".tar" is appended.
			if ( mCompressionKind.isTarVariant() &&
				!msContainedFile.endsWith( ".tar" ) )
			{
				msContainedFile += ".tar";
			}
		}

		// prepare file flags
		//
		final boolean bHidden = mPackFile.isHidden();
		final boolean bReadOnly = !mPackFile.canWrite();

		final StringBuilder attrFlags = new StringBuilder();
		{
			// Shows "-" when neither flag applies; otherwise the read-only and hidden texts,
			// joined by ", " when both apply.
			if ( !bHidden && !bReadOnly )
			{
				attrFlags.append( "-" );
			}
			else
			{
				if ( bReadOnly )
				{
					attrFlags.append( new Message( PackViewer.class, "read_only" ).format() );
				}
				if ( bHidden )
				{
					if ( bReadOnly )
					{
						attrFlags.append( ", " );
					}

					attrFlags.append( new Message( PackViewer.class, "hidden" ).format() );
				}
			}
		}

		// update fields
		//
		mContainedFileName.setText( msContainedFile );
		mCompressionType.setText( mCompressionKind.getCompressionType() );
		mCompressedFileSize.setText( FileSizeFormat.formatNice( mPackFile.length(), mnGroupChar ) );
		// The size stays unknown until verify, extract or unpacking; closeOpenFiles has reset it
		// to -1.
		mDecompressedFileSize.setText( "?" );

		// The content type is taken from the full file name, separately from the kind derived from
		// the extension alone.
		mArchiveFileType.setText( CompressedFileKind.fromFileName( mPackFile.getName() ).getContentType() );
		mArchiveFileDate.setText( mDateFormat.format( new Date( mPackFile.lastModified() ) ) );
		mArchiveFileAttr.setText( attrFlags.toString() );

		updateEnabledState();
	}


	/**
	 * Returns an unpacked temporary file with the unpacked contents of the
	 * compressed file set by calling {@link #setFile(File)}.
	 * 
	 * @return  the requested temporary file
	 * 
	 * @throws  IOException
	 *     If decompression fails
	 */
	final File getDecompressedTempFile()
		throws IOException
	{
		return unpackContainedFile();
	}


	/**
	 * Reports whether decompression is currently in progress.
	 * If so, handling the compressed file is undefined until
	 * decompression is done.
	 * 
	 * @return  whether decompression is currently in progress
	 */
	public final boolean isDecompressionInProgress()
	{
		return mbDecompressionInProgress;
	}


	final void setDecompressionInProgress( final boolean bDecompressionInProgress )
	{
		if ( mbDecompressionInProgress != bDecompressionInProgress )
		{
			mbDecompressionInProgress = bDecompressionInProgress;

			updateEnabledState();
		}
	}


	/**
	 * Call to notify that decompression is in progress.
	 * 
	 * @see #updateDecompressedFileSize(long)
	 */
	final void startDecompressingFile()
	{
		mDecompressedFileSize.setText( new Message( PackViewer.class, "decompressing" ).format() );
	}


	/**
	 * Call to notify that decompression has finished.
	 * 
	 * @param nSize the size of the decompressed content, or a negative
	 *              value if it is unknown; only the first known size is kept
	 *
	 * @see #startDecompressingFile()
	 */
	final void updateDecompressedFileSize( final long nSize )
	{
		// The first non-negative size wins and later sizes are ignored. Only closeOpenFiles resets
		// it to -1.
		if ( mnDecompressedSize < 0 )
		{
			mnDecompressedSize = nSize;
		}

		if ( mnDecompressedSize >= 0 )
		{
			mDecompressedFileSize.setText( FileSizeFormat.formatNice( mnDecompressedSize, mnGroupChar ) );
		}
		else
		{
			// "?" remains as long as no size has been reported.
			mDecompressedFileSize.setText( "?" );
		}
	}


	/**
	 * Closes and disposes of any file handle
	 */
	public void closeOpenFiles()
	{
		// No stream is held open on the compressed file, so only the reference is dropped.
		if ( mPackFile != null )
		{
			// nothing to do
			//
			mPackFile = null;
		}
		if ( mUnpackDir != null )
		{
			final DirectoryDeleter deleter = new DirectoryDeleter();

			deleter.iterateOver( mUnpackDir );
			// If anything survived deletion, the directory and its parents are kept.
			if ( mUnpackDir.isDirectory() )
			{
				LOGGER.warn( "could not clean up all temporary files" );
			}
			else
			{
				// remove no longer needed directories
				//
				for ( int n = 0; n < 2; ++n )
				{
					mUnpackDir = mUnpackDir.getParentFile();
					if ( mUnpackDir.isDirectory() )
					{
						final String[] sSubDirectories = mUnpackDir.list();
						final boolean bEmpty = (sSubDirectories == null) || (sSubDirectories.length == 0);

						if ( bEmpty )
						{
							final boolean bDeleted = mUnpackDir.delete();

							if ( !bDeleted )
							{
								LOGGER.warn( "deleting directory " + mUnpackDir.getAbsolutePath() + " postponed" );

								// A failed delete is deferred to JVM exit and stops climbing
								// further up.
								mUnpackDir.deleteOnExit();

								break;
							}
						}
					}
				}
			}

			mUnpackDir = null;
		}
		// These resets force a fresh unpack and an unknown size for the next file.
		mUnpackedFile = null;
		mnUnpackTime = 0;
		mnDecompressedSize = -1;
	}


	private File getTempFileOrNull()
	{
		try
		{
			return unpackContainedFile(); 
		}
		catch ( final IOException ex )
		{
			LOGGER.warn( ex.toString(), ex );
		}

		return null;
	}


	private File unpackContainedFile()
		throws IOException
	{
		// create target directory
		//
		if ( mUnpackDir == null )
		{
			// The name becomes part of a MessageFormat pattern, where apostrophes would start quoted
			// text and braces would be read as arguments. For example "a'{b}.gz" turns into
			// "a'''{'b'}'.gz".
			final File tempDir = new File( System.getProperty( "java.io.tmpdir" ) );
			final String sPackFileName = mPackFile.getName()
				.replaceAll( "'", "''" )
				.replaceAll( "\\{", "'{'" )
				.replaceAll( "\\}", "'}'" );

			// The last element formats argument 1 with at least four digits, e.g. 7 becomes
			// "0007".
			final MessageFormat format = new MessageFormat(
				"BzPakVwr/" + sPackFileName + "/{1,number,0000}" );

			mUnpackDir = FileTool.getInexistentFile( tempDir, format, new Date() );

			mUnpackDir.mkdirs();
		}

		try
		{
			if ( mUnpackedFile != null )
			{
				// check out unpacking again
				//
				if ( mUnpackedFile.lastModified() != mnUnpackTime )
				{
					// modified: get it unpacked again
					//
					LOGGER.debug( "already unpacked file had been modified -> unpacking again" );

					mnUnpackTime = 0;
				}
				else
				{
					LOGGER.debug( "reusing already unpacked file" );
				}
			}

			// A value of 0 means there is no valid unpacked file.
			if ( mnUnpackTime == 0 )
			{
				LOGGER.debug( "unpacking contained file to temporary file" );

				final File file = new File( mUnpackDir, msContainedFile );

				// Recreates the directory in case it was removed since it was first made.
				file.getParentFile().mkdirs();

				final FileOutputStream out = new FileOutputStream( file );
				try
				{
					copyContainedFileDataTo( out );
				}
				finally
				{
					out.close();
				}

				mUnpackedFile = file;
				// Records the timestamp after writing, for the reuse check above.
				mnUnpackTime = mUnpackedFile.lastModified();
			}

			return mUnpackedFile;
		}
		catch ( final IOException ex )
		{
			LOGGER.error( "could not extract to temporary file: " + ExceptionTool.getMessageOf( ex ) );

			// The error is logged and rethrown. getTempFileOrNull turns it into null.
			throw ex;
		}
	}


	/**
	 * Each call reopens the compressed file from the start, so verify, extract and unpack each
	 * decompress fully. The caller owns and closes out.
	 */
	final void copyContainedFileDataTo( final OutputStream out )
		throws IOException
	{
		// decompress the data of the compressed file into the given stream
		//
		final BufferedInputStream fileStream = new BufferedInputStream(
			new FileInputStream( mPackFile ) );

		try
		{
			final InputStream inputStream;
			// Tar variants are only decompressed; the tar itself is not unpacked.
			switch ( mCompressionKind )
			{
				case TAR_BZIP2:
				case BZIP2:
					inputStream = new BZip2CompressorInputStream( fileStream );
					break;
				case TAR_GZIP:
				case GZIP:
					inputStream = new GZIPInputStream( fileStream );
					break;
				case LZMA:
					inputStream = new LZMAInputStream( fileStream );
					break;
				case LZMA2:
					// Raw LZMA2 carries no header, so the dictionary size and preset dictionary
					// must be supplied.
					final int dictSize = 50*1024*1024;
					final byte[] presets = new LZMA2Options().getPresetDict();

					inputStream = new LZMA2InputStream( fileStream, dictSize, presets );
					break;
				case TAR_XZ:
				case XZ:
					inputStream = new XZInputStream( fileStream );
					break;
				case TAR_Z:
				case Z:
					inputStream = new ZCompressorInputStream( fileStream );
					break;
				// Any kind not listed here is rejected.
				default:
					throw new IllegalStateException( "unsupported compression kind: " + mCompressionKind );
			}

			StreamTool.copy( inputStream, out, true );
		}
		finally
		{
			fileStream.close();
		}
	}


	private void openContainedFile()
	{
		if ( LOGGER.isDebugEnabled() )
		{
			LOGGER.debug( "double click on: " + msContainedFile );
		}
		
		// A double-click uses the registry's default handler for the contained file name.
		handleContainedFile( mContext.getHandlerRegistry().getDefaultHandlerType( msContainedFile ) );
	}


	private void handleContainedFile( final FileHandlerType handlerType )
	{
		if ( LOGGER.isDebugEnabled() )
		{
			LOGGER.debug( "handling file: " + msContainedFile );
		}
		
		mHandlerRunner.runHandler( handlerType );
	}


	private JPopupMenu createContextMenu( final int nModifiers )
	{
		if ( LOGGER.isDebugEnabled() )
		{
			LOGGER.debug( "showing menu for file: " + msContainedFile );
		}
		
		// The parent is refreshed on every menu, so handlers attach to the current container.
		mContext.setParent( this.getParent() );

		return FileHandlerMenuHelper.createHandlerMenu( msContainedFile, mContext, mHandlerRunner, nModifiers );
	}


	private final class HandlerRunner extends FileHandlerRunnerBase
	{
		public HandlerRunner( final FileHandlerExecutionContext context )
		{
			super( context );
		}


		@Override
		protected final File getTargetFile()
		{
			try
			{
				// Swing components must be changed on the event dispatch thread, so UI updates are
				// posted while unpacking runs on the calling thread.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						setDecompressionInProgress( true );
						startDecompressingFile();
					}
				} );

				// Returns null if unpacking fails.
				return getTempFileOrNull();
			}
			finally
			{
				// This is posted after the start runnable, so "in progress" is always cleared
				// after being set.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						setDecompressionInProgress( false );

						// mUnpackedFile is read when the runnable runs, not when it is posted.
						if ( mUnpackedFile != null )
						{
							updateDecompressedFileSize( mUnpackedFile.length() );
						}
						else
						{
							// Unpacking failed: show the size known before, or "?".
							updateDecompressedFileSize( -1 );
						}
					}
				} );
			}
		}
	}
}
