/*
 * Shows a 3D Earth in an OpenGL ES 2.0 view, lit by sun and moon positions computed for an
 * adjustable local time, with controls to step by hours or days, pick a date or time, zoom, and
 * toggle a grid. onCreate builds the themed views and the EarthRenderer. The step and refresh
 * buttons and the lifecycle callbacks then go through updateScene, which refreshes the date and
 * time text and the refresh button, computes sun and then moon coordinates into the shared
 * sunCoord buffer, and pushes angles into the renderer before requesting a frame. localTime is the
 * displayed moment and realTimeDiff is its offset from the real clock; auto-update mode rebuilds
 * localTime from the clock plus that offset on resume.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.glEngine2.Earth3dGLSurfaceView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.JulianDateCalc;
import unnamed.EarthRenderer;
import unnamed.DatePickerFragment;
import unnamed.AngleUtils;
import unnamed.PickerDialog;
import unnamed.AppSettings;
import unnamed.GestureDispatcher;
import unnamed.DeviceUtils;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.LocalDateTime;
import unnamed.CoordBuffer;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.DateFormats;
import unnamed.ScaleDispatchListener;
import unnamed.ConjunctionParams;
import unnamed.FragmentResultListener;
import unnamed.GestureState;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.MoonController;
import unnamed.Color2;
import unnamed.WeekDayCallback;
import unnamed.DateSetListener;
import unnamed.ActionRunnable2;
import unnamed.GridAnimator;

public class Earth3dActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MoonController
{
	//saved instance bundle params
	private final static String YEAR_LOCAL = "yearLocal";
	private final static String MONTH_LOCAL = "monthLocal";
	private final static String DAY_LOCAL = "dayLocal";
	private final static String HOUR_LOCAL = "hourLocal";
	private final static String MIN_LOCAL = "minLocal";
	private final static String SEC_LOCAL = "secLocal";

	/**
	 * Created in onResume and nulled in onPause in auto-update mode; it carries the delayed
	 * tickRunnable posts.
	 */
	public Handler timerHandler;
	/**
	 * The theme name here and the two flags below are settings read in onCreate; onActivityResult
	 * compares them with freshly reloaded settings.
	 */
	public String mThemeName;
	public boolean mThemeFlag, mTimeSyncFlag;
	public Earth3dGLSurfaceView glView;
	public Calendar calendar;
	public LocalDateTime localTime;
	/**
	 * Milliseconds between the displayed localTime and the real clock: 0 after a refresh,
	 * −86,400,000 after one previous-day press, +3,600,000 after one hour-plus press; saved across
	 * restarts and read from intent extras.
	 */
	public long realTimeDiff;

	public SimpleDateFormat timeFormat, dateFormat, weekFormat;

	public JulianDateCalc sunEphemeris;
	public CoordBuffer sunCoord; // receives the computed sun or moon coordinates
	public ConjunctionParams closestDate;
	public MoonCalc moonCalcUtils;

	public CheckBox cbCameraMode;
	public ImageButton ibZoomIn, ibZoomOut; //zoom buttons

	public LinearLayout llBottomPanel; //panel with controls at the bottom of screen
	public LinearLayout llCurDate, llRefresh;
	public TableLayout tlPrevDay, tlHourMinus, tlNextDay, tlHourPlus, tlActionBar;
	public ImageButton ibPrevDay, ibNextDay, ibHourPlus, ibHourMinus, ibToolBarTools, ibToolBarRefresh;
	public TextView tCurDate, tvWeekDay, tCurTime, tvAmPm, titleTextView;

	public ViewGroup llFrameRise;

	/**
	 * Posted with a 1000 ms delay from onResume and removed in onPause, both only in auto-update
	 * mode.
	 */
	public final ActionRunnable2 tickRunnable = new ActionRunnable2(6, this);

	@Override
	public final LocalDateTime getLocalTime()
	{
		return localTime;
	}

	@Override
	public final long getRealTimeDiff()
	{
		return realTimeDiff;
	}

	@Override
	public final void prevDay()
	{

	}

	@Override
	public final void nextDay()
	{

	}

	public final void setExtra(Object extra)
	{

	}

	/**
	 * This screen does no work on the controller callbacks above and below, and has no compass.
	 */
	@Override
	public final boolean isCompassAvailable()
	{
		return false;
	}

	@Override
	public final void clearPendingPayload()
	{

	}

	public final void onLocationChanged()
	{

	}

	public final void onSettingsChanged()
	{

	}

	@Override
	public final Object getExtraObject()
	{
		return null;
	}

	@Override
	public final Object getPendingPayload()
	{
		return null;
	}

	/**
	 * Given to DatePickerFragment when the date text is tapped, so the chosen date comes back
	 * through it.
	 */
	public final DateSetListener datePickedListener = new DateSetListener(this, 0);

	@Override
	public final void onResume()
	{
		// glView.onResume pairs with glView.onPause in onPause, as GLSurfaceView requires, so the
		// GL thread resumes rendering.
		super.onResume();
		glView.onResume();
		if (AppSettings.autoUpdateMode)
		{
			// Rebuild localTime from the clock and re-add realTimeDiff so a chosen offset survives
			// the pause: with a +1 h offset and a clock reading 10:00, the scene shows 11:00.
			calendar = Calendar.getInstance();
			localTime.setFrom(calendar);
			localTime.setMillis(localTime.toMillis() + realTimeDiff);
			updateScene(false);
			// Remove any tick still queued on an earlier handler before replacing it; otherwise
			// two tick chains could run side by side.
			if (timerHandler != null )
				timerHandler.removeCallbacks(tickRunnable);
			timerHandler = new Handler();
			timerHandler.postDelayed(tickRunnable, 1000);
		}
		else if (isTimeDrifted())
		{
			// In manual mode, only pulse the refresh button, and only when the shown time is more
			// than 30 minutes from now.
			startRefreshAnimation();
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		glView.onPause();
		// Ticks stop while the screen is hidden; onResume posts a new chain.
		if (AppSettings.autoUpdateMode)
		{
			if (timerHandler != null)
			{
				timerHandler.removeCallbacks(tickRunnable);
				timerHandler = null;
			}
			updateScene(false);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Time is saved field by field; onCreate restores each field with its current value as the
		// default.
		savedInstanceState.putInt(YEAR_LOCAL, localTime.year);
		savedInstanceState.putInt(MONTH_LOCAL, localTime.month);
		savedInstanceState.putInt(DAY_LOCAL, localTime.day);
		savedInstanceState.putInt(HOUR_LOCAL, localTime.hour);
		savedInstanceState.putInt(MIN_LOCAL, localTime.minute);
		savedInstanceState.putInt(SEC_LOCAL, localTime.second);
		savedInstanceState.putLong("realTimeDiff", realTimeDiff);
		savedInstanceState.putBoolean("showGrid", cbCameraMode.isChecked());
		if ( glView != null )
		{
			// Camera X is restored into renderer.pitch and camera Y into renderer.yaw.
			savedInstanceState.putFloat("cameraAngleX", glView.getCameraAngleX());
			savedInstanceState.putFloat("cameraAngleY", glView.getCameraAngleY());
			savedInstanceState.putFloat("scale", glView.getScale());
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Settings and location may have changed in the launched screen, so both are reloaded
		// before being compared.
		AppSettings.loadPreferences(this);
		AstroUtils.loadLocation(this, true);
		// These three values were captured in onCreate; if any has changed, the screen ends with
		// RESULT_CANCELED instead of reapplying them.
		if (!mThemeName.equals(AppSettings.backgroundName) ||
				mThemeFlag != AppSettings.hideStatusBar ||
				mTimeSyncFlag != AppSettings.autoUpdateMode)
		{
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		// Request code 20 sets pendingReset, so the next updateScene moves the camera to the
		// reloaded location.
		if (requestCode == 20)
		{
			pendingReset = true;
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		AppSettings.loadPreferences(this);
		mThemeFlag = AppSettings.hideStatusBar;
		// ThemeHelper.prepare runs before setContentView, and only when the status bar is to be
		// hidden.
		if (mThemeFlag)
			ThemeHelper.prepare(this);
		mTimeSyncFlag = AppSettings.autoUpdateMode;
		pendingReset = false;
		this.setContentView(R.layout.activity_earth3d);

		cbCameraMode = findViewById(R.id.cbShowGrid);
		ibZoomIn = findViewById(R.id.ibZoomIn);
		ibZoomOut = findViewById(R.id.ibZoomOut);
		llBottomPanel = findViewById(R.id.llBottomPanel);
		tlPrevDay = findViewById(R.id.tlPrevDay);
		tlHourMinus = findViewById(R.id.tlHourMinus);
		llCurDate = findViewById(R.id.llCurDate);
		tlHourPlus = findViewById(R.id.tlHourPlus);
		tlNextDay = findViewById(R.id.tlNextDay);
		ibPrevDay = findViewById(R.id.ibPrevDay);
		ibNextDay = findViewById(R.id.ibNextDay);
		ibHourPlus = findViewById(R.id.ibHourPlus);
		ibHourMinus = findViewById(R.id.ibHourMinus);
		tCurDate = findViewById(R.id.tCurDate);
		tvWeekDay = findViewById(R.id.tvWeekDay);
		tCurTime = findViewById(R.id.tCurTime);
		tvAmPm = findViewById(R.id.tvAmPm);
		llFrameRise = findViewById(R.id.llFrameRise);
		tlActionBar = findViewById(R.id.tlActionBar);
		titleTextView = findViewById(R.id.tvTitle);
		findViewById(R.id.ibOptions).setVisibility(View.GONE);
		ibToolBarRefresh = findViewById(R.id.ibRefresh);
		ibToolBarTools = findViewById(R.id.ibTools);
		llRefresh = findViewById(R.id.ll_refresh);

		//set the corresponding icons on the toolbar
		ibToolBarTools.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

		glView = findViewById(R.id.glLayout);

		//apply Theme
		ThemeHelper.apply(this);

		//the action bar
		int color = ThemeUtils.actionBarColor(AppSettings.backgroundName);
		tlActionBar.setBackgroundColor(color);
		ThemeUtils.applyPanelStyle(tlActionBar, AppSettings.backgroundName);

		//loading background image
		int backgroundId = ThemeUtils.backgroundImage(AppSettings.backgroundName);
		// A positive id means the theme has an image, decoded and sampled to the screen size;
		// otherwise the image view is hidden and a plain background resource is used.
		if (backgroundId > 0) //if applicable
		{
			ImageView ivRoot = findViewById(R.id.ivRoot);

			Bitmap bitmap;
			bitmap = BitmapUtils.decodeSampled(getResources(), backgroundId, BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this));
			ivRoot.setImageBitmap(bitmap);
		}
		else
		{
			findViewById(R.id.ivRoot).setVisibility(View.GONE);
			findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, false));
		}

		//the rise/set frame
		int id = ThemeUtils.frameBackground(AppSettings.backgroundName);
		if (id > 0)
			llFrameRise.setBackgroundResource(id);

		// set bottom panel background
		switch (AppSettings.backgroundName)
		{
		case "winter":
			id = R.drawable.shape_planet_data_sq_winter;
			break;

		case "stars":
			id = R.drawable.shape_planet_data_sq_stars;
			break;

		case "evening":
			id = R.drawable.shape_planet_data_sq_stars;
			break;

		case "transparent1":
		case "transparent2":
		case "transparent3":
		case "transparent4":
		case "transparent5":
			id = R.drawable.shape_planet_data_sq_galaxy;
			break;

		default:
			id = R.drawable.shape_planet_data_sq_stars;
		}
		llBottomPanel.setBackgroundResource(id);

		tlPrevDay.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
		tlHourMinus.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
		tlHourPlus.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
		tlNextDay.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));

		ibPrevDay.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
		ibHourMinus.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
		ibHourPlus.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
		ibNextDay.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));

		llCurDate.setBackgroundResource(ThemeUtils.dateBackground(AppSettings.backgroundName));
		ThemeUtils.applyPanelStyle(llCurDate, AppSettings.backgroundName);

		mThemeName = AppSettings.backgroundName;

		// Checked after theme setup but before any GL configuration; on failure the activity
		// finishes and returns, so the renderer, formats, time and listeners below are never set
		// up.
		if ( !DeviceUtils.supportsGlEs2(this) )
		{
			Toast.makeText(this, "OpenGL ES 2.0 is not supported on this device", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		AstroUtils.loadLocation(this, false);

		//set up the OpenGL ES 2.0 view
		glView.setEGLContextClientVersion(2);
		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil; with
		// the TRANSLUCENT holder format the surface keeps alpha, so views behind it can show
		// through.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		Context context = glView.context;
		// The renderer uses the location loaded just above; both renderer fields of the view point
		// to this one instance.
		EarthRenderer earthRenderer = new EarthRenderer(context, (float)AstroUtils.latitude, (float)AstroUtils.longitude);
		glView.renderer = earthRenderer;
		glView.earthRenderer = earthRenderer;
		glView.setRenderer(earthRenderer);
		// WHEN_DIRTY draws only on requestRender, which is why each renderer change in updateScene
		// and onClick is followed by requestRender.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glView.state = GestureState.NONE;
		// Both detectors forward to glView; its state starts at NONE, which onClick and
		// updateScene test to tell whether a gesture is active.
		glView.scaleDetector = new ScaleGestureDetector(context, new ScaleDispatchListener(0, glView));
		glView.gestureDetector = new GestureDetector(context, new GestureDispatcher(1, glView));

		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(getString(R.string.earth_day_night2));

		timeFormat = DateFormats.createTimeFormat(AppSettings.shouldUse24HourFormat());
		dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
		weekFormat = new SimpleDateFormat("EE", Locale.getDefault());
		new SimpleDateFormat("EEEE", Locale.getDefault());

		//take the local time (system time by default)
		localTime = new LocalDateTime(Calendar.getInstance());
		realTimeDiff = 0;

		sunEphemeris = new JulianDateCalc();
		sunCoord = new CoordBuffer(0);


		// Each getter falls back to the current value, so a bundle missing a key keeps that part
		// of the current time.
		if ( savedInstanceState != null )//saved state
		{
			localTime.year = savedInstanceState.getInt(YEAR_LOCAL, localTime.year);
			localTime.month = savedInstanceState.getInt(MONTH_LOCAL, localTime.month);
			localTime.day = savedInstanceState.getInt(DAY_LOCAL, localTime.day);
			localTime.hour = savedInstanceState.getInt(HOUR_LOCAL, localTime.hour);
			localTime.minute = savedInstanceState.getInt(MIN_LOCAL, localTime.minute);
			localTime.second = savedInstanceState.getInt(SEC_LOCAL, localTime.second);
			realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);
			cbCameraMode.setChecked(savedInstanceState.getBoolean("showGrid", false));
			if ( glView != null )
			{
				float x = savedInstanceState.getFloat("cameraAngleX", 0);
				float y = savedInstanceState.getFloat("cameraAngleY", 0);
				glView.renderer.pitch = x;
				glView.renderer.yaw = y;
				glView.setShowGrid(cbCameraMode.isChecked());
				float scale = savedInstanceState.getFloat("scale", 1.0f);
				glView.setScale(scale);
			}
		}
		else
		{
			// applyExtras applies the launching intent to localTime and returns its extras, from
			// which realTimeDiff is taken when present.
			BaseBundle extras = IntentUtils.applyExtras(getIntent(), localTime);
			if ( extras != null )
			{
				realTimeDiff = extras.getLong("realTimeDiff", realTimeDiff);
			}
			cbCameraMode.setChecked(false);
		}

		tvAmPm.setVisibility(View.VISIBLE);

		// Views are filled before listeners are attached; the astronomical scene is first computed
		// in onStart (manual mode) or onResume (auto-update mode).
		updateDateViews();
		updateTimeViews();
		updateRefreshButton();

		cbCameraMode.setOnClickListener(this);
		ibZoomIn.setOnTouchListener(this);
		ibZoomOut.setOnTouchListener(this);

		ibToolBarRefresh.setOnClickListener(this);
		ibToolBarTools.setOnClickListener(this);
		ibNextDay.setOnClickListener(this);
		ibPrevDay.setOnClickListener(this);
		ibHourMinus.setOnClickListener(this);
		ibHourPlus.setOnClickListener(this);
		tCurDate.setOnClickListener(this);
		tvWeekDay.setOnClickListener(this);
		tCurTime.setOnClickListener(this);

		closestDate = new ConjunctionParams();
		moonCalcUtils = new MoonCalc();
	}

	@Override
	public final void onStart() // The activity has become visible (it is now "running").
	{
		super.onStart();
		// Reloading settings and rebuilding the time format lets a 12/24-hour change made
		// elsewhere show on return; in auto-update mode the recompute is left to onResume.
		AppSettings.loadPreferences(this);
		AstroUtils.loadLocation(this, true);
		timeFormat = DateFormats.createTimeFormat(AppSettings.shouldUse24HourFormat());
		if (!AppSettings.autoUpdateMode)
			updateScene(false);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getActionMasked();

		// Every event is consumed, even with no view, so the zoom buttons get no default click
		// handling; ACTION_UP calls performClick itself.
		if(glView == null)
			return true;

		switch (action)
		{
		// Pressing a zoom button starts a continuous zoom in glView (true for in, false for out);
		// release or cancel interrupts animThread to stop it.
		case MotionEvent.ACTION_DOWN:
			if(v.getId() == R.id.ibZoomIn )
			{
				glView.startAnimation(true);
			}
			else if(v.getId() == R.id.ibZoomOut )
			{
				glView.startAnimation(false);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if(glView.animThread != null && glView.animThread.isAlive())
				glView.animThread.interrupt();
			break;

		case MotionEvent.ACTION_UP:
			if(v.getId() == R.id.ibZoomIn || v.getId() == R.id.ibZoomOut)
			{
				if(glView.animThread != null && glView.animThread.isAlive())
					glView.animThread.interrupt();
				v.performClick();
			}
			break;
		}

		return true;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.cbShowGrid)
		{
			// Acts only when no gesture is active; otherwise the click has already toggled the
			// checkbox, so it is toggled back to match the renderer.
			if ( glView.getState() == GestureState.NONE )
			{
				if ( glView != null )
				{
					boolean checked = cbCameraMode.isChecked();
					EarthRenderer renderer = glView.earthRenderer;
					// Below zoom 1.5 the change runs GridAnimator on its own thread, with
					// different start, end and step values for turning the grid on and off.
					if ( renderer.zoom < 1.5f)
					{
						if ( checked )
						{
							Thread slowZoomOut = new Thread(new GridAnimator(glView, 7f, 1.0f, -0.05f, false));
							slowZoomOut.start();
						}
						else
						{
							Thread slowZoomIn = new Thread(new GridAnimator(glView, 1f, 10f, 0.08f, true));
							slowZoomIn.start();
						}
					}
					else
					{
						// At zoom 1.5 or above, the grid switches at once at full opacity.
						if ( renderer.grid != null )
							renderer.grid.alpha = 1f;
						renderer.showGrid = checked;
						glView.requestRender();
					}
				}
				updateScene(false);
			}
			else
			{
				cbCameraMode.setChecked(!cbCameraMode.isChecked());
			}
		}
		else if (v.getId() == R.id.ibTools)
		{
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		else if (v.getId() == R.id.ibRefresh)
		{
			// Refresh snaps back to the real clock and clears the offset.
			calendar = Calendar.getInstance();
			localTime.setFrom(calendar);
			realTimeDiff = 0;
			updateScene(false);
		}
		else if ( v.getId() == R.id.ibPrevDay)
		{
			// Each step moves localTime and realTimeDiff by the same amount (24 × 3600 × 1000 =
			// 86,400,000 ms for a day), so the offset stays valid when auto-update mode rebuilds
			// the time on resume.
			localTime.addDays(-1);
			realTimeDiff -= (long)24 * 3600 * 1000;
			updateScene(false);
		}
		else if ( v.getId() == R.id.ibNextDay)
		{
			localTime.addDays(1);
			realTimeDiff += (long)24 * 3600 * 1000;
			updateScene(false);
		}
		else if ( v.getId() == R.id.ibHourMinus)
		{
			localTime.addHours(-1);
			realTimeDiff -= (long)3600 * 1000;
			updateScene(false);
		}
		else if ( v.getId() == R.id.ibHourPlus)
		{
			localTime.addHours(1);
			realTimeDiff += (long)3600 * 1000;
			updateScene(false);
		}
		else if ( v.getId() == R.id.tCurDate)
		{
			// The picker opens on the shown date, with month passed exactly as localTime stores
			// it.
			int zYear = localTime.year;
			int zMonth = localTime.month;
			int zDay = localTime.day;

			final DatePickerFragment datePicker = new DatePickerFragment();
			Bundle args = new Bundle();
			args.putInt("year", zYear);
			args.putInt("month", zMonth);
			args.putInt("day", zDay);
			datePicker.setArguments(args);
			datePicker.dateSetListener = datePickedListener;
			datePicker.show(getSupportFragmentManager(), "Date Picker");
		}
		else if ( v.getId() == R.id.tCurTime)
		{
			int hour = localTime.hour;
			int minute = localTime.minute;
			int second = localTime.second;
			// The chosen time returns through this listener; the dialog starts from the shown
			// hour, minute and second.
			FragmentResultListener FRL = new FragmentResultListener(9, Earth3dActivity.this);
			PickerDialog timeDlg = new PickerDialog(Earth3dActivity.this, FRL, hour, minute, second, AppSettings.shouldUse24HourFormat());
			timeDlg.show();
		}
		else if (v.getId() == R.id.tvWeekDay)
		{
			// The shown moment is captured as milliseconds before the dialog opens and is handed
			// to the callback.
			final long refDateNum = localTime.toMillis();
			AppSettings.showFirstDayOfWeekDialog(this, localTime, new WeekDayCallback(this, refDateNum, 0));
		}
	}

	public final void updateDateViews()
	{
		// Only in auto-update mode does the style show whether localTime matches the clock; manual
		// mode always uses the normal style.
		if (AppSettings.autoUpdateMode)
		{
			boolean curTimeIsSynced = localTime.isSynced();
			if (curTimeIsSynced)
			{
				tCurDate.setTextAppearance(this, R.style.CurDate);
				tvWeekDay.setTextAppearance(this, R.style.CurDate);
			}
			else
			{
				tCurDate.setTextAppearance(this, R.style.CurDateUnsync);
				tvWeekDay.setTextAppearance(this, R.style.CurDateUnsync);
			}
		}
		else
		{
			tCurDate.setTextAppearance(this, R.style.CurDate);
			tvWeekDay.setTextAppearance(this, R.style.CurDate);
		}
		// Date and weekday are formatted from the same milliseconds, so they always agree.
		MathUtils2.setDateText(tCurDate, dateFormat.format(localTime.toMillis()), ",  ");
		tvWeekDay.setText(weekFormat.format(localTime.toMillis()));
	}

	public final boolean isTimeDrifted()
	{
		// Compares with a fresh clock reading against 30 × 60 × 1000 = 1,800,000 ms: a 31-minute
		// gap returns true, exactly 30 minutes returns false.
		Calendar calendar = Calendar.getInstance();
		long delta = Math.abs((new LocalDateTime(calendar)).toMillis() - localTime.toMillis());
		return delta > 30 * 60 * 1000;
	}

	public final void updateRefreshButton()
	{
		// Auto-update mode hides the refresh control when synced and shows and pulses it
		// otherwise; manual mode keeps the button enabled and pulses it only past 30 minutes of
		// drift, else restores the white icon.
		if (AppSettings.autoUpdateMode)
		{
			boolean curTimeIsSynced = localTime.isSynced();
			if (curTimeIsSynced)
			{
				llRefresh.setVisibility(View.GONE);
				ibToolBarRefresh.clearAnimation();
			}
			else
			{
				llRefresh.setVisibility(View.VISIBLE);
				startRefreshAnimation();
			}
		}
		else
		{
			ibToolBarRefresh.setEnabled(true);
			if (isTimeDrifted())
			{
				startRefreshAnimation();
			}
			else
			{
				ibToolBarRefresh.clearAnimation();
				ibToolBarRefresh.setImageResource(R.drawable.ic_refresh_white_24dp);
			}
		}
	}

	public final void updateTimeViews()
	{
		if (AppSettings.autoUpdateMode)
		{
			boolean curTimeIsSynced = localTime.isSynced();
			if (curTimeIsSynced)
			{
				tCurTime.setTextAppearance(this, R.style.CurDate);
				tvAmPm.setTextAppearance(this, R.style.CurDate);
			}
			else
			{
				tCurTime.setTextAppearance(this, R.style.CurDateUnsync);
				tvAmPm.setTextAppearance(this, R.style.CurDateUnsync);
			}
		}
		else
		{
			tCurTime.setTextAppearance(this, R.style.CurDate);
			tvAmPm.setTextAppearance(this, R.style.CurDate);
		}
		tCurTime.setText(timeFormat.format(localTime.toMillis()));
		tvAmPm.setText(AngleUtils.amPm(localTime.hour, AppSettings.shouldUse24HourFormat()));
	}

	public final void startRefreshAnimation()
	{
		// Fades between full and 10% opacity over 1000 ms each way and reverses forever, so one
		// full pulse takes 2 s; only clearAnimation stops it.
		Animation anim = new AlphaAnimation(1.0f, 0.1f);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		ibToolBarRefresh.setImageResource(R.drawable.ic_refresh_yellow_24dp);
		ibToolBarRefresh.startAnimation(anim);
	}

	//refreshes the date/time views and recomputes the sun and moon positions
	public final void updateScene(boolean mayBeDeferred)
	{
		// When mayBeDeferred is true, the whole call is skipped while glView is animating or a
		// gesture is active.
		if (mayBeDeferred)
		{
			// Skip a deferred update while the view is rotating or handling a gesture
			if (glView.animating || glView.getState() != GestureState.NONE)
			{
				return;
			}
		}

		updateDateViews();
		updateTimeViews();
		updateRefreshButton();

		// Text is refreshed on every call, but a deferred call recomputes positions only when the
		// minute has changed; lastMinute is null before the first recompute, so that one always
		// runs.
		if (mayBeDeferred)
		{
			// a deferred update recomputes positions at most once per minute
			if ((lastMinute != null) && (lastMinute == localTime.minute))
				return;
		}


		// The ephemeris supplies julianDate and siderealTime, used for both the sun and the moon
		// below.
		sunEphemeris.calculate(localTime);

		// closestDate.compute fills sunCoord with the sun's right ascension and declination;
		// hourAngle then gets 0 radians as its first argument.
		closestDate.compute(sunEphemeris.julianDate,  sunCoord);
		double sunRa = AstroUtils.hourAngle(Math.toRadians(0), sunEphemeris.siderealTime, sunCoord.rightAscension);
		double sunDeclination = sunCoord.declination;
		EarthRenderer renderer = glView.earthRenderer;
		if (renderer != null)
		{
			// The hour angle goes from radians to degrees (×57.2957…), is normalized, subtracted
			// from 270, normalized again and converted back (×0.0174532…): 90 degrees kept as 90
			// by normalize gives 270 − 90 = 180 degrees, about 3.1416 rad.
			float sunAngle = renderer.sunAngle = (float)(AngleUtils.normalize(270f - (float)AngleUtils.normalize(sunRa * 57.29577951308232)) * 0.017453292519943295);
			renderer.sunDeclination = sunDeclination;
			renderer.sunHourAngle = sunRa;
			float declination = (float)sunDeclination;
			Color2 light = renderer.lightDirection;
			// The light direction is a unit vector built from declination and sunAngle:
			// declination 0 and sunAngle π/2 give (1, 0, 0), and cos²d·(sin²a + cos²a) + sin²d = 1
			// keeps its length at 1.
			light.x = (float)(Math.cos(declination) * Math.sin(sunAngle));
			light.y = (float)Math.sin(declination);
			light.z = (float)(Math.cos(declination) * Math.cos(sunAngle));
			EarthRenderer.computeRotation(renderer.sunAngle, declination, renderer.sunRotation);
			glView.requestRender();
		}

		// sunCoord is reused: moonCalcUtils.compute overwrites it with the moon's coordinates, so
		// the sun values must be used up before this line; sunDec below holds the hour angle taken
		// from the moon's coordinates.
		moonCalcUtils.compute(sunEphemeris.julianDate,  sunCoord);
		double sunDec = AstroUtils.hourAngle(Math.toRadians(0), sunEphemeris.siderealTime, sunCoord.rightAscension);
		double moonDeclination = sunCoord.declination;
		renderer = glView.earthRenderer;
		if (renderer != null)
		{
			// Uses the same 270-degree mapping as the sun to give the moon's angle for
			// computeRotation.
			float moonAngle = renderer.moonAngle = (float)(AngleUtils.normalize(270f - (float)AngleUtils.normalize(57.29577951308232 * sunDec)) * 0.017453292519943295);
			float declination = (float)moonDeclination;
			renderer.moonDeclination = declination;
			renderer.moonHourAngle = sunDec;
			EarthRenderer.computeRotation(moonAngle, declination, renderer.moonRotation);
			glView.requestRender();
		}
		// Set by onActivityResult for request code 20; moves the camera to the current location
		// once, then clears itself.
		if(pendingReset)
		{
			float latitude = (float)AstroUtils.latitude;
			float longitude = (float)AstroUtils.longitude;
			renderer = glView.earthRenderer;
			if (renderer != null)
			{
				renderer.cameraLongitude = longitude;
				renderer.cameraLatitude = latitude;
				renderer.updateCamera();
				glView.requestRender();
			}
			pendingReset = false;
		}

		// Recorded on every call that reaches this point, deferred or not, so the next deferred
		// call compares against it.
		lastMinute = localTime.minute;
	}

	//minute of the last full recalculation
	public Integer lastMinute;

	/**
	 * Cleared in onCreate, set by onActivityResult, and cleared again after use in updateScene.
	 */
	public boolean pendingReset;
}
