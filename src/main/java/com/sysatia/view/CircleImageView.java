/*
 * Replaces ImageView's drawing with a circle filled through a BitmapShader. onDraw rebuilds the
 * shader with setUpShader only when the drawable or content size differs from the last build, and
 * setImageDrawable clears shaderSource to force a rebuild. toBitmap supplies the pixels, using a
 * BitmapDrawable's own bitmap directly and rendering other drawables into a new one. ImageView's
 * scaleType and image matrix play no part, since super.onDraw is not called.
 */
package com.sysatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.homeservice.R;

/**
 * An ImageView that shows its image cut to the largest circle that fits the view, scaled to
 * fill that circle (centre-crop), with an optional ring around it (attributes border_width and
 * border_color of styleable CircleImageView; no ring by default).
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private int borderColor = Color.WHITE;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/** The drawable the shader was made from; a different one makes a new shader. */
	private Drawable shaderSource;
	private Bitmap bitmap;
	/**
	 * The content size the shader was built for; -1 makes the first draw build it.
	 */
	private int shaderWidth = -1, shaderHeight = -1;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Padding is taken out, so the circle sits inside the content box.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// Comparing source and size keeps non-bitmap drawables from being rendered into a new
		// bitmap on every frame.
		if (drawable != shaderSource || width != shaderWidth || height != shaderHeight) {
			// When no bitmap can be made nothing is drawn; shaderSource is left as it was, so the
			// next draw tries again.
			if (!setUpShader(drawable, width, height)) {
				return;
			}
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Half the shorter side, e.g. 100 by 80 content gives 40.
		float outer = Math.min(width, height) / 2f;
		// The image circle is shrunk by the full border width, e.g. outer 40 and border 4 give an
		// image radius of 36.
		canvas.drawCircle(cx, cy, outer - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// The stroke is centred on outer - borderWidth / 2, so it spans exactly from the
			// image's edge to outer; e.g. 36 to 40.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private boolean setUpShader(Drawable drawable, int width, int height) {
		bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return false;
		}
		shaderSource = drawable;
		shaderWidth = width;
		shaderHeight = height;
		// CLAMP stretches edge pixels, but after the centre-crop the bitmap covers the whole
		// content box, so that area lies outside the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Centre-crop the bitmap onto the content box.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		return true;
	}

	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		// A BitmapDrawable's bitmap is used without copying, so it is shared with the drawable and
		// scaled only by the shader matrix.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables (colours, transitions, vectors) are drawn at their own size, or at the
		// view's when they have none.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		try {
			Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// The bounds are saved and restored so drawing into the bitmap at 0,0 does not move
			// the drawable from where ImageView placed it.
			android.graphics.Rect oldBounds = new android.graphics.Rect(drawable.getBounds());
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			drawable.setBounds(oldBounds);
			return result;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Even the same drawable object may hold a new picture.
		shaderSource = null;
		invalidate();
	}
}
