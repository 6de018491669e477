/*
 * Base for multipart body parts that rejects a null MIME type and splits it at the first slash:
 * "text/plain" gives "text" and "plain", while "text" alone keeps a null subtype.
 */
package com.cydenia.multipart.body;

public abstract class AbstractContentBody implements ContentDescriptor {
	private final String mediaType;
	private final String subType;
	private final String mimeType;

	public AbstractContentBody(final String mimeType) {
		super();
		if (mimeType == null) {
			throw new IllegalArgumentException("MIME type may not be null");
		}
		this.mimeType = mimeType;
		int i = mimeType.indexOf('/');
		if (i != -1) {
			this.mediaType = mimeType.substring(0, i);
			this.subType = mimeType.substring(i + 1);
		} else {
			this.mediaType = mimeType;
			this.subType = null;
		}
	}

	@Override
	public final String getMimeType() {
		return this.mimeType;
	}

}
