// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yy.YYApplication;

/**
 * Loads pictures from the network into image views through Universal Image Loader.
 */
public class YYBitmapDownloadUtils {
	private static final YYBitmapDownloadUtils INSTANCE = new YYBitmapDownloadUtils();

	public static YYBitmapDownloadUtils getInstance() {
		return INSTANCE;
	}

	/** Shows loading while the picture loads and failure when it cannot be had. */
	public void display(ImageView imageView, String url, Drawable loading, Drawable failure) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loading)
				.showImageForEmptyUri(failure).showImageOnFail(failure).build();
		loader().displayImage(url, imageView, options);
	}

	/** Tells the listener how the loading goes. */
	public void display(ImageView imageView, String url, ImageLoadingListener listener) {
		loader().displayImage(url, imageView, listener);
	}

	private static ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(YYApplication.getContext()));
		}
		return loader;
	}
}
