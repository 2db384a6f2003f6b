package com.dormeto.jobbox;

import android.content.Context;
import android.content.SharedPreferences;

public class ReturningClass {
	//To get the current Preference-Store
	public static SharedPreferences getPrefs(Context context) {
		// All values share this one private preference file.
		return context.getSharedPreferences("UserNameAcrossApplication",
				Context.MODE_PRIVATE);
	}

	//To get a custom String
	public static String getMyStringPref(Context context, String Key) {
		// A missing key gives "default" here, and 0 from getMyIntPref.
		return getPrefs(context).getString(Key, "default");
	}

	//To get a custom int
	public static int getMyIntPref(Context context, String Key) {
		return getPrefs(context).getInt(Key, 0);
	}

	//To set a custom String
	public static void setMyStringPref(Context context, String Key,
			String value) {
		// commit writes synchronously, so the caller waits until the value is stored.
		getPrefs(context).edit().putString(Key, value).commit();
	}

	//To set a custom int
	public static void setMyIntPref(Context context, String Key, int value) {
		getPrefs(context).edit().putInt(Key, value).commit();
	}
}
