package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * Library pieces moved verbatim out of DelegatingCallback (left out of the build): the callback
 * roles under optimized library names (po, kg1, wg1, aj1): a lifecycle-owner registry walk, a
 * CountDownLatch continuation of a task and Room's SupportSQLiteOpenHelper factory (no-backup
 * database). Only UiTask2 case 11 (DataTransport, in UiTask2Library) created it in those roles.
 * The field and constructor are DelegatingCallback's.
 */
final class DelegatingCallbackLibrary implements po, kg1, wg1, aj1 {
    public final Object target;

    public DelegatingCallbackLibrary(Object obj) {
        this.target = obj;
    }

    @Override
    public Object c() {
        mj owner = (mj) this.target;
        for (ed entry : (Iterable<ed>) ((n51) owner.j).g(new k40(21))) {
            ((t6) owner.k).d0(entry, 1, false);
        }
        return null;
    }

    @Override
    public Object k(w82 task) {
        ((CountDownLatch) target).countDown();
        return null;

    }

    @Override
    public lg1 l(fg0 configuration) {
        Context context = (Context) target;
        String name = configuration.b;
        x22 callback = (x22) configuration.f;

        // A null or empty database name is not accepted and is passed to
        // throwIllegalArgumentMessage instead.
        if (name != null && name.length() != 0) {
            return new b90(context, name, callback, true, true);
        } else {
            ConstantsAndHelpers.throwIllegalArgumentMessage("Must set a non-null database name to a configuration that uses the" +
                    " no backup directory.");
            return null;
        }
    }
}
