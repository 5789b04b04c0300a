/*
 * Shows a twilight chart and its date and time controls for one local moment, held in
 * localDateTime together with timeDiffMillis, the offset of that moment from the device clock. The
 * day and hour buttons move both values by the same amount, so in auto-update mode onResume can
 * rebuild the moment as the current clock plus the offset. Every control ends in updateTwilight,
 * which refreshes the labels and the refresh button and then, once onStart has created location,
 * recomputes the twilight parameters and starts an EventCalculator that fills twilightResults and
 * reports to messageHandler. drawTwilightBitmap renders twilightDrawable into an ImageView bitmap
 * of a given size.
 */
package com.selverel.android.moon_phase.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.EphemerisState;
import unnamed.DatePickerFragment;
import unnamed.AngleUtils;
import unnamed.PickerDialog;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.AstroException;
import unnamed.AstroUtils;
import unnamed.CalendarTime;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.TypedMessageHandler;
import unnamed.DateFormats;
import unnamed.ConjunctionParams;
import unnamed.EventCalculator;
import unnamed.FragmentResultListener;
import unnamed.MathUtils2;
import unnamed.RiseSetResult;
import unnamed.TwilightChartDrawable;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.WeekDayCallback;
import unnamed.DateSetListener;
import unnamed.ActionRunnable2;

public class SolarTwilightRectActivity extends BaseActivity implements View.OnClickListener
{
    public CalendarTime localDateTime;
    public Calendar resumeCalendar;
    /**
     * Milliseconds between the shown moment and the device clock; for example, two next-day taps
     * and one hour-minus tap give 2 × 86,400,000 − 3,600,000 = 169,200,000.
     */
    public long timeDiffMillis = 0;
    public SimpleDateFormat dateFormat, timeFormat;
    public SimpleDateFormat weekDayFormat;
    /**
     * Stays null until onStart runs, so updateTwilight calls made from onCreate only refresh the
     * labels.
     */
    public EphemerisState location;
    public TwilightChartDrawable twilightDrawable;
    public ImageView twilightImage;
    public FrameLayout mainLayout;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public ImageButton prevDayButton, nextDayButton, hourPlusButton, hourMinusButton;
    public TextView curDateView;
    public TextView weekDayView;
    public TextView curTimeView;
    public TextView amPmView;
    public LinearLayout refreshLayout;
    public TextView titleView;
    public ConjunctionParams calculator;
    public ArrayList twilightResults;
    public Handler refreshHandler;
    public RiseSetResult twilightParams;
    /**
     * A new calculation starts only while this is null.
     */
    public EventCalculator twilightThread;
    /**
     * lastDay and lastMinute record the day and minute of the last full update and let
     * updateTwilight skip repeated work.
     */
    public Integer lastDay;
    public Integer lastMinute;
    public TableLayout actionBarLayout;
    public TableLayout prevDayLayout;
    public TableLayout hourMinusLayout;
    public LinearLayout curDateLayout;
    public TableLayout hourPlusLayout;
    public TableLayout nextDayLayout;

    /**
     * Built on the main looper and handed to each EventCalculator, so its messages are handled on
     * the UI thread.
     */
    public final TypedMessageHandler messageHandler = new TypedMessageHandler(this, Looper.getMainLooper(), 8);
    public final DateSetListener datePickedListener = new DateSetListener(this, 6);

