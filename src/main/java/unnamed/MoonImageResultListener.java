package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.selverel.android.moon_phase.DaffMoonApp;

/**
 * Receives the Moon image chosen in MoonImageDialog ("moonImageDialogKey", int "moonType") on the
 * settings screen and stores it as the moon_image_type setting.
 */
public final class MoonImageResultListener implements FragmentResultListener {
    public final int kind;

    public MoonImageResultListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // The static field changes at once; the preference is written asynchronously.
        int moonType = AppSettings.moonImageType = result.getInt("moonType", 0);
        DateFormats.getPreferences(DaffMoonApp.instance.getApplicationContext())
                .edit()
                .putInt("moon_image_type", moonType)
                .apply();
    }
}
