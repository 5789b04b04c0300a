/*
 * Shows a simulated lunar eclipse and lets the user step through it. onCreate inflates the layout
 * and themes every panel from AppSettings.backgroundName. It then fills an EclipseState from the
 * launching intent's "bundle" extra, or from saved state, and hands that state to the
 * LunarEclipseView together with fresh ConjunctionParams and MoonCalc objects and this activity.
 * Through the EclipseInfoPanel callbacks the view pushes stage and time text, and time changes,
 * which are posted to the UI thread. The lifecycle methods switch the render thread's surfaceReady
 * flag under the surfaceHolder lock, and onSaveInstanceState writes the same keys that onCreate
 * reads back.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.LunarEclipseView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AltitudeDiagram;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.ConjunctionParams;
import unnamed.ControlClickListener;
import unnamed.EclipseState;
import unnamed.EclipseInfoPanel;
import unnamed.EclipseSimulationThread;
import unnamed.LocalDateTime;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.TextUpdateTask;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.UiTask;

/**
 * Acts as the EclipseInfoPanel that the eclipse view reports to, and as the click listener for the
 * header's refresh and back-arrow buttons.
 */
public class LunarEclipseSimulationActivity extends Activity
		implements EclipseInfoPanel, View.OnClickListener {
	public LunarEclipseView eclipseView;
	public EclipseState eclipseInfo;
	public String eclipseName;
	public String greatestEclipseTimeDate;
	public TextView greatestEclipseTimeView;
	public TextView timeView;
	public TextView stageView; 
	/**
	 * Built once in onCreate in chronological order, so its size depends on eclipseType: 3 labels
	 * for most types, 5 for type 3 (umbral begin and end added) and 7 for type 4 (total begin and
	 * end added as well).
	 */
	public ArrayList stageLabels;

	public FrameLayout rootLayout;
	public LinearLayout headerLayout;
	public LinearLayout frameLayout;
	public LinearLayout realTimeLayout;
	public TextView titleView;
	public ImageButton refreshButton;
	public ImageButton toolsButton;

	public AltitudeDiagram skyView;
	public ImageView planetPathRiseView;
	public LocalDateTime localTime;
	public TextView altitudeValueView;

	/**
	 * Self reference set in onCreate and passed to each ControlClickListener.
	 */
	public LunarEclipseSimulationActivity activity;

	/**
	 * Wrapped in runOnUiThread so callers off the main thread can use it; the trailing 0 here and
	 * 1 in setTimeText are what tell the two TextUpdateTask updates apart.
	 */
	@Override
	public final void setStageText(String stage) {
		runOnUiThread(new TextUpdateTask(this, stage, 0));
	}

	@Override
	public final void setTimeText(String time) {
		runOnUiThread(new TextUpdateTask(this, time, 1));
	}

	/**
	 * setMillis has to run before updateTime, because the diagram is handed the shared localTime
	 * object and reads the new instant from it; localTime is only created at the end of onCreate.
	 */
	@Override
	public final void onTimeChanged(long timeMillis) {
		localTime.setMillis(timeMillis);
		skyView.updateTime(localTime);
		runOnUiThread(new UiTask(13, this));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ibRefresh) {
			Calendar now = Calendar.getInstance();
			LocalDateTime localTime = new LocalDateTime(now);
			final int year = localTime.year;
			final int month = localTime.month;
			final int day = localTime.day;
			final int hour = localTime.hour;
			final int minute = localTime.minute;
			final int second = localTime.second;
			// toMillis gets the month exactly as LocalDateTime holds it, while julianDay on the
			// next line gets month + 1, so the two helpers expect different month conventions.
			final long timeMillis = AppSettings.toMillis(year, month, day, hour, minute, second);
			final double jde = AstroUtils.julianDay(year, month + 1, day, hour, minute, second);
			final double jd = MathUtils2.toJulianDayFraction(24.0,  jde, timeMillis);
			// t is compared directly with eclipseInfo.P1_T and P4_T, so it must be on the same
			// time scale as those bounds.
			final double t = MathUtils2.julianCenturies(jd, 51544.5, 36525.0);
			final EclipseState data = eclipseInfo;
			// outside the eclipse interval the simulation is reset instead of jumping to now
			if (t < data.P1_T || t > data.P4_T) {
				eclipseView.resetSimulation();
				return;
			} else {
				// renderThread is null until the view has created it, so the jump is skipped
				// silently in that case; both steps run under the same surfaceHolder lock that
				// onPause and onResume take.
				EclipseSimulationThread thread = eclipseView.renderThread;
				if (thread != null) {
					synchronized (thread.surfaceHolder) {
						thread.startAnimation();
						// The progress is computed from a second Calendar reading, not from
						// timeMillis above, and timeToProgress maps those wall-clock millis onto
						// the animation's progress scale.
						thread.progress = thread.timeToProgress(new LocalDateTime(Calendar.getInstance()).toMillis());
					}
				}
			}
		} else if (id == R.id.ibTools) {
			// The tools button carries the back-arrow drawable (set in onCreate), so it closes
			// this screen.
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle instance) {
		super.onCreate(instance);
		activity = this;
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Preferences must be loaded before hideStatusBar and backgroundName are read below.
		AppSettings.loadPreferences(this);
		if (AppSettings.hideStatusBar) {
			ThemeHelper.hideStatusBar(this);
		}
		setContentView(R.layout.activity_lunar_eclipse_simulate);

		// must be after setContentView
		eclipseView = (LunarEclipseView) findViewById(R.id.leView);
		greatestEclipseTimeView = (TextView) findViewById(R.id.tvGreatestEclipseTime);
		timeView = (TextView) findViewById(R.id.tvTime);
		stageView = (TextView) findViewById(R.id.tvStage);

		rootLayout = (FrameLayout) findViewById(R.id.llRoot);
		headerLayout = (LinearLayout) findViewById(R.id.llHeader);
		realTimeLayout = (LinearLayout) findViewById(R.id.llRealTime);

		titleView = (TextView) findViewById(R.id.tvTitle);
		toolsButton = (ImageButton) findViewById(R.id.ibTools);
		toolsButton.setImageDrawable(
				this.getDrawable(R.drawable.ic_action_navigation_arrow_back));
		refreshButton = (ImageButton) findViewById(R.id.ibRefresh);

		ImageButton optionsButton = (ImageButton) findViewById(R.id.ibOptions);
		optionsButton.setVisibility(View.GONE);

		planetPathRiseView = (ImageView) findViewById(R.id.ivPlanetPathRise);
		altitudeValueView = (TextView) findViewById(R.id.tAltVal);
		frameLayout = (LinearLayout) findViewById(R.id.llFrame);

		ThemeHelper.applyContentTheme(this);

		eclipseView.setBackgroundResource(
				ThemeUtils.getBackgroundRes(AppSettings.backgroundName));

		// A positive resource id means an image is drawn behind everything, decoded at screen
		// width and height; otherwise ivRoot is hidden and a plain background resource is used.
		int rootImageRes = ThemeUtils.getRootImageRes(AppSettings.backgroundName);
		if (rootImageRes > 0) {
			Bitmap bmp = BitmapUtils.decodeScaledBitmap(
					getResources(),
					rootImageRes,
					BitmapUtils.getScreenWidth(this),
					BitmapUtils.getScreenHeight(this)
			);
			((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(bmp);
		} else {
			findViewById(R.id.ivRoot).setVisibility(View.GONE);
			rootLayout.setBackgroundResource(
					ThemeUtils.getRootBackground(AppSettings.backgroundName, false));
		}

		headerLayout.setBackgroundColor(
				ThemeUtils.getHeaderColor(AppSettings.backgroundName));
		ThemeUtils.applyHeaderTheme(headerLayout, AppSettings.backgroundName);

		frameLayout.setBackgroundResource(
				ThemeUtils.getFrameBackground(AppSettings.backgroundName));
		ThemeUtils.applyFrameTheme(frameLayout, AppSettings.backgroundName);

		ThemeUtils.applyButtonTheme(findViewById(R.id.ibPrev), AppSettings.backgroundName);
		ThemeUtils.applyButtonTheme(findViewById(R.id.ibPlay), AppSettings.backgroundName);
		ThemeUtils.applyButtonTheme(findViewById(R.id.ibPause), AppSettings.backgroundName);
		ThemeUtils.applyButtonTheme(findViewById(R.id.ibNext), AppSettings.backgroundName);
		ThemeUtils.applyButtonTheme(findViewById(R.id.ibSearch), AppSettings.backgroundName);

		TableLayout actionBar = (TableLayout) findViewById(R.id.tlActionBar);
		actionBar.setBackgroundColor(
				ThemeUtils.getActionBarColor(AppSettings.backgroundName));
		ThemeUtils.applyFrameTheme(actionBar, AppSettings.backgroundName);

		realTimeLayout.setBackgroundResource(
				ThemeUtils.getRealTimeBackground(AppSettings.backgroundName));

		// If there is neither saved state nor a "bundle" extra, eclipseInfo keeps its defaults and
		// eclipseName and greatestEclipseTimeDate stay null.
		eclipseInfo = new EclipseState();
		ConjunctionParams date = new ConjunctionParams();
		MoonCalc observer = new MoonCalc();
		// A null instance means a fresh launch, so the data comes from the intent; on re-creation
		// the keys written by onSaveInstanceState are used instead.
		if (instance == null) {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				eclipseInfo.loadFrom(bundle);
				eclipseName = bundle.getString("eclipseName");
				greatestEclipseTimeDate = 
						bundle.getString("greatestEclipseTimeDate");
			}
		} else {
			eclipseInfo.loadFrom(instance);
			eclipseName = instance.getString("eclipseName");
			greatestEclipseTimeDate = instance.getString("greatestEclipseTimeDate");
		}

		stageLabels = new ArrayList();
		stageLabels.add(getString(R.string.penumbral_beg2));
		if (eclipseInfo.eclipseType == 3 || eclipseInfo.eclipseType == 4) {
			stageLabels.add(getString(R.string.umbral_beg2));
			if (eclipseInfo.eclipseType == 4) {
				stageLabels.add(getString(R.string.total_beg2));
			}
		}
		stageLabels.add(getString(R.string.greatest_eclipse2));

		if (eclipseInfo.eclipseType == 3 || eclipseInfo.eclipseType == 4) {
			if (eclipseInfo.eclipseType == 4) {
				stageLabels.add(getString(R.string.total_end2));
			}
			stageLabels.add(getString(R.string.umbral_end2));
		}
		stageLabels.add(getString(R.string.penumbral_end2));
		// The view gets its data and callback target before any playback button can trigger it.
		eclipseView.eclipseData = this.eclipseInfo;
		eclipseView.date = date;
		eclipseView.observer = observer;
		eclipseView.activity = this;

		((ImageButton) findViewById(R.id.ibPlay)).setOnClickListener(new ControlClickListener(activity, 0));
		((ImageButton) findViewById(R.id.ibPause)).setOnClickListener(new ControlClickListener(activity, 1));
		((ImageButton) findViewById(R.id.ibPrev)).setOnClickListener(new ControlClickListener(activity, 2));
		((ImageButton) findViewById(R.id.ibNext)).setOnClickListener(new ControlClickListener(activity, 3));
		((ImageButton) findViewById(R.id.ibSearch)).setOnClickListener(new ControlClickListener(activity, 4));
		greatestEclipseTimeView.setText(greatestEclipseTimeDate);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(eclipseName);
		refreshButton.setOnClickListener(this);
		toolsButton.setOnClickListener(this);

		// skyView is not placed in the layout here; it is only driven through updateTime in
		// onTimeChanged.
		int diagramStyle = ThemeUtils.getDiagramStyle(AppSettings.backgroundName);
		skyView = new AltitudeDiagram(this, null, false, diagramStyle,
				true, true, false);
		skyView.mode = AstroUtils.defaultMode;
		skyView.setInteractive(true);
		skyView.showMoon = false;
		localTime = new LocalDateTime(Calendar.getInstance());

	}

	@Override
	public final void onPause() {
		super.onPause();

		if (eclipseView.renderThread != null) {
			eclipseView.renderThread.startAnimation();
		}

		// Clearing surfaceReady under the holder lock pairs with onResume, which sets it back to
		// true under the same lock.
		if (eclipseView.renderThread != null) {
			synchronized (eclipseView.renderThread.surfaceHolder) {
				eclipseView.renderThread.surfaceReady = false;
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (eclipseView.renderThread != null) {
			synchronized (eclipseView.renderThread.surfaceHolder) {
				eclipseView.renderThread.surfaceReady = true;
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle instance) {
		// The keys match exactly the ones the else branch of onCreate reads.
		super.onSaveInstanceState(instance);
		eclipseInfo.saveTo(instance);
		instance.putString("eclipseName", eclipseName);
		instance.putString("greatestEclipseTimeDate", greatestEclipseTimeDate);
	}
}
