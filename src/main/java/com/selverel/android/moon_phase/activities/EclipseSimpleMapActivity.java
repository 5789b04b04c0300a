/*
 * Shows the eclipse map as an image. onCreate applies the theme, measures the world_map4 drawable
 * and picks the date: today by default, otherwise from saved state or the launching bundle. It
 * then builds an EclipseMapDrawable from the date and file settings. onStart queues two
 * MapUpdateRunnable tasks that receive this activity, one after the current UI work and one half a
 * second later. onSaveInstanceState stores the same fields under the keys onCreate reads back, and
 * the toolbar buttons either close the screen or open the help dialog.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.Calendar;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.EclipseMapDrawable;
import unnamed.EclipseMapHelpDialog;
import unnamed.MapUpdateRunnable;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

/**
 * mapDrawer, mapWidth and mapHeight are set once per onCreate, before onStart posts the runnables
 * that are given this activity.
 */
public class EclipseSimpleMapActivity extends BaseActivity implements View.OnClickListener {
  public ImageView mapImageView;
  public LinearLayout mapContainer;
  public LinearLayout captionsLayout, helpLayout, refreshLayout;
  public TextView titleText;
  public TextView maxEclipseDateText;
  public TextView maxEclipseNameText;
  public TableLayout actionBar;
  public HorizontalScrollView scrollView;
  public ImageButton optionsButton;
  public ImageButton toolsButton, helpButton;

  public String greatestTimeDate, eclipseName, fileName;
  public boolean localAsset;
  public int localYear = 0, localMonth = 0, localDay = 0;

  /**
   * Built once per onCreate from the final date and file values, so after recreation it is rebuilt
   * from the saved fields.
   */
  public EclipseMapDrawable mapDrawer;
  /**
   * Pixel bounds of world_map4 as reported by BitmapFactory for this resource.
   */
  public int mapWidth, mapHeight;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature (Window.FEATURE_NO_TITLE);
    AppSettings.loadPreferences(this);
    if(AppSettings.hideStatusBar) {
      ThemeHelper.applyTheme ( this);
    }
    setContentView (R.layout.activity_eclipse_simple_map);

    mapImageView               = (ImageView) findViewById (R.id.ivMap);
    mapContainer               = (LinearLayout) findViewById (R.id.loWithShape);
    captionsLayout  = (LinearLayout) findViewById (R.id.llCaptions);
    maxEclipseDateText = (TextView) findViewById (R.id.tvMaxEclipseDate);
    maxEclipseNameText = (TextView) findViewById (R.id.tvMaxEclipseName);
    scrollView = (HorizontalScrollView) findViewById (R.id.svScrollView);

    actionBar = (TableLayout) findViewById (R.id.tlActionBar);
    refreshLayout = (LinearLayout) findViewById (R.id.ll_refresh);
    optionsButton = (ImageButton) findViewById (R.id.ibOptions);
    titleText  = (TextView)   findViewById (R.id.tvTitle);
    toolsButton = (ImageButton) findViewById (R.id.ibTools);
    toolsButton.setImageDrawable(getDrawable (R.drawable.ic_action_navigation_arrow_back));

    helpLayout  = (LinearLayout) findViewById (R.id.ll_1);
    helpButton = (ImageButton)   findViewById (R.id.ib_1);
    helpButton.setImageDrawable(getDrawable (R.drawable.ic_action_action_help));

