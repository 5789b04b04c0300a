/*
 * Renders a chart of the Moon's ecliptic latitude over a horizontal range onto a Canvas. The
 * owning code sets startLon, endLon, latitudeRange, the two node values and moonLon. draw then
 * lays out plotRect, draws a latitude grid with degree labels, and samples
 * ephemeris.computeMoonState along the range to trace the curve. It also marks the zero-latitude
 * ecliptic line, the Moon's current position and both nodes, each node joined to its label by a
 * connector. lonToX and latToY read plotRect, which only draw assigns, so they depend on draw
 * having run first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.NodesActivity;

import java.util.Locale;

public final class NodesDrawable extends Drawable {

	public final Paint fillPaint, textPaint, linePaint;
	/**
	 * labelBounds comes from measuring the sample label "00°" and sizes every inset and text
	 * offset in draw; plotRect starts as the drawable bounds and is then narrowed on the left to
	 * make room for labels.
	 */
	public Rect labelBounds, plotRect;
	/**
	 * Half the plotted latitude span in degrees; the plot covers -latitudeRange to +latitudeRange
	 * vertically.
	 */
	public float latitudeRange;
	public final NodesActivity activity;
	/**
	 * Public inputs read on every draw and not set by the constructor: startLon and endLon bound
	 * the x axis, and the node values and moonLon are placed along it.
	 */
	public double startLon, endLon, ascNodeLon, descNodeLon, moonLon;
	public final int backgroundColor;
	/**
	 * When true, draw reserves extra left margin and writes the vertical ecliptic-latitude caption
	 * there.
	 */
	public boolean showEclipticLabel;
	public final MoonCalculator ephemeris;

	public NodesDrawable(NodesActivity activity, int backgroundColor, MoonCalculator ephemeris) {
		this.activity = activity;
		fillPaint = ViewUtils.createPaint(Color.WHITE);
		textPaint = ViewUtils.createTextPaint();
		linePaint = new Paint();
		this.backgroundColor = backgroundColor;
		this.showEclipticLabel = false;
		this.ephemeris = ephemeris;
	}

	/**
	 * Maps a value in startLon..endLon to an x pixel inside plotRect, after narrowing it to float.
	 */
	public final float lonToX(double lon) {
		return ViewUtils.mapToX((float) lon, (float) startLon, (float) endLon, plotRect);
	}

	public final float latToY(float lat) {
		return ViewUtils.mapToY(lat, -latitudeRange, latitudeRange, plotRect);
	}

	@Override
	public final void draw(Canvas canvas) {
		Rect bounds = getBounds();
		Context context = activity;
		int left, width, height, every;
		
		labelBounds = ViewUtils.measureLabel(context, "00°", fillPaint, linePaint);
		this.plotRect = new Rect(bounds);
		ViewUtils.savePaint(fillPaint, linePaint);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.clipRect(this.plotRect);
		fillPaint.setXfermode(null);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(backgroundColor);
		// Fills the whole bounds with the background colour before the plot is inset.
		canvas.drawRect(this.plotRect, fillPaint);
		ViewUtils.restorePaint(fillPaint, linePaint);
		left = this.plotRect.left;
		left += this.labelBounds.width();
		width = this.labelBounds.width();
		// Moves the plot's left edge right by 1.5 label widths to fit the degree labels; a label
		// 40 px wide adds 40 + 20 = 60 px.
		plotRect.left = left + width / 2;
		
		// With the caption shown, the edge moves a further 1.5 label heights, e.g. 20 + 10 = 30 px
		// for a 20 px tall label.
		if (showEclipticLabel) {
			left = this.plotRect.left;
			left += this.labelBounds.height();
			height = this.labelBounds.height();
			plotRect.left = left + height / 2;
		}

		float minLat = -latitudeRange;
		float maxLat = latitudeRange;

		ViewUtils.savePaint(fillPaint, linePaint);
		Rect pr = new Rect();
		// Six typographic points converted to pixels for the current display density.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, context.getResources().getDisplayMetrics());

		fillPaint.setColor(Color.DKGRAY);
		Paint tp = textPaint;
		tp.setTextSize(textSize);
		tp.getTextBounds("00°", 0, 3, pr);
		tp.setColor(Color.WHITE);
		tp.setTypeface(Typeface.DEFAULT);

		float leftTextGap = this.plotRect.left - this.labelBounds.width() / 4f;
		// Sixteen equal intervals give 17 grid positions, which matches the 17 passed to
		// labelStep; every is used as a modulus below, so it must be positive.
		float latIncrement = (maxLat - minLat) / 16.0f;
		every = ViewUtils.labelStep(17, pr.height(), this.plotRect.height());
		int lineCount = 1;

		// The loop starts one interval above the minimum and stops before the rounded maximum, so
		// neither edge gets a grid line; with latitudeRange 8 the interval is 1 and lines fall at
		// -7 through 7.
		float currentLat = minLat + latIncrement;
		float yFirst = latToY(currentLat);
		float yLast = latToY(maxLat);

		while (Math.round(currentLat) < Math.round(maxLat)) {
			yLast = latToY(currentLat);
			Rect r = plotRect;
			canvas.drawLine(r.left, yLast, r.right, yLast, fillPaint);
			// Only every every-th line is labelled, right-aligned to end a quarter label width
			// left of the plot and raised half a label height.
			if (lineCount % every == 0) {
				String label = String.format(Locale.getDefault(), "%d°", Math.round(currentLat));
				TextDrawUtils.drawText(canvas, leftTextGap, yLast - this.labelBounds.height() / 2f, label, tp, Paint.Align.RIGHT, 1);
			}
			currentLat += latIncrement;
			lineCount++;
		}
		fillPaint.setColor(Color.WHITE);
		// The vertical axis runs from the last drawn grid line to the first; if the loop drew
		// nothing, yLast still holds the maximum's y.
		canvas.drawLine(this.plotRect.left, yLast, this.plotRect.left, yFirst, fillPaint);

		if (showEclipticLabel) {
			fillPaint.setSubpixelText(true);
			fillPaint.setSubpixelText(true);
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setPathEffect(null);
			fillPaint.setTextSize(textSize);
			fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String latStr = context.getString(R.string.ecliptic_latitude).toUpperCase();
			latStr = TextDrawUtils.formatVerticalLabel(latStr);
			int tx = this.plotRect.left;
			// The caption's x steps back 1.25 label heights and 1.5 label widths from the inset
			// edge; for a 40 by 20 label that is 25 + 60 = 85 px against a 90 px inset, leaving it
			// 5 px inside the bounds.
			tx -= this.labelBounds.height() + this.labelBounds.height() / 4;
			tx -= this.labelBounds.width() + this.labelBounds.width() / 2;

			Rect dest = new Rect(tx, this.plotRect.top, this.plotRect.right, this.plotRect.bottom);
			ViewUtils.drawVerticalText(latStr, fillPaint, canvas, dest, this.plotRect, labelBounds);
		}
		/////////////////// draw grid done ////////////////////////////////////////////////////////////
		ViewUtils.restorePaint(fillPaint, linePaint);

		/////////////////// Draw Sine Curve ///////////////////////////////////////////////////////////
		ViewUtils.savePaint(fillPaint, linePaint);
		fillPaint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
		fillPaint.setColor(Color.CYAN);
		// one day expressed in Julian centuries
		final double step = 2.7378507871321012e-05;
		double lon = startLon;
		// Latitude is scaled by 180/π from radians to degrees to match the degree range that
		// latToY uses.
		float lastLat = (float) (ephemeris.computeMoonState(lon).latitude * 57.29577951308232);
		double nextLon = startLon;

		// Each pass joins two samples one step apart, and the first pass draws a zero-length
		// segment at startLon. The bound of endLon plus one step lets the last sample reach
		// endLon, so a range of ten steps yields ten visible segments.
		while (nextLon < endLon + step) {
			float currentNextLat = (float) (ephemeris.computeMoonState(nextLon).latitude * 57.29577951308232);
			canvas.drawLine(lonToX(lon), latToY(lastLat), lonToX(nextLon), latToY(currentNextLat), fillPaint);
			lon = nextLon;
			nextLon = lon + step;
			lastLat = currentNextLat;
		}
		///////////////// Draw Sine Curve done /////////////////////////////////////////////////////
		ViewUtils.restorePaint(fillPaint, linePaint);

		/////////////////// Draw ecliptic line //////////////////////////////////////////////////////////
		ViewUtils.savePaint(fillPaint, linePaint);
		fillPaint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
		fillPaint.setColor(Color.YELLOW);


		canvas.drawLine(plotRect.left, latToY(0f), plotRect.right, latToY(0f), fillPaint);

		ViewUtils.restorePaint(fillPaint, linePaint);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, context.getResources().getDisplayMetrics());
		tp.setColor(Color.WHITE);
		tp.setTextSize(textSize);
		Rect eclipticTextRect = new Rect();
		String eclipticText = context.getString(R.string.ecliptic);
		tp.getTextBounds(eclipticText, 0, eclipticText.length(), eclipticTextRect);

		// Centres the caption horizontally over the plot and lifts it 1.25 text heights above the
		// ecliptic line.
		float tx = (plotRect.right - plotRect.left) / 2f + plotRect.left - eclipticTextRect.width() / 2f;

		float ty = latToY(0f) - eclipticTextRect.height() - eclipticTextRect.height() / 4f;

		TextDrawUtils.drawText(canvas, tx, ty, eclipticText, tp, Paint.Align.LEFT, 1);
