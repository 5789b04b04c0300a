/*
 * Lets the user pick one of five moon images with radio buttons and shows a preview of the choice.
 * The selection lives in moonType, values 0 to 4. It is set from the arguments, restored from
 * saved state in onCreateDialog, and changed by onClick. onSaveInstanceState writes it back. The
 * OK button is handled by DialogClickHandler2 given this dialog, and Cancel just closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selverel.android.moon_phase.R;

/**
 * The dialog listens to its own radio buttons, so all five button clicks come to onClick.
 */
public class MoonImageDialog extends AppDialogFragment implements View.OnClickListener {
    public RadioButton cheeseMoonButton;
    public RadioButton moonType1Button;
    public RadioButton moonType2Button;
    public RadioButton nasaMoonButton;
    /**
     * 0 default, 1 and 2 the two alternate images, 3 cheese, 4 NASA; this numbering must match
     * both onCreateDialog and onClick.
     */
    public int moonType;
    /**
     * Preview image, set whenever the selection changes.
     */
    public ImageView moonImage;
    public RadioButton defaultMoonButton;

    @Override // unnamed.AppDialogFragment
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under "moonType" so onCreateDialog can read it back after recreation.
        bundle.putInt("moonType", this.moonType);
    }

    @Override // unnamed.AppDialogFragment
    public final void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The caller's "moonType" argument is the starting choice; a missing key gives 0, the
        // default moon.
        this.moonType = bundle.getInt("moonType", 0);
    }

    @Override // unnamed.AppDialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        // The themed context comes from the current background name, so the dialog follows the
        // app's chosen background.
        Context context = AppHelper.applySmallMoonTheme(getContext(), AppUtils.backgroundName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because AlertDialog attaches the view through setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_moon_image, (ViewGroup) null);
        this.moonImage = (ImageView) view.findViewById(R.id.ivMoon);
        this.defaultMoonButton = (RadioButton) view.findViewById(R.id.rbDefaultMoon);
        this.moonType1Button = (RadioButton) view.findViewById(R.id.rbMoonType1);
        this.moonType2Button = (RadioButton) view.findViewById(R.id.rbMoonType2);
        this.cheeseMoonButton = (RadioButton) view.findViewById(R.id.rbCheeseMoon);
        this.nasaMoonButton = (RadioButton) view.findViewById(R.id.rbNasaMoon);
        this.defaultMoonButton.setOnClickListener(this);
        this.moonType1Button.setOnClickListener(this);
        this.moonType2Button.setOnClickListener(this);
        this.cheeseMoonButton.setOnClickListener(this);
        this.nasaMoonButton.setOnClickListener(this);
        // Saved state wins over the arguments after recreation; if the key is absent, the value
        // from setArguments stays.
        if (bundle != null) {
            this.moonType = bundle.getInt("moonType", this.moonType);
        }
        int type = this.moonType;
        // Checks one button and sets its preview. For example, type 3 checks the cheese button and
        // shows full_moon_cheeses.
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            // An out-of-range value, such as 7, checks the default button but sets
                            // no preview image, so the layout's own image shows.
                            this.defaultMoonButton.setChecked(true);
                        } else {
                            this.nasaMoonButton.setChecked(true);
                            this.moonImage.setImageDrawable(requireContext().getDrawable(R.drawable.full_moon_nasas));
                        }
                    } else {
                        this.cheeseMoonButton.setChecked(true);
                        this.moonImage.setImageDrawable(requireContext().getDrawable(R.drawable.full_moon_cheeses));
                    }
                } else {
                    this.moonType2Button.setChecked(true);
                    this.moonImage.setImageDrawable(requireContext().getDrawable(R.drawable.full_moon_trans3s));
                }
            } else {
                this.moonType1Button.setChecked(true);
                this.moonImage.setImageDrawable(requireContext().getDrawable(R.drawable.full_moon_trans2s));
            }
        } else {
            this.defaultMoonButton.setChecked(true);
            this.moonImage.setImageDrawable(requireContext().getDrawable(R.drawable.full_moon_trans1s));
        }
        // The OK listener gets code 16 and this dialog, so it can read moonType when the user
        // confirms; Cancel has no listener and only dismisses.
        return builder.setView(view).setTitle((CharSequence) getString(R.string.moon_image)).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) new DialogClickHandler2(16, this)).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
    }

    @Override
    public final void onClick(View view) {
        // Buttons are told apart by view id, so each id must keep the same moonType number used in
        // onCreateDialog.
        int id = view.getId();
        if (id == R.id.rbDefaultMoon) {
            // Acts only when the button is checked, so a click that leaves it unchecked changes
            // neither the preview nor moonType.
            if (((RadioButton) view).isChecked()) {
                this.moonImage.setImageResource(R.drawable.full_moon_trans1s);
                this.moonType = 0;
            }
        } else if (id == R.id.rbMoonType1) {
            if (((RadioButton) view).isChecked()) {
                this.moonImage.setImageResource(R.drawable.full_moon_trans2s);
                this.moonType = 1;
            }
        } else if (id == R.id.rbMoonType2) {
            if (((RadioButton) view).isChecked()) {
                this.moonImage.setImageResource(R.drawable.full_moon_trans3s);
                this.moonType = 2;
            }
        } else if (id == R.id.rbCheeseMoon) {
            if (((RadioButton) view).isChecked()) {
                this.moonImage.setImageResource(R.drawable.full_moon_cheeses);
                this.moonType = 3;
            }
        } else if (id == R.id.rbNasaMoon && ((RadioButton) view).isChecked()) {
            this.moonImage.setImageResource(R.drawable.full_moon_nasas);
            this.moonType = 4;
        }
    }
}
