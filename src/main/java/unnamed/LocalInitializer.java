/*
 * Gives each thread its own starting value on its first access, chosen by type: 0 yields a new
 * Random, 1 a Calendar in the GMT zone, and any other type the long 0.
 */
package unnamed;

import j$.util.DesugarTimeZone;

import java.util.Calendar;
import java.util.Random;

public final class LocalInitializer extends ThreadLocal {
    public final int type;

    public LocalInitializer(final int type) {
        this.type = type;
    }

    @Override
    public final Object initialValue() {
        switch (this.type) {
            default: {
                return 0L;
            }
            case 0: {
                return new Random();
            }
            case 1: {
                return Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"));
            }
        }
    }
}
