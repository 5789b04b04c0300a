/*
 * A multi-role holder whose data and count change meaning with the constructor used. It can be a
 * growable char buffer with count as its used length, an alert dialog builder with count as its
 * theme, a list, a task queue, or a reference with count as an index, state or operation code.
 * Each method casts data to what it expects, so it works only on a matching instance. type is read
 * only by toString.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import j$.util.DesugarCollections;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TaggedWrapper
        implements SessionTask, DividerControllerListener {
    private static final String TAG = "SupportSQLite";

    public int type;
    public Object data;

    public int count;

    /**
     * The resolved theme is stored in count for create(), while the context wrapper is given the
     * theme resolved again from that value.
     */
    public TaggedWrapper(Context context) {
        type = 1;
        int theme = SimpleAlertDialog.resolveTheme(context, 0);
        data = new DialogParams(new ContextThemeWrapper(context, SimpleAlertDialog.resolveTheme(context, theme)));
        count = theme;
    }

    public TaggedWrapper(int count, int kind, Object data) {
        this.type = kind;
        this.data = data;
        this.count = count;
    }

    public TaggedWrapper(ContentModel builder, int i) {
        this.type = 11;
        AppUtils.checkNotNull(builder);
        this.data = builder;
        this.count = i;
    }

    public TaggedWrapper(TaskQueue errors, int i) {
        type = 8;
        this.data = errors;
        type = 8;
        this.count = i;
    }

    /**
     * Kind 7 starts an empty list with count 128; any other kind gets count 1 and an immutable
     * one-element list holding null.
     */
    public TaggedWrapper(int kind, byte dummy) {
        this.type = kind;

        switch (kind) {
            case 7:
                this.data = new ArrayList();
                this.count = 128;
                return;
            default:
                this.count = 1;
                this.data = Collections.singletonList(null);
                return;
        }
    }

    public TaggedWrapper(int bufferSize, String initString) {
        this.type = 4;
        this.count = bufferSize;
        this.data = initString;
    }

    public TaggedWrapper(char c, int kind) {
        this.type = kind;
    }

    /**
     * Grows only when the buffer length is not above minimumCapacity + pad, to the larger of that
     * sum and twice minimumCapacity, keeping the old contents. For example, length 16, count 10
     * and pad 8 give a sum of 18 and a new length of 20.
     */
    public void ensureCapacity(int minimumCapacity, int pad) {

        int n = minimumCapacity + pad;

        char[] oldbuf = (char[])data;
        if(oldbuf.length > n)
            return;

        char[] newbuf = Arrays.copyOf(oldbuf, n < minimumCapacity * 2 ? minimumCapacity * 2 : n);

        this.data = newbuf;
    }

    public TaggedWrapper(ArrayList initialCapacity) {
        this.type = 3;
        this.count = 0;
        this.data = initialCapacity;
    }

    /**
     * Copies the list under this object's lock and wraps the copy read-only, so later changes to
     * data do not show in the result.
     */
    public synchronized List snapshot() {
        return DesugarCollections.unmodifiableList(new ArrayList<>((ArrayList<Object>)data));
    }

    public void enqueue(WorkItem action, int x, int y) {

        TaskQueue array = (TaskQueue)data;

        QueuedAction item = new QueuedAction(action);
        array.post(item, x, y);
    }

    /**
     * Pools the buffer under the pool's lock only while the pooled total stays below
     * PoolLimits.maxChars; otherwise it is not pooled.
     */
    public void release() {
        CharArrayPool c = CharArrayPool.INSTANCE;

        char[] charArray = (char[])data;

        synchronized (c) {
            int size = c.totalSize;
            if (charArray.length + size < PoolLimits.maxChars) {
                c.totalSize = size + charArray.length;
                c.pool.addLast(charArray);
            }
        }
    }

    /**
     * An empty string returns at once. Otherwise capacity is ensured first, then the chars are
     * copied at offset count; for example, count 3 plus "abc" fills slots 3 to 5 and leaves count
     * at 6.
     */
    public void append(String str) {
        int stringLength = str.length();
        if (stringLength == 0) {
            return;
        }
        ensureCapacity(count, stringLength);

        char[] buf = (char[])data;
        str.getChars(0, str.length(), buf, count);

        count += stringLength;
    }

    @Override
    public String toString() {

        // Only type 5 renders the buffer's first count chars; every other type falls back to
        // Object's identity string.
        switch(type) {
            case 5:
                return new String((char[])data, 0, count);
            default:
                return super.toString();
        }
    }

    /**
     * A custom title view takes the place of both title and icon. Without one, the title goes to
     * the controller, any existing title view and the window.
     */
    public SimpleAlertDialog create() {
        DialogParams params = (DialogParams) data;
        SimpleAlertDialog dialog = new SimpleAlertDialog(params.context, count);
        View customTitle = params.customTitleView;
        DialogController controller = dialog.controller;
        if (customTitle != null) {
            controller.customTitleView = customTitle;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.title = title;
                TextView titleView = controller.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
                controller.window.setTitle(title);
            }
            Drawable icon = params.icon;
            if (icon != null) {
                controller.icon = icon;
                ImageView iconView = controller.iconView;
                if (iconView != null) {
                    iconView.setVisibility(0);
                    controller.iconView.setImageDrawable(icon);
                }
            }
        }
        // The list view is inflated only when an adapter is given, using the single-choice item
        // layout when singleChoice is set. Choice mode 1 is ListView's single-choice mode.
        if (params.adapter != null) {
            AlertController$RecycleListView listView =
                    (AlertController$RecycleListView) params.inflater.inflate(controller.listLayout, null);
            int itemLayout = params.singleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter adapter = params.adapter;
            controller.adapter = adapter == null
                    ? new DialogListAdapter(params.context, itemLayout, android.R.id.text1, null)
                    : adapter;
            controller.checkedItem = params.checkedItem;
            if (params.itemClickListener != null) {
                listView.setOnItemClickListener(new DialogItemClickListener(params, controller));
            }
            if (params.singleChoice) {
                listView.setChoiceMode(1);
            }
            controller.listView = listView;
        }
        // Every dialog ends up cancelable, including by an outside touch, with no cancel or
        // dismiss listener; only the key listener is copied from the params.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogKeyListener keyListener = params.keyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    @Override
    public boolean onViewClick(View v) {

        // count holds the state the bottom sheet is moved to on click.
        BottomSheetBehavior<?> f = (BottomSheetBehavior<?>)data;
        f.setState(count);

        return true;
    }

    @Override
    public Object deleteSession() {
        Session sessionAtIndex = ((SessionStoreView)data).getSession(count);

        BaseComponent baseComponent = ((SessionStoreView)data).cache;
        int subscriberIndex = sessionAtIndex.id;
        BaseData baseData = sessionAtIndex.data;
        int state = baseData.state;
        long version = baseData.version;
        String name = baseData.name;
        // Only states 4, 5 and 6 may be deleted. All three lose the session file, while the extra
        // file goes only for 5 and 6; any other state throws with the index.
        if (state == 5 || state == 6 || state == 4) {
            if (baseComponent.sessionFile(subscriberIndex, version, name).exists()) {
                BaseComponent.deleteFile(baseComponent.sessionFile(subscriberIndex, version, name));
            }
            if ((baseData.state == 5 || baseData.state == 6) && baseComponent.extraFile(subscriberIndex, version, name).exists()) {
                BaseComponent.deleteFile(baseComponent.extraFile(subscriberIndex, version, name));
            }
            return null;
        } else {
            throw new SessionNotFoundException(count, String.format("Could not safely delete session %d because it is not in a terminal state.", Integer.valueOf(count)));
        }
    }

    public static void deleteDatabaseFile(String fileName) {
        // In-memory databases and blank names have no file, so they return before logging. A
        // failed delete is only logged, never thrown.
        if (fileName.equalsIgnoreCase(":memory:") || fileName.trim().length() == 0) {
            return;
        }
        Log.w(TAG, "deleting the database file: ".concat(fileName));
        try {
            SQLiteDatabase.deleteDatabase(new File(fileName));
        } catch (Exception e) {
            Log.w(TAG, "delete failed: ", e);
        }
    }

    public String fetchBillingOverride(BillingOverrideCallback h) {
        BillingClientCore client = (BillingClientCore)data;
        // count picks the operation name: 2 to 6 map to the names below, and 1 or any other value
        // keeps QUERY_PRODUCT_DETAILS_ASYNC.
        int i = this.count;

        try {
            OverrideService service = client.overrideService;
            if (service == null) {
                // throw null raises a NullPointerException, so a missing service goes down the
                // same catch path as a failed call.
                throw null;
            }
            String packageName = client.context.getPackageName();
            String billingConfig = "QUERY_PRODUCT_DETAILS_ASYNC";
            switch (i) {
                case 2:
                    billingConfig = "LAUNCH_BILLING_FLOW";
                    break;
                case 3:
                    billingConfig = "ACKNOWLEDGE_PURCHASE";
                    break;
                case 4:
                    billingConfig = "CONSUME_ASYNC";
                    break;
                case 5:
                    billingConfig = "IS_FEATURE_SUPPORTED";
                    break;
                case 6:
                    billingConfig = "START_CONNECTION";
                    break;
            }
            OverrideResultBinder binder = new OverrideResultBinder(h);
            OverrideServiceProxy proxy = (OverrideServiceProxy) service;
            Parcel relevantInfo = proxy.obtainParcel();
            relevantInfo.writeString(packageName);
            relevantInfo.writeString(billingConfig);
            int version = ParcelHelper.version;
            relevantInfo.writeStrongBinder(binder);
            try {
                // One-way call (flag 1) with no reply parcel. Any answer arrives through the
                // binder written above, and the parcel is recycled even if transact throws.
                proxy.remote.transact(1, relevantInfo, null, 1);
                relevantInfo.recycle();
            } catch (Throwable th) {
                relevantInfo.recycle();
                throw th;
            }
        } catch (Exception e) {
            client.logFailure(95, 28, BillingResults.errorResult);
            BillingLog.warn("BillingClientTesting", "An error occurred while retrieving billing override.", e);
            h.onResult(0);
        }
        return "billingOverrideService.getBillingOverride";
    }
}
