/*
 * Binds rows for three list screens from one ArrayAdapter: calendar events, lunar days and
 * reminders. The constructor used fixes viewType (0, 1 or 2) and clickListener. getView switches
 * on viewType, inflating a row only when no convertView is offered and otherwise reusing the
 * holder kept in its tag. For events and lunar days clickListener is the activity itself, cast
 * back in getView to read its dates; for reminders it is a delete listener attached to each row's
 * button.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;

public final class MoonListAdapter extends ArrayAdapter {

  public static final int TYPE_EVENT = 0;

  /**
   * Chosen once by the constructor: 0 for events, 1 for lunar days, 2 for reminders. getView's
   * default branch serves 2 and any other value.
   */
  public final int viewType;
  /**
   * Holds either the owning activity or a DeleteReminderListener. Each getView branch casts it to
   * the type its constructor stored, so the pair must stay in step.
   */
  public final View.OnClickListener clickListener;

  public MoonListAdapter(EventActivity context, ArrayList events) {
    super((Context)context, R.layout.event_item, events);
    viewType = TYPE_EVENT;
    clickListener = context;
  }

  public MoonListAdapter(ReminderManagerActivity context, ArrayList<AlarmEvent> events) {
    super((Context)context, R.layout.list_reminder, events);
    viewType = 2;
    // The reminder listener is given this adapter, not the activity.
    clickListener = new DeleteReminderListener(3, this);
  }

  public MoonListAdapter(LunarDaysActivity context, ArrayList<LunarDayItem> notes) {
    super((Context)context, R.layout.lv_nodes_item, notes);
    viewType = 1;
    clickListener = context;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    switch (viewType) {
    case 0:
    EventActivity eventActivity = (EventActivity)clickListener;
    CalendarEvent eventItem;
    View view;
    int cT;
    String strMoon;
    EventRowHolder eventHolder;
    // A new row looks up its three views once and caches them in the tag; a recycled row reuses
    // them and skips findViewById.
    if (null == convertView) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.event_item, parent, false);
        eventHolder = new EventRowHolder();
        eventHolder.iv = view.findViewById(R.id.iv);
        eventHolder.tvEvent = view.findViewById(R.id.tvEvent);
        eventHolder.tvTimeLeft = view.findViewById(R.id.tvTimeLeft);
        view.setTag(eventHolder);
    } else {
        eventHolder = (EventRowHolder) convertView.getTag();
        view = convertView;
    }

    eventItem = (CalendarEvent) getItem(position);

    // A null item leaves the recycled row showing whatever it last bound.
    if (eventItem != null) {
        cT = eventItem.type;
        long now = eventActivity.selectedDate.getTimeInMillis();
        // Reads the selected date as java.util.Calendar numbers its fields: 1 is year, 2 is the
        // zero-based month (so +1 gives 1–12), 5 is day, 11 is hour of day, 12 is minute and 13 is
        // second.
        int year = eventActivity.selectedDate.get(1);
        int month = eventActivity.selectedDate.get(2) + 1;
        int day = eventActivity.selectedDate.get(5);
        int hour = eventActivity.selectedDate.get(11);
        int minute = eventActivity.selectedDate.get(12);
        int second = eventActivity.selectedDate.get(13);
        // The selected moment becomes a modified Julian date. applyZoneOffset (given the
        // millisecond time) and shiftAndScale (given the two constants) then rework it before
        // formatTimeLeft measures it against the event's jd.
        double jd_timeleft = MoonTimeUtil.modifiedJulianDate(year, month, day, hour, minute, second);
        jd_timeleft = MathUtils.shiftAndScale(MathUtils.applyZoneOffset(24.0D, jd_timeleft, now), 51544.5D, 36525.0D);
        String cT1 = DisplayUtils.formatTimeLeft(getContext(), jd_timeleft, eventItem.jd);

        // Type -1 marks an event with its own title and icon. Any other type is handed to
        // DateUtils for the image and a name prefix, giving text such as "Name: title".
        if (cT == -1) {
            eventHolder.tvEvent.setText(eventItem.title);  //name
            eventHolder.tvTimeLeft.setText(cT1);
            eventHolder.iv.setImageResource(eventItem.iconRes);   //event icon
        } else {
            strMoon = DateUtils.getObjectName(getContext(), cT) + ": ";

            eventHolder.iv.setImageResource(DateUtils.objectImageRes(cT));
            eventHolder.tvEvent.setText(AngleUtil2.builder(strMoon).append(eventItem.title).toString());
            eventHolder.tvTimeLeft.setText(cT1);
        }

        // Colours the time-left text by the twilight phase ordinal: 0 and 6 blue, 1 and 5 pale
        // blue, 2 and 4 pink, 7 grey, and 3 or anything else white. For example, ordinal 5 gives
        // rgb(0xaa, 0xaa, 0xff).
        switch (AngleUtil2.ordinal(eventItem.twilightPhase)) {
        case 0:
            eventHolder.tvTimeLeft.setTextColor(Color.rgb(0x77, 0x77, 0xff));
            break;
        case 1:
        case 5:
            eventHolder.tvTimeLeft.setTextColor(Color.rgb(0xaa, 0xaa, 0xff));
            break;

        case 4:
        case 2:
            eventHolder.tvTimeLeft.setTextColor(Color.rgb(0xff, 0xcc, 0xcc));
            break;

        case 6:
            eventHolder.tvTimeLeft.setTextColor(Color.rgb(0x77, 0x77, 0xff));
            break;

        case 7:
            eventHolder.tvTimeLeft.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
            break;

        default:
            eventHolder.tvTimeLeft.setTextColor(Color.WHITE);
            break;
        }
    }

    return view;

    case 1:
    view = null;
    LinearLayout root = null;
    LunarDayRowHolder lunarDayRowHolder = null;
    // The activity supplies the current date used below to highlight that day's row.
    LunarDaysActivity lunarActivity = (LunarDaysActivity)clickListener;

    // The list root's colour is set only when the row is inflated. The card's background resource
    // is replaced by a plain colour whenever an item binds below.
    if (null == convertView) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.lv_lunar_day_item, parent, false);
        root = (LinearLayout)view.findViewById(R.id.llListRoot);
        root.setBackgroundColor(AppHelper.listBackgroundColor(AppUtils.backgroundName));
        lunarDayRowHolder = new LunarDayRowHolder();
        lunarDayRowHolder.llCard = view.findViewById(R.id.llCard);
        lunarDayRowHolder.llCard.setBackgroundResource(AppHelper.cardBackground(AppUtils.backgroundName));
        lunarDayRowHolder.tvDate = view.findViewById(R.id.tvDate);
        lunarDayRowHolder.tvLunarDay1 = view.findViewById(R.id.tvLunarDay1);
        lunarDayRowHolder.tvLunarDay2 = view.findViewById(R.id.tvLunarDay2);
        lunarDayRowHolder.tvLunarDay3 = view.findViewById(R.id.tvLunarDay3);
        lunarDayRowHolder.tvLunarDay1Info = view.findViewById(R.id.tvLunarDay1Info);
        lunarDayRowHolder.tvLunarDay2Info = view.findViewById(R.id.tvLunarDay2Info);
        lunarDayRowHolder.tvLunarDay3Info = view.findViewById(R.id.tvLunarDay3Info);
        lunarDayRowHolder.tr1 = view.findViewById(R.id.tr1);
        lunarDayRowHolder.tr2 = view.findViewById(R.id.tr2);
        lunarDayRowHolder.tr3 = view.findViewById(R.id.tr3);
        view.setTag(lunarDayRowHolder);
    } else {
        view = convertView;
        lunarDayRowHolder = (LunarDayRowHolder)view.getTag();
    }

    // The three info texts are blanked first because a recycled row may hold old lines, and the
    // blocks below append to them rather than replace them.
    lunarDayRowHolder.tvLunarDay1Info.setText("");
    lunarDayRowHolder.tvLunarDay2Info.setText("");
    lunarDayRowHolder.tvLunarDay3Info.setText("");

    LunarDayItem item = (LunarDayItem)getItem(position);

    if(null != item) {
        String str = item.day + " " + item.weekDayName;
        lunarDayRowHolder.tvDate.setText(str);

        // Only Sunday (weekDay 1) turns the date light red; any other day shows it white.
        if(item.weekDay == 1)
            lunarDayRowHolder.tvDate.setTextColor(Color.rgb(0xff, 0x99, 0x99));
        else
            lunarDayRowHolder.tvDate.setTextColor(Color.WHITE);

        // A lunar day of 0 or less hides its number and table row, so each date shows only the
        // lunar days it has.
        if(item.lunarDay1 > 0) {
            lunarDayRowHolder.tvLunarDay1.setText(String.valueOf(item.lunarDay1));
            lunarDayRowHolder.tvLunarDay1.setVisibility(View.VISIBLE);
            lunarDayRowHolder.tr1.setVisibility(View.VISIBLE);

            // Only an hour above -0.5 prints a start time, so a negative hour such as -1 leaves
            // the first info line empty.
            if (item.hour1 > -0.5) {
                String timeText = DisplayUtils.formatTime(item.hour1, AppUtils.shouldUse24HourFormat());
                String infoLine = String.format(getContext().getString(R.string.starts_at), timeText);
                lunarDayRowHolder.tvLunarDay1Info.setText(infoLine);
            }
        } else {
            lunarDayRowHolder.tvLunarDay1.setVisibility(View.GONE);
            lunarDayRowHolder.tr1.setVisibility(View.GONE);
        }

        // The same hour2 both ends the first lunar day, appended as a new line to its info, and
        // starts the second.
        if(item.lunarDay2 > 0) {
            String timeText = DisplayUtils.formatTime(item.hour2, AppUtils.shouldUse24HourFormat());
            String infoLine = String.format(getContext().getString(R.string.ends_at), timeText);
            MathUtils.appendLine(lunarDayRowHolder.tvLunarDay1Info, lunarDayRowHolder.tvLunarDay1Info.getText().toString(), infoLine);
            lunarDayRowHolder.tvLunarDay2.setText(String.valueOf(item.lunarDay2));
            timeText = DisplayUtils.formatTime(item.hour2, AppUtils.shouldUse24HourFormat());
            infoLine = String.format(getContext().getString(R.string.starts_at), timeText);
            lunarDayRowHolder.tvLunarDay2Info.setText(infoLine);
            lunarDayRowHolder.tvLunarDay2.setVisibility(View.VISIBLE);
            lunarDayRowHolder.tr2.setVisibility(View.VISIBLE);
        } else {
            lunarDayRowHolder.tvLunarDay2.setVisibility(View.GONE);
            lunarDayRowHolder.tr2.setVisibility(View.GONE);
        }

        // Must run after the lunarDay2 block, since it appends hour3 as the end time to the second
        // info text that block wrote.
        if(item.lunarDay3 > 0) {
            String timeText = DisplayUtils.formatTime(item.hour3, AppUtils.shouldUse24HourFormat());
            String infoLine = String.format(getContext().getString(R.string.ends_at), timeText);
            MathUtils.appendLine(lunarDayRowHolder.tvLunarDay2Info, lunarDayRowHolder.tvLunarDay2Info.getText().toString(), infoLine);
            lunarDayRowHolder.tvLunarDay3.setText(String.valueOf(item.lunarDay3));
            timeText = DisplayUtils.formatTime(item.hour3, AppUtils.shouldUse24HourFormat());
            infoLine = String.format(getContext().getString(R.string.starts_at), timeText);
            lunarDayRowHolder.tvLunarDay3Info.setText(infoLine);
            lunarDayRowHolder.tvLunarDay3.setVisibility(View.VISIBLE);
            lunarDayRowHolder.tr3.setVisibility(View.VISIBLE);
        } else {
            lunarDayRowHolder.tvLunarDay3.setVisibility(View.GONE);
            lunarDayRowHolder.tr3.setVisibility(View.GONE);
        }

        // The activity's current date gets the selected colour and other rows alternate. For
        // example, position 3 gives 3 % 2 = 1 and the odd-row colour, while position 4 gets the
        // even-row one.
        if(lunarActivity.curYear == item.year &&
            lunarActivity.curMonth == item.month && lunarActivity.curDay == item.day)
                lunarDayRowHolder.llCard.setBackgroundColor(AppHelper.selectedColor(AppUtils.backgroundName));
        else{
            if (position % 2 > 0)
                lunarDayRowHolder.llCard.setBackgroundColor(AppHelper.oddRowColor(AppUtils.backgroundName));
            else
                lunarDayRowHolder.llCard.setBackgroundColor(AppHelper.evenRowColor(AppUtils.backgroundName));
        }
    }

    return view;

    // Reminder rows; also reached for any viewType other than 0 and 1.
    default:
        view = null;
        root = null;
        WidgetHolder widgetHolder = null;
        DeleteReminderListener deleteReminderListener = (DeleteReminderListener)clickListener;

        // As with the list root, the card background and the subtitle colour are fixed at
        // inflation only. The subtitle is light cyan for the winter theme and a stronger cyan
        // otherwise.
        if(null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.list_reminder, parent, false);

            root = (LinearLayout)view.findViewById(R.id.llListRoot);
            root.setBackgroundColor(AppHelper.listBackgroundColor(AppUtils.backgroundName));
            TableLayout tl = (TableLayout) view.findViewById(R.id.tlCard);
            tl.setBackgroundResource(AppHelper.cardBackground(AppUtils.backgroundName));

            widgetHolder = new WidgetHolder();
            widgetHolder.icon = view.findViewById(R.id.ivPlanet);
            widgetHolder.title = view.findViewById(R.id.tvPlanetName);
            widgetHolder.subtitle = view.findViewById(R.id.tvEventName);
            widgetHolder.info = view.findViewById(R.id.tvBeforeTime);
            widgetHolder.button = view.findViewById(R.id.btDel);
            view.setTag(widgetHolder);
            switch(AppUtils.backgroundName) {
                case "winter" :
                    widgetHolder.subtitle.setTextColor(Color.rgb(0xaa, 0xff, 0xff));
                    break;
                default :
                    widgetHolder.subtitle.setTextColor(Color.rgb(0x77, 0xff, 0xff));
            }
        } else {
            view = convertView;
            widgetHolder = (WidgetHolder) view.getTag();
        }

        AlarmEvent alarmEvent = (AlarmEvent)getItem(position);

        if(null != alarmEvent) {
            int planet = alarmEvent.planet;
            // holder.item is refreshed on every bind, so a recycled row's holder never keeps the
            // previous event.
            widgetHolder.item = alarmEvent;
            // Values under 100 are mapped with ViewUtils.toPlanetIndex. Values of 100 and above
            // are used as they are and so fall to the star image; for example, 150 matches no
            // case.
            if (alarmEvent.planet < 100)
                planet = ViewUtils.toPlanetIndex(alarmEvent.planet);

            int imageID = 0;
            switch (planet) {
                case -1 :
                    imageID = 0;
                    break;
                case 0 :    // Full Moon
                    imageID = R.drawable.full_moon_trans1s;
                    break;
                case 1 :    // sun
                    imageID = R.drawable.sun2;
                    break;
                case 2 :    // mercury
                    imageID = R.drawable.mercury;
                    break;
                case 3 :    // venus
                    imageID = R.drawable.venus;
                    break;
                case 4 :    // mars
                    imageID = R.drawable.mars;
                    break;
                case 5 :    // jupiter
                    imageID = R.drawable.jupiter;
                    break;
                case 6 :    // saturn
                    imageID = R.drawable.saturn;
                    break;
                case 7 :    // uranus
                    imageID = R.drawable.uranus;
                    break;
                case 8 :    // neptune
                    imageID = R.drawable.neptune;
                    break;
                case 9 :    // pluto
                    imageID = R.drawable.pluto;
                    break;
                default :
                    imageID = R.drawable.star;
            }

            // inScaled false decodes the drawable at its stored pixel size, without scaling to the
            // screen density.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = false;
            options.inScaled = false;
            Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), imageID, options);
            widgetHolder.icon.setImageBitmap(b);            // picture

            // The same planet test picks the title: a planet name from planet_arr, or else the
            // event's own title, or the generic star string when that title is null.
            if(alarmEvent.planet < 100) {
                String[] planetNames = getContext().getResources().getStringArray(R.array.planet_arr);
                widgetHolder.title.setText(planetNames[ViewUtils.toPlanetIndex(alarmEvent.planet)]);     // planet name
            }
            else {
                String eventName = alarmEvent.title;
                if (null == eventName)
                    widgetHolder.title.setText(getContext().getString(R.string.star));
                else
                    widgetHolder.title.setText(eventName);                              // star name
            }

            String[] eventNames = getContext().getResources().getStringArray(R.array.event_arr_short);
            // eventType indexes event_arr_short directly, so it must lie within that array.
            widgetHolder.subtitle.setText(eventNames[alarmEvent.eventType]);                          // event name
            widgetHolder.info.setText(ReminderManagerActivity.describeReminder(getContext(), alarmEvent));

            // The button carries the holder as its tag, and the same shared listener is set on
            // every row.
            widgetHolder.button.setTag(widgetHolder);
            widgetHolder.button.setOnClickListener(deleteReminderListener);
        }

        return view;
    }
  }
}