    /**
     * The old bitmap is read before the new one is set and recycled only afterwards, so the
     * ImageView never holds a recycled bitmap.
     */
    public final void drawTwilightBitmap(final int width, final int height)
    {
        Drawable drawable = twilightImage.getDrawable();
        Bitmap oldBitmap = null;
        if (drawable instanceof BitmapDrawable)
            oldBitmap = ((BitmapDrawable)drawable).getBitmap();
        Bitmap newBitmap;
        try
        {
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        catch(OutOfMemoryError e)
        {
            Log.e("Bitmap", "OOM", e);
            // If allocation fails, the previous image stays on screen unchanged.
            return;
        }
        final Canvas bitmapCanvas = new Canvas(newBitmap);
        // The bounds must match the bitmap size before drawing, or the chart would be drawn at a
        // stale size.
        twilightDrawable.setBounds(0, 0, width, height);
        twilightDrawable.draw(bitmapCanvas);
        twilightImage.setImageBitmap(newBitmap);
        twilightImage.invalidate();
        if (oldBitmap != null && !oldBitmap.isRecycled())
            oldBitmap.recycle();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);

        if (AppSettings.hideStatusBar)
            ThemeHelper.applyFullScreen(this);
        setContentView(R.layout.activity_solar_twilight_rect);
        twilightImage = findViewById(R.id.ivTwilightRect);
        mainLayout = findViewById(R.id.loMain);
        prevDayLayout = findViewById(R.id.tlPrevDay);
        hourMinusLayout = findViewById(R.id.tlHourMinus);
        curDateLayout = findViewById(R.id.llCurDate);
        hourPlusLayout = findViewById(R.id.tlHourPlus);
        nextDayLayout = findViewById(R.id.tlNextDay);
        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        hourPlusButton = findViewById(R.id.ibHourPlus);
        hourMinusButton = findViewById(R.id.ibHourMinus);
        curDateView = findViewById(R.id.tCurDate);
        weekDayView = findViewById(R.id.tvWeekDay);
        curTimeView = findViewById(R.id.tCurTime);
        amPmView = findViewById(R.id.tvAmPm);
        actionBarLayout = findViewById(R.id.tlActionBar);
        titleView = findViewById(R.id.tvTitle);

        View optionsButton = findViewById(R.id.ibOptions);
        optionsButton.setVisibility(View.GONE);

        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        refreshLayout = findViewById(R.id.ll_refresh);
        ThemeHelper.applySystemBarColors(this);
        actionBarLayout.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(actionBarLayout, AppSettings.backgroundName);


        int bgResourceId = ThemeUtils.getBackgroundImageId(AppSettings.backgroundName);

        // A positive id means the theme has a background image, which is decoded at screen size;
        // otherwise the image view is hidden and the main layout gets a background resource
        // instead.
        if (bgResourceId > 0)
        {
            ImageView ivRoot = findViewById(R.id.ivRoot);
            ivRoot.setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(), bgResourceId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
        }
        else
        {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundResId(AppSettings.backgroundName, false));
        }

        prevDayLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        hourMinusLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        hourPlusLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        nextDayLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.getButtonBackgroundResId(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.getButtonBackgroundResId(AppSettings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.getButtonBackgroundResId(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.getButtonBackgroundResId(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.getDateBackgroundResId(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(curDateLayout, AppSettings.backgroundName);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.twilight));
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());
        timeFormat = DateFormats.getTimeFormat(AppSettings.shouldUse24HourFormat());

        localDateTime = new CalendarTime(Calendar.getInstance());
        timeDiffMillis = 0;
        // A saved state takes precedence over the launching intent; each key falls back to the
        // current time's field if it is absent, and the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null)
        {
            localDateTime.year = savedInstanceState.getInt("yearLocal", localDateTime.year);
            localDateTime.month = savedInstanceState.getInt("monthLocal", localDateTime.month);
            localDateTime.day = savedInstanceState.getInt("dayLocal", localDateTime.day);
            localDateTime.hour = savedInstanceState.getInt("hourLocal", localDateTime.hour);
            localDateTime.minute = savedInstanceState.getInt("minLocal", localDateTime.minute);
            localDateTime.second = savedInstanceState.getInt("secLocal", localDateTime.second);
            timeDiffMillis = savedInstanceState.getLong("realTimeDiff", timeDiffMillis);
        }
        else
        {
            // The offset is read from the extras only when readDateTime returns a bundle, so
            // otherwise it stays 0.
            BaseBundle extras = IntentUtils.readDateTime(getIntent(), localDateTime);
            if (extras != null)
                timeDiffMillis = extras.getLong("realTimeDiff", timeDiffMillis);
        }

        updateDateViews();
        updateRefreshButton();

        twilightResults = new ArrayList();
        calculator = new ConjunctionParams();
        twilightDrawable = new TwilightChartDrawable(this);
        twilightParams = new RiseSetResult();

        // The listener is registered on the main layout's tree, whose global layout pass comes
        // after the views have been measured.
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(19, this));

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        curDateView.setOnClickListener(this);
        weekDayView.setOnClickListener(this);
        curTimeView.setOnClickListener(this);
    }

