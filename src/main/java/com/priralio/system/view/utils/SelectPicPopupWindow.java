package com.priralio.system.view.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.priralio.system.R;

/**
 * Bottom popup offering 拍照 (R.id.tv_take_photo) and 从相册选择 (R.id.tv_choose_photo), both handed
 * to the caller's listener, and 取消, which just closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.view_utils_select_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.tv_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_choose_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_cancel_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setAnimationStyle(R.style.AnimBottom);
        // a background lets a tap outside or back close it
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
