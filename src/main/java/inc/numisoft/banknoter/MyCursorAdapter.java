/*
 * Fills the item_v4 row layout from a cursor over mytable rows. newView only inflates the layout,
 * while bindView sets every field, showing or hiding optional texts and colouring the row by its
 * mylist mark. Views are recycled between rows, so every branch sets visibility and background
 * explicitly; otherwise settings from an earlier row would remain on screen.
 */
package inc.numisoft.banknoter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyCursorAdapter extends CursorAdapter {
	    
	LayoutInflater myInflater;
	/**
	 * Holds the mark of the row being bound. Because it is shared across bindView calls, a failed
	 * read of the column leaves the previous row's value in use.
	 */
	String mylist = "0";

	public MyCursorAdapter(Context context, Cursor cursor) {
	    super(context, cursor);
	    myInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    return myInflater.inflate(R.layout.item_v4, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	  
		String signature = cursor.getString(cursor.getColumnIndex("signature"));
		final TextView tvSignature = (TextView) view.findViewById(R.id.tvSignature);
    	final TextView tvSignLabel = (TextView) view.findViewById(R.id.tvSignLabel);
    	// The label is hidden together with the value, so an empty or null signature leaves no
    	// caption behind.
    	if (signature != null && !signature.isEmpty()) {
    		tvSignature.setText(signature);
    		tvSignature.setVisibility(View.VISIBLE);
    		tvSignLabel.setVisibility(View.VISIBLE);
    	} else {
    		tvSignature.setVisibility(View.GONE);
    		tvSignLabel.setVisibility(View.GONE);
    	}
    	
	    String name = cursor.getString(cursor.getColumnIndex("name"));
	    String year = cursor.getString(cursor.getColumnIndex("year"));
	    TextView tvName = (TextView) view.findViewById(R.id.tvName);
	    tvName.setText(name + ", " + year);
	    try { 
	    	mylist = cursor.getString(cursor.getColumnIndex("mylist"));
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    final LinearLayout llMain = (LinearLayout) view.findViewById(R.id.llMain);
	    FrameLayout flGrade = (FrameLayout) view.findViewById(R.id.flGrade);
    	TextView tvGrade = (TextView) view.findViewById(R.id.tvGrade);
        // Marks "1" to "4" each pick a grade text, a badge colour and the light row background;
        // any other value, such as the default "0", takes the last branch.
        if (mylist.equalsIgnoreCase("1")) { 
        	tvGrade.setText(R.string.grade_unc);
        	flGrade.setVisibility(View.VISIBLE);
        	flGrade.setBackgroundColor(Color.parseColor("#C71600"));
        	llMain.setBackgroundColor(Color.parseColor("#FFFFCC"));
        } else if (mylist.equalsIgnoreCase("2")) {
        	tvGrade.setText(R.string.grade_aunc);
        	flGrade.setVisibility(View.VISIBLE);
        	flGrade.setBackgroundColor(Color.parseColor("#04647C"));
        	llMain.setBackgroundColor(Color.parseColor("#FFFFCC"));
        } else if (mylist.equalsIgnoreCase("3")) {
        	tvGrade.setText(R.string.grade_xf_vf);
        	flGrade.setVisibility(View.VISIBLE);
        	flGrade.setBackgroundColor(Color.parseColor("#009527"));
        	llMain.setBackgroundColor(Color.parseColor("#FFFFCC"));
        } else if (mylist.equalsIgnoreCase("4")) {
        	tvGrade.setText(R.string.grade_f_g);
        	flGrade.setVisibility(View.VISIBLE);
        	flGrade.setBackgroundColor(Color.parseColor("#C76301"));
        	llMain.setBackgroundColor(Color.parseColor("#FFFFCC"));
        } else {
        	// INVISIBLE still reserves the badge's space, and the frame drawable replaces any
        	// colour left by a marked row this view showed before.
        	flGrade.setVisibility(View.INVISIBLE);
        	llMain.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.frame_rect_button));}    	
                
        String reestr = cursor.getString(cursor.getColumnIndex("reestr"));
        // Requires reestr to contain " # " at least once; the parts go to R.string.reester in
        // swapped order, so "A # B" is formatted with B first and A second.
        String[] reestrArr = reestr.split(" # ");
        TextView tvReestr = (TextView) view.findViewById(R.id.tvReestr);
        tvReestr.setText(context.getString(R.string.reester, reestrArr[1], reestrArr[0]));
        
        String image = cursor.getString(cursor.getColumnIndex("image"));
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        // The image column holds a drawable name that is resolved to a resource id at bind time;
        // the name is also kept as the view's tag.
        ivImage.setImageResource(context.getResources().getIdentifier(image, "drawable", "inc.numisoft.banknoter"));
        ivImage.setTag(image);

        String avers = cursor.getString(cursor.getColumnIndex("avers"));
        TextView tvAvers = (TextView) view.findViewById(R.id.tvAvers);
        if (avers != null && !avers.isEmpty()) {
        	tvAvers.setText(avers);
        	tvAvers.setVisibility(View.VISIBLE);
        } else {
        	tvAvers.setVisibility(View.GONE);
        }
        
        String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
        TextView tvRemarks = (TextView) view.findViewById(R.id.tvRemarks);
        if (remarks != null && !remarks.isEmpty()) {
        	// Remarks are shown upper-cased, and empty or null remarks hide the view.
        	tvRemarks.setText(remarks.toUpperCase());
        	tvRemarks.setVisibility(View.VISIBLE);
        } else {
        	tvRemarks.setVisibility(View.GONE);
        }
		
	}

}
