// Stand-in for the Parse push service's device installation: there is no server.
package com.parse;

public class ParseInstallation {
	private static final ParseInstallation CURRENT = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return CURRENT;
	}

	public void saveInBackground() {
	}
}
