/*
 * Exercises search from its two entry points, the keyword screen and the filter screen, through to
 * the result list served by the Backend rule. The results helper checks that an intent targets
 * SearchResultActivity, builds that activity and stores it and its list in fields. name and sortBy
 * read those fields, so results must run first. The keyword screen sends type 1 with a keyword,
 * and the filter screen sends type 2 with one code per choice group. Lists fill asynchronously, so
 * counts and orders are polled with Backend.await.
 */
package cn.calmelor.jdd.home;

import static cn.calmelor.jdd.home.Steps.awaitCount;
import static cn.calmelor.jdd.home.Steps.click;
import static cn.calmelor.jdd.home.Steps.started;
import static cn.calmelor.jdd.home.Steps.tapRow;
import static cn.calmelor.jdd.home.Steps.text;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.FilterActivity;
import cn.calmelor.jdd.activity.SearchActivity;
import cn.calmelor.jdd.activity.SearchResultActivity;
import cn.calmelor.jdd.entity.SearchReusltProduct;

@RunWith(AppTestRunner.class)
public class SearchTest {
    @Rule
    public Backend backend = new Backend();

    SearchResultActivity r;
    ListView list;

    void results(Intent i) {
        assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
        r = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
        list = r.findViewById(R.id.search_result_listview);
    }

    /**
     * Casts the adapter item to SearchReusltProduct, so pos must be below the adapter's current
     * count.
     */
    String name(int pos) {
        return ((SearchReusltProduct) list.getAdapter().getItem(pos)).getProduct_name();
    }

    /** Taps a sort column and waits for the list led by the given products. */
    void sortBy(int id, String first, String second) {
        click(r.findViewById(id));
        // Only the first two names are awaited; callers check the full count separately.
        assertTrue(Backend.await(() -> name(0).equals(first) && name(1).equals(second)));
    }

    static FilterActivity filter() {
        return Robolectric.buildActivity(FilterActivity.class).setup().get();
    }

    @Test
    public void filterChoicesListTheMatchingProducts() {
        FilterActivity f = filter();
        tapRow(f.findViewById(R.id.gender_grid), 0);
        // Choosing gender row 1 after row 0 leaves only row 1 chosen.
        tapRow(f.findViewById(R.id.gender_grid), 1);       // 女神 replaces 男神
        tapRow(f.findViewById(R.id.goods_typegrid), 1);    // 光学镜架
        tapRow(f.findViewById(R.id.materail_grid), 1);     // 板材
        tapRow(f.findViewById(R.id.color_grid), 4);
        tapRow(f.findViewById(R.id.color_grid), 4);        // a second tap clears it
        click(f.findViewById(R.id.ok_bt));
        Intent i = started();
        // Each chosen row is sent as its index plus one, and 0 means no choice. For example,
        // gender row 1 gives 2, the untouched frame type gives 0, and the colour tapped twice
        // gives 0 again.
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(2, i.getIntExtra("gender", -1));
        assertEquals(2, i.getIntExtra("goods_type", -1));
        assertEquals(0, i.getIntExtra("frame_type", -1));
        assertEquals(2, i.getIntExtra("frame_material", -1));
        assertEquals(0, i.getIntExtra("color", -1));
        results(i);
        // The keyword line joins the chosen labels, each followed by a space, hence the trailing
        // space.
        assertEquals("女神 光学镜架 板材 ", text(r.findViewById(R.id.text_keyword)));
        assertTrue(awaitCount(list, 2));
        assertEquals("轻羽 学生方框板材镜架", name(0));
        assertEquals("明澈 大框潮流板材镜架", name(1));

        // The filter screen stays usable after ok. Clear resets every group, so the next intent
        // carries 0 for all five codes.
        click(f.findViewById(R.id.clear_bt));
        click(f.findViewById(R.id.ok_bt));
        i = started();
        for (String k : new String[]{"gender", "goods_type", "frame_type", "frame_material", "color"})
            assertEquals(k, 0, i.getIntExtra(k, -1));
    }

    @Test
    public void aKeywordListsItsMatchesAndTheSortColumnsReorderThem() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        click(s.findViewById(R.id.search_btn));
        // An empty keyword only toasts and starts nothing.
        assertEquals("请输入搜索关键字", toast());
        assertNull(started());
        ((android.widget.EditText) s.findViewById(R.id.search_keyword)).setText(" 镜架 ");
        click(s.findViewById(R.id.search_btn));
        Intent i = started();
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals("镜架", i.getStringExtra("keyword"));
        assertTrue(s.isFinishing());

        results(i);
        assertEquals("镜架", text(r.findViewById(R.id.text_keyword)));
        assertTrue(awaitCount(list, 9));
        assertEquals("轻羽 超轻TR90全框近视镜架", name(0));
        // Two taps on the price column flip its direction; the expected leading rows pin both
        // orders.
        sortBy(R.id.layout_size, "晶视 商务半框纯钛镜架", "北境 无框轻盈钛架");     // price, high to low
        sortBy(R.id.layout_size, "轻羽 学生方框板材镜架", "轻羽 儿童硅胶镜架");     // then low to high
        sortBy(R.id.layout_sale, "轻羽 学生方框板材镜架", "轻羽 超轻TR90全框近视镜架"); // sales, most first
        // The composite column also changes order when tapped a second time.
        sortBy(R.id.layout_composite, "轻羽 超轻TR90全框近视镜架", "轻羽 学生方框板材镜架");
        sortBy(R.id.layout_composite, "明澈 无框切边镜架", "北境 无框轻盈钛架");
        assertEquals(9, list.getAdapter().getCount());

        // Tapping the keyword line goes back to SearchActivity and finishes the result screen.
        click(r.findViewById(R.id.text_keyword));
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(r.isFinishing());
    }

    @Test
    public void noMatchShowsTheEmptyViewAndNoServerSaysSo() {
        // A keyword with no match leaves the adapter unset and shows the empty layout instead.
        results(new Intent().setClass(Steps.app(), SearchResultActivity.class).putExtra("type", 1).putExtra("keyword", "隐形"));
        assertTrue(Backend.await(() -> r.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE));
        assertNull(list.getAdapter());

        // With the server stopped, the screen toasts its no_net string and still sets no adapter.
        backend.server.stop();
        results(new Intent().setClass(Steps.app(), SearchResultActivity.class).putExtra("type", 1).putExtra("keyword", "镜架"));
        assertTrue(Backend.await(() -> r.getString(R.string.no_net).equals(toast())));
        assertNull(list.getAdapter());
    }

    @Test
    public void pullingUpAppendsTheNextPageEachTime() throws Exception {
        // The server is restarted with 20 extra copies of the seed's frames. An unfiltered filter
        // search then fills pages of 20: 20 rows first, 40 after one pull, and 42 after the last.
        Steps.biggerCatalogue(backend, 20);
        FilterActivity f = filter();
        click(f.findViewById(R.id.ok_bt));
        results(started());
        assertTrue(awaitCount(list, 20));
        String first = name(0);
        View pull = r.findViewById(R.id.refresh_view);
        // A negative drag pulls up. The first row staying the same shows the next page is
        // appended, not swapped in.
        Steps.drag(pull, -400);
        assertTrue(awaitCount(list, 40));
        assertEquals(first, name(0));
        Backend.pass(600);
        Steps.drag(pull, 400);
        Backend.pass(600);
        // A downward drag between the pulls must neither reload nor drop rows, so the count stays
        // 40.
        assertEquals(40, list.getAdapter().getCount());
        Steps.drag(pull, -400);
        assertTrue(awaitCount(list, 42));
    }
}
