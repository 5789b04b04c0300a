/*
 * Plays several unrelated roles through two untyped fields, logger and event, whose contents
 * depend on the constructor used and the method called. As a billing logger, the Context
 * constructor keeps a gf transport and an e72 context; each log method wraps a record or detail
 * with a context into a p72 payload for the transport, and catches any Throwable and passes it to
 * a22.i rather than throwing. As accept, it starts a location request on a g42 client by one of
 * three paths. c and d finish a reconnection, and b hands a key from accept back to the client.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;

import j$.util.Objects;

public final class LocationRequester implements m31, re, g32, nu0 {
    /**
     * Holds the gf transport when logging, the v01 that accept reports to (it may be null), the qe
     * client in c and d, or the ij0 key in b; each method casts it to the type it needs.
     */
    public Object logger;
    /**
     * Holds the e72 logging context, the sr request read by accept, the h82 completed by c and d,
     * or the g42 client read by b.
     */
    public Object event;

    /**
     * Any Throwable during transport setup sets transport.h to true, and transport.i is not
     * assigned here. The transport is stored either way, so the logger is still built when setup
     * fails.
     */
    public LocationRequester(Context context, e72 baseEvent) {
        gf transport = new gf();
        try {
            dl1.b(context);
            transport.i = dl1.a().c(ag.e).a("PLAY_BILLING_LIBRARY", new b10("proto"), new dh1(9));
        } catch (Throwable unused) {
            transport.h = true;
        }
        this.logger = transport;
        this.event = baseEvent;
    }

    public void logEvent(r62 record) {
        try {
            logEventWithContext(record, (e72) this.event);
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // obj is the client and obj2 the task source. The first two paths each return after their
        // service call, so the listener registration at the end runs only when neither feature is
        // found at the needed level.
        sh1 taskSource = (sh1) obj2;
        g42 client = (g42) obj;
        sr currentRequest = (sr) this.event;
        v01 cancelTokenSink = (v01) this.logger;
        o30[] features = client.e();
        td0 cancelToken = null;
        // The search stops at the first feature named location_updates_with_callback. If that
        // feature's a() is below 1, or the array is null or lacks the name, control falls through
        // to the get_current_location check; for example, an a() of 0 skips this path.
        if (features != null) {
            o30 feature;
            int index = 0;
            while (true) {
                if (index >= features.length) {
                    feature = null;
                    break;
                }
                feature = features[index];
                if ("location_updates_with_callback".equals(feature.h)) {
                    break;
                } else {
                    index++;
                }
            }
            if (feature != null && feature.a() >= 1) {
                hu1 service = (o82) client.i();
                q32 callback = new q32(taskSource, 1);
                Parcel data = service.i();
                // The request and an i42 wrapping a q32 over the task source are written in that
                // order before transaction 92; the reply carries a binder or null.
                y12.b(data, currentRequest);
                y12.b(data, new i42(4, null, callback, null, null));
                Parcel reply = service.j(data, 92);
                IBinder binder = reply.readStrongBinder();
                int ignored = sd0.d;
                if (binder == null) {
                    cancelToken = null;
                } else {
                    // A binder from the same process is used as its local td0, and any other
                    // binder is wrapped in a t82 with the ICancelToken descriptor. A null binder
                    // gives a null token, which is still handed to the sink.
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
                    if (localInterface instanceof td0) {
                        cancelToken = (td0) localInterface;
                    } else {
                        cancelToken = new t82(binder, "com.google.android.gms.common.internal.ICancelToken", 2);
                    }
                }
                reply.recycle();
                if (cancelTokenSink != null) {
                    cancelTokenSink.h(new jg1(16, cancelToken));
                    return;
                }
                return;
            }
        }
        o30[] currentLocationFeatures = client.e();
        if (currentLocationFeatures != null) {
            o30 feature;
            int index = 0;
            while (true) {
                if (index >= currentLocationFeatures.length) {
                    feature = null;
                    break;
                }
                feature = currentLocationFeatures[index];
                if ("get_current_location".equals(feature.h)) {
                    break;
                } else {
                    index++;
                }
            }
            // This path needs an a() of at least 2, and it writes the q32 as a raw binder rather
            // than inside an i42; its sink receives v01(23, token).
            if (feature != null && feature.a() >= 2) {
                hu1 service = (o82) client.i();
                q32 callback = new q32(taskSource, 1);
                Parcel data = service.i();
                y12.b(data, currentRequest);
                data.writeStrongBinder(callback);
                Parcel reply = service.j(data, 87);
                IBinder binder = reply.readStrongBinder();
                int ignored = sd0.d;
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
                    if (localInterface instanceof td0) {
                        cancelToken = (td0) localInterface;
                    } else {
                        cancelToken = new t82(binder, "com.google.android.gms.common.internal.ICancelToken", 2);
                    }
                }
                reply.recycle();
                if (cancelTokenSink != null) {
                    cancelTokenSink.h(new v01(23, cancelToken));
                    return;
                }
                return;
            }
        }
        // listenerHolder keeps the task source and client and is wrapped in lo, whose b field is
        // the listener key. listenerCallback keeps that lo and the task source and goes into the
        // z32 registered below.
        LocationRequester listenerHolder = new LocationRequester();
        listenerHolder.event = taskSource;
        Objects.requireNonNull(client);
        listenerHolder.logger = client;
        lo listener = new lo(listenerHolder);
        ij0 listenerKey = (ij0) listener.b;
        Objects.requireNonNull(listenerKey);
        LocationRequester listenerCallback = new LocationRequester();
        listenerCallback.event = listener;
        listenerCallback.logger = taskSource;
        Objects.requireNonNull(client);
        sh1 registrationSource = new sh1();
        // Copies fields j, k, i, h, l, m and n of the incoming request, sets c to 0 and forces h
        // to true. The checks require k to be above 0 and m to be 0, 1 or 2.
        zj0 builder = new zj0(currentRequest.j, 0L);
        builder.c = 0L;
        long duration = currentRequest.k;
        AppUtils.logIfFalse("durationMillis must be greater than 0", duration > 0);
        builder.e = duration;
        builder.b(currentRequest.i);
        builder.c(currentRequest.h);
        builder.l = currentRequest.l;
        int throttleBehavior = currentRequest.m;
        AppUtils.checkArgument(throttleBehavior == 0 || throttleBehavior == 1 || throttleBehavior == 2, "throttle behavior %d must be a ThrottleBehavior.THROTTLE_* constant", throttleBehavior);
        builder.k = throttleBehavior;
        builder.h = true;
        builder.m = currentRequest.n;
        LocationRequest request = builder.a();
        ij0 registrationKey = (ij0) listener.b;
        Objects.requireNonNull(registrationKey);
        o30 callbackFeature = null;
        o30[] updateFeatures = client.e();
        if (updateFeatures != null) {
            int index = 0;
            while (true) {
                if (index >= updateFeatures.length) {
                    break;
                }
                o30 feature = updateFeatures[index];
                if ("location_updates_with_callback".equals(feature.h)) {
                    callbackFeature = feature;
                    break;
                }
                index++;
            }
        }
        // The same feature test as the first path chooses between transaction 88 (an i42, the
        // request and a t32) and transaction 59 (an m42 holding a j42 with Long.MAX_VALUE).
        boolean useCallbackApi = callbackFeature != null && callbackFeature.a() >= 1;
        kb1 listeners = client.A;
        // Lookup, put and service call all run while the client's map A is locked, so code that
        // also locks A cannot change the entry between get and put.
        synchronized (listeners) {
            z32 previous = (z32) listeners.get(registrationKey);
            // With the callback API a new wrapper always replaces any previous one; without it, an
            // existing registration for the key ends in IllegalStateException rather than a second
            // registration.
            if (previous == null || useCallbackApi) {
                z32 wrapper = new z32(listenerCallback);
                listeners.put(registrationKey, wrapper);
                if (useCallbackApi) {
                    hu1 service = (o82) client.i();
                    String keyName = registrationKey.a();
                    i42 registration = new i42(2, previous == null ? null : previous, wrapper, null, keyName);
                    t32 resultCallback = new t32(null, registrationSource);
                    Parcel data = service.i();
                    y12.b(data, registration);
                    y12.b(data, request);
                    data.writeStrongBinder(resultCallback);
                    service.k(data, 88);
                } else {
                    hu1 service = (o82) client.i();
                    j42 requestInfo = new j42(request, null, false, false, false, false, Long.MAX_VALUE);
                    n32 resultCallback = new n32(registrationSource, wrapper);
                    String keyName = registrationKey.a();
                    m42 registration = new m42(1, requestInfo, null, wrapper, null, resultCallback, keyName);
                    Parcel data = service.i();
                    y12.b(data, registration);
                    service.k(data, 59);
                }
            } else {
                Objects.requireNonNull(previous.d);
                throw new IllegalStateException();
            }
        }
        // The sink receives a two-argument LocationRequester with event = client and logger =
        // listener key, which is exactly what b reads.
        registrationSource.a.a(new b42(taskSource));
        if (cancelTokenSink != null) {
            cancelTokenSink.h(new LocationRequester(client, listenerKey));
        }
    }

    @Override
    public void b() {
        // Expects the object accept hands to its sink. The client's t gets the key, true and a
        // fresh sh1, and a RemoteException is dropped.
        g42 client = (g42) this.event;
        ij0 listenerKey = (ij0) this.logger;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            client.t(listenerKey, true, new sh1());
        } catch (RemoteException unused) {
        }
    }

    @Override
    public void c(ze result) {
        // Logs result.a, then completes the h82 with the result; a failure there is logged and
        // does not stop the notifier, which runs only when the qe client's K is set.
        StringBuilder sb = new StringBuilder();
        sb.append("Reconnection finished with result: ");
        sb.append(result.a);
        a22.g("BillingClient", sb.toString());
        try {
            ((h82) this.event).a(result);
        } catch (Throwable th) {
            a22.i("BillingClient", "Exception setting completer.", th);
        }
        qe billingClient = (qe) this.logger;
        if (billingClient.K != null) {
            d32 notifier = new d32(this, 29, result);
            // On the main thread the notifier runs at once; from any other thread it is posted
            // through billingClient.o.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifier.run();
            } else {
                billingClient.o.post(notifier);
            }
        }
    }

    @Override
    public void d() {
        a22.g("BillingClient", "Reconnection attempt failed.");
        try {
            ((h82) this.event).a(p32.j);
        } catch (Throwable th) {
            a22.i("BillingClient", "Exception setting completer.", th);
        }
        qe billingClient = (qe) this.logger;
        if (billingClient.K != null) {
            n12 notifier = new n12(0, this);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifier.run();
            } else {
                billingClient.o.post(notifier);
            }
        }
    }

    /**
     * The context with the code set through e72.D is stored back into event, so later log calls
     * carry that code. A nonzero duration goes only into a local copy for this record; for
     * example, code 3 with duration 0 changes event and logs with that context as it is.
     */
    public void logEventWithCodeAndDuration(r62 record, int code, long duration) {
        try {
            d72 builder = (d72) ((e72) this.event).l();
            builder.b();
            e72.D((e72) builder.i, code);
            e72 context = (e72) builder.a();
            this.event = context;
            if (duration != 0) {
                d72 durationBuilder = (d72) context.l();
                durationBuilder.b();
                e72.F((e72) durationBuilder.i, duration);
                context = (e72) durationBuilder.a();
            }
            logEventWithContext(record, context);
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Copies the record with the flag set in its v() details through n72.r. event is left
     * unchanged, and if building the copy throws, nothing is logged.
     */
    public void logEventWithDurationAndFlag(r62 record, long duration, boolean flag) {
        r62 updatedRecord;
        try {
            q62 recordBuilder = (q62) record.l();
            h72 detailsBuilder = (h72) record.v().l();
            detailsBuilder.b();
            n72.r((n72) detailsBuilder.i, flag);
            recordBuilder.b();
            r62.q((r62) recordBuilder.i, (n72) detailsBuilder.a());
            updatedRecord = (r62) recordBuilder.a();
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
            return;
        }
        e72 context = (e72) this.event;
        try {
            if (duration != 0) {
                d72 durationBuilder = (d72) context.l();
                durationBuilder.b();
                e72.F((e72) durationBuilder.i, duration);
                context = (e72) durationBuilder.a();
            }
            logEventWithContext(updatedRecord, context);
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * event is replaced with the coded context before the record is copied, so if the copy throws,
     * nothing is logged but event keeps the new code.
     */
    public void logEventWithCodeDurationAndFlag(r62 record, int code, long duration, boolean flag) {
        r62 updatedRecord;
        try {
            d72 builder = (d72) ((e72) this.event).l();
            builder.b();
            e72.D((e72) builder.i, code);
            this.event = (e72) builder.a();
            q62 recordBuilder = (q62) record.l();
            h72 detailsBuilder = (h72) record.v().l();
            detailsBuilder.b();
            n72.r((n72) detailsBuilder.i, flag);
            recordBuilder.b();
            r62.q((r62) recordBuilder.i, (n72) detailsBuilder.a());
            updatedRecord = (r62) recordBuilder.a();
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
            return;
        }
        e72 context = (e72) this.event;
        try {
            if (duration != 0) {
                d72 durationBuilder = (d72) context.l();
                durationBuilder.b();
                e72.F((e72) durationBuilder.i, duration);
                context = (e72) durationBuilder.a();
            }
            logEventWithContext(updatedRecord, context);
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Uses the stored event as context and sets the type through p72.u; logEventDetails and
     * logEventInfo do the same with p72.w and p72.q.
     */
    public void logEventType(a72 eventType) {
        try {
            o72 builder = p72.r();
            builder.c((e72) this.event);
            builder.b();
            p72.u((p72) builder.i, eventType);
            p72 payload = (p72) builder.a();
            ((gf) this.logger).i(payload);
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    public void logEventDetails(s72 details) {
        try {
            gf transport = (gf) this.logger;
            o72 builder = p72.r();
            builder.c((e72) this.event);
            builder.b();
            p72.w((p72) builder.i, details);
            transport.i((p72) builder.a());
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    public void logEventInfo(t72 info) {
        if (info == null) {
            return;
        }
        try {
            o72 builder = p72.r();
            builder.c((e72) this.event);
            builder.b();
            p72.q((p72) builder.i, info);
            ((gf) this.logger).i((p72) builder.a());
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    public void logEventWithContext(r62 record, e72 context) {
        // A null record logs nothing; logEvent passes its record here unchecked.
        if (record == null) {
            return;
        }
        try {
            o72 builder = p72.r();
            builder.c(context);
            builder.b();
            p72.s((p72) builder.i, record);
            p72 payload = (p72) builder.a();
            ((gf) this.logger).i(payload);
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    public void logRecordWithContext(x62 record, e72 context) {
        if (record == null) {
            return;
        }
        try {
            o72 builder = p72.r();
            builder.c(context);
            builder.b();
            p72.t((p72) builder.i, record);
            ((gf) this.logger).i((p72) builder.a());
        } catch (Throwable th) {
            a22.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * marker is ignored. logger comes first here but second in the two-argument constructor below.
     */
    public LocationRequester(Object logger, Object event, boolean marker) {
        this.event = event;
        this.logger = logger;
    }

    public LocationRequester(Object event, Object logger) {
        this.event = event;
        this.logger = logger;
    }

    public LocationRequester() {}
}
