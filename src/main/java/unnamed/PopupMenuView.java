/*
 * Builds and shows a themed popup menu of text rows, and separately offers appcompat-style tint
 * and rating-drawable helpers. With the Context constructor, the popup window wraps an inflated
 * layout whose inner LinearLayout receives rows from addItem and lines from addSeparator.
 * showCentered or showPopup then measures that layout and places the window at absolute
 * coordinates near an anchor view. getTintList instead matches a drawable id against fixed checks
 * and the int-array tables filled by the no-argument constructor. The static helpers build layered
 * star drawables and tint filters without touching instance state.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;

import com.selverel.android.moon_phase.R;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Each constructor fills the six fields with a different kind of object (views, providers, or
 * drawable id tables). Each method casts them to what one constructor stored, so a method only
 * works on an instance built by its matching constructor. addItem, addSeparator and the show
 * methods need the Context constructor, getTintList needs the no-argument one. (The provider and
 * Set constructors and get are library code, in PopupMenuViewLibrary.)
 */
public final class PopupMenuView {
    /**
     * Set only by the no-argument constructor: drawable ids that getTintList tints with the
     * theme's colorControlNormal list. The Context constructor leaves it null.
     */
    public Object colorStates;
    /**
     * The Context passed in, or with the no-argument constructor the checkable-button ids that
     * getTintList maps to abc_tint_btn_checkable.
     */
    public Object context;
    /**
     * LayoutInflater from the context's layout_inflater service, used by addItem; with the
     * no-argument constructor, an int array of drawable ids.
     */
    public final Object inflater;
    /**
     * The llLayout LinearLayout inside popupLayout that collects rows and separators in call
     * order, or the ids that getTintList maps to abc_tint_default.
     */
    public final Object itemContainer;
    /**
     * Inflated popup_view root that becomes the window's content view. showCentered expects its
     * first child to be a ScrollView holding a LinearLayout.
     */
    public final Object popupLayout;
    /**
     * PopupWindow shown by the show methods, or an int array of drawable ids with the no-argument
     * constructor.
     */
    public final Object popupWindow;

