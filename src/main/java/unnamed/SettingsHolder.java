/*
 * Bundles many unrelated behaviours in one class: each constructor fixes kind and most also set
 * the shared state field, and the method called, sometimes together with kind, decides what state
 * is cast to. Uses include building and querying constraint controllers, sending Binder
 * transactions, forwarding a billing activity's external-link result, resolving asset pack status,
 * measuring view edges with insets, parsing settings JSON, validating product lists and writing
 * length-delimited message fields. Each method must be called on an instance whose state has the
 * type it casts to, or a ClassCastException follows.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsHolder implements Producer, Supplier, Acceptor, Provider2, Lifecycle, MarginProvider, SuccessListener, Finishable, ValueCallback {
	
	/**
	 * Picks a branch in get2, accept and toString; the other methods ignore it.
	 */
	public final int kind;
	
	public Object state;
	
	/**
	 * Builds the kind-12 state: an ArrayList of controllers, starting with charging, battery and
	 * storage, whose network entries depend on the platform level.
	 */
	public SettingsHolder(TrackerGroup trackers) {
		this.kind = 12;
		String tag = TrackerLog.tag;
		StateTracker chargingTracker = (StateTracker) trackers.chargingTracker;
		StateTracker networkTracker = (StateTracker) trackers.networkTracker;
		TrackerController chargingController = new TrackerController(chargingTracker, 0);
		BatteryStateTracker batteryTracker = (BatteryStateTracker) trackers.batteryTracker;
		TrackerController batteryController = new TrackerController(batteryTracker);
		StateTracker storageTracker = (StateTracker) trackers.storageTracker;
		ArrayList controllers = ListFactory.mutableOf(new ProductMatcher[]{chargingController, batteryController, new TrackerController(storageTracker, 4)});
		// On API 28 and up a single NetworkRequestController from ConnectivityManager replaces the
		// four tracker-based network controllers used below that level.
		if (Build.VERSION.SDK_INT >= 28) {
			Context context = (Context) trackers.context;
			Object systemService = context.getSystemService("connectivity");
			ConnectivityManager manager = (ConnectivityManager) systemService;
			controllers.add(new NetworkRequestController(manager));
		} else {
			controllers.addAll(ListFactory.of(new BaseTrackerController[]{new TrackerController(networkTracker, 2), new TrackerController(networkTracker, 3), new NetworkTypeController(networkTracker), new NetworkStateController(networkTracker)}));
		}
		this.state = controllers;
	}
	
	public SettingsHolder(int kind) {
		this.kind = kind;
	}
	
	public SettingsHolder(int kind, Object obj) {
		this.kind = kind;
		this.state = obj;
	}
	
	@Override
	public Object get2() {
		// Kind 13 delegates to another Provider2; every other kind wraps the result of a
		// DoubleCheckProvider held in state.
		switch(kind) {
		case 13:
			Provider2 provider = (Provider2) this.state;
			return provider.get2();
		default:
			Object constraintController = ((DoubleCheckProvider) this.state).get();
            return new WrappedConstraint((BaseComponent) constraintController);
		}
	}
	
	@Override
	public void accept(Object target, Object result) {
		try {
			int kind = this.kind;
			Completer completer = (Completer) result;
      
			// Kind 18 sends its parcel and completes at once; other kinds hand completion to a
			// CompleterCallback the remote side calls later through transaction 63.
			switch(kind) {
			case 18: {
				ProxyHolder holder = (ProxyHolder) target;
				BinderProxy proxy = (ProxyBinder) holder.getService();
				ParcelableData data = (ParcelableData) this.state;
				Parcel parcel = Parcel.obtain();
				parcel.writeInterfaceToken(proxy.descriptor);
				int flags = ParcelConstants.flags;
				parcel.writeInt(1);
				data.writeToParcel(parcel, 0);
				
				try {
					// Flag 1 is the one-way flag with no reply parcel, so the call returns without
					// waiting and no remote exception comes back.
					proxy.binder.transact(1, parcel, (Parcel)null, 1);
				} finally {
					parcel.recycle();
				}
				// Completion here means only that the transaction was sent, not that the remote
				// side acted on it.
				completer.complete(null);
				return;
			}
			
			default: {
				Request request = (Request) target;
				Options options = (Options) this.state;
				BinderProxy proxy = (ProxyStub) request.getService();
				CompleterCallback callback = new CompleterCallback(completer, 0);
				Parcel parcel = proxy.obtainParcel();
				ParcelWriter.write(parcel, options);
				parcel.writeStrongBinder(callback);
				parcel.writeString(null);
				proxy.transactWith(parcel, 63);
				return;
			}
			}
		} catch(Throwable e) {
			// Rethrows the caught Throwable unchecked so binder failures leave accept unwrapped.
			throw sneakyRethrow(e);
		}
	}
	
	@Override
	public void finish() {
		BinderSource source = (BinderSource) this.state;

		try {
			BinderProxy proxy = (BinderHandle)source;
			Parcel parcel = proxy.obtainParcel();

			try {
				// One-way transaction 2 with an empty payload apart from what obtainParcel writes;
				// a RemoteException is swallowed, so finish never reports failure.
				proxy.binder.transact(2, parcel, (Parcel)null, 1);
			} finally {
				parcel.recycle();
			}
		} catch (RemoteException e) {
			// ignored
		}
	}

	@Override
	public void onValue(Object value) {
		ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.state;
		int code;
		Intent data;
		Bundle extras;
		code = ((Payload)value).resultCode;
		data = ((Payload)value).data;
		if(data == null) extras = null;
		else extras = ((Intent)data).getExtras();

		// -1 is Activity.RESULT_OK; any other result code adds an error reason and details to
		// extras, creating the Bundle if needed.
		if(code != -1) {
			if(extras == null) extras = new Bundle();
			BillingLogger.log("ProxyBillingActivityV2", "Launch external link flow finished with resultCode: " + code);
			extras.putInt("INTERNAL_LOG_ERROR_REASON", 134);
			extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "Launch external link flow finished with error resultCode: " + code);
		}

		// code now holds the billing response parsed from data, so the receiver gets that code,
		// not the activity result code.
		code = BillingLogger.parseResult(data, "ProxyBillingActivityV2").code;
		ResultReceiver receiver = activity.H;
		if(receiver != null) receiver.send(code, extras);
		else BillingLogger.log("ProxyBillingActivityV2", "Launch external link flow result receiver is null");

		if(code != 0) BillingLogger.log("ProxyBillingActivityV2", "Launch external link flow finished with billing responseCode: " + code);
		// The activity finishes on every path, even when the receiver is null.
		activity.finish();
	}

	@Override
	public int getItemCount() {
		LayoutAccess layout = (LayoutAccess) this.state;
		// Items exclude the header rows, for example count 10 with 2 headers gives 8.
		return layout.count - layout.headerCount();
	}

	/**
	 * With the file for name present the result is 4; with it missing, status 4 becomes 8 and any
	 * other status is returned unchanged. An IOException from find counts as missing.
	 */
	@Override
	public int resolveStatus(int status, String name) {
		BaseComponent component = ((AssetPackManager) this.state).component;
		component.getClass();
		boolean found;
		lookup: {
			try {
				Object file = component.find(name);
				if (file != null) {
					found = true;
					break lookup;
				}
			} catch (IOException ioe) {
				// ignored
			}

			found = false;
		}

		if (!found && status == 4) {
			return 8;
		} else {
			boolean update;
			try {
				Object file = component.find(name);
				if (file != null) {
					update = true;
					if (status == 4) {
						update = false;
					}

					if (update) {
						status = 4;
					}
				}
			} catch (IOException ioe) {
				// ignored
			}

			return status;
		}
	}

	@Override
	public int getLeftMargin(View view) {
		ViewGroup.MarginLayoutParams params = (ExtendedLayoutParams) view.getLayoutParams();
		// For left 100, left inset 10 and margin 5 the edge is 85.
		return view.getLeft() - ((ExtendedLayoutParams)view.getLayoutParams()).insets.left - params.leftMargin;
	}

	@Override
	public void onSuccess(Object result) {
		// The result is ignored; success just calls finish on the Finishable in state.
		Void unused = (Void) result;
		((Finishable)this.state).finish();
	}

	@Override
	public Object get() {
		ResultValue value = (ResultValue) ((ValueSupplier)this.state).get();
		return new WrappedValue(value);
	}

	public void registerCallback(Finishable finishable) {
		// The listener is a kind-19 holder whose state is finishable, so its onSuccess finishes it
		// on the main executor.
		SettingsHolder listener = new SettingsHolder(this, finishable);
		((TaskSource)this.state).addSuccessListener(Threading.mainExecutor, listener);
	}

	@Override
	public View getChildAt(int index) {
		return ((LayoutAccess)this.state).getChild(index);
	}

	public void reset(BigTextStyle style) {
		ListHolder holder = (ListHolder)this.state;
		holder.style = style;
		// Each queued worker runs before the list is cleared, so a worker queued during this loop
		// is not guaranteed to run.
		Iterator iterator = ((LinkedList)holder.listeners).iterator();

		while(iterator.hasNext()) {
			((Worker2)iterator.next()).run();
		}

		((LinkedList)holder.listeners).clear();
		holder.pending = null;
	}

	@Override
	public int getCount() {
		return ((LayoutAccess) this.state).childCount();
	}

	@Override
	public int getRightMargin(View view) {
		ViewGroup.MarginLayoutParams params = (ExtendedLayoutParams) view.getLayoutParams();
		return view.getRight() + ((ExtendedLayoutParams)view.getLayoutParams()).insets.right + params.rightMargin;
	}

	public SettingsData parseSettings(JSONObject json) throws JSONException {
		int version = json.getInt("settings_version");
		SettingsTransform transform;
		// Only version 3 gets RegistryOwnerKey(28); any other version is logged and falls back to
		// the default transform.
		if (version != 3) {
			Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
			transform = new SystemBarsCallback(13);
		} else {
			transform = new RegistryOwnerKey(28);
		}

		return transform.transform((SettingsSource) this.state, json);
	}

	public void setProducts(ArrayList products) {
		// Null or empty lists are rejected with the message below.
		if (products != null && !products.isEmpty()) {
			HashSet productTypes = new HashSet();
			int count = products.size();
			int index = 0;

			while (index < count) {
				Object prod = products.get(index);
				++index;
				ProductInfo prodinfo = (ProductInfo) prod;
				// play_pass_subs is left out of the type count, so a list mixing it with one other
				// type still passes.
				if (!"play_pass_subs".equals(prodinfo.productType)) {
					productTypes.add(prodinfo.productType);
				}
			}

			// For types inapp and subs the size is 2 and the list is rejected; state keeps its old
			// value.
			if (productTypes.size() <= 1) {
				this.state = ProductUtils.toImmutable(products);
				return;
			}
			ConstantsAndHelpers.throwIllegalArgumentMessage("All products should be of the same product type.");
		} else {
			ConstantsAndHelpers.throwIllegalArgumentMessage("Product list cannot be empty.");
		}
	}
	
	/**
	 * Keeps the matchers that accept query, asks each for a flow with query.params and combines
	 * the flows into one.
	 */
	public FlowOperator queryProducts(ProductQuery query) {
		ArrayList matchers = (ArrayList)this.state;
		ArrayList matching = new ArrayList();
		Iterator iterator = matchers.iterator();

		Object it;
		while(iterator.hasNext()) {
			it = iterator.next();
			if(((ProductMatcher) it).matches(query)) {
				matching.add(it);
			}
		}

		ArrayList flows = new ArrayList(CollectionSizes.capacityFor(matching, 10));
    
		// The update clause runs after each body, adding each matching matcher's query result in
		// list order.
		for(iterator = matching.iterator(); iterator.hasNext(); flows.add(((ProductMatcher) it).query(query.params))) {
			it = iterator.next();
		}

		FlowOperator[] operators = (FlowOperator[]) ck.c0(flows).toArray(new FlowOperator[0]);
		return AppUtilsKt.asSafeFlow(new CombinedFlow(3, operators));
	}
	
	public void writeField(int fieldNumber, Object value, MessageSchema schema) throws WriteException {
		CodedWriter writer = (CodedWriter) this.state;
		MessageLite message = (MessageLite) value;
		// Wire type 2 is length-delimited: the tag, then the message size as a varint, then its
		// bytes, so sizeOf must equal what writeTo emits.
		writer.writeTag(fieldNumber, 2);
		writer.writeVarint(message.sizeOf(schema));
		schema.writeTo(message, this);
	}
	
	@Override
	public String toString() {
		switch(this.kind) {
		// Kind 8 wraps the string state in angle brackets, for example x gives <x>.
		case 8: return "<" + (String) this.state + ">";
		default: return super.toString();
		}
	}
	
	public SettingsHolder(SettingsHolder outer, Finishable finishable) {
		this.kind = 19;
		this.state = finishable;
	}
	
	public SettingsHolder(CodedWriter writer) {
		this.kind = 25;
		Charset charset = Utf8Holder.charset;
		this.state = writer;
		// Links the writer back to this holder, which writeField passes to schema.writeTo.
		writer.owner = this;
	}
	
	/**
	 * A WeakReference lets owner be collected while this holder is still reachable.
	 */
	public SettingsHolder(vh0 owner) {
		this.kind = 11;
        this.state = new WeakReference(owner);
	}
	
	
	/**
	 * Kind 20 starts with its own fresh TaskSource.
	 */
	public SettingsHolder() {
		this.kind = 20;
		this.state = new TaskSource();
	}
	
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
