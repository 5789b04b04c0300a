/*
 * Draws a two-dimensional chart of where the Sun, Moon and planets stand in the observer's sky
 * into a bitmap and shows it as a home-screen app widget. Each framework callback (update, options
 * change, or a vendor resize broadcast) ends in updateWidget. That method derives a pixel size
 * from the widget options, computes each body's current position and builds a SkyView2 drawable.
 * It then pushes the rendered bitmap through buildRemoteViews. Per-widget visibility settings and
 * sizes are stored under the key pattern "widgetSky2d_%d_%s", read again on every redraw and
 * removed in onDeleted.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.activities.WidgetDiagConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Calendar;

import unnamed.AbstractBodyModel;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ApiCompat;
import unnamed.BitmapUtils;
import unnamed.BodyRiseSetCalc;
import unnamed.CalcException;
import unnamed.CalendarTime;
import unnamed.CameraPosition;
import unnamed.DialogUtils;
import unnamed.EphemerisState;
import unnamed.JupiterCalculator;
import unnamed.MarsEphemeris;
import unnamed.MathUtils;
import unnamed.MercuryCalculator;
import unnamed.MoonBitmapRenderer;
import unnamed.MoonCalculator;
import unnamed.MoonTimeUtil;
import unnamed.NeptuneCalculator;
import unnamed.PlanetWidgetConfig;
import unnamed.PlutoCalculator;
import unnamed.SaturnCalculator;
import unnamed.SkyView2;
import unnamed.SolarEphemeris;
import unnamed.UranusCalculator;
import unnamed.Vector3;
import unnamed.Vector32;
import unnamed.VenusCalculator;

public class MoonWidgetProviderSky2d extends AppWidgetProvider
{
    /**
     * Wraps an already rendered sky bitmap in the widget layout and makes a tap on the image open
     * the MoonPhase activity; the immutable PendingIntent uses request code 0, so every widget
     * instance shares the same launch intent.
     */
    public static RemoteViews buildRemoteViews( Context ctx, Bitmap aBm )
    {
        RemoteViews rv = new RemoteViews( ctx.getPackageName(), R.layout.moon_phase_widget_sky2d );
        rv.setImageViewBitmap( R.id.ivMain, aBm );
        ApiCompat.setWidgetBackgroundAlpha( rv, R.id.loMain, 100 );

        Intent iMoonPhase = new Intent( ctx, MoonPhase.class );
        PendingIntent piMoonPhase = PendingIntent.getActivity( ctx, 0, iMoonPhase, PendingIntent.FLAG_IMMUTABLE );
        rv.setOnClickPendingIntent( R.id.ivMain, piMoonPhase);

        return rv;
    }

    /**
     * Renders one widget instance from scratch on every call, with no cached state between calls.
     * If both final dimensions are nonzero it draws and updates the widget; if either is zero it
     * returns without touching the widget at all.
     */
    public static void updateWidget( final Context aCtx, AppWidgetManager aAppWidgetManager, final int aWidgetID, Bundle options )
    {
        // The same key pattern is passed to saveWidgetSizes and removePlanetVisibility further
        // down, so all three must stay in step or stored settings will be orphaned or not found.
        PlanetWidgetConfig config = WidgetDiagConfActivity.loadPlanetVisibility( aWidgetID, aCtx, "widgetSky2d_%d_%s" );
        Bitmap  bm = null;
        AppWidgetProviderInfo appWidgetInfo = aAppWidgetManager.getAppWidgetInfo( aWidgetID );
        int newWidth = 0;
        int newHeight = 0;
        int minWidth = 0;
        int minHeight = 0;

        // Starting size is the provider's declared minimum. It is kept only when the options
        // bundle is missing or reports a zero max width or height.
        if ( appWidgetInfo != null )
        {
            minWidth = appWidgetInfo.minWidth;
            minHeight = appWidgetInfo.minHeight;
        }

        if ( options != null )
        {
            int maxWidth = options.getInt( AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH );
            int maxHeight = options.getInt( AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT );

            int optMinWidth = options.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH );
            int optMinHeight = options.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT );

            // Sizes are persisted on every call that has options, before any drawing, so they are
            // saved even when rendering later fails.
            WidgetDiagConfActivity.saveWidgetSizes( aCtx, "widgetSky2d_%d_%s", aWidgetID, maxWidth, maxHeight, optMinWidth, optMinHeight );

            DisplayMetrics dm = BitmapUtils.getDisplayMetrics( aCtx );
            boolean isPortrait = dm.widthPixels < dm.heightPixels;
            float density = aCtx.getResources().getDisplayMetrics().density;

            // Landscape pairs the widest width with the smallest height, and portrait pairs the
            // smallest width with the tallest height, all converted from dp by density. Example:
            // landscape, density 2.0, maxWidth 300, optMinHeight 150 gives 600 by 300 pixels.
            if ( ! isPortrait )
            {
                newWidth = (int) (maxWidth * density);
                newHeight = (int) (optMinHeight * density);
            }
            else
            {
                newWidth = (int) (optMinWidth * density);
                newHeight = (int) (maxHeight * density);
            }

            // Keys absent from the bundle read as 0, so a zero product here means the options
            // carry no usable size and the values from appWidgetInfo stay in effect.
            if ( maxWidth * maxHeight != 0 )
            {
                minWidth = newWidth;
                minHeight = newHeight;
            }
        }

        // A zero in either dimension skips the whole computation, since no bitmap could be made
        // from it.
        if ( minWidth * minHeight != 0 )
        {
            Vector3 pSun = new Vector3( 0 );
            MoonCalculator moonCalc = new MoonCalculator();
            SolarEphemeris solarEphemeris = new SolarEphemeris();
            AbstractBodyModel mercuryPlanet = new MercuryCalculator();
            AbstractBodyModel venusPlanet = new VenusCalculator();
            AbstractBodyModel marsPlanet = new MarsEphemeris();
            AbstractBodyModel jupiterPlanet = new JupiterCalculator();
            AbstractBodyModel saturnPlanet = new SaturnCalculator();
            AbstractBodyModel uranusPlanet = new UranusCalculator();
            AbstractBodyModel neptunePlanet = new NeptuneCalculator();
            AbstractBodyModel plutoPlanet = new PlutoCalculator();

            // Loaded before the AppUtils and MoonTimeUtil static settings (planet names, planet
            // size, latitude, longitude) are read further down.
            AppUtils.loadPreferences( aCtx );
            MoonTimeUtil.loadSettings( aCtx, false );

            Calendar calNow = Calendar.getInstance();

            // The Calendar month is zero-based, hence the +1. Dividing the hour offset by 24 turns
            // it into days; for example, an offset of 3 hours subtracts 0.125 from the local-clock
            // date.
            double jdNow = MoonTimeUtil.modifiedJulianDate( calNow.get( Calendar.YEAR ),
                                    calNow.get( Calendar.MONTH ) + 1,
                                    calNow.get( Calendar.DAY_OF_MONTH ),
                                    calNow.get( Calendar.HOUR_OF_DAY ),
                                    calNow.get( Calendar.MINUTE ),
                                    calNow.get( Calendar.SECOND ) ) - MoonTimeUtil.gmtOffsetHours( calNow.getTimeInMillis() ) / 24.0;

            double oneJDCentury = MathUtils.julianCenturies( jdNow, 51544.5, 36525.0 );

            // Each body follows the same steps: fill a geocentric vector for the shared time
            // value, convert it in place to a horizontal Vector32 for the stored location, then
            // normalize it. The factor 0.017453292519943295 is π/180, converting degrees to
            // radians.
            Vector32 sunEq = new Vector32();
            SolarEphemeris.fillSunPosition( oneJDCentury, pSun );
            DialogUtils.toHorizontal( pSun, jdNow, MoonTimeUtil.latitude * 0.017453292519943295,
                    MoonTimeUtil.longitude * 0.017453292519943295, sunEq );

            DialogUtils.normalize( sunEq );

            Vector32 moonEq = new Vector32();
            Vector3 pMoon = new Vector3( 0 );
            // Only the illumination field of the returned object is used, and it is passed to
            // SkyView2 together with the separation and position angle computed below.
            CameraPosition     camPos = moonCalc.computeIllumination( oneJDCentury );

            MoonCalculator.computeMoonPosition( oneJDCentury, pMoon );
            DialogUtils.toHorizontal( pMoon, jdNow, MoonTimeUtil.latitude * 0.017453292519943295,
                    MoonTimeUtil.longitude * 0.017453292519943295, moonEq );

            DialogUtils.normalize( moonEq );

            double angularSep     = MoonCalculator.angularSeparation( pSun, pMoon );
            double positionAngle = MoonCalculator.computePositionAngle( oneJDCentury, pMoon );
            double illumination = camPos.illumination;

            // Calculate Mercury's sky position
            Vector3 mercuryGeo = new Vector3( 0 );
            // For each planet, a CalcException from fillGeocentric nulls the output vector. The
            // conversion is then skipped, SkyView2 receives null for that planet, and the path
            // tracing below is disabled for all bodies. The Sun and Moon steps have no such guard,
            // so an exception there leaves this method.
            Vector32 mercuryEq = new Vector32();
            try
            {
                mercuryPlanet.fillGeocentric( oneJDCentury, mercuryGeo );
            }
            catch( CalcException e )
            {
                mercuryEq = null;
            }
            if ( mercuryEq != null )
            {
                DialogUtils.toHorizontal( mercuryGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, mercuryEq );

                DialogUtils.normalize( mercuryEq );
            }

            // Calculate Venus's sky position
            Vector3 venusGeo = new Vector3( 0 );
            Vector32 venusEq = new Vector32();
            try
            {
                venusPlanet.fillGeocentric( oneJDCentury, venusGeo );
            }
            catch( CalcException e )
            {
                venusEq = null;
            }
            if ( venusEq != null )
            {
                DialogUtils.toHorizontal( venusGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, venusEq );

                DialogUtils.normalize( venusEq );
            }

            // Calculate Mars's sky position
            Vector3 marsGeo = new Vector3( 0 );
            Vector32 marsEq = new Vector32();
            try
            {
                marsPlanet.fillGeocentric( oneJDCentury, marsGeo );
            }
            catch( CalcException e )
            {
                marsEq = null;
            }
            if ( marsEq != null )
            {
                DialogUtils.toHorizontal( marsGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, marsEq );

                DialogUtils.normalize( marsEq );
            }

            // Calculate Jupiter's sky position
            Vector3 jupiterGeo = new Vector3( 0 );
            Vector32 jupiterEq = new Vector32();
            try
            {
                jupiterPlanet.fillGeocentric( oneJDCentury, jupiterGeo );
            }
            catch( CalcException e )
            {
                jupiterEq = null;
            }
            if ( jupiterEq != null )
            {
                DialogUtils.toHorizontal( jupiterGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, jupiterEq );

                DialogUtils.normalize( jupiterEq );
            }

            // Calculate Saturn's sky position
            Vector3 saturnGeo = new Vector3( 0 );
            Vector32 saturnEq = new Vector32();
            try
            {
                saturnPlanet.fillGeocentric( oneJDCentury, saturnGeo );
            }
            catch( CalcException e )
            {
                saturnEq = null;
            }
            if ( saturnEq != null )
            {
                DialogUtils.toHorizontal( saturnGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, saturnEq );

                DialogUtils.normalize( saturnEq );
            }

            // Calculate Uranus's sky position
            Vector3 uranusGeo = new Vector3( 0 );
            Vector32 uranusEq = new Vector32();
            try
            {
                uranusPlanet.fillGeocentric( oneJDCentury, uranusGeo );
            }
            catch( CalcException e )
            {
                uranusEq = null;
            }
            if ( uranusEq != null )
            {
                DialogUtils.toHorizontal( uranusGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, uranusEq );

                DialogUtils.normalize( uranusEq );
            }

            // Calculate Neptune's sky position
            Vector3 neptuneGeo = new Vector3( 0 );
            Vector32 neptuneEq = new Vector32();
            try
            {
                neptunePlanet.fillGeocentric( oneJDCentury, neptuneGeo );
            }
            catch( CalcException e )
            {
                neptuneEq = null;
            }
            if ( neptuneEq != null )
            {
                DialogUtils.toHorizontal( neptuneGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, neptuneEq );

                DialogUtils.normalize( neptuneEq );
            }

            // Calculate Pluto's sky position
            Vector3 plutoGeo = new Vector3( 0 );
            Vector32 plutoEq = new Vector32();
            try
            {
                plutoPlanet.fillGeocentric( oneJDCentury, plutoGeo );
            }
            catch( CalcException e )
            {
                plutoEq = null;
            }
            if ( plutoEq != null )
            {
                DialogUtils.toHorizontal( plutoGeo, jdNow,
                        MoonTimeUtil.latitude * 0.017453292519943295,
                        MoonTimeUtil.longitude * 0.017453292519943295, plutoEq );

                DialogUtils.normalize( plutoEq );
            }

            // The constructor's show flags require the per-widget enabled switch as well as the
            // body's own switch, e.g. enabled=false with showMars=true gives isShowMars=false.
            boolean sky2dGrid = config.showAxesNames;
            boolean showPlanetsNames = AppUtils.showPlanetsNames;
            int sky2dPlanetSize = AppUtils.sky2dPlanetSize;
            boolean isShowSun      = config.enabled && config.showSun;
            boolean isShowMoon     = config.enabled && config.showMoon;
            boolean isShowMercury  = config.enabled && config.showMercury;
            boolean isShowVenus    = config.enabled && config.showVenus;
            boolean isShowMars     = config.enabled && config.showMars;
            boolean isShowJupiter  = config.enabled && config.showJupiter;
            boolean isShowSaturn   = config.enabled && config.showSaturn;
            boolean isShowUranus   = config.enabled && config.showUranus;
            boolean isShowNeptune  = config.enabled && config.showNeptune;
            boolean isShowPluto    = config.enabled && config.showPluto;

            SkyView2 skyView2 = new SkyView2( aCtx, calNow, moonEq, angularSep, positionAngle, illumination, 100,
                    sunEq, mercuryEq, venusEq, marsEq, jupiterEq, saturnEq, uranusEq, neptuneEq, plutoEq, sky2dGrid,
                    showPlanetsNames, sky2dPlanetSize, isShowSun, isShowMoon, isShowMercury, isShowVenus, isShowMars,
                    isShowJupiter, isShowSaturn, isShowUranus, isShowNeptune, isShowPluto );

            // These fields are set from the per-body switches alone, without the enabled switch
            // that the constructor flags also check.
            skyView2.moonVisible = config.showMoon;
            skyView2.sunVisible = config.showSun;
            skyView2.mercuryVisible = config.showMercury;
            skyView2.venusVisible = config.showVenus;
            skyView2.marsVisible = config.showMars;
            skyView2.jupiterVisible = config.showJupiter;
            skyView2.saturnVisible = config.showSaturn;
            skyView2.uranusVisible = config.showUranus;
            skyView2.neptuneVisible = config.showNeptune;
            skyView2.plutoVisible = config.showPluto;

            // Daily paths are traced only when the widget config is enabled and all eight planet
            // positions were computed; one failed planet suppresses the paths of every body,
            // including the Sun and Moon.
            if ( config.enabled && (mercuryEq != null) && (venusEq != null) && (marsEq !=null)
                      && (jupiterEq != null) && (saturnEq != null) && (uranusEq != null) && (neptuneEq != null)
                      && (plutoEq != null) )
            {
                // These scratch vectors and the ephemeris state are shared by every
                // traceRiseSetPath call below, so the calls must run one after another; each call
                // receives the body's model, its current horizontal vector and one of skyView2's
                // coloured paths to fill.
                EphemerisState ephemerisState = new EphemerisState();
                Vector3 current_equatorial_horizontal = new Vector3( 0 );
                Vector3 next_equatorial_horizontal = new Vector3( 0 );
                Vector32 tmp_horizontal = new Vector32();

                CalendarTime dateOfCurrentDay = new CalendarTime( calNow );
                if ( config.showSun )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, solarEphemeris,
                            skyView2.yellowPath, sunEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showMoon )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, moonCalc,
                            skyView2.whitePath, moonEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showMercury )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, mercuryPlanet,
                            skyView2.grayPath, mercuryEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showVenus )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, venusPlanet,
                            skyView2.paleYellowPath, venusEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showMars )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, marsPlanet,
                            skyView2.slateBluePath, marsEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showJupiter )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, jupiterPlanet,
                            skyView2.pinkPath, jupiterEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showSaturn )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, saturnPlanet,
                            skyView2.silverPath, saturnEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showUranus )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, uranusPlanet,
                            skyView2.steelBluePath, uranusEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showNeptune )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, neptunePlanet,
                            skyView2.darkBluePath, neptuneEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );

                if ( config.showPluto )
                    BodyRiseSetCalc.traceRiseSetPath( dateOfCurrentDay, plutoPlanet,
                            skyView2.beigePath, plutoEq, tmp_horizontal, next_equatorial_horizontal,
                            current_equatorial_horizontal, ephemerisState );
            }

            try
            {
                // ARGB_8888 uses 4 bytes per pixel, so a large widget can make a bitmap that
                // createBitmap rejects or that exceeds the RemoteViews bitmap limit; both failures
                // surface as IllegalArgumentException.
                bm = Bitmap.createBitmap( minWidth, minHeight, Bitmap.Config.ARGB_8888 );
                Canvas c = new Canvas( bm );
                skyView2.setBounds( 0, 0, minWidth, minHeight );
                skyView2.draw( c );
                aAppWidgetManager.updateAppWidget( aWidgetID, buildRemoteViews( aCtx, bm ) );
            }
            catch ( IllegalArgumentException e )
            {
                // Retry with a smaller bitmap sized from the screen area
                int maxPixels = (int)((aCtx.getResources().getDisplayMetrics().heightPixels *
                        aCtx.getResources().getDisplayMetrics().widthPixels * 4) * 1.5);

                // Target area is the screen pixel count divided by 1.5, at the widget's aspect
                // ratio. Example: a 1080 by 2400 screen gives maxPixels 15,552,000; with aspect
                // 0.5 the width is sqrt(10,368,000 / 3), about 1859, and the height is 929.
                float aspect = (float) minHeight / minWidth;
                int estNewWidth = (int) Math.sqrt( (float) (int) (maxPixels / 1.5) / (4.0F * aspect * 1.5) );
                int estNewHeight = (int) (estNewWidth * aspect);

                // The first bitmap exists here only when the widget update failed after drawing,
                // so it is recycled before being replaced; a failure in this retry is not caught
                // and leaves the method.
                if ( bm != null )
                    bm.recycle();
                bm = Bitmap.createBitmap( estNewWidth, estNewHeight, Bitmap.Config.ARGB_8888 );
                Canvas c = new Canvas( bm );
                skyView2.setBounds( 0, 0, estNewWidth, estNewHeight );
                skyView2.draw( c );
                aAppWidgetManager.updateAppWidget( aWidgetID, buildRemoteViews( aCtx, bm ) );
            }
            // Runs after either drawing path, so the renderer's resources are freed whether or not
            // the smaller retry bitmap was needed.
            MoonBitmapRenderer bitmapRenderer = skyView2.moonRenderer;
            if ( bitmapRenderer != null )
            {
                bitmapRenderer.release();
            }
        }
    }

    /**
     * Redraws at once with the new options bundle, which also stores the new sizes through
     * updateWidget.
     */
    @Override
    public final void onAppWidgetOptionsChanged( Context context, AppWidgetManager appWidgetManager,
                                                 int appWidgetId, Bundle newOptions )
    {
        super.onAppWidgetOptionsChanged( context, appWidgetManager, appWidgetId, newOptions );
        updateWidget( context, appWidgetManager, appWidgetId, newOptions );
    }

    /**
     * Clears both the stored per-body visibility and the stored sizes for each removed id, so a
     * reused id starts without old settings.
     */
    @Override
    public final void onDeleted( Context context, int[] appWidgetIds )
    {
        for ( int appWidgetId : appWidgetIds )
        {
            WidgetDiagConfActivity.removePlanetVisibility(appWidgetId, context, "widgetSky2d_%d_%s");
            WidgetDiagConfActivity.removeWidgetSizes(context, appWidgetId);
        }
    }

    /**
     * The update worker is cancelled only when AppUtils2.hasAnyWidget reports false, so other
     * widget kinds still present keep their periodic updates.
     */
    @Override
    public final void onDisabled( Context aCtx )
    {
        super.onDisabled( aCtx );
        if ( ! AppUtils2.hasAnyWidget( aCtx ) )
        {
            WidgetUpdateWorker.cancelUpdate( aCtx );
        }
    }

    @Override
    public final void onReceive( Context context, Intent intent )
    {
        super.onReceive( context, intent );
        // Handles a vendor resize broadcast that carries grid spans instead of a dp options
        // bundle, and turns it into a synthetic options bundle.
        if ( intent.getAction().contentEquals( "com.sec.android.widgetapp.APPWIDGET_RESIZE" ) )
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
            Bundle options = new Bundle();
            int widgetId = intent.getIntExtra( "widgetId", 0 );
            int widgetspanx = intent.getIntExtra( "widgetspanx", 0 );
            int widgetspany = intent.getIntExtra( "widgetspany", 0 );
            // All three extras must be positive, since the defaults of 0 mean the broadcast lacked
            // them. Each span is multiplied by a fixed factor; for example, spans 4 by 2 give min
            // width 352, max width 572, max height 214 and min height 128.
            if ( widgetId > 0 && widgetspanx > 0 && widgetspany > 0 )
            {
                options.putInt( AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widgetspanx * 88 );
                options.putInt( AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, widgetspany * 107 );
                options.putInt( AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widgetspanx * 143 );
                options.putInt( AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widgetspany * 64 );
                onAppWidgetOptionsChanged( context, appWidgetManager, widgetId, options );
            }
        }
    }

    /**
     * Redraws each listed widget with the options the manager has stored for it, so periodic
     * updates follow the same sizing rules as resizes.
     */
    @Override
    public final void onUpdate( Context ctx, AppWidgetManager aAppWidgetManager, int[] aWidgetIDs )
    {
        super.onUpdate( ctx, aAppWidgetManager, aWidgetIDs );

        for ( int widgetID : aWidgetIDs )
        {
            Bundle options = aAppWidgetManager.getAppWidgetOptions( widgetID );
            updateWidget( ctx, aAppWidgetManager, widgetID, options );
        }
    }
}
