/*
 * Drives the screen that lists stored reminders and creates or edits them through a dialog.
 * onCreate builds the themed layout, three sort tabs and the spinner adapters that the edit dialog
 * reuses. onResume refreshes the exact-alarm, notification and battery banners and then calls
 * reloadReminders, which re-queries the list in the order set by the current tab.
 * showReminderDialog fills the edit dialog and hands its controls to listener objects that share
 * the dialog state with this activity. onActivityResult takes the result of the ringtone picker
 * started by pickRingtone, and the device-alarm checkbox re-registers the next-midnight broadcast.
 */
package com.selverel.android.moon_phase.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.receivers.EventMasterReceiver;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.DialogButtonListener;
import unnamed.ActivityDismissListener;
import unnamed.AlarmEvent;
import unnamed.AppHelper;
import unnamed.ApplicationUtils;
import unnamed.BackgroundTask;
import unnamed.DialogClickListener2;
import unnamed.EventLoader;
import unnamed.EventSpinnerListener;
import unnamed.InfoClickListener;
import unnamed.InfoDialogListener;
import unnamed.ItemClickHandler;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.MoonListAdapter;
import unnamed.MoonUtils;
import unnamed.PermissionUtils;
import unnamed.ReminderSaveListener;
import unnamed.ReminderSpinnerListener;
import unnamed.ReminderSpinnerListener2;
import unnamed.RingtoneClickListener;
import unnamed.SourceSelectListener;
import unnamed.SpinnerItemAdapter;
import unnamed.StarLoadCallback;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

public class ReminderManagerActivity extends Activity implements View.OnClickListener, TabHost.OnTabChangeListener {

	/**
	 * Shows eventItems through eventAdapter; taps on rows go to the ItemClickHandler attached in
	 * onCreate.
	 */
	public ListView eventListView;
	public ReclickableTabHost tabHost;

	/**
	 * Index of the selected sort tab: 0 by planet, 1 by event, 2 by time. It is saved across
	 * recreation and picks the ORDER BY clause in reloadReminders.
	 */
	public int sortType;
	public boolean useSpecialTheme;
	/**
	 * Snapshot of the background name taken in onCreate; onActivityResult compares it with the
	 * reloaded preferences to tell whether the screen must close.
	 */
	public String lastTheme;
	/**
	 * Snapshot of AppSettings.hourFormat, compared the same way as lastTheme.
	 */
	public int lastMode;

	public MoonListAdapter eventAdapter;
	/**
	 * Filled in place by ThemeUtils.queryReminders and shared with eventAdapter, so the list
	 * object must not be replaced.
	 */
	public ArrayList eventItems;

	public TableLayout actionBarTable;
	/**
	 * helpButton stays null unless updateBatteryWarning finds the battery warning must be shown,
	 * so every use of it is null-checked.
	 */
	public ImageButton addButton, helpButton, toolsButton;
	public TextView titleView;

	public LinearLayout shapeLayout;
	public FrameLayout mainLayout;
	public CheckBox useDeviceAlarmBox;
	public LinearLayout useDeviceAlarmLayout;
	public LinearLayout noAlarmPermissionLayout;
	public Button alarmFixButton;
	public LinearLayout noNotifPermissionLayout;
	public Button notifFixButton;

	/**
	 * Reference to this activity, kept so listener objects and inner code can reach it.
	 */
	public ReminderManagerActivity context;

	/**
	 * Built once in onCreate and shared by every edit dialog. Each event adapter ends with a
	 * prompt entry, and setSpinnerAdapter swaps them on the event spinner.
	 */
	public SpinnerItemAdapter planetsAdapter, starsAdapter, starEventsAdapter, allEventsAdapter, planetEventsAdapter;
	/**
	 * The most recently inflated edit dialog; onActivityResult writes the chosen sound name into
	 * its eSound field.
	 */
	public View editDialogView = null;
	/**
	 * Sound picked for the reminder being edited. Null stands for the default notification sound,
	 * which is never stored as a URI.
	 */
	public Uri ringtoneUri = null;
	/**
	 * Stars searched by showReminderDialog when an existing reminder refers to a star; it is
	 * created empty in onCreate.
	 */
	public ArrayList starList;

	/**
	 * Result code sent back when the screen closes; its value 0 is the same as
	 * Activity.RESULT_CANCELED.
	 */
	public static final int RESULT_CANCELED_CODE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The status-bar setting is captured before setContentView so that onActivityResult can
		// detect a later change.
		useSpecialTheme = AppSettings.hideStatusBar;
		if (useSpecialTheme)
			ThemeHelper.applySpecialTheme(this);

		setContentView(R.layout.activity_reminder_manager);
		eventListView = (ListView) findViewById(R.id.lvEventList);
		shapeLayout = findViewById(R.id.loWithShape);
		mainLayout = findViewById(R.id.loMain);
		useDeviceAlarmBox = findViewById(R.id.cbUseDeviceAlarm);
		useDeviceAlarmLayout = findViewById(R.id.llUseDeviceAlarm);
		noAlarmPermissionLayout = findViewById(R.id.llNoAlarmPermission);
		// Both permission banners start hidden; onResume decides whether each should be shown.
		noAlarmPermissionLayout.setVisibility(View.GONE);
		alarmFixButton = findViewById(R.id.btAlarmFix);
		noNotifPermissionLayout = findViewById(R.id.llNoNotificationPermission);
		noNotifPermissionLayout.setVisibility(View.GONE);
		notifFixButton = findViewById(R.id.btNotifFix);

