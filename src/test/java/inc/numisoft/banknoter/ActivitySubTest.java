/*
 * Tests the per-country series screen. It shows the flag and name, then an "All series" row
 * followed by series rows with have and total counts. Tapping a row starts the note list with a
 * key built from the country and the position. A controller is returned instead of the activity,
 * so a test can grade a note in another screen and then drive this one through a restart to see
 * the counts refresh.
 */
package inc.numisoft.banknoter;

import static inc.numisoft.banknoter.ActivityMainTest.image;
import static inc.numisoft.banknoter.ActivityMainTest.openCursors;
import static inc.numisoft.banknoter.ActivityMainTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubTest {

    /**
     * Returns the controller after setup(), so callers can step the activity through later
     * lifecycle calls.
     */
    static ActivityController<ActivitySub> sub(int country) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySub.class);
        return Robolectric.buildActivity(ActivitySub.class, intent.putExtra("country", country)).setup();
    }

    /**
     * Asks the adapter for a new view with no recycled view, so each call reflects the adapter's
     * current data; the other test classes reuse this helper.
     */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void showsCountryAndItsSeriesWithCounts() {
        ActivitySub activity = sub(R.string.LT).get();
        assertEquals(Collections.emptyList(), openCursors());
        assertEquals(R.drawable.flag_lt, image(activity.findViewById(android.R.id.content), R.id.ivFlag));
        assertEquals("Lithuania", text(activity.findViewById(android.R.id.content), R.id.tvCountry));
        ListView lv = activity.findViewById(R.id.lvSubs);
        // Lithuania has seven rows here: the All series row plus the series rows.
        assertEquals(7, lv.getAdapter().getCount());
        View all = row(lv, 0);
        assertEquals("All series", text(all, R.id.tvAU2));
        assertEquals("0", text(all, R.id.tvAU1));
        // The All series row leaves both count fields empty.
        assertEquals("", text(all, R.id.tvHave));
        assertEquals("", text(all, R.id.tvNothave));
        View third = row(lv, 3);
        assertEquals("1993, litas", text(third, R.id.tvAU2));
        assertEquals("3", text(third, R.id.tvAU1));
        assertEquals("0", text(third, R.id.tvHave));
        // Series 3 has 2 notes and none graded, shown as "0" and "of 2".
        assertEquals("of 2", text(third, R.id.tvNothave));
    }

    @Test
    public void tappingRowsOpensTheirNotesAndFlagOpensMain() {
        ActivitySub activity = sub(R.string.UA).get();
        ListView lv = activity.findViewById(R.id.lvSubs);
        // Position 7 gives the key UA_7 and position 0 gives UA_0, the key that lists every note
        // of the country.
        lv.performItemClick(row(lv, 7), 7, 7);
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityList.class.getName(), series.getComponent().getClassName());
        assertEquals(R.string.UA, series.getIntExtra("country", 0));
        assertEquals("UA_7", series.getStringExtra("series"));
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals("UA_0", shadowOf(activity).getNextStartedActivity().getStringExtra("series"));

        activity.findViewById(R.id.flFlag).performClick();
        assertEquals(ActivityMain.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartShowsCountsGradedInTheList() {
        ActivityController<ActivitySub> controller = sub(R.string.AZ);
        // The grading happens in a separate list activity after this screen was created, so the
        // restart below must reload the counts for it to show.
        ActivityListTest.grade(ActivityListTest.list("AZ_1"), 1, R.id.bXF);

        controller.pause().stop().restart().start().resume();
        // Row 1 is series AZ_1, where one of its three notes is graded.
        View first = row(controller.get().findViewById(R.id.lvSubs), 1);
        assertEquals("1", text(first, R.id.tvHave));
        assertEquals("of 3", text(first, R.id.tvNothave));
    }
}
