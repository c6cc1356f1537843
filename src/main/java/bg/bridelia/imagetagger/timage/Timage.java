/*
 * Holds one photo's pixels, nine text tags and a rotation count, and moves them between disk and
 * memory. Callers set the directory and file name first, then loadImgFile decodes the picture with
 * ImageIO and loadMDFile reads the tags from the XML properties file beside it, whose name
 * getMDFile derives. storeMDFile writes the same keys back, so a store followed by a load gives
 * the same values. Each failure becomes a RuntimeException naming the file, which MainMenuListener
 * catches and shows in its diagnostics.
 */
package bg.bridelia.imagetagger.timage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * A photo with its nine Dublin Core tags and its rotation, which are kept in name.xml beside
 * name.jpg, in java.util.Properties' XML form.
 */
public class Timage {
	
	/**
	 * Both must be set before any load or store, because each file is resolved against this
	 * directory and this name; a fresh Timage, such as the one Model.clear() creates, has both
	 * null.
	 */
	private String directoryPath;
	private String filename;
	/**
	 * Null until loadImgFile succeeds; getImageInfo needs it.
	 */
	private BufferedImage image;
	/**
	 * Quarter turns clockwise, 0 to 3.
	 */
	private int imageRotation;
	
	/**
	 * Tags start empty, so a fresh Timage shows blank fields, and MR copies blanks from a default
	 * that was never stored.
	 */
	private String tagIdentifier = "";
	private String tagRightsHolder = "";
	private String tagSpatial = "";
	private String tagCreated = "";
	private String tagCreator = "";
	private String tagMedium = "";
	private String tagIsPartOf = "";
	private String tagDescription = "";
	private String tagSubject = "";
	
	/**
	 * Replaces image with the decoded pixels of directoryPath/filename.
	 */
	public void loadImgFile() {
		File file = new File(directoryPath, filename);
		try {
			image = ImageIO.read(file);
		} catch(IOException e) {
			throw new RuntimeException("Cannot read image file " + file, e);
		}
		// ImageIO returns null, not an exception, when no reader knows the format.
		if (image == null) {
			throw new RuntimeException("Not an image file: " + file);
		}
	}
	
	/**
	 * A photo with no metadata file yet gets empty tags and rotation 0.
	 */
	public void loadMDFile() {
		Properties md = new Properties();
		File file = getMDFile();
		// A missing file leaves md empty, so every getProperty below falls back to its default.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				md.loadFromXML(in);
			} catch(IOException e) {
				throw new RuntimeException("Cannot read metadata file " + file, e);
			}
		}
		// Every field is overwritten here, so tags set before this call are lost; the keys must
		// match those storeMDFile writes, or a round trip would drop a tag.
		tagIdentifier = md.getProperty("identifier", "");
		tagRightsHolder = md.getProperty("rightsHolder", "");
		tagSpatial = md.getProperty("spatial", "");
		tagCreated = md.getProperty("created", "");
		tagCreator = md.getProperty("creator", "");
		tagMedium = md.getProperty("medium", "");
		tagIsPartOf = md.getProperty("isPartOf", "");
		tagDescription = md.getProperty("description", "");
		tagSubject = md.getProperty("subject", "");
		// A non-numeric rotation makes parseInt throw NumberFormatException, a RuntimeException,
		// so it reaches the same diagnostics as a read error.
		imageRotation = Integer.parseInt(md.getProperty("rotation", "0"));
	}
	
	public void storeMDFile() {
		if (filename == null) {
			throw new IllegalStateException("No photo is open, so no metadata file was written.");
		}
		Properties md = new Properties();
		md.setProperty("identifier", tagIdentifier);
		md.setProperty("rightsHolder", tagRightsHolder);
		md.setProperty("spatial", tagSpatial);
		md.setProperty("created", tagCreated);
		md.setProperty("creator", tagCreator);
		md.setProperty("medium", tagMedium);
		md.setProperty("isPartOf", tagIsPartOf);
		md.setProperty("description", tagDescription);
		md.setProperty("subject", tagSubject);
		// Rotation is stored as decimal text: one Ro press from 0 stores "1".
		md.setProperty("rotation", String.valueOf(imageRotation));
		File file = getMDFile();
		// FileOutputStream replaces any existing name.xml, so its old tags are gone once this
		// succeeds.
		try (OutputStream out = new FileOutputStream(file)) {
			md.storeToXML(out, "ImageTagger metadata of " + filename, "UTF-8");
		} catch(IOException e) {
			throw new RuntimeException("Cannot write metadata file " + file, e);
		}
	}
	
	// name.jpg keeps its tags in name.xml
	private File getMDFile() {
		// The pattern removes only the last dot and what follows it: "a.jpg" gives "a.xml",
		// "x.tar.jpg" gives "x.tar.xml", and a name with no dot, such as "photo", gives
		// "photo.xml".
		return new File(directoryPath, filename.replaceFirst("\\.[^.]+\\z", "") + ".xml");
	}
	
	public String getImageInfo() {
		// Two spaces separate name and size, as in "a.jpg  40 x 20"; image must already be loaded.
		return filename + "  " + image.getWidth() + " x " + image.getHeight();
	}
	
	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	public int getImageRotation() {
		return imageRotation;
	}
	
	public void setImageRotation(int imageRotation) {
		this.imageRotation = imageRotation;
	}
	
	public String getTagIdentifier() {
		return tagIdentifier;
	}
	
	public void setTagIdentifier(String tagIdentifier) {
		this.tagIdentifier = tagIdentifier;
	}
	
	public String getTagRightsHolder() {
		return tagRightsHolder;
	}
	
	public void setTagRightsHolder(String tagRightsHolder) {
		this.tagRightsHolder = tagRightsHolder;
	}
	
	public String getTagSpatial() {
		return tagSpatial;
	}
	
	public void setTagSpatial(String tagSpatial) {
		this.tagSpatial = tagSpatial;
	}
	
	public String getTagCreated() {
		return tagCreated;
	}
	
	public void setTagCreated(String tagCreated) {
		this.tagCreated = tagCreated;
	}
	
	public String getTagCreator() {
		return tagCreator;
	}
	
	public void setTagCreator(String tagCreator) {
		this.tagCreator = tagCreator;
	}
	
	public String getTagMedium() {
		return tagMedium;
	}
	
	public void setTagMedium(String tagMedium) {
		this.tagMedium = tagMedium;
	}
	
	public String getTagIsPartOf() {
		return tagIsPartOf;
	}
	
	public void setTagIsPartOf(String tagIsPartOf) {
		this.tagIsPartOf = tagIsPartOf;
	}
	
	public String getTagDescription() {
		return tagDescription;
	}
	
	public void setTagDescription(String tagDescription) {
		this.tagDescription = tagDescription;
	}
	
	public String getTagSubject() {
		return tagSubject;
	}
	
	public void setTagSubject(String tagSubject) {
		this.tagSubject = tagSubject;
	}
}
