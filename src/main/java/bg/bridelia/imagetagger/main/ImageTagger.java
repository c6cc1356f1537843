package bg.bridelia.imagetagger.main;

import bg.bridelia.imagetagger.timage.UI;

import javax.swing.SwingUtilities;

/**
 * Starts ImageTagger: builds the window on the Swing event thread in the order MainFrame's class
 * comment asks, with the tag fields read-only until Ed is pressed.
 */
public class ImageTagger {

  public static void main( String[] args ) {
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        UI ui = new MainFrame();
        ui.setupFrame();
        ui.setupMenu();
        ui.setupContentPane();
        ui.setupMainPane();
        ui.setupEditPane();
        ui.setupToolBar();
        ui.setFrameEditability( false );
        ui.displayFrame();
      }
    } );
  }


}
