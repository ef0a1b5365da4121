// Stand-in for the B4J runtime's ImageViewWrapper, here only as the holder of its ImageWrapper (a JavaFX Image).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.image.Image;

public class ImageViewWrapper {
	public static class ImageWrapper extends AbsObjectWrapper<Image> {
	}
}
