/*
 * Tests the shop tab against the stub server. It covers paging with the load-more footer and pull
 * to refresh, and group rows whose logo tiles open shop details. It checks the more button, which
 * opens the group's detail screen and stores a flow-count record. It also checks that a levels and
 * detailId link opens the detail screen directly, for both the shop and the news activities.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldevex.zgqcmrw.AppHost;
import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.newview.Shop2DetailActivity;
import com.jaldevex.zgqcmrw.protocol.result.ShopItem;
import com.jaldevex.zgqcmrw.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.ECShopsDetailsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopActivity4Test extends AppHost {

	/**
	 * Starts the app, switches to the shop tab and waits for the first page, since the list fills
	 * asynchronously.
	 */
	private ListView openShopTab() throws Exception {
		final ListView list = tap(startApp(), 1).findViewById(R.id.shop2_ls);
		await(() -> rows(list).size() > 1);
		return list;
	}

	@Test
	public void loadMoreAppendsPageTwoAndPullDownReloadsPageOne() throws Exception {
		final ListView list = openShopTab();
		List<String> pageOne = rows(list);
		assertEquals(12, pageOne.size());
		assertEquals("加载更多", pageOne.get(11));
		list.getAdapter().getView(11, null, list).performClick();
		// Page 2 holds nine groups, more than eight, so the footer stays.
		await(() -> rows(list).size() == 21);
		assertEquals("旅游酒店 更多 山水旅行社 如家客栈", rows(list).get(19));
		assertEquals("加载更多", rows(list).get(20));
		// Pulling down drops page two and reloads page one, which must equal the rows first seen,
		// footer included.
		pull(list);
		await(() -> rows(list).size() == 12);
		assertEquals(pageOne, rows(list));
	}

	@Test
	public void tilesShowTheLogosAndOpenTheirShopsAndMoreCountsTheGroup() throws Exception {
		ListView list = openShopTab();
		// A group with no shops shows no tile.
		assertEquals(View.GONE, list.getAdapter().getView(8, null, list).findViewById(R.id.info3_ll1).getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		final ImageView logo = row.findViewById(R.id.info3_img2);
		// The logo loads asynchronously, so the test waits for a drawable before reading its
		// bitmap.
		await(() -> logo.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		// info3_ll2 is the second tile of group 1, so the started intent carries that shop.
		row.findViewById(R.id.info3_ll2).performClick();
		Intent shop = nextStarted();
		assertEquals(ECShopsDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("步步高鞋业", ((ShopItem) shop.getSerializableExtra("info.entry")).shopName);

		final int kept = new JSONArray(get("flowcount")).length();
		// The more button passes the group's id and name on, and stores a record with an empty
		// ParentId and the group as its title.
		row.findViewById(R.id.info3_more).performClick();
		Intent more = nextStarted();
		assertEquals(Shop2DetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("id"));
		assertEquals("服装鞋帽", more.getStringExtra("name"));
		assertRecordKept(kept, "{\"ParentId\":\"\",\"TitleId\":1,\"TitleName\":\"服装鞋帽\",\"PhoneType\":1,\"IpAddress\":\"\",\"areaname\":\"\"}");
	}

	@Test
	public void levelsAndDetailIdOpenTheDetailScreens() throws Exception {
		startApp();
		// The same link drives both list activities: levels plus a detailId make each open its
		// detail screen at start, with the id passed as intent.id.
		Intent link = new Intent().putIntegerArrayListExtra("levels", new ArrayList<Integer>(Arrays.asList(1, 2)))
				.putExtra("detailId", 5);
		Robolectric.buildActivity(ShopActivity4.class, link).setup();
		Intent shop = nextStarted();
		assertEquals(ECShopsDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(5, shop.getIntExtra("intent.id", 0));
		Robolectric.buildActivity(InfoActivity4.class, link).setup();
		Intent info = nextStarted();
		assertEquals(ECInfoDetailsActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(5, info.getIntExtra("intent.id", 0));
	}
}