		titleView = (TextView) findViewById(R.id.tvTitle);
		actionBarTable = (TableLayout) findViewById(R.id.tlActionBar);
		// The shared action-bar layout is trimmed for this screen: options and refresh are hidden,
		// the tools button becomes a back arrow, and slot 1 becomes the add button.
		View ibOptions = findViewById(R.id.ibOptions);
		ibOptions.setVisibility(View.GONE);
		toolsButton = findViewById(R.id.ibTools);
		toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
		LinearLayout llRefresh = findViewById(R.id.ll_refresh);
		llRefresh.setVisibility(View.GONE);
		LinearLayout llAdd = (LinearLayout) findViewById(R.id.ll_1);
		llAdd.setVisibility(View.VISIBLE);
		addButton = (ImageButton) findViewById(R.id.ib_1);
		addButton.setImageDrawable(getDrawable(R.drawable.ic_action_content_add_circle));

		// Runs before the listeners are attached further down, and again from onResume so the
		// banner follows changes made in system settings.
		updateBatteryWarning();

		tabHost = (ReclickableTabHost) findViewById(android.R.id.tabhost);

		// Preferences are loaded before any theme lookup below, because each lookup is keyed by
		// AppSettings.backgroundName.
		AppSettings.loadPreferences(this);
		ThemeHelper.applyTheme(this);

		actionBarTable.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
		ThemeUtils.applyActionBarTheme(actionBarTable, AppSettings.backgroundName);
		int imageResId = ThemeUtils.getRootImageRes(AppSettings.backgroundName);
		// A positive resource id means the theme has a full-screen image, decoded at screen size.
		// Otherwise the image view is hidden and a plain background resource is used.
		if (imageResId > 0) {
			ImageView view = (ImageView) findViewById(R.id.ivRoot);
			view.setImageBitmap(BitmapUtils.decodeScaled(getResources(), imageResId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
		} else {
			View rootImage = findViewById(R.id.ivRoot);
			rootImage.setVisibility(View.GONE);
			View mainLayout = findViewById(R.id.loMain);
			mainLayout.setBackgroundResource(ThemeUtils.getMainBackgroundRes(AppSettings.backgroundName, false));
		}

		useDeviceAlarmLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
		// For the small_moon background the panel color is replaced with white at 0x33 alpha,
		// about 20 percent opacity. The same override is repeated for each of the three panels.
		if (AppSettings.backgroundName.equals("small_moon"))
			useDeviceAlarmLayout.setBackgroundColor(0x33FFFFFF);
		noNotifPermissionLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
		if (AppSettings.backgroundName.equals("small_moon"))
			noNotifPermissionLayout.setBackgroundColor(0x33FFFFFF);
		noAlarmPermissionLayout.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
		if (AppSettings.backgroundName.equals("small_moon"))
			noAlarmPermissionLayout.setBackgroundColor(0x33FFFFFF);
		lastTheme = AppSettings.backgroundName;
		lastMode = AppSettings.hourFormat;
		useDeviceAlarmBox.setChecked(AppSettings.useBuiltinAlarm);

		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.active_reminders));

		sortType = 0;

		// Restores the tab chosen before recreation, such as after rotation, so the list keeps its
		// sort order.
		if (savedInstanceState != null) {
			sortType = savedInstanceState.getInt("sortType", 0);
		}

		tabHost.setup();
		int dividerId = ThemeUtils.getDividerRes(AppSettings.backgroundName);
		// A positive divider id draws dividers between tabs only; a theme without one gets no
		// dividers.
		if (dividerId > 0) {
			tabHost.getTabWidget().setDividerDrawable(dividerId);
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabHost.getTabWidget().setDividerPadding(0);
		} else
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		// The order in which tabs are added sets their indexes 0, 1 and 2, which must match the
		// sortType values used by reloadReminders.
		addTab(new TextView(this), "SORT_BY_PLANET_TAG",getString(R.string.sort_by_planet));
		addTab(new TextView(this), "SORT_BY_EVENT_TAG",getString(R.string.sort_by_event));
		addTab(new TextView(this), "SORT_BY_TIME_TAG",getString(R.string.sort_by_time));

