/*
 * Draws a flat world map for one date with an eclipse path on top, as an Android Drawable whose
 * size comes from its bounds. Each draw() clears points, has ApplicationUtils.readCoordinatesFile
 * refill them and return an EclipseInfo, then paints in a fixed order: the background bitmap
 * (which sets scrollOffset), the path from points, the greatest-eclipse marker, text boxes and a
 * location pin. latToY and lonToX turn degrees into pixels from mapWidth, mapHeight and
 * scrollOffset, so they give correct positions only after draw() has set the size and
 * drawMapBackground the offset. sunMode chooses between a set of fixed callout labels and one info
 * box beside the greatest-eclipse point; with no EclipseInfo only the unrotated map and the pin
 * are drawn.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

public final class EclipseMapDrawable extends Drawable {
    /**
     * The date fields, zone and useLocalTime are passed unchanged to readCoordinatesFile on each
     * draw, so the path is read again every frame.
     */
    public final int year;
    public final int month;
    public final int day;
    public final String zone;
    public final boolean useLocalTime;
    public final Paint outlinePaint;
    public final Paint textPaint;
    public final Paint backgroundPaint;
    public final Paint framePaint;
    public final Context context;

    /**
     * Filled by ApplicationUtils.readCoordinatesFile during draw(). It holds real coordinates mixed
     * with marker entries above 198, which drawCentralLine interprets.
     */
    public final ArrayList<LatLngPoint> points;
    /**
     * Selects the labelled layout in draw and compresses horizontal distances in lonToX; nothing
     * in this class sets it.
     */
    public boolean sunMode;

    /**
     * Copied from getBounds() at the start of every draw; until then both are zero and latToY
     * returns 0 for any latitude.
     */
    public int mapWidth;
    public int mapHeight;
    /**
     * Horizontal map shift in pixels, written by drawMapBackground from the rotation and added by
     * lonToX so overlays move with the shifted bitmap.
     */
    public int scrollOffset;
    /**
     * Height of the world_map4 resource in pixels, known up front so drawMapBackground can pick a
     * sample size before decoding.
     */
    public final int bitmapHeight;

    public EclipseMapDrawable(Context context, int year, int month, int day, String zone, boolean useLocalTime) {
        this.context = context;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image size is read here; no pixel data is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.world_map4, options);
        bitmapHeight = options.outHeight;
        this.year = year;
        this.month = month;
        this.day = day;
        this.zone = zone;
        this.useLocalTime = useLocalTime;

        points = new ArrayList<>();
        outlinePaint = new Paint();
        outlinePaint.setColor(-16777216);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(BitmapUtils.dpToPx(1.5f, context));
        textPaint = new Paint();
        // 5.3 typographic points converted to pixels for the display density, so label text keeps
        // the same physical size across screens.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 5.3f, context.getResources().getDisplayMetrics());
        textPaint.setColor(-16711681);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(textSize);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(-1442840576);
        backgroundPaint.setStyle(Paint.Style.FILL);
        framePaint = new Paint();
        framePaint.setColor(-16711681);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, context));
        framePaint.setAntiAlias(true);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    /**
     * Linear projection: +90 maps to 0, 0 to mapHeight/2 and -90 to mapHeight; with mapHeight 400,
     * latitude 45 gives 200 - 45*200/90 = 100. Values outside ±90, including the marker entries in
     * points, return 0, the top edge.
     */
    public final float latToY(double latitude) {
        if (latitude > 90.0 || latitude < -90.0) {
            return 0.0f;
        }
        return (float)(mapHeight / 2.0f - latitude * (mapHeight / 2.0f) / 90.0);
    }

    /**
     * Linear projection shifted by scrollOffset and wrapped once into 0..mapWidth: with mapWidth
     * 800 and scrollOffset 300, longitude 90 gives 400 + 200 + 300 = 900, which wraps to 100, and
     * in sun mode becomes 400 - 300/1.6 = 212.5. Longitudes outside ±180 return 0 without the
     * shift.
     */
    public final float lonToX(double longitude) {
        if (longitude > 180.0 || longitude < -180.0) {
            return 0.0f;
        }
        final float halfWidth = mapWidth / 2.0f;
        float x = (float)(halfWidth + longitude * halfWidth / 180.0) + scrollOffset;
        if (x < 0.0f) {
            x += mapWidth;
        } else if (x > mapWidth) {
            x -= mapWidth;
        }

        // In sun mode the horizontal distance from the centre is compressed
        return this.sunMode ? (halfWidth - (halfWidth - x) / 1.6f) : x;
    }

    /**
     * Marks the greatest-eclipse position with two filled concentric circles of 5 dp and 3 dp in
     * different colours.
     */
    public final void drawEclipsePoint(Canvas canvas, EclipseInfo eclipseInfo) {
        outlinePaint.setColor(-65536);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float latToY = latToY(eclipseInfo.greatestLatitude);
        float lonToX = lonToX(eclipseInfo.greatestLongitude);
        canvas.drawCircle(lonToX, latToY, BitmapUtils.dpToPx(5.0f, context), outlinePaint);
        // Restores the constructor's colour; the FILL_AND_STROKE style stays on outlinePaint after
        // this call.
        outlinePaint.setColor(-16777216);
        canvas.drawCircle(lonToX, latToY, BitmapUtils.dpToPx(3.0f, context), outlinePaint);
    }

    /**
     * Walks points in list order, joining each real entry to the entry after it and treating
     * marker entries as commands, so list order is drawing order.
     */
    public final void drawCentralLine(Canvas canvas) {
        // latToY(180.0) is out of range and returns 0, so the first term is -mapHeight/2 and max
        // is always mapWidth/2: with mapWidth 800, any step over 400 px in x or y counts as a wrap
        // across the map edge and is not joined.
        final float max = Math.max(latToY(180.0) - latToY(0.0), mapWidth / 2.0f * 180.0f / 180.0f);
        outlinePaint.setColor(-11141291);
        final Path path = new Path();
        // True between a start-fill marker and the next close marker; while set, segments extend
        // path instead of being stroked.
        boolean filling = false;
        // Points above 198 are markers: > 228 starts a filled area, > 218 switches colour, > 198 closes the area
        for (int i = 0; i < points.size(); ++i) {
            final LatLngPoint point = points.get(i);
            if (point.latitude > 228.0 && point.longitude > 228.0) {
                filling = true;
                // A new area drops any earlier outline and starts at the next entry when that
                // entry is a real point; if the marker is last or followed by another marker, the
                // path is left empty.
                path.reset();
                if (i + 1 < points.size()) {
                    final LatLngPoint nextPoint = points.get(i + 1);
                    if (nextPoint.latitude < 199.0 && nextPoint.longitude < 199.0) {
                        path.moveTo(lonToX(nextPoint.longitude), latToY(nextPoint.latitude));
                    }
                }
            } else if (point.latitude > 218.0 && point.longitude > 218.0) {
                // This colour stays for following segments until a close marker restores the
                // default.
                outlinePaint.setColor(-256);
            } else if (point.latitude > 198.0 && point.longitude > 198.0) {
                // Closing fills whatever path collected since the start marker, then returns the
                // paint to stroke style; a close marker with no start before it only resets the
                // colour.
                if (filling) {
                    outlinePaint.setColor(0x66ffff00);
                    outlinePaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, outlinePaint);
                    outlinePaint.setStyle(Paint.Style.STROKE);
                }
                outlinePaint.setColor(-11141291);
                filling = false;
            } else {
                final float latToY = latToY(point.latitude);
                final float lonToX = lonToX(point.longitude);
                // The last entry has no successor, so it draws nothing.
                if (i + 1 >= points.size()) {
                    continue;
                }
                final LatLngPoint nextPoint = points.get(i + 1);
                // A real point followed by a marker ends its run and is drawn as a single dot.
                if (nextPoint.latitude > 199.0 && nextPoint.longitude > 199.0) {
                    canvas.drawPoint(lonToX, latToY, outlinePaint);
                } else {
                    final float nextY = latToY(nextPoint.latitude);
                    final float nextX = lonToX(nextPoint.longitude);
                    // A jump wider than max is the path crossing the wrapped map edge, so only the
                    // start dot is drawn; in filling mode no vertex is added for the jump.
                    if (Math.abs(nextX - lonToX) > max || Math.abs(nextY - latToY) > max) {
                        canvas.drawPoint(lonToX, latToY, outlinePaint);
                    } else if (filling) {
                        // Each real point adds its successor as the next vertex, so consecutive
                        // points build one polygon.
                        path.lineTo(nextX, nextY);
                    } else {
                        canvas.drawLine(lonToX, latToY, nextX, nextY, outlinePaint);
                    }
                }
            }
        }
    }

    /**
     * Decodes the pin bitmap on every call and recycles it after drawing; it is placed with its
     * bottom centre on the projected position. Paint flag 2 is Paint.FILTER_BITMAP_FLAG.
     */
    public final void drawLocationIcon(Canvas canvas, float latitude, float longitude) {
        final float latToY = latToY(latitude);
        final float lonToX = lonToX(longitude);
        Bitmap resizeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_communication_location_on_red2);
        final int width = resizeBitmap.getWidth();
        final int height = resizeBitmap.getHeight();
        canvas.drawBitmap(resizeBitmap, lonToX - width / 2, latToY - height, new Paint(2));
        resizeBitmap.recycle();
    }

    /**
     * Decodes the background at reduced size and draws it as two strips so it appears shifted
     * horizontally by rotation degrees, the part leaving one edge re-entering at the other. It
     * stores the matching pixel shift in scrollOffset, so it must run before any overlay is
     * projected in a frame.
     */
    public final void drawMapBackground(Canvas canvas, int rotation) {
        // The ratio is rounded up to a whole subsample factor: a 2048 px tall image on a 600 px
        // tall map gives 3.41, so 4.
        float sampleSize = (float) bitmapHeight / mapHeight;
        sampleSize = (float)Math.ceil(sampleSize);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (int)sampleSize;
        options.inDither = false;
        Resources resources = context.getResources();
        Bitmap resizedBitmap;
        // Every listed name, and any other name through default, decodes world_map4; only winter
        // picks the blue variant.
        switch (AppSettings.backgroundName) {
            case "transparent4":
            case "transparent5":
            case "transparent3":
            case "transparent2":
            case "transparent1":
                resizedBitmap = BitmapFactory.decodeResource(resources, R.drawable.world_map4, options);
                break;
            case "stars":
                resizedBitmap = BitmapFactory.decodeResource(resources, R.drawable.world_map4, options);
                break;
            case "winter":
                resizedBitmap = BitmapFactory.decodeResource(resources, R.drawable.world_map4_blue, options);
                break;
            default:
            case "evening":
                resizedBitmap = BitmapFactory.decodeResource(resources, R.drawable.world_map4, options);
                break;
        }
        final int width = resizedBitmap.getWidth();
        final int height = resizedBitmap.getHeight();
        // The same rotation in source pixels (round) and screen pixels (scrollOffset). With a 1000
        // px wide bitmap, mapWidth 500 and rotation 90: round 250, scrollOffset 125, so source
        // 750..1000 goes to 0..125 and source 0..750 to 125..500, both at 2 source pixels per
        // screen pixel.
        final int round = Math.round(width * rotation / 360.0f);
        scrollOffset = Math.round(rotation * mapWidth / 360.0f);
        Rect rect;
        Rect rect2;
        // A negative rotation moves the image left: with rotation -90 and the same sizes, source
        // 250..1000 goes to 0..375 and source 0..250 to 375..500.
        if (round < 0) {
            rect = new Rect(-round, 0, width, height);
            rect2 = new Rect(0, 0, -round, height);
        } else if (round > 0) {
            rect = new Rect(width - round, 0, width, height);
            rect2 = new Rect(0, 0, width - round, height);
        } else {
            // With no rotation the two plain halves together match a single full draw.
            rect = new Rect(0, 0, width / 2, height);
            rect2 = new Rect(width / 2, 0, width, height);
        }
        Rect rect3;
        Rect rect4;
        if (round < 0) {
            rect3 = new Rect(0, 0, mapWidth + scrollOffset, mapHeight);
            rect4 = new Rect(mapWidth + scrollOffset, 0, mapWidth, mapHeight);
        } else if (round > 0) {
            rect3 = new Rect(0, 0, scrollOffset, mapHeight);
            rect4 = new Rect(scrollOffset, 0, mapWidth, mapHeight);
        } else {
            rect3 = new Rect(0, 0, mapWidth / 2, mapHeight);
            rect4 = new Rect(mapWidth / 2, 0, mapWidth, mapHeight);
        }
        canvas.drawBitmap(resizedBitmap, rect, rect3, new Paint(2));
        canvas.drawBitmap(resizedBitmap, rect2, rect4, new Paint(2));
        // The decoded bitmap is drawn and recycled on each call rather than kept.
        resizedBitmap.recycle();
    }

    /**
     * Draws a rounded box at x, y of the given size with s inset by padding, plus a leader line
     * from the middle of its left edge, or right edge when lineFromLeft is false, to the projected
     * target truncated to whole pixels.
     */
    public final void drawLabel(Canvas canvas, int x, int y, int width, int height, int padding, String s, float targetLat, float targetLon, boolean lineFromLeft) {
        final int radius = (int)BitmapUtils.dpToPx(5.0f, context);
        final float left = (float)x;
        final float top = (float)y;
        final float right = (float)(x + width);
        final float bottom = (float)(y + height);
        // The fill goes first so the frame stroke lies on top of it.
        canvas.drawRoundRect(new RectF(left, top, right, bottom), (float)radius, (float)radius, backgroundPaint);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), (float)radius, (float)radius, framePaint);
        MoonUtils.drawTextAligned(canvas, left + padding, top + padding, s, textPaint, Paint.Align.LEFT, 1);
        if (lineFromLeft) {
            canvas.drawLine((float)x, (float)(y + height / 2), (float)(int)lonToX(targetLon), (float)(int)latToY(targetLat), framePaint);
        } else {
            canvas.drawLine((float)(x + width), (float)(y + height / 2), (float)(int)lonToX(targetLon), (float)(int)latToY(targetLat), framePaint);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The bounds define the whole map area and are re-read every frame, so a resize takes
        // effect on the next draw.
        final Rect bounds = getBounds();
        mapHeight = bounds.height();
        mapWidth = bounds.width();
        // points is refilled from scratch each frame; without this the path would be appended
        // again on every draw.
        points.clear();
        if (sunMode) {
            // A null result leaves only the unrotated background and the pin to be drawn.
            final EclipseInfo eclipseInfo = ApplicationUtils.readCoordinatesFile(context, points, year, month, day, zone, useLocalTime);
            if (eclipseInfo != null) {
                // Order matters: the background sets scrollOffset used by every later lonToX call,
                // and later layers paint over earlier ones.
                drawMapBackground(canvas, eclipseInfo.rotation);
                drawCentralLine(canvas);
                drawEclipsePoint(canvas, eclipseInfo);
                // One Rect is reused for every label; its height is read right after each
                // measuring call.
                final Rect rect = new Rect();
                final String text1 = context.getString(R.string.eclipse_beg_sunset);
                final int width1 = (int) AngleUtil2.measureTextWidth(text1, textPaint, text1, 0, rect);
                final int height1 = rect.height();
                final int x1 = (int) lonToX(154.00390625);
                final int y1 = (int) latToY(51.18561935424805);
                final int pad1 = height1 / 2;
                // Each box is text width plus 2*pad wide and text height plus 2*pad high, pad
                // being half the text height, with its bottom-left corner on the anchor: text 80
                // by 10 px gives pad 5 and a 90 by 20 box whose top is 20 px above the anchor.
                drawLabel(canvas, x1, y1 - (height1 + 2 * pad1), width1 + 2 * pad1, height1 + 2 * pad1, pad1, text1, 57.48279f, 143.8723f, true);
                final String text2 = context.getString(R.string.max_eclipse_sunset);
                final int width2 = (int) AngleUtil2.measureTextWidth(text2, textPaint, text2, 0, rect);
                final int height2 = rect.height();
                final int x2 = (int)lonToX(160.4765625);
                final int y2 = (int)latToY(20.80289077758789);
                final int pad2 = height2 / 2;
                drawLabel(canvas, x2, y2 - (height2 + 2 * pad2), width2 + 2 * pad2, height2 + 2 * pad2, pad2, text2, 35.03f, 151.17188f, true);
                final String text3 = context.getString(R.string.eclipse_ends_sunset);
                final int width3 = (int) AngleUtil2.measureTextWidth(text3, textPaint, text3, 0, rect);
                final int height3 = rect.height();
                final int x3 = (int)lonToX(-175.6640625);
                final int y3 = (int)latToY(-10.66061019897461);
                final int pad3 = height3 / 2;
                drawLabel(canvas, x3, y3 - (height3 + 2 * pad3), width3 + 2 * pad3, height3 + 2 * pad3, pad3, text3, 0.0f, 150.11719f, true);
                final String text4 = context.getString(R.string.north_limit);
                final int width4 = (int) AngleUtil2.measureTextWidth(text4, textPaint, text4, 0, rect);
                final int height4 = rect.height();
                final int x4 = (int)lonToX(130.95703125);
                final int y4 = (int)latToY(71.69129180908203);
                final int pad4 = height4 / 2;
                drawLabel(canvas, x4, y4 - (height4 + 2 * pad4), width4 + 2 * pad4, height4 + 2 * pad4, pad4, text4, 53.12041f, 104.58984f, true);
                // This label's leader line ends at the greatest-eclipse point read for the date,
                // not at a fixed coordinate.
                final float greatestLon = eclipseInfo.greatestLongitude;
                final float greatestLat = eclipseInfo.greatestLatitude;
                final String text5 = context.getString(R.string.point_great_eclipse);
                final int width5 = (int) AngleUtil2.measureTextWidth(text5, textPaint, text5, 0, rect);
                final int height5 = rect.height();
                final int x5 = (int)lonToX(175.02734375);
                final int y5 = (int)latToY(-38.812721252441406);
                final int pad5 = height5 / 2;
                drawLabel(canvas, x5, y5 - (height5 + 2 * pad5), width5 + 2 * pad5, height5 + 2 * pad5, pad5, text5, greatestLat, greatestLon, true);
                final String text6 = context.getString(R.string.eclipse_ends_sunrise);
                final int width6 = (int) AngleUtil2.measureTextWidth(text6, textPaint, text6, 0, rect);
                final int height6 = rect.height();
                // Labels with lineFromLeft false are shifted left by their full box width, so
                // their right edge, where the line starts, sits on the anchor.
                final int x6 = (int)lonToX(53.76953125) - (width6 + 2 * (height6 / 2));
                final int y6 = (int)latToY(61.43877029418945);
                final int pad6 = height6 / 2;
                drawLabel(canvas, x6, y6 - (height6 + 2 * pad6), width6 + 2 * pad6, height6 + 2 * pad6, pad6, text6, 62.41265f, 70.5225f, false);
                final String text7 = context.getString(R.string.max_eclipse_sunrise);
                final int width7 = (int) AngleUtil2.measureTextWidth(text7, textPaint, text7, 0, rect);
                final int height7 = rect.height();
                final int x7 = (int)lonToX(30.292970657348633) - (width7 + 2 * (height7 / 2));
                final int y7 = (int)latToY(36.17335891723633);
                final int pad7 = height7 / 2;
                drawLabel(canvas, x7, y7 - (height7 + 2 * pad7), width7 + 2 * pad7, height7 + 2 * pad7, pad7, text7, 40.17887f, 54.1406f, false);
                final String text8 = context.getString(R.string.eclipse_beg_sunrise);
                final int width8 = (int) AngleUtil2.measureTextWidth(text8, textPaint, text8, 0, rect);
                final int height8 = rect.height();
                final int x8 = (int)lonToX(24.261720657348633) - (width8 + 2 * (height8 / 2));
                final int y8 = (int)latToY(0.5273399949073792);
                final int pad8 = height8 / 2;
                drawLabel(canvas, x8, y8 - (height8 + 2 * pad8), width8 + 2 * pad8, height8 + 2 * pad8, pad8, text8, 12.72608f, 57.65625f, false);
                final String text9 = context.getString(R.string.south_limit);
                final int width9 = (int) AngleUtil2.measureTextWidth(text9, textPaint, text9, 0, rect);
                final int height9 = rect.height();
                final int x9 = (int)lonToX(120.05859375);
                final int y9 = (int)latToY(-62.68244171142578);
                final int pad9 = height9 / 2;
                drawLabel(canvas, x9, y9 - (height9 + 2 * pad9), width9 + 2 * pad9, height9 + 2 * pad9, pad9, text9, -28.1495f, 83.84766f, true);
                final String text10 = context.getString(R.string.path_of_total);
                final int width10 = (int) AngleUtil2.measureTextWidth(text10, textPaint, text10, 0, rect);
                final int height10 = rect.height();
                final int x10 = (int)lonToX(44.82421875) - (width10 + 2 * (height10 / 2));
                final int y10 = (int)latToY(-32.68244171142578);
                final int pad10 = height10 / 2;
                drawLabel(canvas, x10, y10 - (height10 + 2 * pad10), width10 + 2 * pad10, height10 + 2 * pad10, pad10, text10, 11.0059f, 77.34375f, false);
                final String text11 = context.getString(R.string.user_location);
                final int width11 = (int) AngleUtil2.measureTextWidth(text11, textPaint, text11, 0, rect);
                final int height11 = rect.height();
                final int x11 = (int)lonToX(55.01953125) - (width11 + 2 * (height11 / 2));
                final int y11 = (int)latToY(-55.029998779296875);
                final int pad11 = height11 / 2;
                drawLabel(canvas, x11, y11 - (height11 + 2 * pad11), width11 + 2 * pad11, height11 + 2 * pad11, pad11, text11, -14.77488f, 75.41016f, false);
            } else {
                drawMapBackground(canvas, 0);
            }
            // In sun mode the pin uses a fixed position, the same point the user_location label
            // targets, not the stored location.
            drawLocationIcon(canvas, -14.77488f, 75.41016f);
        } else {
            final EclipseInfo eclipseInfo = ApplicationUtils.readCoordinatesFile(context, points, year, month, day, zone, useLocalTime);
            if (eclipseInfo != null) {
                drawMapBackground(canvas, eclipseInfo.rotation);
                drawCentralLine(canvas);
                drawEclipsePoint(canvas, eclipseInfo);
                final Rect textBounds = new Rect();
                final Rect descrBounds = new Rect();
                final String title = context.getString(R.string.greatest_eclipse3);
                final String latitudeText = context.getString(R.string.latitude3) + AstroUtils.formatLatitude(context, eclipseInfo.greatestLatitude);
                final String longitudeText = context.getString(R.string.longitude3) + AstroUtils.formatLongitude(context, eclipseInfo.greatestLongitude);
                // Box width comes from the widest of the three lines; lineHeight below is read
                // from textBounds after these measuring calls.
                final int max = Math.max((int) AngleUtil2.measureTextWidth(title, textPaint, title, 0, textBounds), Math.max((int) AngleUtil2.measureTextWidth(latitudeText, textPaint, latitudeText, 0, textBounds), (int) AngleUtil2.measureTextWidth(longitudeText, textPaint, longitudeText, 0, textBounds)));
                final String centralLineText = context.getString(R.string.central_line_descr);
                textPaint.getTextBounds(centralLineText, 0, centralLineText.length(), descrBounds);
                // Out-of-range greatest-eclipse coordinates skip the info box while map, path and
                // marker stay drawn.
                if (Math.abs(eclipseInfo.greatestLatitude) < 91.0f && Math.abs(eclipseInfo.greatestLongitude) < 181.0f) {
                    final float pointY = latToY(eclipseInfo.greatestLatitude);
                    final float pointX = lonToX(eclipseInfo.greatestLongitude);
                    final int lineHeight = textBounds.height();
                    final float topY = latToY(eclipseInfo.maxLatitude);
                    final float bottomY = latToY(eclipseInfo.minLatitude);
                    // Three lines with half-line gaps: with lineHeight 12 this is 36 + 12 = 48,
                    // and half a line of padding on each side makes the box 60 high and max + 12
                    // wide.
                    final int textBlockHeight = lineHeight * 3 + 2 * (lineHeight / 2);
                    int boxLeft = (int)pointX - max / 2 - lineHeight / 2;
                    final int boxWidth = max + 2 * (lineHeight / 2);
                    final int boxHeight = textBlockHeight + 2 * (lineHeight / 2);
                    int textLeft;
                    // Keep the info box inside the horizontal bounds
                    if (boxLeft <= 0) {
                        boxLeft = (int)BitmapUtils.dpToPx(5.0f, context);
                        textLeft = boxLeft + lineHeight / 2;
                    } else if (boxLeft + boxWidth >= mapWidth) {
                        boxLeft = mapWidth - boxWidth - (int)BitmapUtils.dpToPx(5.0f, context);
                        textLeft = boxLeft + lineHeight / 2;
                    } else {
                        // In the centred case this equals boxLeft + lineHeight/2, the same inset
                        // the clamped cases use.
                        textLeft = (int)pointX - max / 2;
                    }
                    int textTop;
                    int boxTop;
                    // Place the box below the path when there is no room above it
                    if (topY - textBlockHeight - lineHeight - 2 * (lineHeight / 2) < 0.0f) {
                        // Below the path the text starts one line under bottomY, the projected
                        // minLatitude.
                        textTop = (int)bottomY + lineHeight;
                        boxTop = textTop - lineHeight / 2;
                        // Leader lines stop 5 dp from the point, the outer circle radius
                        // drawEclipsePoint used, so they meet its edge.
                        canvas.drawLine((float)(boxLeft + boxWidth / 2), (float)boxTop, pointX, pointY + BitmapUtils.dpToPx(5.0f, context), framePaint);
                    } else {
                        textTop = (int)topY - textBlockHeight - lineHeight;
                        boxTop = textTop - lineHeight / 2;
                        canvas.drawLine((float)(boxLeft + boxWidth / 2), (float)(boxTop + boxHeight), pointX, pointY - BitmapUtils.dpToPx(5.0f, context), framePaint);
                    }
                    final float radiusX = BitmapUtils.dpToPx(5.0f, context);
                    final float radiusY = BitmapUtils.dpToPx(5.0f, context);
                    final float textX = (float) textLeft;
                    canvas.drawRoundRect(new RectF((float)boxLeft, (float)boxTop, (float)(boxLeft + boxWidth), (float)(boxTop + boxHeight)), radiusX, radiusY, backgroundPaint);
                    canvas.drawRoundRect(new RectF((float)boxLeft, (float)boxTop, (float)(boxLeft + boxWidth), (float)(boxTop + boxHeight)), radiusY, radiusX, framePaint);
                    // Lines sit one and a half line heights apart, starting at textTop.
                    MoonUtils.drawTextAligned(canvas, textX, textTop, title, textPaint, Paint.Align.LEFT, 1);
                    MoonUtils.drawTextAligned(canvas, textX, textTop + lineHeight + lineHeight / 2, latitudeText, textPaint, Paint.Align.LEFT, 1);
                    MoonUtils.drawTextAligned(canvas, textX, lineHeight * 2 + textTop + 2 * (lineHeight / 2), longitudeText, textPaint, Paint.Align.LEFT, 1);
                }
            } else {
                drawMapBackground(canvas, 0);
            }
            // Outside sun mode the pin marks the location stored in AstroUtils.
            drawLocationIcon(canvas, (float) AstroUtils.locationLatitude, (float) AstroUtils.locationLongitude);
        }
    }
}
