/*
 * Sets a fixed lifecycle template for the SDK's activities, and each subclass also serves as its
 * own click listener. Subclasses supply the five steps and onClick, and they find views by
 * resource name instead of generated ids.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.startobj.util.common.SOCommonUtil;

/**
 * Base of the SDK's activities: onCreate runs initExecute, initData, initView and initListener in
 * that order, and onDestroy runs releaseView.
 */
public abstract class XiPuBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclass steps run only after super.onCreate; initListener comes last, so the views
        // that initView set up already exist when listeners are attached.
        super.onCreate(savedInstanceState);
        initExecute();
        initData(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // releaseView runs before super.onDestroy, while the activity's views are still in place.
        releaseView();
        super.onDestroy();
    }

    /**
     * The view of the content whose id has the given resource name.
     */
    public View backViewByName(String idName) {
        // The id is resolved from its name at run time; findViewById gives null when no view in
        // the content has that id.
        return findViewById(SOCommonUtil.getRes4Id(this, idName));
    }

    public abstract void initExecute();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initListener();

    public abstract void releaseView();
}
