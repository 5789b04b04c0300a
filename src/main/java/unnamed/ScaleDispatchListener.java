/*
 * Turns pinch gestures from a ScaleGestureDetector into zoom changes on one of several screens.
 * The screen is chosen by the integer mode and the target object given at construction. onScale
 * reads the detector's spans or scale factor, updates zoom values held by the target, pushes them
 * into the target's diagram, range or renderer, and requests a redraw. onScaleBegin and onScaleEnd
 * bracket the gesture: they set the target's touch state to 3 and back to 1, or raise and clear a
 * GL view's animating flag. The target is cast on every callback, so mode and target must agree
 * for the listener's whole life.
 */
package unnamed;

import android.view.ScaleGestureDetector;
import android.widget.ProgressBar;

import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.glEngine2.Moon3dGLSurfaceView;

/**
 * Shared pinch-zoom listener; {@code mode} selects which kind of view or screen {@code target} is.
 */
public final class ScaleDispatchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

  /**
   * Modes 1 to 7 each select one target type, 0 means any ScalableGLSurfaceView, and 4 a
   * SceneView. In onScale any unmatched value, including 8, reaches the PlanetRiseSetAzActivity
   * branch, but onScaleBegin and onScaleEnd handle that screen only under 8.
   */
  public final int mode;

  /**
   * Must have the class that the mode's branch casts to, or the first callback throws
   * ClassCastException. Mode 3 needs a Moon3dGLSurfaceView, which is then used through the
   * ScalableGLSurfaceView type.
   */
  public final Object target;

  /**
   * The part of a progress step that has not been applied yet, used only by mode 4. Nothing in
   * this class resets it between gestures, so a leftover 0.4 from one pinch counts toward the
   * next.
   */
  private float pendingProgress;

  public ScaleDispatchListener(int mode, Object target) {
    super();
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector) {
    switch (mode) {
      case 4: {
        // Mode 4 changes the owning fragment's scale bar rather than the scene view itself, so the
        // zoom follows whatever listens to that bar.
        OrbitsFragment owner = ((SceneView) target).owner;
        float scaleFactor = detector.getScaleFactor();
        ProgressBar scaleBar = owner.scaleBar;
        // The factor becomes a progress delta that is truncated toward zero, and the fractional
        // remainder is carried into the next event. For example, 1.034 gives +3 and keeps 0.4.
        // ProgressBar clamps the result to its own range.
        pendingProgress += (scaleFactor - 1.0f) * 100.0f;
        int step = (int) pendingProgress;
        pendingProgress -= step;
        scaleBar.setProgress(scaleBar.getProgress() + step);
        return true;
      }
      case 7: {
        // Per-axis ratios of this event's finger span to the previous one; only the ratio for the
        // chosen axis is applied.
        float factorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        float factorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        float spanDiffX = detector.getCurrentSpan() - detector.getPreviousSpanX();
        float spanDiffY = detector.getCurrentSpan() - detector.getPreviousSpanY();
        PlanetDistActivity activity = (PlanetDistActivity) target;
        // Both differences subtract from the same current span, so this test is true exactly when
        // the previous horizontal span was smaller than the vertical one. For example, previous X
        // 100, previous Y 300 and current 330 give 230 against 30, so the vertical axis is zoomed.
        if (spanDiffX > spanDiffY) {
          // The compound assignment is overwritten at once by the clamped result, so the stored
          // zoom stays within 1 to 5. For example, 4.8 times 1.1 gives 5.28, which is stored as
          // 5.0.
          activity.scaleY = Math.max(1.0f, Math.min(activity.scaleY *= factorY, 5.0f));
        }
        else {
          activity.scaleX = Math.max(1.0f, Math.min(activity.scaleX *= factorX, 5.0f));
        }
        // Both axes are pushed on every event, so the axis that was not zoomed is re-sent with its
        // unchanged value.
        activity.diagram.zoomState.setZoomX(activity.scaleX);
        activity.diagram.zoomState.setZoomY(activity.scaleY);
        PaintUtil.redraw(activity.diagramView, activity.diagram);
        // Writes the same value that onScaleBegin set, again on each scale event.
        activity.touchMode = 3;
        return true;
      }
      // Same axis choice and 1 to 5 clamp as mode 7, but the zoom state sits on diagramView and
      // the picture is drawn into diagramImage.
      case 6: {
        float factorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        float factorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        float spanDiffX = detector.getCurrentSpan() - detector.getPreviousSpanX();
        float spanDiffY = detector.getCurrentSpan() - detector.getPreviousSpanY();
        PlanetDiamActivity activity = (PlanetDiamActivity) target;
        if (spanDiffX > spanDiffY) {
          activity.scaleY = Math.max(1.0f, Math.min(activity.scaleY *= factorY, 5.0f));
        }
        else {
          activity.scaleX = Math.max(1.0f, Math.min(activity.scaleX *= factorX, 5.0f));
        }
        activity.diagramView.zoomState.setZoomX(activity.scaleX);
        activity.diagramView.zoomState.setZoomY(activity.scaleY);
        PaintUtil.redraw(activity.diagramImage, activity.diagramView);
        activity.touchMode = 3;
        return true;
      }
      case 5: {
        float factorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        float factorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        float spanDiffX = detector.getCurrentSpan() - detector.getPreviousSpanX();
        float spanDiffY = detector.getCurrentSpan() - detector.getPreviousSpanY();
        PlanetAltitudeActivity activity = (PlanetAltitudeActivity) target;
        if (spanDiffX > spanDiffY) {
          activity.zoomY = Math.max(1.0f, Math.min(activity.zoomY *= factorY, 5.0f));
        }
        else {
          activity.zoomX = Math.max(1.0f, Math.min(activity.zoomX *= factorX, 5.0f));
        }
        // dayMode picks whether dayRange or yearRange receives the zoom; the other range is left
        // unchanged by this event.
        AltitudeDiagram chart = activity.diagram;
        float zoomX = activity.zoomX;
        if (!chart.dayMode) {
          chart.yearRange.setZoomX(zoomX);
        }
        else {
          chart.dayRange.setZoomX(zoomX);
        }
        AltitudeDiagram chart2 = activity.diagram;
        float zoomY = activity.zoomY;
        if (!chart2.dayMode) {
          chart2.yearRange.setZoomY(zoomY);
        }
        else {
          chart2.dayRange.setZoomY(zoomY);
        }
        PaintUtil.redraw(activity.pathImage, activity.diagram);
        activity.touchState = 3;
        return true;
      }
      case 3: {
        // Unlike mode 0, nothing is zoomed until the renderer reports ready, and the event is
        // still reported as handled.
        ScalableGLSurfaceView view = (Moon3dGLSurfaceView) target;
        GlGlobeRenderer renderer = view.renderer;
        if (renderer.ready) {
          float zoom = renderer.zoom;
          // The requested zoom is proportional, so factor 1.2 on zoom 2.0 asks for 2.4. A
          // spreading pinch goes through trySetScaleMax, and a closing or still one, with a factor
          // of exactly 1.0, goes through trySetScaleMin.
          float newZoom = detector.getScaleFactor() * zoom;
          if (detector.getScaleFactor() > 1.0f) {
            view.trySetScaleMax(newZoom);
          }
          else {
            view.trySetScaleMin(newZoom);
          }
        }
        return true;
      }
      // Same steps as mode 7, using the zoomX, zoomY and touchState fields of DayLengthActivity.
      case 1: {
        float factorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        float factorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        float spanDiffX = detector.getCurrentSpan() - detector.getPreviousSpanX();
        float spanDiffY = detector.getCurrentSpan() - detector.getPreviousSpanY();
        DayLengthActivity activity = (DayLengthActivity) target;
        if (spanDiffX > spanDiffY) {
          activity.zoomY = Math.max(1.0f, Math.min(activity.zoomY *= factorY, 5.0f));
        }
        else {
          activity.zoomX = Math.max(1.0f, Math.min(activity.zoomX *= factorX, 5.0f));
        }
        activity.diagram.zoomState.setZoomX(activity.zoomX);
        activity.diagram.zoomState.setZoomY(activity.zoomY);
        PaintUtil.redraw(activity.diagramView, activity.diagram);
        activity.touchState = 3;
        return true;
      }
      case 2: {
        float factorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        float factorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        float spanDiffX = detector.getCurrentSpan() - detector.getPreviousSpanX();
        float spanDiffY = detector.getCurrentSpan() - detector.getPreviousSpanY();
        Sky2dFragment fragment = (Sky2dFragment) target;
        if (spanDiffX > spanDiffY) {
          fragment.scaleY = Math.max(1.0f, Math.min(fragment.scaleY *= factorY, 5.0f));
        }
        else {
          fragment.scaleX = Math.max(1.0f, Math.min(fragment.scaleX *= factorX, 5.0f));
        }
        // After the same axis choice and clamp, the horizontal zoom is passed to zoomPan and the
        // vertical one to zoomTilt on the sky view's angle range.
        fragment.skyV.angleRange.zoomPan(fragment.scaleX);
        fragment.skyV.angleRange.zoomTilt(fragment.scaleY);
        PaintUtil.redraw(fragment.ivSky2d, fragment.skyV);
        fragment.touchMode = 3;
        return true;
      }
      case 0: {
        // Zooms without the readiness check that mode 3 applies.
        ScalableGLSurfaceView view = (ScalableGLSurfaceView) target;
        float zoom = view.renderer.zoom;
        float newZoom = detector.getScaleFactor() * zoom;
        if (detector.getScaleFactor() > 1.0f) {
          view.trySetScaleMax(newZoom);
        }
        else {
          view.trySetScaleMin(newZoom);
        }
        return true;
      }
      default: {
        float factorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        float factorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        float spanDiffX = detector.getCurrentSpan() - detector.getPreviousSpanX();
        float spanDiffY = detector.getCurrentSpan() - detector.getPreviousSpanY();
        // Reached by mode 8 and by any mode value without its own case.
        PlanetRiseSetAzActivity activity = (PlanetRiseSetAzActivity) target;
        int diagramMode = activity.diagramMode;
        boolean mirrored = activity.isRiseMode;
        // diagramMode 1 selects the rise pair of diagrams and any other value the set pair.
        // isRiseMode then picks the First diagram, drawn into riseImage, or the Second, drawn into
        // setImage.
        if (diagramMode == 1) {
          if (mirrored) {
            PlanetDiagram path = activity.diagramRiseFirst;
            // Zoom is read from the diagram and stored back on it, so each of the four diagrams
            // keeps its own zoom. The other modes keep zoom on the screen object instead.
            float scaleX = path.zoomX;
            float scaleY = path.zoomY;
            if (spanDiffX > spanDiffY) {
              scaleY = Math.max(1.0f, Math.min(scaleY * factorY, 5.0f));
            }
            else {
              scaleX = Math.max(1.0f, Math.min(scaleX * factorX, 5.0f));
            }
            PlanetDiagram path2 = activity.diagramRiseFirst;
            // The value goes to setZoomX and is also written to the public field, because the next
            // event reads its starting zoom from that field.
            path2.setZoomX(scaleX);
            path2.zoomX = scaleX;
            PlanetDiagram path3 = activity.diagramRiseFirst;
            path3.setZoomY(scaleY);
            path3.zoomY = scaleY;
            PaintUtil.redraw(activity.riseImage, activity.diagramRiseFirst);
          }
          else {
            PlanetDiagram path = activity.diagramRiseSecond;
            float scaleX = path.zoomX;
            float scaleY = path.zoomY;
            if (spanDiffX > spanDiffY) {
              scaleY = Math.max(1.0f, Math.min(scaleY * factorY, 5.0f));
            }
            else {
              scaleX = Math.max(1.0f, Math.min(scaleX * factorX, 5.0f));
            }
            PlanetDiagram path2 = activity.diagramRiseSecond;
            path2.setZoomX(scaleX);
            path2.zoomX = scaleX;
            PlanetDiagram path3 = activity.diagramRiseSecond;
            path3.setZoomY(scaleY);
            path3.zoomY = scaleY;
            PaintUtil.redraw(activity.setImage, activity.diagramRiseSecond);
          }
        }
        else {
          if (mirrored) {
            PlanetDiagram path = activity.diagramSetFirst;
            float scaleY = path.zoomY;
            float scaleX = path.zoomX;
            if (spanDiffX > spanDiffY) {
              scaleY = Math.max(1.0f, Math.min(scaleY * factorY, 5.0f));
            }
            else {
              scaleX = Math.max(1.0f, Math.min(scaleX * factorX, 5.0f));
            }
            PlanetDiagram path2 = activity.diagramSetFirst;
            path2.setZoomX(scaleX);
            path2.zoomX = scaleX;
            PlanetDiagram path3 = activity.diagramSetFirst;
            path3.setZoomY(scaleY);
            path3.zoomY = scaleY;
            PaintUtil.redraw(activity.riseImage, activity.diagramSetFirst);
          }
          else {
            PlanetDiagram path = activity.diagramSetSecond;
            float scaleY = path.zoomY;
            float scaleX = path.zoomX;
            if (spanDiffX > spanDiffY) {
              scaleY = Math.max(1.0f, Math.min(scaleY * factorY, 5.0f));
            }
            else {
              scaleX = Math.max(1.0f, Math.min(scaleX * factorX, 5.0f));
            }
            PlanetDiagram path2 = activity.diagramSetSecond;
            path2.setZoomX(scaleX);
            path2.zoomX = scaleX;
            PlanetDiagram path3 = activity.diagramSetSecond;
            path3.setZoomY(scaleY);
            path3.zoomY = scaleY;
            PaintUtil.redraw(activity.setImage, activity.diagramSetSecond);
          }
        }
        // Set after whichever diagram was zoomed, matching the value from onScaleBegin.
        activity.touchState = 3;
        return true;
      }
    }
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    // Every branch returns the default from SimpleOnScaleGestureListener, which is true, so the
    // detector goes on to deliver onScale events. Mode 4 has no branch and changes nothing here.
    switch (mode) {
      case 8: {
        ((PlanetRiseSetAzActivity) target).touchState = 3;
        return super.onScaleBegin(detector);
      }
      case 7: {
        ((PlanetDistActivity) target).touchMode = 3;
        return super.onScaleBegin(detector);
      }
      case 6: {
        ((PlanetDiamActivity) target).touchMode = 3;
        return super.onScaleBegin(detector);
      }
      case 5: {
        ((PlanetAltitudeActivity) target).touchState = 3;
        return super.onScaleBegin(detector);
      }
      case 3: {
        // animating is raised only when the renderer is ready, the same condition under which
        // onScale zooms in mode 3.
        ScalableGLSurfaceView view = (Moon3dGLSurfaceView) target;
        if (view.renderer.ready) {
          view.animating = true;
        }
        return super.onScaleBegin(detector);
      }
      case 2: {
        ((Sky2dFragment) target).touchMode = 3;
        return super.onScaleBegin(detector);
      }
      case 1: {
        ((DayLengthActivity) target).touchState = 3;
        return super.onScaleBegin(detector);
      }
      case 0: {
        ((ScalableGLSurfaceView) target).animating = true;
        return super.onScaleBegin(detector);
      }
    }
    return super.onScaleBegin(detector);
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    // Diagram screens go back to touch state 1 when the fingers lift. Mode 4 again has no branch
    // and only runs the default.
    switch (mode) {
      case 8: {
        ((PlanetRiseSetAzActivity) target).touchState = 1;
        super.onScaleEnd(detector);
        return;
      }
      case 7: {
        ((PlanetDistActivity) target).touchMode = 1;
        super.onScaleEnd(detector);
        return;
      }
      case 6: {
        ((PlanetDiamActivity) target).touchMode = 1;
        super.onScaleEnd(detector);
        return;
      }
      case 5: {
        ((PlanetAltitudeActivity) target).touchState = 1;
        super.onScaleEnd(detector);
        return;
      }
      case 3: {
        // For the GL views the default handler runs first and animating is cleared afterwards. In
        // mode 3 the flag is cleared only when the renderer is ready, the same check used when it
        // was raised.
        super.onScaleEnd(detector);
        ScalableGLSurfaceView view = (Moon3dGLSurfaceView) target;
        if (view.renderer.ready) {
          view.animating = false;
        }
        return;
      }
      case 2: {
        ((Sky2dFragment) target).touchMode = 1;
        super.onScaleEnd(detector);
        return;
      }
      case 1: {
        ((DayLengthActivity) target).touchState = 1;
        super.onScaleEnd(detector);
        return;
      }
      case 0: {
        // Mode 0 clears animating unconditionally, just as onScaleBegin raised it without a check.
        super.onScaleEnd(detector);
        ((ScalableGLSurfaceView) target).animating = false;
        return;
      }
    }
    // Reached by mode 4 and by any value other than 0 to 3 and 5 to 8, so no target state changes.
    super.onScaleEnd(detector);
  }
}
