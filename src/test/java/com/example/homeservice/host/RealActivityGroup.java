package com.example.homeservice.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host gap: replaces Robolectric's ActivityGroup shadow so the real LocalActivityManager starts the tab activities. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