    /**
     * Linear scan. An empty array gives false and a null one throws NullPointerException, so
     * getTintList needs the no-argument constructor's arrays.
     */
    public static boolean contains(int[] values, int target) {
        for (int value : values) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList takes the first state set that matches, so the catch-all empty state set
     * must stay last. Pressed and focused both show the control highlight composited over
     * baseColor, and disabled uses the theme's disabled button color.
     */
    public static ColorStateList createButtonTint(Context context, int baseColor) {
        int highlightColor = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlHighlight);
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[0]}, new int[]{ThemeUtils.getDisabledThemeAttrColor(context, androidx.appcompat.R.attr.colorButtonNormal), ColorUtils.compositeColors(highlightColor, baseColor), ColorUtils.compositeColors(highlightColor, baseColor), baseColor});
    }

    /**
     * Builds the three layers a rating bar draws: a full star as background, a half star as
     * secondaryProgress, and a horizontally repeating full star as progress, each sized to the
     * sizeResId dimension in pixels.
     */
    public static LayerDrawable createRatingDrawable(ResourceManagerInternal loader, Context context, int sizeResId) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(sizeResId);
        Drawable starDrawable = loader.getDrawable(context, androidx.appcompat.R.drawable.abc_star_black_48dp);
        Drawable halfStarDrawable = loader.getDrawable(context, androidx.appcompat.R.drawable.abc_star_half_black_48dp);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable tiledDrawable;
        // A bitmap drawable already at the target size is reused as the background layer, and its
        // bitmap is shared with the tiled layer. Otherwise the star is drawn once into a new
        // size-by-size ARGB_8888 bitmap that both layers share.
        if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable) starDrawable;
            tiledDrawable = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            Bitmap starBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(starBitmap);
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(starBitmap);
            tiledDrawable = new BitmapDrawable(starBitmap);
        }
        // Only X repeats, so a progress layer wider than one star shows a row of stars at the
        // star's own height.
        tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable halfDrawable;
        // The half star gets the same reuse-or-rasterize treatment but needs no tiled copy.
        if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            halfDrawable = (BitmapDrawable) halfStarDrawable;
        } else {
            Bitmap halfBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(halfBitmap);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(canvas);
            halfDrawable = new BitmapDrawable(halfBitmap);
        }
        // Layer order matches the ids set below; a progress bar finds its layers by these ids.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, halfDrawable, tiledDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * mutate() keeps the color filter from reaching other drawables that share this one's constant
     * state. A null mode falls back to PorterDuff.Mode.SRC_IN.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode tintMode) {
        if (tintMode == null) {
            tintMode = PorterDuff.Mode.SRC_IN;
        }
        drawable.mutate().setColorFilter(ResourceManagerInternal.getPorterDuffColorFilter(color, tintMode));
    }

    /**
     * Adds a full-width, 2-pixel-tall bar below whatever rows were added so far. Its color changes
     * only when the background name is winter.
     */
    public void addSeparator() {
        View linearLayout = new LinearLayout((Context) this.context);
        int color = -11184811;
        if (AppUtils.backgroundName.equals("winter")) {
            color = -9666132;
        }
        linearLayout.setBackgroundColor(color);
        ((LinearLayout) this.itemContainer).addView(linearLayout, new ViewGroup.LayoutParams(-1, 2));
    }

    /**
     * Appends one row to itemContainer and returns its title TextView. An item with children
     * inflates a row with an expand icon and recursively appends every child right after it, so
     * the container ends up as a flat, depth-first list. Both kinds of row get an
     * ItemClickListener built from this view, 1 and the item, and the item keeps its row in
     * item.view.
     */
    public TextView addItem(PlanetSelectorItem item, boolean smallText) {
        TextView textView;
        if (!item.children.isEmpty()) {
            LinearLayout itemLayout;
            LinearLayout container = (LinearLayout) this.itemContainer;
            LayoutInflater layoutInflater = (LayoutInflater) this.inflater;
            // smallText picks the _small_marg layout variant for this row and is passed on
            // unchanged to every child.
            if (smallText) {
                itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.popup_item_small_marg_with_sub, null);
            } else {
                itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.popup_item_with_sub, null);
            }
            container.addView(itemLayout);
            textView = (TextView) itemLayout.findViewById(R.id.tv_popup_item);
            ImageView imageView = (ImageView) itemLayout.findViewById(R.id.ivExpand);
            item.view = itemLayout;
            item.expandIcon = imageView;
            imageView.setImageResource(R.drawable.ic_baseline_expand_more_24);
            // The tag mirrors the icon's resource id, so the current icon can be read back from
            // the view.
            item.expandIcon.setTag(Integer.valueOf(R.drawable.ic_baseline_expand_more_24));
            // hidden only hides this row. Children are still added, and each stays visible unless
            // its own hidden flag is set.
            if (item.hidden) {
                itemLayout.setVisibility(View.GONE);
            }
            ArrayList children = item.children;
            int size = children.size();
            // Each child goes into the same itemContainer, not inside itemLayout, and the
            // recursion depth follows the nesting of children.
            for (int index = 0; index < size; index++) {
                Object child = children.get(index);
                addItem((PlanetSelectorItem) child, smallText);
            }
            itemLayout.setOnClickListener(new ItemClickListener(this, 1, item));
        } else {
            if (smallText) {
                textView = (TextView) ((LayoutInflater) this.inflater).inflate(R.layout.popup_item_small_marg, null);
            } else {
                textView = (TextView) ((LayoutInflater) this.inflater).inflate(R.layout.popup_item, null);
            }
            ((LinearLayout) this.itemContainer).addView(textView);
            item.view = textView;
            if (item.hidden) {
                textView.setVisibility(View.GONE);
            }
            textView.setOnClickListener(new ItemClickListener(this, 1, item));
        }
        textView.setText(item.title);
        textView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        return textView;
    }

    /**
     * Maps an appcompat drawable id to its tint list. It tries direct comparisons, then the
     * colorStates, itemContainer and context tables, in a fixed order. The first match wins, and
     * an unmatched id gives null.
     */
    public ColorStateList getTintList(Context context, int resId) {
        if (resId == androidx.appcompat.R.drawable.abc_edit_text_material) {
            return AppCompatResources.getColorStateList(context, androidx.appcompat.R.color.abc_tint_edittext);
        }
        if (resId == androidx.appcompat.R.drawable.abc_switch_track_mtrl_alpha) {
            return AppCompatResources.getColorStateList(context, androidx.appcompat.R.color.abc_tint_switch_track);
        }
        if (resId == androidx.appcompat.R.drawable.abc_switch_thumb_material) {
            // Three parallel arrays: disabled first, checked second and the catch-all empty state
            // last, because the first matching state set wins.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeUtils.getThemeAttrColorStateList(context, androidx.appcompat.R.attr.colorSwitchThumbNormal);
            // Without a stateful theme list, the disabled color is derived from
            // colorSwitchThumbNormal. Otherwise it comes from that list's disabled entry, and the
            // default color comes from the list's default.
            if (thumbColors == null || !thumbColors.isStateful()) {
                states[0] = new int[]{-android.R.attr.state_enabled};
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, androidx.appcompat.R.attr.colorSwitchThumbNormal);
                states[1] = new int[]{android.R.attr.state_checked};
                colors[1] = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlActivated);
                states[2] = new int[0];
                colors[2] = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = new int[]{-android.R.attr.state_enabled};
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = new int[]{android.R.attr.state_checked};
                colors[1] = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlActivated);
                states[2] = new int[0];
                colors[2] = thumbColors.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        }
        if (resId == androidx.appcompat.R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorButtonNormal));
        }
        if (resId == androidx.appcompat.R.drawable.abc_btn_borderless_material) {
            return createButtonTint(context, 0);
        }
        if (resId == androidx.appcompat.R.drawable.abc_btn_colored_material) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorAccent));
        }
        if (resId == androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha || resId == androidx.appcompat.R.drawable.abc_spinner_textfield_background_material) {
            return AppCompatResources.getColorStateList(context, androidx.appcompat.R.color.abc_tint_spinner);
        }
        if (contains((int[]) this.colorStates, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, androidx.appcompat.R.attr.colorControlNormal);
        }
        if (contains((int[]) this.itemContainer, resId)) {
            return AppCompatResources.getColorStateList(context, androidx.appcompat.R.color.abc_tint_default);
        }
        if (contains((int[]) this.context, resId)) {
            return AppCompatResources.getColorStateList(context, androidx.appcompat.R.color.abc_tint_btn_checkable);
        }
        // The seek bar thumb is checked only after the three tables, so an id listed in a table
        // would get that table's list instead.
        if (resId == androidx.appcompat.R.drawable.abc_seekbar_thumb_material) {
            return AppCompatResources.getColorStateList(context, androidx.appcompat.R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Shows the popup centered horizontally on the anchor, using screen coordinates with gravity 0
     * so that x and y are absolute.
     */
    public void showCentered(View anchorView, boolean above) {
        LinearLayout pupupLayout = (LinearLayout) this.popupLayout;
        PopupWindow popupWindow = (PopupWindow) this.popupWindow;
        // -2 is WRAP_CONTENT, so the window takes the measured size of its content.
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setContentView(pupupLayout);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        pupupLayout.measure(-2, -2);
        // Example: an anchor at x 100 that is 80 wide, with a popup 60 wide, gives 100 + 40 - 30 =
        // 110.
        int x = location[0] + (anchorView.getWidth() / 2) - (pupupLayout.getMeasuredWidth() / 2);
        // Above, the popup's bottom edge meets the anchor's top. Below, its top starts at the
        // anchor's vertical middle, not at its bottom edge.
        int measuredHeight = location[1] - pupupLayout.getMeasuredHeight();
        if (!above) {
            measuredHeight = location[1] + (anchorView.getMeasuredHeight() / 2);
        }
        popupWindow.showAtLocation(anchorView, 0, x, measuredHeight);
        ((LinearLayout) ((ScrollView) pupupLayout.getChildAt(0)).getChildAt(0)).getChildCount();
    }

    /**
     * Places the popup's left edge at the anchor's x. fromTouch reads the anchor position relative
     * to its window instead of the screen. The window is still placed with gravity 0, and the
     * below-side check still uses BitmapUtils.getScreenHeight.
     */
    public void showPopup(View anchorView, boolean above, boolean fromTouch) {
        LinearLayout pupupLayout = (LinearLayout) this.popupLayout;
        PopupWindow popupWindow = (PopupWindow) this.popupWindow;
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setContentView(pupupLayout);
        int[] location = new int[2];
        if (fromTouch) {
            anchorView.getLocationInWindow(location);
        } else {
            anchorView.getLocationOnScreen(location);
        }
        pupupLayout.measure(-2, -2);
        int x = location[0];
        int screenHeight = BitmapUtils.getScreenHeight((Context) this.context);
        int height;
        // Flip to the other side of the anchor when the popup would not fit
        if (above) {
            height = location[1] - pupupLayout.getMeasuredHeight();
            // Above: the popup flips below unless its proposed top is below the top of the screen.
            // Example: anchor y 100 with a popup 200 tall gives top 100 - 200 = -100, so it shows
            // at 100 plus the anchor height.
            if (height <= 0) {
                height = location[1] + anchorView.getMeasuredHeight();
            }
        } else {
            // Below: with anchor y 1500 and height 100, a popup 400 tall and a screen 1920 high,
            // 1600 + 400 = 2000 is at least 1920, so the top moves to 1500 - 400 = 1100.
            height = location[1] + anchorView.getMeasuredHeight();
            if (pupupLayout.getMeasuredHeight() + height >= screenHeight) {
                height = location[1] - pupupLayout.getMeasuredHeight();
            }
        }
        popupWindow.showAtLocation(anchorView, 0, x, height);
    }

    /**
     * Creates a focusable, touchable PopupWindow, inflates popup_view into popupLayout and finds
     * llLayout as the item container. It then picks the layout background from the app's
     * background name. The window itself gets a ColorDrawable of 0, so only the layout's own
     * background resource shows.
     */
    public PopupMenuView(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        ((PopupWindow) this.popupWindow).setFocusable(true);
        ((PopupWindow) this.popupWindow).setTouchable(true);
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.popupLayout = (LinearLayout) ((LayoutInflater) this.inflater).inflate(R.layout.popup_view, null);
        this.itemContainer = (LinearLayout) ((View) this.popupLayout).findViewById(R.id.llLayout);
        // Background names map to an index first, then the index maps to a drawable. An unknown
        // name gives -1, which no case matches, so backgroundRes keeps its
        // shape_button_gradient_stars default.
        int themeIndex = 0;
        String background = AppUtils.backgroundName;
        switch (background) {
            case "transparent1":
                break;
            case "transparent2":
                themeIndex = 1;
                break;
            case "transparent3":
                themeIndex = 2;
                break;
            case "transparent4":
                themeIndex = 3;
                break;
            case "transparent5":
                themeIndex = 4;
                break;
            case "evening":
                themeIndex = 5;
                break;
            case "winter":
                themeIndex = 6;
                break;
            case "stars":
                themeIndex = 7;
                break;
            case "3d_moon":
                themeIndex = 8;
                break;
            case "small_moon":
                themeIndex = 9;
                break;
            default:
                themeIndex = -1;
                break;
        }
        int backgroundRes = R.drawable.shape_button_gradient_stars;
        // transparent1 to transparent5 share the galaxy popup shape. evening, stars and 3d_moon
        // use the stars gradient, the same as an unknown name.
        switch (themeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                backgroundRes = R.drawable.shape_button_popup_galaxy;
                break;
            case 5:
                backgroundRes = R.drawable.shape_button_gradient_stars;
                break;
            case 6:
                backgroundRes = R.drawable.shape_button_gradient_winter;
                break;
            case 7:
            case 8:
                backgroundRes = R.drawable.shape_button_gradient_stars;
                break;
            case 9:
                backgroundRes = R.drawable.shape_blue_sq_tab_header;
                break;
        }
        ((View) this.popupLayout).setBackgroundResource(backgroundRes);
        ((PopupWindow) this.popupWindow).setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Fills all six fields with appcompat drawable id tables. getTintList reads colorStates,
     * itemContainer and context, mapping them to colorControlNormal, abc_tint_default and
     * abc_tint_btn_checkable.
     */
    public PopupMenuView() {
        this.popupWindow = new int[]{androidx.appcompat.R.drawable.abc_textfield_search_default_mtrl_alpha, androidx.appcompat.R.drawable.abc_textfield_default_mtrl_alpha, androidx.appcompat.R.drawable.abc_ab_share_pack_mtrl_alpha};
        this.colorStates = new int[]{androidx.appcompat.R.drawable.abc_ic_commit_search_api_mtrl_alpha, androidx.appcompat.R.drawable.abc_seekbar_tick_mark_material, androidx.appcompat.R.drawable.abc_ic_menu_share_mtrl_alpha, androidx.appcompat.R.drawable.abc_ic_menu_copy_mtrl_am_alpha, androidx.appcompat.R.drawable.abc_ic_menu_cut_mtrl_alpha, androidx.appcompat.R.drawable.abc_ic_menu_selectall_mtrl_alpha, androidx.appcompat.R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        this.popupLayout = new int[]{androidx.appcompat.R.drawable.abc_textfield_activated_mtrl_alpha, androidx.appcompat.R.drawable.abc_textfield_search_activated_mtrl_alpha, androidx.appcompat.R.drawable.abc_cab_background_top_mtrl_alpha, androidx.appcompat.R.drawable.abc_text_cursor_material, androidx.appcompat.R.drawable.abc_text_select_handle_left_mtrl, androidx.appcompat.R.drawable.abc_text_select_handle_middle_mtrl, androidx.appcompat.R.drawable.abc_text_select_handle_right_mtrl};
        this.inflater = new int[]{androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult, androidx.appcompat.R.drawable.abc_cab_background_internal_bg, androidx.appcompat.R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        this.itemContainer = new int[]{androidx.appcompat.R.drawable.abc_tab_indicator_material, androidx.appcompat.R.drawable.abc_textfield_search_material};
        this.context = new int[]{androidx.appcompat.R.drawable.abc_btn_check_material, androidx.appcompat.R.drawable.abc_btn_radio_material, androidx.appcompat.R.drawable.abc_btn_check_material_anim, androidx.appcompat.R.drawable.abc_btn_radio_material_anim};
    }
}
