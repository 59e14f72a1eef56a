/*
 * Shows a list of SubCat entries in the sub row layout, reusing recycled views when the list
 * supplies one. The item id is simply the position, and getSub casts getItem to SubCat for
 * getView.
 */
package inc.numisoft.banknoter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SubAdapter extends BaseAdapter {
	
	private Context context;
	ArrayList<SubCat> subs;
	LayoutInflater myInflater;
	
	public SubAdapter(Context context, ArrayList<SubCat> subs) {
		this.context = context;
		this.subs = subs;
		myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	
	@Override
	public int getCount() {
		return subs.size();
	}

	@Override
	public Object getItem(int position) {
		return subs.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.sub, parent, false);			
		}

		SubCat currentSub = getSub(position);
		
		TextView tvAU2 = (TextView) convertView.findViewById(R.id.tvAU2);
		tvAU2.setText(currentSub.subName);
		
		TextView tvAU1 = (TextView) convertView.findViewById(R.id.tvAU1);
		// Requires series to be at least four characters long; its fourth character is shown, so
		// "ABC5" displays "5".
		tvAU1.setText(currentSub.series.subSequence(3, 4));
				
		TextView tvHave = (TextView) convertView.findViewById(R.id.tvHave);
		TextView tvNothave = (TextView) convertView.findViewById(R.id.tvNothave);
		// A fourth character of "0" blanks both counts. Both branches set both texts, so a
		// recycled view never keeps an earlier row's counts.
		if (currentSub.series.subSequence(3, 4).toString().equalsIgnoreCase("0")) {
			tvNothave.setText("");
			tvHave.setText("");
		} else {
			// Shows R.string.of followed by total.
			tvNothave.setText(context.getResources().getString(R.string.of) + Integer.toString(currentSub.total));
			tvHave.setText(Integer.toString(currentSub.have));			
		}
		
		return convertView;
	}
	
	/**
	 * Throws for a position outside the list, as ArrayList.get does.
	 */
	SubCat getSub(int position) {
		return ((SubCat) getItem(position));
	}

}
