/*
 * Binder interface that receives a connection callback and a ResultParcel.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteCallback extends IInterface {
    void onConnected();

    void onResult(ResultParcel result);
}
