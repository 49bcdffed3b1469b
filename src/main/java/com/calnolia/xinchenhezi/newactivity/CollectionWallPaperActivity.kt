/*
 * Shows the user's collected wallpapers in a three-column grid, loaded page by page from the
 * collection-list endpoint. initData sets up the adapter, pull-to-refresh and a scroll listener,
 * and all three call getWallPaperList, which reads the shared page field. mcurrentState works as a
 * lock: a refresh (1) or load-more (2) starts only when it is 0, and each branch of onNext and
 * onError sets it back to 0, restoring page when a load fails. Tapping a tile passes the current
 * list to WallPaperDetailActivity through a static field, along with the index and page.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.adapter.WallPaperAdapter
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.ToastUtils
import com.calnolia.xinchenhezi.util.UtilBox

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_collectionwallpaper.*

class CollectionWallPaperActivity : BaseActivity() {
    // The field is reassigned on a first load or refresh and appended to on load-more; setNewData
    // follows either change so the adapter gets the current list.
    private var list= ArrayList<WallPaperListBean>()
    // 1-based page number sent to the server; it is advanced before a load-more request and
    // stepped back if that load fails or returns no items.
    private var page = 1
    private var refreshPage = 1 //下拉前的页码，刷新失败时恢复
    private var mcurrentState = 0 //0 ,正常 1 下拉，2 上拉
    private var hdstatus = 0 //值为 1 时说明刚向下滑动过，触发加载后重置为 0
    private var lastVisibleItem = 0 //定义一个最后一个可见的Item 对应的position
    private var adapter: WallPaperAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_collectionwallpaper)
        tvTitle.text = "壁纸收藏"

        AdUtilBox.getCP(this@CollectionWallPaperActivity)
    }

    override fun initData() {

        // Three tiles per row; onScrolled reads this same manager to find the last visible
        // position.
        val manager = GridLayoutManager(mContext, 3)
        rv_collectionwallpaperlist.setLayoutManager(manager)
        adapter = WallPaperAdapter(list, mContext,1)
        rv_collectionwallpaperlist.adapter = adapter
        // The first load runs with mcurrentState 0, so onNext takes the replace branch, as a
        // refresh does, but without clearing.
        getWallPaperList()

        collectionwallpaper_refresh.setColorSchemeColors(this.getResources().getColor(R.color.chart_color))
        collectionwallpaper_refresh.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                // A swipe made while another load is running is ignored, and its spinner stops
                // when that running load answers.
                if (mcurrentState == 0) {
                    mcurrentState = 1
                    // The page before the refresh is kept for failures: at page 3, a failed
                    // refresh puts page back to 3 instead of leaving it at 1.
                    refreshPage = page
                    page = 1
                    getWallPaperList()
                }
            }
        )


        rv_collectionwallpaperlist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load-more needs scrolling to stop with the last item in view; with 30 items,
                // lastVisibleItem must be 29.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter!!.itemCount) {
                    // A load-more starts only from idle, so it never overlaps a pending refresh
                    // or another load-more.
                    if (hdstatus == 1 && mcurrentState == 0) {
                        mcurrentState = 2
                        hdstatus = 0
                        // The page is advanced before the request; an empty reply, a refused reply
                        // or an error each step it back.
                        page++
                        getWallPaperList()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    /**
                     * 大于0 表示正在向下滚动
                     */
                    hdstatus = 1
                }
                /**
                 * 获取最后一个可见view的位置
                 */
                lastVisibleItem = manager.findLastVisibleItemPosition()
            }
        })
    }

    private fun getWallPaperList() {
        // The page goes as a string; the request runs on the io scheduler and results come back on
        // the main thread, where list, page and mcurrentState are changed.
        RetrofitManager.getInstance().apiService.getcollection_list(page.toString()+"").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<ArrayList<WallPaperListBean>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(collectionWallPaperBean: ResponseDataBaseBean<ArrayList<WallPaperListBean>>) {
                    if (collectionWallPaperBean.code == 1) {
                        if (mcurrentState == 1){
                            // On a refresh the old list object is emptied before the field is
                            // pointed at the new data below.
                            list.clear()
                        }
                        if (collectionwallpaper_refresh.isRefreshing) {
                            collectionwallpaper_refresh.isRefreshing = false
                        }

                        if (mcurrentState == 2) {
                            // An empty page on load-more means there is nothing further: a toast
                            // is shown and page steps back, so the next load-more asks for the
                            // same page again.
                            if (collectionWallPaperBean.data.size > 0){
                                list.addAll(collectionWallPaperBean.data)
                                adapter!!.setNewData(list)
                            }else {
                                ToastUtils.showToast(mContext, "没有更多数据")
                                page--
                            }
                        } else {
                            // Both refresh and first load end here; the field takes the response
                            // list itself instead of copying its items.
                            list = collectionWallPaperBean.data
                            adapter!!.setNewData(list)
                        }
                        mcurrentState = 0
                    } else {
                        Toast.makeText(mContext, collectionWallPaperBean.msg, Toast.LENGTH_SHORT).show()
                        // A failed load returns to idle with the page it started from, and stops
                        // the spinner, so the next refresh or load-more is accepted.
                        if (mcurrentState == 1) page = refreshPage else if (mcurrentState == 2) page--
                        mcurrentState = 0
                        collectionwallpaper_refresh.isRefreshing = false
                    }
                }

                override fun onError(e: Throwable) {
                    // Only recorded through UtilBox; no toast is shown for a network error.
                    UtilBox.postRecordError(mContext, e.message.toString())
                    // As for a refused reply above.
                    if (mcurrentState == 1) page = refreshPage else if (mcurrentState == 2) page--
                    mcurrentState = 0
                    collectionwallpaper_refresh.isRefreshing = false
                }
            })
    }

    companion object{
        @JvmStatic
        fun startActivity(context: Context) {
            // Starts the screen with no extras; from a context that is not an Activity, Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(Intent(context, CollectionWallPaperActivity::class.java))
        }
    }

    override fun setListener() {
        allBack.setOnClickListener {
            finish()
        }
        // adapter is created in initData, so this line needs initData to have run before
        // setListener.
        adapter!!.setOnItemClickListener1(object : WallPaperAdapter.OnItemClickListener {


            override fun onItemClick(v: View?, position: Int) {
                val intent = Intent(mContext, WallPaperDetailActivity::class.java)
                // The detail screen gets the list reference through a static field, not an intent
                // extra.
                WallPaperDetailActivity.datainfo = list
                intent.putExtra("index", position)
                // The current page number goes along, e.g. 2 after one successful load-more.
                intent.putExtra("page", page)
                intent.putExtra("changjing", 1)
                startActivity(intent)
            }
        })
    }
}
