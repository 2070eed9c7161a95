/*
 * Runs SearchActivity through a keyword search, a search that finds nothing, and its stored
 * history. titles reads a results page by binding every item of the page's adapter into a newly
 * created holder, so it reads each item whether laid out or not. It expects the page to be a
 * RecyclerView, which the page is not when nothing is found. The history checks open a second and
 * a third screen, so what they show has to outlive the first activity.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.my.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.BackendTest;
import testutil.Wait;

/** Search: keyword → five sort pages → goods detail; nothing found; history kept, run again and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends BackendTest {
    static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    /** The titles a results page holds, in order. */
    static String titles(View page) {
        RecyclerView list = (RecyclerView) page;
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Every item is bound into a holder of view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            s.append(((TextView) holder.itemView.findViewById(R.id.card_linear_title)).getText()).append(";");
        }
        return s.toString();
    }

    @Test
    public void searchThenHistoryRunsAndClears() throws Exception {
        final SearchActivity search = open();
        // A new screen shows the hint and no history tags.
        assertEquals(View.VISIBLE, search.hintView.getVisibility());
        assertEquals(0, search.recordFlow.getChildCount());

        ((EditText) search.findViewById(R.id.search_input)).setText("耳机");
        search.findViewById(R.id.search_button).performClick();
        final ViewPager pager = (ViewPager) search.findViewById(R.id.search_pager);
        // A single search builds all five sort tabs at once.
        assertEquals(5, ((TabLayout) search.findViewById(R.id.search_tabs)).getTabCount());
        // Results arrive later, so the wait needs the first page to be added and to hold at least
        // one title.
        Wait.until(() -> pager.getChildCount() > 0 && titles(pager.getChildAt(0)).length() > 0);
        assertEquals("蓝牙耳机;", titles(pager.getChildAt(0)));
        // Clicks the first card on the first page, whose goods id is 3.
        pager.getChildAt(0).findViewById(R.id.linear_card).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("goodsId"));

        // nothing found: every page says so
        ((EditText) search.findViewById(R.id.search_input)).setText("无此商品");
        search.findViewById(R.id.search_button).performClick();
        // With no results, the first page is a TextView instead of a list.
        Wait.until(() -> pager.getChildAt(0) instanceof TextView);
        assertTrue(((TextView) pager.getChildAt(0)).getText().toString().contains("搜不到"));

        // the history, newest first, survives the screen; a tag searches again, the button clears it
        final SearchActivity again = open();
        // Two searches left two tags: child 0 is the later keyword and child 1 the first.
        assertEquals(2, again.recordFlow.getChildCount());
        assertEquals("无此商品", ((TextView) again.recordFlow.getChildAt(0)).getText().toString());
        again.recordFlow.getChildAt(1).performClick();
        assertEquals("耳机", ((EditText) again.findViewById(R.id.search_input)).getText().toString());
        // Clicking a tag copies its keyword into the input and runs the search, which brings the
        // results back into view.
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_result).getVisibility());
        again.clearButton.performClick();
        Wait.until(() -> again.hintView.getVisibility() == View.VISIBLE);
        assertEquals(0, again.recordFlow.getChildCount());
        assertEquals(View.GONE, again.clearButton.getVisibility());
        // A new screen also shows no tags, so clearing removed the stored history and not only the
        // tags on screen.
        assertEquals(0, open().recordFlow.getChildCount());
    }
}
