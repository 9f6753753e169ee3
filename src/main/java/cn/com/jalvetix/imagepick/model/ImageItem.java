/*
 * A plain record shared by the picker screens and adapters; being Serializable, whole lists of
 * these travel in Intent extras.
 */
package cn.com.jalvetix.imagepick.model;

import cn.com.jalvetix.net.QiniuManager;

import java.io.Serializable;

/**
 * One picked image and its upload state.
 */
public class ImageItem implements Serializable {

	public String imageId;
	/** Local path, or the server key/url of an uploaded image. */
	public String sourcePath;
	public long size;
	/**
	 * Drives the selection mark in the album grid.
	 */
	public boolean isSelected = false;
	/** Qiniu key once uploaded. */
	public String key;
	public boolean isUploadFinish = false;
	/** Not serializable; not sent with the item in Intents. */
	public transient QiniuManager qiniuManager;
}
