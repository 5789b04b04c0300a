/*
 * Dialog fragment for choosing the background theme from ten radio buttons, with a preview image
 * of the current choice. The choice is kept in themeCode as a short code. onCreate takes it from
 * saved state, then from the arguments, and otherwise uses "3d_moon"; onSaveInstanceState writes
 * it back. onCreateDialog labels each radio, checks the one for themeCode and shows its drawable,
 * with the drawable id kept as the image's tag. onClick updates themeCode, the image and the tag
 * together, and can open the tagged drawable in a preview activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ImagePreviewActivity;

import java.util.UUID;

public class ThemeDialogFragment extends AppDialogFragment implements
        View.OnClickListener {

    /**
     * Kept in step with the checked radio and the image tag; onClick sets it only for a radio that
     * ends up checked.
     */
    public String themeCode;
    public ImageView themeImage;
    public RadioButton starsRadio, eveningRadio, winterRadio;
    public RadioButton transparent1Radio, transparent2Radio;
    public RadioButton transparent3Radio;
    public RadioButton transparent4Radio;
    public RadioButton transparent5Radio;
    public RadioButton smallMoonRadio;
    public RadioButton moon3dRadio;
    public Button previewButton;

    /**
     * Maps a theme code to its display name by a fixed index into background_options: "3d_moon" 0,
     * "stars" 1, "evening" 2, "winter" 3, "transparent1".."transparent5" 4..8, "small_moon" 9. The
     * array therefore needs at least ten entries. Any other code falls back to index 1, the same
     * name as "stars". A null code throws NullPointerException from the string switch.
     */
    public static String getBackgroundName(Context ctx, String themeCode) {
        String[] backgroundNames = ctx.getResources().getStringArray(R.array.background_options);
        switch (themeCode) {
            case "transparent1": return backgroundNames[4];
            case "transparent2": return backgroundNames[5];
            case "transparent3": return backgroundNames[6];
            case "transparent4": return backgroundNames[7];
            case "transparent5": return backgroundNames[8];
            case "evening": return backgroundNames[2];
            case "winter": return backgroundNames[3];
            case "stars": return backgroundNames[1];
            case "3d_moon": return backgroundNames[0];
            case "small_moon": return backgroundNames[9];
            default: return backgroundNames[1];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getButton returns the button only after the dialog has been shown, and a DialogFragment
        // shows it in onStart, before onResume.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            // Setting the Button's own listener replaces AlertDialog's handler, which dismisses
            // the dialog on click. Whether OK closes the dialog now depends on
            // DialogButtonClickListener, which receives the dialog. The listener is attached again
            // on every resume.
            positiveButton.setOnClickListener(new DialogButtonClickListener(this, 2, d));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate and onCreateDialog read back, so a recreated dialog
        // keeps the current choice.
        outState.putString("themeCode", themeCode);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Precedence is saved state, then arguments, then this default. getString with a default
        // also covers a missing key.
        themeCode = "3d_moon";
        if (bundle != null) {
            themeCode = bundle.getString("themeCode", themeCode);
        } else if (getArguments() != null) {
            // First show: the caller passes the current theme under the same key.
            themeCode = getArguments().getString("themeCode", themeCode);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is themed once from AppSettings.backgroundName, not from themeCode, so
        // clicking radios does not restyle it.
        Context contextThemeWrapper = ThemeUtils.createThemedContext(getHostContext(),
                AppSettings.backgroundName);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

        View view = getLayoutInflater().inflate(R.layout.dialog_theme_image, null);
        LinearLayout loPlanetInfo = (LinearLayout) view.findViewById(R.id.loPlanetInfo);
        themeImage = view.findViewById(R.id.ivThemeImage);
        previewButton = view.findViewById(R.id.btPreview);

        moon3dRadio = view.findViewById(R.id.rbThemeMoon3d);
        // Each label comes from getBackgroundName for that radio's code; requireContext throws if
        // the fragment is not attached.
        moon3dRadio.setText(getBackgroundName(requireContext(), "3d_moon"));
        starsRadio = view.findViewById(R.id.rbThemeStars);
        starsRadio.setText(getBackgroundName(requireContext(), "stars"));
        eveningRadio = view.findViewById(R.id.rbThemeEvening);
        eveningRadio.setText(getBackgroundName(requireContext(), "evening"));
        // The rbThemeDay radio stands for the "winter" code and the theme_day drawable, both here
        // and in onClick.
        winterRadio = view.findViewById(R.id.rbThemeDay);
        winterRadio.setText(getBackgroundName(requireContext(), "winter"));
        transparent1Radio = view.findViewById(R.id.rbThemeTransp1);
        transparent1Radio.setText(getBackgroundName(requireContext(), "transparent1"));
        transparent2Radio = view.findViewById(R.id.rbThemeTransp2);
        transparent2Radio.setText(getBackgroundName(requireContext(), "transparent2"));
        transparent3Radio = view.findViewById(R.id.rbThemeTransp3);
        transparent3Radio.setText(getBackgroundName(requireContext(), "transparent3"));
        transparent4Radio = view.findViewById(R.id.rbThemeTransp4);
        transparent4Radio.setText(getBackgroundName(requireContext(), "transparent4"));
        transparent5Radio = view.findViewById(R.id.rbThemeTransp5);
        transparent5Radio.setText(getBackgroundName(requireContext(), "transparent5"));
        smallMoonRadio = view.findViewById(R.id.rbThemeSmallMoon);
        smallMoonRadio.setText(getBackgroundName(requireContext(), "small_moon"));

        // This fragment is the single listener for all ten radios, the image and the preview
        // button; onClick tells them apart by view id.
        starsRadio.setOnClickListener(this);
        eveningRadio.setOnClickListener(this);
        winterRadio.setOnClickListener(this);
        transparent1Radio.setOnClickListener(this);
        transparent2Radio.setOnClickListener(this);
        transparent3Radio.setOnClickListener(this);
        transparent4Radio.setOnClickListener(this);
        transparent5Radio.setOnClickListener(this);
        smallMoonRadio.setOnClickListener(this);
        moon3dRadio.setOnClickListener(this);
        themeImage.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        // The small-moon radio shows as unlocked if any of the three purchase flags is set, or on
        // a Russian locale with SDK at most N (API 24).
        boolean enableSmallMoonTheme = (AppSettings.rusPurchased
                || AppSettings.intAdsRemovePurchased
                || AppSettings.donated
                || (MoonUtils.isRussianLocale() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)));

        if (enableSmallMoonTheme) {
            smallMoonRadio.setTextColor(Color.WHITE);
            // Passing four nulls removes every compound drawable, so no lock icon is shown.
            smallMoonRadio.setCompoundDrawables(null, null, null, null);
        } else {
            // Locked theme: red label with a lock icon
            smallMoonRadio.setTextColor(Color.RED);
            // The WithIntrinsicBounds variant sizes the icon itself; plain setCompoundDrawables
            // would draw nothing unless bounds were set first.
            smallMoonRadio.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_baseline_lock_24, null), null, null, null);
        }

        // An empty installUid is replaced by a random UUID without its hyphens (32 hex characters)
        // and stored under "installUid". Once set, it is kept.
        if (AppSettings.installUid.isEmpty()) {
            AppSettings.installUid = UUID.randomUUID().toString().replace("-", "");
            AppSettings.saveString("installUid", AppSettings.installUid);
        }

        if (savedInstanceState != null) {
            themeCode = savedInstanceState.getString("themeCode", themeCode);
        }
        // Each case checks the matching radio and stores the drawable id as the tag that onClick's
        // preview reads. A code that matches no case leaves every radio unchecked and the image
        // without a tag.
        switch (themeCode) {
            case "transparent1":
                transparent1Radio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_transp1);
                themeImage.setTag(R.drawable.theme_transp1);
                break;
            case "transparent2":
                transparent2Radio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_transp2);
                themeImage.setTag(R.drawable.theme_transp2);
                break;
            case "transparent3":
                transparent3Radio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_transp3);
                themeImage.setTag(R.drawable.theme_transp3);
                break;
            case "transparent4":
                transparent4Radio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_transp4);
                themeImage.setTag(R.drawable.theme_transp4);
                break;
            case "transparent5":
                transparent5Radio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_transp5);
                themeImage.setTag(R.drawable.theme_transp5);
                break;
            case "evening":
                eveningRadio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_evening);
                themeImage.setTag(R.drawable.theme_evening);
                break;
            case "winter":
                winterRadio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_day);
                themeImage.setTag(R.drawable.theme_day);
                break;
            case "stars":
                starsRadio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_stars);
                themeImage.setTag(R.drawable.theme_stars);
                break;
            case "3d_moon":
                moon3dRadio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_realistic_moon);
                themeImage.setTag(R.drawable.theme_realistic_moon);
                break;
            case "small_moon":
                smallMoonRadio.setChecked(true);
                themeImage.setImageResource(R.drawable.theme_small_moon);
                themeImage.setTag(R.drawable.theme_small_moon);
                break;
        }

        // OK gets a null listener here; its real listener is set in onResume, once the button
        // exists.
        return builder
                .setView(view)
                .setTitle(getString(R.string.background_name))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

    }

    @Override
    public void onClick(View v) {
        // checked stays false for the image and the preview button. For a radio, isChecked already
        // reflects this click, because a CompoundButton toggles before it calls its listener.
        boolean checked = false;
        if (v instanceof RadioButton)
            checked = ((RadioButton) v).isChecked();

        int id = v.getId();
        if (id == R.id.ivThemeImage || id == R.id.btPreview) {
            // The tag must hold an Integer; unboxing a null tag throws NullPointerException.
            int iResId = (int) themeImage.getTag();
            Intent intent = new Intent(requireActivity(), ImagePreviewActivity.class);
            // FLAG_ACTIVITY_NO_HISTORY keeps the preview activity off the back stack once the user
            // leaves it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
            bundle.putInt("imageResId", iResId);
            intent.putExtras(bundle);
            requireActivity().startActivity(intent);
        } else if (id == R.id.rbThemeStars) {
            // Each radio branch acts only when the radio ends up checked. It sets the image, the
            // tag and themeCode together so that saving and preview see the same choice.
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_stars);
                themeImage.setTag(R.drawable.theme_stars);
                themeCode = "stars";
            }
        } else if (id == R.id.rbThemeEvening) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_evening);
                themeImage.setTag(R.drawable.theme_evening);
                themeCode = "evening";
            }
        } else if (id == R.id.rbThemeDay) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_day);
                themeImage.setTag(R.drawable.theme_day);
                themeCode = "winter";
            }
        } else if (id == R.id.rbThemeTransp1) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_transp1);
                themeImage.setTag(R.drawable.theme_transp1);
                themeCode = "transparent1";
            }
        } else if (id == R.id.rbThemeTransp2) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_transp2);
                themeImage.setTag(R.drawable.theme_transp2);
                themeCode = "transparent2";
            }
        } else if (id == R.id.rbThemeTransp3) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_transp3);
                themeImage.setTag(R.drawable.theme_transp3);
                themeCode = "transparent3";
            }
        } else if (id == R.id.rbThemeTransp4) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_transp4);
                themeImage.setTag(R.drawable.theme_transp4);
                themeCode = "transparent4";
            }
        } else if (id == R.id.rbThemeTransp5) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_transp5);
                themeImage.setTag(R.drawable.theme_transp5);
                themeCode = "transparent5";
            }
        } else if (id == R.id.rbThemeSmallMoon) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_small_moon);
                themeImage.setTag(R.drawable.theme_small_moon);
                themeCode = "small_moon";
            }
        } else if (id == R.id.rbThemeMoon3d) {
            if (checked) {
                themeImage.setImageResource(R.drawable.theme_realistic_moon);
                themeImage.setTag(R.drawable.theme_realistic_moon);
                // A view id that matches no branch changes nothing.
                themeCode = "3d_moon";
            }
        }
    }
}
