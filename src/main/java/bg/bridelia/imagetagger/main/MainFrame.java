/*
 * Builds and drives the Swing window of an image tagging tool: a painted photo panel on the left,
 * tabs of tag text fields in the centre and a vertical tool bar on the right. The setup methods
 * depend on each other's fields and must run in order: setupFrame first (frame and font table),
 * then setupMenu and setupContentPane, setupMainPane before setupEditPane and setupToolBar, which
 * fill the panes it creates, and displayFrame last. Every menu item and button reports to one
 * shared MainMenuListener, told apart by action command strings. synchFrameToModel copies the
 * model's current Timage into the panel and fields, and synchModelToFrame copies the edited text
 * back.
 */
package bg.bridelia.imagetagger.main;

import bg.bridelia.imagetagger.timage.UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class MainFrame implements UI {

  // frame and menu
  private JFrame frame;
  private JMenuBar menuBar;
  private JMenu fileMenu;
  private JMenuItem openMenuItem, saveMenuItem, closeMenuItem, exitMenuItem;
  private JMenu helpMenu;
  private JMenuItem aboutMenuItem;

  // content pane
  private Container contentPane;
  private JPanel mainPane, photoPane;
  /**
   * Photo state read by the paint override below; synchFrameToModel resets all three together, so
   * a stale image never outlives a switch to an image without a filename.
   */
  private String photoImgInfo;
  private BufferedImage photoImg;
  /**
   * Quarter-turn count that selects a case in getAffineTrans; the cases there cover 0 to 3.
   */
  private int photoImgRotation;
  private JTabbedPane editPane;
  // general tab
  private JPanel generalTab;
  private JTextField fldIdentifier, fldRightsHolder, fldSpatial,
                     fldCreated, fldCreator, fldMedium, fldIsPartOf;
  // description & subject tab
  private JPanel descnsubTab;
  private JTextArea fldDescription, fldSubject;
  // diagnostics tab
  private JPanel diagTab;
  private JTextArea diagnostics;
  // tool bar
  private JToolBar toolBar;
  private JButton fontButton, rotateButton, editButton,
                  makeDefaultButton, getDefaultButton, prevButton, nextButton;

  /**
   * Also used as the minimum size, so pack and the layout never shrink the photo area below
   * 600x620.
   */
  private static final Dimension PHOTOPANE_PREFERREDSIZE = new Dimension( 600, 620 );
  private static final Dimension EDITTABS_PREFERREDSIZE = new Dimension( 480, 600 );
  private static final int TEXTFIELDS_LENGTH = 16;
  /**
   * TEXTAREAS_WIDTH is passed as the column count and TEXTAREAS_LARGE_HEIGHT as the row count of
   * each JTextArea.
   */
  private static final int TEXTAREAS_WIDTH = 16;
  private static final int TEXTAREAS_LARGE_HEIGHT = 16;

  /**
   * Three text sizes built in setupFrame, each 2 points larger than the previous; fontLevel
   * indexes them and switchFont cycles it 0, 1, 2, 0.
   */
  Font[] fonts;
  int fontLevel;

  /**
   * One instance serves every menu item and tool bar button; it is built with this frame so its
   * handlers can call back into it.
   */
  private MainMenuListener mainMenuListener = new MainMenuListener( this );

  public void setupFrame() {
    JFrame.setDefaultLookAndFeelDecorated( true );
    int fontSizeIncrement = 2;
    // Enlarges every FontUIResource default by 2 points; this must happen before any component is
    // created, because components read their font from these defaults when they are built.
    Enumeration keys = UIManager.getDefaults().keys();
    while ( keys.hasMoreElements() ) {
      Object key = keys.nextElement();
      Object value = UIManager.get( key );
      if ( ( value != null ) && ( value instanceof FontUIResource ) ) {
        FontUIResource fa = (FontUIResource) value;
        FontUIResource fb = new FontUIResource(
                fa.getFamily(), fa.getStyle(), fa.getSize() + fontSizeIncrement );
        // The replacement is again a FontUIResource, so it is still treated as a look-and-feel
        // default rather than a font set on a component.
        UIManager.put( key, fb );
      }
    }
    fonts = new Font[3];
    // Read after the loop, so the base entry is already enlarged: if TextField.font started at 12
    // points, the table holds 14, 16 and 18.
    fonts[0] = (Font)UIManager.get( "TextField.font" );
    fonts[1] = new Font(
            fonts[0].getFamily(), fonts[0].getStyle(), fonts[0].getSize() + fontSizeIncrement );
    fonts[2] = new Font(
            fonts[0].getFamily(), fonts[0].getStyle(), fonts[0].getSize() + 2 * fontSizeIncrement );
    fontLevel = 0;

    frame = new JFrame( "ImageTagger" );
    // Closing the window ends the whole program rather than just hiding the frame.
    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
  }


  public void displayFrame() {
    // pack sizes the window from the preferred sizes of the photo pane and tabs before it is
    // shown.
    frame.pack();
    frame.setVisible( true );
  }


  public void setupMenu() {
    menuBar = new JMenuBar();
    // Needs the frame from setupFrame, so setupMenu can only run after it.
    frame.setJMenuBar( menuBar );
    // file menu
    fileMenu = new JMenu( "File" );
    menuBar.add( fileMenu );
    openMenuItem = new JMenuItem( "Open" );
    fileMenu.add( openMenuItem );
    // The action command string, not the item itself, is what the shared listener receives to tell
    // this item apart from the others.
    openMenuItem.setActionCommand( "open" );
    openMenuItem.addActionListener( mainMenuListener );
    saveMenuItem = new JMenuItem( "Save" );
    fileMenu.add( saveMenuItem );
    saveMenuItem.setActionCommand( "save" );
    saveMenuItem.addActionListener( mainMenuListener );
    closeMenuItem = new JMenuItem( "Close" );
    fileMenu.add( closeMenuItem );
    closeMenuItem.setActionCommand( "close" );
    closeMenuItem.addActionListener( mainMenuListener );
    exitMenuItem = new JMenuItem( "Exit" );
    fileMenu.add( exitMenuItem );
    exitMenuItem.setActionCommand( "exit" );
    exitMenuItem.addActionListener( mainMenuListener );
    // help menu
    helpMenu = new JMenu( "Help" );
    menuBar.add( helpMenu );
    aboutMenuItem = new JMenuItem( "About" );
    helpMenu.add( aboutMenuItem );
    aboutMenuItem.setActionCommand( "about" );
    aboutMenuItem.addActionListener( mainMenuListener );

  }


  public void setupContentPane() {
    contentPane = frame.getContentPane();
    mainPane = new JPanel();
    contentPane.add( mainPane );
    // mainPane uses BorderLayout so setupMainPane can place the photo, tabs and tool bar at its
    // start, centre and end.
    mainPane.setLayout( new BorderLayout() );
  }


  public void setupMainPane() {
    // Overrides paint itself: black background, green info text at (4,16), then the image in the
    // area under the text with a 4-pixel margin, placed at (4,24) in a box width-8 by height-28.
    // For the default 600x620 pane that box is 592x592.
    photoPane =  new JPanel() {
      public void paint( Graphics g ) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor( Color.BLACK );
        g2.fillRect( 0, 0, photoPane.getWidth(), photoPane.getHeight() );
        if ( photoImgInfo != null ) {
          g2.setColor( Color.GREEN );
          g2.setFont( new Font( "Verdana", Font.PLAIN, 12 ) );
          g2.drawString( photoImgInfo, 4, 16 );
        }
        // The transform both scales and rotates; a 1200x800 image at rotation 0 gets scale
        // min(592/1200, 592/800) = 0.493 and draws about 592x395.
        if ( photoImg != null )
          g2.drawRenderedImage( photoImg,
              getAffineTrans( photoPane.getWidth() - 8,
                              photoPane.getHeight() - 28,
                              photoImg.getWidth(),
                              photoImg.getHeight(), 4, 24,
                              photoImgRotation ) );
      }
    };
    photoPane.setPreferredSize( PHOTOPANE_PREFERREDSIZE );
    photoPane.setMinimumSize( PHOTOPANE_PREFERREDSIZE );
    photoPane.setBorder( BorderFactory.createEmptyBorder() );
    // The photo keeps its preferred width at LINE_START while the tabs in CENTER take any spare
    // width.
    mainPane.add( photoPane, BorderLayout.LINE_START );

    editPane = new JTabbedPane();
    editPane.setBorder( BorderFactory.createEmptyBorder() );
    mainPane.add( editPane, BorderLayout.CENTER );

    toolBar = new JToolBar();
    toolBar.setFloatable( false );
    // Stacks buttons top to bottom; the vertical glue added in setupToolBar only pushes buttons
    // down because of this axis.
    toolBar.setLayout( new BoxLayout( toolBar, BoxLayout.PAGE_AXIS ) );
    mainPane.add( toolBar, BorderLayout.LINE_END );
  }


  public void setupEditPane() {
    // general tab
    generalTab = new JPanel();
    // Labels use column 0 and fields column 1, both with gridy RELATIVE, so each lands just below
    // the last component in its own column; alternating label and field adds keeps every pair on
    // one row.
    GridBagLayout generalTabLayout = new GridBagLayout();
    generalTab.setLayout( generalTabLayout );
    generalTab.setPreferredSize( EDITTABS_PREFERREDSIZE );
    generalTab.setMinimumSize( EDITTABS_PREFERREDSIZE );
    generalTab.setBorder( BorderFactory.createEmptyBorder() );
    editPane.addTab( "General", generalTab );

    // Dublin Core elements for general tab
    JLabel label;
    label = new JLabel( "Identifier" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    // Text fields keep the enlarged TextField.font default, which is the same font as fonts[0], so
    // they match fontLevel 0 until switchFont runs.
    fldIdentifier = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldIdentifier, getGBCField() );
    generalTab.add( fldIdentifier  );

    label = new JLabel( "RightsHolder" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    fldRightsHolder = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldRightsHolder, getGBCField() );
    generalTab.add( fldRightsHolder  );

    label = new JLabel( "Spatial" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    fldSpatial = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldSpatial, getGBCField() );
    generalTab.add( fldSpatial  );

    label = new JLabel( "Created" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    fldCreated = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldCreated, getGBCField() );
    generalTab.add( fldCreated  );

    label = new JLabel( "Creator" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    fldCreator = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldCreator, getGBCField() );
    generalTab.add( fldCreator  );

    label = new JLabel( "Medium" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    fldMedium = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldMedium, getGBCField() );
    generalTab.add( fldMedium  );

    label = new JLabel( "IsPartOf" );
    generalTabLayout.setConstraints( label, getGBCLabel() );
    generalTab.add( label );
    fldIsPartOf = new JTextField( TEXTFIELDS_LENGTH );
    generalTabLayout.setConstraints( fldIsPartOf, getGBCField() );
    generalTab.add( fldIsPartOf  );

    // description and subject tab
    descnsubTab = new JPanel();
    GridBagLayout descnsubTabLayout = new GridBagLayout();
    descnsubTab.setLayout( descnsubTabLayout );
    descnsubTab.setPreferredSize( EDITTABS_PREFERREDSIZE );
    descnsubTab.setMinimumSize( EDITTABS_PREFERREDSIZE );
    descnsubTab.setBorder( BorderFactory.createEmptyBorder() );
    editPane.addTab( "Description & Subject", descnsubTab );

    // dublin core elements for description and subject tab
    label = new JLabel( "Description" );
    // On this tab labels and areas are all in column 0, so they stack vertically as label, area,
    // label, area.
    descnsubTabLayout.setConstraints( label, getGBCLabel() );
    descnsubTab.add( label );
    // Text areas get fonts[fontLevel] explicitly, unlike the text fields above, which take the
    // font default.
    fldDescription = new JTextArea( TEXTAREAS_LARGE_HEIGHT, TEXTAREAS_WIDTH );
    fldDescription.setFont( fonts[fontLevel] );
    fldDescription.setLineWrap( true );
    fldDescription.setWrapStyleWord( true );
    // Line wrapping at word boundaries keeps text inside the width, so no horizontal scroll bar is
    // needed; the vertical one is always shown.
    JScrollPane scrollPane = new JScrollPane( fldDescription,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    descnsubTabLayout.setConstraints( scrollPane, getGBCArea() );
    descnsubTab.add( scrollPane );

    label = new JLabel( "Subject" );
    descnsubTabLayout.setConstraints( label, getGBCLabel() );
    descnsubTab.add( label );
    fldSubject = new JTextArea( TEXTAREAS_LARGE_HEIGHT, TEXTAREAS_WIDTH );
    fldSubject.setFont( fonts[fontLevel] );
    fldSubject.setLineWrap( true );
    fldSubject.setWrapStyleWord( true );
    scrollPane = new JScrollPane( fldSubject,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    descnsubTabLayout.setConstraints( scrollPane, getGBCArea() );
    descnsubTab.add( scrollPane );

    // diagnostics tab
    diagTab = new JPanel();
    GridBagLayout diagTabLayout = new GridBagLayout();
    diagTab.setLayout( diagTabLayout );
    diagTab.setPreferredSize( EDITTABS_PREFERREDSIZE );
    diagTab.setMinimumSize( EDITTABS_PREFERREDSIZE );
    diagTab.setBorder( BorderFactory.createEmptyBorder() );
    // Holds a read-only area filled by the two renderDiagnostics methods and brought forward by
    // displayDiagnostics.
    editPane.addTab( "***", diagTab );
    diagnostics = new JTextArea( TEXTAREAS_LARGE_HEIGHT, TEXTAREAS_WIDTH );
    diagnostics.setFont( fonts[fontLevel] );
    diagnostics.setLineWrap( true );
    diagnostics.setEditable( false );
    scrollPane = new JScrollPane( diagnostics,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    diagTabLayout.setConstraints( scrollPane, getGBCArea() );
    diagTab.add( scrollPane );

  }


  public void setupToolBar() {
    // Rigid areas 2 pixels wide give fixed vertical gaps between buttons (40 above the first, then
    // 32 or 16).
    toolBar.add( Box.createRigidArea( new Dimension( 2, 40 ) ) );
    fontButton = new JButton( "A+" );
    toolBar.add( fontButton );
    fontButton.setActionCommand( "font" );
    fontButton.addActionListener( mainMenuListener );
    toolBar.add( Box.createRigidArea( new Dimension( 2, 32 ) ) );
    rotateButton = new JButton( "Ro" );
    toolBar.add( rotateButton );
    rotateButton.setActionCommand( "rotate" );
    rotateButton.addActionListener( mainMenuListener );
    toolBar.add( Box.createRigidArea( new Dimension( 2, 32 ) ) );
    makeDefaultButton = new JButton( "MS" );
    toolBar.add( makeDefaultButton );
    makeDefaultButton.setActionCommand( "make_default" );
    makeDefaultButton.addActionListener( mainMenuListener );
    toolBar.add( Box.createRigidArea( new Dimension( 2, 16 ) ) );
    getDefaultButton = new JButton( "MR" );
    toolBar.add( getDefaultButton );
    getDefaultButton.setActionCommand( "get_default" );
    getDefaultButton.addActionListener( mainMenuListener );
    // The glue takes all spare height, pushing the edit and navigation buttons below it to the
    // bottom of the tool bar.
    toolBar.add( Box.createVerticalGlue() );
    editButton = new JButton( "Ed" );
    toolBar.add( editButton );
    editButton.setActionCommand( "edit" );
    editButton.addActionListener( mainMenuListener );
    toolBar.add( Box.createRigidArea( new Dimension( 2, 32 ) ) );
    prevButton = new JButton( "<<" );
    toolBar.add( prevButton );
    prevButton.setActionCommand( "prev" );
    prevButton.addActionListener( mainMenuListener );
    toolBar.add( Box.createRigidArea( new Dimension( 2, 16 ) ) );
    nextButton = new JButton( ">>" );
    toolBar.add( nextButton );
    nextButton.setActionCommand( "next" );
    nextButton.addActionListener( mainMenuListener );
    toolBar.add( Box.createRigidArea( new Dimension( 2, 16 ) ) );
  }


  public void displayMessage( String title, Object message ) {
    // Modal and centred on the frame; returns once the user dismisses it.
    JOptionPane.showMessageDialog( frame, message, title, JOptionPane.PLAIN_MESSAGE );
  }


  public void renderDiagnostics( String text ) {
    // Replaces rather than appends, so only the latest diagnostics text is shown.
    diagnostics.setText( text );
  }


  public void renderDiagnostics( Throwable throwable ) {
    // Captures the printed stack trace in memory and shows it as text, replacing earlier content.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    throwable.printStackTrace( new PrintStream( baos ) );
    diagnostics.setText( baos.toString() );
  }


  public void displayDiagnostics() {
    // Switches the tab pane to the diagnostics tab so the text just rendered is visible.
    editPane.setSelectedComponent( diagTab );
    editPane.repaint();
  }


  public boolean gotYesToQuestion( String title, String question ) {
    // Only an explicit Yes gives true; No or closing the dialog gives false.
    if ( JOptionPane.showConfirmDialog(
        frame, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null ) == JOptionPane.YES_OPTION )
      return true;
    return false;
  }


  public FileDialog getFileDialog( String title, int mode ) {
    // The dialog is owned by the frame but not shown here; mode is FileDialog.LOAD or
    // FileDialog.SAVE and the caller shows it.
    return new FileDialog( frame, title, mode );
  }


  public void synchFrameToModel( Model model ) {
    // Cleared first so that a Timage with no filename leaves the panel black with no info text.
    photoImg = null;
    photoImgRotation = 0;
    photoImgInfo = null;
    // The filename alone decides whether image, rotation and info are read.
    if ( model.getCurrentTimage().getFilename() != null ) {
      photoImg = model.getCurrentTimage().getImage();
      photoImgRotation = model.getCurrentTimage().getImageRotation();
      photoImgInfo = model.getCurrentTimage().getImageInfo();
    }
    photoPane.repaint();
    // Tag fields are copied whether or not there is a filename.
    fldIdentifier.setText( model.getCurrentTimage().getTagIdentifier() );
    fldRightsHolder.setText( model.getCurrentTimage().getTagRightsHolder() );
    fldSpatial.setText( model.getCurrentTimage().getTagSpatial() );
    fldCreated.setText( model.getCurrentTimage().getTagCreated() );
    fldCreator.setText( model.getCurrentTimage().getTagCreator() );
    fldMedium.setText( model.getCurrentTimage().getTagMedium() );
    fldIsPartOf.setText( model.getCurrentTimage().getTagIsPartOf() );
    fldDescription.setText( model.getCurrentTimage().getTagDescription() );
    fldSubject.setText( model.getCurrentTimage().getTagSubject() );
    editPane.repaint();
  }


  public void synchModelToFrame( Model model ) {
    // The reverse of synchFrameToModel, limited to the nine tag texts; image, rotation and info
    // are not written back. Typed edits reach the model only through this method.
    model.getCurrentTimage().setTagIdentifier( fldIdentifier.getText() );
    model.getCurrentTimage().setTagRightsHolder( fldRightsHolder.getText() );
    model.getCurrentTimage().setTagSpatial( fldSpatial.getText() );
    model.getCurrentTimage().setTagCreated( fldCreated.getText() );
    model.getCurrentTimage().setTagCreator( fldCreator.getText() );
    model.getCurrentTimage().setTagMedium( fldMedium.getText() );
    model.getCurrentTimage().setTagIsPartOf( fldIsPartOf.getText() );
    model.getCurrentTimage().setTagDescription( fldDescription.getText() );
    model.getCurrentTimage().setTagSubject( fldSubject.getText() );
  }


  public void setFrameEditability( boolean editable ) {
    // Covers the nine tag components only; the diagnostics area stays read-only whatever is
    // passed.
    fldIdentifier.setEditable( editable );
    fldRightsHolder.setEditable( editable );
    fldSpatial.setEditable( editable );
    fldCreated.setEditable( editable );
    fldCreator.setEditable( editable );
    fldMedium.setEditable( editable );
    fldIsPartOf.setEditable( editable );
    fldDescription.setEditable( editable );
    fldSubject.setEditable( editable );
    editPane.repaint();
  }


  public void switchFont() {
    // Cycles through the three sizes: level 2 wraps back to 0, and with a 14-point base the sizes
    // go 14, 16, 18, 14.
    fontLevel = ( fontLevel + 1 ) % 3;
    // Applied to all ten text components including diagnostics; labels, menus and buttons keep
    // their size.
    fldIdentifier.setFont( fonts[fontLevel] );
    fldRightsHolder.setFont( fonts[fontLevel] );
    fldSpatial.setFont( fonts[fontLevel] );
    fldCreated.setFont( fonts[fontLevel] );
    fldCreator.setFont( fonts[fontLevel] );
    fldMedium.setFont( fonts[fontLevel] );
    fldIsPartOf.setFont( fonts[fontLevel] );
    fldDescription.setFont( fonts[fontLevel] );
    fldSubject.setFont( fonts[fontLevel] );
    diagnostics.setFont( fonts[fontLevel] );
    editPane.repaint();
  }


  // utility methods

  private static AffineTransform getAffineTrans(
                double maxWidth, double maxHeight, double imgWidth, double imgHeight,
                double dx, double dy, int rotation ) {

    // Builds the matrix in AffineTransform's flat order {m00, m10, m01, m11, m02, m12}, so x' =
    // m00*x + m01*y + m02 and y' = m10*x + m11*y + m12, mapping image pixels into a maxWidth by
    // maxHeight box at (dx, dy).
    double[] trans = null;

    switch ( rotation ) {
      case 0 : // unrotated
        {
          double scaleWidth = maxWidth / imgWidth;
          double scaleHeight = maxHeight / imgHeight;
          double scale = Math.min( scaleWidth, scaleHeight );
          // Capped at 1 so small images are never enlarged: a 300x200 image in a 592x592 box
          // computes min(1.97, 2.96) = 1.97 and is drawn at 1.
          scale = Math.min( scale, 1 );
          trans = new double[] { scale, 0, 0, scale, dx, dy };
        }
        break;
      case 1 : // rotated 90-deg clockwise on screen
        {
          // After a quarter turn the image's height runs along the screen's width, so the
          // dimensions are swapped when fitting.
          double scaleWidth = maxWidth / imgHeight;
          double scaleHeight = maxHeight / imgWidth;
          double scale = Math.min( scaleWidth, scaleHeight );
          scale = Math.min( scale, 1 );
          // Gives x' = -scale*y + imgHeight*scale + dx and y' = scale*x + dy: pixel (0,0) lands at
          // the box's top-right and the image's top edge runs down the right side, a clockwise
          // quarter turn.
          trans = new double[] { 0, scale, -scale, 0, imgHeight * scale + dx, dy };
        }
        break;
      case 2 : // rotated 180-deg
        {
          double scaleWidth = maxWidth / imgWidth;
          double scaleHeight = maxHeight / imgHeight;
          double scale = Math.min( scaleWidth, scaleHeight );
          scale = Math.min( scale, 1 );
          // Negates both axes and shifts by the scaled size, so pixel (0,0) lands at the
          // bottom-right corner and (imgWidth, imgHeight) at (dx, dy).
          trans = new double[] { -scale, 0, 0, -scale, imgWidth * scale + dx, imgHeight * scale + dy };
        }
        break;
      case 3 : // rotated 270-deg clockwise on screen
        {
          double scaleWidth = maxWidth / imgHeight;
          double scaleHeight = maxHeight / imgWidth;
          double scale = Math.min( scaleWidth, scaleHeight );
          scale = Math.min( scale, 1 );
          // Gives x' = scale*y + dx and y' = -scale*x + imgWidth*scale + dy, so pixel (0,0) lands
          // at the box's bottom-left and the top edge runs up the left side.
          trans = new double[] { 0, -scale, scale, 0, dx, imgWidth * scale + dy };
        }
        break;
    }

    return new AffineTransform( trans );
  }


  private static GridBagConstraints getGBCLabel() {
    GridBagConstraints gbc = new GridBagConstraints();
    // Column 0 with a relative row puts each label just under the previous component in that
    // column; zero weight and no fill keep it at natural size, anchored to the cell's top-left.
    gbc.gridx = 0;  gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.insets = new Insets( 4, 4, 4, 4 );
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;  gbc.weighty = 0;
    return gbc;
  }


  private static GridBagConstraints getGBCField() {
    GridBagConstraints gbc = new GridBagConstraints();
    // Column 1, stretched horizontally with weightx 1 so the fields take all spare width; weighty
    // 0 keeps each row at natural height.
    gbc.gridx = 1;  gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.insets = new Insets( 4, 4, 4, 4 );
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;  gbc.weighty = 0;
    return gbc;
  }


  private static GridBagConstraints getGBCArea() {
    GridBagConstraints gbc = new GridBagConstraints();
    // Fills its cell both ways with weight 1 on both axes, so the stacked areas share the tab's
    // spare height equally.
    gbc.gridx = 0;  gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.insets = new Insets( 4, 4, 4, 4 );
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;  gbc.weighty = 1;
    return gbc;
  }


}
