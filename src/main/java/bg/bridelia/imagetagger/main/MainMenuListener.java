package bg.bridelia.imagetagger.main;

import bg.bridelia.imagetagger.timage.Timage;
import bg.bridelia.imagetagger.timage.UI;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Carries out every menu item and tool bar button of the MainFrame, told apart by the action
 * command each one sets, on the program's one Model.
 */
public class MainMenuListener implements ActionListener {

  private UI ui;
  private Model model;
  private Filer filer;
  /**
   * Holds the tags stored with MS. Filer never clears it, so they last for the rest of the run.
   */
  private Model defaultModel;
  /**
   * The start makes the tag fields read-only.
   */
  private boolean editable = false;

  public MainMenuListener( MainFrame mainFrame ) {
    ui = mainFrame;
    model = new Model();
    filer = new Filer( mainFrame, model );
    defaultModel = new Model();
  }


  public void actionPerformed( ActionEvent event ) {
    String command = event.getActionCommand();
    ui.renderDiagnostics( "" );
    try {
      if ( command.equals( "open" ) ) {
        FileDialog fileDialog = ui.getFileDialog( "Open", FileDialog.LOAD );
        fileDialog.setVisible( true );
        // Cancel returns no file, and then nothing changes, not even typed text.
        if ( fileDialog.getFile() != null ) {
          filer.open( fileDialog.getDirectory(), fileDialog.getFile() );
          ui.synchFrameToModel( model );
        }
      } else if ( command.equals( "save" ) ) {
        ui.synchModelToFrame( model );
        filer.save();
        ui.synchFrameToModel( model );
      } else if ( command.equals( "close" ) ) {
        filer.close();
        ui.synchFrameToModel( model );
      } else if ( command.equals( "exit" ) ) {
        if ( ui.gotYesToQuestion( "Exit", "Exit ImageTagger?" ) )
          System.exit( 0 );
      } else if ( command.equals( "about" ) ) {
        ui.displayMessage( "About", "ImageTagger\n"
            + "Tags .jpg photos with Dublin Core metadata,\n"
            + "kept in an .xml file beside each photo." );
      } else if ( command.equals( "font" ) ) {
        ui.switchFont();
      } else if ( command.equals( "rotate" ) ) {
        // The fields are read back first, so typed text survives the redisplay.
        ui.synchModelToFrame( model );
        Timage timage = model.getCurrentTimage();
        timage.setImageRotation( ( timage.getImageRotation() + 1 ) % 4 );
        ui.synchFrameToModel( model );
      } else if ( command.equals( "make_default" ) ) {
        ui.synchModelToFrame( defaultModel );
      } else if ( command.equals( "get_default" ) ) {
        Timage from = defaultModel.getCurrentTimage();
        Timage to = model.getCurrentTimage();
        to.setTagIdentifier( from.getTagIdentifier() );
        to.setTagRightsHolder( from.getTagRightsHolder() );
        to.setTagSpatial( from.getTagSpatial() );
        to.setTagCreated( from.getTagCreated() );
        to.setTagCreator( from.getTagCreator() );
        to.setTagMedium( from.getTagMedium() );
        to.setTagIsPartOf( from.getTagIsPartOf() );
        to.setTagDescription( from.getTagDescription() );
        to.setTagSubject( from.getTagSubject() );
        ui.synchFrameToModel( model );
      } else if ( command.equals( "edit" ) ) {
        editable = !editable;
        ui.setFrameEditability( editable );
      } else if ( command.equals( "prev" ) ) {
        filer.prev();
        ui.synchFrameToModel( model );
      } else if ( command.equals( "next" ) ) {
        filer.next();
        ui.synchFrameToModel( model );
      }
    } catch ( RuntimeException e ) {
      ui.renderDiagnostics( e );
      ui.displayDiagnostics();
      // Filer clears the model when a load fails, so no stale photo stays on screen.
      ui.synchFrameToModel( model );
    }
  }


}
