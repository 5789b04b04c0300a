package com.selverel.android.moon_phase;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host only (src/test/resources/robolectric.properties): Robolectric's built-in ShadowTabHost
 * keeps tab specs in a list of its own and adds the indicators to the TabHost, not to its TabWidget,
 * so the main screen's tab host (FragmentTabHost2) would never run the framework's tab code. These
 * empty shadows take the built-in ones' place, so TabHost and TabSpec run the framework code as on
 * a device.
 */
public final class FrameworkTabHost {
    private FrameworkTabHost() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
