/*
 * Holds references to one item's image views, play and pause buttons and text views; it has no
 * behaviour and every field starts null.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView iconView, coverView;
    public ImageButton playButton, pauseButton;
    public TextView timeView, elapsedView, remainingView, titleView, lyricsView, subtitleView, artistView, albumView, queueView;
}
