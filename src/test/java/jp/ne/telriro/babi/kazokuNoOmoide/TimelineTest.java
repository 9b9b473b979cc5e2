/*
 * Drives the life-timeline screen end to end under Robolectric. Each test starts from three seeded
 * people and one event and opens the timeline through the menu's button. It then waits for the
 * background build with built() before reading any view. Helpers find a person's column in the
 * face header, select it with a synthetic tap, or tap a year cell at computed coordinates so the
 * event editor starts for result. Results from the person and event editors are handed back by
 * hand with receiveResult, after which built() must run again because the timeline rebuilds. Year
 * rows are taken to start at 1950, the earliest seeded birth year, and to be 70 pixels tall.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The life timeline and its events, from the menu's timeline button. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes the seed rows straight into the app's database and reads them back to check what the
     * screens stored.
     */
    private final SQLite db = new SQLite(RuntimeEnvironment.getApplication());
    private Activity030BirthDayPortrait timeline;
    private PersonBean gen;
    private PersonBean hanako;

    @Before
    public void seedAndOpen() throws Exception {
        // Sets the shadowed system clock to the real current time, so any date logic in the app
        // sees today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Three people: 源太 (1950 to 2015), 花子 (living, empty death day) and 一郎 (2010 to 2020); the
        // second argument is 0 for the men and 1 for 花子.
        gen = AppStartTest.person("源太", 0, "1950-02-03", "2015-08-09");
        db.updInsDB(gen);
        hanako = AppStartTest.person("花子", 1, "1982-06-15", "");
        db.updInsDB(hanako);
        db.updInsDB(AppStartTest.person("一郎", 0, "2010-01-20", "2020-03-01"));
        // The single seeded event, 花子's 2005 entry, which the tests look for in the detail table
        // and later delete.
        db.updInsEventTbl(new EventBean(-1, hanako.getId(), "2005-10-10", "結婚式"));

        Activity020Menu menu = Robolectric.buildActivity(Activity020Menu.class).setup().get();
        menu.findViewById(R.id.btn_menu_nenpyou).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity030BirthDayPortrait.class.getName(), open.getComponent().getClassName());
        // The menu passes the column size in these extras; tapYear reuses the width to aim at a
        // column centre.
        assertTrue(open.getIntExtra("parmPersonWidth", 0) > 0);
        assertTrue(open.getIntExtra("parmPersonHeigth", 0) > 0);
        timeline = Robolectric.buildActivity(Activity030BirthDayPortrait.class, open).setup().get();
        built();
    }

    /** The timeline waits 100 ms on its own thread before it builds. */
    private static void built() throws InterruptedException {
        // 250 ms leaves margin over that delay before the main looper is drained, so work the
        // build hands to the main thread has run when the caller reads the views.
        Thread.sleep(250);
        TreeTest.idle();
    }

    /**
     * Collects every TextView under v depth first, the view itself before its children; results
     * are appended to out, which is also returned, so callers start from a fresh list.
     */
    private static List<TextView> textViews(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private List<String> texts(int id) {
        List<String> out = new ArrayList<String>();
        for (TextView t : textViews(timeline.findViewById(id), new ArrayList<TextView>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private Activity021TreeOfPerson face(String name) {
        // Row 0 of the face header holds one Activity021TreeOfPerson per person column, in column
        // order.
        TableRow row = (TableRow) ((TableLayout) timeline.findViewById(R.id.TableLayoutHeaderFace)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            Activity021TreeOfPerson p = (Activity021TreeOfPerson) row.getChildAt(i);
            if (name.equals(p.getPersonBean().getDisplayName())) {
                return p;
            }
        }
        // Fails the test instead of returning null when no column shows that name, for example
        // after a rename.
        throw new AssertionError("no column: " + name);
    }

    private void select(String name) {
        Activity021TreeOfPerson p = face(name);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart make a short tap; (5, 5) only needs to
        // fall inside the column view.
        p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        p.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void timelineShowsEachLifeWithMilestonesYearsAndEvents() {
        // The header states the person count, here 3 followed by the count label.
        assertTrue(texts(R.id.TableLayoutHeaderHeader).contains("3" + app.getString(R.string.msg_cnt)));
        assertEquals(3, ((TableRow) ((TableLayout) timeline.findViewById(R.id.TableLayoutHeaderFace)).getChildAt(0)).getChildCount());
        List<String> years = texts(R.id.TableLayoutHeaderYYYY);
        assertTrue(years.contains("1950"));
        // The year column carries comments for some years, such as 1964.
        assertTrue(years.contains(app.getString(R.string.event_1964)));
        List<String> detail = texts(R.id.TableLayoutDetailEvent);
        assertTrue(detail.contains("結婚式"));
        assertTrue(detail.toString(), detail.contains(app.getString(R.string.birth)));
        // One first-school milestone per person, so exactly three.
        assertEquals(detail.toString(), 3, java.util.Collections.frequency(detail, app.getString(R.string.school_1)));
        // The kanreki milestone with the literal 61 label, reached by 源太 (1950 to 2015).
        assertTrue(detail.toString(), detail.contains("数61" + app.getString(R.string.age_kanreki)));
        // the life bars: the plain yellow-green bands without text
        List<Integer> bars = new ArrayList<Integer>();
        for (TextView t : textViews(timeline.findViewById(R.id.TableLayoutDetailEvent), new ArrayList<TextView>())) {
            if (t.length() == 0 && t.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) t.getBackground()).getColor() == app.getColor(R.color.yellowgreen)) {
                // A bar's max height is its length: 70 pixels for each year of life, counting both
                // the birth and the death year.
                bars.add(t.getMaxHeight());
            }
        }
        // 源太 spans 1950 to 2015, 66 years, so 66 × 70 = 4620; 一郎 spans 2010 to 2020, 11 years, so
        // 770; 花子 has no death day and is not checked here.
        assertTrue(bars.toString(), bars.contains((2015 - 1950 + 1) * 70) && bars.contains((2020 - 2010 + 1) * 70));
    }

    @Test
    public void selectedPersonIsEditedMailedAndLosesEventsThenIsDeleted() throws Exception {
        select("花子");
        shadowOf(timeline).clickMenuItem(R.id.menuEdit);
        IntentForResult started = shadowOf(timeline).getNextStartedActivityForResult();
        Activity0220Person editor = Robolectric.buildActivity(Activity0220Person.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.EditTextDisplayName)).setText("はなこ");
        ((EditText) editor.findViewById(R.id.EditTextEmail)).setText("hanako@example.jp");
        shadowOf(editor).clickMenuItem(R.id.buttonPersonKakutei);
        // The editor's result is delivered by hand; the timeline then rebuilds, hence built()
        // before reading the face.
        shadowOf(timeline).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        built();
        assertEquals("はなこ", face("はなこ").getPersonBean().getDisplayName());

        // After the rebuild the person is selected again before the next menu action.
        select("はなこ");
        shadowOf(timeline).clickMenuItem(R.id.menuMail);
        assertEquals("mailto:hanako@example.jp", shadowOf(timeline).getNextStartedActivity().getDataString());
        shadowOf(timeline).clickMenuItem(R.id.menuPhone);
        // 花子 has no phone number, so the phone item shows this message instead of starting a call.
        assertEquals(app.getString(R.string.msg_no_telphone), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(timeline).clickMenuItem(R.id.menuEventDel);
        // In this dialog the negative button is the one that carries out the deletion, as the
        // assertions below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's work is drained first, then the rebuild it starts is awaited.
        TreeTest.idle();
        built();
        assertTrue(db.getEventTblAllRec(hanako.getId()).isEmpty());
        assertTrue(!texts(R.id.TableLayoutDetailEvent).contains("結婚式"));

        select("はなこ");
        shadowOf(timeline).clickMenuItem(R.id.menuDel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TreeTest.idle();
        built();
        // The person's row is gone from the database and one column fewer remains.
        assertNull(db.readDbOneRec(Integer.toString(hanako.getId())));
        assertEquals(2, ((TableRow) ((TableLayout) timeline.findViewById(R.id.TableLayoutHeaderFace)).getChildAt(0)).getChildCount());
    }

    /** Taps the person's column at the row of the year, as a finger on the timeline would. */
    private Activity031Event tapYear(String name, int year) {
        // Row 0 of the detail table receives the tap; the screen works out column and year from
        // the coordinates.
        TableRow row = (TableRow) ((TableLayout) timeline.findViewById(R.id.TableLayoutDetailEvent)).getChildAt(0);
        int column = 0;
        TableRow faces = (TableRow) ((TableLayout) timeline.findViewById(R.id.TableLayoutHeaderFace)).getChildAt(0);
        // Column index of the person, by position in the face header.
        while (!name.equals(((Activity021TreeOfPerson) faces.getChildAt(column)).getPersonBean().getDisplayName())) {
            column++;
        }
        int width = timeline.getIntent().getIntExtra("parmPersonWidth", 0);
        // Aims at the column centre: with width w, column 1 gives x = 1.5 w.
        float x = column * width + width / 2f;
        // Rows start at 1950 and are 70 pixels tall, so the centre of 2005 is 55 × 70 + 35 = 3885.
        float y = (year - 1950) * 70 + 35;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        IntentForResult started = shadowOf(timeline).getNextStartedActivityForResult();
        // The tap must open the event editor for exactly that year.
        assertEquals(year, started.intent.getIntExtra("parmEventYear", -1));
        lastEvent = started;
        return Robolectric.buildActivity(Activity031Event.class, started.intent).setup().get();
    }

    /**
     * The event request started by the latest tapYear; back() needs its intent to deliver the
     * result.
     */
    private IntentForResult lastEvent;

    private void back(Activity031Event event) throws InterruptedException {
        // Saving or deleting must finish the event screen before its result is passed on.
        assertTrue(event.isFinishing());
        shadowOf(timeline).receiveResult(lastEvent.intent, shadowOf(event).getResultCode(), shadowOf(event).getResultIntent());
        built();
    }

    @Test
    public void yearCellShowsSavesAndDeletesThatYearsEvent() throws Exception {
        Activity031Event event = tapYear("花子", 2005);
        assertEquals("結婚式", ((EditText) event.findViewById(R.id.EditTextEventDescription)).getText().toString());

        event = tapYear("花子", 2012);
        event.findViewById(R.id.buttonEventDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date outside the tapped year is refused: after asking for 2013 the picker still shows
        // 2012.
        picker.updateDate(2013, 2, 3);
        assertEquals(2012, picker.getDatePicker().getYear());
        // Months are zero-based, so 2 is March, stored below as 2012-03-03.
        picker.updateDate(2012, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TreeTest.idle();
        ((EditText) event.findViewById(R.id.EditTextEventDescription)).setText("引っ越し");
        event.findViewById(R.id.buttonSaveYes).performClick();
        back(event);
        assertEquals("2012-03-03", db.getEventTblOneRec(hanako.getId(), 2012).getEventDay());
        assertTrue(texts(R.id.TableLayoutDetailEvent).contains("引っ越し"));

        event = tapYear("花子", 2005);
        event.findViewById(R.id.buttonDelete).performClick();
        back(event);
        // With no event left for 2005 the lookup returns a bean whose id is -1.
        assertEquals(-1, db.getEventTblOneRec(hanako.getId(), 2005).getEventId());
        assertTrue(!texts(R.id.TableLayoutDetailEvent).contains("結婚式"));
    }

    @Test
    public void thirteenthEventOfAPersonIsRefused() {
        // Eleven events, 1990 to 2000, plus the seeded 2005 one give 花子 twelve.
        for (int y = 1990; y < 2001; y++) {
            db.updInsEventTbl(new EventBean(-1, hanako.getId(), y + "-01-01", "記録" + y));
        }
        // 2020 has no event, so this opens a new, thirteenth one.
        Activity031Event event = tapYear("花子", 2020);
        ((EditText) event.findViewById(R.id.EditTextEventDescription)).setText("13件目");
        event.findViewById(R.id.buttonSaveYes).performClick();
        // The limit message appears with 12 put in for its placeholder, and nothing more is
        // stored.
        assertEquals(app.getString(R.string.msg_error_event_max).replace("@@@", "12"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(12, db.getEventTblAllRec(hanako.getId()).size());
    }

    @Test
    public void yearCommentOpensItsLink() {
        TableLayout years = timeline.findViewById(R.id.TableLayoutHeaderYYYY);
        // Year rows are indexed from 1950, so 1964 is child 14 and 1975 child 25; child 1 of a row
        // is its comment cell.
        TableRow row1964 = (TableRow) years.getChildAt(1964 - 1950);
        row1964.getChildAt(1).performClick();
        Intent view = shadowOf(timeline).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith("http://ja.wikipedia.org/wiki/"));
        TableRow empty = (TableRow) years.getChildAt(1975 - 1950);
        empty.getChildAt(1).performClick();
        // The 1975 comment cell starts no activity.
        assertNull(shadowOf(timeline).getNextStartedActivity());
    }
}
