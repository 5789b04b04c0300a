/*
 * A Drawable base that keeps optional sun, full-moon and planet bitmaps and, when drawn, sizes its
 * layout around a measured angle label before painting an optional background and the moon. Each
 * setXVisible call toggles a loaded flag: turning a body on decodes its resource through
 * loadBitmap, which shrinks it with scaleBitmap and stores it in the field picked by a mode
 * number, and turning it off recycles the bitmap. draw measures angleText, derives contentBounds
 * from the drawable bounds, the text size, padding and the layout flags, then hands iconBounds and
 * style to DateUtils.drawMoon. The bounds fields are public and hold the results of the last draw.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;

public abstract class MoonDrawable extends Drawable {
    /**
     * Text that draw measures to size every margin; it starts as a fixed three-digit degree string
     * set in the constructor.
     */
    public String angleText;
    public final Context context;
    public final Paint drawPaint;
    public Bitmap fullMoonBitmap;
    /**
     * Each loaded flag records whether its setter last turned that body on; after turning off, the
     * bitmap field beside it still refers to the recycled bitmap.
     */
    public boolean fullMoonLoaded;
    public boolean jupiterLoaded;
    public Bitmap jupiterBitmap;
    public boolean marsLoaded;
    public Bitmap marsBitmap;
    public boolean mercuryLoaded;
    public Bitmap mercuryBitmap;
    public boolean neptuneLoaded;
    public Bitmap neptuneBitmap;
    public boolean plutoLoaded;
    public Bitmap plutoBitmap;
    public boolean saturnLoaded;
    public Bitmap saturnBitmap;
    public Bitmap sunBitmap;
    public boolean sunLoaded;
    public boolean uranusLoaded;
    public Bitmap uranusBitmap;
    public Bitmap venusBitmap;
    public boolean venusLoaded;
    public final boolean showBackground;
    /**
     * 5 dp in pixels when showBackground is set, otherwise 0; it is added to each margin draw
     * computes and passed to computeIconBounds.
     */
    public final float padding;
    public final boolean compact;
    public final boolean wideLayout;
    public final int spacing;
    public final boolean extraLeft;
    public final boolean extraBottom;
    /**
     * Passed unchanged to DateUtils.drawMoon on each draw.
     */
    public final int style;
    public final Paint textPaint;
    public final Paint strokePaint;
    /**
     * These three rectangles stay null until the first draw and are replaced on every later draw.
     */
    public Rect textBounds;
    public Rect iconBounds;
    public Rect contentBounds;

    public MoonDrawable(
        Context context,
        boolean showBackground,
        int style,
        boolean compact,
        boolean wideLayout,
        boolean extraLeft,
        boolean extraBottom,
        int spacing
    ) {
        this.angleText = "000°"; // NOI18N
        // drawPaint is a plain Paint that draw passes alongside textPaint both when measuring the
        // label and when drawing the moon.
        this.textPaint = DateUtils.createPaint(-1);
        this.strokePaint = DateUtils.createStrokePaint();
        this.drawPaint = new Paint();
        this.context = context;
        this.sunLoaded = false;
        this.fullMoonLoaded = false;
        this.mercuryLoaded = false;
        this.venusLoaded = false;
        this.marsLoaded = false;
        this.jupiterLoaded = false;
        this.saturnLoaded = false;
        this.uranusLoaded = false;
        this.neptuneLoaded = false;
        this.plutoLoaded = false;
        this.showBackground = showBackground;
        if (showBackground) {
            this.padding = BitmapUtils.dpToPx(5.0f, context);
        } else {
            this.padding = 0.0f;
        }

        this.compact = compact;
        this.wideLayout = wideLayout;
        this.spacing = spacing;
        this.extraLeft = extraLeft;
        this.extraBottom = extraBottom;
        this.style = style;
    }

    /**
     * Scales a bitmap down to the given width, or makes a mutable copy of it;
     * the initial bitmap is recycled when a new one is returned
     * @param size Maximum width in pixels
     * @param b Initial bitmap
     * @return Scaled bitmap
     */

    public static Bitmap scaleBitmap(int size, Bitmap b) {
        if (b == null) {
            return null;
        } else {
            Bitmap scaledBitmap;
            // A bitmap at or under the width limit becomes a mutable ARGB_8888 copy; only wider
            // ones go to AngleUtils.resize.
            if (b.getWidth() > size) {
                scaledBitmap = AngleUtils.resize(size, b);
            } else {
                scaledBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
            }

            // The input is recycled only when a different object came back, so callers must not
            // reuse b after this call in that case.
            if (b != scaledBitmap) {
                b.recycle();
            }

            return scaledBitmap;
        }
    }

    public final void loadBitmap(Context context, int mode, int id) {
        DisplayMetrics metrics;
        float dp;
        Resources res;
        int sizeSmall;
        int sizeLarge;
        Bitmap b;

        // Both limits are 2 mm converted with the screen's DisplayMetrics and truncated, so large
        // and small bodies get the same maximum width; at an xdpi of 254, 2 mm gives 2 × 254 /
        // 25.4 = 20 px.
        res = context.getResources();
        metrics = res.getDisplayMetrics();
        dp = 2.0f;
        sizeSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, dp, metrics);

        res = context.getResources();
        metrics = res.getDisplayMetrics();
        dp = 2.0f;
        sizeLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, dp, metrics);

        // The decoded bitmap goes to scaleBitmap, which may recycle it, and a null decode leaves a
        // null field; modes 0 and 1 use the large limit, 2, 3 and 5 to 10 the small one, and any
        // other mode, 4 included, changes no field.
        b = BitmapFactory.decodeResource(context.getResources(), id);
        switch (mode) {
            case 0:
                fullMoonBitmap = scaleBitmap(sizeLarge, b);
                break;
            case 1:
                sunBitmap = scaleBitmap(sizeLarge, b);
                break;
            case 2:
                mercuryBitmap = scaleBitmap(sizeSmall, b);
                break;
            case 3:
                venusBitmap = scaleBitmap(sizeSmall, b);
                break;
            default:
                break;
            case 5:
                marsBitmap = scaleBitmap(sizeSmall, b);
                break;
            case 6:
                jupiterBitmap = scaleBitmap(sizeSmall, b);
                break;
            case 7:
                saturnBitmap = scaleBitmap(sizeSmall, b);
                break;
            case 8:
                uranusBitmap = scaleBitmap(sizeSmall, b);
                break;
            case 9:
                neptuneBitmap = scaleBitmap(sizeSmall, b);
                break;
            case 10:
                plutoBitmap = scaleBitmap(sizeSmall, b);
                break;
        }

    }

    /**
     * Acts only on a change of state: showing an unloaded body sets the flag and loads it with
     * mode 0, hiding a loaded one clears the flag and recycles its bitmap, and repeating the
     * current value does nothing. The other setters follow the same pattern with their own mode
     * and drawable.
     */
    public final void setFullMoonVisible(boolean visible) {
        if (fullMoonLoaded) {
            if (!visible) {
                fullMoonLoaded = false;
                if (fullMoonBitmap != null) {
                    fullMoonBitmap.recycle();
                }
            }

        } else if (visible) {
            // The flag is set before loading, so if loadBitmap throws the body stays marked as
            // loaded.
            fullMoonLoaded = true;
            loadBitmap(context, 0, R.drawable.full_moon_trans1);
        }
    }

    /**
     * Jupiter loads with mode 6 and the small width limit.
     */
    public final void setJupiterVisible(boolean visible) {
        if (jupiterLoaded) {
            if (!visible) {
                jupiterLoaded = false;
                if (jupiterBitmap != null) {
                    jupiterBitmap.recycle();
                }
            }

        } else if (visible) {
            jupiterLoaded = true;
            loadBitmap(context, 6, R.drawable.jupiter);
        }
    }

    /**
     * Mars loads with mode 5 and the small width limit.
     */
    public final void setMarsVisible(boolean visible) {
        if (marsLoaded) {
            if (!visible) {
                marsLoaded = false;
                if (marsBitmap != null) {
                    marsBitmap.recycle();
                }
            }

        } else if (visible) {
            marsLoaded = true;
            loadBitmap(context, 5, R.drawable.mars);
        }

    }

    /**
     * Mercury loads with mode 2 and the small width limit.
     */
    public final void setMercuryVisible(boolean visible) {
        if (mercuryLoaded) {
            if (!visible) {
                mercuryLoaded = false;
                if (mercuryBitmap != null) {
                    mercuryBitmap.recycle();
                }
            }

        } else if (visible) {
            mercuryLoaded = true;
            loadBitmap(context, 2, R.drawable.mercury);
        }
    }

    /**
     * Neptune loads with mode 9 and the small width limit.
     */
    public final void setNeptuneVisible(boolean visible) {
        if (neptuneLoaded) {
            if (!visible) {
                neptuneLoaded = false;
                if (neptuneBitmap != null) {
                    neptuneBitmap.recycle();
                }
            }
        } else if (visible) {
            neptuneLoaded = true;
            loadBitmap(context, 9, R.drawable.neptune);
        }
    }

    /**
     * Pluto loads with mode 10 and the small width limit.
     */
    public final void setPlutoVisible(boolean visible) {
        if (plutoLoaded) {
            if (!visible) {
                plutoLoaded = false;
                if (plutoBitmap != null) {
                    plutoBitmap.recycle();
                }
            }
        } else if (visible) {
            plutoLoaded = true;
            loadBitmap(context, 10, R.drawable.pluto);
        }
    }

    /**
     * Saturn loads with mode 7 and the small width limit.
     */
    public final void setSaturnVisible(boolean visible) {
        if (saturnLoaded) {
            if (!visible) {
                saturnLoaded = false;
                if (saturnBitmap != null) {
                    saturnBitmap.recycle();
                }
            }

        } else if (visible) {
            saturnLoaded = true;
            loadBitmap(context, 7, R.drawable.saturn);
        }
    }

    /**
     * The sun loads with mode 1 and the large width limit.
     */
    public final void setSunVisible(boolean visible) {
        if (sunLoaded) {
            if (!visible) {
                sunLoaded = false;
                if (sunBitmap != null) {
                    sunBitmap.recycle();
                }
            }

        } else if (visible) {
            sunLoaded = true;
            loadBitmap(context, 1, R.drawable.sun_real);
        }
    }

    /**
     * Uranus loads with mode 8 and the small width limit.
     */
    public final void setUranusVisible(boolean visible) {
        if (uranusLoaded) {
            if (!visible) {
                uranusLoaded = false;
                if (uranusBitmap != null) {
                    uranusBitmap.recycle();
                }
            }
        } else if (visible) {
            uranusLoaded = true;
            loadBitmap(context, 8, R.drawable.uranus);
        }
    }

    /**
     * Venus loads with mode 3 and the small width limit.
     */
    public final void setVenusVisible(boolean visible) {
        if (venusLoaded) {
            if (!visible) {
                venusLoaded = false;
                if (venusBitmap != null) {
                    venusBitmap.recycle();
                }
            }

        } else if (visible) {
            venusLoaded = true;
            loadBitmap(context, 3, R.drawable.venus);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Context context;
        Paint textPaint;
        Paint drawPaint;
        Rect bounds;
        Rect contentBounds;
        Rect iconBounds;
        String angleText;
        Rect textBounds;

        bounds = getBounds();

        angleText = this.angleText;
        context = this.context;
        textPaint = this.textPaint;
        drawPaint = this.drawPaint;
        // The label is measured again on every draw, so a new angleText takes effect at the next
        // draw.
        this.textBounds = DateUtils.measureText(context, angleText, textPaint, drawPaint);
        // contentBounds starts as a copy of the drawable bounds and is then shrunk on each side,
        // leaving getBounds() itself unchanged.
        this.contentBounds = new Rect(bounds);
        contentBounds = this.contentBounds;
        int top = contentBounds.top;

        textBounds = this.textBounds;
        float padding = this.padding;
        // Top margin is the text height plus padding, and compact adds a second text height;
        // height 10 with padding 5 gives 15, or 25 when compact.
        if (!compact) {
            contentBounds.top = (int) (top + textBounds.height() + padding);
        } else {
            contentBounds.top = (int) (top + textBounds.height() + padding + textBounds.height());
        }

        contentBounds = this.contentBounds;
        float left = contentBounds.left;
        textBounds = this.textBounds;
        padding = this.padding;
        // Left margin is half the height, padding, the text width and half the height, plus one
        // height with extraLeft, plus a final half height, with heights halved in integer
        // arithmetic; text 40 × 11 and padding 0 give 5 + 40 + 5 + 5 = 55, or 66 with extraLeft.
        left += textBounds.height() / 2 + padding + this.textBounds.width() + textBounds.height() / 2;
        int extraLeft = this.extraLeft ? textBounds.height() : 0;
        contentBounds.left = (int) (left + extraLeft + textBounds.height() / 2);
        // Right margin is half the text width plus padding; wideLayout adds height × spacing / 2,
        // so height 10 and spacing 3 add 15.
        if (wideLayout) {
            contentBounds = this.contentBounds;
            contentBounds.right = (int) (contentBounds.right - (textBounds.width() / 2 + padding + textBounds.height() * spacing / 2));
        } else {
            contentBounds = this.contentBounds;
            contentBounds.right = (int) (contentBounds.right - (textBounds.width() / 2 + padding));
        }

        contentBounds = this.contentBounds;
        // left is reused as the bottom margin: half height, padding, a full height and half height
        // again, with extraBottom adding one and a half heights; height 10 and padding 0 give 20,
        // or 35 with extraBottom.
        left = this.textBounds.height() / 2 + padding + this.textBounds.height() + this.textBounds.height() / 2;
        extraLeft = this.extraBottom ? this.textBounds.height() + this.textBounds.height() / 2 : 0;
        contentBounds.bottom = (int) (contentBounds.bottom - (left + extraLeft));

        // iconBounds comes from the full bounds and padding, not from contentBounds; draw never
        // reads contentBounds again after computing it.
        iconBounds = DateUtils.computeIconBounds(bounds, padding);
        this.iconBounds = iconBounds;

        // The background fill changes textPaint's style and color between the DateUtils save and
        // restore calls, and drawMoon below reuses that same paint.
        if (showBackground) {
            DateUtils.saveState(this.textPaint, this.drawPaint);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(2013265919);
            canvas.drawRect(bounds, this.textPaint);
            DateUtils.restoreState(this.textPaint, this.drawPaint);
        }

        iconBounds = this.iconBounds;
        textPaint = this.textPaint;
        drawPaint = this.drawPaint;
        int style = this.style;
        DateUtils.drawMoon(canvas, iconBounds, textPaint, drawPaint, style);
    }
}
