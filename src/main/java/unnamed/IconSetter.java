/*
 * Holds a MaterialButton and a Drawable so that setting the icon can be handed off as a Runnable
 * and done later, when run is called.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class IconSetter implements Runnable {
	public final int kind;
	public final MaterialButton btn;
	public final Drawable icon;

	public IconSetter(final MaterialButton btn, final Drawable icon, final int kind) {
		this.kind = kind;
		this.btn = btn;
		this.icon = icon;
	}

	@Override
	public final void run() {
		// every kind sets the icon the same way
		btn.setIcon(icon);
	}
}
