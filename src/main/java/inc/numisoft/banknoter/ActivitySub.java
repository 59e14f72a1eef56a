/*
 * Shows the series breakdown for one country that arrives as a string resource id in the "country"
 * extra, and lets the user pick a display mode kept in shared preferences. makeSubs opens the
 * database, sets the flag, and fills the shared subs list with an all-series row plus one row per
 * series code, each with owned and total counts taken from "mytable". onCreate builds the list,
 * the mode spinner and the click handlers. Tapping a row opens ActivityList with the country and
 * series code, and tapping the flag opens ActivityMain. onRestart rebuilds the counts and re-reads
 * the stored mode.
 */
package inc.numisoft.banknoter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The activity is its own listener for both row taps on lvSubs and clicks on the flag frame.
 */
public class ActivitySub extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView lvSubs;
    ImageView ivFlag;
    /**
     * makeSubs clears and refills this same instance and then returns it, so the field keeps
     * pointing at the list given to SubAdapter across rebuilds.
     */
    ArrayList<SubCat> subs = new ArrayList<SubCat>();
    SubAdapter mySubAdapter;
    /**
     * One icon per mode, indexed by spinner position in getCustomView; positions 0 to 3 are the
     * only ones with an icon.
     */
    int images[] = {R.drawable.location,R.drawable.have,R.drawable.need,R.drawable.notunc};

    DBHelper dbHelper;
    SQLiteDatabase db;
    /**
     * Holds an R.string id such as R.string.AZ, not an index, and makeSubs compares it against
     * those ids.
     */
    int country;
    SharedPreferences sPref;
    /**
     * Stored under key "mode" in the "MyPref" preferences and shared with other screens that read
     * the same file.
     */
    int mode;
    Spinner mode_spinner;
    /**
     * mode_item gives the closed spinner labels; mode_list gives the dropdown labels, indexed by
     * the same position.
     */
    String[] mode_item;
    String[] mode_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_sub);
        sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        // Defaults to mode 0 when nothing has been saved yet.
        mode = sPref.getInt("mode", 0);

        ivFlag = (ImageView) findViewById(R.id.ivFlag);

        Intent intent = getIntent();
        // Falls back to 1 when the extra is missing, which matches none of the country branches in
        // makeSubs, so the list comes back empty.
        country =intent.getIntExtra("country",1);

        TextView tvCountry = (TextView) findViewById(R.id.tvCountry);
        // country is a string resource id, so the int overload of setText looks up the localized
        // country name.
        tvCountry.setText(country);



        // Must run after ivFlag is found above, because each country branch in makeSubs sets the
        // flag image through it.
        subs = makeSubs(country);

        FrameLayout flFlag = (FrameLayout) findViewById(R.id.flFlag);
        // Clicks on the flag frame go to onClick, which returns to ActivityMain.
        flFlag.setOnClickListener(this);


        // устанавливаем адаптер
        mySubAdapter = new SubAdapter(this, subs);
        lvSubs = (ListView) findViewById(R.id.lvSubs);
        lvSubs.setAdapter(mySubAdapter);

        // Row taps go to onItemClick, which passes the tapped row's series code on to
        // ActivityList.
        lvSubs.setOnItemClickListener(this);


        mode_item = getResources().getStringArray(R.array.mode_item);
        mode_list = getResources().getStringArray(R.array.mode_list);
        mode_spinner = (Spinner) findViewById(R.id.mode_spinner);
        // The closed spinner shows mode_item through the spinneritem layout, while the opened list
        // uses getCustomView.
        final SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinneritem, mode_item);
        mode_spinner.setAdapter(adapter);

        // Restores the saved mode; mode must be a valid position in mode_item or the selection is
        // out of range.
        mode_spinner.setSelection(mode);

        // Every selection at positions 0 to 3 is saved straight away with apply, which writes
        // asynchronously; any other position changes nothing.
        mode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor ed = sPref.edit();
                // Position and stored value are equal, so position 2 writes mode 2.
                if (position==0){
                    ed.putInt("mode",0);
                    ed.apply();
                }
                if (position==1){
                    ed.putInt("mode",1);
                    ed.apply();
                }
                if (position==2){
                    ed.putInt("mode",2);
                    ed.apply();
                }
                if (position==3){
                    ed.putInt("mode",3);
                    ed.apply();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        db.close();
    }


    /**
     * Rebuilds subs for one country and returns that same list. For R.string.AZ the result has
     * five entries: "AZ_0" with 0 and 0, then AZ_1 to AZ_4, each with its have and total counts.
     * Only one branch can match, because the country ids are distinct. If none matches, the list
     * is left empty and the flag keeps whatever image it had.
     */
    public ArrayList<SubCat> makeSubs(int country) {

        dbHelper = new DBHelper(this);
        // The database opened here is closed at the end of the method, so each rebuild opens a
        // fresh one.
        db = dbHelper.getWritableDatabase();
        // Clearing first keeps rows from an earlier call (as from onRestart) from piling up.
        subs.clear();
        Cursor c;
        int total;
        int have;
        int name_id;

        // Each branch follows the same pattern: set the flag, add the all-series row, then loop
        // over the series codes. They differ only in the code prefix and the number of codes.
        if (country == R.string.AZ) {
            ivFlag.setImageResource(R.drawable.flag_az);

            // The all-series row carries code "AZ_0" and zero counts; no query is run for it.
            subs.add(new SubCat(getResources().getString(R.string.all_series),"AZ_0", 0, 0));

            // count must equal list.length, or the loop stops early or indexes past the array.
            int count = 4;
            String[] list = {"AZ_1","AZ_2","AZ_3","AZ_4"};
            for (int i = 0; i < count; i++) {
                // have counts rows of this series whose mylist is any of the values "1" to "4".
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                // total counts all rows of the series; LIKE with no wildcards matches the code as
                // a whole, ignoring ASCII case in SQLite.
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                // The display name comes from the string resource named after the lowercased code,
                // so "AZ_1" looks up R.string.az_1. A missing resource gives id 0, and
                // getString(0) then throws.
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }


        // Four AM series, five rows in all.
        if (country == R.string.AM) {
            ivFlag.setImageResource(R.drawable.flag_am);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"AM_0", 0, 0));

            int count = 4;
            String[] list = {"AM_1","AM_2","AM_3","AM_4"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Four BY series, five rows in all.
        if (country == R.string.BY) {
            ivFlag.setImageResource(R.drawable.flag_by);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"BY_0", 0, 0));

            int count = 4;
            String[] list = {"BY_1","BY_2","BY_3","BY_4"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Five GE series, six rows in all.
        if (country == R.string.GE) {
            ivFlag.setImageResource(R.drawable.flag_ge);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"GE_0", 0, 0));

            int count = 5;
            String[] list = {"GE_1","GE_2","GE_3","GE_4","GE_5"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Five KZ series, six rows in all.
        if (country == R.string.KZ) {
            ivFlag.setImageResource(R.drawable.flag_kz);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"KZ_0", 0, 0));

            int count = 5;
            String[] list = {"KZ_1","KZ_2","KZ_3","KZ_4","KZ_5"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Five KG series, six rows in all.
        if (country == R.string.KG) {
            ivFlag.setImageResource(R.drawable.flag_kg);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"KG_0", 0, 0));

            int count = 5;
            String[] list = {"KG_1","KG_2","KG_3","KG_4","KG_5"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Two LV series, three rows in all.
        if (country == R.string.LV) {
            ivFlag.setImageResource(R.drawable.flag_lv);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"LV_0", 0, 0));

            int count = 2;
            String[] list = {"LV_1","LV_2"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Six LT series, seven rows in all.
        if (country == R.string.LT) {
            ivFlag.setImageResource(R.drawable.flag_lt);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"LT_0", 0, 0));

            int count = 6;
            String[] list = {"LT_1","LT_2","LT_3","LT_4","LT_5","LT_6"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Three TJ series, four rows in all.
        if (country == R.string.TJ) {
            ivFlag.setImageResource(R.drawable.flag_tj);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"TJ_0", 0, 0));

            int count = 3;
            String[] list = {"TJ_1","TJ_2","TJ_3"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Six TM series, seven rows in all.
        if (country == R.string.TM) {
            ivFlag.setImageResource(R.drawable.flag_tm);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"TM_0", 0, 0));

            int count = 6;
            String[] list = {"TM_1","TM_2","TM_3","TM_4","TM_5","TM_6"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Four MD series, five rows in all.
        if (country == R.string.MD) {
            ivFlag.setImageResource(R.drawable.flag_md);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"MD_0", 0, 0));

            int count = 4;
            String[] list = {"MD_1","MD_2","MD_3","MD_4"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Six PR series, seven rows in all.
        if (country == R.string.PR) {
            ivFlag.setImageResource(R.drawable.flag_pr);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"PR_0", 0, 0));

            int count = 6;
            String[] list = {"PR_1","PR_2","PR_3","PR_4","PR_5","PR_6"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Five RU series, six rows in all.
        if (country == R.string.RU) {
            ivFlag.setImageResource(R.drawable.flag_ru);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"RU_0", 0, 0));

            int count = 5;
            String[] list = {"RU_1","RU_2","RU_3","RU_4","RU_5"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }


        // Three UZ series, four rows in all.
        if (country == R.string.UZ) {
            ivFlag.setImageResource(R.drawable.flag_uz);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"UZ_0", 0, 0));

            int count = 3;
            String[] list = {"UZ_1","UZ_2","UZ_3"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }

        // Seven UA series, the most of any branch, eight rows in all.
        if (country == R.string.UA) {
            ivFlag.setImageResource(R.drawable.flag_ua);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"UA_0", 0, 0));

            int count = 7;
            String[] list = {"UA_1","UA_2","UA_3","UA_4","UA_5","UA_6","UA_7"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }


        // Two EE series, three rows in all.
        if (country == R.string.EE) {
            ivFlag.setImageResource(R.drawable.flag_ee);

            subs.add(new SubCat(getResources().getString(R.string.all_series),"EE_0", 0, 0));

            int count = 2;
            String[] list = {"EE_1","EE_2"};
            for (int i = 0; i < count; i++) {
                c = db.query("mytable", null, "mylist IN(?,?,?,?) and series=?", new String[] {"1","2","3","4",list[i]}, null, null, null);
                have = c.getCount();
                c.close();
                c = db.query("mytable", null, "series like ?", new String[] {list[i]}, null, null, null);
                total = c.getCount();
                c.close();
                name_id = getResources().getIdentifier(list[i].toLowerCase(),"string",getPackageName());
                subs.add(new SubCat(getResources().getString(name_id),list[i], have, total));
            }
        }


        // Closing here means later use of db has to reopen it through dbHelper.
        db.close();
        return subs;
    }

    /**
     * Inner class so that it can read mode_list, images and getLayoutInflater from the activity.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {

        public SpinnerAdapter(Context context, int resource, String[] items) {
            super(context, resource, items);
        }

        // Affects opened state of the spinner
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Each dropdown row is inflated fresh from spinnerlist and convertView is ignored, so
            // no row is recycled.
            return getCustomView(position, convertView, parent);
        }

        // Affects default (closed) state of the spinner
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner keeps the stock ArrayAdapter view, showing the mode_item text in
            // the spinneritem layout.
            View view = super.getView(position, convertView, parent);
            return view;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Reuses the tvCountry and ivFlag ids inside the spinnerlist layout for the mode label
            // and icon; position must be below both mode_list.length and images.length (4).
            View mySpinner = getLayoutInflater().inflate(R.layout.spinnerlist, parent, false);
            ((TextView) mySpinner.findViewById(R.id.tvCountry)).
                    setText(mode_list[position]);
            ((ImageView) mySpinner.findViewById(R.id.ivFlag)).
                    setImageResource(images[position]);
            return mySpinner;
        }
    }

    @Override
    public void onClick(View v) {
        // flFlag is the only view registered with this listener, so other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.flFlag:

                Intent myIntent = new Intent(ActivitySub.this, ActivityMain.class);
                startActivity(myIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The series extra is the tapped row's code, so position 0 passes the all-series code such
        // as "AZ_0".
        Intent intent = new Intent(ActivitySub.this, ActivityList.class);
        intent.putExtra("country" , country);
        //делаем кастование елемента, чтоб вытащить название
        intent.putExtra("series", ((SubCat) parent.getItemAtPosition(position)).series);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts can change while another screen is on top, so the rows are rebuilt in place and
        // the adapter is told to redraw.
        subs = makeSubs(country);
        mySubAdapter.notifyDataSetChanged();

        // The mode may have been changed on another screen, so it is read again and the spinner is
        // resynced.
        sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        mode = sPref.getInt("mode", 0);
        mode_spinner.setSelection(mode);

    }
}
