/*
 * Shows a full-screen guide overlay over an Activity and dims the Activity window while the
 * overlay is up. Tapping anywhere on it dismisses it and asks HomeView to show further guide data.
 * show and dismiss each check isShowing, so the dimming and its undoing happen once per cycle.
 */
package com.priralio.system.home;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.priralio.system.R;
import com.priralio.system.base.BaseWI;
import com.priralio.system.home.view.HomeView;
import com.priralio.system.utils.Utils;

public class HomeGuideWindow implements View.OnClickListener, BaseWI {
    private PopupWindow mWindow;
    private View mContainer;
    private Activity mContext;

    private HomeView mView;

    public HomeGuideWindow(Activity context, HomeView view){
        mContext = context;
        mView = view;
        initView();
    }

    private void initView(){
        mWindow = new PopupWindow(mContext);
        mWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent background leaves only the inflated guide layout visible.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));

        mContainer = LayoutInflater.from(mContext).inflate(R.layout.home_guide_window, null);
        mContainer.setOnClickListener(this);
        mWindow.setContentView(mContainer);
    }

    /**
     * Places the top guide image above a given screen Y: topMargin = anchorY - image height -
     * 48dp, e.g. 900 - 200 - 144 = 556 at density 3. The image height reads as 0 until the image
     * has been laid out.
     */
    public void addLocationY(int anchorY){
        ImageView topView = (ImageView)mContainer.findViewById(R.id.guide_top);
        int topViewHeight = topView.getHeight();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topView.getLayoutParams();
        params.topMargin = anchorY - topViewHeight - Utils.dip2px(mContext, 48);
        topView.setLayoutParams(params);
    }

    @Override
    public void show(View view){
        if(!mWindow.isShowing()){
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            // Window alpha 0.5 together with FLAG_DIM_BEHIND darkens the Activity; dismiss
            // restores alpha 1.0 and clears the flag.
            lp.alpha = 0.5f;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss(){
        if(mWindow.isShowing()){
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mWindow.dismiss();
        }
    }

    @Override
    public PopupWindow getWindow() {
        return mWindow;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first so the dimming is undone before the next guide step is requested.
        dismiss();
        mView.showTreasureGuideData(9);
    }
}
