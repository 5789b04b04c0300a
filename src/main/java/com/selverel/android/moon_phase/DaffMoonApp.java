/*
 * Sets up process-wide state when the application starts. It publishes itself and its application
 * context in static fields, starts a background thread, installs a database manager singleton
 * under a class lock, decides from stored purchase flags whether ads are enabled, and registers a
 * notification channel. The event list is built lazily on first request through double-checked
 * locking on a volatile field, so concurrent callers share one list.
 */
package com.selverel.android.moon_phase;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import unnamed.AsteroidCalculator;
import unnamed.DatabaseManager;
import unnamed.DateFormats;
import unnamed.ApiCompat;
import unnamed.AppUtils2;
import unnamed.NotificationChannelConfig;
import unnamed.UiTask;

public class DaffMoonApp extends Application {

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    public static DaffMoonApp instance;
    public static Context appContext;
    /**
     * Stays false unless every check in onCreate passes; nothing here sets it back to false.
     */
    public static boolean adsEnabled;

    public volatile java.util.ArrayList eventList;

    /**
     * Static fields are assigned first, so anything started later in this method can already read
     * them.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        appContext = getApplicationContext();
        // Прогрев в фоновом потоке
        new Thread(new UiTask(7, this), "StarCat-warmup").start();

        NotificationChannelConfig cfg =
                new NotificationChannelConfig(
                        this,
                        "event_reminders",
                        null,
                        10
                );

        // The class monitor makes the null check and both assignments one step, so this block
        // creates the manager only once; the helper is set only together with a new instance, so a
        // manager that already exists keeps its helper.
        synchronized (DatabaseManager.class) {
            if (DatabaseManager.instance == null) {
                DatabaseManager.instance = new DatabaseManager(0);
                DatabaseManager.helper = cfg;
            }
        }

        // Реклама включается, только если ничего не куплено (and, as the screens' alternative
        // purchase path, only in the Russian locale above SDK 24)
        if (!DateFormats.getPrefs(appContext).getBoolean("rusPurchased", false)
                && !DateFormats.getPrefs(appContext).getBoolean("intAdsRemovePurchased", false)
                && !DateFormats.getPrefs(appContext).getBoolean("donated", false)
                && AppUtils2.isRussianLocale() && Build.VERSION.SDK_INT > 24)
            adsEnabled = true;

        // Channel name and id come from string resources, so they follow the device language.
        ApiCompat.createNotificationChannel(this, getString(R.string.channel_name), getString(R.string.channel_id));

    }

    /**
     * Returns the shared event list and builds it on the first call only.
     */
    public final java.util.ArrayList getEventList() {
        java.util.ArrayList list = this.eventList;
        if (list == null) {
            synchronized (this) {
                // The second read inside the lock stops two threads that both saw null from each
                // building a list; the volatile field makes the stored list visible to other
                // threads once it is assigned.
                list = this.eventList;
                if (list == null) {
                    list = AsteroidCalculator.getOrCreateList(this);
                    this.eventList = list;
                }
            }
        }
        return list;
    }
}
