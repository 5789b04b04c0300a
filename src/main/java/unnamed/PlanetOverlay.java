/*
 * Sky view for the wallpaper that switches eight planet bodies in and out of its renderer,
 * replaces the Sun and Moon pointers, repositions their labels and scales planets and labels. Each
 * planet setter stores its flag, then either removes the body node or enables it, loads its
 * drawable texture and adds the node. The parent constructor calls getHolder before surfaceHost is
 * assigned, so the engine is parked in a thread-local for the duration of that call. The view is
 * never attached to a window, so its GL lifecycle is ended by hand through release.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

public final class PlanetOverlay extends SkyView {

    public final float quarterSize;
    public final float doubleSize;
    public StarCatalogMesh starCat;
    /**
     * Still null while the SkyView constructor runs; getHolder falls back to CONSTRUCTING in that
     * window.
     */
    public final MoonWallpaperEngine surfaceHost;
    public TextTexture planets;
    public Bitmap bitmap;
    /**
     * The last value passed to each planet setter. The constructor sets all of them to false
     * without touching any renderer node.
     */
    public boolean mercuryVisible;
    public boolean venusVisible;
    public boolean marsVisible;
    public boolean jupiterVisible;
    public boolean saturnVisible;
    public boolean neptuneVisible;
    public boolean uranusVisible;
    public boolean plutoVisible;
    public boolean labelsVisible;

    /**
     * Thread-local, so a view constructed on one thread never sees the engine being handed over on
     * another.
     */
    private static final ThreadLocal<MoonWallpaperEngine> CONSTRUCTING = new ThreadLocal<>();

    /**
     * Java allows no statement before super(), so the engine is stored as a side effect of
     * evaluating the first argument of that call.
     */
    private static Context withHost(MoonWallpaperEngine engine, Context context) {
        CONSTRUCTING.set(engine);
        return context;
    }

	public PlanetOverlay(MoonWallpaperEngine surfaceHost, Context activity, boolean gl,
			ArrayList items, float firstValue, float secondValue, boolean firstFlag, boolean secondFlag,
			boolean thirdFlag, String ensureQuaternion) {
		// getHolder() runs while the parent constructs, before surfaceHost is assigned, so the
		// engine is handed over through CONSTRUCTING for that time (as in MapGlView).
		super(withHost(surfaceHost, activity), false, true, gl,
				items, 25F, firstValue, secondValue, firstFlag, secondFlag,
				false, thirdFlag, ensureQuaternion);
		this.surfaceHost = surfaceHost;
		// Once the field is set, getHolder no longer reads the thread-local, and clearing it stops
		// the thread from holding the engine.
		CONSTRUCTING.remove();

		// Derived from the superclass strokeWidth (the star sizes, as in SolarSystemView); for example 100 gives 25 and 200.
		quarterSize = strokeWidth / 4F;
		doubleSize = strokeWidth * 2.0F;
		mercuryVisible = false;
		venusVisible = false;
		marsVisible = false;
		jupiterVisible = false;
		saturnVisible = false;
		neptuneVisible = false;
		uranusVisible = false;
		plutoVisible = false;
		labelsVisible = false;

		// GLSurfaceView settings: redraw every frame rather than on request, and ask to keep the
		// EGL context through a pause.
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		setPreserveEGLContextOnPause(true);
	}
    
    /**
     * The pattern shared by all eight planet setters: false removes the node, and true enables the
     * body, loads its texture and adds the node. Turning a planet off leaves enabled true. Each
     * call with true loads the texture and adds the node again.
     */
    public final void setJupiterVisible(boolean flag)
    {
        jupiterVisible = flag;
        if(!jupiterVisible)
        {
            renderer.removeNode(jupiterBody);
            return;
        } else
        {
            AngleUtil planet = jupiterBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_jupiter);
            renderer.addNode(jupiterBody);
            return;
        }
    }

    public final void setMarsVisible(boolean flag)
    {
        marsVisible = flag;
        if(!marsVisible)
        {
            renderer.removeNode(marsBody);
            return;
        } else
        {
            AngleUtil planet = marsBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_mars);
            renderer.addNode(marsBody);
            return;
        }
    }

    public final void setMercuryVisible(boolean flag)
    {
        mercuryVisible = flag;
        if(!mercuryVisible)
        {
            renderer.removeNode(mercuryBody);
            return;
        } else
        {
            AngleUtil planet = mercuryBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_mercury);
            renderer.addNode(mercuryBody);
            return;
        }
    }

    public final void setNeptuneVisible(boolean flag)
    {
        neptuneVisible = flag;
        if(!neptuneVisible)
        {
            renderer.removeNode(neptuneBody);
            return;
        } else
        {
            AngleUtil planet = neptuneBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_neptune);
            renderer.addNode(neptuneBody);
            return;
        }
    }

    public final void setPlutoVisible(boolean flag)
    {
        plutoVisible = flag;
        if(!plutoVisible)
        {
            renderer.removeNode(plutoBody);
            return;
        } else
        {
            AngleUtil planet = plutoBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_pluto);
            renderer.addNode(plutoBody);
            return;
        }
    }

    public final void setSaturnVisible(boolean flag)
    {
        saturnVisible = flag;
        if(!saturnVisible)
        {
            renderer.removeNode(saturnBody);
            return;
        } else
        {
            AngleUtil planet = saturnBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_saturn_sq);
            renderer.addNode(saturnBody);
            return;
        }
    }

    public final void setUranusVisible(boolean flag)
    {
        uranusVisible = flag;
        if(!uranusVisible)
        {
            renderer.removeNode(uranusBody);
            return;
        } else
        {
            AngleUtil planet = uranusBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_uranus);
            renderer.addNode(uranusBody);
            return;
        }
    }

    public final void setVenusVisible(boolean flag)
    {
        venusVisible = flag;
        if(!venusVisible)
        {
            renderer.removeNode(venusBody);
            return;
        } else
        {
            AngleUtil planet = venusBody;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_venus);
            renderer.addNode(venusBody);
            return;
        }
    }
    

    /** Replaces the Sun's azimuth/altitude pointers with ones for the new place. */
    public final void setSunAngle(float azimuth, float altitude) {
        // The old pointers are removed before new ones are built, so only one set exists after the
        // call.
        removeSunPointers();
        updateSunPointers(azimuth, altitude);
    }

    /** Replaces the Moon's azimuth/altitude pointers with ones for the new place. */
    public final void setMoonAngle(float azimuth, float altitude) {
        // The same as setSunAngle, using the Moon's pointer methods.
        removePointers();
        updateAzimuthPointer(azimuth, altitude);
    }

    /** Keeps the Sun's label just above it after a move. */
    public final void refreshSun() {
        placeLabel(sunBody);
    }

    /** Keeps the Moon's label just above it after a move or a rebuild. */
    public final void refreshMoon() {
        placeLabel(moonBody);
    }

    /**
     * Sets the label at the body's position raised by its radius on Y, e.g. posY 2 and radius 0.5
     * give a label at 2.5. Does nothing if the body or its label is null.
     */
    private static void placeLabel(Body body) {
        if (body != null && body.label != null)
            body.label.setPosition(body.posX, body.posY + (float) body.radius, body.posZ);
    }

    /** Size of the planet balls relative to their built size. */
    public final void setPlanetScale(float scale) {
        // Bodies that are still null are skipped, so this can be called before any planet exists.
        Body[] bodies = {mercuryBody, venusBody, marsBody, jupiterBody, saturnBody, uranusBody, neptuneBody, plutoBody};
        for (Body body : bodies) {
            if (body != null)
                body.scale = scale;
        }
    }

    /** Size of the planet labels relative to their built size. */
    public final void setLabelScale(float scale) {
        Body[] bodies = {mercuryBody, venusBody, marsBody, jupiterBody, saturnBody, uranusBody, neptuneBody, plutoBody};
        for (Body body : bodies) {
            // Skips planets that have no label as well as null bodies.
            if (body != null && body.label != null)
                body.label.scale = scale;
        }
    }

    public StarCatalogMesh getGLStarCat() {
        return starCat;
    }    
    
    /** Stops the GL thread when the wallpaper engine is destroyed (the view is never attached to a window). */
    public final void release() {
        // Calls the View lifecycle hook directly, because no window detach will ever trigger it.
        onDetachedFromWindow();
    }

    @Override
    public SurfaceHolder getHolder() {
        // Before the constructor assigns surfaceHost, the engine comes from CONSTRUCTING, which
        // holds it only during the super call.
        MoonWallpaperEngine engine = surfaceHost != null ? surfaceHost : CONSTRUCTING.get();
        return engine.getSurfaceHolder();
    }    

}
