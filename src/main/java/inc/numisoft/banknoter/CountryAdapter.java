/*
 * Turns a list of Country records into list rows built from the country_new layout. Each row shows
 * the flag drawable, the country name looked up from its string id, and the have and total counts.
 * Rows are inflated only when no recycled view is offered, and the same list passed to the
 * constructor is read on every call.
 */
package inc.numisoft.banknoter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter{

    private Context context;
    ArrayList<Country> countries;

    LayoutInflater myInflater;


    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it appear after
     * notifyDataSetChanged.
     */
    public CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        this.countries = countries;
        myInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewCountry = convertView;
        // A recycled row is reused as is; every field is then overwritten, so nothing stale from
        // an earlier item remains.
        if (viewCountry == null) {
            viewCountry = myInflater.inflate(R.layout.country_new, parent, false);
        }

        // have and total go through Integer.toString because setText(int) would treat a plain
        // number as a string resource id; cntry.country is such an id.
        Country cntry = getCountry(position);
        ((ImageView) viewCountry.findViewById(R.id.ivFlag)).setImageResource(cntry.flag);
        ((TextView) viewCountry.findViewById(R.id.tvCountry)).setText(cntry.country);
        ((TextView) viewCountry.findViewById(R.id.tvHave)).setText(Integer.toString(cntry.have));
        ((TextView) viewCountry.findViewById(R.id.tvNothave)).setText(Integer.toString(cntry.total));
        return viewCountry;
    }

    /**
     * Convenience cast over getItem; position must lie within 0 to getCount() - 1.
     */
    Country getCountry(int position) {
        return ((Country) getItem(position));
    }
}
