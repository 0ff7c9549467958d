/*
 * Shows two player lists side by side, one row per index, with fdata filling the left block and
 * ydata the right. The row count is the size of the longer list, so the shorter side runs out and
 * its block is hidden on the trailing rows. Rows are recycled through convertView, with a
 * ViewHolder kept in the tag.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TJEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

/**最佳球员统计适配器*/
public class MatchStatisticsAdapater extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TJEntity>fdata=null;
	private List<TJEntity>ydata=null;
	private Context context;
	public MatchStatisticsAdapater(Context context, List<TJEntity>fdata,List<TJEntity>ydata) {
		inflater = LayoutInflater.from(context);
		this.fdata=fdata;
		this.ydata=ydata;
		this.context=context;
	}
	@Override
	public int getCount() {
		// For example, 3 fdata entries and 5 ydata entries give 5 rows; when the sizes are equal,
		// ydata's count is used.
		return fdata.size()>ydata.size()?fdata.size():ydata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item from the longer list; on a tie it reads from ydata.
		return fdata.size()>ydata.size()?fdata.get(position):ydata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			convertView= inflater.inflate(R.layout.match_statistics_item, null);
			viewHolder=new ViewHolder();
			viewHolder.ll_lin1=(LinearLayout)convertView. findViewById(R.id.ll_lin1);
			viewHolder.ll_lin2=(LinearLayout)convertView.findViewById(R.id.ll_lin2);
			viewHolder.iv_fimg=(ImageView) convertView.findViewById(R.id.iv_fimg);
			viewHolder.tv_fname=(TextView) convertView.findViewById(R.id.tv_fname);
			viewHolder.tv_ftype=(TextView) convertView.findViewById(R.id.tv_ftype);
			viewHolder.iv_yimg=(ImageView) convertView.findViewById(R.id.iv_yimg);
			viewHolder.tv_yname=(TextView) convertView.findViewById(R.id.tv_yname);
			viewHolder.tv_ytype=(TextView) convertView.findViewById(R.id.tv_ytype);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}   
		// Each side is filled only while its list reaches this position; past its end it is hidden.
		viewHolder.ll_lin1.setVisibility(fdata.size()>position?View.VISIBLE:View.INVISIBLE);
		viewHolder.ll_lin2.setVisibility(ydata.size()>position?View.VISIBLE:View.INVISIBLE);
		// Hidden blocks use INVISIBLE, not GONE, so they keep their space and the other side stays
		// in its column. Setting visibility on every bind also clears what a recycled row showed
		// before.
		if(fdata.size()>position){
		// The avatar path is wrapped in a fixed prefix and a "big.png" suffix before it is loaded
		// into a rounded image.
		String url="http://media.example/"+fdata.get(position).getAvatar()+"big.png";
	    ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_fimg, url);
		viewHolder.tv_fname.setText(fdata.get(position).getName());
		viewHolder.tv_ftype.setText(fdata.get(position).getPosition_name());	
		}
		if(ydata.size()>position){
		String url="http://media.example/"+ydata.get(position).getAvatar()+"big.png";
	    ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_yimg, url);
	    viewHolder.tv_yname.setText(ydata.get(position).getName());
		viewHolder.tv_ytype.setText(ydata.get(position).getPosition_name());	
	
		}
	    return convertView;
	}
	public class ViewHolder {
	    LinearLayout ll_lin1;
	    LinearLayout ll_lin2;
	    ImageView iv_fimg;//被评选自己图片
	    TextView tv_fname;
	    TextView tv_ftype;
	    ImageView iv_yimg;//评选人图片
	    TextView tv_yname;
	    TextView tv_ytype;
	}
}
