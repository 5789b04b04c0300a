/*
 * Immutable value object for one batched log request: timing, client details, an optional source
 * given by number or name, and the list of events. equals, hashCode and toString cover the same
 * fields plus ServiceTier.DEFAULT. That value is the same constant for every instance, so it never
 * tells two requests apart.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends LogRequestBase {
    public final long requestTimeMs;
    public final long requestUptimeMs;
    public final ClientDetails clientInfo;
    public final Integer logSource;
    public final String logSourceName;
    public final ArrayList logEvents;

    public LogRequest(long requestTimeMs, long requestUptimeMs, ClientDetails clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
        super();
        ServiceTier qosTier = ServiceTier.DEFAULT;
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LogRequestBase) {
            LogRequest other = (LogRequest) (LogRequestBase) obj;
            // clientInfo and logEvents are used without null checks, so both must be non-null.
            // logSource and logSourceName may be null, and a null one matches only another null.
            if (this.requestTimeMs != other.requestTimeMs || this.requestUptimeMs != other.requestUptimeMs || !this.clientInfo.equals(other.clientInfo)) {
                return false;
            }
            Integer source = this.logSource;
            if (source == null) {
                if (other.logSource != null) {
                    return false;
                }
            } else if (!source.equals(other.logSource)) {
                return false;
            }
            String logSourceName = this.logSourceName;
            return (logSourceName == null ? other.logSourceName == null : logSourceName.equals(other.logSourceName)) && this.logEvents.equals(other.logEvents) && ServiceTier.DEFAULT.equals(ServiceTier.DEFAULT);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long timeMs = this.requestTimeMs;
        long uptimeMs = this.requestUptimeMs;
        // Each field is folded in by XOR and then a multiply by 1000003, starting from the
        // requestTimeMs hash XOR 1000003. Longs become ints by XORing their high and low halves,
        // so 0x100000002 gives 3, and null optional fields contribute 0.
        int hashCode = (((((((((((((int) (timeMs ^ (timeMs >>> 32))) ^ 1000003) * 1000003) ^ ((int) ((uptimeMs >>> 32) ^ uptimeMs))) * 1000003) ^ this.clientInfo.hashCode()) * 1000003) ^ (this.logSource == null ? 0 : this.logSource.hashCode())) * 1000003) ^ (this.logSourceName == null ? 0 : this.logSourceName.hashCode())) * 1000003) ^ this.logEvents.hashCode()) * 1000003;
        return hashCode ^ ServiceTier.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        // The empty string and ServiceTier.DEFAULT are appended right after the events, with no
        // field label.
        return ((("LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents) + "") + ServiceTier.DEFAULT) + "}";
    }
}
