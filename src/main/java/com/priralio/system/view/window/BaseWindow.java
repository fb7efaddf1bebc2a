/*
 * Abstract window base whose constructor stores the context, builds the content view through
 * getContentView, and then runs initView and initData in that order.
 */
package com.priralio.system.view.window;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BaseWindow implements BaseWI {
    protected Context mContext;
    protected View mContentView;
    protected PopupWindow mWindow;

    /**
     * These calls run inside the superclass constructor, so a subclass's own field initializers
     * have not yet run when its getContentView, initView and initData execute.
     */
    protected BaseWindow(Context context){
        mContext = context;
        mContentView = getContentView();
        initView();
        initData();
    }
    protected View findViewById(int resId){
        if(mContentView == null){
            throw new NullPointerException("please init content view first!!!");
        }

        return mContentView.findViewById(resId);
    }

    protected abstract View getContentView();

}
