package com.priralio.system.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that can also play an animated GIF given as a stream. Without a GIF it shows its
 * image like any ImageView.
 */
public class GIFMovieView extends ImageView {
	private Movie mMovie;
	private long mMovieStart;
	/** true stretches the GIF over the whole view, false draws it at its own size, centred. */
	private boolean isFitView;

	public GIFMovieView(Context context) {
		super(context);
	}

	public GIFMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the whole stream and plays it as a GIF. Returns false when it is not a GIF that can be
	 * decoded; the view then keeps what it showed before.
	 */
	public boolean show(InputStream is) {
		Movie movie = null;
		try {
			byte[] data = com.priralio.system.utils.FileUtils.readBytes(is);
			movie = Movie.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			movie = null;
		}
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return false;
		}
		setImageDrawable(null);
		mMovie = movie;
		mMovieStart = 0;
		invalidate();
		return true;
	}

	/** Drops the GIF and the image, so a recycled view starts empty. */
	public void clear() {
		mMovie = null;
		setImageDrawable(null);
	}

	public void setScaleType(boolean isFitView) {
		this.isFitView = isFitView;
		invalidate();
	}

	@Override
	public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
		// A normal image replaces the GIF.
		mMovie = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		mMovie = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		float sx = (float) getWidth() / mMovie.width();
		float sy = (float) getHeight() / mMovie.height();
		canvas.save();
		if (isFitView) {
			canvas.scale(sx, sy);
			mMovie.draw(canvas, 0, 0);
		} else {
			mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
		}
		canvas.restore();
		if (duration > 0) {
			postInvalidate();
		}
	}
}
