/*
 * Reads a text file bundled in the app's assets through the context's AssetManager. The whole file
 * is read at once, and the stream is closed by try-with-resources. Callers must handle the null
 * that comes back when the file cannot be read; tests shadow this method to supply other text.
 */
package com.s.core.helper;

import android.content.Context;

import com.s.core.common.SLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class SFileHelper {
	/**
	 * The asset's UTF-8 text, or null when it is missing.
	 */
	public static String openAssetsTextFile(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			SLog.e("asset " + fileName + " not read: " + e);
			return null;
		}
	}
}
