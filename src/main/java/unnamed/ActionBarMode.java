/*
 * Declares what a contextual action-bar mode must support: a title and subtitle set by text or
 * resource id, a custom view, its menu and menu inflater, invalidation and finishing.
 */
package unnamed;

import android.view.View;

public abstract class ActionBarMode {
    /**
     * Plain fields that no abstract method here reads or writes; subclasses decide how they relate
     * to isTitleOptional.
     */
    public boolean titleOptional;
    public Object tag;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract ModeMenu getMenu();

    public abstract ModeMenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int resId);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setTitle(int i);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setTitleOptionalHint(boolean titleOptional);

}
