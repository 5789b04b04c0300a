/*
 * Eases OrbitsFragment back to its resting view by one small step per run. Each run moves the
 * scale bar toward toProgress, turns the render rotation back, and recentres the translation while
 * shifting the sky sphere by the opposite amount. While any of these steps changed something, the
 * runnable reposts itself to the handler after 10 ms. On the first run where nothing moved, it
 * places a marker from position, scaled by the fragment's timeScale and the plutoElements orbit.
 */
package unnamed;

import android.os.Handler;

public final class SkyMotionRunnable
        implements Runnable {
    public final int fromProgress;
    public final Handler handler;
    public final int mode;
    public final Vector33 position;
    public final int toProgress;
    public final OrbitsFragment host;

    public SkyMotionRunnable(OrbitsFragment host, int fromProgress, int toProgress, Handler handler, int mode, Vector33 position) {
        this.host = host;
        this.fromProgress = fromProgress;
        this.toProgress = toProgress;
        this.handler = handler;
        this.mode = mode;
        this.position = position;
    }

    @Override
    public final void run() {
        boolean progressed;
        OrbitsFragment fragment = this.host;
        int previous = fragment.scaleBar.getProgress();
        int from = this.fromProgress;
        int to = this.toProgress;
        // step the scale bar toward the target value
        if (from < to) {
            // The bar moves 5 per run and is clamped at the target: going from 10 to 30 with the
            // bar at 22 sets 27; on the next run 27+5 exceeds 30, so it sets 30 and this part is
            // finished.
            if (previous >= to) {
                fragment.scaleBar.setProgress(to);
                progressed = false;
            } else if (previous + 5 > to) {
                fragment.scaleBar.setProgress(to);
                progressed = false;
            } else {
                fragment.scaleBar.setProgress(previous + 5);
                progressed = true;
            }
        } else if (from > to) {
            // Mirror of the upward case: the bar steps down by 5 and is clamped at toProgress.
            if (previous <= to) {
                fragment.scaleBar.setProgress(to);
                progressed = false;
            } else if (previous - 5 < to) {
                fragment.scaleBar.setProgress(to);
                progressed = false;
            } else {
                fragment.scaleBar.setProgress(previous - 5);
                progressed = true;
            }
        } else {
            // When fromProgress equals toProgress the bar is left untouched.
            progressed = false;
        }
        // rotate the scene back toward its initial orientation
        if ((int) fragment.orbitScene.getRender().rotationY > 0) {
            fragment.orbitScene.requestRender();
            if ((int) fragment.orbitScene.getRender().rotationY < 180) {
                fragment.orbitScene.getRender().rotateBy(0.0, -0.8f);
            } else {
                fragment.orbitScene.getRender().rotateBy(0.0, 0.8f);
            }
            fragment.orbitScene.updateMarkerLabels();
            fragment.orbitScene.updateTrackLabels();
            progressed = true;
        }
        if ((int) fragment.orbitScene.getRender().rotationX > 0) {
            fragment.orbitScene.requestRender();
            if ((int) fragment.orbitScene.getRender().rotationX < 180) {
                fragment.orbitScene.getRender().rotateBy(-0.8f, 0.0);
            } else {
                fragment.orbitScene.getRender().rotateBy(0.8f, 0.0);
            }
            fragment.orbitScene.updateMarkerLabels();
            fragment.orbitScene.updateTrackLabels();
            progressed = true;
        }
        // move the shifted view back to the center
        if (Math.abs((int) (fragment.orbitScene.getRender().translateX * 20.0f)) > 0) {
            fragment.orbitScene.requestRender();
            if ((int) (fragment.orbitScene.getRender().translateX * 20.0f) > 0) {
                fragment.orbitScene.getRender().translateX += -0.05f;
                fragment.orbitScene.updateMarkerLabels();
                fragment.orbitScene.updateTrackLabels();
                fragment.orbitScene.getSkySphere().posX += 0.05f;
            } else {
                fragment.orbitScene.getRender().translateX += 0.05f;
                fragment.orbitScene.updateMarkerLabels();
                fragment.orbitScene.updateTrackLabels();
                fragment.orbitScene.getSkySphere().posX -= 0.05f;
            }
            progressed = true;
        }
        if (Math.abs((int) (fragment.orbitScene.getRender().translateY * 20.0f)) > 0) {
            fragment.orbitScene.requestRender();
            if ((int) (fragment.orbitScene.getRender().translateY * 20.0f) > 0) {
                fragment.orbitScene.getRender().translateY += -0.05f;
                fragment.orbitScene.updateMarkerLabels();
                fragment.orbitScene.updateTrackLabels();
                fragment.orbitScene.getSkySphere().posY += 0.05f;
            } else {
                fragment.orbitScene.getRender().translateY += 0.05f;
                fragment.orbitScene.updateMarkerLabels();
                fragment.orbitScene.updateTrackLabels();
                fragment.orbitScene.getSkySphere().posY -= 0.05f;
            }
            progressed = true;
        }
        // While anything still moves, the runnable reposts itself every 10 ms; the marker is
        // placed only once, after every part has settled.
        if (progressed) {
            this.handler.postDelayed(this, 10);
        } else {
            double pixPerAU = fragment.timeScale;
            Vector33 position = this.position;
            int mode = this.mode;
            if (mode == 0) {
                Vector3 orbit = fragment.plutoElements;
                Vector33 mercuryState = fragment.earthHelio;
                // Both radii are multiplied by timeScale and divided by a(1+e) of plutoElements.
                // The position radius is also multiplied by 85 and divided by 149597870.0.
                double mercuryR = pixPerAU / ((1 + orbit.eccentricity) * orbit.semiMajorAxis) * mercuryState.radius;
                double moonR = pixPerAU / ((1 + orbit.eccentricity) * orbit.semiMajorAxis) * 85 * position.radius / 149597870.0;
                Vector33 moonPosition = new Vector33();
                // The scaled radii go onto fresh Vector33 instances, leaving position and
                // earthHelio unchanged here.
                moonPosition.copyFrom(position);
                moonPosition.radius = moonR;
                moonPosition.computeCartesian();
                Vector33 mercuryPosition = new Vector33();
                mercuryPosition.copyFrom(mercuryState);
                mercuryPosition.radius = mercuryR;
                mercuryPosition.computeCartesian();
                fragment.orbitScene.moveMarker(moonPosition, 0, mercuryPosition);
            } else {
                Vector3 orbit = fragment.plutoElements;
                // Other modes use the same timeScale / (a(1+e)) scale without the extra factor:
                // timeScale 100, a=40 and e=0.25 give a divisor of 50, so a radius of 10 becomes
                // 20. These modes pass a zero vector as the third argument.
                double scaledRadius = pixPerAU * position.radius / (orbit.semiMajorAxis * (orbit.eccentricity + 1));
                Vector33 scaled = new Vector33();
                scaled.copyFrom(position);
                scaled.radius = scaledRadius;
                scaled.computeCartesian();
                fragment.orbitScene.moveMarker(scaled, mode, new Vector33(0.0, 0.0, 0.0));
            }
        }
    }
}
