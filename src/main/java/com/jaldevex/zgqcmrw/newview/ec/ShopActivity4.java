/*
 * Shows a paged list of shop groups fetched from the server's getAllDataByType call with type
 * shop, ten rows per page. The page field drives every fetch: pull-to-refresh resets it to 1, a
 * footer tap raises it by one, a failed fetch lowers it again, and a main_shop broadcast resets it
 * and reruns init. Each successful reply appends its rows to allitems and installs a new
 * shopListAdapter2 over that list. Each fetch also shows the shared progress dialog, which the
 * reply or a timer closes.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;
import com.jaldevex.zgqcmrw.protocol.action.AllDataAction;
import com.jaldevex.zgqcmrw.protocol.base.ProtocolManager;
import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.AllDataItem;
import com.jaldevex.zgqcmrw.protocol.result.AllDataResult;
import com.jaldevex.zgqcmrw.protocol.result.HomeResult;
import com.jaldevex.zgqcmrw.view.ecommerce.ECShopsDetailsActivity;
import com.jaldevex.zgqcmrw.widget.PullRefreshList;

import java.util.ArrayList;

public class ShopActivity4 extends Activity {
	private PullRefreshList ls;
	private ArrayList<AllDataItem> items;
	private shopListAdapter2 adapter;
	private ArrayList<AllDataItem> allitems = new ArrayList<AllDataItem>();
	private Context context = this;
	/**
	 * The page number starts at 1 and is sent with each request; it is raised before a footer
	 * fetch so the request asks for the next page. For example, a failed fetch of page 3 leaves it
	 * at 2.
	 */
	private int page = 1;
	/**
	 * Created lazily by showProgress and reused afterwards; both reply callbacks dereference it,
	 * which works because initView calls showProgress before submitting.
	 */
	private AlertDialog mProgressDialog;
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_two);
		WiseSiteApplication.getContext().addActivity(this);
		init();
		IntentFilter myFilter = new IntentFilter("main_shop");
		// Paired with the unregisterReceiver in onDestroy; the receiver acts on the main_shop
		// action only.
		registerReceiver(mBroadcastReceiver, myFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void init() {
		ls = (PullRefreshList) findViewById(R.id.shop2_ls);
		ls.setOnRefreshListener(new PullRefreshList.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// items stays null until the first successful reply, and adapter is set in that
				// same reply, so the guard also keeps notifyDataSetChanged off a null adapter.
				if(items!=null){
					items.clear();
					allitems.clear();
					adapter.notifyDataSetChanged();
				}
				ls.hiddenFoot();
				page = 1;
				initView();
			}
		});
		ls.setFootOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page++;
				initView();
			}
		});
		HomeResult homeResult = WiseSiteApplication.getContext()
				.getHomeResult();
		TextView shop2Title = (TextView) findViewById(R.id.shop2_tv);
		// Needs the home result and its shop entry already loaded in the application object; a
		// null at either step throws here.
		shop2Title.setText(homeResult.getShop().getTitle());
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		int detailId=getIntent().getIntExtra("detailId", 0);
		// Both branches fetch page 1; only a non-empty levels list together with a non-zero
		// detailId also opens the shop detail screen at once, on top of this list.
		if(levels == null || levels.isEmpty()){
			initView();
		}else{
			initView();
			if(detailId!=0){
				Intent intent = new Intent(ShopActivity4.this,ECShopsDetailsActivity.class);
				intent.putExtra("intent.id", detailId);
				startActivity(intent);
			}
		}
	}
	private void initView(){
		showProgress();
		AllDataAction action = new AllDataAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getAllDataByType");
		action.addJsonParam("type", "shop");
		action.addJsonParam("page",page);
		action.addJsonParam("size",10);
		action.setActionListener(new SoapAction.ActionListener<AllDataResult>() {

			@Override
			public void onError(int errorCode) {
				// The page that failed is asked for again on the next footer tap.
				if (page > 1) {
					page--;
				}
				ls.onRefreshComplete();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onSucceed(AllDataResult result) {
				// items holds only the latest page, while allitems keeps every page loaded since page 1;
				// the adapter is rebuilt over the full accumulated list on each success.
				items = result.listall;
				if (page == 1) {
					allitems.clear();
				}
				allitems.addAll(items);
				adapter = new shopListAdapter2(context, allitems);
				ls.setAdapter(adapter);
				ls.onRefreshComplete();
				// With ten rows requested per page, the footer shows only when a page returns nine
				// or ten rows; a page of eight hides it and ends footer paging until a refresh.
				if (items.size() > 8) {
					ls.showFoot();
				} else {
					ls.hiddenFoot();
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("main_shop".equals(intent.getAction())) {
				// Reruns the whole setup from page 1; the reply replaces the rows shown.
				page = 1;
				init();
			}
		}
	};
	protected void showProgress() {
		// The dialog is built once with the loading text and no title; later calls only reshow it
		// if it is hidden.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(context, null,
					context.getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// The dialog is closed 16 seconds after the latest fetch whether or not a reply has arrived,
		// and errors from that dismiss are ignored.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 16 * 1000);
	}
}
