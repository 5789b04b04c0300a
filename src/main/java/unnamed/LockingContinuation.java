/*
 * Holds the working fields of a FileLockRunner.runLocked call: lock target, input stream, file
 * lock and a locked flag, with result and label. n stores the incoming value, sets label's top bit
 * and calls runLocked again with itself.
 */
package unnamed;

import java.io.FileInputStream;
import java.nio.channels.FileLock;

public final class LockingContinuation extends qo {
    public LockTarget target;
    public FileInputStream inputStream;
    public FileLock fileLock;
    public boolean locked;
    public final FileLockRunner owner;
    public Object result;
    public int label;

    public LockingContinuation(FileLockRunner owner, qo completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object n(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.owner.runLocked(null, this);
    }
}
