/*
 * Shows the results of an astronomical event search. onCreate loads preferences and colors the
 * action bar, header, list and frame from the chosen background, then reads the search conditions
 * and a serialized event list from the launching intent. The integer objType picks a calculator
 * for the Moon, the Sun or a planet, which AstroCalcResultAdapter receives with the events and the
 * object name to fill the list. Condition rows whose string is empty are hidden, and the back
 * arrow closes the screen with RESULT_CANCELED.
 */
package com.selverel.android.moon_phase.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import com.selverel.android.moon_phase.R;

import unnamed.AstroCalcResultAdapter;
import unnamed.BaseActivity;
import unnamed.DateUtils;
import unnamed.EventSolver;
import unnamed.BitmapUtils;
import unnamed.ConjunctionParams;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.Settings2;
import unnamed.ActivityThemes;
import unnamed.JupiterBody;
import unnamed.MarsBody;
import unnamed.MercuryBody;
import unnamed.MoonCalc;
import unnamed.NeptuneBody;
import unnamed.PlutoBody;
import unnamed.SaturnBody;
import unnamed.SunCalc;
import unnamed.UranusBody;
import unnamed.VenusBody;
import unnamed.CelestialBody;

/**
 * Needed because eventList is a raw ArrayList filled from a serializable extra and passed on
 * without type arguments.
 */
@SuppressWarnings("unchecked")
public class AstroCalcResultActivity extends BaseActivity implements OnClickListener {
    public ImageButton toolsButton;
    /**
     * Result code the back arrow returns to the caller, so the caller sees a cancel.
     */
    public static final int DEFAULT_RESULT = RESULT_CANCELED;
    public TextView azCondView, altCondView, objNameView, searchPeriodView, titleView, sunIsDownView, illuminationView;
    public TableRow azCondRow, altCondRow, sunIsDownRow, illuminationRow;
    public ListView resultList;
    /**
     * Filled from intent extras with "" as default; further down, an empty string means the
     * matching table row is hidden.
     */
    public String azCond, altCond, objName, sunIsDownCond, searchPeriod, sunIsDownBelowCond, illuminationPrc;
    public AstroCalcResultAdapter adapter;
    public ImageView phaseFakeImage, objectImage;
    //Moon
    public MoonCalc moonCalc;
    //Sun
    public SunCalc sunCalc;
    //Planets
    public CelestialBody objectCalc;
	/**
	 * Stays 0 unless extras exist, and is -1 when the extras lack "objType". 0 means the Moon, 1
	 * the Sun, and 2, 3 and 5 to 10 each build a planet calculator.
	 */
	public int objType;
	
	public ArrayList eventList;
	public LinearLayout headerLayout, riseFrame;
	public TableLayout actionBar;
	public FrameLayout mainFrame;
	 
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Settings are read before any styling, since the theme and every color call below use
		// Settings2.backgroundName.
		Settings2.loadPreferences(this);
		if (Settings2.hideStatusBar)
			ActivityThemes.applyTheme(this);
		
		setContentView(R.layout.activity_astro_calc_result);

		azCondView = (TextView)findViewById(R.id.tvAzCond);
		altCondView = (TextView)findViewById(R.id.tvAltCond);
		objNameView  = (TextView)findViewById(R.id.tvObjectName);
		azCondRow = (TableRow)findViewById(R.id.trAzCond);
		altCondRow = (TableRow)findViewById(R.id.trAltCond);
		resultList = (ListView)findViewById(R.id.lvList);
		searchPeriodView = (TextView)findViewById(R.id.tvSearchPeriod);
		
		sunIsDownRow = (TableRow)findViewById(R.id.trSunIsDown);
		sunIsDownView = (TextView)findViewById(R.id.tvSunIsDown);

		riseFrame = (LinearLayout)findViewById(R.id.llFrameRise);
		headerLayout = (LinearLayout)findViewById(R.id.llHeader);
		mainFrame = (FrameLayout)findViewById(R.id.loMain);
		
		objectImage = (ImageView)findViewById(R.id.ivObject);
		phaseFakeImage = (ImageView)findViewById(R.id.ivPhaseFake);
		
		illuminationRow  = (TableRow)findViewById(R.id.trMoonIllumination);
		illuminationView = (TextView)findViewById(R.id.tvIllumination);
		
		actionBar = (TableLayout)findViewById(R.id.tlActionBar);
		titleView = (TextView)findViewById(R.id.tvTitle);
		
		// The options and refresh controls are hidden, and the tools button is reused as a back
		// arrow handled in onClick.
		findViewById(R.id.ibOptions).setVisibility(View.GONE);
		toolsButton = (ImageButton)findViewById(R.id.ibTools);
		findViewById(R.id.ll_refresh).setVisibility(View.INVISIBLE);
		toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
		
