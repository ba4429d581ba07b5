/*
 * One shared ImageLoaderImg, so callers such as the grid adapter reuse a single loader.
 */
package com.ht.lvling.httpdate;

/**
 * 全局图片加载器。
 */
public class ImageUtil {
	public static ImageLoaderImg img = new ImageLoaderImg();
}
