/*
 * Holds a named file's bytes, with value equality over both the name and the byte contents.
 */
package unnamed;

import java.util.Arrays;

public final class FileData extends ReportFile {
    public final byte[] contents;
    public final String filename;

    public FileData(String filename, byte[] contents) {
        this.filename = filename;
        this.contents = contents;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReportFile) {
            ReportFile other = (ReportFile) obj;
            // Contents are compared element by element, so two distinct arrays with equal bytes
            // count as equal.
            if (this.filename.equals(((FileData) other).filename) && Arrays.equals(this.contents, other instanceof FileData ? ((FileData) other).contents : ((FileData) other).contents)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields with the multiplier 1000003; it uses Arrays.hashCode so that equal
        // byte contents hash alike, matching equals.
        return ((this.filename.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.contents);
    }

    @Override
    public final String toString() {
        // Prints every byte, so large contents make long strings.
        return "File{filename=" + this.filename + ", contents=" + Arrays.toString(this.contents) + "}";
    }
}
