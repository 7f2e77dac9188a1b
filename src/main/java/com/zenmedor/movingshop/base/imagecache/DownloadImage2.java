/*
 * Synchronous image fetcher. run and run2 download a URL on the calling thread, save the bytes to
 * a local file and decode them. They then store the Bitmap in the ImageCache2 singleton and post a
 * message to the given Handler, with the ImageView as obj. Storage is the palmshop folder on
 * external storage when that is writable, and otherwise the app's private files, using names from
 * imageUrl2filename. run decodes at full size, while run2 subsamples according to the image
 * height.
 */
package com.zenmedor.movingshop.base.imagecache;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenmedor.movingshop.MovingShopApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImage2  {

	private URLConnection connection;

	public DownloadImage2() {

	}

	
	/**
	 * Holds this instance's monitor for the whole download, so calls on one DownloadImage2 run one
	 * at a time. The Bundle's image is read back from the cache rather than taken from the fresh
	 * bitmap. After a failed download it is therefore null, unless an earlier Image for the same
	 * URL is still softly reachable. resouce and screenWH pass through to the receiver unchanged.
	 */
	public void run(String imageUrl,ImageView imageView,Handler handler,int resouce,int[] screenWH) {
		synchronized(this) {
			Bitmap  bitmap = download(imageUrl);
			if (bitmap!=null) {
				Image image = new Image(imageUrl,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}
			Message msg = handler.obtainMessage();
			msg.obj = imageView;
			Bundle bundle = new Bundle();
			bundle.putSerializable("image", ImageCache2.getInstance().getImage(imageUrl));
			bundle.putInt("resouce", resouce);
			bundle.putIntArray("screenWH", screenWH);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Same flow as run, but the bitmap comes from download2, so it arrives subsampled.
	 */
	public void run2(String imageUrl,ImageView imageView,Handler handler,int resouce,int[] screenWH) {
		synchronized(this) {
			Bitmap  bitmap = download2(imageUrl);
			if (bitmap!=null) {
				Image image = new Image(imageUrl,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}
			Message msg = handler.obtainMessage();
			msg.obj = imageView;
			Bundle bundle = new Bundle();
			bundle.putSerializable("image", ImageCache2.getInstance().getImage(imageUrl));
			bundle.putInt("resouce", resouce);
			bundle.putIntArray("screenWH", screenWH);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}


	/**
	 * Same mapping as in DownloadImage: the host segment is dropped and the later path segments
	 * are joined with underscores.
	 */
	private static String imageUrl2filename(String imageUrl){
		String filename = "";
		String tempImageUrl = imageUrl;
		
		int prototypeend = tempImageUrl.indexOf("http://");
		if(prototypeend >= 0){
			tempImageUrl = tempImageUrl.substring(prototypeend + "http://".length());
		}
		
		String[] split = tempImageUrl.split("/");
		for(int i = 1;i < split.length;i++ ){
			filename += split[i];
			if(i != split.length - 1){
				filename += "_";
			}
		}
		
		return filename;
	}

	/**
	 * Decodes the saved file at full size, either from the palmshop folder (created if absent) or
	 * from private storage. Returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap  getImageFromLocal(String imageId){
		boolean sdcard = false;
		String  fileName = imageUrl2filename(imageId);
		Bitmap  img = null;
		 
		File sdcardPath = Environment.getExternalStorageDirectory();
		if(sdcardPath.exists()&&sdcardPath.canWrite()){
			sdcard =true;
		}
		
		if(sdcard){
			File f = new File(Environment.getExternalStorageDirectory()+"/palmshop");
			if(!f.exists()){
				f.mkdir();
			}
			img = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/palmshop/"+fileName);
		}else{
			img = BitmapFactory.decodeFile(MovingShopApplication.getInstance().getFileStreamPath(fileName).getAbsolutePath());
		}
		return img;
	}
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second uses inSampleSize
	 * = height / target. The target is 200 px on external storage and 120 px in private storage.
	 * For example, a 900 px tall image on external storage gives be = 4 and loads about 225 px
	 * tall. BitmapFactory rounds other factors down to a power of two.
	 */
	public Bitmap  getImageFromLocal2(String imageId){
		boolean sdcard = false;
		String  fileName = imageUrl2filename(imageId);
		Bitmap  img = null;
		 
		File sdcardPath = Environment.getExternalStorageDirectory();
		File fileStr = null;
		if(sdcardPath.exists()&&sdcardPath.canWrite()){
			sdcard =true;
		}
		
		if(sdcard){
			 fileStr = new File(Environment.getExternalStorageDirectory()+"/palmshop");
			if(!fileStr.exists()){
				fileStr.mkdir();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			//当BitmapFactory.decodeFile获取图片时候，opts.inJustDecodeBounds为真时候，会返回空图片，但解码的输出的值有值
			opts.inJustDecodeBounds = true;
			img = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/palmshop/"+fileName, opts);
			//上一步已经设置了选项值，所以当时已没有返回的图片，但输出的值有了，此时就可进行图片赋值了
			opts.inJustDecodeBounds = false;
			//获取输出的长度，然后除以预覆盖的长度，得到一个压缩比例
			int be = (int)(opts.outHeight / (float)200);
			//这里用 if判断 的 意图是，如果 计算出来的 be<=0了，赋值1，如 be=0.xx时，最后强转要为0的，所以让变成1
			if(be <= 0) be = 1;
			//为真实的压缩比例
			opts.inSampleSize = be;
			//赋值时候，获取的是压缩后的图片了
			img = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/palmshop/"+fileName, opts);
		}else{
			fileStr = MovingShopApplication.getInstance().getFileStreamPath(fileName);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			//当BitmapFactory.decodeFile获取图片时候，opts.inJustDecodeBounds为真时候，会返回空图片，但解码的输出的值有值
			opts.inJustDecodeBounds = true;
			img = BitmapFactory.decodeFile(fileStr.getAbsolutePath(), opts);
			//上一步已经设置了选项值，所以当时已没有返回的图片，但输出的值有了，此时就可进行图片赋值了
			opts.inJustDecodeBounds = false;
			//获取输出的长度，然后除以预覆盖的长度，得到一个压缩比例
			int be = (int)(opts.outHeight / (float)120);
			//这里用 if判断 的 意图是，如果 计算出来的 be<=0了，赋值1，如 be=0.xx时，最后强转要为0的，所以让变成1
			if(be <= 0) be = 1;
			//为真实的压缩比例
			opts.inSampleSize = be;
			//赋值时候，获取的是压缩后的图片了
			img = BitmapFactory.decodeFile(fileStr.getAbsolutePath(), opts);
		}
		return img;
	}
	
	/**
	 * Creates the parent folders and the file when absent, then opens the file for overwriting.
	 * Any exception is printed and null is returned, which download and download2 treat as a
	 * failed download.
	 */
	public static OutputStream getLocalPathForImage(String imageId){
		OutputStream out = null;
		String fileName = imageUrl2filename(imageId);
		boolean sdcard = false;
		
		File sdcardPath = Environment.getExternalStorageDirectory();
		if(sdcardPath.exists()&&sdcardPath.canWrite()){
			sdcard =true;
		}
		
		try {
			if(sdcard){
				File file = new File(Environment.getExternalStorageDirectory()+"/palmshop/"+fileName);
				if(!file.exists()){
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				out = new FileOutputStream(file);
			}else{
				out = MovingShopApplication.getInstance().openFileOutput(fileName, Application.MODE_PRIVATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}
	
	/**
	 * Reads the URL through URL.getContent cast to InputStream, copies the bytes to the local
	 * file, then decodes them with getImageFromLocal. Returns null on a malformed URL, an I/O
	 * error or a missing output stream. There is no retry and no length check.
	 */
	public Bitmap download(String imageId){
		InputStream mInputStream = null;
		OutputStream mOutputStream = null;
		Bitmap  bitmap = null;
		String filepath = imageId;
		String url = "" + filepath;
		
			try{
				URL url_HttpUrlConnection = new URL(url);
				
				mInputStream = (InputStream) url_HttpUrlConnection.getContent();
				mOutputStream = getLocalPathForImage(imageId);
				// Returning here still runs the finally block, which closes the input stream that
				// is already open.
				if (mOutputStream == null) {
					return bitmap;
				}
				
				byte[] buffer = new byte[1024];
				int numRead = 0;
				while((numRead = mInputStream.read(buffer)) != -1){
					mOutputStream.write(buffer, 0, numRead);
				}
				
				bitmap = getImageFromLocal(imageId);
				
			}catch(MalformedURLException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				try{
					if (mInputStream != null) {
						mInputStream.close();
					}
					if (mOutputStream != null) {
						mOutputStream.close();
					}
				}catch(IOException e){
				}
			 
			}
		return bitmap;
	}
	/**
	 * Same as download, except that the saved file is decoded with getImageFromLocal2 and so
	 * yields a subsampled bitmap.
	 */
	public Bitmap download2(String imageId){
		InputStream mInputStream = null;
		OutputStream mOutputStream = null;
		Bitmap  bitmap = null;
		String filepath = imageId;
		String url = "" + filepath;
		
		try{
			URL url_HttpUrlConnection = new URL(url);
			
			mInputStream = (InputStream) url_HttpUrlConnection.getContent();
			mOutputStream = getLocalPathForImage(imageId);
			if (mOutputStream == null) {
				return bitmap;
			}
			
			byte[] buffer = new byte[1024];
			int numRead = 0;
			while((numRead = mInputStream.read(buffer)) != -1){
				mOutputStream.write(buffer, 0, numRead);
			}
			
			bitmap = getImageFromLocal2(imageId);
			
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if (mInputStream != null) {
					mInputStream.close();
				}
				if (mOutputStream != null) {
					mOutputStream.close();
				}
			}catch(IOException e){
			}
			
		}
		return bitmap;
	}
	
	/**
	 * Exceptions are swallowed, which leaves the previous connection value in place.
	 */
	private void connect(String urlString){
		try {
			URL url = new URL(urlString);
			this.connection = url.openConnection();
			this.connection.setDoOutput(true);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
	}
}
