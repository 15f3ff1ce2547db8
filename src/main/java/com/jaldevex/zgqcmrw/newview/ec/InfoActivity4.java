/*
 * Shows a paged news list in a pull-to-refresh list, fetching ten items per page through an action
 * submitted to ProtocolManager. Pulling clears the rows and reloads page 1, and tapping the footer
 * asks for the next page. Each reply is appended to allitems, which backs a freshly built
 * InfoListAdapter. showProgress opens one reused progress dialog per fetch and arms a timeout for
 * it. When the intent carries a level path and a nonzero detailId, the detail screen for that id
 * opens right after the first fetch is sent.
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
import com.jaldevex.zgqcmrw.protocol.action.AllDataAction2;
import com.jaldevex.zgqcmrw.protocol.base.ProtocolManager;
import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.AllDataItem;
import com.jaldevex.zgqcmrw.protocol.result.AllDataResult2;
import com.jaldevex.zgqcmrw.protocol.result.HomeResult;
import com.jaldevex.zgqcmrw.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zgqcmrw.widget.PullRefreshList;

import java.util.ArrayList;

public class InfoActivity4 extends Activity{

	private PullRefreshList ls;
	private InfoListAdapter infols;
	private ArrayList<AllDataItem> items;
	private ArrayList<AllDataItem> allitems = new ArrayList<AllDataItem>();
	private AlertDialog mProgressDialog;
	private Context context = this;
	/**
	 * One-based page number sent with each fetch. The refresh, footer and receiver paths all share
	 * it, so it must be set before initnews runs.
	 */
	private int page = 1;
	private Handler handler = new Handler();
	
	private void init(){
		ls = (PullRefreshList) findViewById(R.id.info2_ls);
		ls.setOnRefreshListener(new PullRefreshList.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// items stays null until the first reply, so there is nothing to clear before
				// then.
				if(null != items){
					items.clear();
					allitems.clear();
					infols.notifyDataSetChanged();
				}
				ls.hiddenFoot();
				page=1;
				initnews();	
			}
		});
		
		ls.setFootOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page++;
				initnews();
			}
		});
		
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		int detailId = getIntent().getIntExtra("detailId", 0);
		
		// Without a level path the fetch still runs, but detailId is ignored even when it is
		// nonzero.
		if(levels == null || levels.isEmpty()){
			initnews();
			return;
		}
		
		initnews();
		
		if(detailId != 0){
			Intent detailIntent = new Intent(this, ECInfoDetailsActivity.class);
			detailIntent.putExtra("intent.id", detailId);
			startActivity(detailIntent);
		}

	}
	
	/**
	 * Each call sends type news, the current page and a size of 10. Both reply handlers end the
	 * refresh animation and close the progress dialog.
	 */
	private void initnews(){
		showProgress();
		AllDataAction2 action = new AllDataAction2(SoapAction.ACTION_TYPE.ACTION_COMMON, "getAllDataByType");
		action.addJsonParam("type", "news");
		action.addJsonParam("page", page);
		action.addJsonParam("size", 10);
		action.setActionListener(new SoapAction.ActionListener<AllDataResult2>() {

			@Override
			public void onError(int errorCode) {
				// The page that failed is asked for again on the next footer tap.
				if(page > 1){
					page--;
				}
				ls.onRefreshComplete();
				if(mProgressDialog.isShowing()){	
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onSucceed(AllDataResult2 result) {
				// items holds only the latest page, while allitems gathers every page from page 1. The adapter
				// is rebuilt over allitems on each reply.
				items = result.listall2;
				if(page == 1){
					allitems.clear();
				}
				allitems.addAll(items);
				infols = new InfoListAdapter(context, allitems);
				ls.setAdapter(infols);
				ls.onRefreshComplete();
				
				// The footer appears only when a page brings more than 8 items. A full page of 10
				// shows it, and a page of 8 or fewer hides it, which ends paging.
				if(items.size()>8){
					ls.showFoot();
				}else{
					ls.hiddenFoot();
				}
				if(mProgressDialog.isShowing()){	
					mProgressDialog.dismiss();
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_two);
		init();
		
		HomeResult home = WiseSiteApplication.getContext().getHomeResult();
		TextView headTextView = (TextView) findViewById(R.id.info2_tv);
		// The header title comes from the news section of the cached home result, read after init.
		headTextView.setText(home.getNews().getTitle());
		IntentFilter filter = new IntentFilter("main_info");
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
    /**
     * The dialog is created on first use and reshown afterwards, so every fetch shares the same
     * dialog object that the reply handlers dismiss.
     */
    protected void showProgress() {
        if (null == mProgressDialog) {
            mProgressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
        // Fallback: dismisses the dialog 16000 ms after the latest fetch even if no reply came. Any
        // exception from dismiss is ignored.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try{
					mProgressDialog.dismiss();
				}catch(Exception e){}
			}
		}, 16000);
    }
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if("main_info".equals(intent.getAction())){
				// Builds the list again from page 1 when the main_info action arrives.
				page = 1;
				init();
			}
			
			// Stops an ordered broadcast from reaching receivers of lower priority.
			abortBroadcast();
		}
	};
}