		ActivityThemes.applyWindowStyle(this);
		actionBar.setBackgroundColor(EventSolver.actionBarColor(Settings2.backgroundName));
		EventSolver.applyStyle(actionBar, Settings2.backgroundName);
				
		// A positive id names a background bitmap, decoded scaled to the display size; otherwise
		// the root image is removed and loMain gets a background resource instead.
		int backId = EventSolver.backgroundImage(Settings2.backgroundName);
		if (backId > 0) {
			((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeScaled (
					getResources(), backId, BitmapUtils.displayWidth(this), BitmapUtils.displayHeight(this)));
		}
		else {
			findViewById(R.id.ivRoot).setVisibility(View.GONE);
			findViewById(R.id.loMain).setBackgroundResource(EventSolver.backgroundResource(Settings2.backgroundName, false));
		}
		
		headerLayout.setBackgroundColor(EventSolver.headerColor(Settings2.backgroundName));
		EventSolver.styleLayout(findViewById(R.id.llList), Settings2.backgroundName);
		
		riseFrame.setBackgroundResource(EventSolver.frameBackground(Settings2.backgroundName));
		EventSolver.applyStyle(riseFrame, Settings2.backgroundName);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.search_results));
		mainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(2, this));	
		
		toolsButton.setOnClickListener(this);
		
		final Bundle bundle = getIntent().getExtras();		
		if (bundle != null) {
			// The returned array is not stored.
			bundle.getDoubleArray("KEY");
			azCond = bundle.getString("azCond", "");
			altCond = bundle.getString("altCond", "");
			objName = bundle.getString("objName", "");		
			objType = bundle.getInt("objType", -1);
			sunIsDownCond = bundle.getString("sunIsDownCond", "");		
			searchPeriod = bundle.getString("searchPeriod", "");		
			sunIsDownBelowCond = bundle.getString("sunIsDownBelowCond", "");		
			illuminationPrc = bundle.getString("illuminationPrc", "");				
		}
				
		// The event list is read only for a known object type, and the adapter is built only when
		// the list is present.
		if (objType >= 0) {
			eventList = (ArrayList) getIntent(). getSerializableExtra("eventTList");		
			if (eventList != null) {
				// For objType 4 no case matches, so objectCalc stays null and the adapter below
				// receives a null body.
				switch (objType) {
				case 0:
					moonCalc = new MoonCalc();
					break;
				case 1:
					sunCalc = new ConjunctionParams();
					break;
				case 2:
					objectCalc = new MercuryBody();
					break;
				case 3:
					objectCalc = new VenusBody();
					break;
				case 5:
					objectCalc = new MarsBody();
					break;
				case 6:
					objectCalc = new JupiterBody();
					break;
				case 7:
					objectCalc = new SaturnBody();
					break;
				case 8:
					objectCalc = new UranusBody();
					break;
				case 9:
					objectCalc = new NeptuneBody();
					break;
				case 10:
					objectCalc = new PlutoBody();
					break;
				}
				Object curBody = null;
				// The Moon keeps phaseFakeImage INVISIBLE so it still takes up layout space; for
				// the Sun and planets it is GONE and takes none.
				if (objType == 1){
					curBody = sunCalc;
					phaseFakeImage.setVisibility(View.GONE);
				}
				else if (objType == 0) {
					curBody = moonCalc;			
					phaseFakeImage.setVisibility(View.INVISIBLE);
				}
				else if (objType > 1 && objType <= 10) {
					curBody = objectCalc;
					phaseFakeImage.setVisibility(View.GONE);
				}
				// The adapter gets the events together with the calculator for the chosen body, or
				// null when objType is above 10.
				adapter = new AstroCalcResultAdapter(this, eventList, curBody, objName);
				resultList.setAdapter(adapter);
			}
		}
		
		if (altCond.isEmpty()) altCondRow.setVisibility(View.GONE);
		else 
			altCondView.setText(altCond);
		if (azCond.isEmpty()) azCondRow.setVisibility(View.GONE);
		else 
			azCondView.setText(azCond);
		objNameView.setText(objName);
		// An empty period clears the view's text explicitly rather than hiding the view.
		if (searchPeriod.isEmpty()) searchPeriodView.setText("");
		else
			searchPeriodView.setText(searchPeriod);
		
		// Visibility depends on sunIsDownCond, but the text shown is sunIsDownBelowCond.
		if (sunIsDownCond.isEmpty()) sunIsDownRow.setVisibility(View.GONE);
		else 
			sunIsDownView.setText(sunIsDownBelowCond);
		
		if (illuminationPrc.isEmpty())
			illuminationRow.setVisibility(View.GONE);
		else 
			illuminationView.setText(illuminationPrc);
		
		// The object icon comes from objType, so a value of -1 is also passed through.
		objectImage.setImageResource(DateUtils.objectImageRes(objType));
		
	    adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibTools) {
			// The launching intent is returned unchanged as result data.
			setResult(DEFAULT_RESULT, getIntent());
			finish();
		}
	}	
}
