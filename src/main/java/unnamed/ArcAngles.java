package unnamed;

/** Start angle and signed sweep, in degrees, of the filled arc of DialDrawable2 (drawArc's angles). */
public class ArcAngles {
    public float start;
    public float sweep;

    public ArcAngles(int unused) {
    }
}
