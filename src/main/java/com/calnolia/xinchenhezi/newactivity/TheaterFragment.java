/*
 * Shows drama categories as tabs over pages of a ViewPager2, with a button that opens
 * SearchActivity. On view creation it initialises the DJX SDK if it has not started yet, then
 * starts it and asks the SDK for its category list. Only when that call succeeds does it fetch the
 * app's own categories from the server; a code 1 reply replaces listtable and builds the pager
 * adapter and tab wiring. Any failure along the way shows a toast or records the error, and the
 * pager stays without an adapter. The pending server reply is disposed in onDestroyView.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXSdkConfig;
import com.bytedance.sdk.djx.IDJXService;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.bean.CateGoryBean;
import com.calnolia.xinchenhezi.newactivity.fragment.TabNewsFragment1;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TheaterFragment extends Fragment {

    private TabLayout tl_theater;
    private ViewPager2 vp_theater;
    private ImageView btn_sousuo;
    /**
     * Replaced as a whole by the server reply; the adapter and tab titles read it by position, so
     * it must be filled before initView runs.
     */
    private List<CateGoryBean> listtable =new ArrayList<>();
    /**
     * Set in onSubscribe of the category request so onDestroyView can cancel it.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theater_fragment, container, false);
        tl_theater = view.findViewById(R.id.tl_theater);
        vp_theater = view.findViewById(R.id.vp_theater);
        btn_sousuo = view.findViewById(R.id.btn_sousuo);
        // Works asynchronously, so the view is returned before any tabs or pages exist.
        initTable();
        setClick();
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

    private void setClick() {
        btn_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(){
        // The adapter is hosted by this fragment, so page fragments are its child fragments.
        vp_theater.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The tag name is passed twice, once as the first argument and once as the third,
                // with the category id between them.
                return TabNewsFragment1.newInstance(listtable.get(position).getTag_name(),listtable.get(position).getId(),listtable.get(position).getTag_name());
            }

            @Override
            public int getItemCount() {
                return listtable.size();
            }
        });
        tl_theater.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is enlarged to 20 sp and the deselected one drops to 18 sp,
                // both centred.
                TextView customView = (TextView) tab.getCustomView();
                if (tab.getCustomView() != null) {
                    customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    customView.setGravity(Gravity.CENTER);
                }
                // Passing false jumps to the page without a scroll animation.
                vp_theater.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView customView = (TextView) tab.getCustomView();
                    customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    customView.setGravity(Gravity.CENTER);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The mediator builds one tab per adapter item; attach needs the adapter set just above,
        // and TabLayoutMediator throws if the ViewPager2 has no adapter yet.
        new TabLayoutMediator(tl_theater, vp_theater, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Each tab gets its own inflated TextView, styled with MyTabText, whose text is
                // the category name at that position.
                tab.setCustomView(getCustomTabView(R.style.MyTabText));
                ((TextView) tab.getCustomView()).setText(listtable.get(position).getTag_name());
            }
        }).attach();
    }

    /**
     * Inflated with a null root, then given the id tv, a transparent background and the given text
     * appearance.
     */
    private View getCustomTabView(int textAppearance) {
        TextView textView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.mytextview,
                null);
        textView.setId(R.id.tv);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextAppearance(getActivity(), textAppearance);
        return textView;
    }


    private void initTable(){
        // Init runs only when the SDK has not started successfully, but start is called in every
        // case.
        if (!DJXSdk.isStartSuccess()) {
            DJXSdkConfig config = new DJXSdkConfig.Builder()
                    .build();
            DJXSdk.init(getActivity(), "SDK_Setting_5509294.json", config);
        }
        DJXSdk.start(new DJXSdk.StartListener() {
            @Override
            public void onStartComplete(boolean isSuccess, String msg) {
                if (isSuccess) {
                    // The SDK's own list is not used; its success only gates the server request
                    // below.
                    DJXSdk.service().requestDramaCategoryList(new IDJXService.IDJXDramaCategoryCallback() {
                        @Override
                        public void onSuccess(List<String> category) {
                            RetrofitManager.getInstance().getApiService ().getcategory()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ResponseDataBaseBean<ArrayList<CateGoryBean>>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(ResponseDataBaseBean<ArrayList<CateGoryBean>> bean) {
                                            if (bean.getCode() == 1) {
                                                // Fills the list before initView, which builds the
                                                // adapter and tabs from it.
                                                listtable = bean.getData();
                                                initView();
                                            } else {
                                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            // A failed request is recorded only, with no message
                                            // shown, and the pager stays empty.
                                            UtilBox.postRecordError(getActivity(), String.valueOf(t.getMessage()));
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                    });
                        }

                        @Override
                        public void onError(int code, String message) {
                            // An SDK category failure stops the flow here, so the server
                            // categories are never requested.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A failed SDK start shows its message and nothing else runs.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
