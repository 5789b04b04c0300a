/*
 * Keeps two windows within limits: midPan and midTilt are the low and high ends of a window in
 * [minTilt, maxTilt], and tiltUp and tilt are the low and high ends of a window in [minPan, 90].
 * Each window can be shifted by a fraction of its full span or zoomed about its center, and the
 * clamp methods pull both ends back inside the limits after every change.
 */
package unnamed;

public final class OrbitController {
    public float maxTilt;
    public float midPan;
    public float midTilt;
    public float minPan;
    public float minTilt;
    public float tilt;
    public float tiltUp;

    public OrbitController(float horizontalMin, float horizontalMax, float verticalMin) {
        this.tilt = 90.0f;
        this.tiltUp = verticalMin;
        this.midPan = horizontalMin;
        this.midTilt = horizontalMax;
        this.minPan = verticalMin;
        this.minTilt = horizontalMin;
        this.maxTilt = horizontalMax;
    }

    // Keeps midPan and midTilt inside [minTilt, maxTilt]
    public final void clampPan() {
        float max = this.maxTilt;
        if (this.midTilt > max) {
            this.midTilt = max;
        }
        float min = this.minTilt;
        if (this.midTilt < min) {
            this.midTilt = min;
        }
        if (this.midPan < min) {
            this.midPan = min;
        }
        if (this.midPan > max) {
            this.midPan = max;
        }
    }

    // Keeps tilt and tiltUp inside [minPan, 90]
    public final void clampTilt() {
        if (this.tilt > 90.0f) {
            this.tilt = 90.0f;
        }
        float min = this.minPan;
        if (this.tilt < min) {
            this.tilt = min;
        }
        if (this.tiltUp < min) {
            this.tiltUp = min;
        }
        if (this.tiltUp > 90.0f) {
            this.tiltUp = 90.0f;
        }
    }

    public final void panBy(float fraction) {
        float max = this.maxTilt;
        float min = this.minTilt;
        // The shift is a fraction of the full span: with limits 0 and 360 and a fraction of 0.1,
        // both ends move by 36. The whole shift is skipped if the high end would pass maxTilt or
        // the low end would fall below minTilt, so the window keeps its width.
        float delta = (max - min) * fraction;
        float newMidTilt = this.midTilt + delta;
        if (!(newMidTilt > max)) {
            float newMidPan = this.midPan + delta;
            if (!(newMidPan < min)) {
                this.midTilt = newMidTilt;
                this.midPan = newMidPan;
                clampPan();
            }
        }
    }

    public final void tiltBy(float fraction) {
        float min = this.minPan;
        // Follows the same rule as panBy over [minPan, 90]. With minPan 0 and a fraction of 0.5,
        // both ends move by 45 unless either end would leave the range.
        float delta = (90.0f - min) * fraction;
        float newTilt = this.tilt + delta;
        if (!(newTilt > 90.0f)) {
            float newTiltUp = this.tiltUp + delta;
            if (!(newTiltUp < min)) {
                this.tilt = newTilt;
                this.tiltUp = newTiltUp;
                clampTilt();
            }
        }
    }

    public final void reset() {
        this.tilt = 90.0f;
        this.tiltUp = this.minPan;
        this.midPan = this.minTilt;
        this.midTilt = this.maxTilt;
    }

    public final void zoomPan(float factor) {
        float high = this.midTilt;
        float center = high - ((high - this.midPan) / 2.0f);
        // The new width is the full span divided by factor, centered on the current midpoint.
        // Example: limits 0 and 360, a window from 100 to 200 and a factor of 4 give a window from
        // 105 to 195. clampPan can then trim either end.
        float half = (this.maxTilt - this.minTilt) / factor / 2.0f;
        this.midPan = center - half;
        this.midTilt = center + half;
        clampPan();
    }

    public final void zoomTilt(float factor) {
        float high = this.tilt;
        float center = high - ((high - this.tiltUp) / 2.0f);
        float half = (90.0f - this.minPan) / factor / 2.0f;
        this.tilt = center + half;
        this.tiltUp = center - half;
        clampTilt();
    }
}
