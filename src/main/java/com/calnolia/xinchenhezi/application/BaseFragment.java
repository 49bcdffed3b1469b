package com.calnolia.xinchenhezi.application;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates bindLayout(), hands the view to initView and then runs doBusiness.
 * Clicks on views registered with {@link #onClick} go to widgetClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View mView;

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void doBusiness(Context mContext);

    public abstract void widgetClick(View v);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // False because the FragmentManager attaches the returned view itself; attaching it here
        // as well would give it two parents.
        mView = inflater.inflate(bindLayout(), container, false);
        initView(mView);
        // doBusiness runs after initView, so every view it touches is already bound; getActivity()
        // is the host, attached during onCreateView.
        doBusiness(getActivity());
        return mView;
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
