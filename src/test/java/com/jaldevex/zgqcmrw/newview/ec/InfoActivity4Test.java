/*
 * Exercises the news tab's list against the stub data. It covers the row text for groups with
 * none, one or two infos and opening an info's detail screen from its line. It also covers paging
 * until a short page removes the load-more footer, and the flow-count record stored when an info
 * is counted.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jaldevex.zgqcmrw.AppHost;
import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.protocol.result.InfoItem;
import com.jaldevex.zgqcmrw.view.ecommerce.ECInfoDetailsActivity;

import org.json.JSONArray;
import org.junit.Test;

public class InfoActivity4Test extends AppHost {

	@Test
	public void newsRowsOpenTheirInfosAndLoadMoreStopsAfterAShortPage() throws Exception {
		final ListView list = tap(startApp(), 2).findViewById(R.id.info2_ls);
		await(() -> rows(list).size() == 12);
		// A group with one info hides the second line.
		assertEquals("政策法规 电商新规解读", rows(list).get(2));
		View row = list.getAdapter().getView(1, null, list);
		// A group with no infos shows only its name, also in a row view reused from a group with two.
		assertEquals("技术前沿", words(list.getAdapter().getView(6, list.getAdapter().getView(1, null, list), list)));
		// info2_ll3 is the line of the second info in group 1, so the started intent carries that
		// info.
		row.findViewById(R.id.info2_ll3).performClick();
		Intent info = nextStarted();
		assertEquals(ECInfoDetailsActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("原材料价格回落", ((InfoItem) info.getSerializableExtra("info.entry")).title);

		list.getAdapter().getView(11, null, list).performClick();
		// Page 2 holds eight groups, not more than eight, so the footer goes.
		await(() -> rows(list).size() == 19);
		assertEquals("本地生活 周末集市开张", rows(list).get(18));

		// Counting the stored flowcount records first gives assertRecordKept its baseline for the
		// record the upload adds.
		int kept = new JSONArray(get("flowcount")).length();
		((InfoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).uploadCount("1", 2, "电商新规解读");
		assertRecordKept(kept, "{\"ParentId\":\"1\",\"TitleId\":2,\"TitleName\":\"电商新规解读\",\"PhoneType\":1,\"IpAddress\":\"\",\"areaname\":\"\"}");
	}
}
