package com.peltazo.android.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads bitmaps for ImageViews through a memory map, then a file cache, then an HTTP download on
 * its own thread. Results reach the caller through OnImageLoaded.
 */
public class ImageLoader {
	private ArrayList<LoadingImage> loadingImages;
	private static ImageLoader instance;
	private File cacheDir;
	private Context context;
	private Handler handler;
	// Download threads and the UI thread both use this map, so every call is synchronized.
	private Map<String, Bitmap> bitmapObjects = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private static final String TAG = "ImageLoader";
	
	public static interface OnImageLoaded {
		public void onImageLoaded(Bitmap bitmap);
		public void onImageDownloading();
	}
	
	private ImageLoader(Context c, Handler h) {
		context = c;
		handler = h;
		loadingImages = new ArrayList<LoadingImage>();
	}
	
	/**
	 * There is one shared instance, but every call replaces its context and handler. Download
	 * results are posted to the handler passed most recently, not the one in use when the download
	 * started.
	 */
	public static ImageLoader getInstance(Context c, Handler h) {
		if (instance == null) {
			instance = new ImageLoader(c, h);
		}
		instance.context = c;
		instance.handler = h;
		return instance;
	}
	
	
	/**
	 * Given an {@link ImageView} and {@link OnImageLoaded} callback, loads the
	 * image from the internet, URL fileystem cache, or memory cache.  The callback
	 * will have one of it's methods called depending on the state of the image.
	 * 
	 * @param url
	 * @param imageView
	 * @param callback
	 */
	public void displayImage(String url, ImageView imageView, OnImageLoaded callback) {
		Bitmap bitmap;
		
		if (url == null) {
			Log.i(TAG, "Passed in null url to displayImage. Using empty string instead");
			url = "";
		}
		
		Log.d(TAG, "Requesting url from ImageLoader: " + url);
		
		// Cancels any pending download aimed at the same ImageView, so a reused view only gets the
		// callback for its latest url. A canceled entry leaves the list here, as nothing else
		// removes it.
		synchronized (loadingImages) {
			for (Iterator<LoadingImage> it = loadingImages.iterator(); it.hasNext();) {
				LoadingImage lImage = it.next();
				if (lImage.imageView == imageView) {
					Log.d(TAG, "Canceling! " + lImage.url);
					lImage.canceled = true;
					it.remove();
				}
			}
		}
		
		// Memory and file hits call onImageLoaded right away on the calling thread. Only the
		// download path is asynchronous.
		if (isInMemory(url)) {
			
			Log.d(TAG, "Found image in memory " + url);
			bitmap = getFromMemory(url);
			callback.onImageLoaded(bitmap);
			
		} else if (isInFile(url)) {
			
			Log.d(TAG, "Found image in file " + url);
			bitmap = getFromFile(url);
			callback.onImageLoaded(bitmap);

		} else {
			
			Log.d(TAG, "Downloading image from web. " + url);
			callback.onImageDownloading();
			LoadingImage loadingImage = new LoadingImage(url, imageView, callback);
			
			// Add the image to the rest of the images downloading
			synchronized (loadingImages) {
				loadingImages.add(loadingImage);
			}
			
			// Create and start a download thread
			DownloadThread thread = new DownloadThread(loadingImage);
			// Runs one priority step below the caller so downloads yield to the calling thread.
			thread.setPriority(Thread.currentThread().getPriority() - 1);
			thread.start();
		}
	}
	
	
	private boolean isInMemory(String url) {
		boolean inMemory = bitmapObjects.containsKey(url);
		// A key mapped to null counts as absent, so the lookup falls through to the file or the
		// web.
		if ( inMemory && bitmapObjects.get(url) == null) {
			Log.v(TAG, "Found NULL in memory! "+url);
			inMemory = false;
		}
		return inMemory;
	}
	
	
	private boolean isInFile(String url) {
		try {
			File file = getFile(url);
			if (null != file) {
				return file.exists();
			}
		} catch (UnsupportedEncodingException e) {
		}
		
		return false;
	}
	
	
	private Bitmap getFromMemory(String url) {
		synchronized (bitmapObjects) {
			return bitmapObjects.get(url);
		}
	}
	
