package unnamed;

/**
 * A callback that acts on its target according to kind (case 14: MoonRenderer's host, whose target is
 * the MoonGlFragment showing the renderer).
 */
public final class TimeSetListener implements Callback {
    public final int kind;
    public final Object target;

    public TimeSetListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 14: {
                // Draws the Moon globe again once the renderer has new data.
                MoonGlFragment fragment = (MoonGlFragment) target;
                if (fragment.glSupported) {
                    fragment.glView.requestRender();
                }
                break;
            }
            default:
                break;
        }
    }
}
