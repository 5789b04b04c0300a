package unnamed;

/**
 * Zoom factor of the 3-D Moon wallpaper's model (WallpaperRenderer.scaleState): 1 is the resting
 * size; the double-tap animation (RotationAnimator) raises it to 4 and back while the Moon turns.
 */
public final class ScaleState {
    public float scale = 1.0f;
}
