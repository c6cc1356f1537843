/*
 * Opens a folder of .jpg images at a chosen file and steps backward or forward through its sorted
 * list, loading each image and its metadata into the shared model. open, prev and next each clear
 * the model, load the image and metadata into the model's current timage, and only then record
 * directory, list, filename and index; on a RuntimeException they clear the model again and
 * rethrow.
 */
package bg.bridelia.imagetagger.main;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class Filer {
	
	private MainFrame mainFrame;
	private Model model;

	public Filer(MainFrame mainFrame, Model model) {
		this.mainFrame = mainFrame;
		this.model = model;
	}
	
	public void open(String dirPath, String filename) {
		if (isEmpty(dirPath) || isEmpty(filename)) {
			return;
		}
		
		model.clear();
		
		File dir = new File(dirPath);
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// The match is case-sensitive, so names ending in ".JPG" are left out.
				if (pathname.getName().endsWith(".jpg")) {
					return true;
				}
				return false;
			}
		});
		String[] fileList = new String[files.length];
		
		for (int i = 0; i < files.length; i++) {
			fileList[i] = files[i].getName();
		}
		
		// replace the extension of the given file with .jpg
		String imgFilename = filename.replaceFirst("\\.[^.]+\\z", "")+".jpg";
		
		// Sorting is required for the binary search below and fixes the order prev and next walk
		// through.
		Arrays.sort(fileList);
		
		// A name absent from the list yields a negative index, which is stored as the position.
		int filenumber = Arrays.binarySearch(fileList, imgFilename);
		
		try {
			model.getCurrentTimage().setDirectoryPath(dirPath);
			model.getCurrentTimage().setFilename(imgFilename);
			model.getCurrentTimage().loadImgFile();
			model.getCurrentTimage().loadMDFile();
			
			// These are set only after both loads succeed, so a failed load never leaves a
			// half-updated position.
			model.setDirectoryPath(dirPath);
			model.setFileList(fileList);
			model.setFilename(imgFilename);
			model.setFilenumber(filenumber);
		} catch(RuntimeException e) {
			model.clear();
			throw new RuntimeException(e);
		}
	}
	
	public void close() {
		model.clear();
	}
	
	public void prev() {
		// The position is copied to locals because the model is cleared before the new file loads.
		String dirPath = model.getDirectoryPath();
		String[] fileList = model.getFileList();
		String filename = model.getFilename();
		int filenumber = model.getFilenumber();
		
		if (isEmpty(dirPath) || isEmpty(filename)) {
			return;
		}
		if (filenumber <= 0) {
			return;
		}
		
		model.clear();
		
		filenumber -= 1;
		filename = fileList[filenumber];
		
		try {
			model.getCurrentTimage().setDirectoryPath(dirPath);
			model.getCurrentTimage().setFilename(filename);
			model.getCurrentTimage().loadImgFile();
			model.getCurrentTimage().loadMDFile();
			
			model.setDirectoryPath(dirPath);
			model.setFileList(fileList);
			model.setFilename(filename);
			model.setFilenumber(filenumber);
		} catch(RuntimeException e) {
			model.clear();
			throw new RuntimeException(e);
		}
	}
	
	public void next() {
		String dirPath = model.getDirectoryPath();
		String[] fileList = model.getFileList();
		String filename = model.getFilename();
		int filenumber = model.getFilenumber();
		
		if (isEmpty(dirPath) || isEmpty(filename)) {
			return;
		}
		// With 5 files the last index is 4, so a position of 4 stops here.
		if (fileList.length-1 <= filenumber) {
			return;
		}
		
		model.clear();
		
		filenumber += 1;
		filename = fileList[filenumber];
		
		try {
			model.getCurrentTimage().setDirectoryPath(dirPath);
			model.getCurrentTimage().setFilename(filename);
			model.getCurrentTimage().loadImgFile();
			model.getCurrentTimage().loadMDFile();
			
			model.setDirectoryPath(dirPath);
			model.setFileList(fileList);
			model.setFilename(filename);
			model.setFilenumber(filenumber);
		} catch(RuntimeException e) {
			model.clear();
			throw new RuntimeException(e);
		}
	}
	
	public void save() {
		// Writes the current timage's metadata without checking that a file is open.
		model.getCurrentTimage().storeMDFile();
	}
	
	private boolean isEmpty(String s) {
		if (s == null || s.isEmpty()) {
			return true;
		}
		return false;
	}
}
