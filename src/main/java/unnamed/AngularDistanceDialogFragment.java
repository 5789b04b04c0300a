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
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;

public class AngularDistanceDialogFragment extends d5 implements View.OnClickListener {
    public EditText editObj1;
    public EditText editObj2;
    public ImageButton buttonObj1;
    public ImageButton buttonObj2;
    public TextView captionObj1;
    public TextView captionObj2;
    public View dialogView;
    public SkyViewModel viewModel;

    @Override
    public final void J() {
        dialogView = null;
        super.J();
    }

    @Override
    public final void P() {
        // Replaces the positive button's handler, so the dialog no longer dismisses itself on OK.
        // OkButtonListener decides what happens instead.
        L = true;
        final AlertDialog dlg = (AlertDialog) this.s0;
        if (null != dlg) {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OkButtonListener(this, 0, dlg));
        }
    }

    @Override
    public final void Q(Bundle outState) {
        super.Q(outState);
        // Integers are saved as they are, and a SkyObject is saved as objectIndex + 100. For
        // example, index 5 is saved as 105. Any other value writes no key.
        if(viewModel.tmpObject1.d() instanceof Integer)
            outState.putInt("TmpObject1", (Integer)viewModel.tmpObject1.d());
        else if(viewModel.tmpObject1.d() instanceof SkyObject)
            outState.putInt("TmpObject1", ((SkyObject)viewModel.tmpObject1.d()).objectIndex + 100);
        if(viewModel.tmpObject2.d() instanceof Integer)
            outState.putInt("TmpObject2", (Integer)viewModel.tmpObject2.d());
        else if(viewModel.tmpObject2.d() instanceof SkyObject)
            outState.putInt("TmpObject2", ((SkyObject)viewModel.tmpObject2.d()).objectIndex + 100);
    }

    @Override
    public final Dialog e0(Bundle savedInstanceState) {
        dialogView = p().inflate(R.layout.dialog_angle_distance, null);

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

        // Preferences are loaded first because the theme context depends on
        // AppUtils.backgroundName.
        AppUtils.loadPreferences(Y());
        ContextThemeWrapper ctw = AppHelper.createDialogThemeContext(o(), AppUtils.backgroundName);
        AlertDialog dlg = new AlertDialog.Builder(ctw).create();
        dlg.setView(dialogView);
        dlg.setTitle(v(R.string.angular_distance));
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, v(android.R.string.ok), new DialogActionListener(0));
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, v(android.R.string.cancel), new DialogActionListener(0));

        // The view model is scoped to the activity under the default-key name, so other screens
        // using the default lookup share this instance.
        pl activity = X();
        lp1 store = activity.q();
        kp1 factory = activity.y();
        rr extras = AppUtils.defaultCreationExtras(activity);
        mj provider = new mj(store, factory, extras);
        xi modelClass = v21.a(SkyViewModel.class);
        String className = modelClass.b();
        if (className != null) {
            viewModel = (SkyViewModel) provider.k(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));

            viewModel.object1.e(this, new TextUpdater(this, 0));
            viewModel.object2.e(this, new TextUpdater(this, 1));
            // Temporary selections start as copies of the confirmed objects.
            viewModel.tmpObject1.h(viewModel.object1.d());
            viewModel.tmpObject2.h(viewModel.object2.d());

            viewModel.tmpObject1.e(this, new TextUpdater(this, 2));
            viewModel.tmpObject2.e(this, new TextUpdater(this, 3));

            // Restore reverses Q: -1 means the key is absent, values below 100 are integers, and
            // 100 or above is a SkyObject index offset by 100. Integer values must therefore stay
            // below 100 and never be -1.
            if(savedInstanceState != null){
                int tmpObject = savedInstanceState.getInt("TmpObject1", -1);
                if(tmpObject != -1) {
                    if (tmpObject < 100) {
                        viewModel.tmpObject1.h(tmpObject);
                    } else {
                        SkyObject obj = SkyObject.fromIndex(tmpObject - 100, DaffMoonApp.instance.getEventList());
                        viewModel.tmpObject1.h(obj);
                    }
                }
                tmpObject = savedInstanceState.getInt("TmpObject2", -1);
                if(tmpObject != -1) {
                    if (tmpObject < 100) {
                        viewModel.tmpObject2.h(tmpObject);
                    } else {
                        SkyObject obj = SkyObject.fromIndex(tmpObject - 100, DaffMoonApp.instance.getEventList());
                        viewModel.tmpObject2.h(obj);
                    }
                }
            }
            return dlg;
        }
        // With no class name the dialog cannot be created, so null is returned.
        ns.i("Local and anonymous classes can not be ViewModels");
        return null;
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if(id == R.id.etObj1 || id == R.id.ibObj1 || id == R.id.tvObj1Caption) {
            // Records which of the two objects (0 or 1) is being edited before the search dialog
            // opens.
            viewModel.editedObjectIndex = 0;
            SearchDialog.newInstance(true, false, false,false).h0(X().C(), "searchObjDialog");
        } else if(id == R.id.etObj2 || id == R.id.ibObj2 || id == R.id.tvObj2Caption) {
            viewModel.editedObjectIndex = 1;
            SearchDialog.newInstance(true, false, false,false).h0(X().C(), "searchObjDialog");
        }

    }
}
