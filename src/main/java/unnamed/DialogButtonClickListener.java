package unnamed;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.R;

/**
 * Click on a button of a dialog fragment's AlertDialog, wired after the dialog is shown so that
 * the dialog stays open unless the handler closes it. Kind 2 is the OK button of the theme dialogs
 * (ThemeImageDialog, ThemeDialogFragment).
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final AppDialogFragment fragment;
    public final int kind;
    public final AlertDialog dialog;

    public DialogButtonClickListener(AppDialogFragment fragment, int kind, AlertDialog dialog) {
        this.fragment = fragment;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            default: {
                String themeCode = fragment instanceof ThemeImageDialog
                        ? ((ThemeImageDialog) fragment).themeCode
                        : ((ThemeDialogFragment) fragment).themeCode;
                // The same unlock rule as the red lock label of the small-moon radio button.
                boolean unlocked = AppSettings.rusPurchased
                        || AppSettings.intAdsRemovePurchased
                        || AppSettings.donated
                        || (MoonUtils.isRussianLocale() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N);
                if ("small_moon".equals(themeCode) && !unlocked) {
                    // A locked theme is not saved: the user is offered the support screen
                    // (DialogClickHandler 11 opens it and closes the theme dialog).
                    new AlertDialog.Builder(ThemeUtils.createThemedContext(fragment.requireContext(), AppSettings.backgroundName))
                            .setMessage(R.string.for_premium_only)
                            .setPositiveButton(R.string.donate, new DialogClickHandler(fragment, 11, dialog))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return;
                }
                AppSettings.backgroundName = themeCode;
                AppSettings.saveString("background_name", themeCode);
                // The screens that opened the dialog rebuild themselves in the new theme.
                fragment.getParentFragmentManager().setFragmentResult("themeImageDialogKey", new Bundle());
                dialog.dismiss();
                break;
            }
        }
    }
}
