/*
 * Draws an animated solar eclipse on a transparent SurfaceView and turns horizontal drags into
 * movement along the eclipse path. When the surface is created, the Sun and Moon models are
 * interpolated at the local contact times in eclipseData. Each body is turned into a topocentric
 * horizontal direction, and the Moon-minus-Sun offsets are handed to a new EclipseSimulator thread
 * as sprite points. surfaceChanged then maps those sky offsets to pixels and builds the sky
 * gradient, Moon bitmap and cross lines, all while holding the surfaceHolder lock. eclipseData,
 * both models, startTime and maxSinAlt must be assigned before the surface appears, and
 * surfaceDestroyed stops and joins the thread.
 */
package com.selverel.android.moon_phase.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtils;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.BodySprite;
import unnamed.ConjunctionParams;
import unnamed.DialogUtils;
import unnamed.EclipseSettings;
import unnamed.EclipseSimulator;
import unnamed.Illumination;
import unnamed.Interpolator2;
import unnamed.MathUtils;
import unnamed.MoonCalc;
import unnamed.MoonTimeUtil;
import unnamed.SphericalCoords;
import unnamed.Vector3;
import unnamed.Vector33;

public class SolarEclipseView extends SurfaceView
    implements SurfaceHolder.Callback {
  private static final double DEG_TO_RAD = 0.017453292519943295;

  /**
   * Created anew in every surfaceCreated call. surfaceChanged and surfaceDestroyed dereference it,
   * so they rely on the SurfaceHolder callback order having run surfaceCreated first.
   */
  public EclipseSimulator animThread;
  /**
   * X of the previous touch event. It is updated on every event, including ACTION_DOWN, so the
   * first drag delta is measured from the touch-down point.
   */
  public double lastTouchX = 0;
  public EclipseSettings eclipseData;
  public double startTime;
  public final Context context;
  public SolarEclipseSimulationActivity activity;
  public ConjunctionParams sunModel;
  public MoonCalc moonModel;
  /** Sine of the Sun's altitude at greatest eclipse (from the eclipse screen). */
  public double maxSinAlt;


  public SolarEclipseView(Context inContext, AttributeSet attrs) {

    super(inContext, attrs);
    // Places the surface above the window and asks for a translucent pixel format, so areas the
    // thread leaves transparent show the window content behind.
    setZOrderOnTop(true);
    context = inContext;

    SurfaceHolder holder = getHolder();
    holder.setFormat(PixelFormat.TRANSLUCENT);
    // Registers this view for the surface lifecycle callbacks below.
    holder.addCallback(this);
  }

  // Handles touch events on the surface view
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    double dx;

    double x = event.getX();

    switch (action) {
      case MotionEvent.ACTION_MOVE:
        // Position moves opposite to the finger. Dragging right by 30 px from position 100 gives
        // 70, while a 150 px drag would go below zero and is clamped to 0.
        dx = x - lastTouchX;
        // Keep the new position within [0, pathLength]
        if ((animThread.position - dx) < 0) {
          animThread.position = 0;
        } else if ((animThread.position - dx) > animThread.pathLength) {
          animThread.position = animThread.pathLength;
        } else {
          animThread.position -= dx;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        // Set the animator state when the user touches the surface
        animThread.setState(1);
        break;
    }

    lastTouchX = x;
    // Consuming every event, ACTION_DOWN included, is what makes Android keep delivering the
    // following ACTION_MOVE events to this view.
    return true;
  }


  // This method is called when the animation view is created.
  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    // A fresh simulator is built each time the surface is created, because a Java Thread that has
    // finished cannot be started again.
    animThread = new EclipseSimulator(this, activity, holder, startTime);

    double startTerrestrialJD;
    Vector3 distData = new Vector3(0);
    Vector3 topo = new Vector3(0);
    Vector33 apex;
    Vector33 sunStep;
    Illumination offset = new Illumination();
    Interpolator2 moonInterp;
    Interpolator2 sunInterp;

    moonInterp = new Interpolator2(moonModel, 8, 5.4757015742642024e-05);
    sunInterp = new Interpolator2(sunModel, 8, 5.4757015742642024e-05);

    // Apparent diameter of the sun at greatest eclipse
    sunStep = sunInterp.interpolate(eclipseData.localMaxT - 1.5818693436763253e-07);

    // The Sun is sampled a small fixed interval before localMaxT, the same shift
    // computeContactAngles applies, and its distance goes through auToKm before the radius is
    // read.
    sunStep.auToKm();
    sunStep.computeSpherical();
    // 2·tan(a/2) turns the angle from angularRadius into a length on a plane at unit distance. For
    // small angles it is almost a itself: a = 0.0093 gives about 0.0093.
    double sunDiameter = 2 * Math.tan(sunModel.angularRadius(sunStep.radius) / 2.0);

    double p1Time = eclipseData.localP1T;
    // Fields the thread reads are written under the surfaceHolder lock, the same lock
    // resetAnimation and surfaceChanged take.
    synchronized (animThread.surfaceHolder) {
      animThread.sunDiameter = sunDiameter;
      animThread.calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      SimpleDateFormat format;
      if (AppUtils.shouldUse24HourFormat()) {
        format = new SimpleDateFormat("dd MMM yyyy  HH:mm:ss", Locale.getDefault());
      } else {
        format = new SimpleDateFormat("dd MMM yyyy  h:mm:ss", Locale.getDefault());
      }
      animThread.dateFormat = format;
      // The formatter takes the calendar's UTC zone, so displayed times are in UTC rather than the
      // device zone.
      format.setTimeZone(animThread.calendar.getTimeZone());
      animThread.startMillis = animThread.toMillis(p1Time);
    }
    animThread.setSun(sunDiameter);

    // Topocentric position of the moon at greatest eclipse
    double maxTime = eclipseData.localMaxT;
    // Terrestrial time at greatest eclipse, which the topocentric correction and the hour angle
    // below both need.
    startTerrestrialJD = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(maxTime));
    apex = moonInterp.interpolate(maxTime);
    apex.computeSpherical();

    distData.rightAscension = apex.longitude;
    distData.declination = apex.latitude;
    // The Moon's geocentric right ascension and declination become topocentric for the observer,
    // whose latitude and longitude are converted from degrees to radians.
    DialogUtils.toTopocentric(distData, topo, MoonTimeUtil.latitude * DEG_TO_RAD, MoonTimeUtil.longitude * DEG_TO_RAD, apex.radius / 1.4959787E08,  startTerrestrialJD);

    // Altitude of the moon above the horizon
    double latRad = MoonTimeUtil.latitude * DEG_TO_RAD;
    double hourAngle = AstroUtils.hourAngle(DEG_TO_RAD * MoonTimeUtil.longitude, startTerrestrialJD, topo.rightAscension);
    AstroUtils.normalizeAngle(hourAngle);
    SphericalCoords loc = new SphericalCoords(hourAngle, topo.declination);
    Vector33 equatorial = new Vector33(loc);
    // Rotating the (hour angle, declination) vector about Y by π/2 − latitude gives a horizon
    // frame, so the result's latitude is the Moon's altitude. At latitude π/2 the rotation is zero
    // and altitude equals declination.
    Vector33 horizontal = Vector33.transform(MathUtils.rotationY(Math.PI / 2 - latRad), equatorial);
    horizontal.computeSpherical();
    double altitude = horizontal.latitude;
    computeAzimuth(hourAngle, latRad, topo.declination);

    // speed holds the Moon's apparent size at greatest eclipse, on the same 2·tan(a/2) scale as
    // sunDiameter. Every point added below gets this single value, and surfaceChanged sizes the
    // Moon bitmap from it.
    double speed = 2 * Math.tan(moonModel.computeMoonDiameter(apex.radius, altitude) / 2.0);

    // offset is reused: each computeContactAngles call overwrites xOffset and yOffset before the
    // following addPoint reads them.
    computeContactAngles(eclipseData.localP1T, moonInterp, sunInterp, offset);
    String eclipseType =  context.getString(R.string.partial_eclipse);
    // Points are added in time order P1, P2, max, P3, P4. For localType 1 or 2 the second- and
    // third-contact points are skipped, leaving three points instead of five.
    animThread.addPoint(offset.xOffset, offset.yOffset, speed, eclipseData.localP1T, eclipseType, context.getString(R.string.partial_beg2));

    if( eclipseData.localType != 1 && eclipseData.localType != 2 ) { // the eclipse is not PARTIAL
      computeContactAngles(eclipseData.localP2T, moonInterp, sunInterp, offset);
      eclipseType =  context.getString(R.string.total_eclipse);
      animThread.addPoint(offset.xOffset, offset.yOffset, speed, eclipseData.localP2T, eclipseType, context.getString(R.string.total_beg2));
    }
    computeContactAngles(eclipseData.localMaxT, moonInterp, sunInterp, offset);
    // This label is the total-eclipse string only when the P2 branch ran; otherwise it is still
    // the partial-eclipse string set for P1.
    animThread.addPoint(offset.xOffset, offset.yOffset, speed, eclipseData.localMaxT, eclipseType, context.getString(R.string.greatest_eclipse2));

    if( eclipseData.localType != 1 && eclipseData.localType != 2 ) { // the eclipse is not PARTIAL
      computeContactAngles(eclipseData.localP3T, moonInterp, sunInterp, offset);
      animThread.addPoint(offset.xOffset, offset.yOffset, speed, eclipseData.localP3T, context.getString(R.string.partial_eclipse), context.getString(R.string.total_end2));
    }

    computeContactAngles(eclipseData.localP4T, moonInterp, sunInterp, offset);
    eclipseType = context.getString(R.string.no_eclipse);
    animThread.addPoint(offset.xOffset, offset.yOffset, speed, eclipseData.localP4T, eclipseType, context.getString(R.string.partial_end2));
    animThread.setSpeed(speed);
    // Start animation thread
    animThread.started = true;
    animThread.setState(1);
    animThread.running = true;
    animThread.start();
  }

  public final void resetAnimation() {
    // Does nothing before the first surface creation; afterwards it rewinds the drag position to
    // the first contact under the lock.
    if (animThread != null) {
      // Synchronize to sync with other access of thread
      synchronized (animThread.surfaceHolder) {
        // Reset the animator state and the position
        animThread.setState(1);
        animThread.position = 0;
      }
    }
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width,
                             int height) {
    // Android calls this after surfaceCreated, so animThread, its points and sunDiameter already
    // exist here.
    synchronized (animThread.surfaceHolder) {
      animThread.canvasWidth = width;
      animThread.canvasHeight = height;
      // Darker sky gradient while the sun is low
      Paint skyPaint = animThread.skyPaint;
      // maxSinAlt is compared with the sine of a fixed angle rather than converted back to an
      // altitude. At or below that angle, a three-stop gradient with a warm bottom colour is used.
      if (maxSinAlt <= Math.sin(0.17453292519943295)) {
        skyPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, animThread.canvasHeight,
            new int[]{0xFF000019, 0xFF161D39, 0xFF794015},
            new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.MIRROR));
      } else {
        skyPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, animThread.canvasHeight,
            0xFF000136, 0xFF4C649F, Shader.TileMode.MIRROR));
      }

      // Twice the sun's diameter fits into the shorter side minus a margin
      int minSide = Math.min(animThread.canvasWidth, animThread.canvasHeight);
      // Example: a 1000 × 1600 surface gives minSide 1000, and 1000 − (int) 200 = 800 px. Dividing
      // by twice sunDiameter makes the Sun span 400 px.
      animThread.scale = (minSide - (int) (minSide * 0.20000000298023224)) / (animThread.sunDiameter * 2.0);

      if (animThread.moonBitmap != null) {
        // The Moon bitmap made for the previous size is recycled before a new one is built at the
        // new scale.
        animThread.moonBitmap.recycle();
      }
      Bitmap bitmap = BitmapFactory.decodeResource(animThread.view.getResources(), R.drawable.new_moon_trans);
      // The Moon bitmap is square, speed × scale pixels on a side, so it matches the scaled Moon
      // diameter.
      int size = (int) (animThread.speed * animThread.scale);
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
      bitmap.recycle();
      animThread.moonBitmap = scaledBitmap;

      // Screen positions of the contact points
      ArrayList<BodySprite> points = animThread.points;
      for (int k = 0; k < points.size(); k++) {
        BodySprite point = points.get(k);
        // Offsets are centred on the surface. y is subtracted because screen y grows downward, so
        // a positive y (Moon above Sun) is drawn above centre.
        point.screenX = animThread.canvasWidth / 2.0 + point.x * animThread.scale;
        point.screenY = animThread.canvasHeight / 2.0 - point.y * animThread.scale;
        point.screenRadius = point.radius * animThread.scale / 2.0;
      }
      // The sprite held in sun gets the same pixel mapping as the contact points.
      BodySprite moonSprite = animThread.sun;
      moonSprite.screenX = animThread.canvasWidth / 2.0 + moonSprite.x * animThread.scale;
      moonSprite.screenY = animThread.canvasHeight / 2.0 - moonSprite.y * animThread.scale;
      moonSprite.screenRadius = moonSprite.radius * animThread.scale / 2.0;
      animThread.buildPath();

      // Cross lines through the center of the surface
      int w = animThread.canvasWidth;
      int h = animThread.canvasHeight;
      double margin = BitmapUtils.dpToPx(25.0f, animThread.view.context);
      // trailPath is reused: it is reset, then gets one vertical and one horizontal line through
      // the centre, each stopping 25 dp short of the edges.
      Path crossPath = animThread.trailPath;
      crossPath.reset();
      float centerX = w / 2.0f;
      float marginF = (float) margin;
      crossPath.moveTo(centerX, marginF);
      crossPath.lineTo(centerX, (float) (h - margin));
      float centerY = h / 2.0f;
      crossPath.moveTo(marginF, centerY);
      crossPath.lineTo((float) (w - margin), centerY);
    }
  }

  // This method is called right before the animation view
  // is closed.
  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    // Ending the thread
    animThread.started = false;
    animThread.running = false;
    boolean retry = true;
    while (retry) {
      try {
        animThread.join();
        retry = false;
      } catch (InterruptedException e) {
        // Retry until the thread has finished
      }
    }
  }

  /**
   * Fills offset with where the observer sees the Moon relative to the Sun at contactTime. Both
   * bodies are made topocentric, converted to horizontal coordinates and scaled to unit vectors. x
   * and y are then measured separately, as chords along longitude and along latitude.
   */
  public static void computeContactAngles(double contactTime, Interpolator2 moonInterp, Interpolator2 sunInterp, Illumination offset) {
  	Vector33 contactStep = new Vector33();
  	Vector33 moonStep;
  	Vector33 sunStep;
  	Vector3 refDist = new Vector3(0);
  	Vector3 contactDist = new Vector3(0);
  	SphericalCoords contactLoc = new SphericalCoords();
  	double terrestrialJD;


  	// Topocentric direction of the sun at the given contact time.
  	terrestrialJD = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(contactTime));

  	// The Sun is sampled a small fixed interval earlier than the Moon, matching the shift in
  	// surfaceCreated.
  	sunStep = sunInterp.interpolate(contactTime - 1.5818693436763253e-07);

  	sunStep.auToKm();
  	sunStep.computeSpherical();

  	refDist.rightAscension = sunStep.longitude;
  	refDist.declination = sunStep.latitude;

    DialogUtils.toTopocentric(refDist, contactDist, MoonTimeUtil.latitude * DEG_TO_RAD, MoonTimeUtil.longitude * DEG_TO_RAD, sunStep.radius / 1.4959787E08,  terrestrialJD);

    // toHorizontal writes horizontal longitude and latitude into contactLoc; these replace the
    // equatorial angles before the Cartesian vector is rebuilt.
    DialogUtils.toHorizontal(contactDist, terrestrialJD, MoonTimeUtil.latitude * DEG_TO_RAD, MoonTimeUtil.longitude * DEG_TO_RAD, contactLoc);

    sunStep.longitude = contactLoc.longitude;
    sunStep.latitude = contactLoc.latitude;
    sunStep.computeCartesian();

    // Normalising to unit length makes the later differences depend only on direction, not on the
    // Sun's or Moon's distance.
    sunStep.divideBy(Math.sqrt(Vector33.dot(sunStep, sunStep)));
    sunStep.computeSpherical();

    // Topocentric direction of the moon at the same time.
    moonStep = moonInterp.interpolate(contactTime);
    moonStep.computeSpherical();

  	refDist.rightAscension = moonStep.longitude;
  	refDist.declination = moonStep.latitude;

  	DialogUtils.toTopocentric(refDist, contactDist, MoonTimeUtil.latitude * DEG_TO_RAD, MoonTimeUtil.longitude * DEG_TO_RAD, moonStep.radius / 1.4959787E08,  terrestrialJD);

  	DialogUtils.toHorizontal(contactDist, terrestrialJD, MoonTimeUtil.latitude * DEG_TO_RAD, MoonTimeUtil.longitude * DEG_TO_RAD, contactLoc);

  	moonStep.longitude = contactLoc.longitude;
  	moonStep.latitude = contactLoc.latitude;
  	moonStep.computeCartesian();

  	moonStep.divideBy(Math.sqrt(Vector33.dot(moonStep, moonStep)));
  	moonStep.computeSpherical();

    // Horizontal offset: the moon moved to the sun's latitude
    contactStep.copyFrom(moonStep);
    contactStep.latitude = sunStep.latitude;
    contactStep.computeCartesian();
    Vector33 diffStep = Vector33.difference(sunStep, contactStep);
    // The chord between unit vectors is close to the angular separation in radians. Example: at
    // equal latitude, a Moon longitude 0.001 rad below the Sun's gives a chord near 0.001, and the
    // sign test makes xOffset about −0.001.
    offset.xOffset = Math.sqrt(Vector33.dot(diffStep, diffStep));
    // Negative when the moon's longitude is smaller than the sun's
    if (sunStep.longitude > contactStep.longitude)
    	offset.xOffset *= -1.0;
    // Vertical offset: the moon moved to the sun's longitude
    contactStep.copyFrom(moonStep);
    contactStep.longitude = sunStep.longitude;
    contactStep.computeCartesian();
    diffStep = Vector33.difference(sunStep, contactStep);
    offset.yOffset = Math.sqrt(Vector33.dot(diffStep, diffStep));
    // Negative when the moon's latitude is smaller than the sun's
    if (sunStep.latitude > contactStep.latitude)
    	offset.yOffset *= -1.0;
  }

  /**
   * Azimuth (radians, from north through east) of a body at the given hour angle and declination
   * seen from latitude lat.
   */
  private static double computeAzimuth(double hourAngle, double lat, double dec) {
    // The atan2 expression measures azimuth from the south; adding π shifts it to the north-based
    // value that normalizeAngle then wraps.
    return AstroUtils.normalizeAngle(Math.atan2(Math.sin(hourAngle),
        Math.cos(hourAngle) * Math.sin(lat) - Math.tan(dec) * Math.cos(lat)) + Math.PI);
  }
}
