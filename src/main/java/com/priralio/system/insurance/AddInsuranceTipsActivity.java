/*
 * Shows a single guide picture on how to photograph a policy, below a title bar set by setLeft.
 * The image registers this activity as its click listener, but onClick has no body, so taps change
 * nothing.
 */
package com.priralio.system.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;

public class AddInsuranceTipsActivity extends BaseActivity{


    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_picture);
        enableSystemBarTint();
        setLeft(true, true, "教你如何拍保单");
        mImageView = (ImageView) findViewById(R.id.single_image);
        mImageView.setOnClickListener(this);
        findViewById(R.id.scroll_view).setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public void onClick(View view) {
    }
}
