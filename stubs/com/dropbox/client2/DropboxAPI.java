// Stand-in for the Dropbox SDK 1 DropboxAPI: serves a local folder (storeRoot, settable; by default
// the system property dropbox.store or <tmpdir>/dropbox) as the remote store.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {
	public static File storeRoot = new File(System.getProperty("dropbox.store",
			new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath()));

	public static class Entry {
		public List<Entry> contents;
		final String path;

		Entry(String path) {
			this.path = path;
		}

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	public static class DropboxInputStream extends FilterInputStream {
		DropboxInputStream(InputStream in) {
			super(in);
		}
	}

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	// The entry at path; with list, a folder's children sorted by name. A local folder has no
	// revisions or hashes, so hash and rev are not used; fileLimit above 0 caps the children.
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = resolve(path);
		if (!file.exists()) {
			throw new DropboxException("not found: " + path);
		}
		Entry entry = new Entry(path);
		if (list && file.isDirectory()) {
			String[] names = file.list();
			Arrays.sort(names);
			String base = path.endsWith("/") ? path : path + "/";
			entry.contents = new ArrayList<Entry>();
			for (String name : names) {
				if (fileLimit > 0 && entry.contents.size() == fileLimit) {
					break;
				}
				entry.contents.add(new Entry(base + name));
			}
		}
		return entry;
	}

	public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
		try {
			return new DropboxInputStream(new FileInputStream(resolve(path)));
		} catch (FileNotFoundException e) {
			throw new DropboxException("not found: " + path);
		}
	}

	private static File resolve(String path) throws DropboxException {
		if (path == null || Arrays.asList(path.split("/")).contains("..")) {
			throw new DropboxException("bad path: " + path);
		}
		return new File(storeRoot, path);
	}
}
