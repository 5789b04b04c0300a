/*
 * A predicate whose test runs one of several checks, chosen by the mode given at construction: a
 * non-zero Integer, an existing File, two filters over ApplicationExitInfo reason and status
 * codes, or an AppProcess that has not finished. The and, negate and or methods fall back to the
 * library's default combinators, so combined predicates still call this test.
 */
package unnamed;

import android.app.ApplicationExitInfo;
import android.system.OsConstants;

import j$.util.function.Predicate$_CC;

import java.io.File;
import java.util.function.Predicate;

public final class EventTypeFilter implements Predicate {
    public final int mode;

    public Predicate and(Predicate predicate) {
        switch (this.mode) {
        }
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        switch (this.mode) {
        }
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        switch (this.mode) {
        }
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        boolean z = false;
        switch (this.mode) {
            case 0:
                if (((Integer) obj).intValue() != 0) {
                    z = true;
                }
                return z;
            case 1:
                return ((File) obj).exists();
            case 2:
                // Mode 2 matches only exit records whose reason code is 6.
                if (((ApplicationExitInfo) obj).getReason() == 6) {
                    z = true;
                }
                return z;
            case 3:
                ApplicationExitInfo info = (ApplicationExitInfo) obj;
                // Mode 3 matches two cases: reason code 3 with a description containing "OOM", or
                // reason code 2 when the status is SIGKILL. The description is checked for null
                // before contains is called.
                boolean outOfMemory = info.getReason() == 3 && info.getDescription() != null && info.getDescription().contains("OOM");
                if (info.getReason() == 2 && info.getStatus() == OsConstants.SIGKILL) {
                    return true;
                }
                return outOfMemory;
            case 4:
                return !((AppProcess) obj).finished;
            default:
                return !((AppProcess) obj).finished;
        }
    }

    public EventTypeFilter(int mode) {
        this.mode = mode;
    }
}
