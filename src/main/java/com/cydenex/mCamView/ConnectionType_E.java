/*
 * Two named connection kinds: mobile and normal.
 */
package com.cydenex.mCamView;

public enum ConnectionType_E {
	MOBILE,
	NORMAL
}