    /**
     * True when the shown moment is more than 30 × 60 × 1000 = 1,800,000 ms from the device clock
     * in either direction; 31 minutes ahead or behind counts, exactly 30 does not.
     */
    public final boolean isClockDrifted()
    {
        Calendar currentSystemCalendar = Calendar.getInstance();
        CalendarTime currentDevice = new CalendarTime(currentSystemCalendar);
        long diff = Math.abs(currentDevice.toMillis() - localDateTime.toMillis());
        return (diff > 30*60*1000);
    }

    /**
     * In auto-update mode an unsynced moment is styled CurDateUnsync; in manual mode the labels
     * always use CurDate.
     */
    public final void updateDateViews()
    {
        if (AppSettings.autoUpdateMode)
        {
            if (localDateTime.isSynced())
            {
                curDateView.setTextAppearance(this, R.style. CurDate);
                weekDayView.setTextAppearance(this, R.style. CurDate);
            }
            else
            {
                curDateView.setTextAppearance(this, R.style. CurDateUnsync);
                weekDayView.setTextAppearance(this, R.style. CurDateUnsync);
            }
        }
        else
        {
            curDateView.setTextAppearance(this, R.style.CurDate);
            weekDayView.setTextAppearance(this, R.style.CurDate);
        }
        MathUtils2.setDateText(curDateView, dateFormat.format(localDateTime.toMillis()), ",  ");

        weekDayView.setText(weekDayFormat.format(localDateTime.toMillis()));

        if (AppSettings.autoUpdateMode)
        {
            if (localDateTime.isSynced())
            {
                curTimeView.setTextAppearance(this, R.style. CurDate);
                amPmView.setTextAppearance(this, R.style. CurDate);
            }
            else
            {
                curTimeView.setTextAppearance(this, R.style. CurDateUnsync);
                amPmView.setTextAppearance(this, R.style. CurDateUnsync);
            }
        }
        else
        {
            curTimeView.setTextAppearance(this, R.style.CurDate);
            amPmView.setTextAppearance(this, R.style.CurDate);
        }
        curTimeView.setText(timeFormat.format(localDateTime.toMillis()));
        // The AM/PM label is derived from the hour and the 24-hour setting, apart from timeFormat.
        amPmView.setText(AngleUtils.getAmPmText(localDateTime.hour, AppSettings.shouldUse24HourFormat()));
    }

    public final void updateRefreshButton()
    {
        // In auto-update mode the button is hidden while synced; when unsynced it pulses, and an
        // animation already running is left alone so the pulse does not restart on every update.
        if (AppSettings.autoUpdateMode)
        {
            if (localDateTime.isSynced())
            {
                refreshLayout.setVisibility(View.GONE);
                refreshButton.clearAnimation();
            }
            else
            {
                refreshLayout.setVisibility(View.VISIBLE);
                if (refreshButton.getAnimation() == null)
                    startRefreshAnimation();
            }
        }
        else
        {
            // In manual mode the button is always shown and enabled, and it pulses only when the
            // moment is more than 30 minutes from the device clock.
            refreshLayout.setVisibility(View.VISIBLE);
            refreshButton.setEnabled(true);
            if (isClockDrifted())
                startRefreshAnimation();
            else
            {
                refreshButton.clearAnimation();
                refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
            }
        }
    }

