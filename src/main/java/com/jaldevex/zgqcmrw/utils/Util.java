/*
 * Static helpers that size tiles to the screen width and download an update file.
 * getFileFromServer blocks on network I/O until the whole file is written, and it reports progress
 * to a dialog the caller owns.
 */
package com.jaldevex.zgqcmrw.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaldevex.zgqcmrw.WiseSiteApplication;
import com.jaldevex.zgqcmrw.newview.ec.MoreActivity4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * Sizes a tile of a shop row's first line, two to the line, as MoreActivity4.measureSize sizes
	 * the more screen's tiles: half the screen width less 18 px, with a height 40 px more.
	 */
	public static void measureSize3(Context c, View v) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Integer division: a 1080 px wide screen gives (1080 - 18) / 2 = 531 px wide and 571 px
		// tall.
		lp.width = (wm.getDefaultDisplay().getWidth() - 18) / 2;
		lp.height = lp.width + 40;
		// Makes the changed layout params take effect on the next layout pass.
		v.requestLayout();
	}

	/** Sizes a tile of a shop row's second line, four to the line, as the more screen's tiles. */
	public static void measureSize6(Context c, View v) {
		MoreActivity4.measureSize(c, v);
	}

	/**
	 * Downloads the update at url to the app's cache, setting the dialog's max to its length and
	 * its progress to the bytes read so far.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		// getContentLength is -1 when the server sends no length.
		pd.setMax(conn.getContentLength());
		// Always the same file name, so each download overwrites the last one.
		File file = new File(WiseSiteApplication.getContext().getExternalCacheDir(), "update.apk");
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int total = 0;
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
			total += n;
			// The progress is the running byte total: after two full 4096-byte reads it is 8192.
			pd.setProgress(total);
		}
		out.close();
		in.close();
		return file;
	}
}