		// Forces every tab indicator to the panel button height from resources.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tab = tabHost.getTabWidget().getChildAt(i);
			ViewGroup.LayoutParams params = tab.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.panel_button_height);
		}

		// Runs before setOnTabChangedListener is attached, so no reload happens here; the first
		// query comes from onResume.
		tabHost.setCurrentTab(sortType);

		//Сформировать список Items:
		eventItems = new ArrayList<>();
		// The adapter is built on the shared, still empty eventItems list; reloadReminders later
		// fills that list and notifies the adapter.
		eventAdapter = new MoonListAdapter(this, eventItems);
		eventListView.setAdapter(eventAdapter);

		//planets
		String[] planet_arr = getResources().getStringArray(R.array.planet_arr);
		// The planet names are followed by a prompt entry at the end, which serves as the "nothing
		// chosen" position.
		ArrayList planetNames = new ArrayList<>();
		Collections.addAll(planetNames, planet_arr); //добавить из массива в лист
		planetNames.add(getString(R.string.planet_prompt2));
		planetsAdapter = new SpinnerItemAdapter(android.R.layout.simple_spinner_item, this, planetNames);
		planetsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// stars
		ArrayList starNameList = new ArrayList<>();
		// Star names are loaded through EventLoader.loadAll with a callback that receives
		// starNameList and this activity.
		starList = new ArrayList<>();
		EventLoader.loadAll(new StarLoadCallback(this, starNameList, 0));

		// events:
		String[] event_arr = getResources().getStringArray(R.array.event_arr);

		// Event spinner for the first planet choice. Positions 0-8 hold events 0-8, positions 9-11
		// hold events 15-17 and positions 12-13 hold events 29-30, followed by the prompt.
		// showReminderDialog reverses this mapping.
		ArrayList allEventNames = new ArrayList<>();
		allEventNames.add(event_arr[0]);
		allEventNames.add(event_arr[1]);
		allEventNames.add(event_arr[2]);
		allEventNames.add(event_arr[3]);
		allEventNames.add(event_arr[4]);
		allEventNames.add(event_arr[5]);
		allEventNames.add(event_arr[6]);
		allEventNames.add(event_arr[7]);
		allEventNames.add(event_arr[8]);
		allEventNames.add(event_arr[15]);
		allEventNames.add(event_arr[16]);
		allEventNames.add(event_arr[17]);
		allEventNames.add(event_arr[29]);
		allEventNames.add(event_arr[30]);
		allEventNames.add(getString(R.string.event_prompt2));
		allEventsAdapter = new SpinnerItemAdapter(android.R.layout.simple_spinner_item, this, allEventNames);
		allEventsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// Event spinner for the second planet choice. Positions 0-3 are events 4-7, 4-9 are events
		// 9-14 and 10-20 are events 18-28, followed by the prompt. For example, event 20 sits at
		// position 12.
		ArrayList planetEventNames = new ArrayList<>();
		planetEventNames.add(event_arr[4]);
		planetEventNames.add(event_arr[5]);
		planetEventNames.add(event_arr[6]);
		planetEventNames.add(event_arr[7]);
		planetEventNames.add(event_arr[9]);
		planetEventNames.add(event_arr[10]);
		planetEventNames.add(event_arr[11]);
		planetEventNames.add(event_arr[12]);
		planetEventNames.add(event_arr[13]);
		planetEventNames.add(event_arr[14]);
		planetEventNames.add(event_arr[18]);
		planetEventNames.add(event_arr[19]);
		planetEventNames.add(event_arr[20]);
		planetEventNames.add(event_arr[21]);
		planetEventNames.add(event_arr[22]);
		planetEventNames.add(event_arr[23]);
		planetEventNames.add(event_arr[24]);
		planetEventNames.add(event_arr[25]);
		planetEventNames.add(event_arr[26]);
		planetEventNames.add(event_arr[27]);
		planetEventNames.add(event_arr[28]);
		planetEventNames.add(getString(R.string.event_prompt2));
		planetEventsAdapter = new SpinnerItemAdapter(android.R.layout.simple_spinner_item, this, planetEventNames);
		planetEventsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// Star events are events 4-7 at positions 0-3, followed by the prompt.
		ArrayList starEventNames = new ArrayList<>();
		starEventNames.add(event_arr[4]);
		starEventNames.add(event_arr[5]);
		starEventNames.add(event_arr[6]);
		starEventNames.add(event_arr[7]);
		starEventNames.add(getString(R.string.event_prompt2));
		starEventsAdapter = new SpinnerItemAdapter(android.R.layout.simple_spinner_item, this, starEventNames);
		starEventsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);


		addButton.setOnClickListener(this);
		toolsButton.setOnClickListener(this);
		// helpButton has a value only if updateBatteryWarning showed the warning, and in that case
		// it already has this listener.
		if (helpButton != null)
			helpButton.setOnClickListener(this);
		tabHost.setOnTabChangedListener(this);
		alarmFixButton.setOnClickListener(this);
		notifFixButton.setOnClickListener(this);

		// The layout listener is created with the argument 16 and this activity, and is attached
		// to the main layout's tree observer.
		ViewTreeObserver vto = mainLayout.getViewTreeObserver();
		GlobalLayoutSwitchListener layoutListener =
				new GlobalLayoutSwitchListener(16, this);
		vto.addOnGlobalLayoutListener(layoutListener);
		ItemClickHandler itemClickListener =
				new ItemClickHandler(0, this);
		eventListView.setOnItemClickListener(itemClickListener);
		useDeviceAlarmBox.setOnClickListener(this);

		ThemeHelper.applyThemeBackground(findViewById(R.id.loMain), this, AppSettings.backgroundName);
	}

	/**
	 * Shows slot 2 of the action bar as a help button only when the is_eng string resource equals
	 * "true" and the app is not exempt from battery optimizations. In every other case the slot is
	 * hidden and helpButton keeps its earlier value.
	 */
	public final void updateBatteryWarning() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		LinearLayout ll;
		ll = findViewById(R.id.ll_2);
		if (getString(R.string.is_eng).equals("true") && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
			ll.setVisibility(View.VISIBLE);
			helpButton = findViewById(R.id.ib_2);
			helpButton.setImageDrawable(getDrawable(R.drawable.ic_baseline_help_outline_24));
			helpButton.setOnClickListener(this);
		} else
			ll.setVisibility(View.GONE);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sortType", sortType);
	}

	/**
	 * Request code 1 is used for the ringtone step and code 2 for the notification permission
	 * asked from btNotifFix. This is separate from the activity request code 2 used by
	 * pickRingtone.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
			{
				// If request is cancelled, the result arrays are empty.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// Both outcomes go on to the ringtone picker with the current ringtoneUri.
					pickRingtone(ringtoneUri);
				} else {
					pickRingtone(ringtoneUri);
				}
				return;
			}
			case 2: {
				// Only a grant hides the banner. A denial leaves it visible, so the user can tap
				// the fix button again.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					noNotifPermissionLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Preferences are reloaded first. If the theme, the status-bar setting or the hour format
	 * differs from the values captured in onCreate, the screen sets its result and finishes,
	 * because its views were built for the old values.
	 */
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		AppSettings.loadPreferences(this);
		AstroUtils.refresh(this, true);
		if (!lastTheme.equals(AppSettings.backgroundName) || useSpecialTheme != AppSettings.hideStatusBar || lastMode != AppSettings.hourFormat) {
			setResult(RESULT_CANCELED_CODE, getIntent());
			finish();
		}
		// Request code 2 is the ringtone picker. A null picked URI means the user chose no sound,
		// and the sound field is left as it is.
		if (resultCode == RESULT_OK && requestCode == 2) {
			ringtoneUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (ringtoneUri != null && editDialogView != null) { // пользователь не выбрал "нет"
				EditText reminder_message = (EditText) editDialogView.findViewById(R.id.eSound);
				// Picking the system default is shown as the default label and stored as null,
				// which matches the null convention used by pickRingtone and showReminderDialog.
				if (ringtoneUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
					reminder_message.setText(R.string.default_ringtone);
					ringtoneUri = null;
					return;
				}
				Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
				reminder_message.setText(ringtone.getTitle(this));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv1 || id == R.id.ib_1) {
			showReminderDialog(this, getString(R.string.new_reminder_title), null);
		} else if (id == R.id.cbUseDeviceAlarm) {
			// The new checkbox state is written to AppSettings and to the preferences at once, so
			// the alarm scheduling below reads the updated flag.
			AppSettings.useBuiltinAlarm = useDeviceAlarmBox.isChecked();
			DateFormats.getPrefs(context).edit().putBoolean("useBuiltinAlarm", AppSettings.useBuiltinAlarm).apply();
			// reschedule the daily alarm for the next midnight
			Calendar c = Calendar.getInstance();
			// Computes the next local midnight. For example, at 15:30 on the 10th the fields are
			// cleared to 00:00:00.000 and one day is added, giving 00:00 on the 11th.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.DAY_OF_MONTH, 1);
			// The midnight broadcast is re-registered only if one is already set for that time and
			// exact alarms are allowed. The PendingIntent uses the same request code 0 and target,
			// and FLAG_UPDATE_CURRENT, so it matches the existing one.
			if (DateUtils.hasAlarmAt(c.getTimeInMillis())) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
				if (ThemeHelper.canScheduleExactAlarms(alarmManager)) {
					PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
							new Intent(context, EventMasterReceiver.class),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					ThemeHelper.scheduleAlarm(alarmManager, c.getTimeInMillis(), broadcast, AppSettings.useBuiltinAlarm);
				}
			}
			// Individual reminders are rescheduled only when at least one exists, so they pick up
			// the new alarm mode.
			if (ThemeUtils.countReminders() > 0)
				ApplicationUtils.rescheduleAlarms(context);
		} else if (id == R.id.ibTools) {
			setResult(RESULT_CANCELED_CODE, getIntent());
			finish();
		} else if (id == R.id.ib_2) { //battery
			final String title = getString(R.string.info);
			final String message = getString(R.string.inf_notif_problem2);

			// Positive opens the battery fix (InfoDialogListener mode 0), neutral shows more
			// information (mode 1) and negative uses DialogButtonListener(2).
			DialogInterface.OnClickListener set_battery_optimization = new InfoDialogListener(this, 0);
			DialogInterface.OnClickListener cancel = new DialogButtonListener(2);
			DialogInterface.OnClickListener moreInfo = new InfoDialogListener(this, 1);

			final String positiveButton = getString(R.string.fix);
			final String negativeButton = getString(R.string.cancel);
			final String neutralButton = getString(R.string.more_info);

			Context c = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);

			AlertDialog.Builder dialog = new AlertDialog.Builder(c)
					.setMessage(message)
					.setTitle(title)
					.setCancelable(true)
					.setPositiveButton(positiveButton, set_battery_optimization)
					.setNegativeButton(negativeButton, cancel)
					.setNeutralButton(neutralButton, moreInfo);
			dialog.show();
		} else if (id == R.id.btAlarmFix) {
			// Opens the system page for exact-alarm permission for this package only while the
			// permission is missing. onResume re-checks it when the user returns.
			final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (!ThemeHelper.canScheduleExactAlarms(alarmManager)) {
				Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName()));
				startActivity(intent);
			}
		} else if (id == R.id.btNotifFix) {
			// From Android 13 notifications need the POST_NOTIFICATIONS runtime permission. If a
			// rationale should be shown, the app settings page is opened; otherwise the permission
			// is requested with code 2, whose result is handled in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (PermissionUtils.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
					noNotifPermissionLayout.setVisibility(View.GONE);
				} else {
					if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
						ThemeHelper.openAppSettings(this);
					} else {
						String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
						requestPermissions(permissions, 2);
					}
				}
			} else {
				// Before Android 13 there is no runtime permission, so only the app-level
				// notification switch is checked, and it can only be changed in the app settings.
				NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
				if (!notificationManagerCompat.areNotificationsEnabled())
					ThemeHelper.openAppSettings(this);
				else
					noNotifPermissionLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Re-checked on every resume, so the banner disappears after the user grants the
		// permission in system settings and comes back.
		boolean canScheduleExactAlarms = ThemeHelper.canScheduleExactAlarms((AlarmManager) getSystemService(ALARM_SERVICE));
		if (!canScheduleExactAlarms)
			noAlarmPermissionLayout.setVisibility(View.VISIBLE);
		else
			noAlarmPermissionLayout.setVisibility(View.GONE);

		// The same API 33 split as btNotifFix: the runtime permission on newer systems, the
		// notification switch on older ones.
		boolean areNotificationsEnabled = false;
		if (Build.VERSION.SDK_INT >= 33) // Android 13
			areNotificationsEnabled = (PermissionUtils.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
		else {
			NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
			areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
		}
		if (!areNotificationsEnabled)
			noNotifPermissionLayout.setVisibility(View.VISIBLE);
		else
			noNotifPermissionLayout.setVisibility(View.GONE);
		updateBatteryWarning();

		// The list is reloaded on every resume, which also covers edits made in the dialog or in
		// other screens.
		reloadReminders();
	}

	/**
	 * Fills eventItems with an SQL ORDER BY chosen by sortType, for example by planet, then event,
	 * then before_time for tab 0; any other sortType leaves the list unchanged. If reminders or
	 * widgets exist and nothing is registered for the next midnight, updateReminderState re-arms
	 * it. The adapter is notified last, after the shared list has been changed.
	 */
	public final void reloadReminders() {
		//заполняет eventItems
		if (sortType == 0)
			ThemeUtils.queryReminders("SELECT * FROM reminders ORDER BY planet ASC, event ASC, before_time ASC", eventItems);
		else if (sortType == 1)
			ThemeUtils.queryReminders("SELECT * FROM reminders ORDER BY event ASC, planet ASC, before_time ASC", eventItems);
		else if (sortType == 2)
			ThemeUtils.queryReminders("SELECT * FROM reminders ORDER BY before_time ASC, planet ASC, event ASC", eventItems);
		if (ThemeUtils.countReminders() > 0 || MoonUtils.hasAnyWidget(this)) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.DAY_OF_MONTH, 1);
			if (!DateUtils.hasAlarmAt(c.getTimeInMillis())){
				PermissionUtils.updateReminderState(this, true);
			}
		}
		eventAdapter.notifyDataSetChanged();
	}

	/**
	 * Each tab's content is the given placeholder TextView; the reminder list lives outside the
	 * tabs, and switching tabs only changes sortType. The indicator layout is chosen by theme and
	 * inflated without a parent, so its own layout params are replaced by the tab widget.
	 */
	public final void addTab(final TextView textView, final String spec, String title) {
		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
		int tabIndicatorLayoutId = ThemeUtils.getTabLayout(AppSettings.backgroundName);
		@SuppressLint("InflateParams") View tabIndicatorView = inflater.inflate(tabIndicatorLayoutId, null); //we don't have a parent view here!
		TextView tabIndicatorText = tabIndicatorView.findViewById(R.id.tabsText);
		tabIndicatorText.setText(title);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(spec).setIndicator(tabIndicatorView).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return textView;
			}
		});
		tabHost.addTab(tabSpec);
	}

	/**
	 * Builds the text shown for a reminder's timing. With beforeEnabled set, a single beforeTime
	 * offset in milliseconds is formatted between the event_before2 and event_before strings; a
	 * zero offset uses event_before_zero instead. Otherwise each entry of beforeMinutes that
	 * matches before_time_min is shown by its short name, joined with ", ".
	 */
	public static String describeReminder(Context context, AlarmEvent item) { // show reminder as text
		String reminderText = "";
		if (item.beforeEnabled) {
			if (item.beforeTime == 0) {
				reminderText += context.getString(R.string.event_before_zero);
			} else {
				reminderText += context.getResources().getString(R.string.event_before2);
				long offset = item.beforeTime;
				if (offset == 0)
					reminderText += 0 + context.getResources().getString(R.string.min_long);
				else {
					long sec = offset / 1000;
					// Exactly one hour prints in hours. Under 6000 seconds prints in minutes, so
					// 5400000 ms gives 5400 s, shown as 90 minutes.
					if (sec == 3600)
						reminderText += (offset / 3600000) + context.getResources().getString(R.string.hour_long);
					else if (sec < 6000)
						reminderText += (offset / 60000) + context.getResources().getString(R.string.min_long);
					else if (sec < 360000) {
						// Between 6000 and 360000 seconds the value is shown in hours unless it is
						// exactly 1 to 4 days. For example, 7200000 ms prints 2 hours, while
						// 172800000 ms prints 2 days.
						if (sec != 86400 && sec != 86400 * 2 && sec != 86400 * 3 && sec != 86400 * 4)
							reminderText += (offset / 3600000) + context.getResources().getString(R.string.hour_long);
						else {
							// The day word is chosen by the last digit of the count, so 2 days
							// uses days_word_arr[2] and 10 days uses days_word_arr[0].
							int days = (int) (offset / 86400000);
							reminderText += (days) + context.getResources().getStringArray(R.array.days_word_arr)[days % 10];
						}
					} else if (sec < 8640000) {
						// From 360000 seconds, about 4.2 days, the offset is shown in whole days,
						// with remaining hours dropped by integer division.
						int days = (int) (offset / 86400000);
						reminderText += (days) + context.getResources().getStringArray(R.array.days_word_arr)[days % 10];
					} else {
						int days = (int) (offset / 86400000);
						reminderText += (days) + context.getResources().getStringArray(R.array.days_word_arr)[days % 10];
					}
				}
				reminderText += context.getResources().getString(R.string.event_before);
			}
		} else {
			// The short names are found by position: the value at index j of before_time_min is
			// named by index j of before_time_names_sh. Values not found are skipped, and the
			// count check stops after 100 names.
			int[] before_time_arr = context.getResources().getIntArray(R.array.before_time_min);
			String[] before_time_names_sh = context.getResources().getStringArray(R.array.before_time_names_sh);
			int count = 0;
			for (int i = 0; i < item.beforeMinutes.size() && count < 100; i++) {
				for (int j = 0; j < before_time_arr.length; j++) {
					if (((Integer) item.beforeMinutes.get(i)) == before_time_arr[j]) {
						if (count != 0)
							reminderText += ", ";
						reminderText += before_time_names_sh[j];
						count++;
						break;
					}
				}
			}
		}
		return reminderText;
	}

	/** Every stored reminder (the daily alarm task recomputes and re-arms them). */
	public static ArrayList loadAlarms() {
		return AppHelper.loadAllReminders();
	}

	/** Writes a reminder back to the database. */
	public static void saveAlarm(AlarmEvent alarm) {
		AppHelper.updateReminder(alarm);
	}

	@Override
	public final void onTabChanged(String tabId) {
		sortType = tabHost.getCurrentTab();
		reloadReminders();
	}

	/**
	 * The picker offers notification sounds and a "default" entry but no "silent" entry. A null
	 * current sound is marked as the default notification URI, and the result is handled in
	 * onActivityResult under request code 2.
	 */
	public final void pickRingtone(Uri notificationUri) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.notify_sound));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (notificationUri == null) {
			notificationUri = Settings.System.DEFAULT_NOTIFICATION_URI;
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, notificationUri);
		startActivityForResult(intent, 2); // onActivityResult добавлен)
	}

	/**
	 * spType 0 selects the full event list, 1 the planet event list and any other value the star
	 * event list. The spinner is reset to the prompt position only when its adapter actually
	 * changes, so repeating the same type keeps the current selection.
	 */
	public final void setSpinnerAdapter(int spType, Spinner spinner) {
		if (spType == 0) {
			if (spinner.getAdapter() != allEventsAdapter) {
				spinner.setAdapter(allEventsAdapter);
				spinner.setTag(spinner.getAdapter().getCount());
				spinner.setSelection(spinner.getAdapter().getCount(), false);
				spinner.getChildAt(0).setEnabled(false);
			}
		} else if (spType == 1) {
			if (spinner.getAdapter() != planetEventsAdapter) {
				spinner.setAdapter(planetEventsAdapter);
				spinner.setTag(spinner.getAdapter().getCount());
				spinner.setSelection(spinner.getAdapter().getCount(), false);
				spinner.getChildAt(0).setEnabled(false);
			}
		} else {
			if (spinner.getAdapter() != starEventsAdapter) {
				spinner.setAdapter(starEventsAdapter);
				spinner.setTag(spinner.getAdapter().getCount());
				spinner.setSelection(spinner.getAdapter().getCount(), false);
				spinner.getChildAt(0).setEnabled(false);
			}
		}
	}

	public final void showReminderDialog(final ReminderManagerActivity activity, String title, final AlarmEvent item) {
		final ContextThemeWrapper context;
		// The dialog theme follows the background; small_moon gets its light variant.
		if (AppSettings.backgroundName.equals("small_moon")) {
			context = new ContextThemeWrapper(activity, R.style.DaffDialogSmallMoonThemeLight);
		} else {
			context = new ContextThemeWrapper(activity, R.style.DaffDialogTheme);
		}
		// Kept in the field so onActivityResult can later show the picked sound's title in this
		// dialog.
		editDialogView =
				this.getLayoutInflater().inflate(R.layout.activity_edit_reminder, null);

		// OK is built with a null listener and given its real listener at the end of this method,
		// after show(). A button listener set that way does not close the dialog by itself, and
		// getButton returns a button only once the dialog is shown.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setView(editDialogView)
				.setTitle(title)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null)
				.show();

		Spinner planetSpinner = (Spinner) editDialogView.findViewById(R.id.spPlanets);
		ThemeUtils.applySpinnerTheme(planetSpinner, AppSettings.backgroundName);
		Spinner eventSpinner = (Spinner) editDialogView.findViewById(R.id.spEvents);
		ThemeUtils.applySpinnerTheme(eventSpinner, AppSettings.backgroundName);
		Spinner starSpinner = (Spinner) editDialogView.findViewById(R.id.spStars);
		ThemeUtils.applySpinnerTheme(starSpinner, AppSettings.backgroundName);
		LinearLayout starlayout  = (LinearLayout) editDialogView.findViewById(R.id.llStars);
		ImageButton starInfoBtn  = (ImageButton) editDialogView.findViewById(R.id.ibStarInfo);
		LinearLayout planetlayout  = (LinearLayout) editDialogView.findViewById(R.id.llPlanets);
		ImageButton planetInfoBtn  = (ImageButton) editDialogView.findViewById(R.id.ibPlanetInfo);
		final EditText time = (EditText) editDialogView.findViewById(R.id.eTime);
		final ImageButton beforeTime = (ImageButton) editDialogView.findViewById(R.id.btSelBeforeTime);
		TextView eventTitleTv = (TextView)editDialogView.findViewById(R.id.tvEvent);
		TextView notifTitleTv = (TextView)editDialogView.findViewById(R.id.tvNotifTime);
		TextView soundTitleTv = (TextView)editDialogView.findViewById(R.id.tvSound);
		EditText soundNameEt = (EditText)editDialogView.findViewById(R.id.eSound);
		ImageButton soundBtn = (ImageButton)editDialogView.findViewById(R.id.btRingTone);
		final RadioButton starRb = (RadioButton)editDialogView.findViewById(R.id.rbStars);
		RadioButton planetRb = (RadioButton) editDialogView.findViewById(R.id.rbPlanets);

		// A new dialog starts with the planet source; starRb then has a BackgroundTask queued on
		// the UI thread with the three title views and mode 2.
		planetRb.setChecked(true);
		starRb.post(new BackgroundTask(eventTitleTv, starRb, notifTitleTv, soundTitleTv, 2));

		// The event and star spinners start disabled. Only the planet spinner can be used until
		// the source and selection listeners attached below change this.
		eventSpinner.setEnabled(false);
		starSpinner.setEnabled(false);

		starInfoBtn.setVisibility(View.GONE);
		planetInfoBtn.setVisibility(View.GONE);

		planetSpinner.setEnabled(true);
		// For a new reminder the before-time button stays disabled at first; for an existing
		// reminder it is enabled.
		if (item == null)
			beforeTime.setEnabled(false);

		// Each spinner is given its adapter and set to the position equal to the adapter's count,
		// and the same number is stored as its tag. This is done again below with real positions
		// when an existing reminder is loaded.
		planetSpinner.setAdapter(planetsAdapter);
		planetSpinner.setTag(planetSpinner.getAdapter().getCount());
		planetSpinner.setSelection(planetSpinner.getAdapter().getCount(), false);
		planetSpinner.getChildAt(0).setEnabled(false);

		eventSpinner.setAdapter(starEventsAdapter);
		eventSpinner.setTag(eventSpinner.getAdapter().getCount());
		eventSpinner.setSelection(eventSpinner.getAdapter().getCount(), false);
		eventSpinner.getChildAt(0).setEnabled(false);

		starSpinner.setAdapter(starsAdapter);
		starSpinner.setTag(starSpinner.getAdapter().getCount());
		starSpinner.setSelection(starSpinner.getAdapter().getCount(), false);
		starSpinner.getChildAt(0).setEnabled(false);

		// Resets the sound chosen for an earlier dialog, since ringtoneUri is shared by every
		// dialog.
		ringtoneUri = null;
		soundNameEt.setText(R.string.default_ringtone);


		// A one-element array so that ReminderSaveListener and DialogClickListener2, which both
		// get this array, share one flag they can change.
		final boolean isEdit[] = new boolean[1];
		isEdit[0] = false;

		// Three arrays read together by position: long names, short names and the minute values of
		// the before-time choices.
		final String[] beforeTimeTitles = getResources().getStringArray(R.array.before_time_names);
		final String[] beforeTimeTitlesSh = getResources().getStringArray(R.array.before_time_names_sh);
		final int[] beforeTimeMins = getResources().getIntArray(R.array.before_time_min);

		// The chosen before-time minutes, shared by the source, spinner, save and OK listeners; it
		// is refilled from the item when editing.
		final ArrayList <Integer> beforeTimeSeleted = new ArrayList<>();

		planetInfoBtn.setOnClickListener(new InfoClickListener(this, planetSpinner, 0));
		starInfoBtn.setOnClickListener(new InfoClickListener(this, starSpinner, 1));

		RingtoneClickListener ringtoneClickListener = new RingtoneClickListener(this, activity, this);
		soundBtn.setOnClickListener(ringtoneClickListener);
		soundNameEt.setOnClickListener(ringtoneClickListener);

		// The two source radio buttons get mirror-image listeners: each receives the other
		// source's spinner in the first place, the shared event and time controls, and mode 0 for
		// stars or 1 for planets.
		starRb.setOnClickListener(new SourceSelectListener(this, planetSpinner, item,
				starSpinner, planetInfoBtn, eventSpinner, beforeTime, time,
				beforeTimeSeleted, beforeTimeMins, 0 ));

		planetRb.setOnClickListener(new SourceSelectListener(this, starSpinner, item,
				planetSpinner, starInfoBtn, eventSpinner, beforeTime, time,
				beforeTimeSeleted, beforeTimeMins, 1 ));

		planetSpinner.setOnItemSelectedListener(new ReminderSpinnerListener2(this, item, planetSpinner,
				eventSpinner, beforeTime, time,
				beforeTimeSeleted, beforeTimeMins, planetInfoBtn));

		eventSpinner.setOnItemSelectedListener(new EventSpinnerListener(this, item, planetSpinner,
				eventSpinner, beforeTime, time,
				beforeTimeSeleted, beforeTimeMins));

		starSpinner.setOnItemSelectedListener(new ReminderSpinnerListener(this, item, starSpinner,
				eventSpinner, planetInfoBtn, beforeTime, time,
				beforeTimeSeleted, beforeTimeMins, starInfoBtn));

		beforeTime.setOnClickListener(new ReminderSaveListener(this, beforeTimeTitles, planetRb,
				planetSpinner, eventSpinner, beforeTimeSeleted, beforeTimeMins, item,
				context, beforeTimeTitlesSh, isEdit, time));

		// The dismiss listener is attached whether or not the dialog is dismissed early below when
		// the star cannot be found.
		dialog.setOnDismissListener(new ActivityDismissListener(this));

		//если переданн event, устанавливаем параметры из него
		if (item != null) {
			// When editing, the source and event cannot be changed: all spinners are disabled and
			// only the reminder's own source stays visible.
			int inEventIndex = item.eventType;

			eventSpinner.setEnabled(false);
			planetSpinner.setEnabled(false);
			starSpinner.setEnabled(false);
			starInfoBtn.setVisibility(View.GONE);
			planetInfoBtn.setVisibility(View.GONE);

			//установка источника
			if (item.planet >= 100) {
				// Planet codes of 100 and above refer to stars, with the star code being planet
				// minus 100; for example, 105 looks up star 5. If the star is missing from
				// starList, the dialog closes and OK never gets its listener.
				EventLoader star = EventLoader.findByCode(item.planet - 100, starList);
				if (star == null) {
					dialog.dismiss();
					return;
				}
				int starNum = starList.indexOf(star);
				if (starNum<0) {
					dialog.dismiss();
					return;
				}
				starSpinner.setTag(starNum);
				starSpinner.setSelection(starNum,false);
				starRb.setChecked(true);
				starSpinner.setVisibility(View.VISIBLE);
				planetRb.setVisibility(View.GONE);
				planetSpinner.setVisibility(View.GONE);
				starInfoBtn.setVisibility(View.VISIBLE);
				planetlayout.setVisibility(View.GONE);
				//установка собыытий спинера
				int eventType = 0; //по умолчанию все события
				eventSpinner.setAdapter(starEventsAdapter);
				// eventType is fixed at 0 here, so the star event position is always inEventIndex
				// minus 4; for example, event 6 maps to position 2.
				int newValue = eventType == 0?inEventIndex - 4:inEventIndex;
				eventSpinner.setTag(newValue); // type не нужно указывать, это просто событие!
				eventSpinner.setSelection(newValue,false);
			} else { // планеты
				// DateUtils.getTypeIndex turns the planet code into a spinner position. Positions
				// 0 and 1 choose the event adapters below, and any other position uses the star
				// event list.
				int typeIndex = DateUtils.getTypeIndex(item.planet);
				planetSpinner.setTag(typeIndex);
				planetSpinner.setSelection(typeIndex,false);
				planetRb.setChecked(true);
				planetSpinner.setVisibility(View.VISIBLE);
				starRb.setVisibility(View.GONE);
				starSpinner.setVisibility(View.GONE);
				starlayout.setVisibility(View.GONE);
				planetInfoBtn.setVisibility(View.VISIBLE);

				if (planetSpinner.getSelectedItemPosition() == 0) {
					eventSpinner.setAdapter(allEventsAdapter);
					//select event
					if (inEventIndex == 15 || inEventIndex == 16 || inEventIndex == 17 ) {
						// Reverses the full-list layout built in onCreate: events 15-17 sit at
						// positions 9-11, so event 16 becomes 10.
						eventSpinner.setTag(inEventIndex - 6);
						eventSpinner.setSelection(inEventIndex - 6,false);
					} else if (inEventIndex == 29 || inEventIndex == 30) {
						// Events 29 and 30 sit at positions 12 and 13.
						eventSpinner.setTag(inEventIndex - 17);
						eventSpinner.setSelection(inEventIndex - 17,false);
					} else {
						// Events 0 to 8 keep their own index as position.
						eventSpinner.setTag(inEventIndex);
						eventSpinner.setSelection(inEventIndex,false);
					}
				} else if (planetSpinner.getSelectedItemPosition() == 1) {
					eventSpinner.setAdapter(planetEventsAdapter);
					// Reverses the planet-event layout: 4-7 shift by 4, 9-14 by 5 and 18-28 by 8,
					// so event 20 becomes position 12. Other indexes leave the spinner selection
					// unchanged.
					if (inEventIndex >= 4 && inEventIndex <= 7) {
						eventSpinner.setTag(inEventIndex - 4);
						eventSpinner.setSelection(inEventIndex - 4,false);
					} else if (inEventIndex >= 9 && inEventIndex <= 14) {
						eventSpinner.setTag(inEventIndex - 5);
						eventSpinner.setSelection(inEventIndex - 5,false);
					} else if (inEventIndex >= 18 && inEventIndex <= 28) {
						eventSpinner.setTag(inEventIndex - 8);
						eventSpinner.setSelection(inEventIndex - 8,false);
					}
				} else {
					// Other planet positions use the star event list with the same shift of 4.
					eventSpinner.setAdapter(starEventsAdapter);
					eventSpinner.setTag(inEventIndex - 4);
					eventSpinner.setSelection(inEventIndex - 4,false);
				}
			}

			// The time field shows the stored timing as text, and the shared minute list is
			// refilled from the item so saving starts from its current values.
			time.setText(describeReminder(this.context, item));
			beforeTimeSeleted.clear();
			beforeTimeSeleted.addAll(item.beforeMinutes);

			// The default label is shown unless the stored sound still opens; the system default
			// URI is treated the same as no sound.
			soundNameEt.setText(R.string.default_ringtone);
			ringtoneUri = null;
			if (item.soundUri != null && !item.soundUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
				try {
					Uri uri = item.soundUri;
					boolean hasPermission = true;
					ContentResolver contentResolver = activity.getContentResolver();
					InputStream inputStream = null;
					// the stored ringtone is used only if it can still be opened
					try {
						// Opening and closing a stream only tests whether the URI can be read. A
						// FileNotFoundException clears the flag, and any other exception goes to
						// the outer catch; in both cases the default label stays.
						inputStream = contentResolver.openInputStream(uri);
					} catch (FileNotFoundException ignored) {
						hasPermission = false;
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception ignored2) {
							}
						}
					}
					// Only a readable sound is shown by its title and copied into ringtoneUri, so
					// saving again keeps it.
					if (hasPermission) {
						Ringtone ringtone = RingtoneManager.getRingtone(this, item.soundUri);
						soundNameEt.setText(ringtone.getTitle(this));
						ringtoneUri = item.soundUri;
					}
				} catch (Exception ignored) {
				}
			}
		}

		// Attached last, so the OK listener sees every spinner, the shared minute list and the
		// isEdit flag in the state set above.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(this, eventSpinner, planetSpinner, starSpinner, planetRb, beforeTimeSeleted, item, dialog, isEdit));
	}
}
