/*
 * Tests the whole program end to end: each test starts the real window through ImageTagger.main,
 * clicks its buttons on the event thread, then checks text fields, painted pixels and the files in
 * a temporary folder. Before each test three solid red 40 x 20 JPEGs and an a.xml with two tags
 * are written, and afterwards the frame is disposed. Buttons that open a modal dialog block the
 * click, so a second thread finds the showing dialog and fills in or dismisses it. Components are
 * found by a recursive walk of the component tree, so field indexes follow that tree's order.
 */
package bg.bridelia.imagetagger.main;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job in the window that ImageTagger.main builds, pressing its menu items and buttons.
 */
public class ImageTaggerTest {

  /**
   * Gives each test a fresh directory that is deleted afterwards, so the file count of 5 in the
   * save test sees only that test's files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private JFrame frame;
  /**
   * The message of the last option dialog answered through answer(), read by aboutNamesTheProgram.
   */
  private Object answered;

  @Before
  public void start() throws Exception {
    // Each test gets a new window; stop disposes it, so startWindow never finds an earlier test's
    // frame still showing.
    frame = startWindow();
    // a.jpg is 40 x 20 and tagged in a.xml; b.jpg and c.jpg have no tags yet
    photo( "a.jpg" );
    photo( "b.jpg" );
    photo( "c.jpg" );
    // Only identifier and subject are given, so the other tags load as "" and rotation as 0.
    Properties md = new Properties();
    md.setProperty( "identifier", "A-1" );
    md.setProperty( "subject", "river" );
    try ( OutputStream out = new FileOutputStream( file( "a.xml" ) ) ) {
      md.storeToXML( out, null, "UTF-8" );
    }
  }


  @After
  public void stop() {
    frame.dispose();
  }


  @Test
  public void startShowsTheWindow() throws Exception {
    assertEquals( "ImageTagger", frame.getTitle() );
    // Menu bar buttons come first and then the tool bar, as buttons() collects them; texts drops
    // buttons with empty text.
    assertEquals( "[File, Open, Save, Close, Exit, Help, About, A+, Ro, MS, MR, Ed, <<, >>]",
                  texts( buttons() ) );
    JTabbedPane tabs = find( frame, JTabbedPane.class ).get( 0 );
    assertEquals( 3, tabs.getTabCount() );
    assertEquals( "Description & Subject", tabs.getTitleAt( 1 ) );
    assertEquals( "***", tabs.getTitleAt( 2 ) );
    // Nine tag fields plus the *** text.
    assertEquals( 10, fields().size() );
    for ( JTextComponent field : fields() )
      assertFalse( field.isEditable() );
    // With no photo open, the point (300, 300) of the image pane is black, since the mask drops
    // alpha and leaves 0 only for zero red, green and blue.
    assertEquals( 0, shot().getRGB( 300, 300 ) & 0xffffff );
  }


  @Test
  public void openShowsThePhotoWithItsTags() throws Exception {
    // Choosing a.xml rather than a.jpg in the dialog still shows the photo, as isRed below proves.
    open( "a.xml" );
    assertEquals( "A-1", field( 0 ) );
    assertEquals( "river", field( 8 ) );
    assertTrue( isRed( 8, 28 ) );
    assertTrue( hasGreenInfoLine() );
    // cancel leaves everything as it was
    press( "Open", dialog -> ( (FileDialog) dialog ).setVisible( false ) );
    assertEquals( "A-1", field( 0 ) );
    assertTrue( isRed( 8, 28 ) );
  }


  @Test
  public void saveWritesTheTagsBesideThePhoto() throws Exception {
    open( "b.jpg" );
    type( 0, "B-2" );
    type( 7, "a bridge" );
    press( "Save" );
    Properties md = metadata( "b.xml" );
    assertEquals( "B-2", md.getProperty( "identifier" ) );
    assertEquals( "a bridge", md.getProperty( "description" ) );
    // Rotation is written even though the photo was never turned.
    assertEquals( "0", md.getProperty( "rotation" ) );
    // Stepping away and back reloads b from disk, so B-2 proves the tag was saved and not just
    // left in the field.
    press( "<<" );
    press( ">>" );
    assertEquals( "B-2", field( 0 ) );

    // with no photo open nothing is written, and *** says so
    press( "Close" );
    press( "Save" );
    // a.jpg, b.jpg, c.jpg, a.xml and b.xml: Save after Close wrote nothing.
    assertEquals( 5, folder.getRoot().list().length );
    assertTrue( field( 9 ).contains( "No photo is open" ) );
  }


