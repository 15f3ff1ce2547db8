/*
 * Checks how the catalog tab follows the level path and detail id held in the ProductMappingObject
 * singleton. A known path expands and marks its group and opens the goods screen for the third
 * level. An unknown first or third level leaves the plain list and starts nothing. The path takes
 * effect when the catalog tab is shown at start or tapped again.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.AppHost;
import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.main.MainIndexActivity;
import com.jaldevex.zgqcmrw.object.ProductMappingObject;
import com.jaldevex.zgqcmrw.view.ecommerce.CatalogGoodsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class CatalogActivity4Test extends AppHost {

	@Test
	public void threeLevelsExpandAndMarkTheGroupAndOpenTheGoodsOnMainCatalog() throws Exception {
		MainIndexActivity main = startApp();
		// Path 2, 21, 212 gives the first, second and third level ids. The detail id 9 must reach
		// the goods screen unchanged.
		ProductMappingObject.getInstance().setLevels(new ArrayList<Integer>(Arrays.asList(2, 21, 212)));
		ProductMappingObject.getInstance().setDetailID(9);
		ExpandableListView exls = tap(main, 0).findViewById(R.id.catalog3_exls);
		assertTrue(exls.isGroupExpanded(1));
		// The group view is built fresh from the adapter, so its text colour shows the marking the
		// path applied.
		TextView group = (TextView) exls.getExpandableListAdapter().getGroupView(1, true, null, exls);
		assertEquals(Color.RED, group.getCurrentTextColor());
		Intent goods = nextStarted();
		assertEquals(CatalogGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(212, goods.getIntExtra("level3Id", 0));
		assertEquals("柑橘", goods.getStringExtra("level3Name"));
		assertEquals(Arrays.asList(2, 21, 212), goods.getSerializableExtra("levels"));
		assertEquals(9, goods.getIntExtra("detailId", 0));
	}

	@Test
	public void anUnknownFirstOrThirdLevelLeavesTheListShowing() throws Exception {
		// First level 99 is unknown, so the list keeps its default rows and no goods screen
		// starts.
		ProductMappingObject.getInstance().setLevels(new ArrayList<Integer>(Arrays.asList(99, 21)));
		MainIndexActivity main = startApp();
		ExpandableListView exls = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.catalog3_exls);
		assertEquals(Arrays.asList("最新供求", "农副产品", "水果", "蔬菜", "工业用品"), rows(exls));
		assertNull(nextStarted());
		// The first and second levels are known but the third, 999, is not: the group still
		// expands, yet nothing is started.
		ProductMappingObject.getInstance().setLevels(new ArrayList<Integer>(Arrays.asList(2, 21, 999)));
		tap(main, 0);
		assertTrue(exls.isGroupExpanded(1));
		assertNull(nextStarted());
	}
}
