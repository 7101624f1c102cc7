/*
 * Contract for an indicator bound to a ViewFlow with setViewFlow; it receives switch events as a
 * ViewSwitchListener and scroll positions through onScrolled.
 */
package com.sysatia.gginterface;

import com.sysatia.view.ViewFlow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is used to bind the FlowIndicator
     * to a ViewFlow.
     * @param view
     */
    public void setViewFlow(ViewFlow view);
    
    /**
	 * Preferably, the implementation of this method should also use the
	 * ViewSwitchListener so that childs of ViewFlow which implement
	 * ViewScrolledListener can notify the FlowIndicator properly.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
    
}
