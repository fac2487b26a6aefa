// Stand-in for the Dropbox SDK 1 DropboxException: a failed call on the store.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}
}
