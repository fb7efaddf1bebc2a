/*
 * Keeps the clear icon in the right compound-drawable slot in step with focus and text,
 * re-checking after every text change and focus change. A touch on the right-side strip while the
 * icon shows is taken by the view and empties the field on release, which hides the icon again
 * through onTextChanged.
 */
package com.priralio.system.view.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it has focus and text. Tapping the
 * button empties the field.
 */
public class ClearableEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setCompoundDrawables uses the bounds as set, so the icon gets a square 1.2 times the
        // text size; text of 40 px gives a 48 px icon.
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return; // called by the super constructor before the icon exists
        }
        boolean visible = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The drawables are replaced only when the icon's presence must change, and the other
        // three slots are kept.
        if ((drawables[2] == mClearDrawable) != visible) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
                    drawables[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] == mClearDrawable && mClearDrawable != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Returning true for the down as well keeps the gesture here, so the up arrives and
            // the editor does not handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
