/*
 * Tests the More tab. Each tile must start its own screen. The version check must only toast when
 * no update info is known or the version is the same. An offered update must download the package
 * to the external cache but start no installer for this package, and a download with the stub
 * stopped must toast a failure. Update info lives in the static MainIndexActivity.item, so a test
 * sets it before the check is clicked.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaldevex.zgqcmrw.AppHost;
import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;
import com.jaldevex.zgqcmrw.main.MainIndexActivity;
import com.jaldevex.zgqcmrw.protocol.result.UpdateItem;
import com.jaldevex.zgqcmrw.view.ecommerce.AboutActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.FeedBackActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.LoginActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.MicroBlogActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.NotificationActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.UnionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MoreActivity4Test extends AppHost {

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		Activity more = tap(startApp(), 3);
		int[] tiles = { R.id.ec_member, R.id.ec_about, R.id.ec_microblog, R.id.ec_feedback, R.id.ec_notification, R.id.ec_union };
		Class<?>[] screens = { LoginActivity.class, AboutActivity.class, MicroBlogActivity.class, FeedBackActivity.class,
				NotificationActivity.class, UnionActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			more.findViewById(tiles[i]).performClick();
			Intent started = nextStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the member tile, first in the arrays, asks the login screen to go on to the
			// member centre.
			assertEquals(i == 0, started.getBooleanExtra("toMemberCenter", false));
		}
	}

	@Test
	public void versionCheckSaysLatestWithoutUpdateInfoOrForTheSameVersion() throws Exception {
		// With no update info fetched, the click must still toast, which is counted here rather
		// than read.
		MainIndexActivity.item = null;
		Robolectric.buildActivity(MoreActivity4.class).setup().get().findViewById(R.id.ec_version_check).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		// Version 1.0 is taken as the app's own version, so even with upgrade allowed only the
		// latest-version toast appears and no alert dialog.
		MainIndexActivity.item = new UpdateItem(new JSONObject("{\"allowUpgrade\":1,\"version\":\"1.0\",\"url\":\"\"}"));
		Robolectric.buildActivity(MoreActivity4.class).setup().get().findViewById(R.id.ec_version_check).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("目前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewVersionIsDownloadedButNotInstalledUnlessSignedLikeTheAppAndAFailedDownloadSaysSo() throws Exception {
		Activity more = tap(startApp(), 3);
		final Dialog progress = confirmUpdate(more);
		assertTrue(progress.isShowing());
		await(() -> !progress.isShowing());
		File apk = new File(WiseSiteApplication.getContext().getExternalCacheDir(), "update.apk");
		// The saved file must match the stub's package byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update.apk")), Files.readAllBytes(apk.toPath()));
		// Neither an installer intent nor a toast follows, because the downloaded package is not
		// signed like the app.
		assertNull(nextStarted());
		assertNull(ShadowToast.getTextOfLatestToast());
		// With the stub stopped, the next download fails: the dialog must close and the failure
		// toast appear.
		stopStub();
		final Dialog failed = confirmUpdate(more);
		await(() -> !failed.isShowing() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	/** Checks the version, confirms the update and returns the download's dialog. */
	private static Dialog confirmUpdate(Activity more) throws Exception {
		more.findViewById(R.id.ec_version_check).performClick();
		final AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first dialog newer than the update alert is the download's progress dialog.
		await(() -> ShadowDialog.getLatestDialog() != update);
		return ShadowDialog.getLatestDialog();
	}
}
