/*
 * A static facade that sends view bound and transition-visibility calls to an implementation
 * chosen once by API level.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewUtils2 {

    static {
        // API level 29 and above get ViewUtilsApi29; lower levels use ViewUtilsImpl.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewUtilsApi29();
        } else {
            impl = new ViewUtilsImpl();
        }
        translationAlpha = new ViewProperty(Float.class, "translationAlpha", 6);
        new ViewProperty(Rect.class, "clipBounds", 7);
    }

    public static void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(v, left, top, right, bottom);
    }

    public static void setTransitionVisibility(View view, int transitionVisibility) {
        impl.setTransitionVisibility(view, transitionVisibility);
    }

    /**
     * impl is public and not final, so each call uses whatever instance is assigned at that
     * moment.
     */
    public static ViewUtilsImpl impl;
    public static final ViewProperty translationAlpha;
}
