/*
 * Checks the home tiles and the "more" catalog by clicking views and reading the intents they
 * start. Home is reached as MainActivity's "A_TAB" child activity. Catalog rows and grid cells are
 * read only after the adapter has loaded and a layout pass has run. A click that opens a service
 * must carry the shown name and its commonid. One catalog item opens a goods list first, and one
 * with no service only shows a toast.
 */
package com.sysatia.homeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.MoreInfo;
import com.example.bean.MoreItem;
import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.main.IndexHomeActivity;
import com.sysatia.main.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home tiles and the "more" catalog. */
public class CatalogTest extends AppTest {

    private static IndexHomeActivity home() {
        MainActivity main = start(MainActivity.class);
        return (IndexHomeActivity) main.getLocalActivityManager().getActivity("A_TAB");
    }

    /**
     * Runs the main looper for 100 ms so pending layout can place the list's children, since
     * getChildAt finds only rows that have been laid out.
     */
    private static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void opensService(String name, String commonid) {
        Intent intent = nextIntent(SeeOrderActivity.class);
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(commonid, intent.getStringExtra("commonid"));
    }

    @Test
    public void homeTilesOpenTheirServices() {
        IndexHomeActivity home = home();
        // Tiles and services are parallel arrays. Index i pairs a tile's clickable layout and
        // label with the name it must show and the commonid its click must send, e.g. index 2
        // pairs ll_maintain and tv_maintain with "水电维修" and "100177".
        int[][] tiles = {{R.id.ll_clear, R.id.tv_clear}, {R.id.ll_ganxi, R.id.tv_ganxi},
                {R.id.ll_maintain, R.id.tv_maintain}, {R.id.ll_air, R.id.tv_air}};
        String[][] services = {{"日常保洁", "100147"}, {"油烟机清洗", "100153"}, {"水电维修", "100177"}, {"皮草类洗涤", "100170"}};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(services[i][0], ((TextView) home.findViewById(tiles[i][1])).getText().toString());
            home.findViewById(tiles[i][0]).performClick();
            opensService(services[i][0], services[i][1]);
        }
    }

    /** The grid item at index of category row, as laid out in MoreActivity's list. */
    private static View item(ListView groups, int row, String group, int index) {
        // Row and index are child positions among laid-out views, so they count only what is on
        // screen; the button label check makes a wrong row fail loudly instead of clicking the
        // wrong category.
        View view = groups.getChildAt(row);
        assertEquals(group, ((Button) view.findViewById(R.id.listview_item)).getText().toString());
        return ((GridView) view.findViewById(R.id.listview_item_gridview)).getChildAt(index).findViewById(R.id.ll_grid);
    }

    @Test
    public void aRecycledRowOfACategoryWithoutChildrenShowsNoOtherItems() {
        MoreActivity more = start(MoreActivity.class);
        MoreInfo full = new MoreInfo(), empty = new MoreInfo();
        full.setChildren(List.of(new MoreItem("", "擦玻璃", "")));
        // Builds the adapter directly over a category with one child and one with none, then
        // renders row 1 into the view made for row 0, as a ListView does when it recycles. The
        // grid must lose its adapter, or the empty category would still show the recycled "擦玻璃"
        // item.
        MoreActivity.Adapter_More_Item rows = more.new Adapter_More_Item(more, List.of(full, empty));
        View row = rows.getView(0, null, null);
        rows.getView(1, row, null);
        assertNull(((GridView) row.findViewById(R.id.listview_item_gridview)).getAdapter());
    }

    @Test
    public void moreListsCategoriesWhoseItemsOpenGoodsServiceOrToast() {
        home().findViewById(R.id.ll_more).performClick();
        MoreActivity more = next(MoreActivity.class);
        ListView groups = more.findViewById(R.id.listView);
        // Waits for all three categories to arrive, then idles so item() can find rows and cells
        // by position.
        waitFor(() -> groups.getAdapter().getCount() == 3);
        idleFrames();

        View many = item(groups, 0, "家庭保洁", 1);
        assertEquals("深度保洁", ((TextView) many.findViewById(R.id.tv_more)).getText().toString());
        // Item 1 of this group has its own children, so it opens the goods list instead of the
        // order form; its second goods row then opens the form for that goods' commonid.
        many.performClick();
        DoubleMoreActivity goods = next(DoubleMoreActivity.class);
        assertEquals("深度保洁", ((TextView) goods.findViewById(R.id.double_title)).getText().toString());
        ListView goodsList = goods.findViewById(R.id.lv_doublelist);
        waitFor(() -> goodsList.getAdapter().getCount() == 2);
        idleFrames();
        View second = goodsList.getChildAt(1);
        assertEquals("擦玻璃", ((TextView) second.findViewById(R.id.goods_name)).getText().toString());
        assertEquals("5.00", ((TextView) second.findViewById(R.id.goods_price)).getText().toString());
        second.findViewById(R.id.double_ll).performClick();
        opensService("擦玻璃", "100149");

        // Item 0 of the same group has no sub-list and opens the service form directly.
        item(groups, 0, "家庭保洁", 0).performClick();
        opensService("日常保洁", "100147");

        // Group 1 item 2 has no matching service, so only a toast appears and no activity is
        // queued.
        item(groups, 1, "家电维修", 2).performClick();
        assertEquals("没有此类服务", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
