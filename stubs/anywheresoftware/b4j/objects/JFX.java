// Stand-in for the B4J runtime's JFX object: images, screens, fonts.
package anywheresoftware.b4j.objects;

import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.stage.Screen;

public class JFX {
	public ImageViewWrapper.ImageWrapper LoadImage(String dir, String name) throws Exception {
		ImageViewWrapper.ImageWrapper w = new ImageViewWrapper.ImageWrapper();
		try (InputStream in = File.OpenInput(dir, name).getObject()) {
			w.setObject(new Image(in));
		}
		return w;
	}

	/** The connected screens (javafx.stage.Screen items). */
	public static BA.IterableList getScreens() {
		final java.util.List<Screen> s = Screen.getScreens();
		return new BA.IterableList() {
			public int getSize() { return s.size(); }
			public Object Get(int i) { return s.get(i); }
		};
	}

	public static class FontWrapper extends AbsObjectWrapper<Font> {
	}

	/** A screen's visual bounds. */
	public static class ScreenWrapper extends AbsObjectWrapper<Screen> {
		public double getMinX() { return getObject().getVisualBounds().getMinX(); }
		public double getMinY() { return getObject().getVisualBounds().getMinY(); }
		public double getMaxX() { return getObject().getVisualBounds().getMaxX(); }
		public double getMaxY() { return getObject().getVisualBounds().getMaxY(); }
	}
}
