/*
 * Receives an activity result and routes it to the fragment that started the request, based on
 * requestType. Type 0 takes a permission map, while any other type takes a Payload from an
 * IntentSender. Both paths remove the entry at the head of the delegate's launchedFragments deque,
 * then look up the fragment by its who string in the fragment store. Only the IntentSender path
 * delivers anything to the fragment.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public final class FragmentResultCallback implements ValueCallback {
    public final ActivityDelegate fragmentManager;
    public final int requestType;

    public FragmentResultCallback(ActivityDelegate fragmentManager1, int requestType1) {
        this.requestType = requestType1;
        this.fragmentManager = fragmentManager1;
    }

    @Override // unnamed.ValueCallback
    public final void onValue(Object result) {
        // requestType is fixed at construction and picks the branch for every result this callback
        // gets.
        int i = this.requestType;
        ActivityDelegate activityDelegate = this.fragmentManager;
        switch (i) {
            case 0:
                Map map = (Map) result;
                // Grant map converted to arrays (0 = granted, -1 = denied); not forwarded from here
                String[] permissions = (String[]) map.keySet().toArray(new String[0]);
                ArrayList results = new ArrayList(map.values());
                int[] grantResults = new int[results.size()];
                for (int index = 0; index < results.size(); index++) {
                    grantResults[index] = ((Boolean) results.get(index)).booleanValue() ? 0 : -1;
                }
                // The entry is removed even if the fragment turns out to be gone, so one result
                // uses up one launch record.
                LaunchedFragmentInfo permissionInfo = (LaunchedFragmentInfo) activityDelegate.launchedFragments.pollFirst();
                if (permissionInfo == null) {
                    Log.w("FragmentManager", "No permissions were requested for " + this);
                    return;
                }
                String permissionWho = permissionInfo.who;
                // A missing fragment is logged; a found one also returns here without a call.
                if (activityDelegate.fragmentStore.findFragmentByWho(permissionWho) == null) {
                    Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + permissionWho);
                    return;
                }
                return;
            default:
                // Any requestType other than 0 expects a Payload carrying resultCode and data.
                Payload payload = (Payload) result;
                LaunchedFragmentInfo senderInfo = (LaunchedFragmentInfo) activityDelegate.launchedFragments.pollFirst();
                if (senderInfo == null) {
                    Log.w("FragmentManager", "No IntentSenders were started for " + this);
                    return;
                }
                String senderWho = senderInfo.who;
                // The request code comes from the launch record, not from the result.
                int requestCode = senderInfo.requestCode;
                BaseFragment fragment = activityDelegate.fragmentStore.findFragmentByWho(senderWho);
                if (fragment == null) {
                    Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + senderWho);
                    return;
                }
                // Hands the stored request code plus the result's code and data to the fragment's
                // onActivityResult.
                fragment.onActivityResult(requestCode, payload.resultCode, payload.data);
                return;
        }
    }
}
