/*
 * Registers shadow classes for TabHost and TabSpec that implement nothing themselves, so every
 * call reaches the framework's real methods.
 */
package com.ly;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost run its own code (Robolectric's shadow keeps the tab views out of the TabWidget). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
