/*
 * Drives the PackViewer plug-in end to end through the host's openFile. Each test writes
 * compressed files into its own temporary folder and opens them with a context built from the
 * given Properties. It then reads and drives the resulting Swing text fields, buttons, dialogs and
 * frames. Every UI access runs on the event thread through invokeAndWait or onEdt, and
 * asynchronous work is awaited by polling with waitFor. Tests that unpack nested archives point
 * java.io.tmpdir into the test folder, and closeWindows puts it back and disposes every window
 * after each test.
 */
package net.brirodor.plugins.filehandler.packviewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerExecutionContext;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;
import org.tukaani.xz.XZOutputStream;

/**
 * Runs the jobs as the host joins the plug-in: a handler of the registered type, opened in a window.
 * Needs a display (Xvfb); dialogs are answered by pressing their buttons.
 */
class PackViewerTest
{
	/** 2,100 bytes, the content of the shipped sample.Z */
	private static final byte[] DATA = "PackViewer test data\n".repeat( 100 ).getBytes();
	/**
	 * Read when the class loads, before nested() changes the property, so closeWindows can restore
	 * the real value.
	 */
	private static final String TEMP_DIR = System.getProperty( "java.io.tmpdir" );


	/**
	 * JUnit gives each test a fresh folder; gzip, add and nested write there, and unpacked files
	 * land under it once tmpdir is redirected.
	 */
	@TempDir
	File mDir;


	@AfterEach
	void closeWindows()
		throws Exception
	{
		// Disposing a handler's frame fires windowClosed, whose listener in openFile calls
		// saveSettings and close, so handlers left open are closed as well.
		SwingUtilities.invokeAndWait( () -> Arrays.stream( Window.getWindows() ).forEach( Window::dispose ) );
		System.setProperty( "java.io.tmpdir", TEMP_DIR );
	}


	@Test
	void informationFieldsForTarVariantAndPlainFile()
		throws Exception
	{
		// Field indexes as the tests use them: 0 the contained file's name, 1 the compression
		// kind, 2 the packed size, 3 the unpacked size ("?" until known), 4 the content kind, 5
		// the date.
		final List<String> tar = fields( open( gzip( "pkg.tgz", DATA ), new Properties() ) );
		assertEquals( List.of( "pkg.tar", "gzip" ), tar.subList( 0, 2 ) );
		assertEquals( List.of( "?", "tar archive", "-" ), List.of( tar.get( 3 ), tar.get( 4 ), tar.get( 6 ) ) );

		// Only the last extension is dropped, so x.tar.gz gives x.tar, which is still taken as a
		// tar archive.
		final List<String> tarGz = fields( open( gzip( "x.tar.gz", DATA ), new Properties() ) );
		assertEquals( List.of( "x.tar", "tar archive" ), List.of( tarGz.get( 0 ), tarGz.get( 4 ) ) );

		final File plain = gzip( "notes.txt.gz", DATA );
		final List<String> fields = fields( open( plain, new Properties() ) );
		assertEquals( List.of( "notes.txt", "gzip", Long.toString( plain.length() ), "?", "single file" ),
			fields.subList( 0, 5 ) );
	}


	@Test
	void settingsSetDateFormatAndGrouping()
		throws Exception
	{
		// A fixed seed gives the same 2,000 bytes every run, and random bytes barely shrink, so
		// the gzip file's length has four digits.
		final byte[] noise = new byte[ 2000 ];
		new Random( 1 ).nextBytes( noise );
		final File file = gzip( "noise.gz", noise );
		final Properties variables = new Properties();
		variables.setProperty( "PackViewer.DateFormat", "dd.MM.yyyy" );
		variables.setProperty( "PackViewer.GroupChar", "," );

		final List<String> set = fields( open( file, variables ) );
		final String sSize = Long.toString( file.length() );
		// One comma after the first digit is the expected grouping only for a four-digit size; a
		// length of 2023 must show as 2,023.
		assertEquals( sSize.charAt( 0 ) + "," + sSize.substring( 1 ), set.get( 2 ) );
		assertEquals( new SimpleDateFormat( "dd.MM.yyyy" ).format( new Date( file.lastModified() ) ), set.get( 5 ) );

		// Opening the same file without variables shows the ungrouped size and the default date
		// pattern.
		final List<String> defaults = fields( open( file, new Properties() ) );
		assertEquals( sSize, defaults.get( 2 ) );
		assertEquals( new SimpleDateFormat( "yyyy-MM-dd - HH:mm:ss.SSS  (zzz)" ).format( new Date( file.lastModified() ) ),
			defaults.get( 5 ) );
	}


