/*
 * Shows a world map for a solar eclipse in an activity with a custom action bar holding back and
 * help buttons. onCreate reads the map image's pixel size without decoding its pixels. It then
 * takes a date, two caption strings and a map resource id from the saved state, or else from the
 * launching intent's "bundle" extra, falling back to today's date. From these it builds an
 * EclipseMapDrawable. Each onStart then calls setupMap, which renders that drawable into a bitmap
 * sized to the view's height and centers it in the horizontal scroll view, while
 * onSaveInstanceState writes the six values back under the keys onCreate reads.
 */
package com.selverel.android.moon_phase.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.ViewUtils;
import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.ActivityHelper;
import com.selverel.android.moon_phase.ThemeResources;
import com.selverel.android.moon_phase.dialogs.HelpDialogFragment;
import com.selverel.android.moon_phase.obj.EclipseMapDrawable;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class SolarEclipsesMap extends FragmentActivity implements View.OnClickListener {

    /**
     * The image size comes from the resource bounds in onCreate. The date fields start as today
     * and may be replaced from saved state or the intent. mapResourceId stays 0 when neither
     * source supplies one.
     */
    private int       mapImageWidth, 
            mapImageheight,
            localYear = 0,
            localMonth = 0,
            localDay = 0,
            mapResourceId;

    private EclipseMapDrawable mapDrawable;
    private ImageView mapView;
    private LinearLayout mainLayout;
    private LinearLayout shapeLayout;
    private LinearLayout captionsLayout;
    private TextView maxEclipseDateView;
    private TextView maxEclipseNameView;
    private HorizontalScrollView scrollView;

    private TableLayout tableActionBar;
    private LinearLayout refreshLayout;
    private ImageButton optionsButton;
    private TextView titleView;
    private ImageButton toolsButton;
    private LinearLayout layoutOne;
    private ImageButton helpButton;

    private String greatestTimeDate, eclipseNameGlobal;

    /**
     * Needs setContentView to have run first, since every lookup is into the inflated layout; the
     * back and help buttons also get their icons here.
     */
    private void initViews()
    {
        mapView = (ImageView) findViewById (R.id.ivMap);
        mainLayout = (LinearLayout) findViewById (R.id.loMain);
        shapeLayout = (LinearLayout) findViewById (R.id.loWithShape);
        captionsLayout = (LinearLayout) findViewById (R.id.llCaptions);
        maxEclipseDateView = (TextView) findViewById(R.id.tvMaxEclipseDate);
        maxEclipseNameView = (TextView) findViewById(R.id.tvMaxEclipseName);
        scrollView = (HorizontalScrollView) findViewById(R.id.svScrollView);
        tableActionBar = (TableLayout)findViewById(R.id.tlActionBar);
        refreshLayout = (LinearLayout)findViewById(R.id.ll_refresh);
        optionsButton = (ImageButton)findViewById(R.id.ibOptions);
        titleView = (TextView)findViewById(R.id.tvTitle);
        toolsButton = (ImageButton)findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(ViewUtils.getDrawable(this,R.drawable.ic_action_navigation_arrow_back));
        layoutOne = (LinearLayout) findViewById(R.id.ll_1);
        helpButton = (ImageButton) findViewById(R.id.ib_1);
        helpButton.setImageDrawable(ViewUtils.getDrawable(this,R.drawable.ic_action_action_help));
    }

    /**
     * Every color and background is chosen by AppSettings.theme, which is why onCreate calls this
     * only after AppSettings.load.
     */
    private void applyTheme()
    {
        tableActionBar.setBackgroundColor(ThemeResources.getActionBarColor(AppSettings.theme));
        mainLayout.setBackgroundResource(ThemeResources.getBackground(AppSettings.theme, true));
        shapeLayout.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));
        captionsLayout.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));
    }

    private void setListeners()
    {
        toolsButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
        private void setupMap() {
        // Posting to the view delays the work until the view has been laid out, so
        // getMeasuredHeight returns the real height.
        mapView.post(new Runnable() 
        {
            public void run() 
            {
                // Scale the map to the view height, keeping the image's aspect ratio
                final int mapHeight = mapView.getMeasuredHeight();
                // Float division keeps the image's aspect ratio: a 2000×1000 image in a view 600
                // pixels high gives (2000 / 1000) × 600 = 1200 pixels wide.
                final int mapWidth = (int) ((float)mapImageWidth / mapImageheight * mapHeight);

                // RGB_565 has no alpha channel and uses two bytes per pixel. A new bitmap is
                // created on every onStart.
                Bitmap scaledBitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.RGB_565);                
                Canvas canvas = new Canvas(scaledBitmap);
                mapDrawable.setBounds(0, 0, mapWidth, mapHeight);

                // The drawable is drawn here with its marks turned off.
                mapDrawable.setDrawMarks(false);
                mapDrawable.draw(canvas);
                mapView.setImageBitmap(scaledBitmap);
            }
        });
        
        // Center the map horizontally once the layout has settled
        new Handler().postDelayed(new Runnable() 
        {
            public void run() 
            {
                View child = (View)scrollView.getChildAt(0);
                // Scrolls so that the child's middle lines up with the scroll view's middle. For
                // example, left 0, view width 400 and child width 1200 give 0 − (400 − 1200) / 2 =
                // 400, which shows pixels 400–800 of the map, centered on 600. The 500 ms delay is
                // fixed and does not wait for the post above.
                int scrollX = child.getLeft() - (scrollView.getWidth() - child.getWidth()) / 2;
                ViewUtils.scrollTo(scrollView, scrollX);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // ibTools works as a back button and returns result code 0 with the launching intent. ib_1
        // opens the help dialog and passes it the map's current measured height.
        switch (v.getId()) {
            case R.id.ibTools:
                setResult(0, getIntent());
                finish();
                break;
            case R.id.ib_1:
                HelpDialogFragment.newInstance(mapView.getMeasuredHeight())
                        .show(getSupportFragmentManager(), "solar_eclipse_map_help_fragment");
                break;
        }
    }

    @SuppressWarnings("deprecation")
        @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (AppSettings.fullScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_solar_eclipse_map);

        initViews();	

        AppSettings.load(this);

        applyTheme();

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.eclipse_map));
        refreshLayout.setVisibility(View.GONE);
        optionsButton.setVisibility(View.GONE);

        layoutOne.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);

        setListeners();

        ActivityHelper.applyWindowSettings(this, false);

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no bitmap is
        // allocated.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.world_map4, bitmapOptions);

        mapImageWidth = bitmapOptions.outWidth;
        mapImageheight = bitmapOptions.outHeight;

        Calendar c = Calendar.getInstance();                        
        localYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives months 1–12.
        localMonth = c.get(Calendar.MONTH) + 1;
        localDay = c.get(Calendar.DAY_OF_MONTH);

        // Saved state takes priority over the intent, and the two sources use different key
        // spellings. A missing int key keeps today's date or 0, and a missing string stays null.
        if (savedInstanceState != null) {
            localYear = savedInstanceState.getInt("LocalYear", localYear);
            localMonth = savedInstanceState.getInt("LocalMonth", localMonth);
            localDay = savedInstanceState.getInt("LocalDay", localDay);
            greatestTimeDate = savedInstanceState.getString("GreatestTimeDate");
            eclipseNameGlobal = savedInstanceState.getString("EclipseNameGlobal");
            mapResourceId = savedInstanceState.getInt("mapResourceId", 0);
        } else {
            Bundle saveData = getIntent().getBundleExtra("bundle");
            if (saveData != null) {
                localYear = saveData.getInt("local_year", localYear);
                localMonth = saveData.getInt("local_month", localMonth);
                localDay = saveData.getInt("local_day", localDay);
                greatestTimeDate = saveData.getString("greatest_time_date");
                eclipseNameGlobal = saveData.getString("eclipse_name_global");
                mapResourceId = saveData.getInt("map_resource_id", 0);
            }
        }
        mapDrawable = new EclipseMapDrawable(this, localYear, localMonth, localDay, mapResourceId); 

        // Captions are set only when a value was supplied; otherwise the layout's own text stays.
        if (greatestTimeDate != null)
        	maxEclipseDateView.setText(String.valueOf(greatestTimeDate));

        if (eclipseNameGlobal != null)
        	maxEclipseNameView.setText(String.valueOf(eclipseNameGlobal));
   }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate's savedInstanceState branch.
        outState.putInt("LocalYear", localYear);
        outState.putInt("LocalMonth", localMonth);
        outState.putInt("LocalDay", localDay);
        outState.putString("GreatestTimeDate", greatestTimeDate);
        outState.putString("EclipseNameGlobal", eclipseNameGlobal);
        outState.putInt("mapResourceId", mapResourceId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the activity renders the map again and re-centers
        // it.
        setupMap();
    }
}
