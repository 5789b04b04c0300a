/*
 * Passes an id, a work spec and a set of tags unchanged to WorkRequestBase.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class WorkSpecRequest2 extends WorkRequestBase {

    public WorkSpecRequest2(UUID id, dt1 workSpec, LinkedHashSet tags) {
        super(id, workSpec, tags);
    }
}