	/**
	 * Reads the bitmap for a given URL from the filesystem cache and
	 * keeps the result in the memory cache.
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getFromFile(String url) {
		Bitmap bitmap = null;
		
		try {
			File file = getFile(url);
			
			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fileInputStream);
				fileInputStream.close();
				
				// A file that fails to decode returns null and is not stored in memory.
				if (bitmap != null) {
					bitmapObjects.put(url, bitmap);
				}
			}
		} catch (FileNotFoundException e) {
			
			Log.w(TAG, "ImageLoader was expecting a file: " + e.getMessage());
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return bitmap;

	}
	
	/**
	 * Given a URI, returns a sanitized filename suitable for local
	 * storage.
	 * 
	 * @param uri
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String urlToFileName(String uri) 
		throws UnsupportedEncodingException
	{
		// The file name is the url's hashCode in decimal, so equal urls always share one file. For
		// example, "a" gives "97", and a negative hash gives a name starting with "-".
		return Integer.toString(uri.hashCode());
	}
	

	/**
	 * Given a URI, fetches a file and caches it locally.  The local
	 * file is then accessed and read in as a Bitmap and returned.
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private Bitmap getFromWeb(String url) 
		throws IOException 
	{
	    final URL dataUrl = new URL(url);
	    final HttpURLConnection conn = (HttpURLConnection) dataUrl.openConnection();
	    // Both the connect and read timeouts are 30000 ms, which is 30 seconds each.
	    conn.setConnectTimeout(30000);
	    conn.setReadTimeout(30000);
	    final InputStream is = conn.getInputStream();
	    
	    File file = getFile(url);
	    
	    FileOutputStream os = new FileOutputStream(file);
	    boolean complete = copyStream(is, os);
	    os.close();
	    conn.disconnect();
	    // A download that broke off leaves no partial file behind to be taken for the image.
	    if (!complete) {
	    	file.delete();
	    	throw new IOException("Download broke off: " + url);
	    }

	    // The body is written to the cache file first and then decoded from it. If decoding fails,
	    // the file is deleted so isInFile will not report it on the next request.
	    FileInputStream cached = new FileInputStream(file);
	    Bitmap bitmap = BitmapFactory.decodeStream(cached);
	    cached.close();
	    if (bitmap == null) {
	    	file.delete();
	    } else {
			bitmapObjects.put(url,  bitmap);
	    }
	    
	    return bitmap;
	}


	/**
	 * Grabs a File for a given URL and returns that file back.  If a
	 * local file cache does not yet exist, it is created and the file
	 * is returned.
	 * 
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private File getFile(String url) 
		throws UnsupportedEncodingException 
	{
		final File f;
		
		synchronized(this) {
		    // The cache directory is chosen once, under lock. External storage is used if it was
		    // mounted at that moment, otherwise internal cache. Later changes in mount state do
		    // not move it.
		    if (cacheDir == null) {
		    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		    	    cacheDir = new File(
		    	    		Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/files", 
		    	    		context.getString(R.string.app_name)
		    	    	);
		    	} else {
		    		cacheDir = context.getCacheDir();
		    	}

		        if (!cacheDir.exists()) {
		            cacheDir.mkdirs();
		        }
		    }
	
		    f = new File(cacheDir, urlToFileName(url));
		
		}
		
		return f;
	}
	

	/**
	 * Copies in 4096-byte chunks until read returns -1, and then returns true. Any exception ends
	 * the copy without being rethrown, and false is returned.
	 */
	private static boolean copyStream(InputStream is, OutputStream os) {
		try {
		    final byte[] buffer = new byte[4096];
		
		    while (true) {
		    	int len = is.read(buffer);
		        if (len == -1) {
		            break;
		        }
		        os.write(buffer, 0, len);
		    }
		    return true;
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * A worker thread that asyncronously downloads an image from
	 * the internet and on completion executes the loadingImage
	 * callback and removes the loadingImage object from the
	 * loadingImages ArrayList.
	 */
	private class DownloadThread extends Thread {
		LoadingImage loadingImage;
		
		public DownloadThread(LoadingImage loadingImage) {
			this.loadingImage = loadingImage;
		}
		
		public void run() {
			try {
				// Cancellation is checked before and after the download, so a request replaced
				// mid-download posts nothing.
				if (!loadingImage.canceled) {
					Bitmap bitmap = getFromWeb(loadingImage.url);
					if (!loadingImage.canceled) {
						ImageLoadedRunnable runnable = new ImageLoadedRunnable(loadingImage, bitmap);
						handler.removeCallbacks(runnable);
						handler.post(runnable);
					}
				}
			} catch (IOException e) {
				// On a failed download the entry is removed here, and the callback then gets a
				// null bitmap.
				synchronized (loadingImages) {
					loadingImages.remove(this.loadingImage);
				}
				
				if (!loadingImage.canceled) {
					ImageLoadedRunnable runnable = new ImageLoadedRunnable(loadingImage, null);
					handler.removeCallbacks(runnable);
					handler.post(runnable);
				}
			}
		}
		
		/**
		 * A runnable that executes this thread's callback loadingImage
		 * function and removes a loadingImage object from the 
		 * loadingImages ArrayList.
		 */
		private class ImageLoadedRunnable implements Runnable {
			LoadingImage loadingImage;
			Bitmap bitmap;
			
			public ImageLoadedRunnable(LoadingImage loadingImage, Bitmap bitmap) {
				this.loadingImage = loadingImage;
				this.bitmap = bitmap;
			}
			
			/**
			 * Runs on the handler's thread. It drops the entry from loadingImages before calling
			 * the callback.
			 */
			public void run() {
				synchronized (loadingImages) {
					loadingImages.remove(this.loadingImage);
				}
				loadingImage.callback.onImageLoaded(bitmap);
			}
			
			/**
			 * Two runnables are equal when their loading images target the same ImageView.
			 */
			public boolean equals(Object o) {
				return (this.loadingImage.imageView == ((ImageLoadedRunnable)o).loadingImage.imageView);
			}
		};
	}


	private class LoadingImage {
		String url;
		ImageView imageView;
		OnImageLoaded callback;
		/**
		 * Written by displayImage and read by the download thread, hence volatile.
		 */
		public volatile boolean canceled;
		
		LoadingImage(
			String url, 
			ImageView imageView, 
			OnImageLoaded callback)
		{
			this.url = url;
			this.imageView = imageView;
			this.callback = callback;
			this.canceled = false;
		}
	}
	
}
