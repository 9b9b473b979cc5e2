/*
 * Checks the yakudoshi, era and age list activities and the DateDrumPicker under Robolectric.
 * Expected texts are built from the current year, so they follow the day the tests run. Swipes and
 * raw touch events drive the yakudoshi year, table cells are read by child index, and the drum
 * helpers convert between a drum's scroll offset and its row position. After each turn the main
 * looper is idled before the picker's reported date is read.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The yakudoshi, era and age tables of the menu, and the date drum picker. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTablesTest {

    /**
     * The current year as an int; every expected text and row index below is counted from it.
     */
    private final int year = Common.getToday("yyyy");

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down, a halfway move and an up, 50 ms apart, at a fixed height; from 400 to 100 is a
     * leftward drag.
     */
    private static void swipe(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void yakudoshiShowsBirthYearsAndChangesYear() {
        Activity04Yakudoshi a = Robolectric.buildActivity(Activity04Yakudoshi.class).setup().get();
        assertTrue(text(a, R.id.TextViewNendo).startsWith(year + "年" + Common.getGengo(year, 1, 1, false) + "年"));
        // The F2Hon cell lists, one per line, the year 32 back, its era year, (32才) and its eto;
        // the M2Hon cell starts with the year 41 back.
        assertEquals((year - 32) + "年\n" + Common.getGengo(year - 32, 1, 1, false) + "年\n(32才)\n" + Common.getEto(year - 32),
                text(a, R.id.TextViewF2Hon));
        assertTrue(text(a, R.id.TextViewM2Hon).startsWith((year - 41) + "年\n"));
        // The before button moves one year back; each leftward swipe moves one forward, so two
        // swipes reach next year.
        a.findViewById(R.id.btn_before).performClick();
        assertTrue(text(a, R.id.TextViewNendo).startsWith((year - 1) + "年"));
        swipe(a, 400, 100);
        swipe(a, 400, 100);
        assertTrue(text(a, R.id.TextViewNendo).startsWith((year + 1) + "年"));
        // After a still 20 ms tap, the header is expected to show the current year again.
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
        assertTrue(text(a, R.id.TextViewNendo).startsWith(year + "年"));

        shadowOf(a).clickMenuItem(R.id.menuHelp);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(help).getMessage().toString().contains(a.getString(R.string.msg_help_04yakudoshi_011)));
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    private static String cell(Activity a, int table, int row) {
        // Cells sit at odd child indexes, so row r is child 2r+1 and row 0 is child 1.
        return ((TextView) ((TableLayout) a.findViewById(table)).getChildAt(2 * row + 1)).getText().toString();
    }

    @Test
    public void eraAndAgeListsShowEachYearWithSchoolYears() {
        for (Class<? extends Activity> cls : new Class[] {Activity05NengoList.class, Activity06AgeList.class}) {
            Activity a = Robolectric.buildActivity(cls).setup().get();
            // Row 0 is this year; row year-1989 shows 1989 as 平成1 with 己巳, not 元, and row
            // year-1391 still exists, showing 1391.
            assertEquals(year + "\n   ", cell(a, R.id.TableLayoutNenListSeireki, 0));
            assertEquals(Common.getGengo(year, 4, 1, false) + "\n" + Common.getYYYYtoEto60Kanji(year),
                    cell(a, R.id.TableLayoutNenListWareki, 0));
            assertEquals("平成1\n己巳", cell(a, R.id.TableLayoutNenListWareki, year - 1989));
            assertEquals("1391\n   ", cell(a, R.id.TableLayoutNenListSeireki, year - 1391));
            // Schooling columns count from the birth year: born this year, primary school ends in
            // year+13; born in 1989, university ends in 平成24, 2012.
            assertTrue(cell(a, R.id.TableLayoutNenListSyoSotsu, 0).endsWith("\n" + (year + 13)));
            assertEquals("平成24\n2012", cell(a, R.id.TableLayoutNenListDaiSotsu, year - 1989));
            a.findViewById(R.id.btn_close).performClick();
            assertTrue(a.isFinishing());
        }
    }

    /** The rows of a drum of the picker. */
    private static ViewGroup rows(DateDrumPicker picker, int drum) {
        // Each drum is a scrolling child of the picker whose first child holds the rows.
        return (ViewGroup) ((ViewGroup) picker.getChildAt(drum)).getChildAt(0);
    }

    /** The row that a drum of the picker stands on, counted among its shown rows. */
    private static String shownRow(DateDrumPicker picker, int drum) {
        ViewGroup rows = rows(picker, drum);
        // The last row's height serves as the row height because early rows may be hidden, and the
        // position counts only rows not GONE. Example: scrolled three rows down with two rows
        // hidden, the fourth shown row is returned.
        int pos = picker.getChildAt(drum).getScrollY() / rows.getChildAt(rows.getChildCount() - 1).getHeight();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() != View.GONE && pos-- == 0) {
                return ((TextView) rows.getChildAt(i)).getText().toString();
            }
        }
        // Null when the scroll points past the last shown row.
        return null;
    }

    private static void turn(DateDrumPicker picker, int drum, int pos) {
        ViewGroup rows = rows(picker, drum);
        picker.getChildAt(drum).scrollTo(0, pos * rows.getChildAt(rows.getChildCount() - 1).getHeight());
        // Idling a second lets the picker settle on the row and report the date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void dateDrumPickerReportsTurnedDrumsAndHidesMissingDays() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DateDrumPicker picker = new DateDrumPicker(host);
        picker.init(host);
        host.setContentView(picker);
        final List<String> dates = new ArrayList<String>();
        // Collects each reported date as y/m/d, month and day unpadded.
        picker.setOnDateChangedListener((view, y, m, d) -> dates.add(y + "/" + m + "/" + d));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        java.util.Calendar now = java.util.Calendar.getInstance();
        int last = now.getActualMaximum(java.util.Calendar.DATE);
        assertEquals(String.format("%02d", now.get(java.util.Calendar.DATE)), shownRow(picker, 2));
        // Tomorrow's day, wrapping to 1: on the 31st of a 31-day month, 31 % 31 + 1 = 1. Day rows
        // run down from 31, so position last - day shows it.
        int day = now.get(java.util.Calendar.DATE) % last + 1;
        turn(picker, 2, last - day);
        assertEquals("[" + year + "/" + (now.get(java.util.Calendar.MONTH) + 1) + "/" + day + "]", dates.toString());

        dates.clear();
        picker.setYYYYMMDD(2024, 2, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // February 2024 has 29 days, so rows 31 and 30 are GONE and 29 is the first shown;
        // position 14 then shows 29 - 14 = 15.
        ViewGroup dayRows = rows(picker, 2);
        assertEquals(View.GONE, dayRows.getChildAt(0).getVisibility());
        assertEquals(View.GONE, dayRows.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, dayRows.getChildAt(2).getVisibility());
        assertEquals("10", shownRow(picker, 2));
        turn(picker, 2, 14);
        assertEquals("[2024/2/15]", dates.toString());
        // The year drum runs down from this year, so position year - 2023 is 2023; the day stays
        // 15.
        turn(picker, 0, year - 2023);
        assertEquals("15", shownRow(picker, 2));
        assertEquals("2023/2/15", dates.get(dates.size() - 1));

        picker.setYYYYMMDD(2024, 1, 31);
        // The month drum runs down from 12, so position 10 is February; day 31 is cut to 29, the
        // end of February 2024.
        turn(picker, 1, 10);
        assertEquals("29", shownRow(picker, 2));
        assertEquals("2024/2/29", dates.get(dates.size() - 1));
        // The current year puts the year drum at the top; April has 30 days, so only row 31 stays
        // hidden.
        picker.setYYYYMMDD(year, 4, 1);
        assertEquals(0, picker.getChildAt(0).getScrollY());
        assertEquals(View.GONE, dayRows.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, dayRows.getChildAt(1).getVisibility());
    }

    @Test
    public void drumPickerTakesItsHeightOf150dp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DateDrumPicker picker = new DateDrumPicker(host);
        picker.init(host);
        // Even with an exact 1000-pixel height offered, the picker measures to 150 dp times
        // Util.getDisplayScale.
        picker.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals((int) (150 * Util.getDisplayScale(host)), picker.getMeasuredHeight());
    }
}
