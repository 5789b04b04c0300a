/*
 * Holds one eclipse's contact times, full-moon time, type, umbral and penumbral magnitudes and
 * gamma. loadFrom and saveTo copy these fields to and from an Android Bundle under fixed keys, so
 * the values survive a saved instance state. Both methods use the same keys, so a Bundle written
 * by saveTo restores every field in loadFrom.
 */
package unnamed;

import android.os.Bundle;

public final class EclipseState {
    public double P1_T; //first contact penumbra
    public double U1_T; //first contact umbra
    public double U2_T; //second contact umbra
    public double MaxT; //maximum eclipse
    public double U3_T; //third contact umbra
    public double U4_T; //fourth contact umbra
    public double P4_T; //fourth contact penumbra
    public double FullMoonT; //full moon
    public int eclipseType;
    public double UmbralMag;
    public double gamma;
    public double PenumbralMag;

    public final void loadFrom(Bundle savedInstanceState) {
        // Bundle.getDouble returns 0.0 for an absent key, so a Bundle without these entries leaves
        // the times at zero rather than failing.
        this.P1_T = savedInstanceState.getDouble("P1_T");
        this.U1_T = savedInstanceState.getDouble("U1_T");
        this.U2_T = savedInstanceState.getDouble("U2_T");
        this.MaxT = savedInstanceState.getDouble("MaxT");
        this.U3_T = savedInstanceState.getDouble("U3_T");
        this.U4_T = savedInstanceState.getDouble("U4_T");
        this.P4_T = savedInstanceState.getDouble("P4_T");
        this.FullMoonT = savedInstanceState.getDouble("FullMoonT");
        // A missing "type" key gives position 0. A stored int outside the array from
        // AngleUtil2.values(4) throws ArrayIndexOutOfBoundsException.
        this.eclipseType = AngleUtil2.values(4)[savedInstanceState.getInt("type", 0)];
        this.UmbralMag = savedInstanceState.getDouble("UmbralMag");
        this.PenumbralMag = savedInstanceState.getDouble("PenumbralMag");
        // The key is "Gamma", capitalized unlike the field, and must match the key written in
        // saveTo.
        this.gamma = savedInstanceState.getDouble("Gamma");
    }

    public final void saveTo(Bundle savedInstanceState) {
        savedInstanceState.putDouble("P1_T", this.P1_T);
        savedInstanceState.putDouble("U1_T", this.U1_T);
        savedInstanceState.putDouble("U2_T", this.U2_T);
        savedInstanceState.putDouble("MaxT", this.MaxT);
        savedInstanceState.putDouble("U3_T", this.U3_T);
        savedInstanceState.putDouble("U4_T", this.U4_T);
        savedInstanceState.putDouble("P4_T", this.P4_T);
        savedInstanceState.putDouble("FullMoonT", this.FullMoonT);
        // Stores eclipseType as an int position that loadFrom maps back by indexing.
        savedInstanceState.putInt("type", AngleUtil2.ordinal(this.eclipseType));
        savedInstanceState.putDouble("UmbralMag", this.UmbralMag);
        savedInstanceState.putDouble("PenumbralMag", this.PenumbralMag);
        savedInstanceState.putDouble("Gamma", this.gamma);
    }
}
