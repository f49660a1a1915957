/*
 * Binds a list of per-app maps to rows of the app_list_row layout, showing name, traffic or
 * version text, a badge and an icon. Each map is read through five caller-supplied keys, and each
 * row's views are found through five caller-supplied view ids, both in matching order: name, size,
 * detail, icon, badge. The filter string chosen with setFilter decides whether the size line shows
 * traffic in KB or MB or the version text. Rows are recycled through a ViewHolder stored as the
 * row view's tag, and the holder field only points at the row being bound during a getView call.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppListAdapter extends BaseAdapter {
	
	private String logTag = AppListAdapter.class.getSimpleName();
	
	private Context context;
	
	private ArrayList data;
	
	private String[] keys;
	
	private int[] viewIds;
	
	private LayoutInflater inflater;
	
	private ViewHolder holder;
	
	private String filter = "";
	
	private Drawable icon;
	
	/**
	 * The key and id arrays are copied, so later edits to the caller's arrays have no effect, but
	 * the data list is kept by reference and the adapter sees any changes made to it.
	 */
	public AppListAdapter(Context bContext, ArrayList bData, String[] keys, int[] viewIds) {
		data = bData;
		context = bContext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keys = new String[keys.length];
		this.viewIds = new int[viewIds.length];
		System.arraycopy(keys, 0, this.keys, 0, keys.length);
		System.arraycopy(viewIds, 0, this.viewIds, 0, viewIds.length);

	}
	
	/**
	 * Expected values are "traffics" or "process"; any other value leaves the size and detail
	 * texts as a recycled row last set them.
	 */
	public final void setFilter(String type) {
		filter = type;
		Log.w(logTag, filter);
		
	}
	
	public final int getCount() {
		return data.size();
	}
		
	public final Object getItem(int position) {
		return data.get(position);
	}
	
	/**
	 * The id is simply the position, so ids are not stable when the list changes.
	 */
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 최초의 row 생성 시에는 먼저 holder를 생성하고,
		// 각 view들을 초기화한 뒤에 이 holder ref를
		// setTag() 시킨다.
		
		if(convertView != null) {
			holder = (ViewHolder)convertView.getTag();					
		} else {
			convertView = inflater.inflate(R.layout.app_list_row, null);
			holder = new ViewHolder();
			// Each views
			holder.nameView = (TextView) convertView.findViewById(viewIds[0]);
			holder.sizeView = (TextView) convertView.findViewById(viewIds[1]);
			holder.detailView = (TextView) convertView.findViewById(viewIds[2]);
			holder.iconView = (ImageView) convertView.findViewById(viewIds[3]);
			holder.badgeView = (ImageView) convertView.findViewById(viewIds[4]);

			// holder ref를 row view에 setTag()
			convertView.setTag(holder);		
		}
		// 현재 요구된 row 번째에 해당하는 List<Map>을 얻어온다.
		HashMap<String, Object> dataMap = (HashMap<String, Object>) data.get(position);
		
		// The values under keys[1] and keys[3] are unboxed to long and int, so each map must hold
		// non-null entries for them.
		if(dataMap != null) {
			
			String appName = (String) dataMap.get(keys[0]);
			
			long trafficsSize = (Long) dataMap.get(keys[1]);
			
			String packageVersionName = (String) dataMap.get(keys[2]);
			
			int badgeIconId = (Integer) dataMap.get(keys[3]);
			
			icon = (Drawable) dataMap.get(keys[4]);
			
			// Assign the the views
			holder.nameView.setText(appName);
			holder.nameView.setTextColor(0xFF6090A0);
			if(filter.equals("traffics")) {
				// Above 10230 the value is shown in red as MB with two decimals, e.g. 20480
				// becomes "20.00 MB"; from 1024 to 10230 it is shown in yellow as KB, e.g. "2048
				// KB"; anything lower is shown in white as KB.
				if(trafficsSize > 10230) {
					holder.sizeView.setTextColor(0xFFFF0000);
					holder.sizeView.setText(context.getResources().getString(R.string.traffic_label) + " : " + String.format("%.02f", (float)trafficsSize / 1024) + " MB");	
				} else if(trafficsSize > 1023){
					holder.sizeView.setTextColor(0xFFFFFF00);
					holder.sizeView.setText(context.getResources().getString(R.string.traffic_label) + " : " + trafficsSize + " KB");
				} else if(trafficsSize > 0 && trafficsSize < 1024) {
					holder.sizeView.setTextColor(0xFFFFFFFF);
					holder.sizeView.setText(context.getResources().getString(R.string.traffic_label) + " : " + trafficsSize + " KB");

				} else {
					holder.sizeView.setTextColor(0xFFFFFFFF);
					holder.sizeView.setText(context.getResources().getString(R.string.traffic_label) + " : " + trafficsSize + " KB");

				}
				holder.detailView.setText(packageVersionName);
			} else if(filter.equals("process")) {
				holder.sizeView.setTextColor(0xFFFFFFFF);
				holder.sizeView.setText(packageVersionName);
				holder.detailView.setText((String) dataMap.get("package_version"));
			}
			
			
			
			// A system badge greys out all three texts, overriding the colours set in the filter
			// branch above.
			if(badgeIconId == R.drawable.badge_system) {
				holder.detailView.setTextColor(0xFFA0A0A0);
				holder.nameView.setTextColor(0xFFA0A0A0);
				holder.sizeView.setTextColor(0xFFA0A0A0);
			} else if(badgeIconId == R.drawable.badge_system) {
				holder.detailView.setTextColor(0xFF803030);
			} else if(badgeIconId == R.drawable.badge_system) {
				holder.sizeView.setTextColor(0xFF306080);
				holder.detailView.setTextColor(0xFF20A020);
				
			}
			
			
			// The iconView shows the badge drawable looked up by its resource id, while the
			// badgeView shows the icon taken from the map.
			holder.iconView.setImageDrawable(holder.iconView.getResources().getDrawable(badgeIconId));
			holder.badgeView.setImageDrawable(icon);
			
		} // end of row view assigned
		// holder가 보유한 view ref 정보를 담고 있는
		// convertView를 리턴, layout화면에 inflate (표시 될 수 있도록 함)
		return convertView;
	}
}
