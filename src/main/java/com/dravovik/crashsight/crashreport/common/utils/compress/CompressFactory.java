/*
 * Maps a numeric type to a compressor: 1 gives a new ZipCompress, 2 a new GZipCompress, and any
 * other value null. Each call builds a fresh instance, so nothing is shared between callers.
 */
package com.dravovik.crashsight.crashreport.common.utils.compress;

public class CompressFactory {

	private static ZipCompress zip = null;
	private static GZipCompress gzip = null;

	/**
	 * 获取当前压缩方式，如果是gzip或者zip，需要自行对返回类进行判断
	 * 
	 * @param type
	 *            Zip = 1, GZip = 2
	 */
	public static CompressInterface getCompress(int type) {
		if (type == 1) {// zip
			return getZipCompress();
		} else if (type == 2) {// gzip
			return getGZipCompress();
		} else {
			return null;
		}
	}

	/**
	 * 获取zip压缩方式
	 */
	public static CompressInterface getZipCompress() {
		return new ZipCompress();
	}

	/**
	 * 获取gzip压缩方式
	 */
	public static CompressInterface getGZipCompress() {
		return new GZipCompress();
	}
}
