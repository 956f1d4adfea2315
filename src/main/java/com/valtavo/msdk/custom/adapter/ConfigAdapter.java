/*
 * Feeds a list view with plain strings, one row per string, and reports a tapped row's string to
 * the callback given at construction. Rows are inflated once and then reused through a holder kept
 * in each view's tag. notifyUserDataChange swaps the backing array and asks the list to redraw.
 */
package com.valtavo.msdk.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.callback.XiPuConfigCallback;

public class ConfigAdapter extends BaseAdapter {

	private String[] configModels;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private XiPuConfigCallback xiPuConfigCallback;

	public ConfigAdapter(Context context, String[] configModels, XiPuConfigCallback xiPuConfigCallback) {
		this.mContext = context;
		this.configModels = configModels;
		this.xiPuConfigCallback = xiPuConfigCallback;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// configModels must be non-null from construction on, because the count is read straight
		// from its length.
		return configModels.length;
	}

	@Override
	public Object getItem(int position) {
		return configModels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty argument leaves an empty array, so getCount becomes 0. A non-empty argument
	 * becomes the backing array by reference, so later changes to it by the caller show up on the
	 * next redraw.
	 */
	public void notifyUserDataChange(String[] commonConfigModelList) {
		if(configModels.length > 0){
			configModels = new String[0];
		}
		if (commonConfigModelList != null && commonConfigModelList.length > 0) {
			configModels = commonConfigModelList;
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ConfigListHolder holder = null;

		if (convertView == null) {
			// Inflation happens only for a new row. A recycled row skips this and reuses the
			// holder stored in its tag.
			convertView = layoutInflater.inflate(SOCommonUtil.getRes4Lay(mContext, "xp_config_listitem"), null);
			holder = new ConfigListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ConfigListHolder) convertView.getTag();
		}

		//要与回调类型一致
		holder.mXpTv_configlist_name.setText(configModels[position]);
		
		// The listener is set again on every bind because a recycled view may now show a different
		// position. Each listener captures the position it was bound with.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
					public void onClick (View v){
						// The callback receives the row's displayed string, not its position.
						xiPuConfigCallback.configListItemClick(configModels[position]);
					}
				});
		
		return convertView;
	}

	public class ConfigListHolder {
		public TextView mXpTv_configlist_name;

		public ConfigListHolder(View view) {
			mXpTv_configlist_name = (TextView) view
					.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_configlist_name"));
		}
	}

}
