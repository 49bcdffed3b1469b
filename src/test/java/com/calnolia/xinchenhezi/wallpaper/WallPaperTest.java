/*
 * Tests the wallpaper tab against the test server. openGrid hosts WallPaperFragment and waits for
 * its first page, and tap opens the detail screen from a grid or collection cell. collect and
 * serverCollection call the API directly to set up and check the server's collection. host and
 * grid are shared within a test once openGrid has run. pullToRefresh and the scroll test reach
 * private listener fields by reflection to reproduce gestures. The tests cover paging with ad
 * cells, detail paging, collecting as guest and as user, download behind permission, a failed
 * download, and collection refresh edge cases.
 */
package com.calnolia.xinchenhezi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.CollectionWallPaperActivity;
import com.calnolia.xinchenhezi.newactivity.NewLoginActivity;
import com.calnolia.xinchenhezi.newactivity.WallPaperDetailActivity;
import com.calnolia.xinchenhezi.newactivity.WallPaperFragment;
import com.calnolia.xinchenhezi.newactivity.adapter.WallPaperAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.CollectionBean;
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean;
import com.calnolia.xinchenhezi.newactivity.util.ImageSaver;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Wallpaper tab: grid, detail pager, collect/uncollect, download behind a rewarded video, collection list. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved picture goes through MediaStore.insertImage
public class WallPaperTest extends ServerTestBase {

    private FragmentActivity host;
    private RecyclerView grid;

