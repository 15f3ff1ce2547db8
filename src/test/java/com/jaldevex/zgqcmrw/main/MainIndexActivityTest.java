package com.jaldevex.zgqcmrw.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.jaldevex.zgqcmrw.AppHost;
import com.jaldevex.zgqcmrw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MainIndexActivityTest extends AppHost {

	@Test
	public void startShowsTheFourTabsWithTheStubsData() throws Exception {
		MainIndexActivity main = startApp();
		String[] titles = new String[4];
		for (int i = 0; i < 4; i++) {
			titles[i] = words(main.getTabWidget().getChildTabViewAt(i));
		}
		assertEquals(Arrays.asList("供求信息", "商铺推荐", "行业资讯", "更多"), Arrays.asList(titles));
		Activity catalog = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("供求信息", words(catalog.findViewById(R.id.catalog3_tv)));
		// The first menu with sub menus is expanded.
		assertEquals(Arrays.asList("最新供求", "农副产品", "水果", "蔬菜", "工业用品"), rows(catalog.findViewById(R.id.catalog3_exls)));
		final Activity shop = tap(main, 1);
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
	public void tappingTheShownTabReloadsItsScreenFromPageOne() throws Exception {
		MainIndexActivity main = startApp();
		int[] lists = { 0, R.id.shop2_ls, R.id.info2_ls };
		for (int tab = 1; tab <= 2; tab++) {
			final ListView list = tap(main, tab).findViewById(lists[tab]);
			await(() -> rows(list).size() == 12);
			list.getAdapter().getView(11, null, list).performClick();
			await(() -> rows(list).size() > 12);
			tap(main, tab);
			await(() -> rows(list).size() == 12);
		}
	}

	@Test
	public void serverErrorClosesTheLoadingDialogAndShowsAMessage() throws Exception {
		final ListView list = tap(startApp(), 1).findViewById(R.id.shop2_ls);
		await(() -> rows(list).size() == 12);
		stopStub();
		list.getAdapter().getView(11, null, list).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(12, rows(list).size());

		Robolectric.buildActivity(MainIndexActivity.class).setup();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
	}
}
