/*
 * Keeps an in-memory map of Bitmaps keyed by image id, filled from saved files through
 * DownloadImage.getImageFromLocal. Each id has a use counter that drives eviction. Each miss ages
 * every counter by one and resets the requested id to zero, while a hit only resets it.
 */
package com.zenmedor.movingshop.base.imagecache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageCache {
	private static final int LAST_USED_LIMIT = 20;

	private Map<String,Bitmap> imageMap;
	private Map<String,Integer> lastUsedMap;
	

    
	public ImageCache(){
		imageMap =  new HashMap<String,Bitmap>();
		lastUsedMap = new HashMap<String,Integer>();
		
	}
	
	public long cacheSize(){
		Set<String> keys = imageMap.keySet();
		Bitmap  bm = null;
		long cacheSize = 0;
		
		for(String key: keys){
			bm = imageMap.get(key);
			if(bm != null){
				cacheSize += bm.getByteCount();
			}
		}
		return cacheSize; 
	}
	
	/**
	 * Before loading a miss, if the cached bitmaps total more than 30000 bytes, ids left unused
	 * for more than 20 misses are recycled and removed. A null bitmap read from disk is still
	 * stored, so the next call finds it and returns null without reading again.
	 */
	public Bitmap getImage(String imageId){
		Bitmap bm = imageMap.get(imageId);
		
		if(bm == null){
			
			//TODO:reflush memory
			if(cacheSize() > 30000){
				releaseImage();
			}
			
			bm = DownloadImage.getImageFromLocal(imageId);
			imageMap.put(imageId, bm);
			lastUsedMap.put(imageId, 0);
			lastUsedImageCount();
		}else{
			lastUsedMap.put(imageId, 0);
		}
		return bm;
	}
	

	private void releaseImage(){
		Set<String> keys = lastUsedMap.keySet();
		List<String> removeList = new ArrayList<String>();
		
		for(String imageId:keys){
			if(lastUsedMap.get(imageId) > LAST_USED_LIMIT){
				removeList.add(imageId);
			}
		}
		
		for(String imageId:removeList){
			Bitmap bm = imageMap.get(imageId);
			if(bm != null){
				bm.recycle();
			}
			lastUsedMap.remove(imageId);
			imageMap.remove(imageId);
		}
	}
	
	private void lastUsedImageCount(){
		Set<String> keys = lastUsedMap.keySet();
		int i = 0;
		
		for(String imageId:keys){
			i = lastUsedMap.get(imageId);
			lastUsedMap.put(imageId, ++i);
		}
	}
}
