package com.selverel.android.moon_phase.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils2;
import unnamed.EventAlarmTask;

public class EventMasterReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive (Context context, Intent intent) {

		// Decided here on the main thread, before the work moves off it: the widgets are refreshed
		// for the new day, and the answer (some widget exists) keeps the daily alarm going.
		final boolean bRecreate = AppUtils2.updateWidgets(context);

        // goAsync keeps the broadcast alive after onReceive returns, until the task calls finish.
        final PendingResult pendingResult = goAsync();
        EventAlarmTask asyncTask = new EventAlarmTask (context, bRecreate, pendingResult);
        asyncTask.start();
	}
}
