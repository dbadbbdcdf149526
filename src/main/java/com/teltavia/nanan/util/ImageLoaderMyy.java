/*
 * Loads bitmaps for image URLs through two caches: soft references in memory, and one file per
 * image in a directory chosen by whether external storage is mounted. loadBitmap answers at once
 * when the file exists, decoding it downsampled and caching it. Otherwise a background thread
 * downloads, saves and caches the image, then hands it to an ImageCallback through a Handler.
 * releaseImage and releaseImageAll recycle and drop cached bitmaps.
 */
package com.teltavia.nanan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoaderMyy { 
	/**
	 * Each key is directory + file name + imgTag. Soft references let the collector clear entries
	 * under memory pressure, and a cleared entry is decoded again from disk.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mImageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(); 
	private String mPath = "";
	/**
	 * The directory is chosen once here, but loadBitmap repeats the storage check on every call,
	 * so getFilePath can differ from the directory loadBitmap uses if storage state changes.
	 */
	public ImageLoaderMyy(){
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			mPath = CommonData.IMAMGE_DIR_SD+"/";
		}else{
			mPath = "/data/data/com.yjf.yqjr/image/";
		}
	}
	
	public String getFilePath(){
		return mPath;
	}
	
	
    /**
     * Returns a bitmap at once when its file is on disk (null if decoding fails); otherwise
     * returns null and later passes the downloaded bitmap to imageCallback. Call it on a thread
     * with a Looper, because the Handler binds to the calling thread and the callback runs there.
     */
    public Bitmap loadBitmap(final String imageUrl, final String imgTag, final ImageCallback imageCallback) { 
        final Handler handler = new Handler() { 
            @Override 
            public void handleMessage(Message message) { 
            	if (imageCallback != null){
            		imageCallback.imageLoader((Bitmap) message.obj, imageUrl); 
            	}
            } 
        }; 
        // Takes the text after the last slash, e.g. ".../img/a.png" gives "a.png", so URLs with
        // the same last segment share one file.
        String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        String storageState = Environment.getExternalStorageState();
        String sdDir = "/data/data/com.yjf.yqjr/image/";
        if ( storageState.equals(Environment.MEDIA_MOUNTED) ) {
        	sdDir = CommonData.IMAMGE_DIR_SD+"/";
        }
        final File file = new File(sdDir + filename);  
        if (file.exists()) { 
			Bitmap bMap = null;
			// If the soft reference has been collected, this falls through to decoding the file
			// again.
			if (mImageCache.containsKey(sdDir+filename + imgTag)){
				SoftReference<Bitmap> softReference = mImageCache 
						.get(sdDir+filename + imgTag);
				bMap = softReference.get();
				if (bMap!=null){
					return bMap;
				}
			}
			boolean successflag = false;
			try{
				 // The first pass reads only the dimensions into opts; the second pass decodes
				 // with the sample size those dimensions give.
				 BitmapFactory.Options opts = new BitmapFactory.Options();
				 opts.inJustDecodeBounds = true;
				 bMap = BitmapFactory.decodeFile(sdDir+filename,opts);
				 // The limit is 1024*900 = 921,600 pixels. A 3000x2000 file gives
				 // floor(sqrt(6,000,000 / 921,600)) = floor(2.55) = 2.
				 opts.inSampleSize = computeInitialSampleSize(opts,-1, 1024*900);
				 opts.inJustDecodeBounds = false;
				 bMap = BitmapFactory.decodeFile(sdDir+filename, opts);
				 successflag = true;
			}catch(OutOfMemoryError e){
				if (successflag){
					bMap.recycle();
				  }
				e.printStackTrace();
			 }
			 // A failed decode caches null, so the next call sees a null reference and decodes
			 // again.
			 mImageCache.put(sdDir+filename + imgTag, new SoftReference<Bitmap>(bMap));
			return bMap; 
        } 
        new Thread() { 
            @Override 
            public void run() { 
                InputStream is = null; 
                try { 
                    // rejects malformed URLs before the request is made
                    new URL(imageUrl);
			                 
		           HttpClient httpClient=new DefaultHttpClient();
		           HttpUriRequest request = new HttpGet(imageUrl);
		           HttpResponse httpResponse =httpClient.execute(request);
		           HttpEntity entity=httpResponse.getEntity();
		           entity = new BufferedHttpEntity(entity);
		           
                    is = entity.getContent();
                    if (is == null) {
                    	System.out.println("stream is null");
                    	throw new RuntimeException("stream is null");
                    }
                    boolean successflag = false; 
                    Bitmap bMap = null;
                    byte[] buffer = null;
                    try{
                        // readStream also closes is. Downloads are decoded at full size, without
                        // the sampling applied to files on disk. Undecodable bytes give null,
                        // which is still cached and posted.
                        buffer = readStream(is); 
                        if (buffer!= null){
                        	bMap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        }
                        successflag = true;
                    }catch(OutOfMemoryError e){
                     if (successflag){
                           bMap.recycle();
                         }
                      is.close(); 
                      e.printStackTrace();
                    }
                    // The file is written and the bitmap cached only while external storage is
                    // mounted; otherwise every call downloads again.
                    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    if (sdCardExist)   {
	                    String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	                    String storageState = Environment.getExternalStorageState();
	                    String sdDir = "/data/data/com.yjf.yqjr/image/";
	                    if ( storageState.equals(Environment.MEDIA_MOUNTED) ) {
	                    	sdDir = CommonData.IMAMGE_DIR_SD+"/";
	                    }
	                    File dirs = new File(sdDir);
	                    File updateFile = new File(sdDir + filename);
	                    try {
	                        // A chmod failure is printed, and the save continues.
	                        String[] command = {"chmod", "705", dirs.getPath()};
	                        Runtime runtime = Runtime.getRuntime(); 
	                        runtime.exec(command); 
	                        String[] command1 = {"chmod", "604", updateFile.getPath()};
	                        runtime.exec(command1); 
	                      } catch (Exception e) {
	                          e.printStackTrace();  
	                      }
	                    // The parent directory must exist before FileOutputStream opens the file.
	                    if (!dirs.exists()){
                    		dirs.mkdirs();
                    	}
	                    FileOutputStream outStream = new FileOutputStream(updateFile);
	                    outStream.write(buffer);
	                    outStream.close();
	                    is.close(); 
	                    mImageCache.put(sdDir+filename + imgTag, new SoftReference<Bitmap>(bMap));
                    }
                    // The bitmap goes through the Handler so that the callback runs on the thread
                    // that called loadBitmap.
                    Message message = handler.obtainMessage(0, bMap);  
                    handler.sendMessage(message); 
                } catch (Exception e) { 
                	try {
                		if (is!=null){
                			is.close();
                		}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
                    e.printStackTrace(); 
                } 
            } 
        }.start(); 
        return null; 
    } 
	/**
	 * 释放指定图片
	 * @param imageUrl
	 * @param imgTag
	 */
	public void releaseImage(String imageUrl, String imgTag){
		// The key uses only the external-storage directory, so it matches only entries cached
		// while storage was mounted. The bitmap is recycled, so no view may still be drawing it.
		String filepath = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String VedioPath = CommonData.IMAMGE_DIR_SD + "/";
		if (mImageCache.containsKey(VedioPath+filepath + imgTag)){ 
			SoftReference<Bitmap> softReference = mImageCache
					.get(VedioPath+filepath + imgTag);
			Bitmap bMap = softReference.get();
			if (bMap!=null){
				bMap.recycle();
			}
			mImageCache.remove(VedioPath+filepath + imgTag);
		}
	}
	/**
	 * 释放所有保存图片
	 */
	public void releaseImageAll(){
		// Recycles every live cached bitmap before clearing the map, so any view showing one of
		// them needs a new bitmap first.
		if (mImageCache.size() > 0){ 
			for (String key: mImageCache.keySet()){
				SoftReference<Bitmap> softReference = mImageCache
						.get(key);
				Bitmap bMap = softReference.get();
				if (bMap!=null){
					bMap.recycle();
				}
			}
			mImageCache.clear();
		}
	}
    // 对外界开放的回调接口 
    public interface ImageCallback { 
        // 注意 此方法是用来设置目标对象的图像资源 
        public void imageLoader(Bitmap bitmap, String imageUrl); 
    } 
    /**
     * 检查数据流是否为图片
     * @param bytes
     * @return
     */
    public static boolean isImage(byte[] bytes){
    	// At least ten bytes are needed because the last check reads index 9.
    	if (bytes==null||bytes.length<10){
    		return false;
    	}
        byte[] gifs = new byte[]{0x47, 0x49, 0x46};
        byte[] pngs = new byte[]{0x50, 0x4E, 0x47};
        byte[] jpegs = new byte[]{0x4A, 0x46, 0x49, 0x46};
        
        // Each array is compared at its own offset: pngs from index 1, gifs from 0, jpegs from 6.
        // A mismatch sets that array to null, so any array left non-null means a match.
        for (int i = 0;i<3;i++){
        	if (bytes[i + 1]!=pngs[i]){
        		pngs = null;
        		break;
        	}
        }
        for (int i = 0;i<3;i++){
           if (bytes[i]!=gifs[i]){
        		gifs = null;
        		break;
        	}
        }
        for (int i = 0;i<4;i++){
          if (bytes[i + 6]!=jpegs[i]){
        		jpegs = null;
        		break;
        	}
        }
    	
        if (gifs!=null||pngs!=null||jpegs!=null){
    		return true;
    	}else{
    		return false;
    	}
    }
    /** 
    * 得到图片字节流 
    * */ 
    public static byte[] readStream(InputStream inStream) throws Exception { 
        // Copies in 1 KB chunks until read returns -1, then closes both streams. An empty stream
        // gives a zero-length array.
        byte[] buffer = new byte[1024]; 
        int len = -1; 
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
        while ((len = inStream.read(buffer)) != -1) { 
            outStream.write(buffer, 0, len); 
        } 
        outStream.close(); 
        inStream.close(); 
        return outStream.toByteArray(); 
    } 
    /**
     * A value of -1 disables either limit. With minSideLength -1, as loadBitmap passes it, the
     * result is the pixel-based lower bound.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){  
       double w = options.outWidth;  
       double h = options.outHeight;  
       // An image under the limit gives 0, e.g. 800x600 gives floor(0.72) = 0, which BitmapFactory
       // treats as full size.
       int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.floor(Math.sqrt(w * h / maxNumOfPixels));  
       int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w/minSideLength), Math.floor(h/minSideLength));  
       
       if (upperBound < lowerBound) {  
           return lowerBound;  
       }
       
       if ((maxNumOfPixels == -1) && (minSideLength == -1)) { 
           return 1;  
       } else if (minSideLength == -1) {  
           return lowerBound;  
       } 
       
       return upperBound;  
    }  
}
