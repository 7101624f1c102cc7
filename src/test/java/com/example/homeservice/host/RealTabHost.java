package com.example.homeservice.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host gap, not the app's: Robolectric's own TabHost shadow keeps intent tabs from starting their
 * activities. This empty shadow replaces it so the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
