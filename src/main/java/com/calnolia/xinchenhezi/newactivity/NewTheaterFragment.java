/*
 * Builds a tabbed drama page. It starts the drama SDK and, once the SDK reports success and its
 * category request succeeds, fetches the tab list from the app's own server. Each returned
 * category becomes one TabNewsFragment1 page in a ViewPager, and a scrolling title bar is bound to
 * the same list. Failures at each stage are shown as a toast or reported through UtilBox, and the
 * pager stays empty until the server reply arrives.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXSdkConfig;
import com.bytedance.sdk.djx.IDJXService;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.CateGoryBean;
import com.calnolia.xinchenhezi.newactivity.fragment.TabNewsFragment1;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.calnolia.xinchenhezi.utils.NavitationFollowScrollLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewTheaterFragment extends Fragment {
    private NavitationFollowScrollLayout navitationFollowScrollLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Subscription for the category request, set in onSubscribe.
     */
    private Disposable disposable;

    /**
     * Starts empty and is replaced as a whole by the server reply. The pager and the title bar
     * both read it, so tab i and page i describe the same category.
     */
    private List<CateGoryBean> listtable = new ArrayList<>();
    private String[] titles = new String[]{"标题一", "标题二", "标题三", "标题四", "标题五", "标题六", "标题七", "标题八", "标题九", "标题十"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newtheater_fragment, container, false);
        navitationFollowScrollLayout = view.findViewById(R.id.bar);
        viewPager = view.findViewById(R.id.vp_theater);
        initTable();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A category reply that has not arrived yet is dropped with the view it was meant for.
        if (disposable != null) {
            disposable.dispose();
        }
    }


    /**
     * Initializes the SDK only if it has not started yet, but calls start every time. The tab
     * request sits three callbacks deep, so nothing is shown until start succeeds and the SDK
     * category callback succeeds.
     */
    private void initTable() {
        if (!DJXSdk.isStartSuccess()) {
            DJXSdkConfig.Builder configBuilder = new DJXSdkConfig.Builder();
            DJXSdkConfig config = configBuilder.build();
            DJXSdk.init(getActivity(), "SDK_Setting_APP_ID.json", config);
        }
        // 初始化SDK之后 启动
        DJXSdk.StartListener listener = new DJXSdk.StartListener() {
            @Override
            public void onStartComplete(boolean success, String msg) {
                if (success) {
                    // 可以正常使用SDK的功能
                    // 获取短剧频道分类数据
                    DJXSdk.service().requestDramaCategoryList(new IDJXService.IDJXDramaCategoryCallback() {
                        @Override
                        public void onSuccess(List<String> list) {
                            // 分类栏目取自服务端接口
                            Observer<ResponseDataBaseBean<ArrayList<CateGoryBean>>> taskObserver = new Observer<ResponseDataBaseBean<ArrayList<CateGoryBean>>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposable = d;
                                }

                                @Override
                                public void onNext(ResponseDataBaseBean<ArrayList<CateGoryBean>> base) {
                                    // Only code 1 rebuilds the tabs; any other code keeps the
                                    // current pages and toasts the message.
                                    if (base.getCode() == 1) {
                                        listtable = base.getData();
                                        initView();
                                    } else {
                                        Toast.makeText(getActivity(), base.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
                                }

                                @Override
                                public void onComplete() {

                                }
                            };
                            // Runs on the io scheduler and delivers on the main thread, so
                            // initView can set adapters directly.
                            RetrofitManager.getInstance().getApiService().getcategory()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(taskObserver);


                        }

                        @Override
                        public void onError(int code, String message) {
                            // An SDK category failure stops here, and the server request is never
                            // made.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A failed SDK start shows its message and requests nothing.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        DJXSdk.start(listener);
    }

    /**
     * Creates one page per category, passing the tag name twice along with the id. It then binds
     * the pager and the title bar to the same listtable, so their counts agree.
     */
    private void initView() {
        fragments = new ArrayList<>();
        for (int i = 0; i < listtable.size(); i++) {
            fragments.add(TabNewsFragment1.newInstance(listtable.get(i).getTag_name(), listtable.get(i).getId(), listtable.get(i).getTag_name()));
        }
        // The pages are child fragments, so they go with this fragment's view.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(viewPagerAdapter);
        navitationFollowScrollLayout.setViewPager(getActivity(), listtable, viewPager, R.color.color_333333, R.color.color_2581ff, 16, 16
                , 12, true, R.color.color_333333, 0f, 15, 15, 100);
        navitationFollowScrollLayout.setNavLine(getActivity(), 3, R.color.colorPrimary);
        navitationFollowScrollLayout.setOnTitleClickListener(new NavitationFollowScrollLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                // A title tap here only toasts the title's text.
                Toast.makeText(getActivity(), ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
            }
        });
        // All three page callbacks are empty, so page changes trigger no extra work in this
        // fragment.
        navitationFollowScrollLayout.setOnNaPageChangeListener(new NavitationFollowScrollLayout.OnNaPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
