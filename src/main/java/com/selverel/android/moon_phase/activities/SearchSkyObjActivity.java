/*
 * Shows a searchable list of sky objects: an empty list is bound to the adapter, a text watcher on
 * the search box reacts to typing, and a background task is started last, once the list and
 * watcher are in place.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.EventLoader;
import unnamed.LunarFeatureAdapter;
import unnamed.SearchTextWatcher;
import unnamed.ThemeHelper;
import unnamed.UiTask;

public class SearchSkyObjActivity extends Activity {
    public ArrayList skyObjects;
    public LunarFeatureAdapter lunarFeatureAdapter;
    public static final int defaultResult = RESULT_CANCELED;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppSettings.loadPreferences(this);

        if (AppSettings.hideStatusBar) { ThemeHelper.setFullScreen(this); }

        setContentView(R.layout.activity_search_obj);

        ThemeHelper.applyScreenSettings(this);

        ListView listView = (ListView) findViewById(R.id.lvObjects);

        EditText editText = (EditText) findViewById(R.id.eSearchText);

        // The adapter is built on this same list instance, which starts empty.
        skyObjects = new ArrayList();
        lunarFeatureAdapter = new LunarFeatureAdapter(this, skyObjects);
        listView.setAdapter(lunarFeatureAdapter);
        editText.addTextChangedListener(new SearchTextWatcher(1, this));

        // Started after the adapter and watcher are set, so both already exist when the task runs.
        EventLoader.execute(new UiTask(26, this));
    }
}