  @Test
  public void closeEmptiesTheWindow() throws Exception {
    open( "a.jpg" );
    press( "Close" );
    assertEquals( "", field( 0 ) );
    assertEquals( "", field( 8 ) );
    assertFalse( isRed( 8, 28 ) );
    assertFalse( hasGreenInfoLine() );
  }


  @Test
  public void exitAsksFirst() throws Exception {
    press( "Exit", answer( JOptionPane.NO_OPTION ) );
    assertTrue( frame.isShowing() );
    // yes ends the program, so it is said in a program of its own
    Process program = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java",
        "-cp", System.getProperty( "java.class.path" ), ImageTaggerTest.class.getName() )
        .inheritIO().start();
    // The child exits with 0 only if Exit's System.exit(0) ran before its main reaches
    // System.exit(3).
    assertTrue( program.waitFor( 60, TimeUnit.SECONDS ) );
    assertEquals( 0, program.exitValue() );
  }


  /**
   * Entry point of the child JVM started by exitAsksFirst; it answers yes to Exit, and if that did
   * not end the program the code 3 fails the parent's check.
   */
  public static void main( String[] args ) throws Exception {
    ImageTaggerTest test = new ImageTaggerTest();
    test.frame = startWindow();
    test.press( "Exit", test.answer( JOptionPane.YES_OPTION ) );
    System.exit( 3 );
  }


  @Test
  public void aboutNamesTheProgram() throws Exception {
    press( "About", answer( JOptionPane.OK_OPTION ) );
    assertTrue( answered.toString().startsWith( "ImageTagger" ) );
  }


  @Test
  public void biggerTextStepsThroughThreeSizes() throws Exception {
    int size = fields().get( 0 ).getFont().getSize();
    // Each A+ adds 2 points to every text component, *** included; the third press returns to the
    // starting size.
    press( "A+" );
    assertEquals( size + 2, fields().get( 0 ).getFont().getSize() );
    assertEquals( size + 2, fields().get( 9 ).getFont().getSize() );
    press( "A+" );
    assertEquals( size + 4, fields().get( 8 ).getFont().getSize() );
    press( "A+" );
    assertEquals( size, fields().get( 0 ).getFont().getSize() );
  }


  @Test
  public void rotateTurnsThePhotoAndSaveKeepsIt() throws Exception {
    open( "a.jpg" );
    // Text is typed before Ro, which reads the fields back first, so it must survive the turn.
    type( 0, "typed" );
    press( "Ro" );
    // 40 x 20 turned a quarter turn stands 20 wide and 40 high
    assertTrue( isRed( 8, 54 ) );
    assertFalse( isRed( 34, 28 ) );
    assertEquals( "typed", field( 0 ) );
    press( "Save" );
    assertEquals( "1", metadata( "a.xml" ).getProperty( "rotation" ) );
    press( "Close" );
    open( "a.jpg" );
    // The reopened photo is still turned, because rotation 1 was read back from a.xml.
    assertTrue( isRed( 8, 54 ) );
    // From 1, three turns give 2, 3 and then (3 + 1) % 4 = 0, so the photo lies flat again.
    for ( int i = 0; i < 3; i++ )
      press( "Ro" );
    assertTrue( isRed( 34, 28 ) );
  }


  @Test
  public void editSwitchesTheTagFields() throws Exception {
    press( "Ed" );
    // The nine tag fields become editable; *** stays read-only.
    for ( int i = 0; i < 9; i++ )
      assertTrue( fields().get( i ).isEditable() );
    assertFalse( fields().get( 9 ).isEditable() );
    press( "Ed" );
    assertFalse( fields().get( 0 ).isEditable() );
  }


  @Test
  public void makeDefaultRemembersTheFieldsForTheRun() throws Exception {
    open( "a.xml" );
    // MS copies the fields into the default model, which Close leaves alone, so MR on b.jpg brings
    // back a's tags.
    press( "MS" );
    press( "Close" );
    open( "b.jpg" );
    press( "MR" );
    assertEquals( "A-1", field( 0 ) );
    assertEquals( "river", field( 8 ) );
  }


  @Test
  public void getDefaultTagsTheImageUnsaved() throws Exception {
    open( "a.xml" );
    // MR before any MS copies the blank tags of a fresh Model; only the fields change, as a.xml
    // still holds A-1.
    press( "MR" );
    // before any MS the default is empty
    assertEquals( "", field( 0 ) );
    assertEquals( "A-1", metadata( "a.xml" ).getProperty( "identifier" ) );
    type( 2, "Sofia" );
    press( "MS" );
    // >> moves from a.jpg to b.jpg, the next name in order.
    press( ">>" );
    press( "MR" );
    assertEquals( "Sofia", field( 2 ) );
    // MR changes only the fields and model; b.xml appears only after Save.
    assertFalse( file( "b.xml" ).exists() );
    press( "Save" );
    assertEquals( "Sofia", metadata( "b.xml" ).getProperty( "spatial" ) );
  }


  @Test
  public void previousAndNextStepInNameOrder() throws Exception {
    open( "a.xml" );
    // << on the first photo stays on a.jpg.
    press( "<<" );
    assertEquals( "A-1", field( 0 ) );
    press( ">>" );
    assertEquals( "", field( 0 ) );
    assertTrue( isRed( 8, 28 ) );
    // The two << presses below reach a.jpg again, so the second >> here stayed on c.jpg.
    press( ">>" );
    press( ">>" );
    press( "<<" );
    press( "<<" );
    assertEquals( "A-1", field( 0 ) );
  }


  @Test
  public void errorsShowTheirTraceAndNoStalePhoto() throws Exception {
    // These bytes decode to no image, so ImageIO returns null and Timage throws an exception
    // naming bad.jpg.
    Files.write( file( "bad.jpg" ).toPath(), "no JPEG".getBytes() );
    open( "a.xml" );
    open( "bad.jpg" );
    assertTrue( field( 9 ).contains( "bad.jpg" ) );
    // Displaying the diagnostics selects the *** tab, index 2.
    assertEquals( 2, find( frame, JTabbedPane.class ).get( 0 ).getSelectedIndex() );
    assertFalse( isRed( 8, 28 ) );
    assertEquals( "", field( 0 ) );

    Files.write( file( "b.xml" ).toPath(), "<broken".getBytes() );
    // Every action first clears *** with renderDiagnostics(""), so A+ empties it.
    press( "A+" );
    assertEquals( "", field( 9 ) );
    // The broken b.xml makes loadFromXML fail, and the message names that file.
    open( "b.jpg" );
    assertTrue( field( 9 ).contains( "b.xml" ) );
    assertFalse( isRed( 8, 28 ) );
  }


  // helpers

  private static JFrame startWindow() throws Exception {
    // main only queues the build with invokeLater; the empty invokeAndWait below runs after it in
    // the same queue.
    ImageTagger.main( new String[0] );
    // waits for the frame the start builds on the event thread
    SwingUtilities.invokeAndWait( () -> { } );
    // getFrames also returns disposed frames of earlier tests, but those are not showing.
    for ( Frame frame : Frame.getFrames() )
      if ( frame.isShowing() )
        return (JFrame) frame;
    throw new AssertionError( "no window" );
  }


  private File file( String name ) {
    return new File( folder.getRoot(), name );
  }


  private void photo( String name ) throws Exception {
    // JPEG compression can shift the red slightly, which is why isRed uses thresholds rather than
    // an exact colour.
    BufferedImage img = new BufferedImage( 40, 20, BufferedImage.TYPE_INT_RGB );
    Graphics g = img.getGraphics();
    g.setColor( Color.RED );
    g.fillRect( 0, 0, 40, 20 );
    ImageIO.write( img, "jpg", file( name ) );
  }


  private Properties metadata( String name ) throws Exception {
    Properties md = new Properties();
    try ( InputStream in = new FileInputStream( file( name ) ) ) {
      md.loadFromXML( in );
    }
    return md;
  }


  /**
   * Clicks each button with this text on the event thread and waits; an unknown text clicks
   * nothing, and a modal dialog keeps doClick waiting until it closes.
   */
  private void press( String text ) throws Exception {
    for ( AbstractButton button : buttons() )
      if ( text.equals( button.getText() ) )
        SwingUtilities.invokeAndWait( () -> button.doClick() );
  }


  // Presses while another thread answers the modal dialog that the press opens.
  private void press( String text, Consumer<Window> answer ) throws Exception {
    // Polls up to 400 times, 50 ms apart, answers the first showing Dialog and ends; if none
    // appears it just stops.
    Thread answerer = new Thread( () -> {
      for ( int i = 0; i < 400; i++ ) {
        for ( Window window : Window.getWindows() )
          if ( window instanceof Dialog && window.isShowing() ) {
            answer.accept( window );
            return;
          }
        try {
          Thread.sleep( 50 );
        } catch ( InterruptedException e ) {
          return;
        }
      }
    } );
    answerer.start();
    press( text );
    // Joining makes sure the answerer has finished, so answered is set before the test checks it.
    answerer.join();
  }


  private Consumer<Window> answer( int value ) {
    return dialog -> {
      // Setting the pane's value on the event thread closes the option dialog with that choice,
      // after its message is kept in answered.
      JOptionPane pane = find( (Container) dialog, JOptionPane.class ).get( 0 );
      answered = pane.getMessage();
      SwingUtilities.invokeLater( () -> pane.setValue( value ) );
    };
  }


  private void open( String name ) throws Exception {
    // The directory and file set here are read back by the listener as the user's choice once the
    // dialog is hidden.
    press( "Open", dialog -> {
      ( (FileDialog) dialog ).setDirectory( folder.getRoot().getPath() );
      ( (FileDialog) dialog ).setFile( name );
      dialog.setVisible( false );
    } );
  }


  // the seven General fields, Description, Subject and the *** text, in that order
  private List<JTextComponent> fields() {
    // Order follows the component tree, which fixes the indexes that field() and type() use.
    return find( frame, JTextComponent.class );
  }


  private String field( int i ) {
    return fields().get( i ).getText();
  }


  private void type( int i, String text ) throws Exception {
    // setText works on read-only fields too, since editability only limits typing.
    SwingUtilities.invokeAndWait( () -> fields().get( i ).setText( text ) );
  }


  private BufferedImage shot() throws Exception {
    // The content pane's first child is the main pane, whose BorderLayout holds the image pane at
    // LINE_START.
    Container mainPane = (Container) frame.getContentPane().getComponent( 0 );
    Component pane = ( (BorderLayout) mainPane.getLayout() ).getLayoutComponent( BorderLayout.LINE_START );
    BufferedImage shot = new BufferedImage( pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB );
    // Paints the pane into an off-screen image on the event thread, so pixels show the current
    // state without a screen capture.
    SwingUtilities.invokeAndWait( () -> pane.paint( shot.createGraphics() ) );
    return shot;
  }


  private boolean isRed( int x, int y ) throws Exception {
    int rgb = shot().getRGB( x, y );
    // Strong red and weak blue, so both JPEG noise and a black background are told apart from the
    // photo.
    return ( rgb >> 16 & 0xff ) > 200 && ( rgb & 0xff ) < 60;
  }


  private boolean hasGreenInfoLine() throws Exception {
    BufferedImage shot = shot();
    // Looks for strong green in the top-left 200 x 20 area; the red photo has little green, so
    // only the info line counts.
    for ( int x = 0; x < 200; x++ )
      for ( int y = 0; y < 20; y++ )
        if ( ( shot.getRGB( x, y ) >> 8 & 0xff ) > 200 )
          return true;
    return false;
  }


  private static <T> List<T> find( Container root, Class<T> type ) {
    List<T> found = new ArrayList<T>();
    for ( Component child : root.getComponents() ) {
      if ( type.isInstance( child ) )
        found.add( type.cast( child ) );
      // A JMenu's items live in its popup menu rather than among its own children, so the walk
      // enters the popup.
      if ( child instanceof JMenu )
        found.addAll( find( ( (JMenu) child ).getPopupMenu(), type ) );
      if ( child instanceof Container )
        found.addAll( find( (Container) child, type ) );
    }
    return found;
  }


  // the menus and the tool bar, not the title bar's own menu
  private List<AbstractButton> buttons() {
    // Menu bar first, then the content pane, giving the order startShowsTheWindow expects.
    List<AbstractButton> buttons = find( frame.getJMenuBar(), AbstractButton.class );
    buttons.addAll( find( frame.getContentPane(), AbstractButton.class ) );
    return buttons;
  }


  private static String texts( List<AbstractButton> buttons ) {
    List<String> texts = new ArrayList<String>();
    for ( AbstractButton button : buttons )
      if ( !button.getText().isEmpty() )
        texts.add( button.getText() );
    return texts.toString();
  }


}
