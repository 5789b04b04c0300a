/*
 * Dialog fragment for picking one of ten background themes, each known by a string code such as
 * "3d_moon" or "stars". themeCode holds the current pick: onCreate loads it from saved state, else
 * from the arguments, else "3d_moon". onCreateDialog builds the radio list, labels it through
 * getThemeLabel and checks the radio and preview image for themeCode, and onClick keeps themeCode
 * and the preview in step as radios are checked. The preview image's tag carries the drawable id
 * that a preview click forwards to ImagePreviewActivity, and the OK button's handling is attached
 * in onStart once the dialog exists.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ImagePreviewActivity;

import java.util.UUID;

public class ThemeImageDialog extends AppDialogFragment implements View.OnClickListener {
    /**
     * One radio per theme; all are looked up in onCreateDialog and stay null until it runs.
     */
    public RadioButton starsRadio, eveningRadio, dayRadio, transparent1Radio, transparent2Radio,
            transparent3Radio, transparent4Radio, transparent5Radio, smallMoonRadio, moon3dRadio;
    /**
     * The preview button and image are likewise only set once onCreateDialog has run.
     */
    public Button previewButton;
    public ImageView previewImage;
    /**
     * Code of the selected theme, saved under the key themeCode and expected to be one of the ten
     * codes handled below.
     */
    public String themeCode;

    /**
     * Maps a theme code to its label by fixed position in the background_options array, which
     * therefore needs at least ten entries in this order. Any unknown code gets the label at index
     * 1, the one used for stars. A null code throws, since a switch on a null String does.
     */
    public static String getThemeLabel(Context context, String themeCode) {
        String[] strings = context.getResources().getStringArray(R.array.background_options);
        switch (themeCode) {
            case "3d_moon":
                return strings[0];
            case "stars":
                return strings[1];
            case "evening":
                return strings[2];
            case "winter":
                return strings[3];
            case "transparent1":
                return strings[4];
            case "transparent2":
                return strings[5];
            case "transparent3":
                return strings[6];
            case "transparent4":
                return strings[7];
            case "transparent5":
                return strings[8];
            case "small_moon":
                return strings[9];
        }
        return strings[1];
    }

    @Override
    public final void onStart() {
        // Dialog buttons can only be fetched after the dialog has been created and shown, which
        // super.onStart does, so the listener is set here rather than in the builder.
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // A listener on the Button itself replaces AlertDialog's own click handling, so the
            // dialog no longer dismisses automatically on OK; what happens instead is left to
            // DialogButtonClickListener.
            d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogButtonClickListener(this, 2, d));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current pick across recreation; onCreate and onCreateDialog read it back.
        outState.putString("themeCode", themeCode);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default used when neither saved state nor arguments supply a code.
        themeCode = "3d_moon";
        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments, so a recreated dialog shows the
            // user's last pick rather than the theme first passed in.
            themeCode = savedInstanceState.getString("themeCode", "3d_moon");
        } else if (getArguments() != null) {
            // First show: the caller passes the current theme under the same key.
            themeCode = getArguments().getString("themeCode", themeCode);
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is themed from the current background setting rather than from the fragment's
        // own context.
        Context context = ThemeUtils.createThemedContext(getContext(), AppSettings.backgroundName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = getLayoutInflater();
        // A null root is passed because the AlertDialog supplies the parent once setView is used.
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_theme_image, null);

        LinearLayout loPlanetInfo = dialogView.findViewById(R.id.loPlanetInfo);
        previewImage = dialogView.findViewById(R.id.ivThemeImage);
        previewButton = dialogView.findViewById(R.id.btPreview);
        moon3dRadio = dialogView.findViewById(R.id.rbThemeMoon3d);
        // requireContext throws if the fragment is not attached; here it only supplies resources
        // for the labels.
        moon3dRadio.setText(getThemeLabel(requireContext(), "3d_moon"));
        starsRadio = dialogView.findViewById(R.id.rbThemeStars);
        starsRadio.setText(getThemeLabel(requireContext(), "stars"));
        eveningRadio = dialogView.findViewById(R.id.rbThemeEvening);
        eveningRadio.setText(getThemeLabel(requireContext(), "evening"));
        dayRadio = dialogView.findViewById(R.id.rbThemeDay);
        dayRadio.setText(getThemeLabel(requireContext(), "winter"));
        transparent1Radio = dialogView.findViewById(R.id.rbThemeTransp1);
        transparent1Radio.setText(getThemeLabel(requireContext(), "transparent1"));
        transparent2Radio = dialogView.findViewById(R.id.rbThemeTransp2);
        transparent2Radio.setText(getThemeLabel(requireContext(), "transparent2"));
        transparent3Radio = dialogView.findViewById(R.id.rbThemeTransp3);
        transparent3Radio.setText(getThemeLabel(requireContext(), "transparent3"));
        transparent4Radio = dialogView.findViewById(R.id.rbThemeTransp4);
        transparent4Radio.setText(getThemeLabel(requireContext(), "transparent4"));
        transparent5Radio = dialogView.findViewById(R.id.rbThemeTransp5);
        transparent5Radio.setText(getThemeLabel(requireContext(), "transparent5"));
        smallMoonRadio = dialogView.findViewById(R.id.rbThemeSmallMoon);
        smallMoonRadio.setText(getThemeLabel(requireContext(), "small_moon"));

        // All ten radios and both preview views share this fragment's onClick, which tells them
        // apart by view id.
        starsRadio.setOnClickListener(this);
        eveningRadio.setOnClickListener(this);
        dayRadio.setOnClickListener(this);
        transparent1Radio.setOnClickListener(this);
        transparent2Radio.setOnClickListener(this);
        transparent3Radio.setOnClickListener(this);
        transparent4Radio.setOnClickListener(this);
        transparent5Radio.setOnClickListener(this);
        smallMoonRadio.setOnClickListener(this);
        moon3dRadio.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        // The small-moon option appears unlocked if any purchase flag is set, or in a Russian
        // locale on API level N or lower.
        boolean isEnabled =
                AppSettings.rusPurchased
                        || AppSettings.intAdsRemovePurchased
                        || AppSettings.donated
                        || (MoonUtils.isRussianLocale() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N);
        // Only the colour and the lock icon change; the radio is not disabled, so a locked theme
        // can still be checked here.
        TextView tv = smallMoonRadio;
        if (isEnabled) {
            tv.setTextColor(Color.WHITE);
            smallMoonRadio.setCompoundDrawables(null, null, null, null);
        } else {
            tv.setTextColor(Color.RED);
            smallMoonRadio.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_baseline_lock_24, null), null, null, null);
        }

        // Created once as a random UUID with its hyphens removed, 32 hex characters, and saved so
        // later dialogs reuse it.
        if (AppSettings.installUid.isEmpty()) {
            AppSettings.installUid = UUID.randomUUID().toString().replace("-", "");
            AppSettings.saveString("installUid", AppSettings.installUid);
        }

        // Reads the same saved value that onCreate already loaded, falling back to the current
        // themeCode if the key is absent.
        if (savedInstanceState != null) {
            themeCode = savedInstanceState.getString("themeCode", themeCode);
        }

        // Checks the radio for themeCode and shows its image, and the tag stores the drawable id
        // for the preview click. A code outside these ten cases leaves no radio checked and no tag
        // set.
        switch (themeCode) {
            case "3d_moon":
                moon3dRadio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_realistic_moon);
                previewImage.setTag(R.drawable.theme_realistic_moon);
                break;
            case "stars":
                starsRadio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_stars);
                previewImage.setTag(R.drawable.theme_stars);
                break;
            case "evening":
                eveningRadio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_evening);
                previewImage.setTag(R.drawable.theme_evening);
                break;
            case "winter":
                dayRadio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_day);
                previewImage.setTag(R.drawable.theme_day);
                break;
            case "transparent1":
                transparent1Radio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_transp1);
                previewImage.setTag(R.drawable.theme_transp1);
                break;
            case "transparent2":
                transparent2Radio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_transp2);
                previewImage.setTag(R.drawable.theme_transp2);
                break;
            case "transparent3":
                transparent3Radio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_transp3);
                previewImage.setTag(R.drawable.theme_transp3);
                break;
            case "transparent4":
                transparent4Radio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_transp4);
                previewImage.setTag(R.drawable.theme_transp4);
                break;
            case "transparent5":
                transparent5Radio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_transp5);
                previewImage.setTag(R.drawable.theme_transp5);
                break;
            case "small_moon":
                smallMoonRadio.setChecked(true);
                previewImage.setImageResource(R.drawable.theme_small_moon);
                previewImage.setTag(R.drawable.theme_small_moon);
                break;
        }

        // The OK button starts with a null listener; its handler comes from onStart.
        builder.setView(dialogView)
                .setTitle(getString(R.string.background_name))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    @Override
    public final void onClick(View v) {
        // Stays false for the preview image and button, which do not use it.
        boolean checked = false;
        if (v instanceof RadioButton) {
            checked = ((RadioButton) v).isChecked();
        }

        int vId = v.getId();
        // Each radio branch acts only when its radio ends up checked, and it sets the image, the
        // tag and themeCode together so the three never disagree.
        if (vId == R.id.rbThemeStars) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_stars);
                previewImage.setTag(R.drawable.theme_stars);
                themeCode = "stars";
            }
        } else if (vId == R.id.rbThemeEvening) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_evening);
                previewImage.setTag(R.drawable.theme_evening);
                themeCode = "evening";
            }
        } else if (vId == R.id.rbThemeDay) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_day);
                previewImage.setTag(R.drawable.theme_day);
                themeCode = "winter";
            }
        } else if (vId == R.id.rbThemeTransp1) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_transp1);
                previewImage.setTag(R.drawable.theme_transp1);
                themeCode = "transparent1";
            }
        } else if (vId == R.id.rbThemeTransp2) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_transp2);
                previewImage.setTag(R.drawable.theme_transp2);
                themeCode = "transparent2";
            }
        } else if (vId == R.id.rbThemeTransp3) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_transp3);
                previewImage.setTag(R.drawable.theme_transp3);
                themeCode = "transparent3";
            }
        } else if (vId == R.id.rbThemeTransp4) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_transp4);
                previewImage.setTag(R.drawable.theme_transp4);
                themeCode = "transparent4";
            }
        } else if (vId == R.id.rbThemeTransp5) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_transp5);
                previewImage.setTag(R.drawable.theme_transp5);
                themeCode = "transparent5";
            }
        } else if (vId == R.id.rbThemeSmallMoon) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_small_moon);
                previewImage.setTag(R.drawable.theme_small_moon);
                themeCode = "small_moon";
            }
        } else if (vId == R.id.rbThemeMoon3d) {
            if (checked) {
                previewImage.setImageResource(R.drawable.theme_realistic_moon);
                previewImage.setTag(R.drawable.theme_realistic_moon);
                themeCode = "3d_moon";
            }
        } else if (vId == R.id.ivThemeImage || vId == R.id.btPreview) {
            // The tag is unboxed from the Integer set by onCreateDialog or by a radio click, so it
            // must have been set before a preview click.
            int previewResourceId = (Integer) previewImage.getTag();
            Intent intent;
            intent = new Intent(getActivity(), ImagePreviewActivity.class);
            // FLAG_ACTIVITY_NO_HISTORY keeps the preview screen out of the back stack once the
            // user leaves it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle b = new Bundle();
            // The preview activity receives the drawable id under the key imageResId.
            b.putInt("imageResId", previewResourceId);
            intent.putExtras(b);
            getActivity().startActivity(intent);
        }
    }
}
