/*
 * Lists five touch states as enum constants, from NONE through ANIMATE_ZOOM.
 */
package unnamed;

public enum TouchState {
    NONE,
    DRAG,
    ZOOM,
    ACTION_DOWN,
    ANIMATE_ZOOM
}
