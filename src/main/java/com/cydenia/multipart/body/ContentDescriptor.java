package com.cydenia.multipart.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart body: how it is described in its headers and how its bytes are written.
 */
public interface ContentDescriptor {
	String getMimeType();

	String getCharset();

	String getTransferEncoding();

	String getFileName();

	long getContentLength();

	/**
	 * Writes only the content; the part's headers come from the getters above.
	 */
	void writeTo(OutputStream out) throws IOException;
}
