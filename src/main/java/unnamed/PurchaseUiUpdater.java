/*
 * Pushes a billing state change to every screen listener registered on the owning BillingHelper.
 * The kind set at construction picks one of three passes over a copy of owner.listeners. Within
 * each pass, the listener's own kind picks the screen its target is cast to: 0 is a donation
 * screen, 1 is the main MoonPhase screen, and 2 or any other value is one of two wallpaper
 * settings screens. Flag changes are written both to storage through AppSettings.saveBoolean and
 * to the static AppSettings.intAdsRemovePurchased, which keeps the two in step. Because it changes
 * views, run belongs on the main thread.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;

import j$.util.Objects;

import java.util.ArrayList;

public final class PurchaseUiUpdater implements Runnable {
    /**
     * Picks the pass that run takes, as described there.
     */
    public final int kind;
    /**
     * Supplies the listeners list, which must be an ArrayList at run time because every pass casts
     * it to one.
     */
    public final BillingHelper owner;

    public PurchaseUiUpdater(BillingHelper owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    // kind 0 enables the purchase buttons, 1 marks ads as removed, anything else clears that mark
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BillingHelper uiOwner = this.owner;
                // The loop works on a copy, so a listener added or removed while a callback runs,
                // for example from a dialog, cannot shift the indices or the size the loop relies
                // on.
                ArrayList arrayList = new ArrayList((ArrayList) uiOwner.listeners);
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    WallpaperPermissionListener uiEvent = (WallpaperPermissionListener) obj;
                    // Any kind other than 0, 1 and 2 falls to default and is cast to
                    // WallpaperSphereSysSettingsActivity, so a listener of another target type
                    // would fail that cast.
                    switch (uiEvent.kind) {
                        case 0:
                            DonateOneTimeActivity donateOneTimeActivity = (DonateOneTimeActivity) uiEvent.target;
                            // All four donation products follow the same steps. A product that is
                            // found has its button enabled and labelled with its formatted
                            // one-time price. A product that is not found leaves its button
                            // untouched, and a product without a one-time offer makes
                            // requireNonNull throw.
                            ProductDetails product2 = donateOneTimeActivity.billingHelper.findProduct("donate_2_prem");
                            if (product2 != null) {
                                donateOneTimeActivity.donate2Button.setEnabled(true);
                                Button button = donateOneTimeActivity.donate2Button;
                                OneTimePurchaseOffer price2 = product2.getOneTimePurchaseOffer();
                                Objects.requireNonNull(price2);
                                DonateOneTimeActivity.setDonateButtonLabel(button, price2.formattedPrice);
                            }
                            ProductDetails product5 = donateOneTimeActivity.billingHelper.findProduct("donate_5_prem");
                            if (product5 != null) {
                                donateOneTimeActivity.donate5Button.setEnabled(true);
                                Button button2 = donateOneTimeActivity.donate5Button;
                                OneTimePurchaseOffer price5 = product5.getOneTimePurchaseOffer();
                                Objects.requireNonNull(price5);
                                DonateOneTimeActivity.setDonateButtonLabel(button2, price5.formattedPrice);
                            }
                            ProductDetails product10 = donateOneTimeActivity.billingHelper.findProduct("donate_10_prem");
                            if (product10 != null) {
                                donateOneTimeActivity.donate10Button.setEnabled(true);
                                Button button3 = donateOneTimeActivity.donate10Button;
                                OneTimePurchaseOffer price10 = product10.getOneTimePurchaseOffer();
                                Objects.requireNonNull(price10);
                                DonateOneTimeActivity.setDonateButtonLabel(button3, price10.formattedPrice);
                            }
                            ProductDetails product20 = donateOneTimeActivity.billingHelper.findProduct("donate_20_prem");
                            if (product20 != null) {
                                donateOneTimeActivity.donate20Button.setEnabled(true);
                                Button button4 = donateOneTimeActivity.donate20Button;
                                OneTimePurchaseOffer price20 = product20.getOneTimePurchaseOffer();
                                Objects.requireNonNull(price20);
                                DonateOneTimeActivity.setDonateButtonLabel(button4, price20.formattedPrice);
                            }
                            break;
                        case 1:
                            // The main screen has no purchase button to enable in this pass.
                            break;
                        case 2:
                            WallpaperSphereExpSysSettingsActivity wallpaperSphereExpSysSettingsActivity = (WallpaperSphereExpSysSettingsActivity) uiEvent.target;
                            // The remove-limits button is enabled only once the wlp_sphere product
                            // has been found.
                            if (wallpaperSphereExpSysSettingsActivity.removeLimitsHelper.findProduct("wlp_sphere") != null) {
                                wallpaperSphereExpSysSettingsActivity.removeLimitsButton.setEnabled(true);
                            }
                            break;
                        default:
                            WallpaperSphereSysSettingsActivity wallpaperSphereSysSettingsActivity = (WallpaperSphereSysSettingsActivity) uiEvent.target;
                            if (wallpaperSphereSysSettingsActivity.billingHelper.findProduct("wlp_sphere") != null) {
                                wallpaperSphereSysSettingsActivity.removeLimitsButton.setEnabled(true);
                            }
                            break;
                    }
                }
                return;
            case 1:
                BillingHelper uiOwner2 = this.owner;
                // This pass works on the same kind of copy as the first, for the same reason.
                ArrayList arrayList2 = new ArrayList((ArrayList) uiOwner2.listeners);
                int size2 = arrayList2.size();
                int index2 = 0;
                while (index2 < size2) {
                    Object obj2 = arrayList2.get(index2);
                    index2++;
                    WallpaperPermissionListener uiEvent2 = (WallpaperPermissionListener) obj2;
                    switch (uiEvent2.kind) {
                        case 0:
                            DonateOneTimeActivity donateOneTimeActivity2 = (DonateOneTimeActivity) uiEvent2.target;
                            // Shows a thank-you dialog whose click handler receives this listener.
                            DialogUtils.showMessage(donateOneTimeActivity2, donateOneTimeActivity2.getString(R.string.info), donateOneTimeActivity2.getString(R.string.msg_thank), new DialogClickHandler2(2, uiEvent2));
                            break;
                        case 1:
                            MoonPhase moonPhase = (MoonPhase) uiEvent2.target;
                            int zero = MoonPhase.DEFAULT_TAB_INDEX;
                            // Saves the flag and sets the static field first, then hides the
                            // banner straight away.
                            AppSettings.saveBoolean("intAdsRemovePurchased", true);
                            AppSettings.intAdsRemovePurchased = true;
                            moonPhase.hideAdsBanner(true);
                            break;
                        case 2:
                            WallpaperSphereExpSysSettingsActivity wallpaperSphereExpSysSettingsActivity2 = (WallpaperSphereExpSysSettingsActivity) uiEvent2.target;
                            int defaultFlag = WallpaperSphereExpSysSettingsActivity.ZERO_VALUE;
                            // The wallpaper screens save the flag and hide the remove-limits panel
                            // only when neither rusPurchased nor donated is set; otherwise the
                            // listener is left unchanged.
                            if (!AppSettings.rusPurchased && !AppSettings.donated) {
                                AppSettings.saveBoolean("intAdsRemovePurchased", true);
                                AppSettings.intAdsRemovePurchased = true;
                                wallpaperSphereExpSysSettingsActivity2.removeLimitsLayout.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            WallpaperSphereSysSettingsActivity wallpaperSphereSysSettingsActivity2 = (WallpaperSphereSysSettingsActivity) uiEvent2.target;
                            int defaultCode = WallpaperSphereSysSettingsActivity.defaultCode;
                            if (!AppSettings.rusPurchased && !AppSettings.donated) {
                                AppSettings.saveBoolean("intAdsRemovePurchased", true);
                                AppSettings.intAdsRemovePurchased = true;
                                wallpaperSphereSysSettingsActivity2.removeLimitsLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                return;
            default:
                BillingHelper uiOwner3 = this.owner;
                ArrayList arrayList3 = new ArrayList((ArrayList) uiOwner3.listeners);
                int size3 = arrayList3.size();
                int index3 = 0;
                while (index3 < size3) {
                    Object obj3 = arrayList3.get(index3);
                    index3++;
                    WallpaperPermissionListener uiEvent3 = (WallpaperPermissionListener) obj3;
                    switch (uiEvent3.kind) {
                        case 0:
                            // The donation screen does nothing when the flag is cleared.
                            break;
                        case 1:
                            MoonPhase moonPhase2 = (MoonPhase) uiEvent3.target;
                            int zero2 = MoonPhase.DEFAULT_TAB_INDEX;
                            // The flag is cleared only when neither rusPurchased nor donated is
                            // set, and the banner comes back only if bannerView.shouldShowBanner
                            // returns true.
                            if (!AppSettings.rusPurchased && !AppSettings.donated) {
                                AppSettings.saveBoolean("intAdsRemovePurchased", false);
                                AppSettings.intAdsRemovePurchased = false;
                                if (moonPhase2.bannerView.shouldShowBanner()) {
                                    moonPhase2.showAdsBanner(true);
                                }
                            }
                            break;
                        case 2:
                            WallpaperSphereExpSysSettingsActivity wallpaperSphereExpSysSettingsActivity3 = (WallpaperSphereExpSysSettingsActivity) uiEvent3.target;
                            int defaultFlag2 = WallpaperSphereExpSysSettingsActivity.ZERO_VALUE;
                            if (!AppSettings.rusPurchased && !AppSettings.donated) {
                                AppSettings.saveBoolean("intAdsRemovePurchased", false);
                                AppSettings.intAdsRemovePurchased = false;
                                // When isRussianLocale is true, the panel reappears only if
                                // installedAfterDemoForRus is set; otherwise it always reappears.
                                // Either way, the flag has already been cleared before this check.
                                if (AppUtils2.isRussianLocale()) {
                                    if (!AppUtils2.isRussianLocale() || !AppSettings.installedAfterDemoForRus) {
                                        break;
                                    }
                                }
                                // Visibility 0 is View.VISIBLE.
                                wallpaperSphereExpSysSettingsActivity3.removeLimitsLayout.setVisibility(0);
                            }
                            break;
                        default:
                            WallpaperSphereSysSettingsActivity wallpaperSphereSysSettingsActivity3 = (WallpaperSphereSysSettingsActivity) uiEvent3.target;
                            int defaultCode2 = WallpaperSphereSysSettingsActivity.defaultCode;
                            if (!AppSettings.rusPurchased && !AppSettings.donated) {
                                AppSettings.saveBoolean("intAdsRemovePurchased", false);
                                AppSettings.intAdsRemovePurchased = false;
                                // Same locale rule as the other wallpaper screen: the panel is
                                // shown outside that locale, and inside it only when
                                // installedAfterDemoForRus is set.
                                if (AppUtils2.isRussianLocale()) {
                                    if (!AppUtils2.isRussianLocale() || !AppSettings.installedAfterDemoForRus) {
                                        break;
                                    }
                                }
                                wallpaperSphereSysSettingsActivity3.removeLimitsLayout.setVisibility(0);
                            }
                            break;
                    }
                }
                return;
        }
    }
}
