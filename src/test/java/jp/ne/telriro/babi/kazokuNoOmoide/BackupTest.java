/*
 * Robolectric tests for the backup screens reached from the menu: the backup test, importing a
 * chosen backup, deleting a backup's files and initialising all data. seed stores three persons
 * with one event each and mounts external storage, whose package-named folder holds the backups.
 * The helpers drive a screen, wait for its result dialog and count rows directly from the database
 * file. Native graphics mode makes PNG face data really encode and decode.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Backup test, import, deleting backups and initialising data, from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void seed() {
        // Sets Robolectric's clock to the real current time, so times taken during the test are
        // current.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        SQLite db = new SQLite(app);
        // Each row is name, sex, birth and death. Only 私 gets a face and priority 1, which is what
        // the priority_display checks look for.
        String[][] persons = {{"父", "0", "1950-05-01", "2010-03-03"}, {"母", "1", "1952-07-07", ""}, {"私", "0", "1980-01-20", ""}};
        for (String[] p : persons) {
            PersonBean bean = AppStartTest.person(p[0], Integer.parseInt(p[1]), p[2], p[3]);
            if ("私".equals(p[0])) {
                bean.setFace(AppStartTest.png());
                bean.setPriorityDisplay(1);
            }
            db.updInsDB(bean);
            // One event per person on 24 December of the birth year, three events in all.
            db.updInsEventTbl(new EventBean(-1, bean.getId(), p[2].substring(0, 4) + "-12-24", p[0] + "の思い出"));
        }
    }

    private static void waitFor(String message) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so results
        // posted from background work reach the dialog.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matches only the newest dialog, only while it is showing, and only on the exact
            // message text.
            if (d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()))) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog: " + message);
    }

    private int count(String sql, String... args) {
        // Opens kazokuNoOmoide.db directly with flags 0, read-write, so rows the app wrote are
        // counted without going through SQLite.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("kazokuNoOmoide.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            // Reads the first column of the first row, so sql must return a single value such as
            // count(*).
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private String runBackupTest() throws InterruptedException {
        Activity200Test test = Robolectric.buildActivity(Activity200Test.class).setup().get();
        test.findViewById(R.id.buttonTestYes).performClick();
        waitFor(app.getString(R.string.finish_ok_export_test));
        // The result is read only after this confirmation and an idle of the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertTrue(shadowOf(test).getResultIntent().getBooleanExtra("testResult", false));
        String[] ang = folder.list((dir, name) -> name.endsWith(".ang"));
        // Takes the first .ang file name without its extension as the backup's stamp. The .nang
        // file shares the same stamp.
        return ang[0].replace(".ang", "");
    }

    @Test
    public void backupTestWritesAndReadsBackEveryRecord() throws Exception {
        String stamp = runBackupTest();
        assertTrue(new File(folder, stamp + ".nang").exists());
        assertEquals(1, folder.list((dir, name) -> name.endsWith(".png")).length);
        // Three rows in each test table match the three seeded persons and their events.
        assertEquals(3, count("select count(*) from kazokuTestTbl"));
        assertEquals(3, count("select count(*) from eventTestTbl"));
        // Exactly one copied person keeps priority_display 1 with myself 0.
        assertEquals(1, count("select count(*) from kazokuTestTbl where priority_display = ? and myself = ?", "1", "0"));

        Activity200Test no = Robolectric.buildActivity(Activity200Test.class).setup().get();
        no.findViewById(R.id.buttonTestNo).performClick();
        // The No button closes the screen without running a test.
        assertTrue(no.isFinishing());
    }

    private List<String> titles(Activity a) {
        ListView list = a.findViewById(android.R.id.list);
        // populateItems makes the ListView create its rows, so getChildAt can reach each title.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    @Test
    public void backupTestThatFailsSaysSoAndReturnsNoResult() throws Exception {
        SQLite db = new SQLite(app);
        PersonBean broken = AppStartTest.person("壊れ", 0, "1990-01-01", "");
        broken.setFace("not an image".getBytes());
        db.updInsDB(broken);
        // first the import of a face that can't be read back fails, then the export of no persons
        for (int round = 0; round < 2; round++) {
            Activity200Test test = Robolectric.buildActivity(Activity200Test.class).setup().get();
            test.findViewById(R.id.buttonTestYes).performClick();
            waitFor(app.getString(R.string.finish_ng_backup));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(test.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(test).getResultCode());
            db.deleteAllRec();
        }
    }

    @Test
    public void importReplacesPersonsAndEventsWithTheChosenBackup() throws Exception {
        String stamp = runBackupTest();
        // A copy with an older stamp in its name gives the list a second entry.
        Files.copy(new File(folder, stamp + ".ang").toPath(), new File(folder, "kazoku20200101000000.ang").toPath());
        new SQLite(app).updInsDB(AppStartTest.person("後から", 1, "2001-01-01", ""));
        // Three seeded persons plus one added after the backup. The import must drop that extra
        // person.
        assertEquals(4, count("select count(*) from kazokuTbl"));

        Activity220ImportFiles imp = Robolectric.buildActivity(Activity220ImportFiles.class).setup().get();
        List<String> titles = titles(imp);
        assertEquals(2, titles.size());
        // The newest backup is listed first, with ]3件 and the backup-test text in its title. The
        // copy shows the date and time from its file name: 20200101000000 becomes 2020-01-01
        // 00:00:00.
        assertTrue(titles.get(0), titles.get(0).contains("]3件\n バックアップテスト"));
        assertEquals("2020-01-01 00:00:00", titles.get(1));

        ListView list = imp.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // On this confirmation dialog, the negative button is the one that starts the import.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(app.getString(R.string.finish_ok_import));
        assertEquals(3, count("select count(*) from kazokuTbl"));
        assertEquals(3, count("select count(*) from eventTbl"));
        assertEquals(1, count("select count(*) from kazokuTbl where display_name = ? and face is not null and priority_display = ?", "私", "1"));
        // The import leaves no .tmp file in the folder.
        assertEquals(0, folder.list((dir, name) -> name.endsWith(".tmp")).length);
    }

    private void importFirst() {
        Activity220ImportFiles imp = Robolectric.buildActivity(Activity220ImportFiles.class).setup().get();
        ListView list = imp.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // Taps the newest backup and leaves its confirmation dialog open for the caller.
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void importThatFailsSaysSo() throws Exception {
        folder.mkdirs();
        // Each line is passed through Common.ango before it is written.
        Files.write(new File(folder, "kazoku20200101000000.ang").toPath(), Arrays.asList(Common.ango("kazokuTbl,x,0,0")));
        File gone = new File(folder, "kazoku20210101000000.ang");
        Files.write(gone.toPath(), Arrays.asList(Common.ango("eventTbl,1,1,2020-01-01,a")));
        // the newest backup is listed first and is gone by the time it is confirmed: nothing is lost
        importFirst();
        // Removed after the row is chosen but before the import is confirmed.
        gone.delete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(app.getString(R.string.finish_ng_backup));
        assertEquals(3, count("select count(*) from kazokuTbl"));
        // The counts are as seeded: a failed import leaves persons and events untouched.
        assertEquals(3, count("select count(*) from eventTbl"));
        // a person whose id is not a number
        importFirst();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(app.getString(R.string.finish_ng_backup));
        // Even after a failure, no .tmp file remains.
        assertEquals(0, folder.list((dir, name) -> name.endsWith(".tmp")).length);
    }

    @Test
    public void deleteRemovesTheChosenBackupsFiles() throws Exception {
        String stamp = runBackupTest();
        Files.copy(new File(folder, stamp + ".ang").toPath(), new File(folder, "kazoku20200101000000.ang").toPath());
        // A text file whose name contains the same stamp, to show that deletion leaves it in
        // place.
        Files.write(new File(folder, "メモ" + stamp + ".txt").toPath(), Arrays.asList("keep"));
        Activity230DeleteFiles del = Robolectric.buildActivity(Activity230DeleteFiles.class).setup().get();
        assertEquals(2, titles(del).size());

        ListView list = del.findViewById(android.R.id.list);
        // Row 0 is the newest backup, the one runBackupTest wrote.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] left = folder.list();
        Arrays.sort(left);
        // That backup's .ang, .nang and .png files are all gone, while the older copy and the text
        // file remain.
        assertEquals("[kazoku20200101000000.ang, メモ" + stamp + ".txt]", Arrays.toString(left));
        // Reading the titles again shows the list refreshed to the one backup left.
        assertEquals(1, titles(del).size());
    }

    @Test
    public void otherInitialisesDataOnlyOnYesAndSavesLogChoice() {
        // settingImpExpFlag 3 is stored before the screen starts, and the log row is expected to
        // be visible.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("settingImpExpFlag", 3).commit();
        // An extra event for person id 1, so eventTbl holds more than the seeded rows.
        new SQLite(app).updInsEventTbl(new EventBean(-1, 1, "2015-04-01", "入学"));
        Activity900Other other = Robolectric.buildActivity(Activity900Other.class).setup().get();

        other.findViewById(R.id.btn_init).performClick();
        // The positive button leaves all three persons in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, count("select count(*) from kazokuTbl"));
        other.findViewById(R.id.btn_init).performClick();
        // The negative button is the one that initialises: all persons and events are then gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("select count(*) from kazokuTbl"));
        assertEquals(0, count("select count(*) from eventTbl"));

        assertEquals(View.VISIBLE, other.findViewById(R.id.TableRowLogPut).getVisibility());
        other.findViewById(R.id.btn_right).performClick();
        shadowOf(other).clickMenuItem(R.id.buttonPersonCancel);
        // Choosing buttonPersonCancel from the btn_right menu stores settingLogPut as 0 and closes
        // the screen.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("settingLogPut", 1));
        assertTrue(other.isFinishing());
    }
}
