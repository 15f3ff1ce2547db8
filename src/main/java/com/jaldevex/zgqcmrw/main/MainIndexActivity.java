/*
 * Starts the app by sending the update-info and home requests through ProtocolManager. It keeps
 * the update reply in the static item and the home reply in WiseSiteApplication, and builds the
 * tab bar only after the home reply arrives, because the tab titles come from its sections. Either
 * failure shows a toast. A failed home request leaves the screen without tabs, while a failed
 * update request leaves item null and the tabs still appear.
 */
package com.jaldevex.zgqcmrw.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;
import com.jaldevex.zgqcmrw.newview.ec.CatalogActivity4;
import com.jaldevex.zgqcmrw.newview.ec.InfoActivity4;
import com.jaldevex.zgqcmrw.newview.ec.MoreActivity4;
import com.jaldevex.zgqcmrw.newview.ec.ShopActivity4;
import com.jaldevex.zgqcmrw.protocol.base.ProtocolManager;
import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.HomeResult;
import com.jaldevex.zgqcmrw.protocol.result.UpdateItem;

import org.json.JSONObject;

/**
 * The launcher: loads the update info and the home data, then shows the four tab screens.
 */
public class MainIndexActivity extends TabActivity {

	/** The update info from the server, or null while none has arrived. */
	public static UpdateItem item;

	/** The ordered broadcast that reloads a tab's screen when its tab is tapped while shown. */
	private static final String[] RELOAD_ACTIONS = { "main_catalog", "main_shop", "main_info", null };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No params are added, so the request body is an empty JSON object.
		SoapAction<UpdateItem> updateAction = new SoapAction<UpdateItem>(SoapAction.ACTION_TYPE.ACTION_COMMON, "getUpdateInfo") {
			@Override
			public UpdateItem parseJson(String jsonResult) throws Exception {
				return new UpdateItem(new JSONObject(jsonResult));
			}
		};
		updateAction.setActionListener(new SoapAction.ActionListener<UpdateItem>() {
			@Override
			public void onError(int errorCode) {
				showError();
			}

			@Override
			public void onSucceed(UpdateItem result) {
				// Runs on the main thread, where ProtocolManager posts its replies.
				item = result;
			}
		});

		SoapAction<HomeResult> homeAction = new SoapAction<HomeResult>(SoapAction.ACTION_TYPE.ACTION_COMMON, "getHome") {
			@Override
			public HomeResult parseJson(String jsonResult) throws Exception {
				return new HomeResult(new JSONObject(jsonResult));
			}
		};
		homeAction.setActionListener(new SoapAction.ActionListener<HomeResult>() {
			@Override
			public void onError(int errorCode) {
				showError();
			}

			@Override
			public void onSucceed(HomeResult result) {
				// Stored before initTabs so the tab screens, which the tab host starts later, can
				// read the home data from the application.
				WiseSiteApplication.getContext().setHomeResult(result);
				initTabs(result);
			}
		});

		// Replies come back in the order the actions were sent, so item is kept before the tabs
		// are shown.
		ProtocolManager.getProtocolManager().submitAction(updateAction);
		ProtocolManager.getProtocolManager().submitAction(homeAction);
	}

	private void initTabs(HomeResult home) {
		final TabHost tabHost = getTabHost();
		// The titles follow the order of screens: 0 is the supply/demand catalog, 1 the shop, 2
		// the news and 3 the fixed more label.
		String[] titles = { home.getSupplyDemand().getTitle(), home.getShop().getTitle(),
				home.getNews().getTitle(), getString(R.string.home_more) };
		Class<?>[] screens = { CatalogActivity4.class, ShopActivity4.class, InfoActivity4.class, MoreActivity4.class };
		for (int i = 0; i < screens.length; i++) {
			// Each tab's tag is its screen's simple class name, and its content is an intent for
			// that screen, which the tab host starts when the tab is first shown.
			tabHost.addTab(tabHost.newTabSpec(screens[i].getSimpleName()).setIndicator(titles[i])
					.setContent(new Intent(this, screens[i])));
			final int tab = i;
			// This listener replaces the tab view's default click handling, so every tap on a tab
			// comes through here.
			tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second tap on the shown tab sends its reload broadcast instead of
					// switching. For example, tapping tab 1 while it is current sends main_shop.
					// The more tab has no action, so a tap on it falls through to setCurrentTab,
					// which selects the tab that is already shown.
					if (tab == tabHost.getCurrentTab() && RELOAD_ACTIONS[tab] != null) {
						sendOrderedBroadcast(new Intent(RELOAD_ACTIONS[tab]), null);
					} else {
						tabHost.setCurrentTab(tab);
					}
				}
			});
		}
	}

	private void showError() {
		Toast.makeText(this, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
	}
}
