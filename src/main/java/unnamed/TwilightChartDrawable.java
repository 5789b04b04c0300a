/*
 * Draws a vertical 24-hour twilight chart where time runs from topY at the top to bottomY at the
 * bottom. The y positions follow piecewise-linear segments whose breakpoints are the start times
 * of the Sun's twilight zones. draw() first rebuilds the segments from events and makes every zone
 * at least one label tall by taking space from tall zones. It then paints the zone blocks with
 * their labels, the paired transit intervals in the right half, a dashed centre line, a marker for
 * currentAltitude and a line at currentTime. timeToY reads the segments built by the latest draw,
 * so events, currentTime and currentAltitude must be set before the drawable is drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;

import j$.util.Collection$_EL;
import j$.util.stream.Collectors;

import java.util.ArrayList;

/**
 * Drawable для вертикальной диаграммы солнечных сумерек.
 */
public final class TwilightChartDrawable extends Drawable {

	/**
	 * Serves as the Context for dp conversion, string resources and text measuring throughout
	 * draw.
	 */
	public final SolarTwilightRectActivity activity;
	/**
	 * Read in list order by draw: zone-start events become breakpoints and zone boundaries, and
	 * events with nonzero kind become transit blocks.
	 */
	public final ArrayList<CalendarEvent> events;

	/**
	 * Shared by every fill and stroke in draw; each drawing step sets its own style and color
	 * first, because earlier steps leave theirs behind.
	 */
	public final Paint paint;
	public final Paint textPaint;
	public final Paint measurePaint;

	/**
	 * In hours; its line and label are drawn only when the value lies in [0, 24).
	 */
	public float currentTime;
	/**
	 * Mapped through timeToY, the same hour-to-y mapping used for times, to place the red marker
	 * on the centre line.
	 */
	public float currentAltitude;

	/**
	 * Rebuilt on every draw; each entry pairs a time range with the y range it occupies after
	 * label-height adjustment.
	 */
	public final ArrayList<Segment> segments = new ArrayList<>();
	public float topY;
	public float bottomY;

	public TwilightChartDrawable(SolarTwilightRectActivity activity) {
		this.activity = activity;
		this.events = new ArrayList<>();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(BitmapUtils.dpToPx(1f, activity));
		paint.setShader(null);
		paint.setSubpixelText(true);
		paint.setPathEffect(null); 
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		textPaint = ViewUtils.createTextPaint();
		measurePaint = new Paint();
	}

