/*
 * Holds an activity's result code and an optional Intent, and sends them through a Parcel.
 * writeToParcel writes the code, then a 0/1 flag for whether an Intent is present, then the Intent
 * only when it exists. The Parcel constructor reads them back in that same order.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {

    public static final Creator<ActivityResult> CREATOR = new ActivityResultCreator(2);
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent intent, int i) {
        this.resultCode = i;
        this.data = intent;
    }

    public ActivityResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        // The flag written by writeToParcel decides this: 0 leaves data null, and any other value
        // means the Intent's fields follow at once.
        this.data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        int i = this.resultCode;
        // The code -1 prints as RESULT_OK and 0 prints as RESULT_CANCELED. Any other code prints
        // as its number, so 5 prints as "5".
        sb.append(i != -1 ? i != 0 ? String.valueOf(i) : "RESULT_CANCELED" : "RESULT_OK");
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        parcel.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }
}
