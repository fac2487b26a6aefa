/*
 * Serializable holder for one Dropbox account's name, keys, quota figures, access token and
 * account ID, passed between activities in intent bundles.
 */
package com.cydenex.mCamView;

import java.io.Serializable;

public class DropBoxData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String user_name = null;
	public String key = null;
	public String secret = null;
	public String quota = null;
	public String quota_normal = null;
	public String access_token = null;
	public String account_id = null;
}
