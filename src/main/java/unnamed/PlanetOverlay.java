package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

/**
 * Sky view drawn onto a wallpaper engine's surface, with per-planet visibility toggles.
 */
public final class PlanetOverlay extends SkyView {

    public final float quarterSize;
    public final float doubleSize;
    public StarCatalogMesh starCat;
    public final MoonWallpaperEngine surfaceHost;
    public TextTexture planets;
    public Bitmap bitmap;
    public boolean mercuryVisible;
    public boolean venusVisible;
    public boolean marsVisible;
    public boolean jupiterVisible;
    public boolean saturnVisible;
    public boolean neptuneVisible;
    public boolean uranusVisible;
    public boolean plutoVisible;
    public boolean labelsVisible;
    
	public PlanetOverlay(MoonWallpaperEngine surfaceHost, Context activity, boolean gl,
			ArrayList items, float firstValue, float secondValue, boolean firstFlag, boolean secondFlag,
			boolean thirdFlag, String ensureQuaternion) {
		// getHolder() relies on surfaceHost, so it is set before the super call
		this.surfaceHost = surfaceHost;
		super(activity, false, true, gl,
				items, 25F, firstValue, secondValue, firstFlag, secondFlag,
				false, thirdFlag, ensureQuaternion);

		// Derived from the superclass baseSize; for example 100 gives 25 and 200.
		quarterSize = baseSize / 4F;
		doubleSize = baseSize * 2.0F;
		mercuryVisible = false;
		venusVisible = false;
		marsVisible = false;
		jupiterVisible = false;
		saturnVisible = false;
		neptuneVisible = false;
		uranusVisible = false;
		plutoVisible = false;
		labelsVisible = false;

		// Redraws every frame instead of waiting for requestRender.
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		// Asks to keep the EGL context across pauses so loaded textures and programs need not be
		// rebuilt, though the platform may still release it.
		setPreserveEGLContextOnPause(true);
	}
    
    /**
     * Every planet setter follows this pattern: enabling reloads the texture and adds the planet
     * to the scene on each call, and disabling only removes it, leaving enabled true.
     */
    public final void setJupiterVisible(boolean flag)
    {
        jupiterVisible = flag;
        if(!jupiterVisible)
        {
            scene.remove(jupiter);
            return;
        } else
        {
            AngleUtil planet = jupiter;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_jupiter);
            scene.add(renderer, jupiter, true);
            return;
        }
    }

    public final void setMarsVisible(boolean flag)
    {
        marsVisible = flag;
        if(!marsVisible)
        {
            scene.remove(mars);
            return;
        } else
        {
            AngleUtil planet = mars;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_mars);
            scene.add(renderer, mars, true);
            return;
        }
    }

    public final void setMercuryVisible(boolean flag)
    {
        mercuryVisible = flag;
        if(!mercuryVisible)
        {
            scene.remove(mercury);
            return;
        } else
        {
            AngleUtil planet = mercury;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_mercury);
            scene.add(renderer, mercury, true);
            return;
        }
    }

    public final void setNeptuneVisible(boolean flag)
    {
        neptuneVisible = flag;
        if(!neptuneVisible)
        {
            scene.remove(neptune);
            return;
        } else
        {
            AngleUtil planet = neptune;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_neptune);
            scene.add(renderer, neptune, true);
            return;
        }
    }

    public final void setPlutoVisible(boolean flag)
    {
        plutoVisible = flag;
        if(!plutoVisible)
        {
            scene.remove(pluto);
            return;
        } else
        {
            AngleUtil planet = pluto;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_pluto);
            scene.add(renderer, pluto, true);
            return;
        }
    }

    public final void setSaturnVisible(boolean flag)
    {
        saturnVisible = flag;
        if(!saturnVisible)
        {
            scene.remove(saturn);
            return;
        } else
        {
            AngleUtil planet = saturn;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_saturn_sq);
            scene.add(renderer, saturn, true);
            return;
        }
    }

    public final void setUranusVisible(boolean flag)
    {
        uranusVisible = flag;
        if(!uranusVisible)
        {
            scene.remove(uranus);
            return;
        } else
        {
            AngleUtil planet = uranus;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_uranus);
            scene.add(renderer, uranus, true);
            return;
        }
    }

    public final void setVenusVisible(boolean flag)
    {
        venusVisible = flag;
        if(!venusVisible)
        {
            scene.remove(venus);
            return;
        } else
        {
            AngleUtil planet = venus;
            planet.enabled = true;
            planet.loadTexture(context, R.drawable.txt_venus);
            scene.add(renderer, venus, true);
            return;
        }
    }
    

    /**
     * Stays null until starCat is assigned.
     */
    public StarCatalogMesh getGLStarCat() {
        return starCat;
    }    
    
    @Override
    public SurfaceHolder getHolder() {
        return surfaceHost.getSurfaceHolder();
    }    

}
