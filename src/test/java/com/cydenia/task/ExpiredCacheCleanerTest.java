/*
 * Ages two files by two minutes in a temp tree, runs the cleaner with a 60-second limit and checks
 * that only those two files are removed, while the fresh file and the folder stay. A missing root
 * still reports STATUS_OK. A null callback with a zero limit reports nothing but removes the fresh
 * file.
 */
package com.cydenia.task;

import static org.junit.Assert.assertEquals;

import com.cydenia.plugin.CydeNiaCallbackContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExpiredCacheCleanerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deletesExpiredFilesInTreeAndReportsOk() throws Exception {
		File old = tmp.newFile("old"), fresh = tmp.newFile("fresh");
		File sub = tmp.newFolder("sub"), oldInSub = new File(sub, "old2");
		oldInSub.createNewFile();
		// 120000 ms back is two minutes, past the 60-second limit passed to the cleaner below.
		long past = System.currentTimeMillis() - 120000;
		old.setLastModified(past);
		oldInSub.setLastModified(past);
		final List<Object> got = new ArrayList<Object>();
		CydeNiaCallbackContext cb = new CydeNiaCallbackContext() {
			public void sendStatus(State s) { got.add("status " + s); }
			public void sendResult(State s) { got.add(s); }
			public void sendResult(int code, Object data) { got.add(code); }
		};
		new ExpiredCacheCleaner(cb, tmp.getRoot().getPath(), 60).run();
		assertEquals("false true true false", old.exists() + " " + fresh.exists() + " " + sub.exists() + " " + oldInSub.exists());
		new ExpiredCacheCleaner(cb, new File(tmp.getRoot(), "none").getPath(), 60).run();
		new ExpiredCacheCleaner(null, tmp.getRoot().getPath(), 0).run();
		assertEquals("[STATUS_OK, STATUS_OK]", got.toString());
		assertEquals(false, fresh.exists());
	}
}
