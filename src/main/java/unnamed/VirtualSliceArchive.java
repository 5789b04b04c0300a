/*
 * Treats several slice archive files as one contiguous byte range by mapping each file's start
 * offset to that file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public final class VirtualSliceArchive extends SliceArchiveSource {
  /*
   * Start offsets of the slice archive files within the virtual archive, mapped to the files.
   */
  public final TreeMap<Long, File> fileOffsets = new TreeMap();

  public VirtualSliceArchive(File file, File otherFile) throws IOException {
    ArrayList<File> files = SliceArchiveFiles.collect(file, otherFile);

    if (files.isEmpty()) {
      throw new SessionNotFoundException(String.format("Virtualized slice archive empty for %s, %s", file, otherFile));
    } else {
      // Offsets are cumulative file lengths: files of 100 and 50 bytes get keys 0 and 100.
      long offset = 0L;

      for (File part : files) {
        this.fileOffsets.put(offset, part);
        offset += part.length();
      }

    }
  }

  public final long getTotalSize() {
    Map.Entry<Long, File> lastEntry = this.fileOffsets.lastEntry();

    // Last start offset plus last file length: 100 + 50 = 150 in that example.
    return (Long) lastEntry.getKey() + lastEntry.getValue().length();
  }

  @Override
  public final void close() {
  }

  /**
   * key must be the start offset of the file that contains position; the stream is skipped by
   * position - key bytes, and a short skip closes it and throws.
   */
  public final FileInputStream openStreamAt(long position, Long key) throws IOException {
    FileInputStream stream = new FileInputStream(this.fileOffsets.get(key));
    if (stream.skip(position - key) != position - key) {
      stream.close();
      String keyText = String.valueOf(key);
      throw new SessionNotFoundException((new StringBuilder(keyText.length() + 86)).append("Virtualized slice archive corrupt, could not skip in file with key ").append(keyText).toString());
    } else {
      return stream;
    }
  }
}
