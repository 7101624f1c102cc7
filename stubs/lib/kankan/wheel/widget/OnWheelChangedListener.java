// Stand-in for the kankan wheel library's change listener (that library is not available from any
// registry).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    /** The wheel's current item went from oldValue to newValue (item indexes). */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
