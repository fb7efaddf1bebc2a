/*
 * Wraps a small PopupWindow holding a message entry and a share entry and shows it below an anchor
 * view. A click on either entry goes to OnMoreItemClickedListener and then closes the window, but
 * only once a listener has been set.
 */
package com.priralio.system.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.priralio.system.R;
import com.priralio.system.utils.WindowUtils;

/**
 * 首页更多的popup window
 */
public class HomeFragmentMoreWindow implements View.OnClickListener{
    private Context mContext;
    private PopupWindow mWindow;
    private View mView;
    private OnMoreItemClickedListener mListener;

    public HomeFragmentMoreWindow(Context context){
        mContext = context;
        initViews();
        initListener();
        initData();
    }

    private void initViews(){
        // Fixed at 110 by 100 dp; outside touches are allowed and the background is a color
        // drawable built from 0.
        mWindow = new PopupWindow(WindowUtils.dip2px(mContext, 110), WindowUtils.dip2px(mContext, 100));
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));

        mView = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_more_window,null);
        mWindow.setContentView(mView);
    }

    private void initListener(){
        mView.findViewById(R.id.home_fragment_more_message_layout).setOnClickListener(this);
        mView.findViewById(R.id.home_fragment_more_share_layout).setOnClickListener(this);

    }

    public void initData(){
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing and the window stays open.
        if(mListener != null){
            switch (v.getId()) {
                case R.id.home_fragment_more_message_layout:
                    // The red dot view is handed over so the listener can change it.
                    final ImageView redDotIv = (ImageView)mView.findViewById(R.id.home_fragment_more_red_dot_iv);
                    mListener.onMessageClicked(redDotIv);
                    break;
                case R.id.home_fragment_more_share_layout:
                    mListener.onShareClicked();
                    break;
                default:
                    break;
            }

            mWindow.dismiss();
        }

    }

    public void show(View view){
        if(!mWindow.isShowing()){
            // Offsets the window by half the anchor's width, e.g. 48px for a 96px anchor; calling
            // while it is already shown does nothing.
            mWindow.showAsDropDown(view,view.getWidth() >> 1,0);
        }
    }

    public void dismiss(){
        mWindow.dismiss();
    }

    public boolean isShowing(){
        return mWindow.isShowing();
    }

    public void setOnMoreItemClickedListener(OnMoreItemClickedListener listener){
        this.mListener = listener;
    }

    public interface OnMoreItemClickedListener{
        void onMessageClicked(ImageView redDotView);
        void onShareClicked();
    }

}
