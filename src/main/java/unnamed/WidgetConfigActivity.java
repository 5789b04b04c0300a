/*
 * Base activity for configuring one moon widget. onCreate shows the layout, sets a cancelled
 * result, loads global preferences and then either saved moon-time settings or a first location
 * request, and registers for moon-image dialog results. The static get, save and remove helpers
 * build every per-widget preference key by formatting a prefix pattern with the widget ID and a
 * setting name. loadSettings copies stored values into the views that bindViews looked up, so
 * bindViews must run first. Dialogs for colour, font size and moon image edit the textColor,
 * fontSize and moonImageType fields, and onClick keeps the three text checkboxes consistent.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selverel.android.moon_phase.R;

import java.util.Locale;

public abstract class WidgetConfigActivity extends BaseActivity
    implements View.OnClickListener {
  public int pendingIndex = 0;
  /**
   * A format pattern shared by every instance and passed as wPrefPrefix by loadSettings.
   * String.format fills it with the int widget ID first, then the setting name, and unused
   * arguments are ignored. Example: a pattern "w%d_%s" with ID 12 and "fontSize" gives
   * "w12_fontSize".
   */
  public static String prefsPrefix = "";

  public CheckBox showTextBox;
  public CheckBox showTopTextBox;
  public CheckBox showBottomTextBox;
  public CheckBox unlitPartBox;
  public CheckBox moonGlowBox;
  public SeekBar alphaBar;
  public TextView colorPickerText;
  public EditText fontSizeEdit;
  /**
   * An ARGB color that is also drawn as colorPickerText's background.
   */
  public int textColor;
  /**
   * An index into R.array.widget_fs_options, not a point size. loadSettings uses it to pick the
   * label shown, and the font-size dialog uses it as the checked item.
   */
  public int fontSize;
  /**
   * Values 0 to 4 select distinct images in updateMoonImage; any other value shows the same image
   * as 0.
   */
  public int moonImageType;
  public ImageView moonImageView;
  public Button okButton;
  public Button cancelButton;

  /**
   * Must run after the layout is set, because findViewById finds nothing before then. loadSettings
   * and onClick dereference these fields, so they need this call first.
   */
  public void bindViews() {

    showTextBox = (CheckBox) findViewById(R.id.cbShowText);
    showTopTextBox = (CheckBox) findViewById(R.id.cbShowTopText);
    showBottomTextBox = (CheckBox) findViewById(R.id.cbShowBottomText);
    unlitPartBox = (CheckBox) findViewById(R.id.cbUnlitTransp);
    moonGlowBox = (CheckBox) findViewById(R.id.cbMoonGlow);
    alphaBar = (SeekBar) findViewById(R.id.sbMonthAlfa);
    colorPickerText = (TextView) findViewById(R.id.tvColorPicker);
    fontSizeEdit = (EditText) findViewById(R.id.etFontSize);
    // The field only displays a size label, and TYPE_NULL keeps the soft keyboard from editing it.
    fontSizeEdit.setInputType(InputType.TYPE_NULL);
    moonImageView = (ImageView) findViewById(R.id.ivMoon);
    okButton = (Button) findViewById(R.id.btOk);
    cancelButton = (Button) findViewById(R.id.btCancel);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_widget_moon_conf);

    ApiCompat.setBlackNavigationBar(this);

    // Any finish before a later setResult reports RESULT_CANCELED to the caller.
    setResult(RESULT_CANCELED);

    // Loaded first because firstShowMoonPhase is read right after.
    AppUtils.loadPreferences(this);

    // On first show a location request is made instead of loading saved moon-time settings.
    if (!AppUtils.firstShowMoonPhase) {
      MoonTimeUtil.loadSettings(this, false);
    } else {
      MoonTimeUtil.requestInitialLocation(this, null);
    }

    // Results posted under "moonImageDialogKey" go to a DelegatingCallback for this activity. The
    // listener is tied to this activity's lifecycle, so results arrive only while it is at least
    // started, and it is removed on destroy.
    getSupportFragmentManager()
        .setFragmentResultListener(
            "moonImageDialogKey",
            this,
            new DelegatingCallback(this));
  }

  @Override
  public final void onRequestPermissionsResult(
      final int requestCode,
      @NonNull final String permissions[],
      @NonNull final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only request code 1 is handled. One granted entry is enough to refresh the location with
    // UiTask2(9, this) and return.
    if (requestCode == 1) {
      for (int grantResult : grantResults) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
          MoonTimeUtil.updateLocation(
              this,
              null,
              new UiTask2(9, this));
          return;
        }
      }
      // Reached when nothing was granted, including an empty grantResults array, as Android
      // delivers when a request is interrupted.
      showNoGeoWarning();
    }
  }

  /**
   * Writes each setting under its own formatted key, using a separate edit and synchronous commit
   * per key. If a write fails part way, the earlier keys stay written. The literal names,
   * including "widgetAlfa", must match the getters and removePreferences exactly or reads fall
   * back to defaults.
   */
  public static void savePreferences(
      WidgetConfigActivity activity,
      int widgetID,
      String wPrefPrefix,
      boolean showText,
      boolean showTopText,
      boolean showBottomText,
      boolean showUnlitPart,
      boolean moonGlow,
      int widgetAlfa,
      int textColor,
      int fontSize,
      int moonImageType) {

    SharedPreferences prefs = DateFormats.getPreferences(activity);
    prefs
        .edit()
        .putBoolean(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "showText"),
            showText)
        .commit();
    prefs
        .edit()
        .putBoolean(
            String.format(
                Locale.US,
                wPrefPrefix,
                widgetID,
                "showTopText"),
            showTopText)
        .commit();
    prefs
        .edit()
        .putBoolean(
            String.format(
                Locale.US,
                wPrefPrefix,
                widgetID,
                "showBottomText"),
            showBottomText)
        .commit();
    prefs
        .edit()
        .putBoolean(
            String.format(
                Locale.US,
                wPrefPrefix,
                widgetID,
                "showUnlitPart"),
            showUnlitPart)
        .commit();
    prefs
        .edit()
        .putBoolean(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "moonGlow"),
            moonGlow)
        .commit();
    prefs
        .edit()
        .putInt(
            String.format(
                Locale.US,
                wPrefPrefix,
                widgetID,
                "widgetAlfa"),
            widgetAlfa)
        .commit();
    prefs
        .edit()
        .putInt(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "textColor"),
            textColor)
        .commit();
    prefs
        .edit()
        .putInt(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "fontSize"),
            fontSize)
        .commit();
    prefs
        .edit()
        .putInt(
            String.format(
                Locale.US,
                wPrefPrefix,
                widgetID,
                "moonImageType"),
            moonImageType)
        .commit();
  }

  /**
   * A missing key reads as true, so a widget with no saved settings shows its text.
   */
  public static boolean getShowText(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getBoolean(
        String.format(Locale.US, wPrefPrefix, widgetID, "showText"),
        true);
  }

  public static boolean getShowTopText(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getBoolean(
        String.format(
            Locale.US, wPrefPrefix, widgetID, "showTopText"),
        true);
  }
  public static boolean getShowBottomText(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getBoolean(
        String.format(
            Locale.US,
            wPrefPrefix,
            widgetID,
            "showBottomText"),
        true);
  }

  public static boolean getShowUnlitPart(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getBoolean(
        String.format(
            Locale.US,
            wPrefPrefix,
            widgetID,
            "showUnlitPart"),
        true);
  }

  /**
   * Glow defaults to off, unlike the text and unlit-part flags, which default to on.
   */
  public static boolean getMoonGlow(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getBoolean(
        String.format(Locale.US, wPrefPrefix, widgetID, "moonGlow"),
        false);
  }

  /**
   * With no per-widget value, falls back to the global "widget_alfa", which itself defaults to 80.
   * Example: no per-widget key and widget_alfa 120 gives 120; with neither key set the result is
   * 80.
   */
  public static int getWidgetAlpha(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getInt(
        String.format(Locale.US, wPrefPrefix, widgetID, "widgetAlfa"),
        prefs.getInt("widget_alfa", 80));
  }

  /**
   * Unset text color reads as Color.YELLOW.
   */
  public static int getTextColor(int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getInt(
        String.format(Locale.US, wPrefPrefix, widgetID, "textColor"),
        Color.YELLOW);
  }

  /**
   * The default comes from AppUtils.widgetFontSize and is used, like stored values, as an index
   * into widget_fs_options.
   */
  public static int getFontSize(int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getInt(
        String.format(Locale.US, wPrefPrefix, widgetID, "fontSize"),
        AppUtils.widgetFontSize);
  }

  /**
   * The default comes from AppUtils.moonImageType.
   */
  public static int getMoonImageType(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    return prefs.getInt(
        String.format(
            Locale.US, wPrefPrefix, widgetID, "moonImageType"),
        AppUtils.moonImageType);
  }

  /**
   * Removes the same nine per-widget keys that savePreferences writes, committing each one
   * separately. Removing an absent key changes nothing, and the global "widget_alfa" is not
   * touched.
   */
  public static void removePreferences(
      int widgetID, Context c, String wPrefPrefix) {
    SharedPreferences prefs = DateFormats.getPreferences(c);
    prefs
        .edit()
        .remove(
            String.format(Locale.US, wPrefPrefix, widgetID, "showText"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "showTopText"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "showBottomText"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "widgetAlfa"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "textColor"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "fontSize"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "showUnlitPart"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "moonGlow"))
        .commit();
    prefs
        .edit()
        .remove(
            String.format(
                Locale.US, wPrefPrefix, widgetID, "moonImageType"))
        .commit();
  }

  /**
   * Needs bindViews to have run, since every view field is dereferenced here.
   */
  public final void loadSettings(int widgetID) {

    showTextBox.setChecked(getShowText(widgetID, this, prefsPrefix));
    // With text off, both sub-boxes are shown unchecked whatever they stored, matching onClick's
    // rule that they follow the main box.
    if (!showTextBox.isChecked()) {
      showTopTextBox.setChecked(false);
      showBottomTextBox.setChecked(false);
    } else {
      showTopTextBox.setChecked(
          getShowTopText(widgetID, this, prefsPrefix));
      showBottomTextBox.setChecked(
          getShowBottomText(widgetID, this, prefsPrefix));
    }
    unlitPartBox.setChecked(getShowUnlitPart(widgetID, this, prefsPrefix));
    moonGlowBox.setChecked(getMoonGlow(widgetID, this, prefsPrefix));
    // SeekBar clamps the stored value to its own range.
    alphaBar.setProgress(getWidgetAlpha(widgetID, this, prefsPrefix));
    textColor = getTextColor(widgetID, this, prefsPrefix);
    colorPickerText.setBackgroundColor(textColor);
    fontSize = getFontSize(widgetID, this, prefsPrefix);
    String[] widget_fs_options =
        getResources().getStringArray(R.array.widget_fs_options);
    // fontSize is used directly as an array index, so a stored value outside the array's bounds
    // throws ArrayIndexOutOfBoundsException.
    fontSizeEdit.setText(widget_fs_options[fontSize]);
    moonImageType = getMoonImageType(widgetID, this, prefsPrefix);
    // Runs after moonImageType is updated so the preview shows the loaded type.
    updateMoonImage();
  }

  public final void updateMoonImage() {
    // Unexpected values such as 7 or -1 fall to default and show the same image as type 0.
    switch (moonImageType) {
      case 0:
        moonImageView.setImageDrawable(getDrawable(R.drawable.full_moon_trans1s));
        break;
      case 1:
        moonImageView.setImageDrawable(getDrawable(R.drawable.full_moon_trans2s));
        break;
      case 2:
        moonImageView.setImageDrawable(getDrawable(R.drawable.full_moon_trans3s));
        break;
      case 3:
        moonImageView.setImageDrawable(getDrawable(R.drawable.full_moon_cheeses));
        break;
      case 4:
        moonImageView.setImageDrawable(getDrawable(R.drawable.full_moon_nasas));
        break;
      default:
        moonImageView.setImageDrawable(getDrawable(R.drawable.full_moon_trans1s));
        break;
    }
  }

  /**
   * Shows a colour grid with cells 40 dp wide, converted to pixels, in a dialog themed from
   * AppUtils.backgroundName.
   */
  public final void showColorPicker(WidgetConfigActivity activity) {
    AdapterView gridView =
        ColorPickerUtils.createColorGrid(
            activity, (int) BitmapUtils.dpToPx(40.0F, activity));

    Context ctx = AppHelper.applySmallMoonTheme(activity, AppUtils.backgroundName);

    AlertDialog.Builder b = new AlertDialog.Builder(ctx);
    b.setView(gridView);
    b.setTitle(getResources().getString(R.string.text_color));
    final AlertDialog dialog = b.create();

    // The size is set after show(), because the dialog window's layout is set up when it is first
    // shown and an earlier setLayout can be overridden. Width and height are each six sevenths of
    // the screen with integer division: a 1080 px width gives 1080 - 154 = 926.
    dialog.show();
    dialog.getWindow()
        .setLayout(
            BitmapUtils.getScreenWidth(activity)
                - BitmapUtils.getScreenWidth(activity) / 7,
            BitmapUtils.getScreenHeight(activity)
                - BitmapUtils.getScreenHeight(activity) / 7);

    // A one-element array, so the listener can change a value this method also holds, which a
    // captured local int could not allow.
    final int[] pendingID = new int[] {0};

    gridView.setOnItemClickListener(
        new ColorItemClickListener(this, pendingID, dialog));
  }

  /**
   * Offers the widget_fs_options labels as single-choice items with the current fontSize index
   * pre-checked. DialogClickHandler receives this activity and the same options array.
   */
  public final void showFontSizeDialog(WidgetConfigActivity activity) {
    final String[] city_list_options =
        activity.getResources().getStringArray(R.array.widget_fs_options);
    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
    adapter.addAll(city_list_options);
    Context ctx = AppHelper.applySmallMoonTheme(this, AppUtils.backgroundName);
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    builder.setTitle(R.string.widget_font_size)
        .setSingleChoiceItems(
            adapter, fontSize, new DialogClickHandler(this, 13, city_list_options))
        .create()
        .show();
  }

  /**
   * A new dialog is built on each call and gets the current moonImageType under "moonType". It is
   * shown on the passed activity's fragment manager with tag "SettingsMoonImageDialog".
   */
  public final void showMoonImageDialog(WidgetConfigActivity activity) {
    MoonImageDialog settingsMoonImageDialog =
        new MoonImageDialog();
    Bundle data = new Bundle();
    data.putInt("moonType", moonImageType);
    settingsMoonImageDialog.setArguments(data);
    settingsMoonImageDialog.show(
        activity.getSupportFragmentManager(), "SettingsMoonImageDialog");
  }

  public final void showNoGeoWarning() {
    // The message is msg_no_geo_set, then MoonTimeUtil.locationName, then msg_no_geo_set_end,
    // joined directly with no added spacing.
    DialogUtils.showMessage(
        this,
        getString(R.string.warning),
        getString(R.string.msg_no_geo_set) + MoonTimeUtil.locationName + getString(R.string.msg_no_geo_set_end));
  }

  @Override
  public void onClick(View view) {
    // Toggling the main box sets both sub-boxes to its new state.
    if (view.getId() == R.id.cbShowText) {
      showTopTextBox.setChecked(showTextBox.isChecked());
      showBottomTextBox.setChecked(showTextBox.isChecked());
    } else if (view.getId() == R.id.cbShowTopText) {
      // A sub-box moves the main box only while the other sub-box is unchecked. With top on and
      // bottom off, unticking top turns the main box off. With bottom on, the main box is left as
      // it is.
      if (!showBottomTextBox.isChecked()) showTextBox.setChecked(showTopTextBox.isChecked());
    } else if (view.getId() == R.id.cbShowBottomText) {
      if (!showTopTextBox.isChecked()) showTextBox.setChecked(showBottomTextBox.isChecked());
    }
  }
}
