/*
 * Frame layout that switches between its XML-declared content and three inflated state views
 * (loading, error, empty), showing exactly one group at a time. The state views are added after
 * inflation and start hidden, so the content stays visible until a show method is called. The show
 * methods rely on onFinishInflate having run.
 */
package com.evrelio.android.sdk.loadretry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrelio.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容/加载/错误/空 四种状态切换的布局. XML 中的子 View 为内容; 状态 View 在 inflate 完成时加入 (隐藏),
 * 所以 BaseFragment 能在 onViewCreated 中找到 emptyView_errorText / emptyView_empty_error 并设置重试.
 */
public class BaseEmptyView extends FrameLayout {
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR   = 2;
    private static final int STATE_EMPTY   = 3;

    /** XML 中的内容 View */
    private List<View> mContentViews = new ArrayList<>();
    private View       mLoadingView;
    private View       mErrorView;
    private View       mEmptyView;

    public BaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are captured before the state views are added, so the content list holds only
        // the XML children.
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        mLoadingView = addStateView(R.layout.default_loading);
        mErrorView = addStateView(R.layout.default_error);
        mEmptyView = addStateView(R.layout.default_empty);
    }

    private View addStateView(int layoutId) {
        // Inflating with attachToRoot false gives the view this layout's params; addView then
        // places it last, drawn above the content.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void showLoading() {
        showState(STATE_LOADING);
    }

    public void showContent() {
        showState(STATE_CONTENT);
    }

    public void showError() {
        showState(STATE_ERROR);
    }

    public void showEmpty() {
        showState(STATE_EMPTY);
    }

    /**
     * Every view gets an explicit visibility on each call, so showError after showLoading, for
     * example, hides the loading view and all content.
     */
    private void showState(int state) {
        for (View content : mContentViews) {
            content.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
        }
        mLoadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
    }
}
