/*
 * Builds each row of the shop list from one AllDataItem: the group name, up to six shop tiles
 * showing each ShopItem's logo and name, and a more label. Tapping a tile opens the shop detail
 * screen with that ShopItem passed as a serializable extra. Tapping more posts a flowcount request
 * through uploadCount, then opens the group screen with the item's id and name. The list given to
 * the constructor is kept by reference, so the caller's list is what getCount and getView read.
 * Every getView call inflates a fresh row, so tile containers start from the layout's own
 * visibility each time.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.newview.Shop2DetailActivity;
import com.jaldevex.zgqcmrw.protocol.base.ProtocolManager;
import com.jaldevex.zgqcmrw.protocol.base.SoapAction;
import com.jaldevex.zgqcmrw.protocol.result.AllDataItem;
import com.jaldevex.zgqcmrw.protocol.result.ShopItem;
import com.jaldevex.zgqcmrw.utils.ImageLoader;
import com.jaldevex.zgqcmrw.utils.Util;
import com.jaldevex.zgqcmrw.view.ecommerce.ECShopsDetailsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class shopListAdapter2 extends BaseAdapter {
	/**
	 * This is the same list object the caller passed; rows added to it show up once the adapter is
	 * notified or replaced.
	 */
	private ArrayList<AllDataItem> items;
	private Context context;

	public shopListAdapter2(Context context, ArrayList<AllDataItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so an id follows the position, not the item, when the
		// list contents change.
		return position;
	}

	/**
	 * Reassigned on every getView call and only read within that call, so it holds the holder of
	 * the most recently built row.
	 */
	private ViewHolder hold;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AllDataItem item = items.get(position);
		// The passed convertView is replaced by a new inflation rather than reused, which is why
		// the branches below only need to turn containers on: nothing from an earlier row carries
		// over.
		hold = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.info3_list_item, null);
		hold.img1 = (ImageView) convertView.findViewById(R.id.info3_img1);
		hold.img2 = (ImageView) convertView.findViewById(R.id.info3_img2);
		hold.img3 = (ImageView) convertView.findViewById(R.id.info3_img3);
		hold.img4 = (ImageView) convertView.findViewById(R.id.info3_img4);
		hold.img5 = (ImageView) convertView.findViewById(R.id.info3_img5);
		hold.img6 = (ImageView) convertView.findViewById(R.id.info3_img6);

		hold.ll0 = (LinearLayout) convertView.findViewById(R.id.info3_ll0);
		hold.ll1 = (LinearLayout) convertView.findViewById(R.id.info3_ll1);
		hold.ll2 = (LinearLayout) convertView.findViewById(R.id.info3_ll2);
		hold.ll3 = (LinearLayout) convertView.findViewById(R.id.info3_ll3);
		hold.ll4 = (LinearLayout) convertView.findViewById(R.id.info3_ll4);
		hold.ll5 = (LinearLayout) convertView.findViewById(R.id.info3_ll5);
		hold.ll6 = (LinearLayout) convertView.findViewById(R.id.info3_ll6);
		hold.tv1 = (TextView) convertView.findViewById(R.id.info3_tv1);
		hold.tv2 = (TextView) convertView.findViewById(R.id.info3_tv2);
		hold.tv3 = (TextView) convertView.findViewById(R.id.info3_tv3);
		hold.tv4 = (TextView) convertView.findViewById(R.id.info3_tv4);
		hold.tv5 = (TextView) convertView.findViewById(R.id.info3_tv5);
		hold.tv6 = (TextView) convertView.findViewById(R.id.info3_tv6);
		hold.tv0 = (TextView) convertView.findViewById(R.id.info3_tv0);
		hold.more = (TextView) convertView.findViewById(R.id.info3_more);
		convertView.setTag(hold);
		// tv0 shows the group name even when the group has no shops.
		hold.tv0.setText(item.getName());
		// Sizes img1 and img2 with one helper and img3 to img6 with another before any image is
		// loaded into them.
		Util.measureSize3(context, hold.img1);
		Util.measureSize3(context, hold.img2);
		Util.measureSize6(context, hold.img3);
		Util.measureSize6(context, hold.img4);
		Util.measureSize6(context, hold.img5);
		Util.measureSize6(context, hold.img6);
		// Entries are cast to ShopItem below, so any other element type throws ClassCastException.
		// An empty list hides the first tile, so no tile shows.
		final List infos = item.getLists();
		// Each branch fills the first n tiles in order and shows the containers for them: ll2 from
		// two entries up, ll0 and ll3 from three. ll1 stays as the layout sets it unless the list is
		// empty.
		if (infos.isEmpty()) {
			hold.ll1.setVisibility(View.GONE);
		} else if (infos.size() == 1) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(0)).logoImageUrl2,
							hold.img1));
			hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
		} else if (infos.size() == 2) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(0)).logoImageUrl2,
							hold.img1));
			hold.ll2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(1)).logoImageUrl2,
							hold.img2));
			hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
			hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
		} else if (infos.size() == 3) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(0)).logoImageUrl2,
							hold.img1));
			hold.ll2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(1)).logoImageUrl2,
							hold.img2));
			hold.ll0.setVisibility(View.VISIBLE);
			hold.ll3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(2)).logoImageUrl2,
							hold.img3));
			hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
			hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
			hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
		} else if (infos.size() == 4) {
			// Worked case for four entries: img1 to img4 and tv1 to tv4 are filled, and ll0, ll2,
			// ll3 and ll4 are made visible, leaving ll5 and ll6 as the layout defines them.
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(0)).logoImageUrl2,
							hold.img1));
			hold.ll2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(1)).logoImageUrl2,
							hold.img2));
			hold.ll0.setVisibility(View.VISIBLE);
			hold.ll3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(2)).logoImageUrl2,
							hold.img3));
			hold.ll4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(3)).logoImageUrl2,
							hold.img4));
			hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
			hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
			hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
			hold.tv4.setText(((ShopItem) infos.get(3)).shopName);
		} else if (infos.size() == 5) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(0)).logoImageUrl2,
							hold.img1));
			hold.ll2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(1)).logoImageUrl2,
							hold.img2));
			hold.ll0.setVisibility(View.VISIBLE);
			hold.ll3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(2)).logoImageUrl2,
							hold.img3));
			hold.ll4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(3)).logoImageUrl2,
							hold.img4));
			hold.ll5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(4)).logoImageUrl2,
							hold.img5));
			hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
			hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
			hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
			hold.tv4.setText(((ShopItem) infos.get(3)).shopName);
			hold.tv5.setText(((ShopItem) infos.get(4)).shopName);
		} else if (infos.size() > 5) {
			// Any size above five takes this branch and shows only entries 0 to 5; with nine
			// entries the last three get no tile.
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(0)).logoImageUrl2,
							hold.img1));
			hold.ll2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(1)).logoImageUrl2,
							hold.img2));
			hold.ll0.setVisibility(View.VISIBLE);
			hold.ll3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(2)).logoImageUrl2,
							hold.img3));
			hold.ll4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(3)).logoImageUrl2,
							hold.img4));
			hold.ll5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(4)).logoImageUrl2,
							hold.img5));
			hold.ll6.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							((ShopItem) infos.get(5)).logoImageUrl2,
							hold.img6));
			hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
			hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
			hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
			hold.tv4.setText(((ShopItem) infos.get(3)).shopName);
			hold.tv5.setText(((ShopItem) infos.get(4)).shopName);
			hold.tv6.setText(((ShopItem) infos.get(5)).shopName);
		}
		// Each container opens the entry at its own index, ll1 for 0 through ll6 for 5, and the
		// listeners are attached whatever the list size; a tap reads infos.get at that index,
		// which needs the list to hold more entries than the index.
		hold.ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						ECShopsDetailsActivity.class);
				// The cast needs ShopItem to be Serializable, otherwise it throws
				// ClassCastException when the tile is tapped.
				intent1.putExtra("info.entry", (Serializable) infos.get(0));
				context.startActivity(intent1);
			}
		});
		hold.ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						ECShopsDetailsActivity.class);
				intent1.putExtra("info.entry", (Serializable) infos.get(1));
				context.startActivity(intent1);
			}
		});
		hold.ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						ECShopsDetailsActivity.class);
				intent1.putExtra("info.entry", (Serializable) infos.get(2));
				context.startActivity(intent1);
			}
		});
		hold.ll4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						ECShopsDetailsActivity.class);
				intent1.putExtra("info.entry", (Serializable) infos.get(3));
				context.startActivity(intent1);
			}
		});
		hold.ll5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						ECShopsDetailsActivity.class);
				intent1.putExtra("info.entry", (Serializable) infos.get(4));
				context.startActivity(intent1);
			}
		});
		hold.ll6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context,
						ECShopsDetailsActivity.class);
				intent1.putExtra("info.entry", (Serializable) infos.get(5));
				context.startActivity(intent1);
			}
		});
		// The more label leads to the whole group rather than one shop.
		hold.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Shop2DetailActivity.class);
				// item.getId() must be a decimal integer string, or parseInt throws before the
				// screen opens; the count is submitted before the group screen starts.
				uploadCount("",Integer.parseInt(item.getId()),item.getName());
				// The id goes into the intent as the original string, not the parsed int.
				intent.putExtra("id", item.getId());
				intent.putExtra("name", item.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll0, ll1, ll2, ll3, ll4, ll5, ll6;
		ImageView img1, img2, img3, img4, img5, img6;
		TextView tv1, tv2, tv3, tv4, tv5, tv6;
		TextView more;
		TextView tv0;
	}
	/**
	 * A single action per adapter is shared by every uploadCount call. parseJson turns a reply
	 * into its integer flag field, and org.json's getInt throws JSONException when that field is
	 * missing or not numeric.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String json) throws Exception {
			JSONObject obj = new JSONObject(json);
			return obj.getInt("flag");
		}

	};
	/**
	 * Sets each parameter on the shared action and submits it. The more label calls it with an
	 * empty ParentId, the item's numeric id and its name, while PhoneType is fixed at 1 and
	 * IpAddress and areaname are sent empty.
	 */
	public void uploadCount(String parentId, int titleId, String name) {
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", name);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		// A new formatter per call, using the device's default locale and time zone, gives a
		// to-the-second local timestamp in year-month-day hour:minute:second order.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = format.format(new Date());
		mCountAction.addJsonParam("createdate", date);
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
