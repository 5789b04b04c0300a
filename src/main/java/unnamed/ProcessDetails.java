/*
 * Value object for one running process: its name, pid, importance and whether it is the default
 * process. equals compares all four fields. hashCode folds them together with the 1000003
 * multiplier and maps defaultProcess to 1231 or 1237, as Boolean.hashCode does.
 */
package unnamed;

public final class ProcessDetails extends ProcessDetailsBase {
    public final String processName;
    public final int pid;
    public final int importance;
    public final boolean defaultProcess;

    /**
     * No argument is checked; a null processName makes equals and hashCode throw
     * NullPointerException.
     */
    public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.defaultProcess = isDefaultProcess;
    }

    @Override
    public String toString() {
        return "ProcessDetails{processName=" + this.processName + ", pid=" + this.pid + ", importance=" + this.importance + ", defaultProcess=" + this.defaultProcess + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ProcessDetailsBase) {
            ProcessDetails other = (ProcessDetails) ((ProcessDetailsBase) obj);
            if (!this.processName.equals(other.processName) || this.pid != other.pid || this.importance != other.importance || this.defaultProcess != other.defaultProcess) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ((((((this.processName.hashCode() ^ 1000003) * 1000003) ^ this.pid) * 1000003) ^ this.importance) * 1000003) ^ (this.defaultProcess ? 1231 : 1237);
    }
}
