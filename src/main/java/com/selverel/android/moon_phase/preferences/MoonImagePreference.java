/*
 * Dialog preference that lets the user pick one of four moon images while previewing the chosen
 * one. When the dialog opens, onCreateDialogView looks up the preview and radio buttons, and
 * onBindDialogView checks the button for the current type. Clicking a button swaps the preview.
 * Pressing OK reads the checked button as an index from 0 to 3 and stores it as the integer
 * moon_image_type in the default shared preferences, where a change listener such as the settings
 * screen's can react. Cancel stores nothing.
 */
package com.selverel.android.moon_phase.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selverel.android.moon_phase.AppConstants;
import com.selverel.android.moon_phase.R;

public class MoonImagePreference extends DialogPreference implements View.OnClickListener {
    private ImageView imageView;
    private RadioButton radioImage1;
    private RadioButton radioImage2;
    private RadioButton radioImage3;
    private RadioButton radioImage4;
    /**
     * Index of the chosen image, 0 to 3 in radio button order; showSelectedImage treats any other
     * value as the first button.
     */
    private int selectedImage;

    public MoonImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.dialog_moon_image);

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        setDialogIcon(null);
        setDialogTitle(R.string.moon_image);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Seeded from AppConstants.moonImageType rather than from the value read in
        // onSetInitialValue, so the dialog opens on whatever type that constant holds.
        selectedImage = AppConstants.moonImageType;
        showSelectedImage();
    }

    /**
     * Shows the dialog and saves the selected image when OK is pressed
     */
    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        AlertDialog dialog = (AlertDialog) getDialog();
        // Replacing the positive button's listener bypasses the dialog's built-in OK handling, so
        // this listener dismisses the dialog itself and writes the value directly instead of using
        // the preference's own persistence.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readSelectedImage();
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit().putInt("moon_image_type", selectedImage).apply();
                getDialog().dismiss();
            }
        });
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(
                getContext());
        // Loads the stored type with 0 as the fallback; restoreValue and defaultValue are not
        // consulted.
        selectedImage = customSharedPreference.getInt("moon_image_type", 0);
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();

        // The views are looked up here because onBindDialogView runs afterwards and needs
        // imageView and the radio buttons.
        imageView = view.findViewById(R.id.ivMoon);
        radioImage1 = view.findViewById(R.id.rbImage1);
        radioImage2 = view.findViewById(R.id.rbImage2);
        radioImage3 = view.findViewById(R.id.rbImage3);
        radioImage4 = view.findViewById(R.id.rbImage4);
        setClickListeners();

        return view;
    }

    private void setClickListeners() {
        radioImage1.setOnClickListener(this);
        radioImage2.setOnClickListener(this);
        radioImage3.setOnClickListener(this);
        radioImage4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the preview changes here; the stored value is decided from the checked buttons when
        // OK is pressed.
        boolean checked = ((RadioButton) v).isChecked();

        switch (v.getId()) {
            case R.id.rbImage1:
                if (checked)
                    imageView.setImageResource(R.drawable.full_moon_trans1);
                break;
            case R.id.rbImage2:
                if (checked)
                    imageView.setImageResource(R.drawable.full_moon_trans2);
                break;
            case R.id.rbImage3:
                if (checked)
                    imageView.setImageResource(R.drawable.full_moon_trans3);
                break;
            case R.id.rbImage4:
                if (checked)
                    imageView.setImageResource(R.drawable.full_moon_cheese);
                break;
        }
    }

    /**
     * Maps the index to its radio button and preview; for example, 2 checks rbImage3 and shows
     * full_moon_trans3. Any other value checks the first button but leaves the preview image as it
     * was.
     */
    private void showSelectedImage() {
        switch (selectedImage) {
            case 0:
                radioImage1.setChecked(true);
                imageView.setImageResource(R.drawable.full_moon_trans1);
                break;
            case 1:
                radioImage2.setChecked(true);
                imageView.setImageResource(R.drawable.full_moon_trans2);
                break;
            case 2:
                radioImage3.setChecked(true);
                imageView.setImageResource(R.drawable.full_moon_trans3);
                break;
            case 3:
                radioImage4.setChecked(true);
                imageView.setImageResource(R.drawable.full_moon_cheese);
                break;
            default:
                radioImage1.setChecked(true);
        }
    }

    private void readSelectedImage() {
        // Buttons are tested in order, so the first checked one wins; if none is checked,
        // selectedImage keeps its previous value.
        if (radioImage1.isChecked())
            selectedImage = 0;
        else if (radioImage2.isChecked())
            selectedImage = 1;
        else if (radioImage3.isChecked())
            selectedImage = 2;
        else if (radioImage4.isChecked())
            selectedImage = 3;
    }
}
