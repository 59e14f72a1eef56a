/*
 * Checks the database upgrade. The test writes an old-format mytable at version 44 with nine
 * marks, then starts the main screen so DBHelper opens the file. It expects the catalogue reloaded
 * with 77 notes from az_1_1 to ee_2_2, with the old marks copied onto rows by _id order, not by
 * image name.
 */
package inc.numisoft.banknoter;

import static inc.numisoft.banknoter.ActivityMainTest.text;
import static inc.numisoft.banknoter.ActivitySubTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void upgradeReloadsCatalogueAndKeepsMarksByPosition() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("myDB"), null);
        old.execSQL("CREATE TABLE mytable (_id integer primary key autoincrement, image text, mylist text)");
        // Rows 0 to 5 are Azerbaijan's six notes and rows 6 to 9 are Armenia's four, so the marks
        // at positions 1, 6 and 8 give have counts of 1 and 2.
        String[] marks = {"0", "2", "0", "0", "0", "0", "3", "0", "4"};
        for (String mark : marks) {
            old.execSQL("INSERT INTO mytable (image, mylist) VALUES (?, ?)", new Object[] {"old", mark});
        }
        // A version below the helper's makes opening the file an upgrade instead of a create.
        old.setVersion(44);
        old.close();

        ListView countries = Robolectric.setupActivity(ActivityMain.class).findViewById(R.id.lvCountries);
        assertEquals("1", text(row(countries, 0), R.id.tvHave));
        assertEquals("2", text(row(countries, 1), R.id.tvHave));

        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Cursor c = db.query("mytable", new String[] {"image", "mylist"}, null, null, null, null, "_id");
        assertEquals(77, c.getCount());
        c.moveToFirst();
        assertEquals("az_1_1", c.getString(0));
        for (int i = 0; i < 77; i++, c.moveToNext()) {
            // Positions past the nine old rows get the default mark "0".
            assertEquals(i < marks.length ? marks[i] : "0", c.getString(1));
        }
        c.moveToLast();
        assertEquals("ee_2_2", c.getString(0));
        c.close();
    }
}
