/*
 * Checks the mall tab's product grid: its loading, the sort columns, the filter dialog and paged
 * loading on pull-up. mall() builds MainActivity, switches to the mall tab, and keeps the
 * pull-to-refresh view and its inner GridView in fields. product() and price() read those fields
 * through the adapter, so mall() must run first. The list is refilled from asynchronous replies,
 * so each change is awaited on the adapter's contents.
 */
package cn.calmelor.jdd.home;

import static cn.calmelor.jdd.home.Steps.awaitCount;
import static cn.calmelor.jdd.home.Steps.click;
import static cn.calmelor.jdd.home.Steps.clickItem;
import static cn.calmelor.jdd.home.Steps.started;
import static cn.calmelor.jdd.home.Steps.tapRow;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.dialog.FilterDialog;
import cn.calmelor.jdd.entity.Product;
import cn.calmelor.jdd.widget.PullToRefreshStaggeredGridView;

@RunWith(AppTestRunner.class)
public class MallTest {
    @Rule
    public Backend backend = new Backend();

    MainActivity a;
    PullToRefreshStaggeredGridView pull;
    GridView grid;


    void mall() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.tab_2_id));
        pull = a.findViewById(R.id.gridview);
        grid = pull.getRefreshableView();
    }

    int product(int pos) {
        return ((Product) grid.getAdapter().getItem(pos)).getProduct_id();
    }

    double price(int pos) {
        return ((Product) grid.getAdapter().getItem(pos)).getPrice();
    }

    /** Taps a sort column and waits for the re-sorted list (led by the given products). */
    void sortBy(int id, int first, int second) {
        click(a.findViewById(id));
        // Waits for a full page of 20 led by the two given ids; the leading pair tells the new
        // order apart from the previous one.
        assertTrue(Backend.await(() -> grid.getAdapter().getCount() == 20 && product(0) == first && product(1) == second));
    }

    @Test
    public void theGridComesFromTheStandInAndEachSortChangesTheOrder() {
        mall();
        assertTrue(awaitCount(grid, 20));
        assertEquals(1001, product(0));
        // The price column toggles: the first tap sorts by falling price and the second by rising
        // price, as the loops check. The composite column also gives a different order on its
        // second tap.
        sortBy(R.id.layout_price, 1003, 1004);
        for (int i = 1; i < 20; i++) assertTrue(price(i - 1) >= price(i));
        sortBy(R.id.layout_price, 1007, 1011);
        for (int i = 1; i < 20; i++) assertTrue(price(i - 1) <= price(i));
        sortBy(R.id.layout_sales, 1007, 1001);
        sortBy(R.id.layout_composite, 1001, 1007);
        sortBy(R.id.layout_composite, 1012, 1004);

        // After the last sort, the top row is 1012, and that id reaches the detail screen.
        clickItem(grid, 0);
        Intent detail = started();
        assertEquals("ProductDetailActivity", detail.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(1012, detail.getIntExtra("product", -1));
    }

    /** Opens the filter; opening it reloads the list first, and a person picks after that reply came. */
    void openFilter() {
        // Keeps the current adapter object, because the reload installs a new one.
        Object shown = grid.getAdapter();
        click(a.findViewById(R.id.layout_filter));
        assertTrue(Backend.await(() -> grid.getAdapter() != shown));
    }

    @Test
    public void theFilterDialogNarrowsTheList() {
        mall();
        assertTrue(awaitCount(grid, 20));
        openFilter();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof FilterDialog && d.isShowing());
        tapRow(d.findViewById(R.id.filter_gender_gridView), 1);    // 女神
        tapRow(d.findViewById(R.id.filter_goodsType_gridView), 0); // 太阳镜
        click(d.findViewById(R.id.filter_ok));
        assertFalse(d.isShowing());
        // These two picks narrow the list to two products, 1010 then 1006.
        assertTrue(awaitCount(grid, 2));
        assertEquals(1010, product(0));
        assertEquals(1006, product(1));

        openFilter();
        // The second opening shows the same dialog object again.
        assertTrue(d.isShowing());
        tapRow(d.findViewById(R.id.filter_gender_gridView), 0);    // 男神
        tapRow(d.findViewById(R.id.filter_goodsType_gridView), 1); // 光学镜架
        tapRow(d.findViewById(R.id.filter_frameType_gridView), 2); // 无框
        tapRow(d.findViewById(R.id.filter_frameMaterail_gridView), 1); // 板材
        click(d.findViewById(R.id.filter_ok));
        // A combination with no match empties the grid and shows the no-products toast.
        assertTrue(awaitCount(grid, 0));
        assertEquals("该条件下，暂无商品", toast());
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        // With this catalogue there are 25 products: a first page of 20, then a second page of 5.
        Steps.biggerCatalogue(backend, 3);
        mall();
        assertTrue(awaitCount(grid, 20));
        // Selecting the last row and letting 100 ms pass puts the grid at its end, where a
        // 400-pixel upward drag asks for the next page while a loading dialog shows.
        grid.setSelection(19);
        Backend.pass(100);
        Steps.drag(pull, -400);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(awaitCount(grid, 25));
        grid.setSelection(24);
        Backend.pass(100);
        Steps.drag(pull, -400);
        assertFalse("has_more 0: no further page", ShadowDialog.getLatestDialog().isShowing());
        // Settling pending work first shows that no late reply adds rows beyond 25.
        Backend.settle();
        assertEquals(25, grid.getAdapter().getCount());
    }
}
