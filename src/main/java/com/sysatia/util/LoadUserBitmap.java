/*
 * Resolves an image for a URL in three tiers: the in-memory BitmapCache, then a file in the
 * FileUtil directory named after the URL's last segment, then a download on a five-thread pool.
 * Cache and file hits return the bitmap at once. A download returns null, stores the result in
 * both cache and file, then hands it to imageDownLoadedCallBack through the handler.
 */
package com.sysatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadUserBitmap {
	private BitmapCache bitmapCache;
	private FileUtil fileUtil;
	private static final int	MAX_THREAD_NUM	= 5;
	private ExecutorService threadPools = null ;
	public LoadUserBitmap(Context context,String local_image_path){
		bitmapCache=new BitmapCache();
		fileUtil=new FileUtil(context, local_image_path);
		threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
	}
	public  Bitmap loadImage(final ImageView imageView,final String imageURL,	
			final imageDownLoadedCallBack imageDownLoadedCallBack){
		// Takes the text after the last slash, e.g. ".../img/a.jpg" gives "a.jpg", so URLs with
		// the same last segment share one file. A null URL gives "".
		final String fileName=imageURL==null ? "" : imageURL.substring(imageURL.lastIndexOf("/")+1);
		final String filePath=fileUtil.getAbsolutePath()+fileName;
		Bitmap bitmap=bitmapCache.getBitmap(imageURL);
		if(bitmap!=null){
			//缓存中存在，直接返回
			Log.i("aaaa", "\ufffd\u06b4\ufffd\ufffd\ufffd\ufffd\ufffdimage");
		}else if(fileUtil.isBitmapExists(fileName)){
			//sd卡中存在,返回并缓存到内存
			Log.i("aaaa", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdimage"+fileName);
			// Caching the decoded file in memory lets the next call for this URL hit the first
			// tier.
			bitmap=BitmapFactory.decodeFile(filePath);
			bitmapCache.putBitmap(imageURL, bitmap);
		}else{
			//去网络下载该图片
			if (imageURL!=null && !imageURL.equals("")) {
				// The Handler binds to the looper of the thread calling loadImage, so the callback
				// runs there rather than on a pool thread.
				final Handler handler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// 111 is the only code the download sends. With a null callback the bitmap
						// is only cached and saved.
						if (msg.what==111 && imageDownLoadedCallBack!=null) {
							Bitmap bitmap=(Bitmap) msg.obj;
							imageDownLoadedCallBack.onImageDownLoaded(imageView, bitmap);
						}
					};
				};
				Thread thread=new Thread(){
					@Override
					public void run() {
						Log.i("aaaa",Thread.currentThread().getName()+" is running");
						InputStream bitmapStream = HTTPService.getInstance().getStream(imageURL);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						// Because of this downsampling, the copy cached and saved to file is the
						// reduced bitmap.
						options.inSampleSize = 5; // width，hight设为原来的五分之一
						Bitmap bitmap  = BitmapFactory.decodeStream(bitmapStream, null, options);
						try {
							if (bitmapStream!=null) bitmapStream.close();
						} catch (IOException e) {
						}
						// A failed fetch or decode gives null; then nothing is cached and the
						// callback never runs.
						if (bitmap!=null) {
							bitmapCache.putBitmap(imageURL, bitmap);
							fileUtil.saveBitmap(fileName, bitmap);
							Message message=new Message();
							message.what=111;
							message.obj=bitmap;
							handler.sendMessage(message);
						}
					};
				};
				// The Thread is only used as a Runnable; the pool runs its run method, so at most
				// five downloads run at once.
				threadPools.execute(thread);
			}
			//返回空
			bitmap=null;
		}
		return bitmap;
	}
	public interface imageDownLoadedCallBack{
		public void onImageDownLoaded(ImageView imageView,Bitmap bitmap);
	}
}
