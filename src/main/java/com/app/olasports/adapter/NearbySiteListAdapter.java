/*
 * Binds a list of nearby sites to rows that show each site's region name and name, with a header
 * strip shown only where a new area begins. getView reuses recycled rows through a tagged
 * ViewHolder and compares each row's area with the previous row's. The list is therefore expected
 * to arrive already grouped by area.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.NearbySiteEntity;

import java.util.List;

public class NearbySiteListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * The caller's list is kept by reference, not copied, so the rows follow its contents whenever
	 * the list view rebinds.
	 */
	private List<NearbySiteEntity> data;

	public NearbySiteListAdapter(Context context, List<NearbySiteEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_site_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.ll_lin = (LinearLayout) convertView.findViewById(R.id.ll_lin);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(data.get(position).getRegion_name());
		viewHolder.tv_text1.setText(data.get(position).getName());
		
		// Visibility is set on every branch because a recycled row may still carry another row's
		// state. For areas A, A, B the strip is visible, gone, visible.
		if(position != 0){
			if(!data.get(position).getArea().equals(data.get(position-1).getArea())){
				viewHolder.ll_lin.setVisibility(View.VISIBLE);
			}else{
				viewHolder.ll_lin.setVisibility(View.GONE);
			}
		}else{
			viewHolder.ll_lin.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_text1;
		LinearLayout ll_lin;
	}
}
