/*
 * Lists banknote rows from the SQLite table "mytable" for one series or country, filtered by a
 * display mode kept in shared preferences, and lets the user set each row's "mylist" value.
 * onCreate reads the "series" and "country" extras, shows the title and flag, and wires the list
 * and the mode spinner. Picking a spinner item stores the mode and calls updateListView, which
 * reopens the database and builds a new cursor and adapter. Tapping a row saves its _id in noteId
 * and opens DIALOG1, whose buttons route to onClick, which updates that row and requeries the
 * shared cursor.
 */
package inc.numisoft.banknoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityList extends Activity implements View.OnClickListener{
	public SQLiteDatabase db;
	DBHelper dbHelper;
	ListView lv;
	MyCursorAdapter myAdapter;
	Cursor cursor;
	int DIALOG1 = 1;
	long noteId;
	SharedPreferences sPref;
	int mode;
	LinearLayout dialogView;
	String series;
	String[] mode_item;
	String[] mode_list;
	/**
	 * Four icons, indexed by spinner position in getCustomView, so their order must match the
	 * entries of mode_list.
	 */
	int[] images = {R.drawable.location, R.drawable.have, R.drawable.need, R.drawable.notunc};
	int country;
	
	
 
	@Override
  protected void onCreate(Bundle savedInstanceState) {

	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_list);
    Intent intent = getIntent();
    series=intent.getStringExtra("series");
    // read mode from preference
	  sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
	  // Falls back to mode 0 when no mode has been stored yet.
	  mode=sPref.getInt("mode", 0);
	  FrameLayout fl = (FrameLayout)findViewById(R.id.flFlag);
	  fl.setOnClickListener(this);
	  
	  // country holds a string resource id, not a name: it goes to setText(int) here and to
	  // getString in updateListView; it defaults to 1 when the extra is absent.
	  country=intent.getIntExtra("country", 1);
    TextView title=(TextView)findViewById(R.id.tvCountry);
    title.setText(country);
	  // The drawable name comes from the first two characters of series, lowercased; for example
	  // "AB12" gives "flag_ab". series must be non-null with at least two characters, and
	  // getIdentifier returns 0 when no such drawable exists.
	  String flag='f'+"lag_"+series.subSequence(0,2).toString().toLowerCase();
    ImageView imageView = (ImageView)findViewById(R.id.ivFlag);
	  int resID = getResources().getIdentifier(flag , "drawable", "inc.numisoft.banknoter");
	  imageView.setImageResource(resID);
	  dbHelper = new DBHelper(this);
	  db = dbHelper.getWritableDatabase();
	  lv=(ListView)findViewById(R.id.listView1);
	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // noteId keeps the row _id, not the list position, because the update in onClick matches on
      // _id.
      noteId=id;
      showDialog(DIALOG1);
	    
	  	}
		});
	// Same action as a normal tap; it returns false, so the long press is reported as not handled.
	lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
	      noteId=id;
	      showDialog(DIALOG1);
			return false;
		}
	});
	mode_item=getResources().getStringArray(R.array.mode_item);
	mode_list=getResources().getStringArray(R.array.mode_list);
	
	Spinner spinner = (Spinner) findViewById(R.id.mode_spinner);
    // Apply the adapter to the spinner
	spinner.setAdapter(new SpinnerAdapter(this, R.layout.spinneritem, mode_item));
       // Starts the spinner on the stored mode so the list filter and the spinner agree.
       spinner.setSelection(mode);
       spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    	   public void onItemSelected(AdapterView<?> parent, View view,
    	       int position, long id) {
   
    		   // Each branch stores the position as the new mode; a position outside 0 to 3 stores
    		   // nothing, yet the list is still rebuilt from the old stored mode.
    		   SharedPreferences.Editor editor = sPref.edit();
    		   if(position==0){
         			editor.putInt("mode", 0); 
         			editor.apply();}
      
    		   if(position==1){
           			editor.putInt("mode", 1); 
           			editor.apply();}
          
    		   if(position==2){
           			editor.putInt("mode", 2); 
           			editor.apply();}

    		   if(position==3){
           			editor.putInt("mode", 3); 
           			editor.apply();}

    		   updateListView();
    	   }

    	   public void onNothingSelected(AdapterView<?> parent) {
    	   }
    	  });

}


  /**
   * Rebuilds the list from scratch: the old cursor and database are closed first and a new helper
   * is opened, so earlier cursors must not be used after this call.
   */
  public void updateListView() {
	  // read mode from preference
	  sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
	  mode=sPref.getInt("mode", 0);
	  if (cursor != null) cursor.close();
	  db.close();
	  dbHelper = new DBHelper(this);
	  db = dbHelper.getWritableDatabase();
	  
	  
	  // A '0' as the fourth character of series (for example "AB10") selects rows by the country's
	  // string, and any other character selects rows by series; series therefore needs at least
	  // four characters.
	  if (series.subSequence(3, 4).toString().equalsIgnoreCase("0")){
		  // Mode filters on mylist: 0 shows every row, 1 shows values 1 to 4, 2 shows only 0, 3
		  // shows 2 to 4; all are ordered by the image column.
		  if (mode==0) cursor = db.query("mytable", null, "country like ?", 
			new String[] { getResources().getString(country)}, null, null,  "image");
		if (mode==1) cursor = db.query("mytable", null, "mylist IN(?,?,?,?) and country like ?", 
			new String[]{"1", "2", "3", "4", getResources().getString(country)}, null, null, "image");
		if (mode==2) cursor = db.query("mytable", null, "mylist like ? and country like ?", 
			new String[]{"0", getResources().getString(country)}, null, null, "image");	
		if (mode==3) cursor = db.query("mytable", null, "mylist IN(?,?,?) and country like ?", 
			new String[]{"2", "3", "4", getResources().getString(country)}, null, null, "image");
	  }
	  else {
		  if (mode==0) cursor = db.query("mytable", null, "series like ?", 
			new String[] { series }, null, null,  "image");
		if (mode==1) cursor = db.query("mytable", null, "mylist IN(?,?,?,?) and series like ?", 
			new String[]{"1", "2", "3", "4", series}, null, null, "image");
		if (mode==2) cursor = db.query("mytable", null, "mylist like ? and series like ?", 
			new String[]{"0", series}, null, null, "image");	
		if (mode==3) cursor = db.query("mytable", null, "mylist IN(?,?,?) and series like ?", 
			new String[]{"2", "3", "4", series}, null, null, "image");
	  }
		
		  cursor.moveToFirst();		

	    // создааем адаптер и настраиваем список
	    myAdapter = new MyCursorAdapter(this, cursor);
	    // A new adapter replaces the previous one, so the list always shows the cursor just
	    // queried.
	    lv.setAdapter(myAdapter);		
	    
	    
 }

	@Override
  protected void onDestroy() {
	  // Releases the cursor and connection last opened by updateListView.
	  super.onDestroy();
 
	  // закрываем подключение
	  if (cursor != null) cursor.close();
	  db.close();
	}

	/**
	 * Each grade button writes a fixed mylist value for the row in noteId: bUNC 1, baUNC 2, bXF 3,
	 * bF 4, and bDelete resets it to 0.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bDelete:
			ContentValues cv = new ContentValues();
			cv.put("mylist", 0);
			db.update("mytable", cv, "_id = ?", new String[]{Long.toString(noteId)});
			// Requery refreshes the shown rows, so a row whose new value no longer matches the
			// current mode drops out of the list; for example, in mode 2 a note set to 3
			// disappears.
			cursor.requery();
			// removeDialog discards the dialog, so the next showDialog builds a fresh one through
			// onCreateDialog.
			removeDialog(DIALOG1);				
			break;
		case R.id.bF:
			ContentValues cv1 = new ContentValues();
			cv1.put("mylist", 4);
			db.update("mytable", cv1, "_id = ?", new String[]{Long.toString(noteId)});
			cursor.requery();
			removeDialog(DIALOG1);	
			break;
		case R.id.bXF:
			ContentValues cv2 = new ContentValues();
			cv2.put("mylist", 3);
			db.update("mytable", cv2, "_id = ?", new String[]{Long.toString(noteId)});
			cursor.requery();
			removeDialog(DIALOG1);	
			break;
		case R.id.baUNC:
			ContentValues cv3 = new ContentValues();
			cv3.put("mylist", 2);
			db.update("mytable", cv3, "_id = ?", new String[]{Long.toString(noteId)});
			cursor.requery();
			removeDialog(DIALOG1);	
			break;
		case R.id.bUNC:
			ContentValues cv4 = new ContentValues();
			cv4.put("mylist", 1);
			db.update("mytable", cv4, "_id = ?", new String[]{Long.toString(noteId)});
			cursor.requery();
			removeDialog(DIALOG1);	
			break;
		case R.id.flFlag:
			// Tapping the flag area closes this screen.
			super.finish();
			break;
		case R.id.bDownload:
				try {
					// Opens the store page through a market URI; if no app can handle it, the
					// exception is caught and a toast is shown instead.
					Uri uri = Uri.parse("market://details?id=inc.numisoft.banknoter2");
				    Intent market = new Intent(Intent.ACTION_VIEW, uri);
				    startActivity(market);  
				} 
				catch (ActivityNotFoundException e) {
				    Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
				}
			break;

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Id 2 builds a dialog holding only the download button; DIALOG1 builds the grading
	    // dialog. Both send button clicks to onClick.
	    if (id == 2) {
	      dialogView = (LinearLayout) getLayoutInflater().inflate(
	          R.layout.dialog_new, null);
	      builder.setView(dialogView);
	      builder.setTitle("");
	      final Button button = (Button) dialogView.findViewById(R.id.bDownload);
	      button.setOnClickListener(this);      
	    } else if (id == DIALOG1) {
	      dialogView = (LinearLayout) getLayoutInflater().inflate(
	          R.layout.dialog, null);
	      builder.setView(dialogView);
	      builder.setTitle("");
		  builder.setIcon(R.drawable.icon);
	      final Button buttonUNC = (Button) dialogView.findViewById(R.id.bUNC);
	      final Button buttonaUNC = (Button) dialogView.findViewById(R.id.baUNC);
	      final Button buttonXF = (Button) dialogView.findViewById(R.id.bXF);
	      final Button buttonF = (Button) dialogView.findViewById(R.id.bF);
	      final Button buttonDelete = (Button) dialogView.findViewById(R.id.bDelete);
	      buttonUNC.setOnClickListener(this);
	      buttonaUNC.setOnClickListener(this);
	      buttonXF.setOnClickListener(this);
	      buttonF.setOnClickListener(this);
	      buttonDelete.setOnClickListener(this);     
	    }
		return builder.create();  
	}



	@Override
  public void onRestart(){
	  super.onRestart();
		// Refreshes rows that may have changed while the screen was stopped; any failure, such as
		// a cursor that is still null, is only logged.
		try{
			cursor.requery();}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	  super.onPrepareDialog(id, dialog);
		
	}

	/**
	 * The closed spinner shows plain mode_item text through the default view, while each drop-down
	 * row shows a mode_list label with its icon.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String>{

	    public SpinnerAdapter(Context context, int textViewResourceId,   String[] objects) {
	        super(context, textViewResourceId, objects);
	    }
	 
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        return super.getView(position, convertView, parent);
	 
	    }
	 
	    public View getCustomView(int position, View convertView, ViewGroup parent) {
	 
	        LayoutInflater inflater = getLayoutInflater();
	        // A new row is inflated on every call and convertView is ignored, so positions must
	        // stay within both mode_list and images.
	        View row = inflater.inflate(R.layout.spinnerlist, parent, false);
	        TextView label = (TextView) row.findViewById(R.id.tvCountry);
	        label.setText(mode_list[position]);
	        ImageView icon=(ImageView) row.findViewById(R.id.ivFlag);
	        icon.setImageResource(images[position]);
	 
	        return row;
	    }
	}

}
