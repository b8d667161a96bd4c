/*
 * Plain mutable record of one face: source file path, bounding box, landmark points, name, and
 * width and height.
 */
package hindi.keyboard.hindi.stickers.app.ui.editface;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class FaceInfo {
	public String filePath;
	public Rect boundingBox; // Face Frame
	public ArrayList<Point> landmarks; // Locations of the landmarks
	public String name;
	public int width;
	public int height;
}
