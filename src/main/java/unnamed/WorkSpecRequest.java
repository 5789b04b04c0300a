/*
 * Concrete work request that passes its UUID, spec record and tag set straight to BaseWorkRequest
 * and adds nothing of its own.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class WorkSpecRequest extends BaseWorkRequest {
    public WorkSpecRequest(UUID uuid, WorkSpecRecord spec, LinkedHashSet tags) {
        super(uuid, spec, tags);
    }
}
