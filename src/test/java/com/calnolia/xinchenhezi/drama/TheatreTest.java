/*
 * Tests of the theatre tabs, the paged theatre, drama search, the rank list and a failing category
 * refresh. Fragments are hosted in a plain AppCompatActivity after the drama SDK has started. The
 * helpers read the titles a grid shows and tap a cell to catch the DramaDetailActivity intent it
 * starts. The tests check that intent's id extra and the drama set on the companion. Expected
 * names and counts are those the test backend serves.
 */
package com.calnolia.xinchenhezi.drama;

import static com.calnolia.xinchenhezi.drama.DramaDetailActivityTest.sdkStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.newactivity.NewTheaterFragment;
import com.calnolia.xinchenhezi.newactivity.SearchActivity;
import com.calnolia.xinchenhezi.newactivity.TheaterFragment;
import com.calnolia.xinchenhezi.newactivity.adapter.RMPHAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean;
import com.calnolia.xinchenhezi.newactivity.fragment.TabNewsFragment1;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Theatre tabs (categories, hot list, category lists) and drama search, each opening a drama. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TheatreTest extends ServerTestBase {

    /**
     * Starts the SDK first, because tapping a cell hands an SDK drama to the detail screen.
     */
    static AppCompatActivity host(Fragment f) {
        sdkStarted();
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** The drama names the grid in this fragment's page shows, once loaded. */
    static List<String> names(View page, int rowId) {
        // Waits until the grid has items and laid-out children. Only the attached children are
        // read, so the list holds the cells on screen, in order.
        RecyclerView rv = page.findViewById(rowId);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        return l;
    }

    /** Taps cell i of the grid and returns the drama screen it opens. */
    static Intent open(Activity a, View page, int rowId, int i) {
        ((RecyclerView) page.findViewById(rowId)).getChildAt(i).performClick();
        // A one-element array is a holder the lambda can assign. Taking the intent inside await
        // keeps the one intent that getNextStartedActivity removes from the queue.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(DramaDetailActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void theatreTabsShowHotAndCategoryListsAndOpenDrama() {
        TheaterFragment f = new TheaterFragment();
        AppCompatActivity a = host(f);
        TabLayout tabs = a.findViewById(R.id.tl_theater);
        // Five tabs: the hot list first, then the categories.
        await(() -> tabs.getTabCount() == 5);
        assertEquals("热播", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("都市", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());

        // The page fragment for tab i is looked up by the tag "f" plus i. It may not exist until
        // the pager creates it, hence the wait.
        await(() -> f.getChildFragmentManager().findFragmentByTag("f0") != null);
        View hot = f.getChildFragmentManager().findFragmentByTag("f0").getView();
        List<String> hotNames = names(hot, R.id.tn_recyclerView);
        assertEquals("闪婚老公是总裁", hotNames.get(0)); // most followers first
        assertEquals("战神归来", hotNames.get(1));
        // The first hot cell also shows its follower count, here 9340.
        assertEquals("9340人在追", ((TextView) ((RecyclerView) hot.findViewById(R.id.tn_recyclerView))
                .getChildAt(0).findViewById(R.id.text_jishu)).getText().toString());

        Intent i = open(a, hot, R.id.tn_recyclerView, 1);
        // The second hot cell, 战神归来, opens with id "2".
        assertEquals("2", i.getStringExtra("id"));
        assertEquals("战神归来", DramaDetailActivity.Companion.getOuterDrama().title);

        tabs.getTabAt(1).select();
        await(() -> f.getChildFragmentManager().findFragmentByTag("f1") != null
                && f.getChildFragmentManager().findFragmentByTag("f1").getView() != null);
        View city = f.getChildFragmentManager().findFragmentByTag("f1").getView();
        assertEquals(List.of("重生之归来", "闪婚老公是总裁", "逆风翻盘"), names(city, R.id.tn_recyclerView));
    }

    @Test
    public void newTheatreBuildsOnePagePerCategory() {
        NewTheaterFragment f = new NewTheaterFragment();
        AppCompatActivity a = host(f);
        ViewPager vp = a.findViewById(R.id.vp_theater);
        // One page per category, five in all.
        await(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 5);
        vp.setCurrentItem(4, false);
        // Idles the main looper so the pager creates page 4 before it is looked up by its
        // "android:switcher:" tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_theater + ":4");
        assertEquals(List.of("古镇奇案", "我在宫里当御厨"), names(page.getView(), R.id.tn_recyclerView));
    }

    @Test
    public void searchFindsDramasByNameAndOpensThem() {
        sdkStarted();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText et = a.findViewById(R.id.et_search);
        View root = a.getWindow().getDecorView();

        // With an empty field, search only shows the prompt toast.
        a.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入短剧名称", ShadowToast.getTextOfLatestToast());

        et.setText("归来");
        a.findViewById(R.id.btn_search).performClick();
        // "归来" matches two titles, listed in this order.
        assertEquals(List.of("重生之归来", "战神归来"), names(root, R.id.rv_search));
        assertEquals("1", open(a, root, R.id.rv_search, 0).getStringExtra("id"));
        assertEquals("重生之归来", DramaDetailActivity.Companion.getOuterDrama().title);

        et.setText("没有这部剧");
        a.findViewById(R.id.btn_search).performClick();
        // No match empties the adapter and shows the empty-result view.
        await(() -> ((RecyclerView) a.findViewById(R.id.rv_search)).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_search_empty).getVisibility());
    }

    /**
     * Builds a list entry holding only the fields the rank adapter reads.
     */
    static ShortPlayListBean.InfoData play(String dramaId) {
        ShortPlayListBean.InfoData d = new ShortPlayListBean.InfoData();
        d.third_movie_id = dramaId;
        d.display_name = "剧" + dramaId;
        d.icon_id = "0";
        return d;
    }

    @Test
    public void rankListShowsOneGridOfTheRestAndTellsRemovedDrama() {
        AppCompatActivity a = host(new Fragment());
        // Four entries give the adapter a single row, and that row's inner grid holds three of
        // them.
        RMPHAdapter rank = new RMPHAdapter(a, new ArrayList<>(List.of(play("1001"), play("1002"), play("1003"), play("999"))));
        assertEquals(1, rank.getItemCount());
        FrameLayout parent = new FrameLayout(a);
        RMPHAdapter.CNXHViewHolder row = rank.onCreateViewHolder(parent, 0);
        rank.onBindViewHolder(row, 0);
        RecyclerView.Adapter grid = row.getRv_rmph_item().getAdapter();
        assertEquals(3, grid.getItemCount());
        RecyclerView.ViewHolder cell = grid.onCreateViewHolder(parent, 0);
        grid.onBindViewHolder(cell, 2); // drama 999 is not in the catalogue
        // Tapping the cell for a drama missing from the catalogue only shows the removed toast.
        cell.itemView.performClick();
        assertTrue(ShadowToast.showedToast("该剧已下架"));
    }

    @Test
    public void failedRefreshEndsAndTheNextOneAsksAgain() throws Exception {
        TabNewsFragment1 tab = TabNewsFragment1.newInstance("旧分类", "999", "旧分类"); // category gone from the server
        host(tab);
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.tn_refresh);
        // The refresh listener is private, so reflection reaches it to trigger a refresh as a
        // swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The initial load and two refreshes each fail. Resetting toasts between rounds makes
        // every await wait for a new error toast.
        for (int i = 0; i < 2; i++) {
            await(() -> ShadowToast.showedToast("记录不存在: categories 999"));
            ShadowToast.reset();
            refresh.setRefreshing(true); // as a swipe does
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        }
        await(() -> ShadowToast.showedToast("记录不存在: categories 999"));
        // After the last failure the refreshing indicator must be off.
        assertFalse(refresh.isRefreshing());
    }
}
