package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                int markerEnd = AppUtils.i0(parcel);
                LatLng position = null;
                String title = null;
                String snippet = null;
                IBinder iconBinder = null;
                float anchorU = 0.0F;
                float anchorV = 0.0F;
                boolean draggable = false;
                boolean visible = false;
                boolean flat = false;
                float rotation = 0.0F;
                float infoWindowAnchorU = 0.5F;
                float infoWindowAnchorV = 0.0F;
                float alpha = 1.0F;
                float zIndex = 0.0F;
                IBinder viewBinder = null;
                int value17 = 0;
                int value19 = 0;
                String text20 = null;

                while (parcel.dataPosition() < markerEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002':
                            position = (LatLng) AppUtils.m(parcel, header, LatLng.CREATOR);
                            break;
                        case '\u0003':
                            title = AppUtils.n(parcel, header);
                            break;
                        case '\u0004':
                            snippet = AppUtils.n(parcel, header);
                            break;
                        case '\u0005':
                            iconBinder = AppUtils.Q(parcel, header);
                            break;
                        case '\u0006':
                            anchorU = AppUtils.O(parcel, header);
                            break;
                        case '\u0007':
                            anchorV = AppUtils.O(parcel, header);
                            break;
                        case '\b':
                            draggable = AppUtils.M(parcel, header);
                            break;
                        case '\t':
                            visible = AppUtils.M(parcel, header);
                            break;
                        case '\n':
                            flat = AppUtils.M(parcel, header);
                            break;
                        case '\u000b':
                            rotation = AppUtils.O(parcel, header);
                            break;
                        case '\f':
                            infoWindowAnchorU = AppUtils.O(parcel, header);
                            break;
                        case '\r':
                            infoWindowAnchorV = AppUtils.O(parcel, header);
                            break;
                        case '\u000e':
                            alpha = AppUtils.O(parcel, header);
                            break;
                        case '\u000f':
                            zIndex = AppUtils.O(parcel, header);
                            break;
                        case '\u0011':
                            value17 = AppUtils.R(parcel, header);
                            break;
                        case '\u0012':
                            viewBinder = AppUtils.Q(parcel, header);
                            break;
                        case '\u0013':
                            value19 = AppUtils.R(parcel, header);
                            break;
                        case '\u0014':
                            text20 = AppUtils.n(parcel, header);
                            break;
                        default:
                            AppUtils.f0(parcel, header);
                    }
                }

                AppUtils.u(parcel, markerEnd);
                sn0 marker = new sn0(0);
                marker.h = position;
                marker.i = title;
                marker.j = snippet;
                marker.l = 0.5F;
                marker.m = 1.0F;
                marker.o = true;
                marker.p = false;
                marker.q = 0.0F;
                marker.r = 0.5F;
                marker.s = 0.0F;
                marker.t = 1.0F;
                marker.v = 0;
                if (iconBinder == null) {
                    marker.k = null;
                } else {
                    marker.k = new b51(lt0.l(iconBinder));
                }


                marker.l = anchorU;
                marker.m = anchorV;
                marker.n = draggable;
                marker.o = visible;
                marker.p = flat;
                marker.q = rotation;
                marker.r = infoWindowAnchorU;
                marker.s = infoWindowAnchorV;
                marker.t = alpha;
                marker.u = zIndex;
                marker.x = value19;
                marker.v = value17;
                xd0 viewWrapper = lt0.l(viewBinder);
                marker.w = viewWrapper == null ? null : (View) lt0.m(viewWrapper);
                marker.y = text20;
                return marker;
            case 1:
                int patternEnd = AppUtils.i0(parcel);
                Float length = null;
                int type = 0;

                while (parcel.dataPosition() < patternEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002':
                            type = AppUtils.R(parcel, header);
                            break;
                        case '\u0003':
                            length = AppUtils.P(parcel, header);
                            break;
                        default:
                            AppUtils.f0(parcel, header);
                    }
                }

                AppUtils.u(parcel, patternEnd);
                return new mv0(type, length);
            case 2:
                int lineEnd = AppUtils.i0(parcel);
                ArrayList points = null;
                float lineWidth = 0.0F;
                int lineColor = 0;
                float lineZIndex = 0.0F;
                boolean lineVisible = false;
                boolean geodesic = false;
                boolean clickable = false;
                bh startCap = null;
                bh endCap = null;
                int jointType = 0;
                ArrayList pattern = null;
                ArrayList spans = null;

                while (parcel.dataPosition() < lineEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002':
                            points = AppUtils.p(parcel, header, LatLng.CREATOR);
                            break;
                        case '\u0003':
                            lineWidth = AppUtils.O(parcel, header);
                            break;
                        case '\u0004':
                            lineColor = AppUtils.R(parcel, header);
                            break;
                        case '\u0005':
                            lineZIndex = AppUtils.O(parcel, header);
                            break;
                        case '\u0006':
                            lineVisible = AppUtils.M(parcel, header);
                            break;
                        case '\u0007':
                            geodesic = AppUtils.M(parcel, header);
                            break;
                        case '\b':
                            clickable = AppUtils.M(parcel, header);
                            break;
                        case '\t':
                            startCap = (bh) AppUtils.m(parcel, header, bh.CREATOR);
                            break;
                        case '\n':
                            endCap = (bh) AppUtils.m(parcel, header, bh.CREATOR);
                            break;
                        case '\u000b':
                            jointType = AppUtils.R(parcel, header);
                            break;
                        case '\f':
                            pattern = AppUtils.p(parcel, header, mv0.CREATOR);
                            break;
                        case '\r':
                            spans = AppUtils.p(parcel, header, mf1.CREATOR);
                            break;
                        default:
                            AppUtils.f0(parcel, header);
                    }
                }

                AppUtils.u(parcel, lineEnd);
                return new px0(points, lineWidth, lineColor, lineZIndex, lineVisible, geodesic, clickable, startCap, endCap, jointType, pattern, spans);
            case 3:
                int wrapperEnd = AppUtils.i0(parcel);
                IBinder wrapperBinder = null;

                while (parcel.dataPosition() < wrapperEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002':
                            wrapperBinder = AppUtils.Q(parcel, header);
                            break;
                        default:
                            AppUtils.f0(parcel, header);
                    }
                }

                AppUtils.u(parcel, wrapperEnd);
                return new zd1(wrapperBinder);
            default:
                int requestEnd = AppUtils.i0(parcel);
                j32 impersonation = null;
                boolean bypass = false;
                long maxAgeMillis = 9223372036854775807L;
                int granularity = 0;

                while (parcel.dataPosition() < requestEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            maxAgeMillis = AppUtils.S(parcel, header);
                            break;
                        case '\u0002':
                            granularity = AppUtils.R(parcel, header);
                            break;
                        case '\u0003':
                            bypass = AppUtils.M(parcel, header);
                            break;
                        case '\u0005':
                            impersonation = (j32) AppUtils.m(parcel, header, j32.CREATOR);
                            break;
                        default:
                            AppUtils.f0(parcel, header);
                    }
                }

                AppUtils.u(parcel, requestEnd);
                return new ah0(maxAgeMillis, granularity, bypass, impersonation);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new sn0[size];
            case 1:
                return new mv0[size];
            case 2:
                return new px0[size];
            case 3:
                return new zd1[size];
            default:
                return new ah0[size];
        }
    }
}