    public final void startRefreshAnimation()
    {
        // Alpha runs from 1.0 to 0.1 in 1000 ms and then reverses without end, so one
        // bright-dim-bright cycle takes 2 s.
        Animation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(anim);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Removing the callbacks stops ticks from running while paused, and clearing the field
        // lets onResume make a fresh handler.
        if (AppSettings.autoUpdateMode)
        {
            if (refreshHandler != null)
            {
                refreshHandler.removeCallbacks(tickRunnable);
                refreshHandler = null;
            }
            updateTwilight(false);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (AppSettings.autoUpdateMode)
        {
            // The moment is rebuilt as the current clock plus the stored offset; for example, an
            // offset of +3,600,000 shows one hour ahead of now.
            resumeCalendar = Calendar.getInstance();
            localDateTime.setFromCalendar(resumeCalendar);
            localDateTime.setMillis(localDateTime.toMillis() + timeDiffMillis);
            updateTwilight(false);

            // Pending ticks are removed before replacing the handler so that at most one tick
            // chain is scheduled, with the first tick one second later.
            if (refreshHandler != null)
                refreshHandler.removeCallbacks(tickRunnable);
            refreshHandler = new Handler();
            refreshHandler.postDelayed(tickRunnable, 1000);
        }
        else
        {
            if (isClockDrifted())
                startRefreshAnimation();
        }
    }

    /**
     * Posted to refreshHandler by onResume and removed from it in onPause.
     */
    public final ActionRunnable2 tickRunnable = new ActionRunnable2(20, this);


    /**
     * With isDateChanged true, a call in the same day and minute as the last full update returns
     * right after location.setTime; the twilight parameters are recomputed only when isDateChanged
     * is false or the day differs from lastDay.
     */
    public final void updateTwilight(boolean isDateChanged)
    {
        updateDateViews();
        updateRefreshButton();
        if (location != null)
        {
            location.setTime(localDateTime);
            if (isDateChanged)
            {
                if (lastMinute != null  && lastDay != null &&
                        lastMinute == localDateTime.minute && lastDay == localDateTime.day)
                {
                    return;
                }
            }
            // windowStartJd and windowEndJd bound the shown day, from its start to the next day's start, and both
            // pass through the same offset and scale.
            double windowStartJd = MathUtils2.offsetAndScale(location.dayStart, 51544.5,36525.0);
            // A copy is used so that advancing one day does not change the shown moment.
            CalendarTime localDate = new CalendarTime(localDateTime);
            localDate.addDays(1);
            long nextDayMillis = AppSettings.toMillis(localDate.year, localDate.month, localDate.day, localDate.hour, localDate.minute, localDate.second);
            // dayNumber takes the month shifted by one relative to the value stored in
            // CalendarTime, while toMillis gets the stored value unchanged.
            int nextDayMjd = AstroUtils.dayNumber(localDate.year, localDate.month + 1, localDate.day);
            double windowEndJd = MathUtils2.offsetAndScale(MathUtils2.combineDayAndTime(24.0, nextDayMjd, nextDayMillis), 51544.5,36525.0);
            if (!isDateChanged || lastDay == null || lastDay != localDateTime.day)
            {
                // On an AstroException the rise and set flags are cleared, both times are set to
                // 25.0 and the day length to 0.0, so the result holds no old values.
                try
                {
                    calculator.calculateTwilight(location.dayStart, AstroUtils.latitude, AstroUtils.longitude, true, false, false, false, twilightParams);
                }
                catch (AstroException e)
                {
                    twilightParams.hasRise = false;
                    twilightParams.hasSet = false;
                    twilightParams.riseTime = 25.0;
                    twilightParams.setTime = 25.0;
                    twilightParams.dayLength = 0.0;
                }
            }
            // While a calculation is running no new one starts, and twilightResults is cleared
            // only just before a new thread is handed that list.
            if (twilightThread == null)
            {
                twilightResults.clear();
                twilightThread = new EventCalculator(messageHandler, twilightResults, location.dayStart, windowStartJd, windowEndJd, localDateTime.year,  calculator);
                twilightThread.start();
            }
            // These are recorded only on the path that reaches the end, so an early return leaves
            // them unchanged.
            lastMinute = localDateTime.minute;
            lastDay = localDateTime.day;
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Preferences and location are reloaded on each start, so settings changed elsewhere apply
        // when the screen returns.
        AppSettings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);
        location = new EphemerisState();
        timeFormat = DateFormats.getTimeFormat(AppSettings.shouldUse24HourFormat());

        // In manual mode the chart is updated here, because onResume updates it only in
        // auto-update mode.
        if (!AppSettings.autoUpdateMode)
            updateTwilight(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("yearLocal", localDateTime.year);
        savedInstanceState.putInt("monthLocal", localDateTime.month);
        savedInstanceState.putInt("dayLocal", localDateTime.day);
        savedInstanceState.putInt("hourLocal", localDateTime.hour);
        savedInstanceState.putInt("minLocal", localDateTime.minute);
        savedInstanceState.putInt("secLocal", localDateTime.second);
        savedInstanceState.putLong("realTimeDiff", timeDiffMillis);
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        if (viewId == R.id.ibTools)
        {
            // Returns the launching intent with result code 0, which equals
            // Activity.RESULT_CANCELED.
            setResult(0, getIntent());
            finish();
        }
        else if (viewId == R.id.ibRefresh)
        {
            // Refresh goes back to the device clock and clears the offset, so a later onResume
            // shows the current time.
            Calendar cc = Calendar.getInstance();
            localDateTime.setFromCalendar(cc);
            timeDiffMillis = 0;

            updateTwilight(false);
        }
        else if (viewId == R.id.ibPrevDay)
        {
            localDateTime.addDays(-1);
            // The offset moves by the same amount as the date, 86,400,000 ms per day, so that
            // onResume keeps the chosen day.
            timeDiffMillis -= 1000 * 3600 * 24;
            updateTwilight(false);
        }
        else if (viewId == R.id.ibNextDay)
        {
            localDateTime.addDays(1);
            timeDiffMillis += 1000 * 3600 * 24;
            updateTwilight(false);
        }
        else if (viewId == R.id.ibHourMinus)
        {
            localDateTime.addHours(-1);
            // One hour is 3,600,000 ms, applied to both the moment and the offset.
            timeDiffMillis -= 1000 * 3600;
            updateTwilight(false);
        }
        else if (viewId == R.id.ibHourPlus)
        {
            localDateTime.addHours(1);
            timeDiffMillis += 1000 * 3600;
            updateTwilight(false);
        }
        else if (viewId == R.id.tCurDate) {
            final CalendarTime dt = localDateTime;
            final DatePickerFragment picker = new DatePickerFragment();
            Bundle args = new Bundle();
            // The picker gets the month as stored in CalendarTime, unshifted.
            args.putInt("year", dt.year);
            args.putInt("month", dt.month);
            args.putInt("day", dt.day);
            picker.setArguments(args);
            // The chosen date comes back through datePickedListener.
            picker.dateSetListener = this.datePickedListener;
            picker.show(this.getSupportFragmentManager(), "Date Picker");
        }
        else if (viewId == R.id.tCurTime) {
            final CalendarTime dt = localDateTime;
            new PickerDialog(this, new FragmentResultListener(24, this), dt.hour, dt.minute, dt.second, AppSettings.shouldUse24HourFormat()).show();
        }
        else if (viewId == R.id.tvWeekDay) {
            // The moment's milliseconds are captured before the dialog opens, so the callback gets
            // the value from when the week-day label was tapped.
            long referenceDate = localDateTime.toMillis();
            AppSettings.showFirstDayOfWeekDialog(this, localDateTime, new WeekDayCallback(this, referenceDate, 6));
        }
    }
}
