/*
 * Turns a list of AllDataItem into rows showing the item name and up to two info titles. Tapping a
 * title row opens the detail screen with that InfoItem as the info.entry extra. getView reuses a
 * recycled row when it gets one, but looks its views up again on every call and keeps them in
 * fields. Separately, uploadCount fills a shared flowcount action with a title id, name and the
 * current time and submits it through ProtocolManager; the reply is read as the integer flag.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.protocol.base.ProtocolManager;
import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.AllDataItem;
import com.jaldevex.zgqcmrw.protocol.result.InfoItem;
import com.jaldevex.zgqcmrw.view.ecommerce.ECInfoDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class InfoListAdapter extends BaseAdapter{

	private ArrayList<AllDataItem> ls;
	private Context context;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private LinearLayout ll2;
	private LinearLayout ll3;
	
	public InfoListAdapter(Context context , ArrayList<AllDataItem> list) {
		this.context =context;
		// The caller's list reference is kept, so the rows follow whatever that list holds when
		// the view next refreshes.
		ls = list;
	}
	
	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		final AllDataItem item = ls.get(position);
		
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.info2_list_item, null);
		}
		
		// These fields are overwritten on each call, so they only hold the views of the row built
		// last.
		tv1 = (TextView) convertView.findViewById(R.id.info2_tv1);
		tv2 = (TextView) convertView.findViewById(R.id.info2_tv2);
		tv3 = (TextView) convertView.findViewById(R.id.info2_tv3);
		ll2 = (LinearLayout) convertView.findViewById(R.id.info2_ll2);
		ll3 = (LinearLayout) convertView.findViewById(R.id.info2_ll3);
		
		tv1.setText(item.getName());
		final List<InfoItem> infos = item.getInfols();
		
		// With exactly one info, the second line is hidden. With two or more, only the first two
		// are shown. With none, both lines are hidden.
		ll2.setVisibility(infos.isEmpty() ? View.GONE : View.VISIBLE);
		if(infos.size() == 1){
			tv2.setText(infos.get(0).title);
			ll3.setVisibility(View.GONE);
		}else if(infos.size()>1){
			ll3.setVisibility(View.VISIBLE);
			tv2.setText(infos.get(0).title);
			tv3.setText(infos.get(1).title);
		}else{
			ll3.setVisibility(View.GONE);
		}
		
		//点击消息事件
		ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Listeners are set on every call and replace those of a recycled row, so each one
				// captures this row's own infos list.
				Intent intent = new Intent(context,ECInfoDetailsActivity.class);  
	            intent.putExtra("info.entry", infos.get(0));
	            context.startActivity(intent);
			}
		});
		
		ll3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,ECInfoDetailsActivity.class);  
	            // This runs only when ll3 is visible, which needs two or more infos, so index 1
	            // exists.
	            intent.putExtra("info.entry", infos.get(1));
	            context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String jsonResult) throws Exception {
			
			JSONObject jobj = new JSONObject(jsonResult);
			
			return jobj.getInt("flag");
		}
	};
	
	/**
	 * PhoneType is sent as 1, and IpAddress and areaname are sent as empty strings. createdate
	 * uses the device's local time in yyyy-MM-dd HH:mm:ss form.
	 */
	public void uploadCount(String parentID,int id,String title){
		
		mCountAction.addJsonParam("ParentId", parentID);
		mCountAction.addJsonParam("TitleId", id);
		mCountAction.addJsonParam("TitleName", title);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCountAction.addJsonParam("createdate", format.format(new Date()));
		
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
	
}
