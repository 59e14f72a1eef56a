/*
 * Checks the main screen of countries. On first start it creates the myDB database with no cursors
 * left open and lists 16 countries with flags and have/total counts. The flag opens an info dialog
 * with the catalogue size and a rate link, the mode spinner shows four filters and saves the
 * chosen one, and tapping a country starts the series screen. It also holds the helpers text,
 * image and openCursors, which the other test classes import.
 */
package inc.numisoft.banknoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    static final String[] NAMES = {"Azerbaijan", "Armenia", "Belarus", "Georgia", "Kazakhstan",
            "Kyrgyzstan", "Latvia", "Lithuania", "Moldova", "Transnistria", "Russia", "Tajikistan",
            "Turkmenistan", "Uzbekistan", "Ukraine", "Estonia"};
    /**
     * Notes per country, in NAMES order. They add up to 77, the number shown by the info dialog
     * and the row count DBHelperTest expects after an upgrade.
     */
    static final int[] TOTALS = {6, 4, 4, 5, 5, 5, 2, 7, 4, 6, 6, 3, 6, 3, 8, 3};
    /**
     * Flag drawables, in NAMES order.
     */
    static final int[] FLAGS = {R.drawable.flag_az, R.drawable.flag_am, R.drawable.flag_by,
            R.drawable.flag_ge, R.drawable.flag_kz, R.drawable.flag_kg, R.drawable.flag_lv,
            R.drawable.flag_lt, R.drawable.flag_md, R.drawable.flag_pr, R.drawable.flag_ru,
            R.drawable.flag_tj, R.drawable.flag_tm, R.drawable.flag_uz, R.drawable.flag_ua,
            R.drawable.flag_ee};

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, as recorded by Robolectric's shadow,
     * so it can be compared with R.drawable constants.
     */
    static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Keeps only close-guard errors whose message mentions Cursor, so a test can assert that every
     * cursor was closed while ignoring other unclosed resources.
     */
    static List<Throwable> openCursors() {
        List<Throwable> open = ShadowCloseGuard.getErrors();
        open.removeIf(error -> !error.getMessage().contains("Cursor"));
        return open;
    }

    @Test
    public void firstStartBuildsCatalogueAndListsCountries() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        // Building the catalogue on first start must leave the database file on disk.
        assertTrue(main.getDatabasePath("myDB").exists());
        assertEquals(Collections.emptyList(), openCursors());
        ListView lv = main.findViewById(R.id.lvCountries);
        assertEquals(16, lv.getAdapter().getCount());
        for (int i = 0; i < 16; i++) {
            View row = ActivitySubTest.row(lv, i);
            assertEquals(NAMES[i], text(row, R.id.tvCountry));
            assertEquals(FLAGS[i], image(row, R.id.ivFlag));
            // With nothing graded, have is 0 and the second count equals the country's total.
            assertEquals("0", text(row, R.id.tvHave));
            assertEquals(Integer.toString(TOTALS[i]), text(row, R.id.tvNothave));
        }
    }

    @Test
    public void infoDialogShowsTotalAndRateOpensMarket() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        main.findViewById(R.id.flFlag).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // 77 is the sum of TOTALS.
        assertEquals("77 banknotes", ((TextView) info.findViewById(R.id.tvTotal)).getText().toString());

        info.findViewById(R.id.bRate).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=inc.numisoft.banknoter", market.getDataString());

        // From here on, startActivity throws when no activity resolves the intent, so the second
        // click must show the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        info.findViewById(R.id.bRate).performClick();
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeSpinnerShowsModesAndStoresChoice() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        Spinner spinner = main.findViewById(R.id.mode_spinner);
        SpinnerAdapter adapter = spinner.getAdapter();
        // The closed spinner shows the short label. The dropdown row reuses the tvCountry and
        // ivFlag ids for the long label and the icon.
        String[] items = {"All", "Have", "Need", "Not UNC"};
        String[] list = {"All notes", "In my collection", "Not in my collection", "In my collection, not UNC"};
        int[] icons = {R.drawable.location, R.drawable.have, R.drawable.need, R.drawable.notunc};
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(items[i], ((TextView) adapter.getView(i, null, spinner)).getText().toString());
            View row = adapter.getDropDownView(i, null, spinner);
            assertEquals(list[i], text(row, R.id.tvCountry));
            assertEquals(icons[i], image(row, R.id.ivFlag));
        }
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen position is saved as the mode preference, which ActivityListTest also reads.
        assertEquals(3, main.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).getInt("mode", -1));
    }

    @Test
    public void tappingCountryOpensItsSeries() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        ListView lv = main.findViewById(R.id.lvCountries);
        // Position 3 is Georgia in NAMES order, so the extra must be the GE string id.
        lv.performItemClick(ActivitySubTest.row(lv, 3), 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySub.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.string.GE, intent.getIntExtra("country", 0));
    }
}
