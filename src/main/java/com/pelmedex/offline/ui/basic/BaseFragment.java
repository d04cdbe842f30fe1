package com.pelmedex.offline.ui.basic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基础类：加载getLayout()的布局，并交给initView初始化
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The inflated layout. getView() returns it at once, so a subclass can read it inside its own
     * onCreateView, before the framework has attached it.
     */
    private View rootView;

    protected abstract int getLayout();

    protected void initView(View root) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
