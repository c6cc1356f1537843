package bg.bridelia.imagetagger.main;

import bg.bridelia.imagetagger.timage.Timage;

/**
 * The open directory, its sorted .jpg names, the position in them and the image shown.
 */
public class Model {
	
	private String directoryPath;
	private String[] fileList;
	private String filename;
	private int filenumber;
	private Timage currentTimage;
	
	public Model() {
		clear();
	}
	
	/**
	 * Forgets the position and puts an empty Timage in place, so getCurrentTimage() is never null.
	 */
	public void clear() {
		directoryPath = null;
		fileList = null;
		filename = null;
		filenumber = 0;
		currentTimage = new Timage();
	}
	
	public String getDirectoryPath() {
		return directoryPath;
	}
	
	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}
	
	public String[] getFileList() {
		return fileList;
	}
	
	public void setFileList(String[] fileList) {
		this.fileList = fileList;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public int getFilenumber() {
		return filenumber;
	}
	
	public void setFilenumber(int filenumber) {
		this.filenumber = filenumber;
	}
	
	public Timage getCurrentTimage() {
		return currentTimage;
	}
}
