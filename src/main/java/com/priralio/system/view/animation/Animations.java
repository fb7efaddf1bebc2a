/*
 * Drives a fan-shaped popup menu and offers static animation factories. An instance wraps a
 * ViewGroup whose children are LinearLayouts, and the constructor creates one ViewPropertyAnimator
 * per child. The constructor also chooses the arc's span and the x/y direction signs from a corner
 * code. startAnimationsIn moves each child from its laid-out position out along the arc.
 * startAnimationsOut moves the children back and hides each one when its animation ends. The
 * static methods build rotate, translate and ValueAnimator objects, and startInRotateAnimation
 * enables the children and rotates the whole group while tracking isRunning.
 */
package com.priralio.system.view.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class Animations {

	
	/**
	 * Static, so it is shared by all callers, and set only while the rotation started by
	 * startInRotateAnimation runs.
	 */
	private static boolean isRunning = false;
	
    /**
     * Corner codes passed to the constructor as poscode. A code outside these keeps the defaults
     * of 180 degrees and signs 1, 1.
     */
    public static final byte RIGHT_BOTTOM = 1;
    public static final byte CENTER_BOTTOM = 2;
    public static final byte LEFT_BOTTOM = 3;
    public static final byte LEFT_CENTER = 4;
    public static final byte LEFT_TOP = 5;
    public static final byte CENTER_TOP = 6;
    public static final byte RIGHT_TOP = 7;
    public static final byte RIGHT_CENTER = 8;
    public final int radius;//半径
    
    private double fullangle = 180;//扇形区域角度
    /**
     * These signs multiply the arc offsets. -1 moves a child left or up, since screen y grows
     * downward.
     */
    private byte xOri = 1;
    private byte yOri = 1;
    private int posCode;
    private ViewGroup clayout;
    private boolean isOpen = false;
    private final int amount;//组件数量
    private List<ViewPropertyAnimator> viewAnimators = new ArrayList<ViewPropertyAnimator>();

    public Animations(ViewGroup comlayout,int poscode,int radius) {
        posCode = poscode;
        clayout = comlayout;
        // The loops in startAnimationsIn and startAnimationsOut index this list by child position,
        // so the list lines up with the children as they were at construction.
        amount = clayout.getChildCount();
        this.radius = radius;
        //设置动画
        for(int i=0;i<amount;i++){
        	View _target = clayout.getChildAt(i);
        	ViewPropertyAnimator _v = ViewPropertyAnimator.animate(_target);
            viewAnimators.add(_v);
        	
        }
        // Example: RIGHT_BOTTOM gives a quarter arc with both signs -1, so the children fan out
        // left and up from the bottom-right corner.
        if(poscode == Animations.RIGHT_BOTTOM ){
            fullangle=90;
            xOri=-1;
            yOri=-1;
        }
        else if (poscode==Animations.CENTER_BOTTOM){
            fullangle=180;
            xOri=-1;
            yOri=-1;
        }
        else if (poscode==Animations.LEFT_BOTTOM){
            fullangle=90;
            xOri=1;
            yOri=-1;
        }
        else if (poscode==Animations.LEFT_CENTER){
            fullangle=180;
            xOri=1;
            yOri=-1;
        }
        else if (poscode==Animations.LEFT_TOP){
            fullangle=90;
            xOri=1;
            yOri=1;
        }
        else if (poscode==Animations.CENTER_TOP){
            fullangle=180;
            xOri=-1;
            yOri=1;
        }
        else if (poscode==Animations.RIGHT_TOP){
            fullangle=90;
            xOri=-1;
            yOri=1;
        }
        else if (poscode==Animations.RIGHT_CENTER){
            // With the sin/cos swap in startAnimationsIn, RIGHT_CENTER places the first child
            // above, the middle child to the left and the last child below.
            fullangle=180;
            xOri=-1;
            yOri=-1;
        }
    }
    
    /**
     * Pivots on the view's center, and fill-after keeps the final angle once the animation ends.
     */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees,int durationMillis) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillAfter(true);
        return rotate;
    }
    
    public void startAnimationsOut() {
        isOpen = false;
        for(int i=0;i<clayout.getChildCount();i++){
            LinearLayout inoutimagebutton = (LinearLayout) clayout.getChildAt(i);
            ViewPropertyAnimator viewPropertyAnimator = viewAnimators.get(i);
            // The previous listener is cleared before retargeting, and the new AnimListener hides
            // the child when it arrives.
            viewPropertyAnimator.setListener(null);
            // Targeting the child's own layout left and top returns it to where it sits before
            // startAnimationsIn moved it.
            viewPropertyAnimator.x(inoutimagebutton.getLeft());
            viewPropertyAnimator.y(inoutimagebutton.getTop());
            viewPropertyAnimator.setListener(new AnimListener(inoutimagebutton));
        }
    }
    
    public static Animation getTranslateAnimation(int startX,int endX,int startY,int endY,long duration) {
        TranslateAnimation translate = new TranslateAnimation(startX, endX,startY, endY);
        translate.setDuration(duration);
        translate.setFillEnabled(true);
        translate.setFillAfter(true);
        return translate;
    }
    
    public static void startInRotateAnimation(ViewGroup viewGroup,long startOffset) {
    	
    	for(int i=0;i<viewGroup.getChildCount();i++){
    		View child = viewGroup.getChildAt(i);
				child.setEnabled(true);
    	}
		
	   // Pivots at the horizontal center and bottom edge, swinging from -180 to 0 degrees over 200
	   // ms after startOffset.
	   RotateAnimation anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);
	        anim.setDuration(200);
	        anim.setStartOffset(startOffset);
	        anim.setFillAfter(true);
	        anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isRunning = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isRunning = false;
				}
			});
	        viewGroup.startAnimation(anim);
    }
    
    
	public void startAnimationsIn() {
        isOpen = true;
        for(int i=0;i<clayout.getChildCount();i++){
            final LinearLayout inoutimagebutton = (LinearLayout) clayout.getChildAt(i);
            
            double deltaX;
            double deltaY;

            // The children are spread evenly over the arc. Example: 3 children over 180 degrees
            // gives steps of 90. For CENTER_BOTTOM, child 0 lands radius to the left, child 1 lands
            // radius above, and child 2 lands radius to the right.
            double offangle = amount > 1 ? fullangle/(amount-1) : 0;
            // For the center codes, sin and cos swap roles, so the first child is offset
            // vertically instead of horizontally.
            if (posCode == LEFT_CENTER || posCode == RIGHT_CENTER) {
                deltaX = Math.sin(offangle* i*Math.PI/180 )*radius;
                deltaY = Math.cos(offangle*i*Math.PI/180 )*radius;
            } else {
                deltaY = Math.sin(offangle* i*Math.PI/180 )*radius;
                deltaX = Math.cos(offangle*i*Math.PI/180)*radius;
            }
            ViewPropertyAnimator viewPropertyAnimator = viewAnimators.get(i);
            // Clears the hiding listener left by startAnimationsOut, and the child is made visible
            // again because that listener may already have hidden it.
            viewPropertyAnimator.setListener(null);
            inoutimagebutton.setVisibility(View.VISIBLE);
            // Example: CENTER_BOTTOM, radius 100, child 0 with left 300 gives a target x of 300 +
            // (-1)·100 = 200.
            viewPropertyAnimator.x((float) (inoutimagebutton.getLeft()+ (xOri) * deltaX));
            viewPropertyAnimator.y((float) (inoutimagebutton.getTop()+ (yOri) * deltaY));
            
        }
    }
	
	private class AnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener{

        private View target;

        public AnimListener( View _target) {
            target = _target;
        }

        @Override
        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

        }

        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            // isOpen is read at the end, so a child that startAnimationsIn reopened in the
            // meantime stays visible.
            if(!isOpen){
                target.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

        }

        @Override
        public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

        }
    }
	
	private static int VALUE_DELAY = 1000;
	
	/**
	 * Returns an animator that has not been started. delay is used as the duration, and zero or a
	 * negative value falls back to VALUE_DELAY, so delay 0 gives 1000 ms.
	 */
	public static ValueAnimator startValueAnimation(int fromNumber,int number,int delay){
		
		int tDelayTime = delay;
		if(tDelayTime<=0)tDelayTime = VALUE_DELAY;
		
		ValueAnimator valueAnimator = ValueAnimator.ofInt(fromNumber,number);
		valueAnimator.setDuration(tDelayTime);
		
		return valueAnimator;
	}
	
	public static ValueAnimator startValueAnimation(float fromNumber,float number,int delay){
		
		int tDelayTime = delay;
		if(tDelayTime<=0)tDelayTime = VALUE_DELAY;
		
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromNumber,number);
		valueAnimator.setDuration(tDelayTime);
		
		return valueAnimator;
	}
	
	
	public static ValueAnimator startValueAnimation(int fromNumber,int number){
		
		// Passing -1 selects the VALUE_DELAY duration of 1000 ms.
		return startValueAnimation(fromNumber, number, -1);
	}
	
}
