package com.appspot.zqt.zgzq;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the phone's wallpaper in every test, in place of Robolectric's WallpaperManager
 * shadow, which fails at sdk 35: a plain bitmap, as a phone always has a wallpaper.
 */
@Implements(WallpaperManager.class)
public class PhoneWallpaper {
	@Implementation
	protected Drawable getDrawable() {
		return new BitmapDrawable(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
	}
}
