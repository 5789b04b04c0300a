/*
 * Value object for a signal that holds a name, a code string and a long address, with equality,
 * hashing and a text form over all three.
 */
package unnamed;

public final class SignalInfo extends SignalBase {
    public final String name;
    public final String code;
    public final long address;

    public SignalInfo(String name, String info, long offset) {
        this.name = name;
        this.code = info;
        this.address = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return (true);
        }
        // Any SignalBase is cast to SignalInfo, and equality then needs name, code and address all
        // to match.
        if (o instanceof SignalBase) {
            SignalInfo signal = (SignalInfo) ((SignalBase) o);
            String name = signal.name;
            if (this.name.equals(name) && this.code.equals(signal.code) && this.address == signal.address) {
                return (true);
            }
        }
        return (false);
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= (1000003);
        h ^= this.code.hashCode();
        h *= (1000003);
        // Folds the 64-bit address into 32 bits by XORing its high and low halves. Example:
        // address 0x100000002 has high half 1 and low half 2, giving 3.
        h ^= (int) ((this.address >>> 32) ^ this.address);
        return (h);
    }

    @Override
    public String toString() {
        return "Signal{" + "name=" + this.name + ", code=" + this.code + ", address=" + this.address + "}";
    }
}
