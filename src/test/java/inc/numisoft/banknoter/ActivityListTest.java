/*
 * Exercises the note list screen under Robolectric. Helpers start it for Azerbaijan with a chosen
 * series key. They click a row and then a button in the dialog that click opens, and read a stored
 * mark straight from the activity's database. The tests check row contents, the filter spinner and
 * its saved preference, grade badges and how they change the country totals on the main screen,
 * closing via the flag, and the market link with its failure toast. The grading helpers assume the
 * item click leaves its dialog as the latest one shown.
 */
package inc.numisoft.banknoter;

import static inc.numisoft.banknoter.ActivityMainTest.image;
import static inc.numisoft.banknoter.ActivityMainTest.text;
import static inc.numisoft.banknoter.ActivitySubTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {

    /**
     * The country is passed as a string resource id and the series as a key such as "AZ_1".
     * setup() runs create, start and resume, and idling the main looper then runs any work posted
     * during setup, so callers get a filled list.
     */
    static ActivityList list(String series) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityList.class)
                .putExtra("country", R.string.AZ).putExtra("series", series);
        ActivityList activity = Robolectric.buildActivity(ActivityList.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ListView notes(Activity activity) {
        return activity.findViewById(R.id.listView1);
    }

    /**
     * Clicks the row at the given position, which must open a dialog, then clicks the button with
     * the given id in the most recently shown dialog. If the click opened no dialog, an older
     * dialog or null would be used instead.
     */
    static void grade(ActivityList activity, int position, int button) {
        ListView lv = notes(activity);
        lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Returns the stored mark as text. DatabaseUtils.stringForQuery throws when no row matches, so
     * the image name must exist in mytable.
     */
    static String mylist(ActivityList activity, String image) {
        return DatabaseUtils.stringForQuery(activity.db,
                "SELECT mylist FROM mytable WHERE image = ?", new String[] {image});
    }

    @Test
    public void listsNotesOfSeriesOrCountryWithTheirDetails() {
        ActivityList activity = list("AZ_1");
        View header = activity.findViewById(android.R.id.content);
        assertEquals("Azerbaijan", text(header, R.id.tvCountry));
        assertEquals(R.drawable.flag_az, image(header, R.id.ivFlag));
        ListView lv = notes(activity);
        // Series AZ_1 holds three notes, and the third is az_1_3, which the grading test uses.
        assertEquals(3, lv.getAdapter().getCount());

        View first = row(lv, 0);
        assertEquals("1 manat, 1992", text(first, R.id.tvName));
        assertEquals("Pick 11, catalogue no. AZ-1", text(first, R.id.tvReestr));
        assertEquals(R.drawable.az_1_1, image(first, R.id.ivImage));
        assertEquals("1st type", text(first, R.id.tvSignature));
        assertEquals("Maiden Tower", text(first, R.id.tvAvers));
        assertEquals("FIRST ISSUE", text(first, R.id.tvRemarks));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvSignLabel).getVisibility());
        // An ungraded note keeps its badge frame INVISIBLE, which still takes up space, while the
        // empty text fields on the second row are GONE and take none.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.flGrade).getVisibility());

        View second = row(lv, 1);
        assertEquals(View.GONE, second.findViewById(R.id.tvSignature).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tvSignLabel).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvAvers).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tvRemarks).getVisibility());

        // Series key "AZ_0" lists the whole country: 6 notes, matching the Azerbaijan total in
        // ActivityMainTest.
        assertEquals(6, notes(list("AZ_0")).getAdapter().getCount());
    }

    @Test
    public void modeFiltersTheListAndIsStored() {
        ActivityList activity = list("AZ_0");
        grade(activity, 0, R.id.bUNC);
        grade(activity, 1, R.id.bF);
        Spinner spinner = activity.findViewById(R.id.mode_spinner);
        // Expected counts by mode after grading two of the six notes, one UNC and one F: all 6,
        // have 2, need 6 - 2 = 4, and not-UNC 1 (only the F note).
        int[] counts = {6, 2, 4, 1};
        // Counting down from 3 makes every setSelection differ from the one before, so the
        // selection listener runs each time. Idling is needed because the spinner delivers that
        // event through the main looper.
        for (int mode = 3; mode >= 0; mode--) {
            spinner.setSelection(mode);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(counts[mode], notes(activity).getAdapter().getCount());
            assertEquals(mode, activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).getInt("mode", -1));
        }
    }

    @Test
    public void gradingStoresTheMarkShowsBadgeAndCountsFollow() {
        ActivityList activity = list("AZ_1");
        // The buttons are expected to store marks 1 to 4 in this order, so i + 1 is the mark and
        // badges[i] is its label.
        int[] buttons = {R.id.bUNC, R.id.baUNC, R.id.bXF, R.id.bF};
        String[] badges = {"UNC", "aUNC", "XF/VF", "F/G"};
        for (int i = 0; i < 4; i++) {
            grade(activity, 2, buttons[i]);
            assertEquals(Integer.toString(i + 1), mylist(activity, "az_1_3"));
            View row = row(notes(activity), 2);
            assertEquals(badges[i], text(row, R.id.tvGrade));
            assertEquals(View.VISIBLE, row.findViewById(R.id.flGrade).getVisibility());
        }
        ListView lv = notes(activity);
        // A long click on a row is expected to open the same grading dialog as a plain click.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, lv.getAdapter().getItemId(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.bUNC).performClick();
        assertEquals("1", mylist(activity, "az_1_1"));

        // Two Azerbaijan notes are now graded, az_1_1 and az_1_3, so a freshly started main screen
        // must show 2 on the country's row from the marks written here.
        ListView countries = Robolectric.setupActivity(ActivityMain.class).findViewById(R.id.lvCountries);
        assertEquals("2", text(row(countries, 0), R.id.tvHave));

        // Delete writes mark "0" instead of removing the row, and hides the badge again.
        grade(activity, 2, R.id.bDelete);
        assertEquals("0", mylist(activity, "az_1_3"));
        assertEquals(View.INVISIBLE, row(notes(activity), 2).findViewById(R.id.flGrade).getVisibility());

        Spinner spinner = activity.findViewById(R.id.mode_spinner);
        // In mode 1 only az_1_1 is still graded, so the list has one row; deleting its mark must
        // drop it from the filtered list at once.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        grade(activity, 0, R.id.bDelete);
        assertEquals(0, notes(activity).getAdapter().getCount());
    }

    @Test
    public void flagClosesTheList() {
        ActivityList activity = list("AZ_1");
        activity.findViewById(R.id.flFlag).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadDialogOpensMarket() {
        ActivityList activity = list("AZ_1");
        // Dialog id 2 is the one that holds the bDownload button.
        activity.showDialog(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bDownload).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=inc.numisoft.banknoter2", market.getDataString());

        // With activity checking on, startActivity throws when nothing resolves the market intent,
        // so the second click must take the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.bDownload).performClick();
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }
}