    ThemeHelper.applyToolbarTheme(this);
    // A positive id means the theme has a background image, decoded for the screen size into
    // ivRoot; otherwise ivRoot is hidden and the root layout gets a background resource.
    int backResId = ThemeUtils.getBackgroundImageId(AppSettings.backgroundName);
    if(backResId > 0)
    {
      ImageView backView = (ImageView) findViewById(R.id.ivRoot);
      Bitmap b = BitmapUtils.decodeSampledBitmap(getResources(),
              backResId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
      backView.setImageBitmap(b);
    }
    else
    {
      findViewById(R.id.ivRoot).setVisibility(View.GONE);
      findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, false));
    }

    actionBar.setBackgroundColor(ThemeUtils.getToolbarColor(AppSettings.backgroundName));
    ThemeUtils.applyViewTheme(actionBar, AppSettings.backgroundName);
    captionsLayout.setBackgroundColor(ThemeUtils.getCaptionsColor(AppSettings.backgroundName));
    ThemeUtils.applyViewTheme(captionsLayout, AppSettings.backgroundName);

    // The map container gets a shape background chosen from the same background name as the bars.
    mapContainer.setBackgroundResource(ThemeUtils.getShapeBackgroundResource(AppSettings.backgroundName));

    titleText.setVisibility ( View.VISIBLE);
    titleText.setText (getString ( R.string.eclipse_map));
    refreshLayout.setVisibility ( View.GONE);
    optionsButton.setVisibility ( View.GONE);
    helpLayout.setVisibility ( View.VISIBLE);
    helpButton.setVisibility ( View.VISIBLE);
    toolsButton.setOnClickListener ( this);
    helpButton.setOnClickListener ( this);
    // Foreground stays false until onStart sets it to true.
    AstroUtils.setInForeground (this, false);

    // read only the map image dimensions, without decoding the bitmap
    final BitmapFactory.Options options = new BitmapFactory.Options ();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource (getResources (), R.drawable.world_map4, options);
    // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight, so these
    // reads are the whole result.
    mapWidth = options.outWidth;
    mapHeight = options.outHeight;

    // Defaults to today's date. Calendar.MONTH counts from zero, so March reads as 2 and is stored
    // as 3. Each saved or intent value below falls back to these when its key is missing.
    Calendar instance = Calendar.getInstance();
    localYear    = instance.get ( Calendar.YEAR);
    localMonth   = instance.get ( Calendar.MONTH) + 1;
    localDay     = instance.get ( Calendar.DAY_OF_MONTH);
    // localAsset and fileName start at true and empty and are replaced only by saved state or
    // intent values.
    localAsset = true;
    fileName = "";

    // Saved state wins over the intent, and the two use different key spellings. Bundle.getString
    // returns null for a missing key, so fileName can become null.
    if (savedInstanceState != null) {
      localYear    = savedInstanceState.getInt ("LocalYear", localYear);
      localMonth   = savedInstanceState.getInt ("LocalMonth", localMonth);
      localDay     = savedInstanceState.getInt ("LocalDay", localDay);
      greatestTimeDate = savedInstanceState.getString ( "GreatestTimeDate");
      eclipseName = savedInstanceState.getString("EclipseNameGlobal");
      localAsset = savedInstanceState.getBoolean("localAsset", localAsset);
      fileName = savedInstanceState.getString("fileName");
    }
    else {

      Bundle intentExtras = getIntent().getBundleExtra ( "bundle");

      if (intentExtras != null) {
        localYear    = intentExtras.getInt ("local_year", localYear);
        localMonth   = intentExtras.getInt ("local_month", localMonth);
        localDay     = intentExtras.getInt ("local_day", localDay);
        greatestTimeDate = intentExtras.getString ( "greatest_time_date");
        eclipseName = intentExtras.getString("eclipse_name_global");
        localAsset = intentExtras.getBoolean("localAsset", localAsset);
        fileName = intentExtras.getString("fileName");
      }
    }
    // This must follow the restore block so the drawable is built from the restored date and file,
    // not from today's defaults.
    mapDrawer = new EclipseMapDrawable ( this, localYear, localMonth, localDay, fileName, localAsset);


    // Captions are set only when present; otherwise the layout's own text stays.
    if (greatestTimeDate != null) {
      maxEclipseDateText.setText (greatestTimeDate);
    }
    if (eclipseName != null) {
      maxEclipseNameText.setText (eclipseName);
    }

  }

  /**
   * These keys must match the saved-state keys read in onCreate; the intent keys are never written
   * here.
   */
  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState (savedInstanceState);

    savedInstanceState.putInt ("LocalYear", localYear);
    savedInstanceState.putInt ("LocalMonth", localMonth);
    savedInstanceState.putInt ("LocalDay", localDay);
    savedInstanceState.putString ("GreatestTimeDate", greatestTimeDate);
    savedInstanceState.putString("EclipseNameGlobal", eclipseName);
    savedInstanceState.putBoolean("localAsset", localAsset);
    savedInstanceState.putString("fileName", fileName);
  }

  //called when Activity become visible
  @Override
  public final void onStart() {
    super.onStart();
    AppSettings.loadPreferences(this);
    AstroUtils.setInForeground (this, true);
    // post runs the first task on the UI thread after the current work, including this callback,
    // finishes; the second runs about 500 ms later. Every onStart queues both again, so returning
    // to the screen repeats them.
    mapImageView.post(new MapUpdateRunnable (this, 0));
    new Handler().postDelayed (new MapUpdateRunnable (this, 1), 500L);
  }

  @Override
  public void onClick (View v) {
    int nID = v.getId();
    if ( nID == R.id.ibTools) {
      // The back arrow returns RESULT_CANCELED with the launching intent as the result data.
      setResult (Activity.RESULT_CANCELED, getIntent());
      finish ();
    } else if ( nID == R.id.ib_1) {
      // getMeasuredHeight is 0 until the image view has been measured, and that value goes to the
      // help dialog as maxImageViewHeight.
      int maxImageViewHeight = mapImageView.getMeasuredHeight ();
      EclipseMapHelpDialog edf = new EclipseMapHelpDialog();
      Bundle b = new Bundle();
      b.putInt ( "maxImageViewHeight", maxImageViewHeight);
      edf.setArguments ( b);
      edf.show(getSupportFragmentManager(), "solar_eclipse_map_help_fragment");
    }
  }
}
