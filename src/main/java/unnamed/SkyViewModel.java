package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the sky screen: the two objects of the angular-distance measure (as
 * picked, and as edited in the dialog before OK), whether the angle-distance panel is shown, and
 * which of the two slots the object search fills.
 */
public class SkyViewModel extends ViewModel {
    public final MutableLiveData<Object> firstObject = new MutableLiveData<>();
    public final MutableLiveData<Object> secondObject = new MutableLiveData<>();
    public final MutableLiveData<Object> tmpObject1 = new MutableLiveData<>();
    public final MutableLiveData<Object> tmpObject2 = new MutableLiveData<>();
    public final MutableLiveData<Boolean> visible = new MutableLiveData<>(Boolean.FALSE);
    /** Slot (0 or 1) the object search writes its pick to. */
    public int target;
}
