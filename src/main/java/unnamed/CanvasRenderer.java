/*
 * Holds mutable drawing state, a location and display strings for one rendered item; its only
 * behaviour is two constructors that both set initialized.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import java.util.ArrayList;

public final class CanvasRenderer {
  public boolean initialized;
  public ImageView imageView;
  public Bitmap bitmap;
  public Canvas canvas;
  public boolean isVisible;
  public int index;
  public DialDrawable2 drawer;
  public ArrayList items;
  public String title;
  public final double[] coordinates = new double[2];
  public boolean hasLocation;
  public double longitude;
  public final RiseSetResult helper = new RiseSetResult();
  public double latitude;
  public String timeText;
  public String phaseText;
  public String dateText;
  public String dayText;
  public String altitudeText;
  public String azimuthText;
  public double offsetX;
  public double offsetY;
  public Double maxValue;
  public Double minValue;

  /**
   * Gives the renderer its own DialDrawable2 at localScale and an empty item list, and keeps the
   * title as given.
   */
  public CanvasRenderer(final int index, int localScale, final Context context, final String title) {
    this.index = index;
    this.drawer = new DialDrawable2(context, localScale);
    this.items = new ArrayList();
    this.title = title;
    this.initialized = true;
  }

  /**
   * An index of -1 marks a renderer with no position; drawer, items and title stay null until
   * something assigns them.
   */
  public CanvasRenderer() {
    this.index = -1;
    this.initialized = true;
  }
}
