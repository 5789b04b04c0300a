/*
 * Turns a scheduled event alarm into a system notification. The intent extras give the event type,
 * the object (planet index, or above 100 for a star), the event time and the lead interval.
 * EventSolver.findReminder looks up the matching reminder, and the code goes on only if that
 * reminder has the same event time, is enabled and its alarm moment is no more than five minutes
 * past. It then builds a title from a string-array index worked out from event type and object, a
 * "time left" message, and a large icon (a rendered moon, a star icon or a planet icon). On pre-O
 * platforms it also sets sound, vibration and lights, honouring a quiet period. Finally it adds a
 * tap intent into MoonPhase and posts the notification under an id built from event, object and
 * interval.
 */
package com.selverel.android.moon_phase.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.SettingsNotifActivity;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AlarmEvent;
import unnamed.AngleUtil2;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.DateUtils;
import unnamed.EventSolver;
import unnamed.LocalCalendar;
import unnamed.MathUtils;
import unnamed.MoonImageRenderer;
import unnamed.MoonInfo;
import unnamed.MoonUtils;
import unnamed.Settings2;

public class EventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder;
        String message;
        Bundle extras = intent.getExtras();
        // Without extras there is nothing to match against, so the broadcast is dropped silently.
        if (null == extras) return;
        // Bundle getters return 0 for missing keys, so an absent key reads as event type, object
        // or interval 0.
        int eventId = extras.getInt("event-type");
        int eventObject = extras.getInt("event-planet");
        long eventTime = extras.getLong("event-time");
        // The interval is in seconds: it is subtracted from seconds below and divided by 60 for
        // the notification id.
        int interval = extras.getInt("event-before-time");
        AlarmEvent ri = EventSolver.findReminder(eventObject, eventId);
        // An alarm whose time no longer equals the stored reminder's time is stale (the reminder
        // was moved or replaced) and is ignored.
        if ((null != ri) && (ri.eventTime == eventTime)) {
            Calendar now = Calendar.getInstance();
            long tNow = now.getTimeInMillis() / 1000;
            // tEvent is the alarm moment in seconds: the event time minus the lead interval.
            long tEvent = ri.eventTime / 1000 - interval;
            // Allows 300 s of lateness. For example, an event at 12:00:00 with interval 600 has
            // its alarm at 11:50:00; delivery at 11:54:59 still notifies, but delivery at 11:55:01
            // is skipped.
            if (ri.enabled && tNow <= tEvent + 300L) {
                int type = ri.planet;
                String hdText;
                String text = "";
                String[] eventHeaders = context.getResources().getStringArray(R.array.planet_event_arr);
                // Types 4 to 7 pick rising, setting, upper transit and lower transit. Objects of
                // 100 and up are stars titled with their own name; all others index the header
                // array.
                if ((ri.eventType >= 4) && (ri.eventType <= 7)) {
                    if (type >= 100) {
                        String eventName = "";
                        switch (ri.eventType) {
                            case 4:
                                eventName = context.getString(R.string.rising);
                                break;
                            case 5:
                                eventName = context.getString(R.string.setting);
                                break;
                            case 6:
                                eventName = context.getString(R.string.upper_transit2);
                                break;
                            case 7:
                                eventName = context.getString(R.string.lower_transit2);
                                break;
                        }
                        hdText = context.getString(R.string.star) + " \"" + ri.title + "\": " + eventName;
                    } else {
                        // The index is the offset within the four-entry group plus the object's
                        // block start. That start is 4·planetIndex plus 4 for object 0, plus 10
                        // for object 1, or plus 27 otherwise.
                        int pos = ri.eventType - 4;
                        if (type == 0)
                            pos += (4 * DateUtils.planetIndex(type) + 4);
                        else if (type == 1)
                            pos += (4 * DateUtils.planetIndex(type) + 10);
                        else
                            pos += (4 * DateUtils.planetIndex(type) + 27);
                        hdText = eventHeaders[pos];
                    }
                } else
                if ((ri.eventType >= 9) && (ri.eventType <= 14)) {
                    int pos = ri.eventType - 9;
                    // Types 9 to 14 map onto the same per-object blocks starting at offset 14; for
                    // example type 11 gives 2 + 4·planetIndex + 14.
                    pos += (4 * DateUtils.planetIndex(type) + 14);
                    hdText = eventHeaders[pos];
                } else
                if ((ri.eventType >= 18) && (ri.eventType <= 28)) {
                    // Types 18 to 28 sit 6 entries after the 9-based group, so type 18 gives 6 +
                    // 4·planetIndex + 14.
                    int pos = ri.eventType - 18 + 6;
                    pos += (4 * DateUtils.planetIndex(type) + 14);
                    hdText = eventHeaders[pos];
                } else
                if ((ri.eventType == 15) || (ri.eventType == 16) || (ri.eventType == 17)) {
                    // Types 15, 16 and 17 use the fixed entries 9, 10 and 11, whatever the object.
                    int pos = ri.eventType - 6;
                    hdText = eventHeaders[pos];
                } else
                if ((ri.eventType == 29) || (ri.eventType == 30)) {
                    // Types 29 and 30 use the fixed entries 12 and 13.
                    int pos = ri.eventType - 17;
                    hdText = eventHeaders[pos];
                } else {
                    // With alternative names on, a full moon (type 2) is titled "blue moon" in a
                    // leap month and otherwise by month name. Calendar.MONTH is zero-based, hence
                    // the +1. All other types index the header array directly by event type.
                    if ((ri.eventType == 2) && Settings2.altFullmoonNames) {
                        Calendar cl = Calendar.getInstance();
                        cl.setTimeInMillis(ri.eventTime);
                        double jd = AstroUtils.julianCenturies(new LocalCalendar(cl));
                        if (ri.moonCalc.isLeapMonth(jd))
                            hdText = context.getString(R.string.blue_moon);
                        else
                            hdText = MoonUtils.getAlternativeFullMoonName(context, cl.get(Calendar.MONTH) + 1);
                    } else
                        hdText = eventHeaders[ri.eventType];
                }
                text = hdText;
                // diff counts seconds to the event itself, not to the alarm, so the message shows
                // the real time remaining.
                long diff = ri.eventTime / 1000 - tNow;
                // Events more than 5 s past get an empty message; up to 5 s late is shown as 0.
                if (diff >= -5) {
                    if (diff < 0)
                        diff = 0;
                    // Beyond four minutes the value is rounded to whole minutes: 1234 s becomes
                    // round(20.57) = 21 min = 1260 s. Shorter spans keep exact seconds.
                    if (diff > 60 * 4) diff = Math.round(diff / 60.0) * 60;

                    StringBuilder sb = new StringBuilder();
                    sb.append(context.getResources().getString(R.string.event_time_left));
                    // Zero and sub-minute values produce the same seconds-only text.
                    if (diff == 0) {
                        message = diff + " " + context.getResources().getString(R.string.sec_long);
                    } else if (diff < 60) {
                        message = diff + " " + context.getResources().getString(R.string.sec_long);
                    } else if (diff < 60 * 60) {
                        // For example, 150 s (below the rounding limit) gives m = 2 and s = 30;
                        // seconds are appended only when non-zero.
                        int m = (int) (diff / 60);
                        int s = (int) (diff - 60.0 * m);
                        String leadText = m + context.getResources().getString(R.string.min_long);
                        if (s != 0) leadText = leadText + s + context.getResources().getString(R.string.sec_long);
                        message = leadText;
                    } else if (diff < 24 * 60 * 60) {
                        // For example, 3725 s rounds to 3720, giving h = 1, remainder 120, m = 2
                        // and s = 0: one hour two minutes.
                        int h = (int) (diff / (60 * 60));
                        diff = diff - h * 60L * 60;
                        int m = (int) (diff / 60);
                        int s = (int) (diff - 60.0 * m);
                        String leadText = h + context.getResources().getString(R.string.hour_long);
                        // Minutes are written only if minutes or seconds remain, so exactly 7200 s
                        // reads as two hours alone.
                        if ((m > 0) || (s > 0)) {
                            leadText = leadText + m + context.getResources().getString(R.string.min_long);
                            if (s != 0) leadText = leadText + s + context.getResources().getString(R.string.sec_long);
                        }
                        message = leadText;
                    } else {
                        // For example, 90000 s gives d = 1, remainder 3600, h = 1 and m = 0, so
                        // only days and hours are shown.
                        int d = (int) (diff / (60 * 60 * 24));
                        diff = diff - d * 60L * 60 * 24;
                        int h = (int) (diff / (60 * 60));
                        diff = diff - h * 60L * 60;
                        int m = (int) (diff / 60);
                        int s = (int) (diff - 60.0 * m);
                        String leadText = d + context.getResources().getString(R.string.days_short) + h + context.getResources().getString(R.string.hour_long);
                        if ((m > 0) || (s > 0)) {
                            leadText = leadText + m + context.getResources().getString(R.string.min_long);
                            if (s != 0) leadText = leadText + s + context.getResources().getString(R.string.sec_long);
                        }
                        message = leadText;
                    }

                    // The "time left" prefix in sb is joined with the duration and a line
                    // separator. The result is used both as the collapsed content text and as the
                    // start of the expanded text.
                    message = AngleUtil2.appendAndBuild(sb, message, "\n");

                } else
                    message = "";
                // Settings and the observer's place are loaded before the notification is built.
                Settings2.loadPreferences(context);
                AstroUtils.refresh(context, false);
                // From O on, a notification must name a channel; older platforms take no channel
                // id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
                else
                    builder = new NotificationCompat.Builder(context, (String) null);

                builder.setContentTitle(text);
                builder.setContentText(message);
                builder.setSmallIcon(R.drawable.noti_white);
                long particularTime = ri.eventTime;
                Bitmap bmp;
                // Moon phase events (object 0, types 0 to 3) get an image of the moon drawn for
                // the event time. The phase fraction times 2π gives the illuminated angle, and
                // position angle and libration set the orientation.
                if ((eventObject == 0) && (eventId >= 0) && (eventId <= 3)) {
                    MoonInfo moonInfo = new MoonInfo(particularTime);
                    moonInfo.update(context, false);
                    Bitmap moonBmp = new MoonImageRenderer(context.getResources(),
                            MoonUtils.getFullMoonDrawable(Settings2.moonImageType),
                            BitmapUtils.getScreenWidth(context), BitmapUtils.getScreenHeight(context), false)
                            .render(Math.PI * (moonInfo.phase * 2.0), (int) moonInfo.positionAngle,
                                    (int) moonInfo.librationLon, (int) moonInfo.librationLat, true, 0, 0);
                    // The target edge is density · 64 px (128 px at density 2). The full-size
                    // render is recycled only when scaling returned a different bitmap.
                    bmp = BitmapUtils.scaleToSize((int) (context.getResources().getDisplayMetrics().density * 256.0F / 4.0F),
                            moonBmp);
                    if (bmp != moonBmp)
                        moonBmp.recycle();
                } else if (eventObject > 100) {
                    // Objects above 100 are stars and share one generic icon; the rest use the
                    // icon for their planet index.
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stars);
                } else {
                    bmp = BitmapFactory.decodeResource(context.getResources(),
                            DateUtils.getIconId(DateUtils.planetIndex(eventObject)));
                }
                IconCompat icon;
                // A failed decode leaves no bitmap, and the notification then has no large icon.
                if (bmp == null) {
                    icon = null;
                } else {
                    // older platforms need the large icon shrunk to the allowed size
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                        // The scale keeps the aspect ratio, and Math.max(1, …) prevents division
                        // by zero. For example, a 128×96 bitmap with a 64×64 limit gives scale
                        // min(0.5, 0.667) = 0.5, which yields 64×48.
                        Resources res = builder.mContext.getResources();
                        int maxWidth = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                        int maxHeight = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                        if (bmp.getWidth() > maxWidth || bmp.getHeight() > maxHeight) {
                            double scale = Math.min((double) maxWidth / Math.max(1, bmp.getWidth()),
                                    (double) maxHeight / Math.max(1, bmp.getHeight()));
                            bmp = Bitmap.createScaledBitmap(bmp, (int) Math.ceil(bmp.getWidth() * scale),
                                    (int) Math.ceil(bmp.getHeight() * scale), true);
                        }
                    }
                    // The icon object serves only as a non-null check; the bitmap itself is what
                    // goes to setLargeIcon.
                    icon = IconCompat.createWithBitmap(bmp);
                }
                builder.setLargeIcon(icon == null ? null : bmp);

                builder.setAutoCancel(true);
                // The timestamp is the delivery time; the exact event time is written into the
                // expanded text.
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker(text);
                // Priority affects only pre-O platforms; from O on the channel's importance
                // governs.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message
                        + context.getString(R.string.exact_event_time) + " "
                        + DateFormat.getDateTimeInstance().format(new Date(ri.eventTime)));
                builder.setStyle(style);

                Uri ringtoneUri = ri.soundUri;

                // From O on, sound, vibration and lights belong to the channel, so the
                // per-reminder handling below applies only to older platforms.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    int noti_type = Settings2.useVibration
                            ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                            : Notification.DEFAULT_LIGHTS;
                    boolean isSound = true;
                    if (Settings2.useNotifySound) {
                        // manage silence periods
                        if (Settings2.useNightMode) {
                            // All three values are minutes since midnight. With a quiet period
                            // from 22:00 to 07:00, start 1320 exceeds end 420, so end becomes
                            // 1860. At 23:30, 1410 ≤ 1860 is silent; at 03:00, 180 + 1440 = 1620
                            // is silent; at 12:00, 720 + 1440 = 2160 plays sound. Equal start and
                            // end means no quiet period.
                            int secNow = 60 * now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE);
                            int secStart = 60 * SettingsNotifActivity.parseHour(Settings2.nightTimeBeg) + SettingsNotifActivity.parseMinute(Settings2.nightTimeBeg);
                            int secEnd = 60 * SettingsNotifActivity.parseHour(Settings2.nightTimeEnd) + SettingsNotifActivity.parseMinute(Settings2.nightTimeEnd);
                            if (secStart != secEnd) {
                                if (secStart < secEnd) {
                                    if ((secNow >= secStart) && (secNow <= secEnd))
                                        isSound = false;
                                } else {
                                    if (secNow < secStart) secNow += (60 * 24);
                                    secEnd += (60 * 24);
                                    if (secNow <= secEnd)
                                        isSound = false;
                                }
                            }
                        }
                        if (isSound) {
                            if (ringtoneUri != null) {
                                // The chosen ringtone is probed by opening a stream; if that
                                // throws, the platform default sound is used instead.
                                boolean rIsWrong = false;
                                try {
                                    ContentResolver resolver = context.getContentResolver();
                                    InputStream stream = resolver.openInputStream(ringtoneUri);
                                    if (stream != null)
                                        try {
                                            stream.close();
                                        } catch (Exception ignored) {
                                        }
                                } catch (Exception ignored) {
                                    rIsWrong = true;
                                }
                                if (rIsWrong)
                                    // the most common problem - the ringtone wasn't found (OpenGapps)
                                    noti_type |= Notification.DEFAULT_SOUND;
                                else {
                                    // Default stream, with sonification / notification audio attributes.
                                    builder.setSound(ringtoneUri);
                                }
                            } else
                                noti_type |= Notification.DEFAULT_SOUND;
                        }
                    }

                    // With DEFAULT_LIGHTS this also sets FLAG_SHOW_LIGHTS.
                    builder.setDefaults(noti_type);
                }

                // A tap opens MoonPhase. Stars pass their number (object minus 100); other objects
                // pass a tab index capped at 2.
                Intent notificationIntent = new Intent(context, MoonPhase.class);
                Bundle bundle = new Bundle();
                if (eventObject > 100) {
                    bundle.putInt("FindStarHr", eventObject - 100);
                } else {
                    int tabIndex = eventObject;
                    if (tabIndex > 2) tabIndex = 2;
                    bundle.putInt("CurTabIndex", tabIndex);
                }
                // For these event types the activity also receives the event type.
                if ((eventId == 8) ||
                        (eventId == 13) ||
                        (eventId == 14) ||
                        (eventId == 17) ||
                        ((eventId >= 18) && (eventId <= 28))) {

                    bundle.putInt("EventType", eventId);
                }
                notificationIntent.putExtra("bundle", bundle);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is object + 1 for objects 0 to 3 and 3 for larger objects.
                // Notifications sharing a request code share one PendingIntent, whose extras
                // FLAG_UPDATE_CURRENT replaces with the latest.
                PendingIntent contentIntent = PendingIntent.getActivity(context, (eventObject > 3) ? 3 : eventObject + 1, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(contentIntent);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Event id and object are each passed through MathUtils.concat when below 10, then
                // the interval in whole minutes is appended. For example, type 13, object 105 and
                // 600 s give "13" + "105" + "10" = 1310510. A later alarm with the same values
                // replaces the earlier notification.
                String eventCodeStr =
                                (eventId < 10 ? MathUtils.concat(eventId, "0") : String.valueOf(eventId)) +
                                (eventObject < 10 ? MathUtils.concat(eventObject, "0") : String.valueOf(eventObject)) +
                                (interval / 60);
                // getSystemService may return null, in which case nothing is posted.
                if (nm != null)
                    nm.notify(Integer.parseInt(eventCodeStr), builder.build());
            }
        }
    }
}
