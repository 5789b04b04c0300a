package unnamed;

/**
 * A screen registered with BillingHelper for purchase updates: kind names the screen (0 one-time
 * donation, 1 main screen, 2 expanded-sphere wallpaper settings, 3 sphere wallpaper settings) and
 * target is that screen; PurchaseUiUpdater switches on kind.
 */
public final class WallpaperPermissionListener {
    public final Object target;
    public final int kind;

    public WallpaperPermissionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
