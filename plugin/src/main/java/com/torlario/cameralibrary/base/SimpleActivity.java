/*
 * Template activity: onCreate inflates the layout id a subclass supplies, stores itself in
 * activity and then calls initView, so the views exist before initView runs.
 */
package com.torlario.cameralibrary.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class SimpleActivity extends Activity {
    protected Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        activity = this;
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
