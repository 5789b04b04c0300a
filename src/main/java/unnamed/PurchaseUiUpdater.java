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
    public final int kind;
    public final UiOwner owner;

    public PurchaseUiUpdater(UiOwner owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    // kind 0 enables the purchase buttons, 1 marks ads as removed, anything else clears that mark
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UiOwner uiOwner = this.owner;
                ArrayList arrayList = new ArrayList((ArrayList) uiOwner.items);
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    UiEvent uiEvent = (UiEvent) obj;
                    switch (uiEvent.kind) {
                        case 0:
                            DonateOneTimeActivity donateOneTimeActivity = (DonateOneTimeActivity) uiEvent.target;
                            ProductInfo product2 = donateOneTimeActivity.billingHelper.findProduct("donate_2_prem");
                            if (product2 != null) {
                                donateOneTimeActivity.donate2Button.setEnabled(true);
                                Button button = donateOneTimeActivity.donate2Button;
                                PriceInfo price2 = product2.getPriceInfo();
                                Objects.requireNonNull(price2);
                                DonateOneTimeActivity.setPriceLabel(button, price2.price);
                            }
                            ProductInfo product5 = donateOneTimeActivity.billingHelper.findProduct("donate_5_prem");
                            if (product5 != null) {
                                donateOneTimeActivity.donate5Button.setEnabled(true);
                                Button button2 = donateOneTimeActivity.donate5Button;
                                PriceInfo price5 = product5.getPriceInfo();
                                Objects.requireNonNull(price5);
                                DonateOneTimeActivity.setPriceLabel(button2, price5.price);
                            }
                            ProductInfo product10 = donateOneTimeActivity.billingHelper.findProduct("donate_10_prem");
                            if (product10 != null) {
                                donateOneTimeActivity.donate10Button.setEnabled(true);
                                Button button3 = donateOneTimeActivity.donate10Button;
                                PriceInfo price10 = product10.getPriceInfo();
                                Objects.requireNonNull(price10);
                                DonateOneTimeActivity.setPriceLabel(button3, price10.price);
                            }
                            ProductInfo product20 = donateOneTimeActivity.billingHelper.findProduct("donate_20_prem");
                            if (product20 != null) {
                                donateOneTimeActivity.donate20Button.setEnabled(true);
                                Button button4 = donateOneTimeActivity.donate20Button;
                                PriceInfo price20 = product20.getPriceInfo();
                                Objects.requireNonNull(price20);
                                DonateOneTimeActivity.setPriceLabel(button4, price20.price);
                            }
                            break;
                        case 1:
                            break;
                        case 2:
                            WallpaperSphereExpSysSettingsActivity wallpaperSphereExpSysSettingsActivity = (WallpaperSphereExpSysSettingsActivity) uiEvent.target;
                            if (wallpaperSphereExpSysSettingsActivity.purchaseHelper.findProduct("wlp_sphere") != null) {
                                wallpaperSphereExpSysSettingsActivity.removeLimitsButton.setEnabled(true);
                            }
                            break;
                        default:
                            WallpaperSphereSysSettingsActivity wallpaperSphereSysSettingsActivity = (WallpaperSphereSysSettingsActivity) uiEvent.target;
                            if (wallpaperSphereSysSettingsActivity.removeLimitsHelper.findProduct("wlp_sphere") != null) {
                                wallpaperSphereSysSettingsActivity.removeLimitsButton.setEnabled(true);
                            }
                            break;
                    }
                }
                return;
            case 1:
                UiOwner uiOwner2 = this.owner;
                ArrayList arrayList2 = new ArrayList((ArrayList) uiOwner2.items);
                int size2 = arrayList2.size();
                int index2 = 0;
                while (index2 < size2) {
                    Object obj2 = arrayList2.get(index2);
                    index2++;
                    UiEvent uiEvent2 = (UiEvent) obj2;
                    switch (uiEvent2.kind) {
                        case 0:
                            DonateOneTimeActivity donateOneTimeActivity2 = (DonateOneTimeActivity) uiEvent2.target;
                            DialogUtils.showMessage(donateOneTimeActivity2, donateOneTimeActivity2.getString(R.string.info), donateOneTimeActivity2.getString(R.string.msg_thank), new DialogClickHandler2(2, uiEvent2));
                            break;
                        case 1:
                            MoonPhase moonPhase = (MoonPhase) uiEvent2.target;
                            int zero = MoonPhase.ZERO;
                            Prefs.putBoolean("intAdsRemovePurchased", true);
                            Prefs.adsRemovePurchased = true;
                            moonPhase.hideBanner(true);
                            break;
                        case 2:
                            WallpaperSphereExpSysSettingsActivity wallpaperSphereExpSysSettingsActivity2 = (WallpaperSphereExpSysSettingsActivity) uiEvent2.target;
                            int defaultFlag = WallpaperSphereExpSysSettingsActivity.DEFAULT_FLAG;
                            if (!Prefs.fullVersion && !Prefs.donated) {
                                Prefs.putBoolean("intAdsRemovePurchased", true);
                                Prefs.adsRemovePurchased = true;
                                wallpaperSphereExpSysSettingsActivity2.removeLimitsLayout.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            WallpaperSphereSysSettingsActivity wallpaperSphereSysSettingsActivity2 = (WallpaperSphereSysSettingsActivity) uiEvent2.target;
                            int defaultCode = WallpaperSphereSysSettingsActivity.defaultCode;
                            if (!Prefs.fullVersion && !Prefs.donated) {
                                Prefs.putBoolean("intAdsRemovePurchased", true);
                                Prefs.adsRemovePurchased = true;
                                wallpaperSphereSysSettingsActivity2.removeLimitsLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                return;
            default:
                UiOwner uiOwner3 = this.owner;
                ArrayList arrayList3 = new ArrayList((ArrayList) uiOwner3.items);
                int size3 = arrayList3.size();
                int index3 = 0;
                while (index3 < size3) {
                    Object obj3 = arrayList3.get(index3);
                    index3++;
                    UiEvent uiEvent3 = (UiEvent) obj3;
                    switch (uiEvent3.kind) {
                        case 0:
                            break;
                        case 1:
                            MoonPhase moonPhase2 = (MoonPhase) uiEvent3.target;
                            int zero2 = MoonPhase.ZERO;
                            if (!Prefs.fullVersion && !Prefs.donated) {
                                Prefs.putBoolean("intAdsRemovePurchased", false);
                                Prefs.adsRemovePurchased = false;
                                if (moonPhase2.bannerView.isActive()) {
                                    moonPhase2.showBanner(true);
                                }
                            }
                            break;
                        case 2:
                            WallpaperSphereExpSysSettingsActivity wallpaperSphereExpSysSettingsActivity3 = (WallpaperSphereExpSysSettingsActivity) uiEvent3.target;
                            int defaultFlag2 = WallpaperSphereExpSysSettingsActivity.DEFAULT_FLAG;
                            if (!Prefs.fullVersion && !Prefs.donated) {
                                Prefs.putBoolean("intAdsRemovePurchased", false);
                                Prefs.adsRemovePurchased = false;
                                if (AppUtils2.isRussianLocale()) {
                                    if (!AppUtils2.isRussianLocale() || !Prefs.installedAfterDemoForRus) {
                                        break;
                                    }
                                }
                                wallpaperSphereExpSysSettingsActivity3.removeLimitsLayout.setVisibility(0);
                            }
                            break;
                        default:
                            WallpaperSphereSysSettingsActivity wallpaperSphereSysSettingsActivity3 = (WallpaperSphereSysSettingsActivity) uiEvent3.target;
                            int defaultCode2 = WallpaperSphereSysSettingsActivity.defaultCode;
                            if (!Prefs.fullVersion && !Prefs.donated) {
                                Prefs.putBoolean("intAdsRemovePurchased", false);
                                Prefs.adsRemovePurchased = false;
                                if (AppUtils2.isRussianLocale()) {
                                    if (!AppUtils2.isRussianLocale() || !Prefs.installedAfterDemoForRus) {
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
