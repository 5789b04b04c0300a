/*
 * Parcelable set of map pin options holding a Maps LatLng position, texts, icon, anchors, flags,
 * rotation, alpha, z-order and info-window settings. The no-argument constructor fills the
 * non-zero defaults, while the int constructor leaves all fields at their type defaults.
 * writeToParcel writes every field as a numbered entry between a begin and an end header, and
 * CREATOR rebuilds instances through ParcelCreator(0).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class MapPinOptions extends ParcelableBase {
    public static final Parcelable.Creator<MapPinOptions> CREATOR = new ParcelCreator(0);

    public LatLng position;
    public String title;
    public String snippet;
    public OutputStreamWriter2 icon;

    public float anchorU;
    public float anchorV;
    public boolean draggable;
    public boolean visible;
    public boolean flat;

    public float rotation;

    public float infoWindowAnchorU;
    public float infoWindowAnchorV;
    public float alpha;
    public float zIndex;
    public int markerType;
    public View infoWindowView;
    public int infoWindowId;
    public String tag;

    public MapPinOptions() {
        // draggable and zIndex are not set here, so they stay false and 0.
        anchorU = 0.5f;
        anchorV = 1.0f;
        visible = true;
        flat = false;
        rotation = 0.0f;
        infoWindowAnchorU = 0.5f;
        infoWindowAnchorV = 0.0f;
        alpha = 1.0f;
        markerType = 0;
    }

    // Leaves every field at its type default
    public MapPinOptions(int ignored) {
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // s holds the start returned by beginWriteHeader and must be passed to endWriteHeader
        // after the last field.
        int s = DisplayUtils.beginWriteHeader(dest, 20293);
        DisplayUtils.writeParcelableField(dest, 2, this.position, flags);
        DisplayUtils.writeStringField(dest, 3, this.title);
        DisplayUtils.writeStringField(dest, 4, this.snippet);
        // A null icon writes a null binder; otherwise the icon's delegate must be an xd0, and its
        // binder is written.
        DisplayUtils.writeBinderField(dest, 5, this.icon == null ? null : ((xd0) this.icon.delegate).asBinder());
        // Each fixed-size field is a header with its id and size 4, followed by the raw value;
        // booleans go out as int 1 or 0.
        DisplayUtils.writeHeaderWithSize(dest, 6, 4);
        dest.writeFloat(this.anchorU);
        DisplayUtils.writeHeaderWithSize(dest, 7, 4);
        dest.writeFloat(this.anchorV);
        DisplayUtils.writeHeaderWithSize(dest, 8, 4);
        dest.writeInt(this.draggable ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(dest, 9, 4);
        dest.writeInt(this.visible ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(dest, 10, 4);
        dest.writeInt(this.flat ? 1 : 0);
        DisplayUtils.writeHeaderWithSize(dest, 11, 4);
        dest.writeFloat(this.rotation);
        DisplayUtils.writeHeaderWithSize(dest, 12, 4);
        dest.writeFloat(this.infoWindowAnchorU);
        DisplayUtils.writeHeaderWithSize(dest, 13, 4);
        dest.writeFloat(this.infoWindowAnchorV);
        DisplayUtils.writeHeaderWithSize(dest, 14, 4);
        dest.writeFloat(this.alpha);
        DisplayUtils.writeHeaderWithSize(dest, 15, 4);
        dest.writeFloat(this.zIndex);
        // Ids run 2 to 15, then 17 to 20; 16 is never written.
        DisplayUtils.writeHeaderWithSize(dest, 17, 4);
        dest.writeInt(this.markerType);
        // The info-window view is always wrapped in a new ViewWrapper, even when it is null.
        DisplayUtils.writeBinderField(dest, 18, new ViewWrapper(this.infoWindowView));
        DisplayUtils.writeHeaderWithSize(dest, 19, 4);
        dest.writeInt(this.infoWindowId);
        DisplayUtils.writeStringField(dest, 20, this.tag);
        DisplayUtils.endWriteHeader(dest, s);
    }
}
