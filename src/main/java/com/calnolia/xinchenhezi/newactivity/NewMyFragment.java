/*
 * Shows the account page: a header with avatar and nickname, a settings button and a fixed
 * seven-row menu list. When a login is recorded at creation, it fetches the user profile from the
 * server, copies it into the MySelfInfo singleton and local storage, and fills the header. A
 * rejected reply clears the session and rebuilds the menu. onResume and onActivityResult redraw
 * the header from MySelfInfo, so that singleton is the state shared between this page, the login
 * screen and the network reply. initView must run before SetListener, because SetListener attaches
 * the item listener to the adapter that initView creates.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.activity.TeenagersActivity;
import com.calnolia.xinchenhezi.newactivity.adapter.NewMyAdapter;
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean;
import com.calnolia.xinchenhezi.util.AppUtils;
import com.calnolia.xinchenhezi.util.ImageUtils;
import com.calnolia.xinchenhezi.util.UtilBox;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewMyFragment extends Fragment {

    private RecyclerView rv_my;
    /**
     * Replaced by every initView call. SetListener and onResume use whichever instance is current,
     * so it must be non-null before either of them runs.
     */
    private NewMyAdapter adapter = null;

    private ImageView im_setting_btn;
    private TextView tv_myusername;
    private ImageView img_head;
    /**
     * Holds the profile request's subscription, taken in onSubscribe, so onDestroyView can cancel
     * it. It stays null for guests, since no request is made.
     */
    private Disposable userInfoDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_my_fragment, container, false);
        rv_my = view.findViewById(R.id.rv_my);
        im_setting_btn = view.findViewById(R.id.im_setting_btn);
        img_head = view.findViewById(R.id.img_head);
        tv_myusername = view.findViewById(R.id.tv_myusername);
        initView();
        SetListener();
        // Guests skip the profile request entirely; their header is filled only by onResume from
        // MySelfInfo.
        if (AppUtils.isLogin()) {
            getUserInfo();
        }


        return view;
    }

    /**
     * Sends the stored token to the user-info endpoint and reconciles local session state with the
     * reply. Code 1 with a profile refreshes everything, code 1 without a profile or code 4001
     * logs out, and any other code only shows the server message.
     */
    private void getUserInfo() {
        // Falls back to an empty string when no token is saved, and the request is still sent.
        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
        Observer<ResponseDataBaseBean<NewLoginBean>> taskObserver = new Observer<ResponseDataBaseBean<NewLoginBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                userInfoDisposable = d;
            }

            @Override
            public void onNext(ResponseDataBaseBean<NewLoginBean> base) {
                if (base.getCode() == 1) {
                    if (base.getData().getUserinfo() != null) {
                        // The token from the reply replaces the stored one, so later requests use
                        // whatever token the server last issued.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", base.getData().getUserinfo().getToken());
                        Gson gson = new Gson();
                        // The whole reply, including its code and message, is stored as JSON under
                        // login_bean, not just the user object.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", gson.toJson(base));
                        MySelfInfo.getInstance().setUid(base.getData().getUserinfo().getUser_id());
                        MySelfInfo.getInstance().setAvatar(base.getData().getUserinfo().getAvatar());
                        MySelfInfo.getInstance().setId(base.getData().getUserinfo().getId());
                        MySelfInfo.getInstance().setIs_vip(base.getData().getUserinfo().is_vip());
                        MySelfInfo.getInstance().setMobile(base.getData().getUserinfo().getMobile());
                        MySelfInfo.getInstance().setMoney(base.getData().getUserinfo().getMoney());
                        MySelfInfo.getInstance().setNickname(base.getData().getUserinfo().getNickname());
                        MySelfInfo.getInstance().setUsername(base.getData().getUserinfo().getUsername());
                        // onResume checks this flag to choose between the nickname and the guest
                        // label.
                        MySelfInfo.getInstance().setIsLogin(true);
                        MySelfInfo.getInstance().setBind_ali_account(base.getData().getUserinfo().getBind_ali_account());
                        MySelfInfo.getInstance().setBind_ali_name(base.getData().getUserinfo().getBind_ali_name());
                        // The header is updated at once because the observer runs on the main
                        // thread; otherwise it would change only on the next resume.
                        tv_myusername.setText(MySelfInfo.getInstance().getNickname());
                        ImageUtils.setCircleImage(getActivity(), img_head, base.getData().getUserinfo().getAvatar(), R.mipmap.avatar);
                    } else {
                        // Logout path: clears the singleton and the Retrofit token, then logs the
                        // server message.
                        MySelfInfo.getInstance().reset(getActivity());
                        RetrofitManager.getInstance().resetToken();
                        Log.e("网络请求", base.getMsg());
                        // Rebuilding the menu creates a new adapter, so its listeners are set again.
                        initView();
                        SetListener();

                    }

                } else if (base.getCode() == 4001) {
                    // Same logout steps as the missing-profile case above, including the menu
                    // rebuild.
                    MySelfInfo.getInstance().reset(getActivity());
                    RetrofitManager.getInstance().resetToken();
                    Log.e("网络请求", base.getMsg());
                    initView();
                    SetListener();

                } else {
                    // Other codes leave the session untouched and only show the message.
                    Toast.makeText(getActivity(), base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parse failures are reported through UtilBox. String.valueOf turns a
                // null message into the text "null" instead of throwing.
                UtilBox.postRecordError(getActivity(), String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        };
        // The request runs on the io scheduler and delivers on the main thread, so the observer
        // may touch views directly. onDestroyView disposes the subscription, so no answer arrives
        // after the view is gone.
        RetrofitManager.getInstance().getApiService().getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskObserver);


    }

    /**
     * Redraws the header on every resume from MySelfInfo, so changes made to it elsewhere show up
     * on return. Both branches load the stored avatar, with R.mipmap.avatar as the fallback image.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MySelfInfo.getInstance().isLogin()) {
            tv_myusername.setText(MySelfInfo.getInstance().getNickname());
            ImageUtils.setCircleImage(getActivity(), img_head, MySelfInfo.getInstance().getAvatar(), R.mipmap.avatar);
        } else {
            // Guest label, shown when MySelfInfo reports no login.
            tv_myusername.setText("游客");
            ImageUtils.setCircleImage(getActivity(), img_head, MySelfInfo.getInstance().getAvatar(), R.mipmap.avatar);
        }
        // Rebinds all rows of the current adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires the three click targets. It must be called again after every initView, because the
     * item listener lives on the adapter instance that initView replaces.
     */
    private void SetListener() {
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user's avatar tap does nothing. Guests are sent to login with
                // request code 200, and that result lands in this fragment's onActivityResult.
                if (AppUtils.isLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        im_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSetting();
            }

        });
        adapter.setOnItemClickListener(new NewMyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JumpActivity(position);
            }
        });
    }

    private void goSetting() {
        Intent intent = new Intent(getActivity(), MySettingActivity.class);
        startActivity(intent);
    }

    /**
     * Position is the row index in the label list built by initView, from 0 to 6. Positions 0 to 3
     * need a login and otherwise open the login screen, positions 4 to 6 open for anyone, and any
     * other index does nothing.
     */
    private void JumpActivity(int position) {
        switch (position) {
            case 0:
                if (AppUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), NewFuliActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    // Started from the host activity, so the login result goes to the activity's
                    // onActivityResult, not to this fragment's.
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    getActivity().startActivityForResult(intent, 200);
                }
                break;
            case 1:
                if (AppUtils.isLogin()) {
                    // Scanning needs the camera permission; isCameraPermissionGranted either opens
                    // the scanner or asks for the permission.
                    isCameraPermissionGranted();
                } else {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    getActivity().startActivityForResult(intent, 200);
                }
                break;
            case 2:
                if (AppUtils.isLogin()) {
                    MyTeamActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    getActivity().startActivityForResult(intent, 200);
                }
                break;
            case 3:
                if (AppUtils.isLogin()) {
                    CollectionWallPaperActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    getActivity().startActivityForResult(intent, 200);
                }
                break;
            case 4:
                CustomerServiceActivity.startActivity(getActivity());
                break;
            case 5:
                TeenagersActivity.startActivity(getActivity());
                break;
            case 6:
                AboutUsActivity.startActivity(getActivity());
                break;
        }

    }


    //判断摄像头权限
    private void isCameraPermissionGranted() {
        // When the permission is already held the scanner opens at once; otherwise the scan opens
        // only after the user grants it.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested through the fragment, so the answer reaches
            // onRequestPermissionsResult below. The code 200 is the same value used for the login
            // request.
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    200);
        } else {
            ScanActivity.startActivity(getActivity());
        }
    }

    /**
     * Handles the camera request made by isCameraPermissionGranted. A grant opens the scanner,
     * while a denial or a cancelled dialog does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: {
                //如果请求被取消，结果数组是空的
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限被允许
                    ScanActivity.startActivity(getActivity());
                }
            }
        }
    }

    /**
     * Builds a fresh adapter from seven labels and seven icons that pair by index, and installs a
     * new vertical layout manager. The switch in JumpActivity assumes this label order, so
     * reordering one list means the other list and that switch must change with it.
     */
    private void initView() {
        List<String> list = new ArrayList<>();
        list.add("福利中心");
        list.add("扫一扫");
        list.add("我的团队");
        list.add("壁纸收藏");
        list.add("联系客服");
        list.add("青少年模式");
        list.add("关于我们");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_my.setLayoutManager(linearLayoutManager);
        adapter = new NewMyAdapter(list, getActivity(), new int[]{R.mipmap.lishijilu, R.mipmap.saoyisao, R.mipmap.wodetuandui, R.mipmap.shoucang, R.mipmap.lianxikefu, R.mipmap.qingshaonian,
                R.mipmap.guanyuwomen});
        rv_my.setAdapter(adapter);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing a subscription that has already completed has no effect, so the only check
        // needed is for null.
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
        }
    }

    /**
     * Handles the login screen started from the avatar tap with request 200. Result code 1 redraws
     * the header from MySelfInfo; other codes leave the header as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == 1) {
                tv_myusername.setText(MySelfInfo.getInstance().getNickname());
                ImageUtils.setCircleImage(getActivity(), img_head, MySelfInfo.getInstance().getAvatar(), R.mipmap.avatar);
            }

        }
    }

}
