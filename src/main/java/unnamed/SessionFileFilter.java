package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File-name filters by kind: 5 the partial downloads a download thread leaves behind (".tmp");
 * any other kind the App Quality Sessions id files ("aqs." followed by the id).
 */
public final class SessionFileFilter implements FilenameFilter {
    public final int kind;

    public SessionFileFilter(final int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(final File dir, final String name) {
        if (kind == 5) {
            return name.endsWith(".tmp");
        }
        return name.startsWith("aqs.");
    }
}
