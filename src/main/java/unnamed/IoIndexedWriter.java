/*
 * Callback that writes to a DataSink with an int argument and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface IoIndexedWriter {
    void write(DataSink out, int n) throws IOException;
}
