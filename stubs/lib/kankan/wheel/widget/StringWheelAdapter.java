// Stand-in for the kankan wheel library's adapter (that library is not available from any
// registry): the wheel's items are the list texts of a list of DateObject.
package kankan.wheel.widget;

import java.util.List;

public class StringWheelAdapter {
    private final List<DateObject> list;

    /** maxLength (the longest item in characters, for the old wheel's sizing) is not needed here. */
    public StringWheelAdapter(List<DateObject> list, int maxLength) {
        this.list = list;
    }

    /** The text of item index, or null outside the list. */
    public String getItem(int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index).getListItem();
    }

    public int getItemsCount() {
        return list.size();
    }
}
