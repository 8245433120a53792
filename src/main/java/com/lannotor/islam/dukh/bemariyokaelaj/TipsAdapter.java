/*
 * Backs a list with one row per string in nameList, inflating tips_context rows and reusing them
 * through the Holder stored in each row's tag. Each row shows the part of its string before the
 * first "###", with carriage returns removed. The row background alternates between even and odd
 * positions.
 */
package com.lannotor.islam.dukh.bemariyokaelaj;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TipsAdapter extends BaseAdapter {
	Context context;
	List<String> nameList;
	SharedPreferences sPrefrence;

	public TipsAdapter(Context context, List<String> value) {
		this.context = context;
		nameList = value;
	}

	/**
	 * Caches the row's views, so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		LinearLayout mainLayout = null;
		TextView pageTxt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			sPrefrence = PreferenceManager.getDefaultSharedPreferences(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tips_context, parent, false);
			holder.pageTxt = convertView.findViewById(R.id.pageTxt);
			holder.mainLayout = convertView.findViewById(R.id.mainLayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		try {
			// For example, "Fever\r###details" becomes "Fever###details", and list[0] is "Fever".
			// A string with no "###" is shown whole. An exception, such as a null entry, is only
			// logged and leaves a recycled row's old text.
			String data = nameList.get(position).replace("\r", "");
			String[] list = data.split("###");
			holder.pageTxt.setText(list[0]);
			// Positions 0 and 2 get table_bar2; positions 1 and 3 get table_bar3.
			if (position % 2 == 0)
				holder.mainLayout.setBackgroundResource(R.drawable.table_bar2);
			else
				holder.mainLayout.setBackgroundResource(R.drawable.table_bar3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public String getPageNO(int number) {
		// For example, 7 gives "07" and 12 gives "12".
		return number < 10 ? "0" + number : "" + number;
	}

	@Override
	public int getCount() {
		return nameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the same value for every position, so callers must read nameList for the row's
		// data.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