////////////////////////////// Ecliptic line done ///////////////////////////////////////////////////////////////
		ViewUtils.savePaint(fillPaint, linePaint);
		fillPaint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		// Moon dot with a 6 dp radius from dpToPxScaled, placed at moonLon and the latitude
		// computed there.
		Double rOrb = (double) BitmapUtils.dpToPxScaled(6.0f, context);
		canvas.drawCircle(lonToX(moonLon), latToY((float)(ephemeris.computeMoonState(moonLon).latitude * 57.29577951308232)), rOrb.floatValue(), fillPaint);// Draw moon graphic

		ViewUtils.restorePaint(fillPaint, linePaint);
		// draw node icons /////////////////////////////////////////////////////////////////////////////
		ViewUtils.savePaint(fillPaint, linePaint);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, context.getResources().getDisplayMetrics());
		tp.setColor(Color.WHITE);
		tp.setTextSize(textSize);
		Rect ascNodeTextRect = new Rect();
		Rect descNodeTextRect = new Rect();
		String ascNodeText = context.getString(R.string.asc_node_short);
		String descNodeText = context.getString(R.string.des_node_short);
		tp.getTextBounds(ascNodeText, 0, ascNodeText.length(), ascNodeTextRect);
		tp.getTextBounds(descNodeText, 0, descNodeText.length(), descNodeTextRect);

		// The sign of the latitude midway between the two node values picks the layout: when it is
		// positive the ascending label goes at the left end and the descending label at the right,
		// otherwise they swap.
		double nodesOrb = ephemeris.computeMoonState((descNodeLon + ascNodeLon) / 2.0).latitude;
		boolean orbPolarity = nodesOrb > 0; // True = ASC draws on left, False = ASC draws on right
		// Both labels sit two descending-label heights above the y of the minimum latitude, since
		// Canvas y grows downward.
		float nodeIconDest = latToY(-latitudeRange) - 2 * descNodeTextRect.height();
		if (orbPolarity) {
			tx = lonToX(startLon) + ascNodeTextRect.height();
			ty = nodeIconDest;
			TextDrawUtils.drawText(canvas, tx, ty, ascNodeText, tp, Paint.Align.LEFT, 1);
			tx = lonToX(endLon) - descNodeTextRect.width() - descNodeTextRect.height();
			ty = nodeIconDest;
			TextDrawUtils.drawText(canvas, tx, ty, descNodeText, tp, Paint.Align.LEFT, 1);
			fillPaint.setColor(Color.GRAY);
			float startNodeDrawPos = lonToX(startLon) + ascNodeTextRect.height();
			float endDrawPos = lonToX(endLon) - descNodeTextRect.width() - descNodeTextRect.height();
			// Gray connectors run from the middle of each label, one text height above its
			// baseline, to its node on the zero-latitude line.
			canvas.drawLine(startNodeDrawPos + ascNodeTextRect.width() / 2f, nodeIconDest - ascNodeTextRect.height(), lonToX(ascNodeLon), latToY(0f), fillPaint);
			canvas.drawLine(endDrawPos + descNodeTextRect.width() / 2f, nodeIconDest - ascNodeTextRect.height(), lonToX(descNodeLon), latToY(0f), fillPaint);
		} else {
			tx = lonToX(startLon) + descNodeTextRect.height();
			ty = nodeIconDest;
			TextDrawUtils.drawText(canvas, tx, ty, descNodeText, tp, Paint.Align.LEFT, 1);
			tx = lonToX(endLon) - ascNodeTextRect.width() - ascNodeTextRect.height();
			ty = nodeIconDest;
			TextDrawUtils.drawText(canvas, tx, ty, ascNodeText, tp, Paint.Align.LEFT, 1);
			fillPaint.setColor(Color.GRAY);
			float startNodeDrawPos = lonToX(startLon) + descNodeTextRect.height();
			float endDrawPos = lonToX(endLon) - ascNodeTextRect.width() - ascNodeTextRect.height();
			canvas.drawLine(startNodeDrawPos + descNodeTextRect.width() / 2f, nodeIconDest - descNodeTextRect.height(), lonToX(descNodeLon), latToY(0f), fillPaint);
			canvas.drawLine(endDrawPos + ascNodeTextRect.width() / 2f, nodeIconDest - descNodeTextRect.height(), lonToX(ascNodeLon), latToY(0f), fillPaint);
		}
// node icons done /////////////////////////////////////////////////////////////////////////////////

// draw nodes points ///////////////////////////////////////////////////////////////////////////////
		ViewUtils.restorePaint(fillPaint, linePaint);
		ViewUtils.savePaint(fillPaint, linePaint);
		fillPaint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
		// Each node gets a 3 dp dot on the ecliptic line, drawn with the paint state that was just
		// restored.
		canvas.drawCircle(lonToX(ascNodeLon), latToY(0f), BitmapUtils.dpToPxScaled(3.0f, context), fillPaint);
		canvas.drawCircle(lonToX(descNodeLon), latToY(0f), BitmapUtils.dpToPxScaled(3.0f, context), fillPaint);
		ViewUtils.restorePaint(fillPaint, linePaint);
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
}
