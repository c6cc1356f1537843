package bg.bridelia.imagetagger.timage;

import bg.bridelia.imagetagger.main.Model;

import java.awt.FileDialog;

/**
 * The window as the start and the menu listener see it: building it, showing a model's image and
 * tags, and talking to the user.
 */
public interface UI {
	
	public void setupFrame();
	
	public void displayFrame();
	
	public void setupMenu();
	
	public void setupContentPane();
	
	public void setupMainPane();
	
	public void setupEditPane();
	
	public void setupToolBar();
	
	public void displayMessage(String title, Object message);
	
	public void renderDiagnostics(String text);
	
	public void renderDiagnostics(Throwable throwable);
	
	public void displayDiagnostics();
	
	public boolean gotYesToQuestion(String title, String question);
	
	public FileDialog getFileDialog(String title, int mode);
	
	public void synchFrameToModel(Model model);
	
	public void synchModelToFrame(Model model);
	
	public void setFrameEditability(boolean editable);
	
	public void switchFont();
}
