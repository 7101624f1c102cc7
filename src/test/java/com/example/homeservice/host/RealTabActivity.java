package com.example.homeservice.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host gap: replaces Robolectric's TabActivity shadow so the real getTabHost and content wiring run. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
