package com.example.homeservice.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host gap: replaces Robolectric's TabSpec shadow so the real tab specs build their indicators and content. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
