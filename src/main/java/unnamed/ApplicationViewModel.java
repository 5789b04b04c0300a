/*
 * Abstract view model whose constructor only throws on a null application.
 */
package unnamed;

import android.app.Application;

public abstract class ApplicationViewModel extends ViewModelBase {
    public ApplicationViewModel(Application application) {
        application.getClass();
    }
}
