/*
 * Wraps one fixed compiled regular expression, serializable with its holder, and reports the
 * expression's source text from toString.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class FilePathPattern implements Serializable {
    public final Pattern pattern;

    public FilePathPattern() {
        Pattern compile = Pattern.compile("com/google/firebase/sessions//");
        this.pattern = compile;
    }

    @Override
    public final String toString() {
        String pattern = this.pattern.toString();
        return pattern;
    }
}