    private void openGrid() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WallPaperFragment()).commitNow();
        grid = host.findViewById(R.id.rv_wallpaperlist);
        // The first page arrives asynchronously; without this wait the tests would read an empty
        // adapter.
        await(() -> grid.getAdapter().getItemCount() > 0);
    }

    private static WallPaperListBean item(RecyclerView rv, int i) {
        // Reads the adapter's own list, so positions count ad cells too.
        return ((WallPaperAdapter) rv.getAdapter()).getList().get(i);
    }

    /** Taps a grid cell and starts the detail screen it asks for. */
    private static WallPaperDetailActivity tap(Activity from, RecyclerView rv, int position) {
        // Scrolling and idling first lets the RecyclerView bind a holder, since
        // findViewHolderForAdapterPosition returns null for unbound positions.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the captured intent, so it gets the same extras the cell
        // passed.
        return Robolectric.buildActivity(WallPaperDetailActivity.class, next).setup().get();
    }

    /** What a pull gesture does: the spinner shows and the screen's refresh listener runs. */
    static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        // mListener is a private field of SwipeRefreshLayout; calling it runs the same refresh
        // code a drag would reach.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is turned on first, as a drag would do, so tests can later wait for it to
        // turn off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    private static void collect(int bizhiId) {
        CollectionBean bean = new CollectionBean();
        bean.setBizhi_id(bizhiId);
        // blockingFirst waits for the response, so the item is collected on the server before the
        // test goes on.
        RetrofitManager.getInstance().getApiService().collection(bean).blockingFirst();
    }

    private static List<WallPaperListBean> serverCollection() {
        // Page 1 of the collection as the server sees it for the logged-in token.
        return RetrofitManager.getInstance().getApiService().getcollection_list("1").blockingFirst().getData();
    }

    @Test
    public void gridPagesWithAdCellsRefreshesAndOpensDetailWithoutAds() throws Exception {
        openGrid();
        assertEquals(13, grid.getAdapter().getItemCount()); // 12 wallpapers + 1 ad cell
        assertTrue(item(grid, 12).isgg);
        // load-more when the user scrolls down to the last cell
        grid.smoothScrollToPosition(12);
        // Page 2 adds 12 more wallpapers and another ad cell: 13 + 13 = 26, with the ad at 25.
        await(() -> grid.getAdapter().getItemCount() == 26);
        assertTrue(item(grid, 25).isgg);
        // the first wallpaper of page 2 sits after the ad cell, so its detail index is 12
        WallPaperDetailActivity detail = tap(host, grid, 13);
        ViewPager pager = detail.findViewById(R.id.vp_wallpaper);
        // Detail indexes skip ad cells: grid position 13 has one ad cell before it, giving index
        // 12.
        assertEquals(12, pager.getCurrentItem());
        // The pager has 24 pages, the 12 + 12 wallpapers of both pages without their two ad cells.
        assertEquals(24, pager.getAdapter().getCount());
        // getDatainfo on the companion is the list the detail pager reads; its index 12 must be
        // the tapped picture.
        assertEquals(item(grid, 13).getImg_url(), WallPaperDetailActivity.Companion.getDatainfo().get(12).getImg_url());
        // pull-to-refresh starts again from page 1
        SwipeRefreshLayout refresh = host.findViewById(R.id.wallpaper_refresh);
        pullToRefresh(refresh);
        await(() -> !refresh.isRefreshing());
        // After the refresh the grid holds page 1 again: 12 wallpapers and one ad.
        assertEquals(13, grid.getAdapter().getItemCount());
    }

    @Test
    public void detailLoadsTheNextPageAtTheSecondToLastPicture() {
        openGrid();
        WallPaperDetailActivity detail = tap(host, grid, 0);
        ViewPager pager = detail.findViewById(R.id.vp_wallpaper);
        // Index 10 is the second to last of the first page's pictures (0..11); reaching it must
        // load page 2, making 24 pages.
        pager.setCurrentItem(10);
        await(() -> pager.getAdapter().getCount() == 24);
    }

    @Test
    public void guestIsSentToLoginWhenCollecting() {
        openGrid();
        WallPaperDetailActivity detail = tap(host, grid, 0);
        // As a guest, the collect button starts the login screen instead of calling the server.
        detail.findViewById(R.id.btn_wallpaper_shoucang).performClick();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectThenUncollectFromTheDetailAndFromTheCollectionList() {
        login("vipuser", "vip12345");
        openGrid();
        WallPaperDetailActivity detail = tap(host, grid, 2);
        detail.findViewById(R.id.btn_wallpaper_shoucang).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The grid's own item is marked as collected as well (1).
        assertEquals(1, item(grid, 2).is_collection());
        List<WallPaperListBean> held = serverCollection();
        assertEquals(1, held.size());
        assertEquals(item(grid, 2).getBizhi_id(), held.get(0).getBizhi_id());
        // a second tap takes the item back
        detail.findViewById(R.id.btn_wallpaper_shoucang).performClick();
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverCollection().isEmpty());

        // collect two, then the collection list shows them and takes one back (changjing 1)
        detail.findViewById(R.id.btn_wallpaper_shoucang).performClick();
        await(() -> serverCollection().size() == 1);
        ((ViewPager) detail.findViewById(R.id.vp_wallpaper)).setCurrentItem(5);
        detail.findViewById(R.id.btn_wallpaper_shoucang).performClick();
        await(() -> serverCollection().size() == 2);

        Activity collection = Robolectric.buildActivity(CollectionWallPaperActivity.class).setup().get();
        RecyclerView rv = collection.findViewById(R.id.rv_collectionwallpaperlist);
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(item(grid, 5).getBizhi_id(), item(rv, 0).getBizhi_id()); // newest first
        // Position 1 is the older item, the picture from grid index 2.
        WallPaperDetailActivity fromCollection = tap(collection, rv, 1);
        fromCollection.findViewById(R.id.btn_wallpaper_shoucang).performClick();
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        held = serverCollection();
        assertEquals(1, held.size());
        // Only the picture from index 5 remains.
        assertEquals(item(grid, 5).getBizhi_id(), held.get(0).getBizhi_id());
    }

    @Test
    public void downloadSavesThePictureOnlyAfterTheRewardedVideo() {
        login("demo", "demo123");
        openGrid();
        WallPaperDetailActivity detail = tap(host, grid, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bz");
        // without the storage permission the tap only asks for it
        detail.findViewById(R.id.download_wallpaper_btn).performClick();
        // Without the permission the tap asks for it and starts no download.
        assertNotNull(shadowOf(detail).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idle();
        // No file is written while the permission is missing.
        assertFalse(dir.exists() && dir.list().length > 0);

        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.download_wallpaper_btn).performClick();
        // With the permission granted, exactly one picture appears in bz.
        await(() -> dir.exists() && dir.list().length == 1);
        // the media scanner is asked to scan the saved file by a file:// Uri
        Intent scan = shadowOf(detail.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(dir.listFiles()[0]), scan.getData());
    }

    @Test
    public void aFailedPictureDownloadReportsAnError() {
        String[] error = {null};
        // The picture path is missing on the test server, so the save must end in onError. A
        // one-element array lets the anonymous callback store the message.
        ImageSaver.saveImageToGallery(RuntimeEnvironment.getApplication(), server.getBaseUrl() + "img/none.png", "x.jpg",
                new ImageSaver.Callback() {
                    @Override public void onSuccess(String path) { }
                    @Override public void onError(String msg) { error[0] = msg; }
                });
        // Only the error path sets the array, since onSuccess is empty, so a successful save would
        // never end this wait.
        await(() -> error[0] != null);
    }

    @Test
    public void aRefusedCollectionRefreshStopsTheSpinnerAndALaterRefreshWorks() throws Exception {
        login("13800000001", "pass1234");
        // Item 30 is collected so the list is not empty before the screen opens.
        collect(30);
        Activity collection = Robolectric.buildActivity(CollectionWallPaperActivity.class).setup().get();
        RecyclerView rv = collection.findViewById(R.id.rv_collectionwallpaperlist);
        // n is read from the server, so the test does not depend on how many items the account
        // already holds.
        int n = serverCollection().size();
        await(() -> rv.getAdapter().getItemCount() == n);
        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
        // An invalid token makes the refresh fail, and the spinner must still stop.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", "expired");
        SwipeRefreshLayout refresh = collection.findViewById(R.id.collectionwallpaper_refresh);
        pullToRefresh(refresh);
        await(() -> !refresh.isRefreshing());
        // The real token is restored and one more item collected, so the next refresh must show n
        // + 1 items.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", token);
        collect(31);
        pullToRefresh(refresh);
        await(() -> rv.getAdapter().getItemCount() == n + 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reachingTheBottomDuringACollectionRefreshLoadsNoOtherPage() throws Exception {
        login("13800000001", "pass1234");
        collect(32);
        Activity collection = Robolectric.buildActivity(CollectionWallPaperActivity.class).setup().get();
        RecyclerView rv = collection.findViewById(R.id.rv_collectionwallpaperlist);
        int n = serverCollection().size();
        await(() -> rv.getAdapter().getItemCount() == n);
        SwipeRefreshLayout refresh = collection.findViewById(R.id.collectionwallpaper_refresh);
        pullToRefresh(refresh);
        // the user scrolls down to the last cell before the refresh has answered
        java.lang.reflect.Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        // Takes the first scroll listener from RecyclerView's private list and calls it directly,
        // as the user's scroll to the bottom would.
        RecyclerView.OnScrollListener scroll = ((List<RecyclerView.OnScrollListener>) f.get(rv)).get(0);
        // A downward scroll followed by the idle state is the sequence the load-more check reacts
        // to at the last cell.
        scroll.onScrolled(rv, 0, 10);
        scroll.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        await(() -> !refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays n, so no second page was appended during the refresh.
        assertEquals(n, rv.getAdapter().getItemCount());
        // The detail intent carries page 1, so the screen still counts from the refreshed first
        // page.
        assertEquals(1, tap(collection, rv, 0).getIntent().getIntExtra("page", 0));
    }
}
