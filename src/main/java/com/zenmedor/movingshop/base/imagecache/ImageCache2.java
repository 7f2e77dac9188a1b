/*
 * Lazily created singleton that maps image URLs to Images held through soft references, so the
 * garbage collector may drop them under memory pressure. Cleared references are queued on q, and
 * cleanCache removes their map entries before each insert.
 */
package com.zenmedor.movingshop.base.imagecache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class ImageCache2 {
	 private static ImageCache2 cache;  
	    private Hashtable imageRefs; 
	    private ReferenceQueue q;  
	    
	    private ImageCache2(){
	    	imageRefs = new Hashtable(); 
	    	q = new ReferenceQueue();  
	    }
	    
	    public static ImageCache2 getInstance(){  
	        if(cache==null){  
	        	cache=new ImageCache2();  
	        }  
	        return cache;  
	    }  
	    
	    public void cacheImage(Image image){  
	        cleanCache(); 
	        ImageRef ref = new ImageRef(image, q);  
	        imageRefs.put(image.getImageurl(), ref);
	    }  
	  
	    /**
	     * Returns null both for an unknown URL and for one whose Image has already been collected.
	     */
	    public Image getImage(String imageUrl){  
	    	Image image = null;  
	        if (imageRefs.containsKey(imageUrl)) {  
                ImageRef ref = (ImageRef) imageRefs.get(imageUrl); 
                image=(Image)ref.get();  
            }  
	        return image;  
	    }  
	  
	    private void cleanCache() {  
	        ImageRef ref = null;  
	        while ((ref = (ImageRef) q.poll()) != null){  
	            imageRefs.remove(ref.imageurl);  
	        }  
	    }  
	  
	    /**
	     * Drops every entry, then asks the VM to collect garbage and run pending finalizers.
	     */
	    public void clearCache(){  
	        cleanCache();
	        imageRefs.clear(); 
	        System.gc();  
	        System.runFinalization();  
	    }  
	  
	    private class ImageRef extends SoftReference {  
	        private String imageurl= "";  
	        /**
	         * Stores the URL on the reference itself so that cleanCache can find the map key after
	         * the Image is gone.
	         */
	        public ImageRef(Image image, ReferenceQueue q){  
	            super(image, q);  
	            this.imageurl = image.getImageurl();  
	        }  
	    } 
}
