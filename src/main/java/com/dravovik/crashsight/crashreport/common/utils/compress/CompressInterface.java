package com.dravovik.crashsight.crashreport.common.utils.compress;

/**
 * Each implementation's unZip reads the format its own zip writes.
 */
public interface CompressInterface {

	/**
	 * 压缩方法
	 * 
	 * @param source
	 *            原始字节流
	 */
	public byte[] zip(byte[] source) throws Exception;

	/**
	 * 解压缩方法
	 * 
	 * @param source
	 *            压缩字节流
	 */
	public byte[] unZip(byte[] source) throws Exception;

}
