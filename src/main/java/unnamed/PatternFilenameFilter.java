/*
 * File filter that accepts a file only when its whole name matches NamePatterns.NAME_PATTERN; the
 * directory argument is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PatternFilenameFilter implements FilenameFilter {


    @Override
    public final boolean accept(File file, String name) {
        return NamePatterns.NAME_PATTERN.matcher(name).matches();
    }
}
