/*
 * Compresses and expands whole byte arrays in memory with the GZIP format, using byte-array
 * streams on both ends; any exception is rethrown to the caller unchanged.
 */
package com.dravovik.crashsight.crashreport.common.utils.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipCompress implements CompressInterface {

	@Override
	public byte[] zip(byte[] source) throws Exception {
		byte[] compress = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			GZIPOutputStream zipOut = new GZIPOutputStream(baos);
			zipOut.write(source);
			// The GZIP trailer is only written by finish() and close(), so the bytes are taken
			// from baos after them; reading earlier would give a truncated stream.
			zipOut.finish();
			zipOut.close();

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
			GZIPInputStream unzip = new GZIPInputStream(bais);

			byte[] buffer = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Each read may return fewer than 1024 bytes, so only num bytes are copied per pass,
			// until -1 marks the end of the data.
			while ((num = unzip.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, num);
			}
			result = baos.toByteArray();
			baos.flush();

			baos.close();

			unzip.close();
			bais.close();
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
