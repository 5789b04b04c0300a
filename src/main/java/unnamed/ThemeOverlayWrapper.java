/*
 * Builds the Context that a Material view should inflate with. It reads materialThemeOverlay from
 * the view's attributes and default style. When that overlay is set and the context is not already
 * a ThemeContextWrapper for the same overlay, it wraps the context with that overlay. It then
 * applies any extra overlay attributes in order, and finally the view's own android:theme or app
 * theme on top. In every other case the original context is returned unchanged, and
 * wrapWithThemeOverlay is the case with no extra overlay attributes.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.R;

public abstract class ThemeOverlayWrapper {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] MATERIAL_THEME_OVERLAY_ATTRS = {com.google.android.material.R.attr.materialThemeOverlay};

    public static Context wrapWithThemeOverlays(int viewStyleAttr, int viewStyleRes, Context context, AttributeSet attributeSet, int[] overlayAttributes) {
        TypedArray overlayArray = context.obtainStyledAttributes(attributeSet, MATERIAL_THEME_OVERLAY_ATTRS, viewStyleAttr, viewStyleRes);
        int themeOverlayRes = overlayArray.getResourceId(0, 0);
        // The TypedArray is recycled before any return, because only the resource id is needed.
        overlayArray.recycle();
        // This check stops the same overlay being wrapped twice when the context already wraps it.
        // A wrapper holding a different overlay is wrapped again.
        boolean alreadyApplied = context instanceof ThemeContextWrapper && ((ThemeContextWrapper) context).themeResId == themeOverlayRes;
        if (themeOverlayRes != 0 && !alreadyApplied) {
            ThemeContextWrapper wrapper = new ThemeContextWrapper(context, themeOverlayRes);
            int length = overlayAttributes.length;
            int[] themeOverlays = new int[length];
            // For an empty attribute list, the styled-attribute lookup is skipped and
            // themeOverlays stays empty.
            if (overlayAttributes.length > 0) {
                TypedArray overlaysArray = context.obtainStyledAttributes(attributeSet, overlayAttributes, viewStyleAttr, viewStyleRes);
                for (int index = 0; index < overlayAttributes.length; index++) {
                    themeOverlays[index] = overlaysArray.getResourceId(index, 0);
                }
                overlaysArray.recycle();
            }
            for (int index = 0; index < length; index++) {
                int overlay = themeOverlays[index];
                // A zero id means the attribute is unset, so it is skipped. Styles are applied
                // with force set to true, so a later overlay overrides values from an earlier one.
                if (overlay != 0) {
                    wrapper.getTheme().applyStyle(overlay, true);
                }
            }
            // re-apply the view's own theme on top of the overlays
            TypedArray themeArray = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            int androidTheme = themeArray.getResourceId(0, 0);
            int appTheme = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            // android:theme takes precedence over the app theme attribute. For example, if
            // android:theme is 0 and the app theme is X, X is applied. If both are 0, no style is
            // applied.
            if (androidTheme == 0) {
                androidTheme = appTheme;
            }
            if (androidTheme != 0) {
                wrapper.getTheme().applyStyle(androidTheme, true);
            }
            return wrapper;
        }
        return context;
    }

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int viewStyleAttr, int viewStyleRes) {
        return ThemeOverlayWrapper.wrapWithThemeOverlays(viewStyleAttr, viewStyleRes, context, attributeSet, new int[0]);
    }
}
