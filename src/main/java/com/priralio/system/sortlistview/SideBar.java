/*
 * Turns a vertical touch position into one of the index letters and paints those letters, tinting
 * the one under the finger. dispatchTouchEvent updates mChoose and calls invalidate(), and onDraw
 * reads mChoose to choose each letter's colour. The listener and the pop-up TextView are both
 * optional. They are called only when the touched slot changes and are reset when the gesture
 * ends.
 */
package com.priralio.system.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.R;

/**
 * The A-Z index beside the company list: "热" (hot companies), A to Z and "#", one above the other
 * in equal slots. Touching or sliding over it reports each newly touched letter and shows it large
 * in the given TextView until the finger leaves.
 */
public class SideBar extends View {
	/**
	 * The array order sets the slots from top to bottom. Its 28 entries split the height evenly,
	 * so a new letter changes every slot's size.
	 */
	static final String[] LETTERS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * Index into LETTERS of the letter under the finger, or -1 when nothing is touched. It is
	 * reset to -1 on ACTION_UP or ACTION_CANCEL.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getResources().getDimension(R.dimen.widgets_sidebar_text));
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 560 px gives 20 px per letter.
		float slot = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(getResources().getColor(i == mChoose ? R.color.theme_color : R.color.text_default));
			// Subtracting half of (ascent + descent) moves the baseline so the glyph is centred in
			// its slot. For slot 20 and i = 0, the centre sits at y 10.
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// For example, height 560 and y 45 give 45 / 560 * 28 = 2.25, which truncates to 2, the
		// letter "B". A y at or below the bottom gives 28 or more, and the check below rejects it.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Firing only on a new index means sliding inside one slot does not repeat the callback.
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true for every event keeps the gesture on this view, so it goes on receiving
		// ACTION_MOVE events.
		return true;
	}
}
