package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The 24-hour twilight circle of SunTwilightCircleProvider4x4: midnight at the bottom and noon at
 * the top, each stretch between two events filled with the colour of its day part (night,
 * astronomical, nautical and civil twilight, day), the events' times around the rim, a hand at the
 * current hour and, in the middle, an arrow toward the Sun's azimuth (north up).
 */
public class CircleDrawable extends Drawable {
    /** Events sorted by time; time is the clock hour, twilightPhase (or dayState) the day part after it. */
    public final ArrayList<CalendarEvent> events = new ArrayList<>();
    public float currentHour;
    public float riseHour;
    /** Degrees from north through east. */
    public float sunAzimuth;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDrawable(Context context) {
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeCap(Paint.Cap.ROUND);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Day part 1..8 (as SolarEphemeris.eventQuadrant) to its colour. */
    private static int colorOf(int dayPart) {
        switch (dayPart) {
            case 1: case 7: return 0xFF1A237E;
            case 2: case 6: return 0xFF303F9F;
            case 3: case 5: return 0xFF5C6BC0;
            case 4: return 0xFF4FC3F7;
            default: return 0xFF0B0F2E;
        }
    }

    /** Canvas angle (degrees, clockwise from 3 o'clock) of a clock hour: 0 h at the bottom. */
    private static float angleOf(double hour) {
        return (float) (90.0 + hour * 15.0);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        if (size <= 0) return;
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        float textSize = size / 22f;
        text.setTextSize(textSize);
        float r = size / 2f - textSize * 2.5f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);

        // Background: the day part in force at midnight (the first event, put there by the provider).
        fill.setColor(colorOf(events.isEmpty() ? 8 : partOf(events.get(0))));
        canvas.drawCircle(cx, cy, r, fill);
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent e = events.get(i);
            double start = Math.max(0.0, Math.min(24.0, e.time));
            double end = i + 1 < events.size() ? Math.max(start, Math.min(24.0, events.get(i + 1).time)) : 24.0;
            if (end <= start) continue;
            fill.setColor(colorOf(partOf(e)));
            canvas.drawArc(oval, angleOf(start), (float) ((end - start) * 15.0), true, fill);
        }

        // Event ticks with their times outside the rim.
        line.setStrokeWidth(size / 200f);
        line.setColor(0xCCFFFFFF);
        for (CalendarEvent e : events) {
            if (e.time <= 0.0 || e.time >= 24.0 || e.timeText == null) continue;
            double a = Math.toRadians(angleOf(e.time));
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            canvas.drawLine(cx + cos * r * 0.85f, cy + sin * r * 0.85f, cx + cos * r, cy + sin * r, line);
            canvas.drawText(e.timeText, cx + cos * (r + textSize * 1.4f), cy + sin * (r + textSize * 1.4f) + textSize / 3f, text);
        }

        // Sunrise mark.
        if (riseHour >= 0f && riseHour < 24f) {
            double a = Math.toRadians(angleOf(riseHour));
            fill.setColor(0xFFFFB300);
            canvas.drawCircle(cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, size / 60f, fill);
        }

        // Current hour hand.
        double a = Math.toRadians(angleOf(currentHour));
        line.setColor(0xFFFFEB3B);
        line.setStrokeWidth(size / 90f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, line);

        // The Sun's azimuth: north up, east right.
        double az = Math.toRadians(sunAzimuth);
        float len = r * 0.3f;
        line.setColor(0xFFFF7043);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(az) * len, cy - (float) Math.cos(az) * len, line);
        fill.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, size / 80f, fill);
    }

    private static int partOf(CalendarEvent e) {
        return e.twilightPhase != 0 ? e.twilightPhase : e.dayState;
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
