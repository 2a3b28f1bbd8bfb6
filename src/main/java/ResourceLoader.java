import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Loads the images that the screens draw from the MIDlet's resources. */
final class ResourceLoader {

	static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			// A missing image becomes an unchecked exception naming the path.
			throw new IllegalArgumentException(path);
		}
	}
}
