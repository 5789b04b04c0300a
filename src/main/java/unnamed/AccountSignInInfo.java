/*
 * Holds an account, a sign-in account, a mode and a version code as immutable fields. It writes
 * them to a Parcel as numbered fields 1 to 4 between a begin-header and an end-header call, and
 * CREATOR is supplied for reading them back.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountSignInInfo extends ParcelableBase {
    public static final Parcelable.Creator<AccountSignInInfo> CREATOR = new ParcelableCreator(0);
    public final Account account;
    public final GoogleSignInAccount signInAccount;
    public final int mode;
    public final int versionCode;

    public AccountSignInInfo(int versionCode, Account account, int mode, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.mode = mode;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The start position returned here must reach endWriteHeader once every field is written.
        // Each int field gets a header declaring a size of 4 bytes before its value.
        int headerStart = DisplayUtils.beginWriteHeader(parcel, 20293);
        DisplayUtils.writeHeaderWithSize(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        DisplayUtils.writeParcelableField(parcel, 2, this.account, i);
        DisplayUtils.writeHeaderWithSize(parcel, 3, 4);
        parcel.writeInt(this.mode);
        DisplayUtils.writeParcelableField(parcel, 4, this.signInAccount, i);
        DisplayUtils.endWriteHeader(parcel, headerStart);
    }


}
