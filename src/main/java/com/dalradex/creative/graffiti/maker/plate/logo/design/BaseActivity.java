/*
 * Overrides the layout-resource setContentView so that, right after inflation, the subclass's
 * getActivity result is stored as both activity and context and the empty hook methods run in a
 * fixed order, from initViews through setupBilling. Subclasses override only the hooks they need,
 * and clicks arrive in the empty onClick.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps the screen's activity and context, and runs the screen's hooks
 * once its layout is set.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;

    public abstract Activity getActivity();

    public Context getContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // These fields stay null until this overload runs, so getContext and getCurrentActivity
        // return null before it, or when only setContentView(View) is used.
        mActivity = getActivity();
        mContext = mActivity;
        initViews();
        initData();
        setupViews();
        setupListeners();
        initListeners();
        initListener();
        setupBilling();
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void setupViews() {
    }

    public void setupListeners() {
    }

    public void initListeners() {
    }

    public void initListener() {
    }

    public void setupBilling() {
    }

    @Override
    public void onClick(View view) {
    }
}
