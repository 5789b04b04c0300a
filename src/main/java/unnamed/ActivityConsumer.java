/*
 * Routes values of four kinds to an ActivityDelegate, with type choosing how the value is cast and
 * which setter receives it. Each case acts only while the owner reports isReady, and every setter
 * call here passes false as its last argument.
 */
package unnamed;

import android.content.res.Configuration;

public final class ActivityConsumer implements ValueConsumer {
    public final int type;
    public final ActivityDelegate owner;

    public ActivityConsumer(ActivityDelegate owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (type) {
            case 0: {
                // Each case casts before it checks isReady, so a value of the wrong type throws
                // ClassCastException even while the owner is not ready.
                Configuration config = (Configuration) value;
                if (owner.isReady()) {
                    owner.setConfigEnabled(config, false);
                }
                break;
            }
            case 1: {
                Integer code = (Integer) value;
                // Only the code 80 turns the menu off; any other Integer is ignored, and nothing
                // turns the menu back on here.
                if (owner.isReady() && code == 80) {
                    owner.setMenuEnabled(false);
                }
                break;
            }
            case 2: {
                ConfigurationEvent event = (ConfigurationEvent) value;
                if (owner.isReady()) {
                    boolean flag = event.enabled;
                    // The new state is handed on; the trailing false marks a call from the
                    // activity rather than one passed down from a parent fragment.
                    owner.setEventEnabled(flag, false);
                }
                break;
            }
            // Any type other than 0, 1 and 2 treats the value as a ModeEvent.
            default: {
                ModeEvent mode = (ModeEvent) value;
                if (owner.isReady()) {
                    boolean flag = mode.enabled;
                    owner.setModeEnabled(flag, false);
                }
                break;
            }
        }
    }
}
