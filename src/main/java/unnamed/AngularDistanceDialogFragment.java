/*
 * Builds an alert dialog with two slots, each made of an edit field, an image button and a
 * caption, and any of the three opens an object search dialog for its slot. Choices are held in
 * the activity-scoped SkyViewModel: tmpObject1 and tmpObject2 are seeded from firstObject and
 * secondObject each time the dialog is created, then replaced by any values kept in the saved
 * instance state. onCreateDialog must run first, because it inflates the views and sets viewModel,
 * which onSaveInstanceState and onClick use. onStart then hands the OK button its own
 * OkButtonListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selverel.android.moon_phase.DaffMoonApp;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.selverel.android.moon_phase.R;

public class AngularDistanceDialogFragment extends AppDialogFragment implements View.OnClickListener {
    public EditText editObj1;
    public EditText editObj2;
    public ImageButton buttonObj1;
    public ImageButton buttonObj2;
    public TextView captionObj1;
    public TextView captionObj2;
    public View dialogView;
    /**
     * Set only in onCreateDialog; it is the same instance any other code gets by asking the
     * hosting activity's ViewModelProvider for SkyViewModel under the default key.
     */
    public SkyViewModel viewModel;

    @Override
    public final void onDestroyView() {
        // Drops the reference to the inflated layout once the view is destroyed; onCreateDialog
        // inflates a fresh one every time.
        dialogView = null;
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        final AlertDialog dlg = (AlertDialog) getDialog();
        if (null != dlg) {
            // AlertDialog creates its buttons only when it is shown, so the OK button is reached
            // here rather than in onCreateDialog. A listener set directly on the button replaces
            // the default handler, which would call the DialogButtonListener and then dismiss the
            // dialog.
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OkButtonListener(this, 0, dlg));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Integers are saved as they are, and a catalogue star is saved as its hrNumber + 100. For
        // example, HR 5 is saved as 105. Any other value writes no key.
        if(viewModel.tmpObject1.getValue() instanceof Integer)
            outState.putInt("TmpObject1", (Integer)viewModel.tmpObject1.getValue());
        else if(viewModel.tmpObject1.getValue() instanceof AsteroidCalculator)
            outState.putInt("TmpObject1", ((AsteroidCalculator)viewModel.tmpObject1.getValue()).hrNumber + 100);
        // tmpObject2 is saved under its own key by the same rule, so each slot is restored on its
        // own.
        if(viewModel.tmpObject2.getValue() instanceof Integer)
            outState.putInt("TmpObject2", (Integer)viewModel.tmpObject2.getValue());
        else if(viewModel.tmpObject2.getValue() instanceof AsteroidCalculator)
            outState.putInt("TmpObject2", ((AsteroidCalculator)viewModel.tmpObject2.getValue()).hrNumber + 100);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getLayoutInflater().inflate(R.layout.dialog_angle_distance, null);

        editObj1 = dialogView.findViewById(R.id.etObj1);
        editObj2 = dialogView.findViewById(R.id.etObj2);
        buttonObj1 = dialogView.findViewById(R.id.ibObj1);
        buttonObj2 = dialogView.findViewById(R.id.ibObj2);
        captionObj1 = dialogView.findViewById(R.id.tvObj1Caption);
        captionObj2 = dialogView.findViewById(R.id.tvObj2Caption);
        editObj1.setOnClickListener(this);
        editObj2.setOnClickListener(this);
        buttonObj1.setOnClickListener(this);
        buttonObj2.setOnClickListener(this);
        captionObj1.setOnClickListener(this);
        captionObj2.setOnClickListener(this);

        AppUtils.loadPreferences(requireContext());
        ContextThemeWrapper ctw = AppHelper.createDialogThemeContext(getContext(), AppUtils.backgroundName);
        AlertDialog dlg = new AlertDialog.Builder(ctw).create();
        dlg.setView(dialogView);
        dlg.setTitle(getString(R.string.angular_distance));
        // Both buttons get a DialogButtonListener with the same argument 0; OK's handling is
        // replaced later in onStart.
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogButtonListener(0));
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogButtonListener(0));

        FragmentActivity activity = requireActivity();
        String className = SkyViewModel.class.getCanonicalName();
        if (className != null) {
            // The key is the same string that ViewModelProvider.get(Class) builds from the
            // canonical name, so this returns the same activity-scoped instance as a plain
            // get(SkyViewModel.class).
            viewModel = new ViewModelProvider(activity).get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), SkyViewModel.class);

            viewModel.firstObject.observe(this, new TextUpdater(this, 0));
            viewModel.secondObject.observe(this, new TextUpdater(this, 1));
            // Each creation resets the working copies to firstObject and secondObject, so earlier
            // values left in them are dropped unless they are restored below.
            viewModel.tmpObject1.setValue(viewModel.firstObject.getValue());
            viewModel.tmpObject2.setValue(viewModel.secondObject.getValue());

            viewModel.tmpObject1.observe(this, new TextUpdater(this, 2));
            viewModel.tmpObject2.observe(this, new TextUpdater(this, 3));

            // Restore reverses Q: -1 means the key is absent, values below 100 are integers, and
            // 100 or above is a star's HR number offset by 100. Integer values must therefore stay
            // below 100 and never be -1.
            if(savedInstanceState != null){
                // For example, a saved 7 is restored as Integer 7, and a saved 2100 is looked up
                // with AsteroidCalculator.find(2000, ...) in the application's event list. A
                // missing key leaves the copy taken from firstObject in place.
                int tmpObject = savedInstanceState.getInt("TmpObject1", -1);
                if(tmpObject != -1) {
                    if (tmpObject < 100) {
                        viewModel.tmpObject1.setValue(tmpObject);
                    } else {
                        AsteroidCalculator asteroid = AsteroidCalculator.find(tmpObject - 100, DaffMoonApp.instance.getEventList());
                        viewModel.tmpObject1.setValue(asteroid);
                    }
                }
                tmpObject = savedInstanceState.getInt("TmpObject2", -1);
                if(tmpObject != -1) {
                    if (tmpObject < 100) {
                        viewModel.tmpObject2.setValue(tmpObject);
                    } else {
                        AsteroidCalculator asteroid = AsteroidCalculator.find(tmpObject - 100, DaffMoonApp.instance.getEventList());
                        viewModel.tmpObject2.setValue(asteroid);
                    }
                }
            }
            return dlg;
        }
        // Reached only when getCanonicalName returns null, as it does for local and anonymous
        // classes.
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        // viewModel.target records which slot, 0 or 1, the search is for, and it is set before the
        // search dialog is shown under the tag searchObjDialog.
        if(id == R.id.etObj1 || id == R.id.ibObj1 || id == R.id.tvObj1Caption) {
            viewModel.target = 0;
            ObjectSearchDialog.newInstance(true, false, false,false).show(requireActivity().getSupportFragmentManager(), "searchObjDialog");
        } else if(id == R.id.etObj2 || id == R.id.ibObj2 || id == R.id.tvObj2Caption) {
            viewModel.target = 1;
            ObjectSearchDialog.newInstance(true, false, false,false).show(requireActivity().getSupportFragmentManager(), "searchObjDialog");
        }

    }
}
