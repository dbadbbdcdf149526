/*
 * Binds images from the shared ImageLoaderMyy to views and listeners. Each entry point ignores a
 * null or empty URL and uses a bitmap returned at once directly. It also passes a callback that
 * applies the bitmap later when loadBitmap has to download it, so results arrive either
 * synchronously or in a later Handler message.
 */
package com.teltavia.nanan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class PicLoad {
	/**
	 * A single static loader, so every caller shares one memory cache and the effects of its
	 * release methods.
	 */
	public static ImageLoaderMyy imageLoader = new ImageLoaderMyy();
	public static void getImage(final ImageView imageview,final String imgTag,final String imgUrl, final ProgressBar pb){
		if (imgUrl== null||imgUrl.length() == 0){
			return;
		}
		// The callback handles a later download, and the check below handles a bitmap already on
		// disk. Only non-null bitmaps are shown, so a failed load leaves the view and the progress
		// bar unchanged.
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoaderMyy.ImageCallback() {
			
			@Override
			public void imageLoader(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					
					imageview.setImageBitmap(bitmap);
					imageview.setVisibility(View.VISIBLE);
					if (pb != null) {
						pb.setVisibility(View.GONE);
					}
				}
			}
		});
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
			imageview.setVisibility(View.VISIBLE);
			imageview.setEnabled(true);
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}
	
	
	public static void getImage(final ImageView imageview, final String imgTag,final String imgUrl, final ProgressBar pb,final ImageLoaderMyy.ImageCallback callBack){
		if (imgUrl== null||imgUrl.length() == 0){
			return;
		}
		Bitmap bitmap = null;
		// A caller-supplied callback replaces the default one, so after a download the view is
		// updated only if that callback does it. A bitmap returned at once is still applied below.
		if (callBack==null) {
			bitmap  = imageLoader.loadBitmap(imgUrl,imgTag, new ImageLoaderMyy.ImageCallback() {
				public void imageLoader(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						imageview.setEnabled(true);
						imageview.setImageBitmap(bitmap);
						imageview.setVisibility(View.VISIBLE);
						if (pb != null) {
							pb.setVisibility(View.GONE);
						}
					}
				}

			});
		}else{
			bitmap  = imageLoader.loadBitmap(imgUrl,imgTag, callBack);
		}
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
			imageview.setVisibility(View.VISIBLE);
			imageview.setEnabled(true);
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}
	public static void getImage(ImageView imageview, String imgTag,String imgUrl) {
		getImage(imageview, imgTag, imgUrl, null);
	}
	public static interface BitmapListener{
		public void onBitmapChange(Bitmap bitmap);
	}
	public static void getBitmap(String imgTag,String imgUrl,final BitmapListener bitmapListener){
		if (imgUrl== null||imgUrl.length() == 0){
			return;
		}
		Bitmap bitmap = null;
		// Unlike the view helpers, this listener also receives null when a download decodes to
		// nothing.
		bitmap = imageLoader.loadBitmap(imgUrl,imgTag, new ImageLoaderMyy.ImageCallback() {
			
			public void imageLoader(Bitmap bitmap, String imageUrl) {
				bitmapListener.onBitmapChange(bitmap);
			}

		});
		if (bitmap != null) {
			bitmapListener.onBitmapChange(bitmap);
		}
	}
	
	
	/**
	 * The listener gets the unrounded source bitmap; only the copy shown in the view is rounded.
	 */
	public static void getRoundedImage(final ImageView imageview,final String imgTag,final String imgUrl,final BitmapListener bitmapListener) {
		if (imgUrl== null||imgUrl.length() == 0){
			return;
		}
		Bitmap bitmap = null;
		bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoaderMyy.ImageCallback() {

					@Override
					public void imageLoader(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							if(bitmapListener!=null){
								bitmapListener.onBitmapChange(bitmap);
							}
							bitmap = getRoundedCornerBitmap(bitmap);
							imageview.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			if(bitmapListener!=null){
				bitmapListener.onBitmapChange(bitmap);
			}
			bitmap = getRoundedCornerBitmap(bitmap);
			imageview.setImageBitmap(bitmap);
		}
	}
	/**
	 * Returns only a bitmap that is available at once. A download started here is still saved and
	 * cached, but its result is discarded, so a later call may find it.
	 */
	public  static Bitmap getBitmap(String imgTag,String imgUrl){
		Bitmap bitmap = null;
		if (imgUrl== null||imgUrl.length() == 0){
			return bitmap;
		}
		bitmap  = imageLoader.loadBitmap(imgUrl,imgTag, new ImageLoaderMyy.ImageCallback() {
		
			public void imageLoader(Bitmap bitmap, String imageUrl) {
				
			}

		});
		return bitmap;
	}
	/**
	 * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN, so only
	 * pixels inside the mask keep their colour and the rest stay transparent. The radius is half
	 * the width, so a 200x200 bitmap becomes a circle of radius 100.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Only the paint's alpha matters here, because SRC_IN takes the colour from the source
		// bitmap.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = bitmap.getWidth() / 2;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}
