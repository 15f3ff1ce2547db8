/*
 * Drives the tabbed main screen end to end against the stub server. It checks the four tab titles
 * and the first data each tab loads, and that tapping the tab already shown reloads it. It checks
 * that the tab receivers are gone once the screen is destroyed, and how the app recovers after the
 * server stops and starts again. Each asynchronous load is awaited through a condition it makes
 * true, never through a fixed sleep.
 */
package com.jaldevex.zgqcmrw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jaldevex.zgqcmrw.AppHost;
import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MainIndexActivityTest extends AppHost {

	@Test
	public void startShowsTheFourTabsWithTheStubsData() throws Exception {
		MainIndexActivity main = startApp();
		String[] titles = new String[4];
		for (int i = 0; i < 4; i++) {
			// Titles are read from the tab widget's own child views, so the asserted order is the
			// order in which the tabs were added.
			titles[i] = words(main.getTabWidget().getChildTabViewAt(i));
		}
		assertEquals(Arrays.asList("供求信息", "商铺推荐", "行业资讯", "更多"), Arrays.asList(titles));
		// No tap is needed here: on start the local activity manager's current activity is already
		// the catalog screen.
		Activity catalog = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("供求信息", words(catalog.findViewById(R.id.catalog3_tv)));
		// The first menu with sub menus is expanded.
		assertEquals(Arrays.asList("最新供求", "农副产品", "水果", "蔬菜", "工业用品"), rows(catalog.findViewById(R.id.catalog3_exls)));
		final Activity shop = tap(main, 1);
		// Row 1 is the first group asserted below, so more than one row means the first page has
		// arrived.
		await(() -> rows(shop.findViewById(R.id.shop2_ls)).size() > 1);
		assertEquals("商铺推荐", words(shop.findViewById(R.id.shop2_tv)));
		assertEquals("服装鞋帽 更多 衣尚坊 步步高鞋业 帽子王", rows(shop.findViewById(R.id.shop2_ls)).get(1));
		final Activity news = tap(main, 2);
		await(() -> rows(news.findViewById(R.id.info2_ls)).size() > 1);
		assertEquals("行业资讯", words(news.findViewById(R.id.info2_tv)));
		assertEquals("行业动态 春季展会即将开幕 原材料价格回落", rows(news.findViewById(R.id.info2_ls)).get(1));
		assertEquals("更多", words(tap(main, 3).findViewById(R.id.ec_title)));
	}

	@Test
	public void tappingTheShownTabReloadsItsScreenFromPageOneTillTheAppIsClosed() throws Exception {
		// Built through the controller instead of startApp, so the same activity can be destroyed
		// at the end.
		ActivityController<MainIndexActivity> app = Robolectric.buildActivity(MainIndexActivity.class).setup();
		await(() -> WiseSiteApplication.getContext().getHomeResult() != null);
		MainIndexActivity main = app.get();
		// Indexed by tab number, so tabs 1 and 2 index straight into it.
		int[] lists = { 0, R.id.shop2_ls, R.id.info2_ls };
		for (int tab = 1; tab <= 2; tab++) {
			final ListView list = tap(main, tab).findViewById(lists[tab]);
			await(() -> rows(list).size() == 12);
			// Twelve rows are page one with the load-more footer at index 11. Clicking that footer
			// appends page two, and tapping the shown tab must bring the list back to twelve.
			list.getAdapter().getView(11, null, list).performClick();
			await(() -> rows(list).size() > 12);
			tap(main, tab);
			await(() -> rows(list).size() == 12);
		}
		app.destroy();
		// After destroy, none of the three tab actions may still have a registered receiver.
		for (String action : new String[] { "main_catalog", "main_shop", "main_info" }) {
			assertFalse(action, shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action)));
		}
	}

	@Test
	public void serverErrorClosesTheLoadingDialogAndShowsAMessage() throws Exception {
		MainIndexActivity main = startApp();
		final ListView shop = tap(main, 1).findViewById(R.id.shop2_ls);
		await(() -> rows(shop).size() == 12);
		// With the stub stopped, the footer click fails. The loading dialog must close, and the
		// list must keep its twelve rows.
		stopStub();
		shop.getAdapter().getView(11, null, shop).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(12, rows(shop).size());
		// A pull on the news, whose first page failed, fails again and ends its refresh.
		final ListView news = tap(main, 2).findViewById(R.id.info2_ls);
		pull(news);

		// A second main activity started while the server is down must end in the failure toast.
		Robolectric.buildActivity(MainIndexActivity.class).setup();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());

		// Once the stub is back, pulling the news list loads its page one again.
		startStub();
		pull(news);
		await(() -> rows(news).size() == 12);
		// The failed footer tap asked for page 2, so the next one asks for it again.
		shop.getAdapter().getView(11, null, shop).performClick();
		await(() -> rows(shop).size() == 21);
	}
}
