/*
 * Base activity whose subclasses get shared screen helpers. It starts remote tasks through
 * RemoteExecution and shows failure text as a toast. It fills ImageViews from an in-memory cache,
 * a local store or a background download, and it sizes views to their drawables. Each setImage
 * variant takes the same path: ImageCache2 first, then a local read through the shared
 * DownloadImage2 (a hit is cached), and otherwise a new thread that calls download.run or run2
 * with the handler field. That handler applies the delivered Image on the activity's thread,
 * scaled or replaced by a fallback resource. generatorCountIcon draws a number badge over a view's
 * icon, with sizes chosen by the width dimension.
 */
package com.zenmedor.movingshop.activity.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.remote.RemoteExecution;
import com.zenmedor.movingshop.activity.remote.RemoteTaskIF;
import com.zenmedor.movingshop.base.imagecache.DownloadImage;
import com.zenmedor.movingshop.base.imagecache.DownloadImage2;
import com.zenmedor.movingshop.base.imagecache.Image;
import com.zenmedor.movingshop.base.imagecache.ImageCache2;
import com.zenmedor.movingshop.util.DimenUtil;
import com.zenmedor.movingshop.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity{
	/**
	 * Created on first use by any setImage or setShadowImage variant, then reused by every later
	 * call and by the download threads they start.
	 */
	public DownloadImage2 download;
	/**
	 * Read by imageHandler, keyed by image id; when an id has no list, the handler changes no
	 * view.
	 */
	private Map<String,List<ImageView>> imageMap = new HashMap<String,List<ImageView>>();
	
	/**
	 * Passed to DownloadImage.getImage by both assignImage overloads. Each message names an id
	 * under "imageId" in its Bundle; the bitmap for that id, or pic_bg when there is none, is set
	 * on every view listed for it in imageMap.
	 */
	private Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			Bitmap tempBitmap = DownloadImage.getImage(data.getString("imageId"),null);
			Drawable currentIcon = null;
			// A null bitmap falls back to the pic_bg placeholder, so listed views still get a
			// drawable.
			if (tempBitmap != null) {
				currentIcon = new BitmapDrawable(tempBitmap);
			}else {
				currentIcon = getResources().getDrawable(R.drawable.pic_bg);
			}
			List<ImageView> listImageViews = imageMap.get(data.getString("imageId"));
			if (listImageViews != null) {
				for(int i = 0 ; i < listImageViews.size() ; i++){					
					ImageView iv = listImageViews.get(i);
					iv.setImageDrawable(currentIcon);
				}
			}
		}
	};
	
	/**
	 * 初期化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 画面终了时
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 画面重新开始时
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 画面开始时
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 画面停止时
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 返回到处理结果
	 * @param message
	 */
	public void handleCommunicationMessage(Message message){
		
	}

	/**
	 * 返回到处理结果(失败)
	 * @param message
	 */
	public void handleCommunicationMessageOfFailure(Message message){
		// Both the message and its Bundle are null-checked; the error text is read from the
		// "eInfo" key and shown through DisplayToast.
		if (message != null) {
			Bundle data = message.getData();
			if (data != null) {
				String eInfo = data.getString("eInfo");
				DisplayToast(eInfo);
			}
		}
	}

	/**
	 * 通信共通模板
	 * @param task
	 */
	public void executeCommunicationTask(RemoteTaskIF task){
		// Runs the task with this activity as the RemoteExecution context; the two-argument
		// constructor is the progress-dialog form, unlike the variant below that passes false.
		new RemoteExecution(this, task).execute();
	}
	
	/**
	 * 通信共通模板。
	 * 不显示ProgressDialog
	 * @param task
	 */
	public void executeCommunicationTaskNoProgressDialog(RemoteTaskIF task){
		new RemoteExecution(this, task, false).execute();
	}

	/**
	 * A bitmap DownloadImage already holds is shown at once and returned as a drawable. On a miss,
	 * pic_bg is returned but not set on the view, and SetImageTask fetches imageId as a URL. The
	 * view keeps its current image until that task sets a decoded bitmap.
	 */
	public Drawable assignImage(String imageId , ImageView imageView){
		Bitmap tempBitmap = DownloadImage.getImage(imageId, imageHandler);
		Drawable currentIcon = null;
		if (tempBitmap != null) {
			currentIcon = new BitmapDrawable(tempBitmap);
			imageView.setImageDrawable(currentIcon);
		}else {
			currentIcon = getResources().getDrawable(R.drawable.pic_bg);
			new SetImageTask().execute(imageView,imageId);
		}
		return currentIcon;
	}

	/**
	 * Same as the two-argument overload, but the placeholder returned on a miss is the caller's
	 * resource id instead of pic_bg.
	 */
	protected Drawable assignImage(String imageId , ImageView imageView , int resouce){
		Bitmap tempBitmap = DownloadImage.getImage(imageId, imageHandler);
		Drawable currentIcon = null;
		if (tempBitmap != null) {
			currentIcon = new BitmapDrawable(tempBitmap);
			imageView.setImageDrawable(currentIcon);
		}else {
			currentIcon = getResources().getDrawable(resouce);
			new SetImageTask().execute(imageView,imageId);
		}
		return currentIcon;
	}

	/**
	 * Passed to download.run and run2 by the setImage variants. Each message it handles must carry
	 * the target view in msg.obj and a Bundle with "resouce", "screenWH" and a serialized Image.
	 * It is bound to the looper of the thread that builds the activity, so the view is touched
	 * there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ImageView imageView = (ImageView)msg.obj;
			Bundle data = msg.getData();
			int resouce = data.getInt("resouce");
			int[] screenWH = data.getIntArray("screenWH");
			Image image = (Image)data.getSerializable("image");
			
			if (image != null && image.getBitmap() != null) {
				// A positive screenWH[0] scales the bitmap to screenWH[0] by screenWH[1] through
				// ImageUtil.zoomDrawable; a missing array, which getIntArray returns as null, or a
				// width of zero or less shows it unscaled.
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(image.getBitmap()), screenWH[0], screenWH[1], getResources()));	
				}else {
					imageView.setImageBitmap(image.getBitmap());
				}
			}else {
				//设置默认的图片
				if (resouce > 0) {
					// A resource id of 0, which getInt also returns when the key is absent, leaves
					// the view unchanged.
					imageView.setImageResource(resouce);
				}
			}			
		}
	};
	
	/**
	 * 给图片控件赋值
	 * @param imageId
	 * @param imageView
	 * @param resouce
	 * @return
	 */
	public Drawable setImage(String imageId , ImageView imageView , int resouce){
		// Lazy creation means the first image call on an activity builds the DownloadImage2; every
		// later call and thread shares that one instance.
		if (download == null) {
			download = new DownloadImage2();
		}
		Drawable currentIcon = null;
		// Lookup order is memory cache, then local store, then network. A local hit is stored in
		// ImageCache2 so the next call for the same id is served from memory.
		Image image = ImageCache2.getInstance().getImage(imageId);
		if (image == null) {
			Bitmap bitmap = download.getImageFromLocal(imageId);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				currentIcon = new BitmapDrawable(getResources(),bitmap);
				image = new Image(imageId,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}else {
				//启动子线程下载图片
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						download.run(imageId, imageView, handler, resouce,null);
					}
				});
				// Each miss starts its own thread, so two calls for the same uncached id start two
				// downloads. The method returns null on this path, and the view is updated later
				// through handler.
				thread.start();
			}
		}else {
			// A cached Image with a null bitmap shows the fallback only when resouce is positive;
			// otherwise the view keeps what it had and null is returned.
			if (image.getBitmap() != null) {
				imageView.setImageBitmap(image.getBitmap());
				currentIcon = new BitmapDrawable(getResources(),image.getBitmap());
			}else {
				//设置默认的图片
				if (resouce > 0) {
					imageView.setImageResource(resouce);
				}
			}
		}
		return currentIcon;
	}

	/**
	 * 给图片控件赋值
	 * @param imageId
	 * @param imageView
	 * @param resouce
	 * @return
	 */
	public Drawable setImage2(String imageId , ImageView imageView , int resouce){
		// Same flow as setImage except that the local read uses getImageFromLocal2 and the
		// download uses run2. Both share ImageCache2, so an id cached by one is served from memory
		// by the other.
		if (download == null) {
			download = new DownloadImage2();
		}
		Drawable currentIcon = null;
		Image image = ImageCache2.getInstance().getImage(imageId);
		if (image == null) {
			Bitmap bitmap = download.getImageFromLocal2(imageId);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				currentIcon = new BitmapDrawable(getResources(),bitmap);
				image = new Image(imageId,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}else {
				//启动子线程下载图片
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						download.run2(imageId, imageView, handler, resouce,null);
					}
				});
				thread.start();
			}
		}else {
			if (image.getBitmap() != null) {
				imageView.setImageBitmap(image.getBitmap());
				currentIcon = new BitmapDrawable(getResources(),image.getBitmap());
			}else {
				//设置默认的图片
				if (resouce > 0) {
					imageView.setImageResource(resouce);
				}
			}
		}
		return currentIcon;
	}

	/**
	 * 给图片控件赋值
	 * @param imageId
	 * @param imageView
	 * @param resouce
	 */
	public void setImage(String imageId , ImageView imageView , int resouce , int[] screenWH){
		// Void form of setImage that scales any shown bitmap to screenWH when its first entry is
		// positive. The cache keeps the unscaled bitmap, so one id can be shown at different
		// sizes. Example: screenWH {120, 90} shows a 120 by 90 drawable while ImageCache2 holds
		// the original.
		if (download == null) {
			download = new DownloadImage2();
		}
		Bitmap bitmap = null;
		Image image = ImageCache2.getInstance().getImage(imageId);
		if (image == null) {
			bitmap = download.getImageFromLocal(imageId);
			if (bitmap != null) {
				// When screenWH[0] is positive, the array must hold at least two entries, since
				// screenWH[1] is read as the height.
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(bitmap), screenWH[0], screenWH[1], getResources()));
				}else {
					imageView.setImageBitmap(bitmap);	
				}
				image = new Image(imageId,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}else {
				//启动子线程下载图片
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						download.run(imageId, imageView, handler, resouce,null);
					}
				});
				thread.start();
			}
		}else {
			if (image.getBitmap() != null) {
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(image.getBitmap()), screenWH[0], screenWH[1], getResources()));
				}else {
					imageView.setImageBitmap(image.getBitmap());	
				}
			}else {
				//设置默认的图片
				if (resouce > 0) {
					imageView.setImageResource(resouce);
				}
			}
		}
	}

	/**
	 * 给图片控件赋值
	 * @param imageId
	 * @param imageView
	 * @param resouce
	 */
	public void setImage2(String imageId , ImageView imageView , int resouce , int[] screenWH){
		// Same as the four-argument setImage, using getImageFromLocal2 and run2 for the local read
		// and the download.
		if (download == null) {
			download = new DownloadImage2();
		}
		Image image = ImageCache2.getInstance().getImage(imageId);
		if (image == null) {
			Bitmap bitmap = download.getImageFromLocal2(imageId);
			if (bitmap != null) {
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(bitmap), screenWH[0], screenWH[1], getResources()));
				}else {
					imageView.setImageBitmap(bitmap);	
				}
				image = new Image(imageId,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}else {
				//启动子线程下载图片
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						download.run2(imageId, imageView, handler, resouce,null);
					}
				});
				thread.start();
			}
		}else {
			if (image.getBitmap() != null) {
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(image.getBitmap()), screenWH[0], screenWH[1], getResources()));
				}else {
					imageView.setImageBitmap(image.getBitmap());	
				}
			}else {
				//设置默认的图片
				if (resouce > 0) {
					imageView.setImageResource(resouce);
				}
			}
		}
	}
	/**
	 * 给图片控件赋值(带阴影)
	 * @param imageId
	 * @param imageView
	 * @param resouce
	 * @return
	 */
	public Drawable setShadowImage(String imageId , ImageView imageView , int resouce){
		// On a local hit the bitmap goes through ImageUtil.shadowImage before it is shown, and the
		// shadowed copy is cached. A later setImage for the same id therefore gets the shadowed
		// version from memory. Bitmaps already in the cache, or delivered through handler, are
		// used as they are.
		if (download == null) {
			download = new DownloadImage2();
		}
		Drawable currentIcon = null;
		Bitmap bitmap = null;
		Image image = ImageCache2.getInstance().getImage(imageId);
		if (image == null) {
			bitmap = download.getImageFromLocal(imageId);
			if (bitmap != null) {
				bitmap = ImageUtil.shadowImage(bitmap);
				imageView.setImageBitmap(bitmap);
				currentIcon = new BitmapDrawable(getResources(),bitmap);
				image = new Image(imageId,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}else {
				//启动子线程下载图片
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						download.run(imageId, imageView, handler, resouce,null);
					}
				});
				thread.start();
			}
		}else {
			if (image.getBitmap() != null) {
				imageView.setImageBitmap(image.getBitmap());
				currentIcon = new BitmapDrawable(getResources(),image.getBitmap());
			}else {
				//设置默认的图片
				if (resouce > 0) {
					imageView.setImageResource(resouce);
				}
			}
		}
		return currentIcon;
	}
	

	/**
	 * 给图片控件赋值
	 * @param imageId
	 * @param imageView
	 * @param resouce
	 */
	public void setShadowImage(String imageId , ImageView imageView , int resouce , int[] screenWH){
		// No ImageUtil.shadowImage step is applied here; the flow matches the four-argument
		// setImage exactly, scaling by screenWH when its first entry is positive.
		if (download == null) {
			download = new DownloadImage2();
		}
		Image image = ImageCache2.getInstance().getImage(imageId);
		if (image == null) {
			Bitmap bitmap = download.getImageFromLocal(imageId);	
			if (bitmap != null) {
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(bitmap), screenWH[0], screenWH[1], getResources()));
				}else {
					imageView.setImageBitmap(bitmap);
				}
				image = new Image(imageId,bitmap);
				ImageCache2.getInstance().cacheImage(image);
			}else {
				//启动子线程下载图片
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						download.run(imageId, imageView, handler, resouce,null);
					}
				});
				thread.start();
			}
		}else {
			if (image.getBitmap() != null) {
				if (screenWH != null && screenWH[0] > 0) {
					imageView.setImageDrawable(ImageUtil.zoomDrawable(new BitmapDrawable(image.getBitmap()), screenWH[0], screenWH[1], getResources()));
				}else {
					imageView.setImageBitmap(image.getBitmap());
				}
			}else {
				//设置默认的图片
				if (resouce > 0) {
					imageView.setImageResource(resouce);
				}
			}
		}
	}
	
	/**
	 * params[0] must be the ImageView and params[1] the URL string. The view is kept in a field
	 * during doInBackground so onPostExecute, on the main thread, can set the decoded bitmap. A
	 * null result from a bad URL, an I/O error or undecodable data leaves the view as it was.
	 */
	class SetImageTask extends AsyncTask{
		ImageView imageview;
		@Override
		protected Object doInBackground(Object... params) {
			imageview = (ImageView)params[0];
			Bitmap bitmap = returnBitMap((String)params[1]);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				imageview.setImageBitmap((Bitmap)result);
			}
		}
	}
	
	/**
	 * Blocking HTTP fetch, so it has to run off the main thread, as SetImageTask does. A malformed
	 * URL is logged and yields null before any connection is made. An IOException is logged and
	 * yields null, and an opened connection is disconnected in the finally block. BitmapFactory
	 * also yields null for data it cannot decode.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	

	/**
	 * Short toast placed at the top of the screen, shifted 200 pixels down.
	 */
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}

	/**
	 * 返回应用
	 * 
	 * @return
	 */
	public final MovingShopApplication getMovingShopApplication() {
		// The cast throws ClassCastException if the manifest's application class is not
		// MovingShopApplication.
		return (MovingShopApplication) super.getApplication();
	}
	
	/**
	 * 以原始状态的图片大小显示图片(需要有父控件)
	 */
	protected void setImageByOriginalSize(View view, int resId, ViewGroup layout) {
		// 背景按老的设置
		Drawable drawble = getResources().getDrawable(resId);
		// The drawable becomes the background, and the view is sized to its intrinsic width and
		// height in pixels. The LayoutParams class is picked by the parent's type, because a
		// layout expects its own params class; any other parent gets plain ViewGroup.LayoutParams.
		// New params replace any margins or rules the view had. A drawable without intrinsic size
		// reports -1, which LayoutParams reads as MATCH_PARENT.
		view.setBackgroundDrawable(drawble);
		int dipWidth = drawble.getIntrinsicWidth();
		int dipHeight = drawble.getIntrinsicHeight();
		if (layout instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(dipWidth,
					dipHeight));
		} else if (layout instanceof LinearLayout) {
			view.setLayoutParams(new LinearLayout.LayoutParams(dipWidth,
					dipHeight));
		} else if (layout instanceof FrameLayout) {
			view.setLayoutParams(new FrameLayout.LayoutParams(dipWidth,
					dipHeight));
		} else {
			view.setLayoutParams(new LayoutParams(dipWidth, dipHeight));
		}
	}
	/**
	 * 以原始状态的图片大小显示图片(需要有父控件)
	 */
	protected void setImageByOriginalSize(View view, Drawable drawble, ViewGroup layout) {
		// 背景按老的设置
		view.setBackgroundDrawable(drawble);
		// Same as the resource overload, for a drawable already in hand; example: a drawable of
		// intrinsic size 96 by 48 in a LinearLayout gets LinearLayout.LayoutParams(96, 48).
		int dipWidth = drawble.getIntrinsicWidth();
		int dipHeight = drawble.getIntrinsicHeight();
		if (layout instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(dipWidth,
					dipHeight));
		} else if (layout instanceof LinearLayout) {
			view.setLayoutParams(new LinearLayout.LayoutParams(dipWidth,
					dipHeight));
		} else if (layout instanceof FrameLayout) {
			view.setLayoutParams(new FrameLayout.LayoutParams(dipWidth,
					dipHeight));
		} else {
			view.setLayoutParams(new LayoutParams(dipWidth, dipHeight));
		}
	}
	/**
	 * 以原始状态的图片高度显示图片，宽度自适应(需要有父控件)
	 */
	protected void setImageHeightByOriginalSize(View view, int resId, ViewGroup layout) {
		// 背景按老的设置
		Drawable drawble = getResources().getDrawable(resId);
		// Only the height comes from the drawable; the width is WRAP_CONTENT, so the measured
		// width follows the view's content.
		view.setBackgroundDrawable(drawble);
		int dipWidth = LayoutParams.WRAP_CONTENT;
		int dipHeight = drawble.getIntrinsicHeight();
		if (layout instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(dipWidth,
					dipHeight));
		} else if (layout instanceof LinearLayout) {
			view.setLayoutParams(new LinearLayout.LayoutParams(dipWidth,
					dipHeight));
		} else if (layout instanceof FrameLayout) {
			view.setLayoutParams(new FrameLayout.LayoutParams(dipWidth,
					dipHeight));
		} else {
			view.setLayoutParams(new LayoutParams(dipWidth, dipHeight));
		}
		
	}
	/**
	 * 设置背景图片，宽高自适应(需要有父控件)
	 */
	protected void setImageHeightByOriginalSize2(View view, int resId, ViewGroup layout) {
		// 背景按老的设置
		Drawable drawble = getResources().getDrawable(resId);
		// Both dimensions are WRAP_CONTENT; the drawable only sets the background and takes no
		// part in the params.
		view.setBackgroundDrawable(drawble);
		if (layout instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		} else if (layout instanceof LinearLayout) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		} else if (layout instanceof FrameLayout) {
			view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		} else {
			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
	}

	/**
	 * 如果ImageButton改为原始图片的大小并调整Icon的大小
	 * 
	 * @param view
	 */
	protected void toOriginalSize(View view) {
		// The size source depends on the view type: an ImageButton uses its background, another
		// ImageView its foreground drawable, and any other view its background. The existing
		// LayoutParams are changed in place. The view must already have params and a non-null
		// source drawable, or a NullPointerException follows.
		Drawable drawble = null;
		if (view instanceof ImageButton) {
			drawble = ((ImageButton) view).getBackground();
			Drawable drawableIcon = ((ImageButton) view).getDrawable();
			if (drawableIcon != null) {
				int dipWidthIcon = drawableIcon.getIntrinsicWidth();
				int dipHeightIcon = drawableIcon.getIntrinsicHeight();
				// The icon is rescaled to its own intrinsic size through ImageUtil.zoomDrawable
				// and set back on the button.
				Drawable drawableIconResized = ImageUtil.zoomDrawable(
						drawableIcon, dipWidthIcon, dipHeightIcon,
						getResources());
				((ImageButton) view).setImageDrawable(drawableIconResized);
			}
		} else if (view instanceof ImageView) {
			drawble = ((ImageView) view).getDrawable();
		} else {
			drawble = view.getBackground();
		}
		int dipWidth = drawble.getIntrinsicWidth();
		int dipHeight = drawble.getIntrinsicHeight();
		view.getLayoutParams().width = dipWidth;
		view.getLayoutParams().height = dipHeight;
	}

	/**
	 * ImageButton添上数量标识物品的数量
	 * 
	 * @param view
	 */
	protected Bitmap generatorCountIcon(View view, int num) {
		// Copies the view's icon into a new ARGB_8888 bitmap, draws the number badge image near
		// its top-right corner and the count in bold white text over it, then sets the result on
		// the view and returns it. It returns null when the view is not an ImageView or when
		// zoomDrawable gives no BitmapDrawable. The view must have a non-null drawable.
		Bitmap bitmap = null;
		Bitmap pic = BitmapFactory.decodeResource(getResources(),
				R.drawable.number);
		Bitmap pic2 = Bitmap.createBitmap(
				getResources().getDimensionPixelSize(R.dimen.number_w),
				getResources().getDimensionPixelSize(R.dimen.number_w),
				Bitmap.Config.ARGB_8888);
		Drawable draw = null;
		if (view instanceof ImageButton) {
			Drawable drawableIcon = ((ImageButton) view).getDrawable();
			int dipWidthIcon = drawableIcon.getIntrinsicWidth();
			int dipHeightIcon = drawableIcon.getIntrinsicHeight();
			draw = ImageUtil.zoomDrawable(drawableIcon, dipWidthIcon,
					dipHeightIcon, getResources());
			if (draw instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) draw;
				Bitmap icon = bd.getBitmap();
				Bitmap countIcon = Bitmap.createBitmap(icon.getWidth(),
						icon.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(countIcon);
				Paint iconPaint = new Paint();
				iconPaint.setDither(true);
				iconPaint.setFilterBitmap(true);
				Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
				Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
				canvas.drawBitmap(icon, src, dst, iconPaint);
				Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				countPaint.setColor(Color.RED);
				countPaint.setTypeface(Typeface.DEFAULT_BOLD);
				// The width dimension picks one of three text sizes and offset sets: above 470 px,
				// size 20 at baseline 20; above 310 px, size 12 at baseline 14; otherwise size 9
				// at baseline 10. Text x is counted back from the icon's right edge, further for
				// more digits. Example: width 480, icon 100 px wide, num 5 draws "5" at x 77, y
				// 20.
				if (getResources().getDimensionPixelSize(R.dimen.width) > 470) {
					canvas.drawBitmap(pic,
							icon.getWidth()
									- getResources().getDimensionPixelSize(
											R.dimen.number_w), 2, countPaint);
					countPaint.setColor(Color.WHITE);
					countPaint.setTextSize(20);
					// Counts above 99 show only the first digit followed by two dots, so 150 and
					// 1000 both draw "1..". Zero and negative numbers fall into the single-digit
					// branch, so -5 draws "-5".
					if (num > 99) {
						canvas.drawText(
								String.valueOf(String.valueOf(num).charAt(0))
										.concat(".."), icon.getWidth() - 35,
								20, countPaint);
					} else if (num > 9) {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 29, 20, countPaint);
					} else {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 23, 20, countPaint);
					}
				} else if (getResources().getDimensionPixelSize(R.dimen.width) > 310) {
					canvas.drawBitmap(pic,
							icon.getWidth()
									- getResources().getDimensionPixelSize(
											R.dimen.number_w), 2, countPaint);
					countPaint.setColor(Color.WHITE);
					countPaint.setTextSize(12);
					if (num > 99) {
						canvas.drawText(
								String.valueOf(String.valueOf(num).charAt(0))
										.concat(".."), icon.getWidth() - 23,
								14, countPaint);
					} else if (num > 9) {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 19, 14, countPaint);
					} else {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 15, 14, countPaint);
					}
				} else {
					canvas.drawBitmap(pic,
							icon.getWidth()
									- getResources().getDimensionPixelSize(
											R.dimen.number_w), 2, countPaint);
					countPaint.setColor(Color.WHITE);
					countPaint.setTextSize(9);
					if (num > 99) {
						canvas.drawText(
								String.valueOf(String.valueOf(num).charAt(0))
										.concat(".."), icon.getWidth() - 18,
								10, countPaint);
					} else if (num > 9) {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 15, 10, countPaint);
					} else {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 12, 10, countPaint);
					}
				}
				((ImageButton) view).setImageBitmap(countIcon);
				bitmap = countIcon;
			}
		} else if (view instanceof ImageView) {
			// Repeats the ImageButton drawing for any other ImageView, with the same thresholds,
			// offsets and return value.
			Drawable drawableIcon = ((ImageView) view).getDrawable();
			int dipWidthIcon = drawableIcon.getIntrinsicWidth();
			int dipHeightIcon = drawableIcon.getIntrinsicHeight();
			draw = ImageUtil.zoomDrawable(drawableIcon, dipWidthIcon,
					dipHeightIcon, getResources());
			if (draw instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) draw;
				Bitmap icon = bd.getBitmap();
				Bitmap countIcon = Bitmap.createBitmap(icon.getWidth(),
						icon.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(countIcon);
				Paint iconPaint = new Paint();
				iconPaint.setDither(true);
				iconPaint.setFilterBitmap(true);
				Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
				Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
				canvas.drawBitmap(icon, src, dst, iconPaint);
				Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				countPaint.setColor(Color.RED);
				countPaint.setTypeface(Typeface.DEFAULT_BOLD);
				if (getResources().getDimensionPixelSize(R.dimen.width) > 470) {
					canvas.drawBitmap(pic,
							icon.getWidth()
									- getResources().getDimensionPixelSize(
											R.dimen.number_w), 2, countPaint);
					countPaint.setColor(Color.WHITE);
					countPaint.setTextSize(20);
					if (num > 99) {
						canvas.drawText(
								String.valueOf(String.valueOf(num).charAt(0))
										.concat(".."), icon.getWidth() - 35,
								20, countPaint);
					} else if (num > 9) {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 29, 20, countPaint);
					} else {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 23, 20, countPaint);
					}
				} else if (getResources().getDimensionPixelSize(R.dimen.width) > 310) {
					canvas.drawBitmap(pic,
							icon.getWidth()
									- getResources().getDimensionPixelSize(
											R.dimen.number_w), 2, countPaint);
					countPaint.setColor(Color.WHITE);
					countPaint.setTextSize(12);
					if (num > 99) {
						canvas.drawText(
								String.valueOf(String.valueOf(num).charAt(0))
										.concat(".."), icon.getWidth() - 23,
								14, countPaint);
					} else if (num > 9) {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 19, 14, countPaint);
					} else {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 15, 14, countPaint);
					}
				} else {
					canvas.drawBitmap(pic,
							icon.getWidth()
									- getResources().getDimensionPixelSize(
											R.dimen.number_w), 2, countPaint);
					countPaint.setColor(Color.WHITE);
					countPaint.setTextSize(9);
					if (num > 99) {
						canvas.drawText(
								String.valueOf(String.valueOf(num).charAt(0))
										.concat(".."), icon.getWidth() - 18,
								10, countPaint);
					} else if (num > 9) {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 15, 10, countPaint);
					} else {
						canvas.drawText(String.valueOf(num),
								icon.getWidth() - 12, 10, countPaint);
					}
				}
				((ImageView) view).setImageBitmap(countIcon);
				bitmap = countIcon;
			}
		}
		return bitmap;
	}

	

	/**
	 * 设置字体大小（动态适配不同的屏幕尺寸。使用dimension来设置）
	 * 
	 * @param dips
	 *            dimension的资源id
	 * @param textView
	 */
	protected void setTextSize(TextView textView, int dips) {
		// dips is a dimension resource id, not a size. It is resolved to whole pixels and applied
		// in pixel units, so no further scaling is added. Example: a 14dp dimension on a density-2
		// screen sets 28 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(dips));
	}
	
	/**
	 * 重新设置控件的内边距
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	protected void setPadding(View view , int left , int top , int right , int bottom){
		// The four arguments are dp values, each converted by DimenUtil.dip2px before use, so
		// setPadding(v, 8, 0, 8, 0) gives left and right padding scaled by the screen density.
		int pxLeft = DimenUtil.dip2px(this, left);//transfer between px and dip
		int pxTop = DimenUtil.dip2px(this, top);//transfer between px and dip
		int pxRight = DimenUtil.dip2px(this, right);//transfer between px and dip
		int pxBottom = DimenUtil.dip2px(this, bottom);//transfer between px and dip
		view.setPadding(pxLeft, pxTop, pxRight, pxBottom);
	}
	
	protected void showImageSize(String name , int resId){
		// The bitmap's pixel size is converted back to dp, rounding by adding 0.5 before
		// truncation: a 301 px width at density 2 gives (int)(150.5 + 0.5) = 151.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId); 
        float scale = getResources().getDisplayMetrics().density; 
        int width = (int) (bmp.getWidth() / scale + 0.5f);
        int height = (int) (bmp.getHeight() / scale + 0.5f);
	}
}
