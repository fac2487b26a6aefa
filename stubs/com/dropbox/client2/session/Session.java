// Stand-in for the Dropbox SDK 1 Session: the kind of access a session asks for.
package com.dropbox.client2.session;

public interface Session {
	enum AccessType {
		APP_FOLDER
	}
}
