/*
 * Unpacks text stored as Base64 of GZIP data. It decodes the Base64, inflates the bytes through a
 * stream into a byte buffer, and reads the result as UTF-8.
 */
package com.s.core.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public final class SUtils {
	/**
	 * Base64 text of GZIP-compressed UTF-8 in, the text out; "" when it can't be read.
	 */
	public static String uncompress(String text) {
		// The decoder skips whitespace, so line-wrapped Base64, such as Base64.encodeToString with
		// DEFAULT produces, reads back correctly.
		try (InputStream in = new GZIPInputStream(
				new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8.name());
		} catch (Exception e) {
			SLog.e("uncompress failed: " + e);
			return "";
		}
	}
}
