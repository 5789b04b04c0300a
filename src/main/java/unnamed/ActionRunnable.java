/*
 * Runs one of several unrelated deferred jobs on whatever thread calls run, choosing by the action
 * code and casting the two arguments to the types that case expects. Most cases touch views or
 * activities, so those must run on the main thread. Case 11 looks up a place name and posts a new
 * instance with code 12 to the activity's main handler, which then places a marker and moves the
 * map or shows a toast. Case 18 makes an HTTP request and reports the outcome through one of two
 * callbacks, and case 23 quits the given HandlerThread once its work ends. Codes with no case do
 * nothing.
 */
package unnamed;

import com.google.android.gms.maps.CameraUpdateFactory;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.activities.SearchSkyObjActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Runs one of several deferred actions, chosen by {@code action}, on its two arguments. */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the case in run; the required types of arg1 and arg2 depend on it, and a mismatched
     * argument throws ClassCastException at the cast.
     */
    public final int action;
    public final Object arg1;
    public final Object arg2;

    /**
     * The action code sits between the two arguments, so call sites read (arg1, action, arg2).
     */
    public ActionRunnable(Object arg1, int action, Object arg2) {
        this.action = action;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        Reference weakReference;
        // Stays null when the geocoder finds no match or throws, and case 12 turns a null into the
        // not-found toast.
        LatLng foundPlace = null;
        switch (this.action) {
            case 5:
                NamedThreadFactory3 namedThreadFactory3 = (NamedThreadFactory3) this.arg1;
                Runnable runnable = (Runnable) this.arg2;
                // Applies arg1's priority and, if one is set, its StrictMode policy to the current
                // thread before the wrapped runnable runs, so the runnable runs under those
                // settings.
                android.os.Process.setThreadPriority(namedThreadFactory3.priority);
                StrictMode.ThreadPolicy threadPolicy = namedThreadFactory3.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 7:
                Button priceButton = (Button) this.arg1;
                String price = (String) this.arg2;
                Handler mainThreadHandler = DonateConsumableActivity.mainThreadHandler;
                priceButton.setEnabled(true);
                // Enables the button and shows its tag, a space, then the price; for example, tag
                // Donate and price 1.99 give Donate 1.99.
                priceButton.setText(String.format("%s %s", priceButton.getTag(), price));
                return;
            case 8:
                ImageView imageView = (ImageView) this.arg1;
                Drawable drawable = (Drawable) this.arg2;
                int measuredWidth = imageView.getMeasuredWidth();
                int measuredHeight = imageView.getMeasuredHeight();
                // The bitmap takes the view's measured size, so the view must already be measured;
                // Bitmap.createBitmap throws for a zero width or height.
                Bitmap createBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                drawable.setBounds(0, 0, measuredWidth, measuredHeight);
                drawable.draw(canvas);
                imageView.setImageBitmap(createBitmap);
                return;
            case 9:
                // moves everything after the first line of the first view into the second view
                TextView firstView = (TextView) this.arg1;
                TextView secondView = (TextView) this.arg2;
                // getLayout must be non-null, so this case needs a laid-out view, and with one
                // line or fewer nothing changes. Example: with three laid-out lines, line one
                // stays here and lines two and three are joined into the second view.
                int lineCount = firstView.getLineCount();
                if (lineCount > 1) {
                    ArrayList lines = new ArrayList();
                    for (int line = 0; line < lineCount; line++) {
                        int lineStart = firstView.getLayout().getLineStart(line);
                        int lineEnd = firstView.getLayout().getLineEnd(line);
                        lines.add(firstView.getText().subSequence(lineStart, lineEnd));
                    }
                    firstView.setText((CharSequence) lines.get(0));
                    secondView.setVisibility(View.VISIBLE);
                    secondView.setText(TextUtils.concat((CharSequence[]) lines.subList(1, lines.size()).toArray(new CharSequence[0])));
                }
                return;
            case 11: {
                // The map picker's place search, on its worker thread: the first geocoder match
                // (or null) is handed back to the main thread as kind 12.
                LocationGoogleMapActivity locationGoogleMapActivity = (LocationGoogleMapActivity) this.arg1;
                String placeQuery = (String) this.arg2;
                Geocoder geocoder = new Geocoder(locationGoogleMapActivity, Locale.getDefault());
                try {
                    // Asks for at most one match; this geocoder call blocks, which is why the
                    // lookup runs off the main thread.
                    List fromLocationName = geocoder.getFromLocationName(placeQuery, 1);
                    if (fromLocationName != null && !fromLocationName.isEmpty()) {
                        Address address = (Address) fromLocationName.get(0);
                        foundPlace = new LatLng(address.getLatitude(), address.getLongitude());
                    }
                } catch (IOException unused) {
                }
                // Posting to mainHandler moves the marker, camera and toast work of case 12 onto
                // the main thread.
                locationGoogleMapActivity.mainHandler.post(new ActionRunnable(locationGoogleMapActivity, 12, foundPlace));
                return;
            }
            case 12: {
                LocationGoogleMapActivity locationGoogleMapActivity = (LocationGoogleMapActivity) this.arg1;
                LatLng latLng = (LatLng) this.arg2;
                // The lookup can finish after the user has left the screen, so nothing is touched
                // once the activity is finishing or destroyed.
                if (!locationGoogleMapActivity.isFinishing() && !locationGoogleMapActivity.isDestroyed()) {
                    if (latLng != null) {
                        locationGoogleMapActivity.placeMarker(latLng);
                        // Centres the found place at a city-scale zoom.
                        if (locationGoogleMapActivity.googleMap != null)
                            locationGoogleMapActivity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));
                        return;
                    }
                    Toast.makeText(locationGoogleMapActivity, R.string.err_location_not_found, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 14:
                weakReference = (WeakReference) this.arg1;
                MoonPhase moonPhase = (MoonPhase) this.arg2;
                // The dialog is shown only while the referenced activity exists and is not
                // finishing. The texts come from the MoonPhase argument and the context from the
                // referenced activity.
                if (!(weakReference.get() == null || ((BaseActivity) weakReference.get()).isFinishing())) {
                    DialogUtils.showRateDialog((Context) weakReference.get(), moonPhase.getString(R.string.rate_msg), moonPhase.getString(R.string.rate_it), moonPhase.getString(R.string.no_thanks), new DialogClickHandler2(9, weakReference), new DialogClickListener(0));
                    return;
                }
                return;
            case 15:
                PlanetInfoActivity planetInfoActivity = (PlanetInfoActivity) this.arg1;
                AsteroidCalculator asteroidInfo = (AsteroidCalculator) this.arg2;
                // The title prefers properName and falls back to name; a null calculator clears
                // the title to an empty string.
                if (asteroidInfo != null) {
                    String properName = asteroidInfo.properName;
                    TextView textView = planetInfoActivity.titleView;
                    if (properName != null) {
                        textView.setText(properName);
                    } else {
                        textView.setText(asteroidInfo.name);
                    }
                } else {
                    planetInfoActivity.titleView.setText("");
                }
                return;
            case 16:
                PlanetRiseSetActivity planetRiseSetActivity = (PlanetRiseSetActivity) this.arg1;
                View view = (TableRow) this.arg2;
                // Scrolls so the row's top sits three row heights below the top of the scroll
                // view; for example, top 600 and height 50 scroll to 450.
                planetRiseSetActivity.scrollView.smoothScrollTo(0, view.getTop() - (view.getHeight() * 3));
                return;
            case 18:
                ServerCallback serverCallback = (ServerCallback) this.arg1;
                ServerCallback serverCallback2 = (ServerCallback) this.arg2;
                int defaultCode = RemoveAdsActivity.defaultResult;
                try {
                    URL url = new URL("https://moonapp.example/act/check_web.php");
                    url.toString();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    // Only response code 200 runs the first callback; any other code, or an
                    // IOException while connecting, runs the second.
                    if (httpURLConnection.getResponseCode() == 200) {
                        serverCallback.run();
                    } else {
                        serverCallback2.run();
                    }
                } catch (IOException e) {
                    e.getMessage();
                    serverCallback2.run();
                }
                return;
            case 21:
                SearchSkyObjActivity searchSkyObjActivity = (SearchSkyObjActivity) this.arg1;
                ArrayList arrayList = (ArrayList) this.arg2;
                // Appends the results and refreshes the adapter; both act on the list shown on
                // screen, so this runs on the main thread.
                searchSkyObjActivity.skyObjects.addAll(arrayList);
                searchSkyObjActivity.lunarFeatureAdapter.notifyDataSetChanged();
                return;
            case 23:
                Runnable runnable3 = (Runnable) this.arg1;
                HandlerThread handlerThread = (HandlerThread) this.arg2;
                try {
                    DaffMoonApp.instance.getEventList();
                    if (runnable3 != null) {
                        runnable3.run();
                    }
                } finally {
                    handlerThread.quit();
                }
                return;
            default:
        }
    }
}