	/**
	 * Linearly interpolates inside the first segment whose time range contains t, e.g. a segment
	 * 6..8 h drawn from y 100 to 200 gives 150 for t = 7. A shared boundary resolves to the
	 * earlier segment, and times outside every segment return bottomY.
	 */
	public final float timeToY(float t) {
		for (int i = 0; i < segments.size(); i++) {
			Segment seg = segments.get(i);
			if (t >= seg.startTime && t <= seg.endTime) {
				return (seg.endY - seg.startY) * (t - seg.startTime) / (seg.endTime - seg.startTime) + seg.startY;
			}
		}
		return bottomY; // fallback
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		int w = r.width();
		Context context = activity;
		// A sample wide time string plus two extra digits sets how much width is reserved on each
		// side for time labels.
		String sizeStr = AngleUtil.formatHourMinuteAmPm(12.59, AppUtils.shouldUse24HourFormat()) + "22";
		Rect measuredBounds = ViewUtils.measureTextBounds6(context, sizeStr, textPaint, measurePaint);
		// The bars get the width left after reserving one label width on the left and one on the
		// right.
		int availableWidthForProgressBar = w - measuredBounds.width() * 2;

		int extraLeft = measuredBounds.width();
		// actualArea = тот рект, где у нас идёт отрисовка
		float left = extraLeft;
		float actualWidth = availableWidthForProgressBar;

		// Вертикальные отступы: «у самого верха» нарисуем 0:00
		topY = measuredBounds.height() * 2f;
		bottomY = r.height() - topY / 4f;

		// Minimum zone height, 3.7 text lines, so a title split into several lines fits inside its
		// block.
		float timeLabelHeight = ViewUtils.measureTextBounds6(context, "Texg", textPaint, measurePaint).height() * 3.7f;

		// Segments persist between draws and must be rebuilt from the current events and bounds.
		segments.clear();
		// Собираем все перегибы
		ArrayList<Float> timePoints = new ArrayList<>();
		// Добавляем границы
		timePoints.add(0f);

		// Обрабатываем события
		for (CalendarEvent ev : events) {
			// Only events that start a zone (the Sun's twilight boundaries: no golden/blue-hour kind, no
			// icon) create break points. A zone starting at 0 is already
			// covered by the initial 0.
			if (ev.kind == 0 && ev.iconRes == 0 && ev.type == 1) {
				// A zone starting at 0 would duplicate the first breakpoint and produce a
				// zero-length segment.
				if (ev.time > 0) {
					timePoints.add((float) ev.time);
				}
			}
		}
		// The last event decides whether 24 is appended as the final breakpoint; if it is at 24 or
		// later, no extra point is added.
		CalendarEvent lastEvent = events.get(events.size() - 1);
		if (lastEvent != null) {
			if (lastEvent.time < 24.0) {
				timePoints.add(24f);
			}
		}

		// Теперь формируем сегменты
		if (!timePoints.isEmpty()) {
			float lastY = 0f; // Будет перезаписано
			float lastT = 0f;

			// Each breakpoint first gets its proportional position, e.g. topY 40, bottomY 1010 and
			// t = 6 give 970 * 6 / 24 + 40 = 282.5, and each segment runs from the previous
			// breakpoint to this one.
			for (int i = 0; i < timePoints.size(); i++) {
				float t = 0;
				if (i == 0) {
					t = timePoints.get(0);
					// первая точка y = topY, соответствует времени t=0
					lastY = topY;
					lastT = t;
				} else {
					t = timePoints.get(i);
					float y = (bottomY - topY) * t / 24f + topY;
					segments.add(new Segment(lastY, y, lastT, t));
					lastY = y;
					lastT = t;
				}
			}
		}

		// Корректировка сегментов (минимальная высота под подпись)
		float fingerHeight = timeLabelHeight; // минимальная высота зоны
		boolean adjustmentsNeeded = false;
		float freeHeightToDistribute = 0f;
		int segmentsLessThanMin = 0; // считаем сегменты, которые можно сжать
		// Segments shorter than fingerHeight are grown to it and every later segment is pushed
		// down by the same amount, which keeps their heights. Segments taller than twice
		// fingerHeight are marked stretchable and their heights are summed.
		for (int i = 0; i < segments.size(); i++) {
			Segment seg = segments.get(i);
			float segHeight = seg.endY - seg.startY;
			if (segHeight < fingerHeight) {
				adjustmentsNeeded = true;
				float needed = fingerHeight - segHeight;
				seg.endY = seg.startY + fingerHeight;
				// все последующие сегменты сдвигаем вниз на needed
				if (i < segments.size() - 1) {
					for (int j = i + 1; j < segments.size(); j++) {
						Segment nextSeg = segments.get(j);
						nextSeg.startY += needed;
						nextSeg.endY += needed;
					}
				}
			} else {
				// сегмент больше двух минимальных зон – его можно сжать
				if (segHeight > fingerHeight * 2) {
					segmentsLessThanMin++;
					seg.stretchable = true;
					freeHeightToDistribute += (segHeight); // суммарная высота сжимаемых сегментов
				}
			}
		}
		if (adjustmentsNeeded) {
			if (segmentsLessThanMin > 0) {
				// забираем пространство у сегментов с избытком
				// dif -- это то пространство, на которое вылезли за нижнюю границу
				// сжатие делится пропорционально высоте сжимаемых сегментов
				float lastY = segments.get(segments.size() - 1).endY;
				// dif is how far the pushed-down chart now overruns bottomY.
				float dif = lastY - bottomY;
				for (int i = 0; i < segments.size(); i++) {
					Segment sg = segments.get(i);
					if (sg.stretchable) {
						// The overrun is removed in proportion to height, e.g. dif 30 over
						// stretchable heights 200 and 100 shrinks them by 20 and 10.
						sg.endY -= (sg.endY - sg.startY) / freeHeightToDistribute * dif;
					}
				}
			}
			// выполняем перестроение всех диапазонов
			for (int i = 0; i < segments.size(); i++) {
				// This pass closes the gaps left by the shrinking: each segment keeps its height
				// but starts where the previous one ends, and the last one is pinned to bottomY.
				if (i == 0) continue;
				Segment sg = segments.get(i);
				sg.endY = sg.endY - (sg.startY - segments.get(i-1).endY);
				sg.startY = segments.get(i-1).endY;
				if (i == segments.size() - 1) {
					// последний сегмент заканчивается внизу диаграммы
					sg.endY = bottomY;
				}
			}
		}

		// === ОТРИСОВКА ===
		float x0 = left;
		float actualWidthBars = actualWidth;
		// Paired with the restorePaint call after the zone drawing, using the same two paints.
		ViewUtils.savePaint(paint, measurePaint);
		String zeroText = AngleUtil.formatHourMinuteAmPm(0.0, AppUtils.shouldUse24HourFormat());
		Rect textBounds = ViewUtils.measureTextBounds6(context, zeroText + "1", textPaint, measurePaint);
		textPaint.setColor(Color.WHITE);
		AppUtils2.drawAlignedText(canvas, x0 - textBounds.width(),
				topY - textBounds.height() / 2f - BitmapUtils.dpToPx(3f, context), zeroText,  textPaint, Paint.Align.LEFT, 2);
		CalendarEvent currentEvent = null;
		float lastT = 0f;
		// The first event only opens the current zone. Each later zone-start event closes it,
		// filling lastT..time with the phase color, writing the title with spaces turned into
		// indented line breaks, and drawing a tick and time label at the boundary.
		for (int i = 0; i < events.size(); i++) {
			CalendarEvent ev = events.get(i);
			if (i == 0) {
				currentEvent = ev;
			} else if (ev.kind == 0 && ev.iconRes == 0 && ev.type == 1) {
				float y1 = timeToY(lastT);
				lastT = (float) ev.time;
				float y2 = timeToY(lastT);
				RectF block = new RectF(x0, y1, x0 + actualWidthBars, y2);
				paint.setColor(ChartColors.zoneColor(currentEvent.twilightPhase));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(block, paint);
				// Phase 4 uses a fixed string resource instead of the event's title.
				String label = currentEvent.twilightPhase != 4 ? "  " + currentEvent.title.replace(" ", "\n  ") : "  " + context.getString(R.string.transit4);
				textPaint.setColor(Color.WHITE);
				AppUtils2.drawMultilineText(canvas, x0, (y2 - y1) / 2f + y1, label, textPaint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				// The tick runs leftward from the bar edge to 15% of x0, under the time label.
				canvas.drawLine(x0, y2, x0 * 0.15f, y2, paint);
				zeroText =  AngleUtil.formatHourMinuteAmPm(ev.time, AppUtils.shouldUse24HourFormat());
				textBounds = ViewUtils.measureTextBounds6(context, zeroText + "1", textPaint, measurePaint);
				textPaint.setColor(Color.WHITE);
				AppUtils2.drawAlignedText(canvas, x0 - textBounds.width(),
						y2 - textBounds.height() / 2f - BitmapUtils.dpToPx(3f, context), zeroText,  textPaint, Paint.Align.LEFT, 2);
				currentEvent = ev;
			}
		}
		// The zone still open after the loop runs from the last boundary to 24 h.
		if (currentEvent != null) {
			float y1 = timeToY(lastT);
			float y2 = timeToY(24f);
			RectF block = new RectF(x0, y1, x0 + actualWidthBars, y2);
			paint.setColor(ChartColors.zoneColor(currentEvent.twilightPhase));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(block, paint);
			String label =  "  " + currentEvent.title.replace(" ", "\n  ");
			textPaint.setColor(Color.WHITE);
			AppUtils2.drawMultilineText(canvas, x0, (y2 - y1) / 2f + y1, label, textPaint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		// Horizontal rules mark both ends of the chart across the bars and the left tick area.
		canvas.drawLine(x0 + actualWidthBars, topY, x0 * 0.15f, topY, paint);
		canvas.drawLine(x0 + actualWidthBars, bottomY, x0 * 0.15f, bottomY, paint);

		// The bottom label uses 23.99 instead of 24.
		zeroText = AngleUtil.formatHourMinuteAmPm(23.99, AppUtils.shouldUse24HourFormat());
		textBounds = ViewUtils.measureTextBounds6(context, zeroText + "1", textPaint, measurePaint);
		textPaint.setColor(Color.WHITE);
		AppUtils2.drawAlignedText(canvas, x0 - textBounds.width(),
				bottomY - textBounds.height() / 2f - BitmapUtils.dpToPx(3f, context), zeroText,  textPaint, Paint.Align.LEFT, 2);

		ViewUtils.restorePaint(paint, measurePaint);

		// Transit events are every event with nonzero kind, kept in list order.
		ArrayList<CalendarEvent> transitEvents = (ArrayList<CalendarEvent>) Collection$_EL.stream(events).filter(ev -> ev.kind != 0).collect(Collectors.toList());
		if (!transitEvents.isEmpty()) {
			ViewUtils.savePaint(paint, measurePaint);
			if (!transitEvents.isEmpty()) {
				CalendarEvent beginEvt = null;
				CalendarEvent endEvt = null;
				for (int i = 0; i < transitEvents.size(); i++) {
					CalendarEvent ev = transitEvents.get(i);
					// If the first transit event has an end kind, its interval started before
					// midnight, so its block runs from 0 to its time.
					if (i == 0 && (ev.kind == 2 || ev.kind == 6 || ev.kind == 4 || ev.kind == 8)) {
						float y1 = timeToY(0);
						float y2 = timeToY((float) ev.time);
						RectF block = new RectF(x0 + actualWidthBars * 0.5f, y1, x0 + actualWidthBars * 0.5f + actualWidthBars * 0.5f, y2);
						paint.setColor(ChartColors.eventColor(ev.kind));
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRect(block, paint);
						String name = EventNames.get(context, ev.kind);

						Rect sz = ViewUtils.measureTextBounds6(context, name, textPaint,
								measurePaint);
						// The name is drawn only if its text height is under 1.2 times the block
						// height.
						if (sz.height() < (y2 - y1) * 1.2) {
							textPaint.setColor(Color.BLACK);
							AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,  (y2 - y1) / 2f + y1,
									name + "  ", textPaint, Paint.Align.RIGHT, 2);
						}
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.WHITE);
						canvas.drawLine(x0 + actualWidthBars, y2,
								(float) (x0 + actualWidthBars + x0 - x0 * 0.15), y2, paint);
						String rightText = AngleUtil.formatHourMinuteAmPm(ev.time, AppUtils.shouldUse24HourFormat());
						textPaint.setColor(Color.WHITE);
						AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,
								y2 - ViewUtils.measureTextBounds6(context, rightText, textPaint, measurePaint).height() / 2f - BitmapUtils.dpToPx(3f, context), " " + rightText,  textPaint, Paint.Align.LEFT, 2);

						continue;
					}
					// Kinds 1, 3, 5 and 7 open an interval and all other kinds close one; a newer
					// event of the same role replaces the one held before.
					if (ev.kind == 1 || ev.kind == 5 || ev.kind == 3 || ev.kind == 7)
						beginEvt = ev;
					else
						endEvt = ev;

					if (beginEvt != null && endEvt != null) {
						double begin = beginEvt.time;
						double end = endEvt.time;
						int a = beginEvt.kind;
						int b = endEvt.kind;
						// Only these begin/end kind combinations form a drawn interval; a
						// mismatched pair stays held until a later event replaces one side.
						if (a == 1 && b == 2
								|| a == 3 && b == 4
								|| a == 5 && b == 6
								|| a == 7 && b == 8
								|| a == 5 && b == 2
								|| a == 7 && b == 4
								|| a == 1 && b == 6
								|| a == 3 && b == 8) {
							float y1 = timeToY((float) begin);
							float y2 = timeToY((float) end);
							RectF block = new RectF(x0 + actualWidthBars * 0.5f, y1, x0 + actualWidthBars * 0.5f + actualWidthBars * 0.5f, y2);
							paint.setStyle(Paint.Style.FILL);
							// Color and name come from ev, the event just read, not from beginEvt.
							paint.setColor(ChartColors.eventColor(ev.kind));
							canvas.drawRect(block, paint);
							String name = EventNames.get(context, ev.kind);

							Rect sz = ViewUtils.measureTextBounds6(context, name, textPaint,
									measurePaint);
							if (sz.height() < (y2 - y1) * 1.2) {
								textPaint.setColor(Color.BLACK);
								AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,  (y2 - y1) / 2f + y1,
										name + "  ", textPaint, Paint.Align.RIGHT, 2);
							}
							paint.setStyle(Paint.Style.STROKE);
							paint.setColor(Color.WHITE);
							canvas.drawLine(x0 + actualWidthBars, y2,
									(float) (x0 + actualWidthBars + x0 - x0 * 0.15), y2, paint);
							String rightText = AngleUtil.formatHourMinuteAmPm(ev.time, AppUtils.shouldUse24HourFormat());
							Rect czs = ViewUtils.measureTextBounds6(context, rightText, textPaint, measurePaint);
							textPaint.setColor(Color.WHITE);
							AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,
									y2 - czs.height() / 2f - BitmapUtils.dpToPx(3f, context), " " + rightText,  textPaint, Paint.Align.LEFT, 2);
							// Only begin kind 7 also gets a tick and time label at its start.
							if (a == 7) {
								paint.setStyle(Paint.Style.STROKE);
								paint.setColor(Color.WHITE);
								canvas.drawLine(x0 + actualWidthBars, y1,
										(float) (x0 + actualWidthBars + x0 - x0 * 0.15), y1, paint);
								rightText = AngleUtil.formatHourMinuteAmPm(beginEvt.time, AppUtils.shouldUse24HourFormat());
								czs = ViewUtils.measureTextBounds6(context, rightText, textPaint, measurePaint);
								textPaint.setColor(Color.WHITE);
								AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,
										y1 - czs.height() / 2f - BitmapUtils.dpToPx(3f, context), " " + rightText,  textPaint, Paint.Align.LEFT, 2);
							}
							// нашли пару для beginEvt
							beginEvt = null;
							endEvt = null;
						}
					}
				}
				// If the last transit event opens an interval, nothing closed it that day, so its
				// block runs to bottomY.
				CalendarEvent ev = transitEvents.get(transitEvents.size() - 1);
				if (ev.kind == 1 || ev.kind == 5 || ev.kind == 3 || ev.kind == 7) {
					double begin = ev.time;
					float y1 = timeToY((float) begin);
					float y2 = bottomY;
					RectF block = new RectF(x0 + actualWidthBars * 0.5f, y1, x0 + actualWidthBars * 0.5f + actualWidthBars * 0.5f, y2);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(ChartColors.eventColor(ev.kind));
					canvas.drawRect(block, paint);
					String name = EventNames.get(context, ev.kind);

					Rect sz = ViewUtils.measureTextBounds6(context, name, textPaint,
							measurePaint);
					if (sz.height() < (y2 - y1) * 1.2) {
						textPaint.setColor(Color.BLACK);
						AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,  (y2 - y1) / 2f + y1,
								name + "  ", textPaint, Paint.Align.RIGHT, 2);
					}
					if (ev.kind == 7) {
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.WHITE);
						canvas.drawLine(x0 + actualWidthBars, y1, (float) (x0 + actualWidthBars + x0 - x0 * 0.15), y1,
								paint);
						String rightText = AngleUtil.formatHourMinuteAmPm(begin, AppUtils.shouldUse24HourFormat());
						Rect czs = ViewUtils.measureTextBounds6(context, rightText, textPaint, measurePaint);
						textPaint.setColor(Color.WHITE);
						AppUtils2.drawAlignedText(canvas, x0 + actualWidthBars,
								y1 - czs.height() / 2f - BitmapUtils.dpToPx(3f, context), " " + rightText,  textPaint, Paint.Align.LEFT, 2);
					}
				}
			}
			ViewUtils.restorePaint(paint, measurePaint);
		}
		// The dashed yellow centre line runs the full chart height down the middle of the bars.
		paint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.YELLOW);
		paint.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(5f, context), BitmapUtils.dpToPx(5f, context)}, 0));
		float centerX = left + actualWidth / 2f;
		canvas.drawLine(centerX, topY, centerX, bottomY, paint);

		// The path effect is cleared so the arrowhead and marker are drawn solid.
		paint.setPathEffect(null); // сброс
		// Стрелка внизу центральной линии
		float arrowSize = BitmapUtils.dpToPx(10f, context);
		// The arrowhead's two strokes rise 7 dp from the bottom point and spread 10 dp to each
		// side.
		canvas.drawLine(centerX, bottomY, centerX - arrowSize,
				bottomY - BitmapUtils.dpToPx(7f, context), paint);
		canvas.drawLine(centerX, bottomY, centerX + arrowSize,
				bottomY - BitmapUtils.dpToPx(7f, context), paint);

		float y = timeToY(currentAltitude);
		float radius = BitmapUtils.dpToPx(5f, context);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		canvas.drawCircle(centerX, y, radius, paint);
		// The cross rays extend three radii horizontally, two radii vertically and 1.6 radii along
		// each diagonal.
		paint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
		// Крест (лучи)
		canvas.drawLine(centerX - radius * 3, y, centerX + radius * 3, y, paint);
		canvas.drawLine(centerX, y - radius * 2, centerX, y + radius * 2, paint);

		// Крест (диагонали)
		canvas.drawLine(centerX - radius * 1.6f, y - radius * 1.6f, centerX + radius * 1.6f, y + radius * 1.6f, paint);
		canvas.drawLine(centerX - radius * 1.6f, y + radius * 1.6f, centerX + radius * 1.6f, y - radius * 1.6f, paint);

		// A lighter red outline is stroked over the filled circle.
		paint.setColor(0xFFFF6666); // нежно-красный
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centerX, y, radius, paint);
		if (currentTime >= 0 && currentTime < 24) {
			ViewUtils.savePaint(paint, measurePaint);
			// The current time gets a faint dashed line across the bars plus a left tick and
			// label, like a zone boundary.
			y = timeToY(currentTime);
			paint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0x55FFFFFF); // почти белый
			paint.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(5f, context), BitmapUtils.dpToPx(5f, context)}, 0));
			canvas.drawLine(x0, y, x0 + actualWidth, y, paint);
			paint.setPathEffect(null);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			float nowY = timeToY(currentTime);
			canvas.drawLine(x0, nowY, x0 * 0.15f, nowY, paint);
			zeroText = AngleUtil.formatHourMinuteAmPm(currentTime, AppUtils.shouldUse24HourFormat());
			textPaint.setColor(Color.WHITE);
			textBounds = ViewUtils.measureTextBounds6(context, zeroText + "1", textPaint, measurePaint);
			float labelY = nowY - textBounds.height() / 2f - BitmapUtils.dpToPx(3f, context);
			AppUtils2.drawAlignedText(canvas, x0 - textBounds.width(),
					labelY, zeroText,  textPaint, Paint.Align.LEFT, 2);
			ViewUtils.restorePaint(paint, measurePaint);
		}
	}

	/**
	 * Alpha and color filter requests are ignored; every color comes from the explicit settings in
	 * draw.
	 */
	@Override
	public void setAlpha(int a) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}
}
