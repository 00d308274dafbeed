/*
 * Describes an app by its name, package, URL and file name, all as strings.
 */
package com.autonavi.cvc.app.da.interfaces;

public interface AppInfo {
	String getAppName();
	String getPkg();
	String getURL();
	String getFileName();
}
