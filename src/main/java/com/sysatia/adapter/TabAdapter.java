/*
 * Declares a single method that returns a View for a resource id.
 */
package com.sysatia.adapter;

import android.view.View;

public interface TabAdapter{
	public View getView(int resId);
}
