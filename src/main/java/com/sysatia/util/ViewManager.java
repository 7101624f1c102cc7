/*
 * Static helpers that resize a view by rewriting its layout params, plus one that rescales a
 * bitmap to exact dimensions. Each setter logs and returns when the view is null. It then casts
 * the current params to the type its parent layout needs, creates new params if there are none or
 * else overwrites width and height, and hands the object back to the view.
 */
package com.sysatia.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * <p>
 * 动态设置layoutparams参数
 * </p>
 * 
 */
public class ViewManager {
	public static void setLayoutParams(View v, int w, int h) {
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		// The cast works only when the view's params are LinearLayout.LayoutParams or a subclass;
		// params of any other type throw ClassCastException. Null params pass the cast and reach
		// the creation branch.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(w, h);
		} else {
			params.width = w;
			params.height = h;
		}

		// Handing the params back is required: setLayoutParams requests a new layout, and changing
		// the fields alone would not re-lay out the view.
		v.setLayoutParams(params);
	}

	/**
	 * 动态设置屏幕尺寸
	 * 
	 * @param img
	 * @return
	 */
	public static Bitmap FitTheScreenSizeImage(Bitmap img, int ScreenWidth,
			int ScreenHeight) {

		// 获得图片的宽高
		int width = img.getWidth();
		int height = img.getHeight();
		// 设置想要的大小
		int newWidth = ScreenWidth;
		int newHeight = ScreenHeight;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 200x100
		// image fitted to 400x400 gets scales 2.0 and 4.0.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The true argument below turns on filtering, which smooths the scaled pixels.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片

		Bitmap newb = Bitmap.createBitmap(img, 0, 0, width, height, matrix,
				true);

		// The source bitmap is left untouched and not recycled. When both scales are 1, Android
		// may return img itself rather than a copy.
		return newb;
	}

	/**
	 * 动态设置FrameLayout参数
	 * 
	 * @param v
	 * @param w
	 * @param h
	 */
	public static void setFrameLayoutParams(View v, int w, int h) {
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) v
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(w, h);
		} else {
			params.width = w;
			params.height = h;
		}

		v.setLayoutParams(params);
	}

	/**
	 * 动态设置LinearLayout参数
	 * 
	 * @param v
	 * @param w
	 * @param h
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public static void setLayoutParams(View v, int w, int h, int l, int t,
			int r, int b) {
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(w, h);
		} else {
			params.width = w;
			params.height = h;
		}

		// The margins are set on either branch, so freshly created params get them too. They are
		// in pixels, in left, top, right, bottom order.
		params.setMargins(l, t, r, b);

		v.setLayoutParams(params);
	}

	/**
	 * 动态设置reLayout参数
	 * 
	 * @param v
	 * @param w
	 * @param h
	 */
	public static void setReLayoutParams1(View v, int w, int h) {
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		// Only width and height change on existing params, so any rules already set on them, such
		// as alignment, are kept. Newly created params start with no rules.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(w, h);
		} else {
			params.width = w;
			params.height = h;
		}

		v.setLayoutParams(params);
	}

}
