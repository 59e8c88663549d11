/*
 * Sits between the uikit fragment and the app's tab fragments, so each subclass only supplies a
 * layout id and overrides the three hooks. The ButterKnife binding made in onCreateView lasts as
 * long as the view and is released in onDestroyView, so bound fields must not be used once the
 * view is gone.
 */
package com.midaza.suichat.components.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's tab fragments. The view is inflated from getLayoutId() and its ButterKnife
 * fields are bound; then readArguments(), initView() and bindListeners() run, each time the view
 * is created.
 */
public abstract class BaseFragment extends com.tencent.qcloud.tim.uikit.base.BaseFragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    public void readArguments() {
    }

    public void initView() {
    }

    public void bindListeners() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binds the annotated fields to this view; the Unbinder kept here is the only handle for
        // clearing them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run in this order, after the view exists and its fields are bound, so initView
        // can rely on the arguments already being read.
        readArguments();
        initView();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; the next onCreateView binds them again.
        unbinder.unbind();
    }

    /**
     * Null while the fragment is not attached, as getActivity() is.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return getContext();
    }
}
