/*
 * Shows the supply-demand menu tree from the application's cached home result in an expandable
 * list, and opens the goods screen when a stored level path leads to a known third-level entry.
 * onCreate sets the layout and calls init. init reads the menus, then the level path and detail id
 * from ProductMappingObject, builds the list through initExList and walks the path. A receiver for
 * the main_catalog action runs init again, which rebuilds the adapter and repeats the walk.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;
import com.jaldevex.zgqcmrw.adapter.ExListAdapter;
import com.jaldevex.zgqcmrw.object.ProductMappingObject;
import com.jaldevex.zgqcmrw.protocol.result.HomeResult;
import com.jaldevex.zgqcmrw.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.HomeItem;

import java.util.ArrayList;

public class CatalogActivity4 extends Activity{

	private ExpandableListView exls;
	private ExListAdapter adapter;
	private ArrayList<HomeItem.MenuItem> menus;
	private ArrayList<HomeItem.MenuItem> level2Menus;
	private ArrayList<HomeItem.MenuItem> level3Menus;
	private ArrayList<Integer> levels;
	private int detailId;
	private HomeResult home; 
	private Context context = this;
	
	/**
	 * Walks the level path one step at a time. For example, levels [5, 12, 40] finds the group
	 * with id 5, then id 12 among that group's sub menus, then id 40 below that, and the goods
	 * screen starts only when all three are found. With no home result or no menus it returns
	 * before any adapter is set.
	 */
	private void init(){
		exls = (ExpandableListView) findViewById(R.id.catalog3_exls);
		
		home = WiseSiteApplication.getContext().getHomeResult();
		if(null == home){
			return;
		}
		
		menus = home.getSupplyDemand().getMenus();
		
		if(null == menus || menus.isEmpty()){
			return;
		}
		
		levels = ProductMappingObject.getInstance().getLevels();
		detailId = ProductMappingObject.getInstance().getDetailID();
		
		if(null == levels || levels.isEmpty()){
			initExList();
			return;
		}
		
		initExList();
		
		// An index of -1 is treated as not found and stops the walk at this level.
		int groupPos = home.getSupplyDemand().findIndexById(levels.get(0));
		
		if( groupPos != -1){
			exls.expandGroup(groupPos);
			adapter.setPos(groupPos);
		}
		
		if(groupPos != -1 && levels.size() >= 2){
			int pos2 = menus.get(groupPos).findIndexById(levels.get(1));
			
			if(pos2 != -1){
				level2Menus = menus.get(groupPos).getSub();
				
				if(levels.size() >= 3){
					// level3Menus is taken from the second-level entry before pos3 is used to read
					// the title from it.
					level3Menus = level2Menus.get(pos2).getSub();
					int pos3 = level2Menus.get(pos2).findIndexById(levels.get(2));
					
					if(pos3 != -1){
						Intent goIntent = new Intent(this, CatalogGoodsActivity.class);
						goIntent.putExtra("level3Id", levels.get(2));
						goIntent.putExtra("level3Name", level3Menus.get(pos3).getTitle());
						goIntent.putExtra("levels", levels);
						goIntent.putExtra("detailId", detailId);
						startActivity(goIntent);
					}
				}
			}
		}
	}
	
	private void initExList(){
		adapter = new ExListAdapter(menus, context);
		exls.setAdapter(adapter);
		int groupCount = exls.getCount();

		for(int i=0 ; i<groupCount ;i++) {	
			// Only the first group with a non-empty sub list is expanded here; init may then also
			// expand the group named by the level path.
			if(menus.get(i).getSub().size() != 0){
				exls.expandGroup(i);
				break;
			}
		}
		exls.setGroupIndicator(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WiseSiteApplication.getContext().addActivity(this);
		
		setContentView(R.layout.ec_main_catalog3);
		init();
		
		TextView headTextView = (TextView) findViewById(R.id.catalog3_tv);
		headTextView.setText(home.getSupplyDemand().getTitle());
		
		IntentFilter filter = new IntentFilter("main_catalog");
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if("main_catalog".equals(intent.getAction())){
				init();
			}
			
			// Stops an ordered broadcast from reaching receivers of lower priority.
			abortBroadcast();
		}
	};
}
