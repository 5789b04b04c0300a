package unnamed;

import java.util.Calendar;

/**
 * The wallpaper scene renderer's hooks (MoonWallpaperEngine): kind 0 surface created waits for
 * kind 1 surface changed, which follows it with the size the scene (its demo mode label too) is
 * built from and redraws the whole sky for the current time; kind 2 (the periodic task, about once
 * a second) moves it on to the current time, skipping work when little has changed.
 */
public final class RendererCallback implements Runnable {
    public final MoonWallpaperEngine engine;
    public final int kind;

    public RendererCallback(MoonWallpaperEngine engine, int kind) {
        this.engine = engine;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ObserverPanel panel = engine.skyRenderer;
        if (panel == null) return;
        if (engine.cal == null) engine.cal = Calendar.getInstance();
        engine.cal.setTimeInMillis(System.currentTimeMillis());
        engine.ct.setFromCalendar(engine.cal);
        switch (kind) {
            case 0:
                break;
            case 1:
                panel.update(engine.ct, false);
                break;
            default:
                panel.update(engine.ct, true);
                break;
        }
    }
}
