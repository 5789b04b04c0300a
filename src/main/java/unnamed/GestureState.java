package unnamed;

/** Touch state of the GL views and the wallpaper engine: idle, finger down, dragging, or an animation running. */
public enum GestureState {
    NONE,
    ACTION_DOWN,
    DRAG,
    ANIMATE_ZOOM,
    ANIMATE_ROTATE
}
