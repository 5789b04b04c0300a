/*
 * Shows a fragment as the content of each tab. One of the setup overloads that takes a
 * FragmentManager must run before addTab, because addTab reads the stored context and manager.
 * addTab records a TabInfo per tag and gives TabHost an empty placeholder view. Every tab change
 * goes through onTabChanged into doTabChanged, which detaches the previous tab's fragment and adds
 * or reattaches the new one in a single transaction. onAttachedToWindow matches fragments the
 * manager already holds against the current tag, and the shared lastTab and attached fields decide
 * whether a change touches fragments at all.
 */
package com.selverel.android.moon_phase.struct;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import unnamed.FragmentHostManager;

/**
 * A TabHost whose tab contents are fragments: each tab names a fragment class, created under the
 * tab's tag on first selection and detached/attached through the FragmentManager on switches.
 */
public class FragmentTabHost2 extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Per-tab record; tag is both the TabSpec tag and the FragmentManager tag, and fragment stays
     * null until the tab is first selected or a fragment with that tag is found in the manager.
     */
    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * TabHost needs a content view for every tab, so each tab gets an empty zero-size view while
     * the real content is the fragment put into the container.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Adds the current tab tag to the view's saved state so the same tab can be selected again
     * after restore.
     */
    static class SavedState extends BaseSavedState {
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: super state first, then the tag.
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Kept in addTab order; lookups scan it front to back, so with duplicate tags the earliest
     * entry wins.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private FrameLayout realTabContent;
    private Context context;
    private FragmentManager manager;
    /**
     * Starts as tabcontent, then is replaced by a generated id when ensureHierarchy builds the
     * frames, or by the caller's id in the three-argument setup; new fragments are added into this
     * container.
     */
    private int containerId;
    private TabHost.OnTabChangeListener onTabChangeListener;
    /**
     * Tab whose fragment is currently attached; doTabChanged compares it by identity with the
     * requested tab.
     */
    private TabInfo lastTab;
    /**
     * Fragment transactions run only while true; before attachment a tab change only reaches the
     * outside listener and onAttachedToWindow catches up.
     */
    private boolean attached;

    public FragmentTabHost2(Context context) {
        super(context, null);
        initFragmentTabHost(context, null);
    }

    public FragmentTabHost2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFragmentTabHost(context, attrs);
    }

    private void initFragmentTabHost(Context context, AttributeSet attrs) {
        containerId = android.R.id.tabcontent;
        // The host listens to itself; the override of setOnTabChangedListener stores the caller's
        // listener separately so it is called after the fragment switch.
        super.setOnTabChangedListener(this);
    }

    /** Builds the tab widget and content frames itself when the layout does not hold them. */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            // TabHost requires a tabcontent frame for its placeholder views, so it gets zero size;
            // the next frame, with weight 1, takes the remaining height and holds the fragments.
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

            realTabContent = fl = new FrameLayout(context);
            containerId = View.generateViewId();
            realTabContent.setId(containerId);
            ll.addView(fl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /** Plain TabHost setup is not enough here: the host needs a FragmentManager. */
    @Override
    @Deprecated
    public void setup() {
        throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
    }

    public void setup(Context context, FragmentManager manager) {
        // Must come before super.setup, which looks up the tabs and tabcontent ids in the
        // hierarchy.
        ensureHierarchy(context);
        super.setup();
        this.context = context;
        this.manager = manager;
        // When ensureHierarchy built the frames, realTabContent is already set; otherwise it is
        // looked up by containerId.
        ensureContent();
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        super.setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        ensureContent();
        // If the frames were built here, the container frame still has its generated id, so it is
        // renamed to the caller's id, where doTabChanged adds fragments.
        realTabContent.setId(containerId);

        // We must have an ID to be able to save/restore our state. If the owner hasn't set one
        // at this point, we will set it ourselves.
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    public void setup(Context context, FragmentHostManager manager, int containerId) {
        // Delegates with the FragmentManager held in the wrapper's manager field.
        setup(context, manager.manager, containerId);
    }

    private void ensureContent() {
        if (realTabContent == null) {
            realTabContent = findViewById(containerId);
            if (realTabContent == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
            }
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(context));

        final String tag = tabSpec.getTag();
        final TabInfo info = new TabInfo(tag, clss, args);

        if (attached) {
            // If we are already attached to the window, then check to make sure this tab's
            // fragment is inactive if it exists. This shouldn't normally happen.
            info.fragment = manager.findFragmentByTag(tag);
            // A fragment under this tag that is still attached is detached so only the selected
            // tab shows; info.fragment keeps it so a later selection reattaches instead of
            // creating a new one.
            if (info.fragment != null && !info.fragment.isDetached()) {
                final FragmentTransaction ft = manager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }

        tabs.add(info);
        // tabs.add comes first so any tab-change callback raised while the spec is added can find
        // this TabInfo by tag.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final String currentTag = getCurrentTabTag();

        // Go through all tabs and make sure their fragments match the correct state.
        FragmentTransaction ft = null;
        // Example: tabs A, B, C with B current, and the manager already holding attached A and B:
        // B becomes lastTab, A is detached, and C, with no fragment, is left for later.
        for (int i = 0, count = tabs.size(); i < count; i++) {
            final TabInfo tab = tabs.get(i);
            tab.fragment = manager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    // The fragment for this tab is already there and active, and it is what we
                    // really want to have as the current tab. Nothing to do.
                    lastTab = tab;
                } else {
                    // This fragment was restored in the active state, but is not the current tab.
                    // Deactivate it.
                    if (ft == null) {
                        ft = manager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        // We are now ready to go. Make sure we are switched to the correct tab.
        attached = true;
        // The detaches and the switch to the current tab share one transaction; if lastTab already
        // is the current tab, ft comes back unchanged and may be null.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Runs the commit at once, so the current tab's fragment is in place as soon as
            // attachment finishes.
            manager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From now on tab changes leave fragments alone until the next attach reconciles them.
        attached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this class did not save goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Selecting the saved tag raises onTabChanged, which switches fragments only if the view
        // is attached.
        setCurrentTabByTag(ss.curTab);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            final FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                // Committed without executePendingTransactions, so the switch runs later on the
                // main thread.
                ft.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * An unknown tag gives a null newTab: the previous fragment is detached, nothing is added, and
     * lastTab becomes null.
     */
    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        final TabInfo newTab = getTabInfoForTag(tag);
        if (lastTab != newTab) {
            if (ft == null) {
                ft = manager.beginTransaction();
            }

            if (lastTab != null) {
                if (lastTab.fragment != null) {
                    ft.detach(lastTab.fragment);
                }
            }

            if (newTab != null) {
                if (newTab.fragment == null) {
                    // First selection builds the fragment from its class name with the context's
                    // class loader, sets the tab's arguments, and adds it under the tab tag so
                    // findFragmentByTag finds it later.
                    newTab.fragment = manager.getFragmentFactory().instantiate(
                            context.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    // A fragment detached earlier is reattached, keeping its state instead of
                    // being created again.
                    ft.attach(newTab.fragment);
                }
            }

            lastTab = newTab;
        }

        return ft;
    }

    private TabInfo getTabInfoForTag(String tabId) {
        for (int i = 0, count = tabs.size(); i < count; i++) {
            final TabInfo tab = tabs.get(i);
            if (tab.tag.equals(tabId)) {
                return tab;
            }
        }
        return null;
    }
}
