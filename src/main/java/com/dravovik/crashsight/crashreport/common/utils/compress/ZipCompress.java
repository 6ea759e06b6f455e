/*
 * Wraps a byte array as a single ZIP entry named "zip" in memory and reads it back. unZip walks
 * every entry but keeps only the bytes of the last one, and returns null when the archive has no
 * entries. Exceptions are rethrown unchanged.
 */
package com.dravovik.crashsight.crashreport.common.utils.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompress implements CompressInterface {

	@Override
	public byte[] zip(byte[] source) throws Exception {
		byte[] compress = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);
			// 设置被压缩的文件信息
			ZipEntry entry = new ZipEntry("zip");
			entry.setSize(source.length);
			// 压缩单个文件
			zos.putNextEntry(entry);
			zos.write(source);
			zos.closeEntry();

			// Closing the ZipOutputStream writes the archive's central directory, so baos is read
			// only afterwards to get a complete archive.
			zos.close();
			// 返回压缩后的字节数组
			compress = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			throw e;
		}
		return compress;
	}

	@Override
	public byte[] unZip(byte[] source) throws Exception {
		byte[] result = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(source);
			ZipInputStream zis = new ZipInputStream(bais);

			while ((zis.getNextEntry()) != null) {

				byte[] copyBuffer = new byte[1024];
				int num = -1;
				ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
				// Reads the current entry until -1, which ends that entry rather than the whole
				// archive; the outer loop then moves to the next entry.
				while ((num = zis.read(copyBuffer, 0, copyBuffer.length)) != -1) {
					baos1.write(copyBuffer, 0, num);
				}
				result = baos1.toByteArray();

				baos1.flush();
				baos1.close();
			}
			zis.close();
			bais.close();
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	public static void main(String[] args) {
	}
}
