package unnamed;

import android.os.Bundle;

/**
 * Plain holder for eclipse circumstances, global and local, copied in and out of a Bundle one
 * field at a time.
 */
public final class EclipseSettings {

    //region for configuration of Eclipse
    public double globalP1T;
    public double globalP2T;
    public double globalMaxT;
    public double globalP3T;
    public double globalP4T;
    public int globalType;
    public double globalMag;
    public double globalGamma;
    public double globalObsc;
    public double localP1T;
    public double localP2T;
    public double localMaxT;
    public double localP3T;
    public double localP4T;
    public int localType;
    public double localMag;
    public double localObsc;
    public double newMoonT;
    //endregion

    // The same local circumstances under the names the rise/set panel reads (BodyRiseSetCalc,
    // MoonInfoPanel); MoonCalculator.computeRiseSet fills them with the local* values. type and
    // time are localType and localMaxT. The path and greatest-eclipse fields (maxLatitude,
    // maxLongitude, gamma, pathWidth) belong to the global search and stay 0 here.
    public int type;
    public double time;
    public double partialBegin;
    public double partialEnd;
    public double centralBegin;
    public double centralEnd;
    public double maxLatitude;
    public double maxLongitude;
    public double magnitude;
    public double gamma;
    public double duration;
    public double pathWidth;
    public double sunAltitude;
    public double sunAzimuth;
    public double localBegin;
    public double localEnd;
    public double localMagnitude;

    public final void readFrom(Bundle b) {
        // A missing double key reads as 0.0. Types are stored as an index into
        // AngleUtil2.values(6), and an index outside that array throws.
        globalP1T = b.getDouble("P1_T_Global");
        globalP2T = b.getDouble("P2_T_Global");
        globalMaxT = b.getDouble("MaxT_Global");
        globalP3T = b.getDouble("P3_T_Global");
        globalP4T = b.getDouble("P4_T_Global");
        globalType = AngleUtil2.values(6)[b.getInt("typeGlobal", 0)];
        globalMag = b.getDouble("Mag_Global");
        globalGamma = b.getDouble("Gamma_Global");
        globalObsc = b.getDouble("Obsc_Global");
        localP1T = b.getDouble("P1_T_Local");
        localP2T = b.getDouble("P2_T_Local");
        localMaxT = b.getDouble("MaxT_Local");
        localP3T = b.getDouble("P3_T_Local");
        localP4T = b.getDouble("P4_T_Local");
        localType = AngleUtil2.values(6)[b.getInt("typeLocal", 0)];
        localMag = b.getDouble("Mag_Local");
        localObsc = b.getDouble("Obsc_Local");
        newMoonT = b.getDouble("NewMoonT");
    }

    /**
     * Keys must match readFrom exactly. Types go through AngleUtil2.ordinal so that readFrom's
     * lookup returns the same values.
     */
    public final void writeTo(Bundle b) {
        b.putDouble("P1_T_Global", globalP1T);
        b.putDouble("P2_T_Global", globalP2T);
        b.putDouble("MaxT_Global", globalMaxT);
        b.putDouble("P3_T_Global", globalP3T);
        b.putDouble("P4_T_Global", globalP4T);
        b.putDouble("Mag_Global", globalMag);
        b.putDouble("Gamma_Global", globalGamma);
        b.putDouble("Obsc_Global", globalObsc);
        b.putInt("typeGlobal", AngleUtil2.ordinal(globalType));
        b.putDouble("P1_T_Local", localP1T);
        b.putDouble("P2_T_Local", localP2T);
        b.putDouble("MaxT_Local", localMaxT);
        b.putDouble("P3_T_Local", localP3T);
        b.putDouble("P4_T_Local", localP4T);
        b.putDouble("Mag_Local", localMag);
        b.putDouble("Obsc_Local", localObsc);
        b.putInt("typeLocal", AngleUtil2.ordinal(localType));
        b.putDouble("NewMoonT", newMoonT);
    }
}
