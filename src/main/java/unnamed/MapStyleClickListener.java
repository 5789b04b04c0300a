package unnamed;

import android.content.DialogInterface;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.util.ArrayList;

/**
 * The map choice of the solar eclipse dialog (item 0 the Google map, otherwise the simple map).
 * A path installed with the app is read from the assets folder eclipse_path_install; any other
 * comes from the on-demand asset pack asset_pack_2, whose state is asked for first when it is not
 * on the device yet.
 */
public final class MapStyleClickListener implements DialogInterface.OnClickListener {
    public final SolarEclipseFragment fragment;
    public final boolean installed;
    public final DateParts date;

    public MapStyleClickListener(SolarEclipseFragment fragment, boolean installed, DateParts date) {
        this.fragment = fragment;
        this.installed = installed;
        this.date = date;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        boolean googleMap = which == 0;
        BaseActivity activity = (BaseActivity) fragment.requireActivity();
        String name = fragment.eclipseNameGlobalView.getText().toString();
        double greatest = fragment.eclipseData.globalMaxT;
        if (installed) {
            SolarEclipseFragment.openEclipseMap(activity, date.year, date.month, date.day, name, greatest,
                    "eclipse_path_install", true, googleMap);
            return;
        }
        fragment.mapDownloadPrompted = googleMap;
        if (fragment.assetPackManager == null) {
            fragment.assetPackManager = AssetPackManagerFactory.getInstance(activity);
            fragment.assetPackManager.registerListener(fragment.assetPackListener);
        }
        String path = fragment.getAssetPackPath();
        if (path != null) {
            SolarEclipseFragment.openEclipseMap(activity, date.year, date.month, date.day, name, greatest,
                    path, false, googleMap);
            return;
        }
        ArrayList<String> packs = new ArrayList<>();
        packs.add("asset_pack_2");
        fragment.pbDownloadMaps.setVisibility(android.view.View.VISIBLE);
        AssetPackLoadListener listener = new AssetPackLoadListener(fragment, 0);
        fragment.assetPackManager.getPackStates(packs).addOnCompleteListener(listener);
    }
}
