/*
 * Runs one deferred callback chosen by action. The constructor stores the action code and two
 * untyped arguments, and run() casts arg1 and arg2 to the pair each case expects, so a mismatched
 * pair fails with ClassCastException only when the callback runs. Cases 2 and 17 hand off to the
 * two private helpers, which read the same fields. Several cases lock an object taken from the
 * arguments (the work processor, the pending set, the lazy provider), since that state is shared
 * with other threads. Any code not listed falls to the default case, which treats arg1 as a task
 * and arg2 as the executor to finish.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.activities.SearchSkyObjActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Library cases moved verbatim out of ActionRunnable's run() (left out of the build): 0 and 17
 * WorkManager (cancel by id, Processor listeners), 1 and 2 Firebase components' lazy/deferred
 * providers, 3 Firebase sessions subscribers, 4 a settings store, 6 concurrent-futures'
 * CallbackToFutureAdapter, 10 and 19 DataTransport's job service and uploader, 13 MaterialButton,
 * 20 appcompat typeface callback, 22 and 24 resource/executor internals, and
 * default an executor task. No file of the app creates these kinds. The fields, constructor and
 * the two helpers are ActionRunnable's.
 */
final class ActionRunnableLibrary implements Runnable {
    public final int action;
    public final Object arg1;
    public final Object arg2;

    /**
     * The action code is the middle argument; the first argument becomes arg1 and the last becomes
     * arg2.
     */
    public ActionRunnableLibrary(Object obj, int i, Object obj2) {
        this.action = i;
        this.arg1 = obj;
        this.arg2 = obj2;
    }

    /**
     * Tells every execution listener that the given work id ended with false, while holding the
     * processor's lock, so the listener list cannot change during the loop.
     */
    private final void notifyListeners() {
        WorkProcessor workProcessor = (WorkProcessor) this.arg1;
        WorkGenerationalId workGenerationalId = (WorkGenerationalId) this.arg2;
        synchronized (workProcessor.lock) {
            List<ExecutionListener> list = workProcessor.executionListeners;
            for (ExecutionListener onExecuted : list) {
                onExecuted.onExecuted(workGenerationalId, false);
            }
        }
    }

    /**
     * A null values list means results are not collected yet, so the provider is queued; otherwise
     * it is resolved at once with get() and its value added, both under the pending object's lock.
     */
    private final void addOrComplete() {
        Pending pending = (Pending) this.arg1;
        Provider3 task = (Provider3) this.arg2;
        synchronized (pending) {
            if (pending.values == null) {
                pending.providers.add(task);
            } else {
                pending.values.add(task.get());
            }
        }
    }

    @Override
    public final void run() {
        String str;
        Reference weakReference;
        LatLng obj = null;
        switch (this.action) {
            case 0:
                str = ((UUID) this.arg2).toString();
                str.getClass();
                MoonTimeUtil.cancelWorkById((WorkManagerImpl) this.arg1, str);
                return;
            case 1:
                LazyProvider lazyProvider = (LazyProvider) this.arg1;
                Provider3 provider = (Provider3) this.arg2;
                // Only the first call finds the delegate uninitialized; the handler is taken and
                // cleared under the lock and called outside it, and any later call reports an
                // error instead.
                if (lazyProvider.delegate == LazyProvider.UNINITIALIZED) {
                    ResultCallback resultCallback;
                    synchronized (lazyProvider) {
                        resultCallback = lazyProvider.handler;
                        lazyProvider.handler = null;
                        lazyProvider.delegate = provider;
                    }
                    resultCallback.onResult(provider);
                    return;
                }
                ErrorReporter.report("provide() can be called only once.");
                return;
            case 2:
                addOrComplete();
                return;
            case 3:
                Iterable<SessionPair> iterable = (List) this.arg1;
                Subscriber subscriber = (Subscriber) this.arg2;
                for (SessionPair sessionPair : iterable) {
                    Object value = subscriber.value;
                    BaseFlowCollector baseFlowCollector = sessionPair.first;
                    // Each pair gets its own outcome: a collector that matches the subscriber's
                    // value gets a ValueOutcome carrying its limit, any other gets
                    // EmptyOutcome.NONE.
                    Outcome outcome = baseFlowCollector.matchesValue(value) ? new ValueOutcome(baseFlowCollector.getLimit()) : EmptyOutcome.NONE;
                    CancellableJob cancellableJob = sessionPair.second;
                    cancellableJob.getClass();
                    cancellableJob.deliver(outcome);
                }
                return;
            case 4:
                ((SettingsStore) this.arg1).put((String) this.arg2, Boolean.FALSE);
                return;
            case 6:
                Callable callable = (Callable) this.arg1;
                CompleterImpl completer = (CompleterImpl) ((TaggedHolder) this.arg2).value;
                try {
                    // The callable's result completes the future; any Exception it throws fails
                    // the future instead, while an Error still propagates.
                    completer.complete(callable.call());
                } catch (Exception e) {
                    completer.fail(e);
                }
                return;
            case 10:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.arg1;
                JobParameters jobParameters = (JobParameters) this.arg2;
                int schedulerCode = JobInfoSchedulerService.h;
                // jobFinished with false tells the job scheduler the job needs no reschedule.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 13:
                MaterialButton materialButton = (MaterialButton) this.arg1;
                Runnable runnable2 = (Runnable) this.arg2;
                int[] stateSet = MaterialButton.V;
                // The posted runnable runs before the button's layout is updated and relaid out.
                runnable2.run();
                LinearLayout.LayoutParams layoutParams = materialButton.K;
                if (layoutParams != null) {
                    materialButton.setLayoutParams(layoutParams);
                    materialButton.K = null;
                    materialButton.H = -2.1474836E09F;
                }
                materialButton.requestLayout();
                return;
            case 17:
                notifyListeners();
                return;
            case 19:
                EventInitializer eventInitializer = (EventInitializer) this.arg1;
                CountDownLatch countDownLatch = (CountDownLatch) this.arg2;
                try {
                    // The upload is sent at the highest priority; any exception is dropped so the
                    // latch below is always counted down and a waiting thread is released.
                    EventFactory eventFactory = ((EventFactory) eventInitializer.context.factory).withPriority(Priority.HIGHEST);
                    EventRuntime.getInstance().uploader.upload(eventFactory, 1);
                } catch (Exception unused) {
                }
                countDownLatch.countDown();
                return;
            case 20:
                ((ViewUtils) this.arg1).applyTypeface((Typeface) this.arg2);
                return;
            case 22:
                ResourceHolder resourceHolder = (ResourceHolder) this.arg1;
                OutputStreamWriter2 outputStreamWriter2 = (OutputStreamWriter2) this.arg2;
                resourceHolder.release();
                outputStreamWriter2.flush();
                return;
            case 24:
                ExecutorConfig executorConfig = (ExecutorConfig) this.arg1;
                TaskToken taskToken = (TaskToken) this.arg2;
                ((TaskQueue) executorConfig.executor).enqueue(taskToken, 3);
                return;
            default:
                Runnable runnable4 = (Runnable) this.arg1;
                TaskExecutor taskExecutor = (TaskExecutor) this.arg2;
                try {
                    runnable4.run();
                    return;
                } finally {
                    taskExecutor.finish();
                }
        }
    }
}
