package com.priralio.system.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Fan-out menu: a hub button that, when tapped, spreads its buttons on an arc around it and folds
 * them back when tapped again. Button i gets the id 100 + i; a tap on one folds the menu and goes
 * to the listener given with setButtonsOnClickListener.
 */
public class ComposerLayout extends RelativeLayout {

    /** Hub at the bottom centre, buttons on the upper half circle, left to right. */
    public static final int CENTERBOTTOM = 1;

    private ImageButton[] mButtons = new ImageButton[0];
    private ImageView mHubTop;
    private int mRadius;
    private int mDuration;
    private boolean mExpanded;

    public ComposerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imgResIds      button images, in id order
     * @param hubResId       hub background
     * @param hubTopResId    hub image, turned 45 degrees while open
     * @param align          where the hub sits; CENTERBOTTOM
     * @param radius         distance of the buttons from the hub, px
     * @param durationMillis length of the open/close animation
     */
    public void init(int[] imgResIds, int hubResId, int hubTopResId, int align, int radius,
                     int durationMillis) {
        removeAllViews();
        mRadius = radius;
        mDuration = durationMillis;
        mExpanded = false;
        mButtons = new ImageButton[imgResIds.length];
        for (int i = 0; i < imgResIds.length; i++) {
            ImageButton button = new ImageButton(getContext());
            button.setId(100 + i);
            button.setImageResource(imgResIds[i]);
            button.setBackgroundColor(0);
            button.setVisibility(INVISIBLE);
            addView(button, bottomCenter());
            mButtons[i] = button;
        }
        mHubTop = new ImageView(getContext());
        mHubTop.setBackgroundResource(hubResId);
        mHubTop.setImageResource(hubTopResId);
        mHubTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mHubTop, bottomCenter());
    }

    public void setButtonsOnClickListener(final OnClickListener l) {
        for (ImageButton button : mButtons) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                    if (l != null) {
                        l.onClick(v);
                    }
                }
            });
        }
    }

    private LayoutParams bottomCenter() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        return params;
    }

    private void toggle() {
        mExpanded = !mExpanded;
        mHubTop.animate().rotation(mExpanded ? 45 : 0).setDuration(mDuration);
        int count = mButtons.length;
        for (int i = 0; i < count; i++) {
            final ImageButton button = mButtons[i];
            double angle = Math.PI * (i + 1) / (count + 1);
            button.animate().cancel();
            if (mExpanded) {
                button.setVisibility(VISIBLE);
                button.animate().setDuration(mDuration)
                        .translationX((float) (-Math.cos(angle) * mRadius))
                        .translationY((float) (-Math.sin(angle) * mRadius));
            } else {
                button.animate().setDuration(mDuration).translationX(0).translationY(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                button.setVisibility(INVISIBLE);
                            }
                        });
            }
        }
    }
}
