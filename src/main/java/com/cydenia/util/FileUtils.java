package com.cydenia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers.
 */
public final class FileUtils {

	/**
	 * Writes the text in UTF-8, after the file's content when append is true, else in its place.
	 */
	public static void write(File file, String text, boolean append) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
		// Closed in finally, so the file is released even when writing throws.
		try {
			out.write(text);
		} finally {
			out.close();
		}
	}
}
