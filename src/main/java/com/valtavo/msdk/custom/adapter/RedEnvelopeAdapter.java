/*
 * Shows menu items, each with an icon and a name, and tracks one selected position. The selected
 * row gets the selected icon and the press colour. Other rows get the normal icon and colour, with
 * built-in default colours used while a colour is still 0. setListData must be called before the
 * list asks for a count, since the count reads the list directly. Tapping a row, or calling
 * setFirstSelectPosition on a non-empty list, stores the index, redraws every row and then passes
 * that item to the listener. Icons load asynchronously through Glide into the row's image view.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.model.BallMenuModel;

import java.util.List;

public class RedEnvelopeAdapter extends BaseAdapter {

	private List<BallMenuModel> mBallMenuModelList;
	/**
	 * -1 means no row is selected, so every row is drawn in the normal state until a selection is
	 * made.
	 */
	private int selectIndex=-1;
	private Context mContext;
	private ItemClickListener mItemClickListener;
	/**
	 * 0 means unset and selects the built-in default in getView. A caller therefore cannot choose
	 * colour value 0 itself.
	 */
	private int pressTextColor=0;
	private int normalTextColor=0;
	
	public RedEnvelopeAdapter(Context context) {
		this.mContext = context;
	}
	public void setListData(List<BallMenuModel> ballMenuModelList, ItemClickListener itemClickListener) {
		this.mBallMenuModelList = ballMenuModelList;
		this.mItemClickListener = itemClickListener;
	}
	public void setPressTextColor(int color){
		this.pressTextColor=color;
	}
	public void setNormalTextColor(int textColor){
		this.normalTextColor=textColor;
	}
	@Override
	public int getCount() {
		return mBallMenuModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBallMenuModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "xp_ball_item2"), parent ,false);
			holder.linearLayout = convertView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ll2"));
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holder.linearLayout.getLayoutParams();
			int wd=0;
			// The shorter screen side is used, so row height stays the same in portrait and
			// landscape.
			if(SODensityUtil.getScreenHeight(mContext)>SODensityUtil.getScreenWidth(mContext))
				wd=SODensityUtil.getScreenWidth(mContext);
			else
				wd=SODensityUtil.getScreenHeight(mContext);
			// For example, with a shorter side of 1080 px, four or fewer items give rows of 270
			// px, and more items give (int)(1080 / 4.5) = 240 px. Height is set only when a row is
			// inflated, using the item count at that moment.
			if(getCount()<=4){
				linearParams.height = wd/ 4;
			}else{
				linearParams.height = (int)(wd/4.5);
			}
			holder.linearLayout.setLayoutParams(linearParams);
			
			holder.imageView = convertView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_iv"));
			holder.textView = convertView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置数据
		
		final BallMenuModel ballMenuModel = mBallMenuModelList.get(position);

		// Selection is matched by position, so the selected highlight refers to an index, not to a
		// particular model object.
		if(position == selectIndex){
			holder.textView.setTextColor(pressTextColor==0?Color.parseColor("#ff2d35"):pressTextColor);
			Glide.with(mContext).load(ballMenuModel.getSelected_icon()).centerCrop().into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					if (resource != null) {
						holder.imageView.setImageDrawable(resource);
					}
				}
			});
		}else{
			holder.textView.setTextColor(normalTextColor==0?Color.parseColor("#d1d1d1"):normalTextColor);
			Glide.with(mContext).load(ballMenuModel.getIcon()).centerCrop().into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					if (resource != null) {
						holder.imageView.setImageDrawable(resource);
					}
				}
			});
		}
		// Order matters here. The index is stored first so the redraw shows the new selection, and
		// the listener is then told which item was tapped.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectIndex(position);
				notifyDataSetChanged();
				mItemClickListener.onItemClick(mBallMenuModelList.get(position));
			}
		});
		holder.textView.setText(mBallMenuModelList.get(position).getMenu_name());
		return convertView;
	}

	public interface ItemClickListener{
		void onItemClick(BallMenuModel ballMenuModel);
	}
	private void setSelectIndex(int i){
		selectIndex = i;
	}
	/**
	 * The index is stored even when the list is empty, but the redraw and the callback run only
	 * for a non-empty list. In that case position must be a valid index and a listener must
	 * already have been set through setListData.
	 */
	public void setFirstSelectPosition(int position){
		selectIndex=position;
		if(mBallMenuModelList.size() > 0){
			notifyDataSetChanged();
			mItemClickListener.onItemClick(mBallMenuModelList.get(position));
		}
	}
	
	/**
	 * Caches the row's views in the convertView tag so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder{
		private LinearLayout linearLayout;
		private ImageView imageView;
		private TextView textView;
	}
}
