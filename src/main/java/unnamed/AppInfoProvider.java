/*
 * Builds the installation and application details for a crash report from the Android context, and
 * holds a finalized encoder configuration that maps the report's model classes to their encoders.
 * createReportInfo reads package and version data from PackageManager, device strings from Build
 * and platform lists from DeviceInfoUtils, then nests them into ApplicationInfoData inside
 * CrashReportInfo.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;

public final class AppInfoProvider {

    public static final AppInfoProvider INSTANCE;

    static {
        INSTANCE = new AppInfoProvider();
    }

    public static final TaggedHolder config;

    static {
        ConfigBuilder builder = new ConfigBuilder();
        builder.register(EventModel.class, EventModelEncoder.INSTANCE);
        builder.register(SessionInfo.class, SessionInfoEncoder.INSTANCE);
        builder.register(LogModel.class, LogModelEncoder.INSTANCE);
        builder.register(CrashReportInfo.class, CrashReportInfoEncoder.INSTANCE);
        builder.register(ApplicationInfoData.class, ApplicationInfoDataEncoder.INSTANCE);
        builder.register(DeviceInfoData.class, DeviceInfoDataEncoder.INSTANCE);
        // finalized is set only after all six encoders are registered, and only then is the
        // builder wrapped in TaggedHolder as the shared config.
        builder.finalized = true;
        config = new TaggedHolder(22, builder);
    }

    public static CrashReportInfo createReportInfo(ApplicationContextHolder ctx) {
        try {
            // ensureInitialized runs before each read of ctx state: the context, the installation
            // id and both DeviceInfoUtils lookups.
            ctx.ensureInitialized();
            Context context = ctx.context;
            String packageName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // From API 28 the long version code is read, on older versions the int versionCode
            // field; either way it becomes a decimal string, e.g. 1234 gives "1234".
            String appVersionCode = Build.VERSION.SDK_INT >= 28
                    ? String.valueOf(pkgInfo.getLongVersionCode())
                    : String.valueOf(pkgInfo.versionCode);
            ctx.ensureInitialized();
            String installationId = ctx.installation.id;
            // Calling getClass on each value throws NullPointerException at once if it is null, so
            // a missing installation id or Build string fails here rather than inside a later
            // constructor.
            installationId.getClass();
            String model = Build.MODEL;
            model.getClass();
            String version = Build.VERSION.RELEASE;
            version.getClass();
            packageName.getClass();
            String versionName = pkgInfo.versionName;
            // A null versionName falls back to the version code string.
            if (versionName == null) versionName = appVersionCode;
            String manufacturer = Build.MANUFACTURER;
            manufacturer.getClass();
            ctx.ensureInitialized();
            DeviceInfoData device = DeviceInfoUtils.getDeviceInfo(context);
            ctx.ensureInitialized();
            ArrayList<String> platforms = DeviceInfoUtils.getPlatformList(context);
            ApplicationInfoData app = new ApplicationInfoData(packageName, versionName, appVersionCode, device, platforms);
            return new CrashReportInfo(installationId, app);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as NameNotFoundException unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
