/*
 * Immutable value describing a point in file extraction: status, path, byte offset, remaining
 * bytes and previous chunk. equals compares all five fields. hashCode mixes the same five fields,
 * so equal checkpoints hash alike, and toString lists all five.
 */
package unnamed;

public final class SliceCheckpoint {
    public final int fileExtractionStatus;
    public final String filePath;
    public final long fileOffset;
    public final long remainingBytes;
    public final int previousChunk;

    public SliceCheckpoint(int fileExtractionStatus, String filePath, long fileOffset, long remainingBytes, int previousChunk) {
        this.fileExtractionStatus = fileExtractionStatus;
        this.filePath = filePath;
        this.fileOffset = fileOffset;
        this.remainingBytes = remainingBytes;
        this.previousChunk = previousChunk;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SliceCheckpoint)) {
            return false;
        }
        SliceCheckpoint checkpoint = (SliceCheckpoint) obj;
        // Paths are compared with equals, and a null path equals only another null path.
        return this.fileExtractionStatus == checkpoint.fileExtractionStatus && (this.filePath == null ? checkpoint.filePath == null : this.filePath.equals(checkpoint.filePath)) && this.fileOffset == checkpoint.fileOffset && this.remainingBytes == checkpoint.remainingBytes && this.previousChunk == checkpoint.previousChunk;
    }

    @Override
    public final int hashCode() {
        // The path hash and status are combined first, then offset, remaining bytes and previous
        // chunk are each XORed in with multiplications by 1000003 between steps. Overflow simply
        // wraps.
        int hashCode = this.filePath == null ? 0 : this.filePath.hashCode();
        long remaining = this.remainingBytes;
        // Longs are folded to int by XORing their high and low halves; an offset of 0x100000002
        // folds to 1 ^ 2 = 3.
        long offset = this.fileOffset;
        return ((((((hashCode ^ ((this.fileExtractionStatus ^ 1000003) * 1000003)) * 1000003) ^ ((int) (offset ^ (offset >>> 32)))) * 1000003) ^ ((int) (remaining ^ (remaining >>> 32)))) * 1000003) ^ this.previousChunk;
    }

    @Override
    public final String toString() {
        // previousChunk and the closing brace are passed to StringBuilders.appendTail to finish
        // the text.
        return StringBuilders.appendTail(new StringBuilder("SliceCheckpoint{fileExtractionStatus=").append(this.fileExtractionStatus).append(", filePath=")
                .append(this.filePath).append(", fileOffset=").append(this.fileOffset).append(", remainingBytes=").append(this.remainingBytes)
                .append(", previousChunk="), this.previousChunk, "}");
    }
}