	@Test
	void openReportsWhatItCannotOpen()
		throws Exception
	{
		// openFile reports failures on stderr instead of throwing, so stderr is captured to check
		// the messages.
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final PrintStream stderr = System.err;
		System.setErr( new PrintStream( err, true ) );
		try
		{
			// missing.gz has a registered extension, so a handler is made and setFile fails;
			// notes.txt matches no compressed kind, so there is no handler type at all.
			assertNull( open( new File( mDir, "missing.gz" ), new Properties() ) );
			assertNull( open( new File( mDir, "notes.txt" ), new Properties() ) );
		}
		finally
		{
			// Restored in finally so a failed assertion does not leave later tests writing into
			// the buffer.
			System.setErr( stderr );
		}
		assertTrue( err.toString().contains( "not a file: " + new File( mDir, "missing.gz" ) ), err.toString() );
		assertTrue( err.toString().contains( "no handler for: " + new File( mDir, "notes.txt" ) ), err.toString() );
		// Neither failure may leave a frame, because openFile returns before creating the JFrame.
		assertEquals( 0, frames( "missing.gz" ).size() + frames( "notes.txt" ).size() );
	}


	@Test
	void versionInfoPrintsVersionLine()
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PrintStream stdout = System.out;
		// VersionInfo.main prints to stdout, so stdout is swapped for a buffer until it returns.
		System.setOut( new PrintStream( out, true ) );
		try
		{
			VersionInfo.main( new String[ 0 ] );
		}
		finally
		{
			System.setOut( stdout );
		}
		assertTrue( out.toString().contains( "0.16.645 alpha" ) && out.toString().contains( "2016-07-10 04:13:24" ) );
	}


	@Test
	void verifyShowsSizeOnlyAfterSuccess()
		throws Exception
	{
		final Properties variables = new Properties();
		variables.setProperty( "PackViewer.GroupChar", "," );
		final PackViewer viewer = open( gzip( "notes.txt.gz", DATA ), variables );

		// Verify finishes asynchronously: the information dialog is answered, then field 3 is
		// polled until it shows 2,100, grouped by the comma variable.
		click( viewer, "Verify" );
		assertEquals( JOptionPane.INFORMATION_MESSAGE, answer( "OK" ).getMessageType() );
		waitFor( () -> "2,100".equals( field( viewer, 3 ).getText() ) );

		final byte[] damaged = Files.readAllBytes( gzip( "damaged.gz", DATA ).toPath() );
		// Overwriting bytes 20 to 39 damages the compressed data after the 10-byte gzip header, so
		// decompression or the checksum fails.
		for ( int n = 20; n < 40; ++n )
		{
			damaged[ n ] = (byte) 0xA5;
		}
		final File file = new File( mDir, "damaged.gz" );
		Files.write( file.toPath(), damaged );
		final PackViewer damagedViewer = open( file, variables );

		click( damagedViewer, "Verify" );
		assertEquals( JOptionPane.ERROR_MESSAGE, answer( "OK" ).getMessageType() );
		// A re-enabled Verify button marks the end of the action; the extra 300 ms leaves time for
		// any late update of field 3 before checking that it stayed "?" and that no second dialog
		// is showing.
		waitFor( () -> button( damagedViewer, "Verify" ).isEnabled() );
		Thread.sleep( 300 );
		assertEquals( "?", field( damagedViewer, 3 ).getText() );
		assertNull( onEdt( PackViewerTest::showingPane ) );
	}


	@Test
	void eachCompressionKindDecompressesToOriginalBytes()
		throws Exception
	{
		// One file per compression kind, each holding DATA, read back through one viewer.
		final List<File> files = new ArrayList<>();
		files.add( gzip( "a.gz", DATA ) );
		files.add( gzip( "a.tgz", DATA ) );
		try ( OutputStream out = new BZip2CompressorOutputStream( new FileOutputStream( add( files, "a.bz2" ) ) ) )
		{
			out.write( DATA );
		}
		try ( OutputStream out = new XZOutputStream( new FileOutputStream( add( files, "a.xz" ) ), new LZMA2Options() ) )
		{
			out.write( DATA );
		}
		// An input size of -1 tells the LZMA stream the size is unknown, so it writes an end
		// marker instead.
		try ( OutputStream out = new LZMAOutputStream( new FileOutputStream( add( files, "a.lzma" ) ), new LZMA2Options(), -1 ) )
		{
			out.write( DATA );
		}
		// A raw LZMA2 stream without the xz container; the wrapper turns the FileOutputStream into
		// the finishable stream that getOutputStream expects.
		try ( OutputStream out = new LZMA2Options().getOutputStream(
			new FinishableWrapperOutputStream( new FileOutputStream( add( files, "a.lzma2" ) ) ) ) )
		{
			out.write( DATA );
		}
		// The .Z data comes from the bundled sample.Z resource, whose content equals DATA.
		final File sampleZ = add( files, "a.Z" );
		Files.copy( getClass().getResourceAsStream( "sample.Z" ), sampleZ.toPath() );

		// The viewer is opened on the first file only to get a PackViewer; setFile then switches
		// it to each file in turn.
		final PackViewer viewer = open( files.get( 0 ), new Properties() );
		for ( final File file : files )
		{
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			viewer.setFile( file );
			viewer.copyContainedFileDataTo( out );
			assertArrayEquals( DATA, out.toByteArray(), file.getName() );
		}
	}


	@Test
	void extractWritesContainedFileBesideArchive()
		throws Exception
	{
		final PackViewer viewer = open( gzip( "notes.txt.gz", DATA ), new Properties() );

		click( viewer, "Extract" );
		// The contained file is written beside the archive, and field 3 shows 2100 ungrouped
		// because no GroupChar is set.
		waitFor( () -> "2100".equals( field( viewer, 3 ).getText() ) );
		assertArrayEquals( DATA, Files.readAllBytes( new File( mDir, "notes.txt" ).toPath() ) );
	}


	@Test
	void extractOntoExistingFileAsksFirst()
		throws Exception
	{
		final PackViewer viewer = open( gzip( "notes.txt.gz", DATA ), new Properties() );
		final File target = new File( mDir, "notes.txt" );
		final byte[] old = "old".getBytes();

		// There are three rounds against an existing target: Overwrite replaces it, Skip keeps it,
		// and Rename writes under the name typed into the dialog.
		Files.write( target.toPath(), old );
		click( viewer, "Extract" );
		waitFor( () -> showingPane() != null );
		// While the question is open, both buttons stay disabled.
		assertFalse( button( viewer, "Verify" ).isEnabled() || button( viewer, "Extract" ).isEnabled() );
		answer( "Overwrite" );
		// The target reaching DATA's 2,100 bytes shows that the overwrite finished.
		waitFor( () -> target.length() == DATA.length );

		Files.write( target.toPath(), old );
		click( viewer, "Extract" );
		answer( "Skip" );
		waitFor( () -> button( viewer, "Extract" ).isEnabled() );
		assertArrayEquals( old, Files.readAllBytes( target.toPath() ) );

		click( viewer, "Extract" );
		waitFor( () -> showingPane() != null );
		// The dialog's first text field holds the target name; it is set on the event thread
		// before Rename is pressed.
		SwingUtilities.invokeAndWait( () -> components( showingPane(), JTextField.class ).get( 0 ).setText( "renamed.txt" ) );
		answer( "Rename" );
		final File renamed = new File( mDir, "renamed.txt" );
		waitFor( () -> renamed.length() == DATA.length );
		assertArrayEquals( old, Files.readAllBytes( target.toPath() ) );
	}


	@Test
	void readOnlyDisablesExtractOnly()
		throws Exception
	{
		// openHandler keeps the FileHandlerBase, which setReadOnly needs; the handler starts
		// writable, so setting true is a change and notifies the viewer.
		final FileHandlerBase handler = openHandler( gzip( "notes.txt.gz", DATA ), new Properties() );

		SwingUtilities.invokeAndWait( () -> handler.setReadOnly( true ) );
		final PackViewer viewer = (PackViewer) handler.getComponent();
		assertFalse( button( viewer, "Extract" ).isEnabled() );
		assertTrue( button( viewer, "Verify" ).isEnabled() );
	}


	@Test
	void doubleClickOpensNestedHandlerOnUnpackedFile()
		throws Exception
	{
		// A double-click on field 0 unpacks the contained file under BzPakVwr/<archive name>/0001
		// in tmpdir and opens it in a window titled by its name.
		final File unpacked = unpackByDoubleClick( open( nested(), new Properties() ) );

		assertEquals( new File( mDir, "BzPakVwr/notes.txt.gz.bz2/0001/notes.txt.gz" ), unpacked );
		final PackViewer inner = onEdt( () -> components( frames( "notes.txt.gz" ).get( 0 ), PackViewer.class ).get( 0 ) );
		assertEquals( List.of( "notes.txt", "gzip" ), fields( inner ).subList( 0, 2 ) );

		// An apostrophe in the archive's name stays in the folder's name, which is still numbered.
		final File quoted = new File( mDir, "it's.txt.gz.bz2" );
		Files.copy( new File( mDir, "notes.txt.gz.bz2" ).toPath(), quoted.toPath() );
		// One window is expected because frames counts only windows titled it's.txt.gz; the folder
		// is again numbered 0001 because each archive has its own folder.
		doubleClick( open( quoted, new Properties() ), 1 );
		assertTrue( new File( mDir, "BzPakVwr/it's.txt.gz.bz2/0001/it's.txt.gz" ).isFile() );
	}


	@Test
	void unpackedFileIsReusedUntilChangedOnDisk()
		throws Exception
	{
		final PackViewer viewer = open( nested(), new Properties() );
		final File unpacked = unpackByDoubleClick( viewer );
		final long nUnpackTime = unpacked.lastModified();

		// Changing the content but restoring the time makes the file look unchanged, so the second
		// double-click reuses it and its 4 bytes remain.
		Files.write( unpacked.toPath(), "junk".getBytes() );
		unpacked.setLastModified( nUnpackTime );
		doubleClick( viewer, 2 );
		assertEquals( 4, unpacked.length() );

		// Backdating by 10 seconds makes the file look changed on disk, so the third double-click
		// unpacks it again.
		unpacked.setLastModified( nUnpackTime - 10000 );
		doubleClick( viewer, 3 );
		assertTrue( unpacked.length() > 4 );
	}


	@Test
	void menuListsHandlerTypeAndItsItemOpensIt()
		throws Exception
	{
		final PackViewer viewer = open( nested(), new Properties() );

		// The press is flagged as the popup trigger, so the menu shows whatever the platform's
		// trigger button is.
		SwingUtilities.invokeAndWait( () -> field( viewer, 0 ).dispatchEvent( new MouseEvent( field( viewer, 0 ),
			MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3 ) ) );
		// The showing popup is the first element of the menu manager's selected path.
		final JPopupMenu menu = (JPopupMenu) onEdt( () -> MenuSelectionManager.defaultManager().getSelectedPath()[ 0 ] );
		// The registry knows only the PackViewer type, so exactly one item is listed.
		assertEquals( 1, menu.getComponentCount() );
		final AbstractButton item = (AbstractButton) menu.getComponent( 0 );
		assertEquals( "PackViewer", item.getText() );

		SwingUtilities.invokeAndWait( item::doClick );
		waitFor( () -> frames( "notes.txt.gz" ).size() == 1 );
	}


	@Test
	void closeDeletesTemporaryFolder()
		throws Exception
	{
		final PackViewer viewer = open( nested(), new Properties() );
		unpackByDoubleClick( viewer );

		// With DISPOSE_ON_CLOSE the closing event disposes the frame, and windowClosed then calls
		// the handler's close, after which the BzPakVwr folder must be gone.
		SwingUtilities.invokeAndWait( () -> SwingUtilities.getWindowAncestor( viewer ).dispatchEvent(
			new WindowEvent( SwingUtilities.getWindowAncestor( viewer ), WindowEvent.WINDOW_CLOSING ) ) );
		waitFor( () -> !new File( mDir, "BzPakVwr" ).exists() );
	}


	/** Makes notes.txt.gz.bz2 and points the temporary folder into the test's folder. */
	private File nested()
		throws Exception
	{
		// Unpacked files then land inside mDir; closeWindows restores the property.
		System.setProperty( "java.io.tmpdir", mDir.getPath() );
		final File file = new File( mDir, "notes.txt.gz.bz2" );
		try ( OutputStream out = new BZip2CompressorOutputStream( new FileOutputStream( file ) ) )
		{
			// The gzip bytes are wrapped in bzip2, giving a .gz file inside a .bz2 file.
			out.write( Files.readAllBytes( gzip( "notes.txt.gz", DATA ).toPath() ) );
		}
		return file;
	}


	private File unpackByDoubleClick( final PackViewer viewer )
		throws Exception
	{
		doubleClick( viewer, 1 );
		final File unpacked = new File( mDir, "BzPakVwr/notes.txt.gz.bz2/0001/notes.txt.gz" );
		// Field 3 equal to the unpacked file's length shows the unpack has finished.
		waitFor( () -> Long.toString( unpacked.length() ).equals( field( viewer, 3 ).getText() ) );
		return unpacked;
	}


	private void doubleClick( final PackViewer viewer, final int nWindows )
		throws Exception
	{
		// A MOUSE_CLICKED event with a click count of 2, sent straight to field 0.
		SwingUtilities.invokeAndWait( () -> field( viewer, 0 ).dispatchEvent( new MouseEvent( field( viewer, 0 ),
			MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1 ) ) );
		// Windows are matched by the contained file's name from field 0, so nWindows is the
		// running total of windows opened on the unpacked file.
		waitFor( () -> frames( field( viewer, 0 ).getText() ).size() == nWindows );
	}


	private File gzip( final String sName, final byte[] data )
		throws IOException
	{
		final File file = new File( mDir, sName );
		try ( OutputStream out = new GZIPOutputStream( new FileOutputStream( file ) ) )
		{
			out.write( data );
		}
		return file;
	}


	private File add( final List<File> files, final String sName )
	{
		final File file = new File( mDir, sName );
		files.add( file );
		return file;
	}


	/** Opens the file as the host's start does, with the given variables. */
	private static FileHandlerBase openHandler( final File file, final Properties variables )
		throws Exception
	{
		final FileHandlerExecutionContext context = DesktopApplication.createContext( variables );

		// The handler type is chosen from the file name's extension, and the window is opened on
		// the event thread.
		return onEdt( () -> DesktopApplication.getDesktopInstance().openFile(
			file, context.getHandlerRegistry().getDefaultHandlerType( file.getName() ), context ) );
	}


	private static PackViewer open( final File file, final Properties variables )
		throws Exception
	{
		final FileHandlerBase handler = openHandler( file, variables );

		// The cast holds only while the handler needs no scroll pane, because getComponent would
		// otherwise return a JScrollPane.
		return (handler == null) ? null : (PackViewer) handler.getComponent();
	}


	private static <T> T onEdt( final Supplier<T> supplier )
		throws Exception
	{
		// The list carries the result out of the lambda; invokeAndWait returns only after it is
		// filled.
		final List<T> result = new ArrayList<>();
		SwingUtilities.invokeAndWait( () -> result.add( supplier.get() ) );
		return result.get( 0 );
	}


	private static void waitFor( final Supplier<Boolean> condition )
		throws Exception
	{
		// The condition is checked on the event thread every 50 ms, and the test fails after 10
		// seconds.
		final long nEnd = System.currentTimeMillis() + 10000;
		while ( !onEdt( condition ) )
		{
			assertTrue( System.currentTimeMillis() < nEnd, "timed out" );
			Thread.sleep( 50 );
		}
	}


	/**
	 * The search is depth-first with each parent before its children, so the indexes that field
	 * uses follow the layout order.
	 */
	private static <T> List<T> components( final Container container, final Class<T> type )
	{
		final List<T> result = new ArrayList<>();
		for ( final Component component : container.getComponents() )
		{
			if ( type.isInstance( component ) )
			{
				result.add( type.cast( component ) );
			}
			if ( component instanceof Container )
			{
				result.addAll( components( (Container) component, type ) );
			}
		}
		return result;
	}


	private static JTextField field( final PackViewer viewer, final int nIndex )
	{
		return components( viewer, JTextField.class ).get( nIndex );
	}


	private static List<String> fields( final PackViewer viewer )
	{
		return components( viewer, JTextField.class ).stream().map( JTextField::getText ).collect( Collectors.toList() );
	}


	private static AbstractButton button( final Container container, final String sText )
	{
		return components( container, AbstractButton.class ).stream()
			.filter( button -> sText.equals( button.getText() ) ).findFirst().get();
	}


	private static void click( final PackViewer viewer, final String sButton )
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> button( viewer, sButton ).doClick() );
	}


	/** The showing windows with the title. */
	private static List<Frame> frames( final String sTitle )
	{
		return Arrays.stream( Frame.getFrames() )
			.filter( frame -> frame.isShowing() && sTitle.equals( frame.getTitle() ) ).collect( Collectors.toList() );
	}


	/** The option pane of a showing dialog, or <code>null</code>; call on the event thread. */
	private static JOptionPane showingPane()
	{
		// Takes the first showing JDialog and its first JOptionPane; get(0) throws if that dialog
		// has none.
		return Arrays.stream( Window.getWindows() ).filter( window -> window.isShowing() && (window instanceof JDialog) )
			.map( window -> components( (JDialog) window, JOptionPane.class ).get( 0 ) ).findFirst().orElse( null );
	}


	/** Waits for a dialog and presses its button. */
	private static JOptionPane answer( final String sButton )
		throws Exception
	{
		waitFor( () -> showingPane() != null );
		final JOptionPane pane = onEdt( PackViewerTest::showingPane );
		SwingUtilities.invokeAndWait( () -> button( pane, sButton ).doClick() );
		// Waiting until the pane hides keeps the next step from finding the same dialog again.
		waitFor( () -> !pane.isShowing() );
		return pane;
	}
}
