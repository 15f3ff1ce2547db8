/*
 * Registers Robolectric shadows for the tab classes that add no behaviour of their own, so calls
 * reach the real framework code. Only the SDK sandbox check is replaced.
 */
package com.jaldevex.zgqcmrw;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Pass-through shadows, named in robolectric.properties, so that the real TabActivity and TabHost
 * start the tab screens under Robolectric, as a phone does.
 */
public class TabShadows {

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** SDK 35 asks a sandbox service, which Robolectric lacks, before starting a tab's screen. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			// Answering false makes every tab intent count as an ordinary activity launch, so the
			// tab's screen starts without the sandbox service being consulted.
			return false;
		}
	}
}
