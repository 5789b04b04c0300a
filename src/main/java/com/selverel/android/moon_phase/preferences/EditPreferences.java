/*
 * Settings screen that inflates the preference hierarchy, shows list and location values as
 * summaries, and reacts to changes in stored settings. Summaries are filled once in onCreate by
 * walking categories recursively, then refreshed per key by the change listener, which is
 * registered only between onResume and onPause. A change to location, moon image type or first day
 * of week pushes an immediate update to every home-screen widget provider. A widget_alfa change
 * only sets a flag, so the refresh happens once when the screen pauses. Activity results and
 * permission results are handed to locationPreference.
 */
package com.selverel.android.moon_phase.preferences;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.selverel.android.moon_phase.MoonSunWidgetProvider;
import com.selverel.android.moon_phase.MoonWidgetProvider;
import com.selverel.android.moon_phase.MoonWidgetProvider2x2;
import com.selverel.android.moon_phase.MoonWidgetProvider3x1;
import com.selverel.android.moon_phase.MoonWidgetProvider4x4;
import com.selverel.android.moon_phase.MoonWidgetProviderPlanetAlt;
import com.selverel.android.moon_phase.MoonWidgetProviderSky2d;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.SunWidgetProvider;
import com.selverel.android.moon_phase.util.LocationUpdater;

public class EditPreferences extends PreferenceActivity
  implements SharedPreferences.OnSharedPreferenceChangeListener, ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * Both forwarded callbacks use this without a check, so it must refer to the location
	 * preference before a map result or permission answer arrives.
	 */
	public LocationPreference locationPreference;
	
	/**
	 * Set when widget_alfa changes, so several changes made while the screen is open become one
	 * widget refresh in onPause instead of one refresh per change.
	 */
	private boolean widgetChanged = false;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the location preference with its request code and result
		// code intact.
		locationPreference.onMapResult(requestCode, resultCode, data);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        widgetChanged = false;
        
        addPreferencesFromResource(R.xml.settings);
		// Passing false applies the XML defaults only if they have not been applied before, and
		// values already stored are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		
        
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) 
        {
        	Preference p = getPreferenceScreen().getPreference(i);
        	updateSummaries(p);
        }
    }
    
    /**
     * Visits a preference tree recursively: categories, including nested ones, are walked child by
     * child, and any other preference gets its summary set.
     */
    private void updateSummaries(Preference p)
    {
    	if (p instanceof PreferenceCategory) {
    		PreferenceCategory cat = (PreferenceCategory) p;
    		for (int j = 0; j < cat.getPreferenceCount(); j++) {
    			updateSummaries(cat.getPreference(j));
    		}
    	} else {
    		updateSummary(p);
    	}
    }
    
    /**
     * Builds the visible summary from the current value. A list shows the current_value label
     * followed by its selected entry text. The preference keyed location gets four lines: name,
     * latitude, longitude and UTC offset. Other types are left untouched, and so is a null
     * argument, because instanceof is false for null.
     */
    private void updateSummary(Preference p)
    {
    	if (p instanceof ListPreference) {
    		ListPreference lp = (ListPreference) p;
    		p.setSummary(getResources().getString(R.string.current_value) + lp.getEntry().toString());
    	}

    	if (p instanceof LocationPreference) {
    		LocationPreference lp = (LocationPreference) p;
    		if (p.getKey().equals("location"))
    			p.setSummary(getResources().getString(R.string.locat_name) + ":  " + lp.getLocationName() + "\n" +
    				getResources().getString(R.string.latitude) + ":  " + lp.getLatitudeText() + "\n" +
    				getResources().getString(R.string.longitude) + ":  " + lp.getLongitudeText() + "\n" +
    				getResources().getString(R.string.time_zone_offset2) + ":  " + lp.getUtcOffsetText());
    	}    	
    }

    @Override
	protected void onResume() {
        super.onResume();

        // Set up a listener for key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
	protected void onPause() {
        super.onPause();
        
        // Flushes the deferred widget_alfa refresh before the listener is dropped; clearing the
        // flag stops the next pause from refreshing again when nothing has changed.
        if (widgetChanged) {
        	updateAllWidgets();
        	widgetChanged = false;
        }

        // Unregister the key change listener
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for a key with no preference on this screen, and
        // updateSummary then does nothing.
        updateSummary(findPreference(key));

		if (key.equals("widget_alfa")) {
			widgetChanged = true;
		} else
			if (key.equals("location")) {
				// A new location refreshes the widgets at once, then LocationUpdater runs and its
				// schedule is reset, both with this activity as context.
				updateAllWidgets();
				LocationUpdater.update(EditPreferences.this);
				LocationUpdater.reschedule(EditPreferences.this);
			} else
				if (key.equals("moon_image_type") || key.equals("first_day_of_week")) {
					updateAllWidgets();
				}
    }
    
    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each of the eight provider classes.
     * Each broadcast carries the ids of that provider's placed widgets, so all of them redraw. A
     * provider with no placed widgets still gets a broadcast with an empty id array. A new
     * provider class needs its own block here.
     */
    private void updateAllWidgets()
    {
		Intent intent = new Intent(this, MoonWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
		
		Intent intent2 = new Intent(this, MoonWidgetProvider2x2.class);
		intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids2 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonWidgetProvider2x2.class));
		intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
		sendBroadcast(intent2);
		
		Intent intent3 = new Intent(this, MoonWidgetProvider3x1.class);
		intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids3 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonWidgetProvider3x1.class));
		intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
		sendBroadcast(intent3);

		
		Intent intent4 = new Intent(this, MoonSunWidgetProvider.class);
		intent4.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids4 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonSunWidgetProvider.class));
		intent4.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids4);
		sendBroadcast(intent4);
		
		Intent intent5 = new Intent(this, SunWidgetProvider.class);
		intent5.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids5 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  SunWidgetProvider.class));
		intent5.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids5);
		sendBroadcast(intent5);
		
		Intent intent6 = new Intent(this, MoonWidgetProviderSky2d.class);
		intent6.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids6 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonWidgetProviderSky2d.class));
		intent6.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids6);
		sendBroadcast(intent6);
		
		Intent intent7 = new Intent(this, MoonWidgetProvider4x4.class);
		intent7.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids7 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonWidgetProvider4x4.class));
		intent7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids7);
		sendBroadcast(intent7);
		
		Intent intent8 = new Intent(this, MoonWidgetProviderPlanetAlt.class);
		intent8.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int [] ids8 = AppWidgetManager.getInstance(getApplication())
	               .getAppWidgetIds(new ComponentName(getApplication(),
	            		   							  MoonWidgetProviderPlanetAlt.class));
		intent8.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids8);
		sendBroadcast(intent8);		
		
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, 
            String permissions[], int[] grantResults) {
    	// Permission answers are passed through unchanged so the location preference can act on
    	// them.
    	locationPreference.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
}
