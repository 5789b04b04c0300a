/*
 * Captures a set of angles and a camera position at construction. When run, it writes them as
 * float values into the renderer held by the given MoonGlFragment. It then requests a new frame
 * from that fragment's GL view.
 */
package unnamed;

public final class RotationUpdater implements Runnable {

        public final MoonGlFragment renderer;
        public final double bLbALisValue;
        public final double lLbAVisValue;
        public final double stellarHeight;
        public final double altAzHeight;
        public final CameraPosition lunarView;

    public RotationUpdater(
            final MoonGlFragment rendererReference,
            final double bLbALisValue,
            final double lLbAVisValue,
            final double stellarHeight,
            final double altAzHeight,
            final CameraPosition lunarView) {
        this.renderer = rendererReference;
        this.bLbALisValue = bLbALisValue;
        this.lLbAVisValue = lLbAVisValue;
        this.stellarHeight = stellarHeight;
        this.altAzHeight = altAzHeight;
        this.lunarView = lunarView;
    }

    @Override
    public void run() {
        // The first value is a fraction of a full turn; the other angles are in degrees
        // and are converted to radians for the renderer.
        renderer.renderer.lAValue = (float) (bLbALisValue * 2.0 * Math.PI + Math.PI);

        renderer.renderer.axValue = (float) (lLbAVisValue * 0.017453292519943295);

        float theSunAz = (float) stellarHeight;
        // The reference heading is 90 up to 180 and 270 above it: 120 gives (90-120) = -30
        // degrees, and 200 gives (270-200) = 70 degrees, each then in radians.
        float cloudsWindHeading_top = 270f;
        if (theSunAz <= 180f)
            cloudsWindHeading_top = 90f;

        renderer.renderer.lmAValue = (float) ((cloudsWindHeading_top - theSunAz) * 0.017453292519943295);

        // The height is negated before conversion, so 30 degrees becomes about -0.524 radians.
        renderer.renderer.pAValue = (float) (-altAzHeight * 0.017453292519943295);

        renderer.renderer.bLbAValue = (float) lunarView.angleX;
        renderer.renderer.lLbAValue = (float) lunarView.angleY;

        // Called last so the next frame sees every field already written.
        renderer.glView.requestRender();

    }
}
