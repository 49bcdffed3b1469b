/*
 * The WebView is created and set up in onCreateView and destroyed in onDestroyView, so each view
 * of the fragment has its own WebView. Its settings, the JavaScript bridge and the back-key
 * handling are all in place before the URL loads.
 */
package com.calnolia.xinchenhezi.newactivity.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.utils.NewWebAppInterface;

/**
 * An H5 tab: loads the URL of the "param1" argument in a WebView and gives the page the
 * NewWebAppInterface bridge as "Androids".
 */
public class MyWebFragment extends Fragment {

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myweb, container, false);
        webView = view.findViewById(R.id.wv_myweb);
        // JavaScript must be on for the page to run scripts and call the bridge. DOM storage gives
        // the page localStorage. Wide viewport with overview mode fits the page to the screen
        // width.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new NewWebAppInterface(webView, getActivity(), getActivity()), "Androids");
        // Back goes back inside the page history before it leaves the screen.
        webView.setOnKeyListener((v, keyCode, event) -> {
            // Only the key release is acted on. With no history left it returns false, so Back
            // reaches the activity and leaves the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });
        // Without arguments no page is loaded and the WebView stays blank.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString("param1", ""));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // This releases the WebView's resources when the view goes. A later onCreateView builds a
        // fresh WebView.
        webView.destroy();
        super.onDestroyView();
    }
}
