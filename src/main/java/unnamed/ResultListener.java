/*
 * Callback receiving a result Bundle together with the key of the request it answers.
 */
package unnamed;

import android.os.Bundle;

public interface ResultListener {
    void onResult(String requestKey, Bundle result);
}
