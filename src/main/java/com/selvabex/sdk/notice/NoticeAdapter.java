/*
 * Adapts a list of UNotice items to list rows, showing each item's directory text. The list is
 * held by reference, so the caller can change an item's select and read flags and then call
 * notifyDataSetChanged to redraw the rows. getView reuses row views through a ViewHolder stored in
 * each row's tag.
 */
package com.selvabex.sdk.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	public List<UNotice> mList;
	public Context mContext;

	public NoticeAdapter(Context Context, List<UNotice> NewsList) {
		mContext = Context;
		mList = NewsList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three child views are looked up once. Recycled rows get
		// them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutIdentifier("item_notice_listview_yfy", mContext), parent, false);
			viewHolder.rl = (RelativeLayout) convertView.findViewById(ResourceUtils.getIdIdentifier("rl", mContext));
			viewHolder.tv = (TextView) convertView.findViewById(ResourceUtils.getIdIdentifier("tv", mContext));
			viewHolder.iv = (ImageView) convertView.findViewById(ResourceUtils.getIdIdentifier("iv", mContext));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(mList.get(position).getDirectory());
		// Both branches set the text and background colours, so a recycled row never keeps the
		// previous item's highlight.
		if(mList.get(position).isSelect()){
			viewHolder.tv.setTextColor(Color.parseColor("#FF573A"));
			viewHolder.rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
			viewHolder.tv.setTextColor(Color.parseColor("#333333"));
			viewHolder.rl.setBackgroundColor(Color.parseColor("#F4F4F4"));

		}
		// The icon is visible only for items that have not been read.
		if(mList.get(position).isRead()){
			viewHolder.iv.setVisibility(View.GONE);
		}else {
			viewHolder.iv.setVisibility(View.VISIBLE);

		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public class ViewHolder {
		ImageView iv;
		TextView tv;
		RelativeLayout rl;
	}
}
