/*
 * Hosts an H5 "mine" page in a WebView, with a JavaScript bridge, a Back-key history handler and
 * an image file picker. onCreateView inflates the layout and then calls init. init either shows an
 * offline notice or configures and loads the WebView. When the page asks for a file,
 * MyWebChromeClient stores the WebView's callback in one of two fields and launches a picker under
 * FILE_SELECT_CODE. onActivityResult later answers whichever callback is pending and clears it, so
 * a new request made before that overwrites the stored callback.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.util.NetUtils;
import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.utils.WebAppInterface;

public class MyFragment extends Fragment {
    /**
     * Loaded by init only when a network is detected at view creation; nothing here loads it
     * later.
     */
    String Link = "https://h5.example/web/#/pages/index/mine";//H5网页的地址
    WebAppInterface webAppInterface;
    SharedPreferencesUtils sharedPreferencesUtils;
    Button btn_video;
    TextView help_web_nonet;
    WebView help_web;
    /**
     * Pending callback from the legacy openFileChooser entry points; it is set when a picker is
     * launched and set to null once onActivityResult answers it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResultAboveL answers it and then sets it
     * to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Every chooser path uses this one request code, so onActivityResult can tell the two callback
     * kinds apart only by which field is non-null.
     */
    private final static int FILE_SELECT_CODE = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_web, container, false);
        help_web = view.findViewById(R.id.help_web);
        // 布局延伸到状态栏下方
        help_web.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android5.0以上设状态栏背景为透明
            Window window = getActivity().getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        help_web_nonet = view.findViewById(R.id.help_web_nonet);
        btn_video = view.findViewById(R.id.btn_video);
        // init uses help_web, help_web_nonet and btn_video, so it must run after all three lookups
        // above.
        init();
        return view;
    }


    /**
     * With no network this only shows the offline notice and a toast, which leaves the WebView
     * unloaded and btn_video without a listener. Otherwise it configures the WebView and loads the
     * page. webAppInterface is created in both cases, so onDestroy can call it either way.
     */
    public void init() {
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());
        webAppInterface = new WebAppInterface(help_web, getActivity(), getActivity(), sharedPreferencesUtils);
        if (NetUtils.getNetWorkState(getContext()) == NetUtils.NETWORK_NONE) {//没网
            help_web_nonet.setVisibility(View.VISIBLE);
            ToastUtils.showToast(getContext(), "请检查网络..");
        } else {//有网
            btn_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VideoPlayActivity2.class);
                    startActivity(intent);
                }
            });
            help_web.getSettings().setJavaScriptEnabled(true);
            help_web.getSettings().setLoadsImagesAutomatically(true);//自动加载图片
            help_web.setVerticalScrollBarEnabled(false);//不显示垂直滚动条
            // Local file access stays on, but pages loaded from file URLs may not read other files
            // or other origins.
            help_web.getSettings().setAllowFileAccess(true);
            help_web.getSettings().setAllowFileAccessFromFileURLs(false);
            help_web.getSettings().setAllowUniversalAccessFromFileURLs(false);
            help_web.getSettings().setJavaScriptEnabled(true);
            help_web.setWebChromeClient(new MyWebChromeClient());
            //js通信接口
            help_web.addJavascriptInterface(webAppInterface, "Androids");
            // A wide viewport with overview mode lays the page out at its declared viewport width
            // and then zooms out to fit the screen.
            help_web.getSettings().setUseWideViewPort(true);
            help_web.getSettings().setLoadWithOverviewMode(true);
            help_web.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            //设置白色背景
            help_web.setBackgroundResource(R.color.white);
            help_web.loadUrl(Link);

            help_web.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Back is consumed, and only while the WebView has
                    // history; otherwise returning false lets the host activity handle Back as
                    // usual.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && help_web.canGoBack()) {
                        help_web.goBack();// 返回前一个页面
                        return true;
                    }
                    return false;
                }
            });
            // Both overrides only defer to the base class; having a client set keeps link
            // navigation inside this WebView instead of passing it to an external browser.
            help_web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });

        }

    }


    /**
     * Sends the legacy openFileChooser overloads and onShowFileChooser to the same single-image
     * system chooser. The overloads are not overrides of the public API; older WebView builds look
     * them up by signature.
     */
    private class MyWebChromeClient extends WebChromeClient {
        // 旧版WebView的文件选择入口
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            mUploadMessage = uploadFile;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Only images can be picked, whatever acceptType or fileChooserParams the page asked
            // for.
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECT_CODE);

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_SELECT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_SELECT_CODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_SELECT_CODE);
            // Returning true commits to answering uploadMsg later. onActivityResultAboveL does
            // this even on cancel, by passing null, and the WebView needs that answer before it
            // will open another chooser.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_SELECT_CODE) return;
        // Nothing is pending, for example after a result already answered, so there is nothing to
        // deliver.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        // Null when the picker was cancelled or returned no intent; only the legacy callback
        // branch uses this value.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        // When the newer callback is pending it takes priority, and the raw intent is handed on so
        // multiple selections can be read.
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_SELECT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // dataString holds the single picked URI, while clipData holds the items of a
                // multi-selection.
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any clip-data array, so one picked photo gives a
                // one-element array. Clip data without a data string returns every clip item's
                // URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results is still null after a cancel or a non-OK result, which tells the page that
        // nothing was chosen.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webAppInterface.onAdDestroy(); // 释放广告资源
    }

    @JavascriptInterface
    public void setLogin() {
    }

    @JavascriptInterface
    public int getSysout() {
        // Returns the constant 1 to page scripts on every call.
        return 1;
    }//android h5
}
