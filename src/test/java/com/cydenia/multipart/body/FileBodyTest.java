/*
 * Writes a 10000-byte temp file through FileBody, checks that the streamed bytes match it exactly,
 * and checks the reported mime type, transfer encoding, file name, length and null charset; a
 * second test expects a null output stream to be refused.
 */
package com.cydenia.multipart.body;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBodyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheFileAsOctetStream() throws Exception {
		File f = tmp.newFile("a.bin");
		byte[] data = new byte[10000];
		// Casting i to byte makes the values run 0..127 and then -128..-1 over and over, so every
		// byte value appears.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		Files.write(f.toPath(), data);
		FileBody body = new FileBody(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		body.writeTo(out);
		assertEquals(true, java.util.Arrays.equals(data, out.toByteArray()));
		assertEquals("application/octet-stream binary a.bin 10000 null",
				body.getMimeType() + " " + body.getTransferEncoding() + " " + body.getFileName() + " " + body.getContentLength() + " " + body.getCharset());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesNullStream() throws Exception {
		new FileBody(tmp.newFile("b")).writeTo(null);
	}
}
