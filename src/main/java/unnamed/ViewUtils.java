/*
 * Groups static helpers for a planet and moon display. They convert between two planet numberings
 * and map them to drawables, names and notification icons, draw chart parts on a Canvas, read
 * little-endian integers, load an OpenGL texture from assets, and forward to lifecycle saved-state
 * and coroutine APIs. The chart methods share a two-Paint convention: copyPaintTo saves six fields
 * of the caller's paint into a store paint, the method then changes and uses the paint, and
 * copyPaintFrom puts those fields back, so the two calls must come in that order on the same pair.
 * drawMonthTicks ties most of the drawing helpers together, and postUpdate hands work to the main
 * thread for a subclass instance.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.work.impl.WorkDatabasePathHelper;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.internal.Symbol;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class ViewUtils {
    public static boolean dirty;
    public static int count;

    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");
    public static final Symbol COMPLETING_ALREADY = new Symbol("COMPLETING_ALREADY");
    public static final Symbol COMPLETING_WAITING_CHILDREN = new Symbol("COMPLETING_WAITING_CHILDREN");
    public static final Symbol COMPLETING_RETRY = new Symbol("COMPLETING_RETRY");
    public static final Symbol TOO_LATE_TO_CANCEL = new Symbol("TOO_LATE_TO_CANCEL");
    public static final Symbol SEALED = new Symbol("SEALED");
    /**
     * These three keys are SavedStateHandleSupport's own keys under other names, so CreationExtras
     * filled under them are what createSavedStateHandle below reads.
     */
    public static final CreationExtras.Key<SavedStateRegistryOwner> REGISTRY_OWNER_KEY = SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY;
    public static final CreationExtras.Key<ViewModelStoreOwner> STORE_OWNER_KEY = SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY;
    public static final CreationExtras.Key<Bundle> INDEXED_FACTORY = SavedStateHandleSupport.DEFAULT_ARGS_KEY;
    public static final Object LOCK = new Object();

    public abstract void onTypefaceChanged(Typeface typeface);

    public abstract void onIndexChanged(int index);

    /**
     * A Handler on the main looper is built on each call, so this can be called from any thread.
     * The ActivityUpdateRunnable gets index, 6 and this object, and it runs later on the main
     * thread, never before this method returns.
     */
    public void postUpdate(int index) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActivityUpdateRunnable(index, 6, this));
    }

    /**
     * Takes the planet codes that getPlanetName uses, where 4 is the earth. Code 4 and any code
     * outside 0..10 give 0, which is never a valid resource id, so a caller must check for it
     * before loading.
     */
    public static int getPlanetDrawable(int planet) {
        switch (planet) {
            case 0:
                return com.selverel.android.moon_phase.R.drawable.full_moon_trans1s;
            case 1:
                return com.selverel.android.moon_phase.R.drawable.sun2;
            case 2:
                return com.selverel.android.moon_phase.R.drawable.mercury;
            case 3:
                return com.selverel.android.moon_phase.R.drawable.venus;
            case 4:
            default:
                return 0;
            case 5:
                return com.selverel.android.moon_phase.R.drawable.mars;
            case 6:
                return com.selverel.android.moon_phase.R.drawable.jupiter;
            case 7:
                return com.selverel.android.moon_phase.R.drawable.saturn;
            case 8:
                return com.selverel.android.moon_phase.R.drawable.uranus;
            case 9:
                return com.selverel.android.moon_phase.R.drawable.neptune;
            case 10:
                return com.selverel.android.moon_phase.R.drawable.pluto;
        }
    }

    /**
     * Uses the same codes 0..10 as getPlanetDrawable, plus 25544, which is tested before the
     * switch. Any other code gives the empty string instead of throwing.
     */
    public static String getPlanetName(Context context, int planet) {
        if (planet == 25544) {
            return context.getString(com.selverel.android.moon_phase.R.string.iss_zarya);
        }
        switch (planet) {
            case 0:
                return context.getString(com.selverel.android.moon_phase.R.string.moon);
            case 1:
                return context.getString(com.selverel.android.moon_phase.R.string.sun);
            case 2:
                return context.getString(com.selverel.android.moon_phase.R.string.mercury);
            case 3:
                return context.getString(com.selverel.android.moon_phase.R.string.venus);
            case 4:
                return context.getString(com.selverel.android.moon_phase.R.string.earth);
            case 5:
                return context.getString(com.selverel.android.moon_phase.R.string.mars);
            case 6:
                return context.getString(com.selverel.android.moon_phase.R.string.jupiter);
            case 7:
                return context.getString(com.selverel.android.moon_phase.R.string.saturn);
            case 8:
                return context.getString(com.selverel.android.moon_phase.R.string.uranus);
            case 9:
                return context.getString(com.selverel.android.moon_phase.R.string.neptune);
            case 10:
                return context.getString(com.selverel.android.moon_phase.R.string.pluto);
            default:
                return "";
        }
    }

    /**
     * Turns a list index 0..9 into a planet code by skipping code 4, so index 4 gives 5 and index
     * 9 gives 10. -1 passes through unchanged, and every other input falls to 0.
     */
    public static int toPlanetCode(int index) {
        switch (index) {
            case -1:
                return -1;
            case 0:
            default:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
        }
    }

    /**
     * Inverse of toPlanetCode for 0..9, so toPlanetIndex(toPlanetCode(k)) == k. Input 4
     * has no counterpart and maps to 0.
     */
    public static int toPlanetIndex(int index) {
        // Example: code 7 gives index 6. Codes above 10 or below -1 fall to 0, the same as code 4.
        switch (index) {
            case -1:
                return -1;
            case 0:
            default:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 0;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
        }
    }

    /**
     * Matches rows whose alarm_time equals alarmTime exactly, compared as its decimal string. The cursor
     * is closed before the shared database is released.
     */
    public static boolean hasAlarm(long alarmTime) {
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query("master_alarm", null, "alarm_time=?", new String[]{String.valueOf(alarmTime)}, null, null, null, null);
        // A null cursor counts as no alarm; moveToFirst is true only when at least one row
        // matched.
        boolean found = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return found;
    }

    /**
     * Delegates directly; all the work is done in WorkDatabasePathHelper for the given context.
     */
    public static final void migrateWorkDatabase(Context context) {
        WorkDatabasePathHelper.migrateDatabase(context);
    }

    /**
     * Prints array[offset] to array[offset + length - 1]. An element that is the collection itself is printed
     * as a placeholder, to avoid endless recursion. length = 0 gives "[]".
     */
    public static final String arrayToString(Object[] array, int offset, int length, IndexedList collection) {
        int index = 0;
        // The capacity is a first guess of three characters per element plus the brackets, and the
        // builder grows if elements print longer. offset + length must stay within the array, or
        // the loop throws ArrayIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        while (index < length) {
            if (index > 0) {
                sb.append(", ");
            }
            Object element = array[offset + index];
            // The check is by reference, so an element that only equals the collection is still
            // printed normally.
            if (element == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(element);
            }
            index++;
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Appends value to sb in the first of four ways that applies: a non-null transform's result, a
     * CharSequence or null as it is, a Character as one char, or else toString(). A null value
     * with no transform appends the text null, as StringBuilder does for a null CharSequence. The
     * transform must return a CharSequence, or the cast throws ClassCastException; StringBuilder
     * never throws the declared IOException.
     */
    public static void appendValue(StringBuilder sb, Object value, Function1 transform) throws IOException {
        if (transform != null) {
            ((Appendable) sb).append((CharSequence) transform.invoke(value));
        } else if (value == null || (value instanceof CharSequence)) {
            ((Appendable) sb).append((CharSequence) value);
        } else if (value instanceof Character) {
            ((Appendable) sb).append(((Character) value).charValue());
        } else {
            ((Appendable) sb).append(value.toString());
        }
    }

    /**
     * Keyed like the output of toPlanetIndex, not like planet codes: 4 gives the mars icon here,
     * where getPlanetDrawable needs 5. -1 gives 0, and any value outside -1..9 gives the star
     * icon.
     */
    public static int getNotificationIcon(int planet) {
        switch (planet) {
            case -1:
                return 0;
            case 0:
                return com.selverel.android.moon_phase.R.drawable.noti_full_moon;
            case 1:
                return com.selverel.android.moon_phase.R.drawable.sun_real2;
            case 2:
                return com.selverel.android.moon_phase.R.drawable.noti_mercury;
            case 3:
                return com.selverel.android.moon_phase.R.drawable.noti_venus;
            case 4:
                return com.selverel.android.moon_phase.R.drawable.noti_mars;
            case 5:
                return com.selverel.android.moon_phase.R.drawable.noti_jupiter;
            case 6:
                return com.selverel.android.moon_phase.R.drawable.noti_saturn;
            case 7:
                return com.selverel.android.moon_phase.R.drawable.noti_uranus;
            case 8:
                return com.selverel.android.moon_phase.R.drawable.noti_neptune;
            case 9:
                return com.selverel.android.moon_phase.R.drawable.noti_pluto;
            default:
                return com.selverel.android.moon_phase.R.drawable.star;
        }
    }

    // Computes 2 raised to the unsigned value of exponent by repeated squaring.
    public static int powerOfTwo(int exponent) {
        // Masking into a long treats the int as unsigned, so -1 becomes 4294967295 and the loop
        // ends after at most 32 halvings.
        long remaining = exponent & 0xffffffffL;
        long square = 2;
        int result = 1;
        while (remaining != 0) {
            if ((remaining & 1) != 0) {
                // The product is taken in long and cast back, which keeps only its low 32 bits. So
                // exponent 31 gives Integer.MIN_VALUE, and any exponent of 32 or more, every
                // negative int included, gives 0. Example: 5 is binary 101, so result picks up
                // square 2 and then square 16, giving 32.
                result = (int) (result * square);
            }
            remaining >>>= 1;
            square *= square;
        }
        return result;
    }

    /**
     * A slot holds nothing, one item, or an ArrayList of items, and the new slot value is returned
     * for the caller to store. null plus a gives a, a plus b gives a new list [a, b], and a list
     * gets the item appended in place. Duplicates are kept.
     */
    public static final Object appendToList(Object slot, Object item) {
        if (slot == null) {
            return item;
        }
        if (!(slot instanceof ArrayList)) {
            ArrayList newList = new ArrayList(4);
            newList.add(slot);
            newList.add(item);
            return newList;
        }
        ArrayList list = (ArrayList) slot;
        list.add(item);
        return list;
    }

    public static final byte[] readAllBytes(FileInputStream stream) throws IOException {
        // The buffer starts at available() or 8192, whichever is larger. available() is only an
        // estimate, so the loop reads until read returns -1. The stream is left open for the
        // caller to close.
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, stream.available()));
        byte[] buffer = new byte[8192];
        for (int read = stream.read(buffer); read >= 0; read = stream.read(buffer)) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    /**
     * Clears indices start up to end - 1; nothing happens when start >= end.
     */
    public static final void fillNulls(Object[] array, int start, int end) {
        while (start < end) {
            array[start] = null;
            start++;
        }
    }

    /**
     * Measures text at a fixed size. The paint's saved fields go into store and come back
     * afterwards, so store's own values are overwritten.
     */
    public static Rect measureTextBounds6(Context context, String text, Paint paint, Paint store) {
        copyPaintTo(paint, store);
        // Unit 3 in TypedValue is points, so the size follows the display's physical density.
        float textSize = TypedValue.applyDimension(3, 6.0f, context.getResources().getDisplayMetrics());
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Only the six fields that copyPaintTo saved come back. The text size and the subpixel and
        // anti-alias flags set above stay on paint after return.
        copyPaintFrom(paint, store);
        return rect;
    }

    /**
     * Direction: paint receives the fields from store. copyPaintTo copies the other way.
     */
    public static void copyPaintFrom(Paint paint, Paint store) {
        paint.setStrokeWidth(store.getStrokeWidth());
        paint.setPathEffect(store.getPathEffect());
        paint.setColor(store.getColor());
        paint.setStyle(store.getStyle());
        paint.setTypeface(store.getTypeface());
        paint.setTextAlign(store.getTextAlign());
    }

    /**
     * The intersection bound makes the compiler require an owner that is both a saved-state
     * registry owner and a view-model store owner.
     */
    public static final <T extends SavedStateRegistryOwner & ViewModelStoreOwner> void enableSavedStateHandles(T owner) {
        SavedStateHandleSupport.enableSavedStateHandles(owner);
    }

    /**
     * Wraps the executor as a coroutine dispatcher, so coroutines dispatched on it run as tasks on
     * that executor.
     */
    public static final CoroutineDispatcher asDispatcher(Executor executor) {
        return ExecutorsKt.from(executor);
    }

    public static Rect measureTextBounds14(Context context, String text, Paint paint, Paint store) {
        copyPaintTo(paint, store);
        // Unit 1 is density-independent pixels, not the points of measureTextBounds6; apart from
        // the unit, the steps match, as do the paint fields left changed afterwards.
        float textSize = TypedValue.applyDimension(1, 14.0f, context.getResources().getDisplayMetrics());
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        copyPaintFrom(paint, store);
        return bounds;
    }

    public static final SavedStateHandlesVM getSavedStateHandlesVM(ViewModelStoreOwner viewModelStoreOwner) {
        return SavedStateHandleSupport.getSavedStateHandlesVM(viewModelStoreOwner);
    }

    /**
     * Reads an unsigned little-endian 16-bit value: bytes {0x34, 0x12} at offset give 0x1234,
     * which is 4660. Masking with 255 stops sign extension, so the result is always 0..65535.
     * offset + 1 must be inside the array.
     */
    public static int readShort(int offset, byte[] bytes) {
        return ((bytes[offset + 1] & 255) << 8) | (bytes[offset] & 255);
    }

    /**
     * The CLEAR pass first erases the pixels, alpha included, so a translucent color is not
     * blended over old content.
     */
    public static void clearAndFillRect(Canvas canvas, Rect rect, Paint paint, Paint store, int color) {
        copyPaintTo(paint, store);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setDither(true);
        canvas.drawRect(rect, paint);
        // The xfermode must be reset before the fill, or the second draw would clear as well.
        // copyPaintFrom does not restore the xfermode or the dither flag, and dither stays on.
        paint.setXfermode(null);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        copyPaintFrom(paint, store);
    }

    /**
     * Draws text in one fixed color, centered across the chart's width, at y = area.bottom minus
     * half of labelBounds' height minus the text's own height. The paint's color is changed and is
     * not put back.
     */
    public static void drawLabelCentered(String text, Paint paint, Canvas canvas, Rect area, Rect chart, Rect labelBounds) {
        paint.setColor(-16711681);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        AppUtils2.drawAlignedText(canvas, (chart.left + (chart.width() / 2.0f)) - (textBounds.width() / 2.0f), (area.bottom - (labelBounds.height() / 2.0f)) - textBounds.height(), text, paint, Paint.Align.LEFT, 1);
    }

    /**
     * Drops every frame up to and including the last one from class className, so the trace starts at
     * its caller. With no match, lastMatch stays -1 and nothing is removed.
     */
    public static void trimStackTrace(RuntimeException e, String className) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        int length = stackTrace.length;
        int lastMatch = -1;
        for (int i = 0; i < length; i++) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastMatch = i;
            }
        }
        // When the last frame matches, lastMatch + 1 equals length and the trace becomes empty.
        e.setStackTrace(Arrays.copyOfRange(stackTrace, lastMatch + 1, length));
    }

    /**
     * Gives the same result as Integer.compare: -1, 0 or 1, with no subtraction that could
     * overflow.
     */
    public static int compareInts(int x, int y) {
        if (x < y) {
            return -1;
        }
        return x == y ? 0 : 1;
    }

    /**
     * Null sorts before any non-null value. The same reference, two nulls included, gives 0
     * without calling compareTo.
     */
    public static int compareNullable(Comparable x0, Comparable x1) {
        if (x0 == x1) {
            return 0;
        }
        if (x0 == null) {
            return -1;
        }
        return x1 == null ? 1 : x0.compareTo(x1);
    }

    /**
     * Draws one vertical line per month step between startTime and endTime across the chart,
     * labels some lines with month numbers below chart.bottom, and can add a title beneath them.
     * Nothing is drawn when the chart has no width.
     */
    public static void drawMonthTicks(Context context, Canvas canvas, long startTime, long endTime, Rect chart, Rect area, boolean drawTitle) {
        float textSize = TypedValue.applyDimension(3, 6.0f, context.getResources().getDisplayMetrics());
        Paint linePaint = createStrokePaint(-10066330);
        linePaint.setAntiAlias(false);
        Paint textPaint = createTextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT);
        // The bounds of "12" set the label width for spacing and the label offset below the chart.
        // measureTextBounds6 sets the same 6-point size that textPaint already has.
        Rect labelBounds = measureTextBounds6(context, "12", textPaint, new Paint());
        CalendarTime start = new CalendarTime();
        start.setMillis(startTime);
        // A start inside a month moves to day 1 and then takes the same add(1) step the loop takes
        // per tick. A start already on day 1 keeps its month, and only its time of day is cleared
        // below.
        if (start.day > 1) {
            start.day = 1;
            start.add(1);
        }
        start.hour = 0;
        start.minute = 0;
        start.second = 0;
        CalendarTime end = new CalendarTime();
        end.setMillis(endTime);
        end.day = 1;
        end.hour = 0;
        end.minute = 0;
        end.second = 0;
        // Example: start.month 1 and end.month 2 in the same year give monthGaps 1, so label
        // spacing is worked out for 2 ticks.
        int monthGaps = (end.year - start.year) * 12 + (end.month - start.month);
        if (chart.width() > 0) {
            int labelStep = computeLabelStep(monthGaps + 1, labelBounds.width(), chart.width());
            int tick = 0;
            while (start.toEpochMillis() <= end.toEpochMillis()) {
                // x comes from the tick's own time, not from startTime, so a startTime that falls
                // mid-month shifts where the first line sits.
                float xCoordinate = (float) toXCoordinate(start, startTime, endTime, chart);
                canvas.drawLine(xCoordinate, chart.top, xCoordinate, chart.bottom, linePaint);
                // Only every labelStep-th tick gets a label; every tick still gets a line.
                if (tick % labelStep == 0) {
                    // The label is the month field plus one, so a field of 0 prints 1.
                    String label = String.valueOf(start.month + 1);
                    float labelX = xCoordinate - AngleUtil2.measureTextWidth(label, textPaint, label, 0, labelBounds) / 2.0f;
                    float bottom = chart.bottom;
                    AppUtils2.drawAlignedText(canvas, labelX, labelBounds.height() / 2.0f + bottom, label, textPaint, Paint.Align.LEFT, 1);
                }
                start.add(1);
                tick++;
            }
            // The title goes through drawLabelCentered, which sets its own color on textPaint and
            // reuses labelBounds for its vertical offset.
            if (drawTitle) {
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                drawLabelCentered(AppUtils2.spaceOut(context.getString(com.selverel.android.moon_phase.R.string.month2).toUpperCase(Locale.getDefault())), textPaint, canvas, area, chart, labelBounds);
            }
        }
    }

    /**
     * Draws text turned a quarter turn counter-clockwise, so it reads bottom to top near the
     * area's left edge. Rotating about the same point the text starts at, the chart's vertical
     * center plus half the text width, puts the text's middle at the chart's middle. save and
     * restore keep the rotation from reaching later drawing, and the paint's color is left
     * changed.
     */
    public static void drawVerticalLabel(String text, Paint paint, Canvas canvas, Rect area, Rect chart, Rect labelBounds) {
        paint.setColor(-16711681);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.save();
        canvas.rotate(-90.0f, area.left + (labelBounds.height() / 3.0f), chart.top + (chart.height() / 2.0f) + (textBounds.width() / 2.0f));
        AppUtils2.drawAlignedText(canvas, area.left + (labelBounds.height() / 3.0f), chart.top + (chart.height() / 2.0f) + (textBounds.width() / 2.0f), text, paint, Paint.Align.LEFT, 1);
        canvas.restore();
    }

    // Clips the segment from start to end against the edges of rect, moving one of its points.
    public static void clipSegmentToRect(Rect rect, PointF start, PointF end) {
        float startX = start.x;
        int left = rect.left;
        float leftEdge = left;
        float endX;
        // Left-edge case, where only start moves. Example with left 0, start (-10, 0) and end (10,
        // 20): start.y = 20 * 10 / 20 + 0 = 10, so start becomes (0, 10). The right-edge case is
        // tried only when this one does not apply, and it moves end.
        if (startX < leftEdge && (endX = end.x) >= leftEdge) {
            float startY = start.y;
            start.y = (end.y - startY) * (leftEdge - startX) / (endX - startX) + startY;
            start.x = left;
        } else {
            int right = rect.right;
            float rightEdge = right;
            if (startX < rightEdge) {
                float endX2 = end.x;
                if (endX2 > rightEdge) {
                    float startY = start.y;
                    end.y = (end.y - startY) * (rightEdge - startX) / (endX2 - startX) + startY;
                    end.x = right;
                }
            }
        }
        // The vertical steps return after the first one that applies, so at most one horizontal
        // edge is clipped per call. With y growing downward as on a Canvas, bottom is the larger
        // value.
        float y = start.y;
        float bottom = rect.bottom;
        if (y > bottom) {
            float endY = end.y;
            if (endY < bottom) {
                start.x = ApplicationUtils.interpolate(start.x, y, end.x, endY, bottom);
                start.y = rect.bottom;
                return;
            }
        }
        // A start below the bottom with end exactly on it collapses the segment to end's point.
        if (y > bottom) {
            float endY = end.y;
            if (endY == bottom) {
                start.x = end.x;
                start.y = endY;
                return;
            }
        }
        if (y < bottom) {
            float endY = end.y;
            if (endY > bottom) {
                end.x = ApplicationUtils.interpolate(start.x, y, end.x, endY, bottom);
                end.y = rect.bottom;
                return;
            }
        }
        // An end past the bottom from a start on it collapses the segment to start's point.
        if (y == bottom && end.y > bottom) {
            end.y = y;
            end.x = start.x;
            return;
        }
        // The top-edge cases mirror the bottom ones: end moves when it crosses above the top, and
        // start moves when start is above it.
        float top = rect.top;
        if (y > top) {
            float endY = end.y;
            if (endY < top) {
                end.x = ApplicationUtils.interpolate(start.x, y, end.x, endY, top);
                end.y = rect.top;
                return;
            }
        }
        if (y == top && end.y < top) {
            end.y = y;
            end.x = start.x;
            return;
        }
        if (y < top) {
            float endY = end.y;
            if (endY > top) {
                start.x = ApplicationUtils.interpolate(start.x, y, end.x, endY, top);
                start.y = rect.top;
                return;
            }
        }
        if (y < top) {
            float endY = end.y;
            if (endY == top) {
                start.x = end.x;
                start.y = endY;
            }
        }
    }

    /**
     * Returns a new rect shrunk by inset on every side, truncated toward zero: top 10 with inset 2.5 gives
     * 12, and right 100 gives 97.
     */
    public static Rect insetRect(Rect rect, float inset) {
        Rect result = new Rect(rect);
        result.top = (int) (result.top + inset);
        result.left = (int) (result.left + inset);
        result.right = (int) (result.right - inset);
        result.bottom = (int) (result.bottom - inset);
        return result;
    }

    public static final SavedStateHandle createSavedStateHandle(CreationExtras extras) {
        return SavedStateHandleSupport.createSavedStateHandle(extras);
    }

    /**
     * Returns a GL texture name, or 0 on every failure, deleting the name it generated before
     * failing. GLES20 calls need a current GL context on the calling thread.
     */
    public static int loadTexture(Context context, String assetName) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] == 0) {
            Log.e("TextureHelper", "glGenTextures failed for ".concat(assetName));
            return 0;
        }
        try {
            InputStream stream = context.getAssets().open(assetName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the asset's pixel size instead of scaling it to the screen
            // density.
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            if (bitmap == null) {
                Log.e("TextureHelper", "BitmapFactory returned null for ".concat(assetName));
                GLES20.glDeleteTextures(1, textureIds, 0);
                return 0;
            }
            // The texture stays bound to GL_TEXTURE_2D after return. Level 0 is uploaded, mipmaps
            // are generated from it, and the trilinear minifying filter depends on those mipmaps.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // GL keeps its own copy after texImage2D, so the bitmap's memory can be freed here.
            bitmap.recycle();
            return textureIds[0];
        } catch (IOException e) {
            Log.e("TextureHelper", "Cannot open asset: ".concat(assetName), e);
            GLES20.glDeleteTextures(1, textureIds, 0);
            return 0;
        }
    }

    public static void setDrawableDelayed(ImageView imageView, Drawable drawable) {
        // The runnable gets imageView, 8 and drawable, and it runs later on the view's UI thread,
        // not during this call.
        imageView.post(new ActionRunnable(imageView, 8, drawable));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Returns a new paint for thin lines. Width 0 draws a hairline one pixel wide at any canvas
     * scale. Flag 1 is ANTI_ALIAS_FLAG, which the later setAntiAlias(true) repeats; drawMonthTicks
     * turns it off again.
     */
    public static Paint createStrokePaint(int color) {
        Paint paint = new Paint(1);
        paint.setStrokeWidth(0.0f);
        paint.setShader(null);
        paint.setSubpixelText(true);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Maps xVal linearly from [minX, maxX] onto the rect's width: 5 in [0, 10] on a rect with left
     * 100 and width 200 gives 200. Equal minX and maxX divide by zero and give infinity or NaN.
     */
    public static float toScreenX(float xVal, float minX, float maxX, Rect screenRect) {
        return (xVal - minX) * screenRect.width() / (maxX - minX) + screenRect.left;
    }

    /**
     * Measured up from bottom because screen y grows downward, so minY lands on bottom and maxY on
     * top.
     */
    public static float toScreenY(float yVal, float minY, float maxY, Rect screenRect) {
        return screenRect.bottom - (yVal - minY) * screenRect.height() / (maxY - minY);
    }

    /**
     * Copies exactly six fields from paint into store: stroke width, path effect, color, style,
     * typeface and text alignment. Text size, flags and xfermode are not copied.
     */
    public static void copyPaintTo(Paint paint, Paint store) {
        store.setStrokeWidth(paint.getStrokeWidth());
        store.setPathEffect(paint.getPathEffect());
        store.setColor(paint.getColor());
        store.setStyle(paint.getStyle());
        store.setTypeface(paint.getTypeface());
        store.setTextAlign(paint.getTextAlign());
    }

    /**
     * Returns how many months to skip between labels. The label count is halved until labels of
     * width labelWidth, plus a third of that for spacing, fit in availableWidth. Example: 12 labels of width 30 in
     * 200: 480, 240, then 120 fits at 3 labels, so the step is 4.
     */
    public static int computeLabelStep(int tickCount, int labelWidth, int availableWidth) {
        if (availableWidth <= 0) {
            return 1;
        }
        int labelCount;
        // labelWidth / 3 is integer division, so a width of 30 takes 40 per label. A count that
        // exactly fills availableWidth still halves, because the test is >=.
        for (labelCount = tickCount; ((labelWidth / 3) + labelWidth) * labelCount >= availableWidth; labelCount /= 2) {
        }
        // Halving down to 0 means even one label does not fit; the step is then tickCount, labelling only
        // the first tick.
        if (labelCount == 0) {
            labelCount = 1;
        }
        return tickCount / labelCount;
    }

    /**
     * Returns a new anti-aliased fill paint for text with the default size; drawMonthTicks sets
     * the size and typeface afterwards.
     */
    public static Paint createTextPaint() {
        Paint paint = new Paint(1);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(-1);
        return paint;
    }

    /**
     * Never returns normally. trimStackTrace strips this class's frames before the throw, so the
     * trace starts at the code that read the property.
     */
    public static void throwUninitialized(String propertyName) {
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(AngleUtil2.concat("lateinit property ", propertyName, " has not been initialized"));
        trimStackTrace(exception, ViewUtils.class.getName());
        throw exception;
    }

    /**
     * Little-endian 32-bit read: bytes {1, 0, 0, 0} give 1, and a last byte of 0x80 or more makes
     * the int negative. offset + 3 must be inside the array.
     */
    public static int readFixed32(int offset, byte[] bytes) {
        return (((bytes[offset + 2] & 255) << 16) | (bytes[offset] & 255) | ((255 & bytes[offset + 1]) << 8)) | ((255 & bytes[offset + 3]) << 24);
    }

    /**
     * Linear map of the time from [startTime, endTime] onto the rect's width; startTime == endTime divides by zero.
     */
    public static double toXCoordinate(CalendarTime time, long startTime, long endTime, Rect rect) {
        // Example: a rect with left 0 and width 100, a range from 0 to 1000, and a time of 250
        // give 25.
        double scale = (double) rect.width() / (endTime - startTime);
        double left = rect.left;
        return (time.toEpochMillis() - startTime) * scale + left;
    }

    /**
     * Little-endian 64-bit read from offset to offset + 7. The 255L masks widen each byte to long
     * before shifting, because an int shift of 32 or more would wrap.
     */
    public static long readFixed64(int offset, byte[] bytes) {
        return (bytes[offset] & 255L) | ((bytes[offset + 1] & 255L) << 8) | ((bytes[offset + 2] & 255L) << 16) | ((bytes[offset + 3] & 255L) << 24) | ((bytes[offset + 4] & 255L) << 32) | ((bytes[offset + 5] & 255L) << 40) | ((bytes[offset + 6] & 255L) << 48) | ((bytes[offset + 7] & 255L) << 56);
    }

    /**
     * Two nulls are equal. Otherwise a.equals(b) decides, so a non-null a's equals sets the rule.
     */
    public static boolean equalsNullable(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Keeps paint's current settings in store (restorePaint puts them back). */
    public static void savePaint(Paint paint, Paint store) {
        copyPaintTo(paint, store);
    }

    /** Gives paint back the settings savePaint kept in store. */
    public static void restorePaint(Paint paint, Paint store) {
        copyPaintFrom(paint, store);
    }
}
