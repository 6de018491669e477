/*
 * Multipart body part whose content is streamed from a file on disk, with the file's own name as
 * the part's file name and its length at call time as the content length. Only the one-argument
 * constructor is public, and its chain gives every instance the octet-stream MIME type, a null
 * charset and binary transfer encoding.
 */
package com.cydenia.multipart.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileBody extends AbstractContentBody {

	private final File file;
	private final String filename;
	private final String charset;

	private FileBody(File f, String n, String mimeType, String charset) {
		super(mimeType);
		if (f == null) {
			throw new IllegalArgumentException("File may not be null");
		}
		this.file = f;
		this.filename = f.getName();
		this.charset = charset;
	}

	private FileBody(File f, String mimeType, String charset) {
		this(f, null, mimeType, null);
	}

	private FileBody(File f, String mimeType) {
		this(f, mimeType, null);
	}

	public FileBody(File f) {
		this(f, "application/octet-stream");
	}

	@Override
	public final void writeTo(OutputStream out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream in = new FileInputStream(this.file);
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = in.read(tmp)) != -1) {
				out.write(tmp, 0, l);
			}
			out.flush();
		} finally {
			in.close();
		}
	}

	@Override
	public final String getCharset() {
		return this.charset;
	}

	@Override
	public final String getTransferEncoding() {
		return "binary";
	}

	@Override
	public final String getFileName() {
		return this.filename;
	}

	@Override
	public final long getContentLength() {
		// Reads the length each time it is called; File.length returns 0 for a file that does not
		// exist.
		return this.file.length();
	}

}
