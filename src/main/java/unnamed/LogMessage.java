/*
 * Log record holding one content string. Equality and hash depend only on that string, and
 * toString renders it as Log{content=...}.
 */
package unnamed;

public final class LogMessage extends LogRecord {
    public final String content;

    public LogMessage(String str) {
        this.content = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LogRecord) {
            return this.content.equals(((LogMessage) ((LogRecord) obj)).content);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The constant is mixed in so the hash differs from the raw string hash.
        return this.content.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return AngleUtil2.appendField(new StringBuilder("Log{content="), this.content, "}");
    }
}
