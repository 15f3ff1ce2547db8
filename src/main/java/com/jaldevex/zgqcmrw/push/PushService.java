package com.jaldevex.zgqcmrw.push;

public class PushService {

	/** Whether a pushed message arrived that was not read yet. */
	public static boolean HAVINGNEW = false;
}
