/*
 * Builds the main screen of a banknote catalogue from a local SQLite table. On creation it reads
 * the saved mode from preferences, counts every row of "mytable" for an info dialog, and then, for
 * each of sixteen countries, counts the rows whose mylist is 1 to 4 and all rows for that country.
 * Those counts go into Country objects shown by a CountryAdapter list. Tapping a row opens
 * ActivitySub for that country, tapping the flag frame shows the dialog, and the dialog's rate
 * button opens the store page. A spinner stores the chosen mode under "mode", and the database is
 * closed before onCreate returns, so no later handler touches it.
 */
package inc.numisoft.banknoter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ActivityMain extends Activity implements
		AdapterView.OnItemClickListener, OnClickListener {
	/**
	 * Filled once in onCreate, in the order the add calls run; the list adapter is built over this
	 * same list.
	 */
	public ArrayList<Country> countries = new ArrayList<>();
	CountryAdapter myCountryAdapter;
	DBHelper dbHelper;
	SQLiteDatabase db;
	Cursor cursor;
	/**
	 * Total number of rows in mytable when the activity was created; shown only in the info
	 * dialog.
	 */
	int dbcount;
	Dialog dialog;
	/**
	 * Saved spinner position, read from preferences with 0 as the default; used only to preselect
	 * the spinner.
	 */
	int mode;

	SharedPreferences sPref;
	/**
	 * Texts for the closed spinner, passed to SpinnerAdapter as its items.
	 */
	String[] mode_item;
	/**
	 * Texts for the dropdown rows, indexed by position in getCustomView, so it needs at least as
	 * many entries as mode_item.
	 */
	String[] mode_list;
	/**
	 * Dropdown icons, indexed by position in getCustomView, so the spinner can offer at most four
	 * modes.
	 */
	int[] images = { R.drawable.location, R.drawable.have, R.drawable.need,
			R.drawable.notunc };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main);
		sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
		mode = sPref.getInt("mode", 0);
		ImageView imageview = (ImageView) findViewById(R.id.ivFlag);
		imageview.setImageResource(R.drawable.location);

		dbHelper = new DBHelper(this);
		db = dbHelper.getWritableDatabase();
		// The cursor is used only for its row count and is closed right after.
		cursor = db.query("mytable", null, null, null, null, null,
				null);

		cursor.moveToFirst();
		dbcount = cursor.getCount();
		cursor.close();
		dialog = new Dialog(this);
		// must be called before set content

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.info);
		// A transparent window background leaves only the info layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button bRate = (Button) dialog.findViewById(R.id.bRate);
		bRate.setOnClickListener(this);
		TextView tvTotal = (TextView) dialog.findViewById(R.id.tvTotal);
		// No separator is added, so the banknotes string supplies any space; with 250 rows the
		// text is "250" followed by that string.
		tvTotal.setText(Integer.toString(dbcount)
				+ getResources().getString(R.string.banknotes));

		// For each country, c counts the rows whose mylist is one of "1" to "4" and whose country
		// matches exactly, while b counts all rows whose country matches through LIKE. For
		// example, 12 such rows out of 40 give have 12 and total 40. The same pair of queries
		// repeats below for every country.
		Cursor c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.AZ) }, null, null, null);
		Cursor b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.AZ) }, null,
				null, null);
		int have_AZ = c.getCount();
		int total_AZ = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.AM) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.AM) }, null,
				null, null);
		int have_AM = c.getCount();
		int total_AM = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.BY) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.BY) }, null,
				null, null);
		int have_BY = c.getCount();
		int total_BY = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.GE) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.GE) }, null,
				null, null);
		int have_GE = c.getCount();
		int total_GE = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.KZ) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.KZ) }, null,
				null, null);
		int have_KZ = c.getCount();
		int total_KZ = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.KG) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.KG) }, null,
				null, null);
		int have_KG = c.getCount();
		int total_KG = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.LV) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.LV) }, null,
				null, null);
		int have_LV = c.getCount();
		int total_LV = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.LT) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.LT) }, null,
				null, null);
		int have_LT = c.getCount();
		int total_LT = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.MD) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.MD) }, null,
				null, null);
		int have_MD = c.getCount();
		int total_MD = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.PR) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.PR) }, null,
				null, null);
		int have_PR = c.getCount();
		int total_PR = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.RU) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.RU) }, null,
				null, null);
		int have_RU = c.getCount();
		int total_RU = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.TJ) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.TJ) }, null,
				null, null);
		int have_TJ = c.getCount();
		int total_TJ = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.TM) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.TM) }, null,
				null, null);
		int have_TM = c.getCount();
		int total_TM = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.UZ) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.UZ) }, null,
				null, null);
		int have_UZ = c.getCount();
		int total_UZ = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.UA) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.UA) }, null,
				null, null);
		int have_UA = c.getCount();
		int total_UA = b.getCount();
		c.close();
		b.close();

		c = db.query("mytable", null,
				"mylist IN(?,?,?,?) and country=?", new String[] { "1", "2",
						"3", "4", getString(R.string.EE) }, null, null, null);
		b = db.query("mytable", null,
				"country like ?", new String[] { getString(R.string.EE) }, null,
				null, null);
		int have_EE = c.getCount();
		int total_EE = b.getCount();
		c.close();
		b.close();

		// The order of these calls sets the order of the rows in the list; each entry gets a name
		// resource, a flag drawable and its two counts.
		countries.add(new Country(R.string.AZ, R.drawable.flag_az, have_AZ,
				total_AZ));
		countries.add(new Country(R.string.AM, R.drawable.flag_am, have_AM,
				total_AM));
		countries.add(new Country(R.string.BY, R.drawable.flag_by, have_BY,
				total_BY));
		countries.add(new Country(R.string.GE, R.drawable.flag_ge, have_GE,
				total_GE));
		countries.add(new Country(R.string.KZ, R.drawable.flag_kz, have_KZ,
				total_KZ));
		countries.add(new Country(R.string.KG, R.drawable.flag_kg, have_KG,
				total_KG));
		countries.add(new Country(R.string.LV, R.drawable.flag_lv, have_LV,
				total_LV));
		countries.add(new Country(R.string.LT, R.drawable.flag_lt, have_LT,
				total_LT));
		countries.add(new Country(R.string.MD, R.drawable.flag_md, have_MD,
				total_MD));
		countries.add(new Country(R.string.PR, R.drawable.flag_pr, have_PR,
				total_PR));
		countries.add(new Country(R.string.RU, R.drawable.flag_ru, have_RU,
				total_RU));
		countries.add(new Country(R.string.TJ, R.drawable.flag_tj, have_TJ,
				total_TJ));
		countries.add(new Country(R.string.TM, R.drawable.flag_tm, have_TM,
				total_TM));
		countries.add(new Country(R.string.UZ, R.drawable.flag_uz, have_UZ,
				total_UZ));
		countries.add(new Country(R.string.UA, R.drawable.flag_ua, have_UA,
				total_UA));
		countries.add(new Country(R.string.EE, R.drawable.flag_ee, have_EE,
				total_EE));

		myCountryAdapter = new CountryAdapter(this, countries);
		ListView lvMain = (ListView) findViewById(R.id.lvCountries);

		lvMain.setAdapter(myCountryAdapter);
		// Row taps go to onItemClick below.
		lvMain.setOnItemClickListener(this);
		FrameLayout info = (FrameLayout) findViewById(R.id.flFlag);
		// The flag frame shares onClick with the dialog's rate button; onClick tells them apart by
		// view id.
		info.setOnClickListener(this);

		mode_item = getResources().getStringArray(R.array.mode_item);
		mode_list = getResources().getStringArray(R.array.mode_list);
		Spinner spinner = (Spinner) findViewById(R.id.mode_spinner);
		spinner.setAdapter(new SpinnerAdapter(this, R.layout.spinneritem,
				mode_item));
		// Restores the saved mode so the spinner opens on the last choice.
		spinner.setSelection(mode);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch stores the position itself, so only positions 0 to 3 are saved and
				// any other position leaves the preference unchanged. The mode field is not
				// updated here; it is read again only in the next onCreate.
				Editor editor = sPref.edit();
				if (position == 0) {
					editor.putInt("mode", 0);
					editor.apply();
				}
				if (position == 1) {
					editor.putInt("mode", 1);
					editor.apply();
				}
				if (position == 2) {
					editor.putInt("mode", 2);
					editor.apply();
				}
				if (position == 3) {
					editor.putInt("mode", 3);
					editor.apply();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// database is now closed
		db.close();

	}

	/**
	 * getItemAtPosition asks the list's adapter for the item, which the cast expects to be a
	 * Country.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ActivitySub.class);

		Country s = (Country) parent.getItemAtPosition(position);
		// The clicked entry's country value travels under the extra key "country".
		intent.putExtra("country", s.country);

		startActivity(intent);
	}

	/**
	 * Handles both the flag frame, which shows the prepared dialog, and the dialog's rate button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flFlag:
			dialog.show();
			break;
		case R.id.bRate:
			// The market scheme opens the store page for this app's own package name.
			Uri uri = Uri.parse("market://details?id="
					+ this.getApplicationContext().getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// If no installed app handles the market link, startActivity throws
			// ActivityNotFoundException, and a toast is shown instead of crashing.
			try {
				startActivity(myAppLinkToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.getApplicationContext(),
						"Couldn't launch the market", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * The closed spinner uses ArrayAdapter's default view over the spinneritem layout, while each
	 * dropdown row is built by getCustomView with text from mode_list and an icon from images.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String> {

		public SpinnerAdapter(final Context context, final int textViewResourceId,
				final String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(final int position, final View convertView,
				final ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// Delegates to ArrayAdapter, so the closed spinner shows only the plain mode_item
			// text, with no icon.
			return super.getView(position, convertView, parent);
		}

		/**
		 * A new row is inflated on every call and convertView is never reused; passing false means
		 * the view is not attached to parent, which the spinner adds itself.
		 */
		public View getCustomView(final int position, final View convertView,
				final ViewGroup parent) {
			final LayoutInflater inflater = getLayoutInflater();
			final View mySpinner = inflater.inflate(R.layout.spinnerlist, parent,
					false);
			final TextView main_text = (TextView) mySpinner
					.findViewById(R.id.tvCountry);

			// The position comes from the dropdown, so it lines up with mode_item; mode_list and
			// images must have an entry at each such position.
			main_text.setText(mode_list[position]);
			final ImageView left_icon = (ImageView) mySpinner
					.findViewById(R.id.ivFlag);

			// icon for the mode at this position
            left_icon.setImageResource(images[position]);
			
			return mySpinner;
		}
	}

}
