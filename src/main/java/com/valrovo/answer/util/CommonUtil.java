/*
 * Image and network helpers: fetching a bitmap over HttpURLConnection, reading one from assets,
 * downsampling a file before decoding it, writing a bitmap out as a timestamped JPEG, and looking
 * up the Wi-Fi NetworkInfo. None of the methods calls another. The two instance methods keep no
 * state, so any CommonUtil instance serves.
 */
package com.valrovo.answer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class CommonUtil {
	
	
	//加载网路图片
		public static Bitmap returnBitMap(String url) throws Exception{
			// This is a blocking download on the caller's thread, so it must not run on the
			// Android main thread. URL and I/O errors propagate to the caller. A null bitmap comes
			// back when the bytes are not a decodable image.
			URL myFileUrl = null ;
			Bitmap bitmap = null ;
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true );
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		}
		
		
	  //加载assets中的图片
	    public static Bitmap getImageFromAssetsFile(Context context,String fileName)
	    {
	        // Returns null if the asset is missing or unreadable, because the IOException is only
	        // printed. fileName is relative to the assets root.
	        Bitmap image = null;
	        AssetManager am = context.getResources().getAssets();
	        try
	        {
	            InputStream is = am.open(fileName);
	            image = BitmapFactory.decodeStream(is);
	            is.close();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	 
	        return image;
	 
	    }
	
	//图片压缩
	  @SuppressWarnings("unused")
		public Bitmap compressImageFromFile(String srcPath) {
		      BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		        Log.d("im", "1");

		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        Log.d("im", "2");

	        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了    

	        options.inJustDecodeBounds = true;  
	        Log.d("im", "3");

	        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options); // 此时返回bm为空     
		        Log.d("im", "4");
		
		        options.inJustDecodeBounds = false;  
		        Log.d("im", "5");

		        int w = options.outWidth;  

		        int h = options.outHeight;  
		        Log.d("im", "6");

		        int ww1 = 480;//这里设置宽度为480  
		        int hh1 = 400;//这里设置高度为400  

		        int temp=1;  

		        //缩放比  用高或者宽其中的较大的一个数据进行计算  
		        if (w > h && w > ww1) {  
		        	temp=w/ww1;  
		               

		        } else if (w < h && h > hh1) {  
		        	temp=h/hh1; 
		        	
		        }  

		        if (temp <= 0) {  
		        	temp = 1;  
		        }  
		        options.inSampleSize = temp; 

		        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		        options.inPurgeable = true;// 同时设置才会有效  

		        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收  

		  
		  newOpts.inJustDecodeBounds = true;  

		        // Bounds-only pass: it returns null but fills outWidth and outHeight without
		        // allocating pixels.
		        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  

		        newOpts.inJustDecodeBounds = false;  

		        w = newOpts.outWidth;  

		        h = newOpts.outHeight;  

		        float hh2 = 800f;// 这里设置高度为800f  

		        float ww2 = 480f;// 这里设置宽度为480f  

		        // 缩放比。由于是固定比例缩放，只用高或者宽其中的一个数据进行计算即可  
		        int be2 = 1;// be=1表示不缩放  

		        // A landscape image wider than 480 scales by its width, and a portrait one taller
		        // than 800 scales by its height. For example, 1920x1080 gives (int)(1920/480f)=4
		        // and 600x1600 gives 2. A square image matches neither branch and keeps 1.
		        if (w > h && w > ww2) {// 如果宽度大的话根据宽度固定大小缩放  

		               be2 = (int) (newOpts.outWidth / ww2);  
		        } else if (w < h && h > hh2) {// 如果高度高的话根据高度固定大小缩放  

		               be2 = (int) (newOpts.outHeight / hh2);  
		        }  

		        if (be2 <= 0)  

		               be2 = 1;  
		        Log.d("inSample:",be2+"");
		        newOpts.inSampleSize = be2;// 设置缩放比例  

		        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了    

		   
		        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		        newOpts.inPurgeable = true;// 同时设置才会有效   

		 newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收  


		        // Full decode using that sample size. BitmapFactory rounds the sample size down to
		        // a power of two, so 3 decodes at half size.
		        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  

		        return bitmap;
			
	}
   
    /**
     * Writes the bitmap at JPEG quality 100 into the fixed /sdcard/pintu/ folder, naming the file
     * yyyyMMdd_hhmmss.jpg from the current time. bitmap must not be null.
     */
    public void saveImage(Bitmap bitmap) 
    { 
            String fileName;  
            Calendar c = Calendar.getInstance(Locale.CHINA);  
            String time = DateFormat.format("yyyyMMdd_hhmmss",c)+".jpg";
            FileOutputStream b = null;  
            File file = new File("/sdcard/pintu/");  
            file.mkdirs();// 创建文件夹  
            fileName = file.getPath()+File.separator+time;  
            try {  
                b = new FileOutputStream(fileName);  
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件  
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            } finally {  
                // Flushing and closing in finally releases the stream even when compress fails. If
                // the file could not be opened, b stays null and is skipped.
                try {  
                    if (b != null) {
                        b.flush();  
                        b.close();  
                    }
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  

    } 
    
    //获取WiFi网络信息
	public static NetworkInfo getWifiNetwork(Context context) {
		// Returns null when context is null or the connectivity service is missing. Otherwise it
		// returns whatever getNetworkInfo reports for TYPE_WIFI, which is null on a device that
		// does not support that type.
		ConnectivityManager mConnMgr = null;
		NetworkInfo wifiInfo = null;
		if (context != null) {
			mConnMgr = (ConnectivityManager) context.
					getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnMgr != null) {
				wifiInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				Log.d("manage","m+"+wifiInfo);
			}
		}
		return wifiInfo;
		
	}
    
}
