/*
 * Groups app, OS and device data into one immutable value with equality, hash and string form over
 * all three parts. None of the parts is null-checked, so all three must be non-null for equals and
 * hashCode to work.
 */
package unnamed;

public final class StaticSessionData
{
    public final AppDataInfo appData;
    public final DeviceDataInfo deviceData;
    public final OsDataInfo osData;
    
    public StaticSessionData(final AppDataInfo appData, final OsDataInfo osData, final DeviceDataInfo deviceData) {
        this.appData = appData;
        this.osData = osData;
        this.deviceData = deviceData;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StaticSessionData) {
            final StaticSessionData staticSessionData = (StaticSessionData)o;
            // Two objects are equal only when all three parts are equal, compared in the order
            // app, OS, device.
            if (this.appData.equals(staticSessionData.appData) && this.osData.equals(staticSessionData.osData) && this.deviceData.equals(staticSessionData.deviceData)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Computed as ((hash(app) ^ 1000003) × 1000003 ^ hash(os)) × 1000003 ^ hash(device), with
        // int overflow wrapping.
        return ((this.appData.hashCode() ^ 0xF4243) * 1000003 ^ this.osData.hashCode()) * 1000003 ^ this.deviceData.hashCode();
    }
    
    @Override
    public final String toString() {
        return "StaticSessionData{appData=" + this.appData + ", osData=" + this.osData + ", deviceData=" + this.deviceData + "}";
    }
}
