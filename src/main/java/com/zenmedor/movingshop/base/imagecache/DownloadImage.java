/*
 * Background image downloader. getImage first asks the shared ImageCache, which reads saved files;
 * on a miss it queues the id and records the caller's Handler. startup must run before anything
 * else, because it creates the singleton whose Application the file helpers use when no sdcard is
 * writable, and it starts the worker. The worker downloads the head of the queue to a local file
 * with retries. It then removes the id and its handlers under the shared lock and posts a result
 * Bundle to each handler. stop ends the loop after the current pass.
 */
package com.zenmedor.movingshop.base.imagecache;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DownloadImage implements Runnable {
	private final static String baseURL = "";//服务器图片存放根地址。
	private static final int MAX_THREAD = 1;
	private static final int MAX_FAILURE = 10;
	/**
	 * Pending ids in arrival order. An id appears at most once, because getImage checks contains
	 * under the lock before it adds.
	 */
	private static Vector queue = new Vector();
	/**
	 * Maps an image id to the list of Handlers waiting for it. The list is removed together with
	 * the queue entry once the download ends.
	 */
	private static Hashtable mapHandler = new Hashtable();
	private static Object lock = new Object();
	private Application app = null;
	private static DownloadImage instance = null;
	private URLConnection connection;
	private volatile boolean isRun = true;
	
	private static ImageCache imageCache =  new ImageCache();

	public DownloadImage(Application application) {
		this.app = application;
	}
	

	/**
	 * Prefers /sdcard/palmshop when /sdcard exists and is writable, and otherwise uses the app's
	 * private files. Returns null when no file decodes.
	 */
	public static Bitmap getImageFromLocal(String imageId){
		boolean sdcard = false;
		String  fileName = imageUrl2filename(imageId);
		Bitmap  img = null;
		 
		File sdcardPath = new File("/sdcard");
		if(sdcardPath.exists() && sdcardPath.canWrite()){
			sdcard = true;
		}
		
		if(sdcard){
			File f = new File("/sdcard/palmshop");
			if(!f.exists()){
				f.mkdir();
			}
			img = BitmapFactory.decodeFile("/sdcard/palmshop/"+fileName);
		}else{
			img = BitmapFactory.decodeFile(instance.app.getFileStreamPath(fileName).getAbsolutePath());
		}
		return img;
	}

	/**
	 * Opens a stream that overwrites the local file, choosing storage the same way as
	 * getImageFromLocal. On any error it prints the trace and returns null.
	 */
	public static OutputStream getLocalPathForImage(String imageId){
		OutputStream out = null;
		String  fileName = imageUrl2filename(imageId);
		boolean sdcard = false;
		
		File sdcardPath = new File("/sdcard");
		if(sdcardPath.exists() && sdcardPath.canWrite()){
			sdcard = true;
		}
		
		try {
			if(sdcard){
				File file = new File("/sdcard/palmshop/"+fileName);
				if(!file.exists()){
					file.createNewFile();
				}
				out = new FileOutputStream(file);
			}else{
				out = instance.app.openFileOutput(fileName, Application.MODE_PRIVATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}
	
	public static Bitmap getImage(String imageId, Handler handler){
		Bitmap img = null;
		
		if (imageId == null || imageId.trim().length() == 0)return img;
		
		img = imageCache.getImage(imageId);
		
		if(img == null){
			synchronized(lock){	
				if(!queue.contains(imageId)){
					queue.add(imageId);
				}
				
				List handlers = (List)mapHandler.get(imageId);
				if( handlers == null ){
					handlers = new ArrayList();
					mapHandler.put(imageId, handlers);
				}
				// A null handler still queues the download but gets no callback, and a given
				// handler is registered only once per id.
				if( handler != null && !handlers.contains(handler) ){
					handlers.add(handler);
				}
			}
		}
		return img;
	}
	
	public static void startup(Application app){
		// Only the first call creates the instance, so later calls with another Application are
		// ignored. MAX_THREAD is 1, so one worker runs.
		if(instance == null){
			instance = new DownloadImage(app);
			for(int i=0;i<MAX_THREAD;i++){
				new Thread(instance, "downloadImage_" + i).start();
			}
		}
	}
	
	public static void stop(){
		DownloadImage.instance.isRun = false;
	}
	
	public void run() {
		while(this.isRun){
			try{
				if(queue.size() > 0){
					// The head is read without the lock. This single worker is the only code that
					// removes entries, so index 0 stays the same id until the remove below.
					String imageId = (String)queue.get(0);
					String path = download(imageId);
					
					List handlers = null;
					synchronized(lock){	
						queue.remove(imageId);
						handlers = (List)mapHandler.remove(imageId);
					}
					
					// Each waiting handler gets response "failure" when path is null and "success"
					// otherwise, plus imageId and filepath.
					while(handlers.size() > 0){
						Handler handler = (Handler)handlers.remove(0);
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						if( path == null ){
							bundle.putString("response", "failure");
						}else{
							bundle.putString("response","success");
						}
						bundle.putString("imageId", imageId);
						bundle.putString("filepath",path);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}else{
					Thread.sleep(1000);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Makes up to MAX_FAILURE (10) attempts. An attempt fails on an exception, an HTML content
	 * type, zero bytes, or a byte count that differs from a known Content-Length. On success,
	 * failure is set to MAX_FAILURE to end the loop and the id itself is returned as the path;
	 * after ten failures it returns null.
	 */
	public String download(String imageId){
		InputStream mInputStream = null;
		OutputStream mOutputStream = null;
		int failure = 0;
		boolean isSuccess = false;
		String filepath = imageId;
		String url = baseURL + filepath;
		
		while( failure < MAX_FAILURE ){
			try{
				this.connect(url);
				String mContentType = connection.getContentType();
				if(!mContentType.equalsIgnoreCase("text/html")){
					int imageSize = connection.getContentLength();

					mOutputStream = getLocalPathForImage(imageId);
					mInputStream = connection.getInputStream();

					byte[] buffer = new byte[1024];
					int numRead = 0;
					long numWritten = 0;
					while((numRead = mInputStream.read(buffer)) != -1){
						mOutputStream.write(buffer, 0, numRead);
						numWritten += numRead;
					}
					// For example, Content-Length 5000 with 5000 bytes written succeeds, while a
					// length of -1 (unknown) accepts any nonzero count.
					if((imageSize == numWritten || imageSize == -1) && numWritten != 0){
						isSuccess = true;
						failure = MAX_FAILURE;
					}else{
						failure++;
					}
				}else{
					failure++;
				}
			}catch(Exception e){
				failure++;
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
		}
		if( !isSuccess ){
			filepath = null;
		}
		return filepath;
	}
	
	private void connect(String urlString){
		try {
			URL url = new URL(urlString);
			this.connection = url.openConnection();
			this.connection.setDoInput(true);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
	}
	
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
}
