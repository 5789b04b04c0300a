package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.selverel.android.moon_phase.activities.AtZenithGoogleMapActivity;

/**
 * "Google map" button of the zenith-point dialog of the Earth globe: opens the map screen at the
 * tapped marker with its title and the scene time as the marker's text.
 */
public final class MapLinkListener implements DialogInterface.OnClickListener {
    public final GestureDispatcher source;
    public final GeoMarker marker;
    public final String title;
    public final String timeText;

    public MapLinkListener(GestureDispatcher source, GeoMarker marker, String title, String timeText) {
        this.source = source;
        this.marker = marker;
        this.title = title;
        this.timeText = timeText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = ((android.app.Dialog) dialog).getContext();
        Bundle bundle = new Bundle();
        // Same conversion as the dialog's text: degrees, the stored longitude with its sign turned.
        bundle.putDouble("lat", Math.toDegrees(marker.latitude));
        bundle.putDouble("lon", -Math.toDegrees(MoonTimeUtil.normalizeAngle(marker.longitude)));
        bundle.putInt("picResId", marker.iconRes);
        bundle.putString("picTitle", title);
        bundle.putString("picText", timeText);
        Intent intent = new Intent(context, AtZenithGoogleMapActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
