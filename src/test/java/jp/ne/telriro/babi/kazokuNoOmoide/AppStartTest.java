/*
 * Robolectric tests for how the app starts: the splash screen, the menu, the status-bar service's
 * daily notifications, the redraw screen and analytics logging. Helpers build persons and PNG
 * faces, make dates relative to today, and read posted notifications back from the shadow
 * NotificationManager. Data is stored with SQLite.updInsDB before a screen or service starts.
 * Private notification methods of the service are called by reflection with a fixed date, so their
 * text can be checked exactly.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** Start, menu, daily notifications and analytics: the app's first jobs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a person without storing it. Callers save it with updInsDB, and BackupTest reuses
     * this helper.
     */
    static PersonBean person(String name, int sex, String birth, String death) {
        PersonBean p = new PersonBean();
        p.setDisplayName(name);
        p.setSex(sex);
        p.setBirthDay(birth);
        p.setDeathDay(death);
        return p;
    }

    static String daysFromNow(int days, int yearsAgo) {
        // Moves ahead of now by days in steps of 86400000 ms, then shifts only the year back. For
        // example, days 31 and yearsAgo 28 give the date 31 days from today, 28 years earlier.
        Date d = new Date(System.currentTimeMillis() + days * 86400000L);
        int yyyy = Integer.parseInt(new SimpleDateFormat("yyyy").format(d)) - yearsAgo;
        // Formatted in the default time zone as yyyy-MM-dd. The tests pass yearsAgo 28 and 4, both
        // multiples of four, so 29 February keeps a leap year between 1901 and 2099.
        return yyyy + new SimpleDateFormat("-MM-dd").format(d);
    }

    private static String shown(int days) {
        // Builds the date label that the notification texts are expected to contain, formatted in
        // the default locale.
        return new SimpleDateFormat("M月d日(E)").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 bitmap encoded as PNG gives real image bytes to use as a face.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under id, or null when there is none.
        return shadowOf(nm).getNotification(id);
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        // Missing extras read as "", so startsWith and contains fail with a message instead of
        // throwing.
        return s == null ? "" : s.toString();
    }

    @Test
    public void splashStartsServiceAndOpensMenu() {
        Activity010Splash splash = Robolectric.buildActivity(Activity010Splash.class).setup().get();
        // setup() runs the splash through to resume, and the service request is already queued by
        // then.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceStatusBarMessage.class.getName(), service.getComponent().getClassName());
        // With no persons stored, 2.1 s of main-looper time is enough for the splash to open the
        // menu and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity020Menu.class.getName(), menu.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsPersonsWithOpeningTextFirst() {
        PersonBean p = person("太郎", 0, "1980-04-01", "");
        p.setOpening("ようこそ");
        p.setFace(png());
        new SQLite(app).updInsDB(p);
        ActivityController<Activity010Splash> c = Robolectric.buildActivity(Activity010Splash.class).setup();
        // At 400 ms the opening text and the face are on screen and no activity has started yet.
        // Another 3000 ms reaches the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView tx = c.get().findViewById(R.id.textView);
        assertEquals("ようこそ", tx.getText().toString());
        assertNotNull(((ImageView) c.get().findViewById(R.id.ImagePerson)).getDrawable());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Activity020Menu.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensEachScreenAndEndClosesIt() {
        Activity020Menu menu = Robolectric.buildActivity(Activity020Menu.class).setup().get();
        Object[][] buttons = {{R.id.btn_menu_kakeizu, Activity021Tree.class}, {R.id.btn_menu_nenpyou, Activity030BirthDayPortrait.class},
            {R.id.btn_menu_yakudoshi_list, Activity04Yakudoshi.class}, {R.id.btn_menu_nendo_list, Activity05NengoList.class},
            {R.id.btn_menu_memorial_day, Activity06AgeList.class}, {R.id.btn_menu_test, Activity200Test.class},
            {R.id.btn_menu_import, Activity220ImportFiles.class}, {R.id.btn_menu_delete, Activity230DeleteFiles.class},
            {R.id.btn_menu_other, Activity900Other.class}};
        for (Object[] b : buttons) {
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            menu.findViewById((Integer) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.btn_menu_end).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void serviceNotifiesTodayAndNearBirthdays() {
        // The preference is written before the service starts, so the service reads this value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settingNichibotsu47", "13").commit();
        // today and 31 days on (in December, a day of next year), each a birthday and a memorial day
        PersonBean[] persons = {person("花子", 1, daysFromNow(0, 28), ""), person("太郎", 0, daysFromNow(31, 28), ""),
            person("次郎", 0, "1930-01-01", daysFromNow(0, 4)), person("三郎", 0, "1930-01-01", daysFromNow(31, 4))};
        for (PersonBean p : persons) {
            new SQLite(app).updInsDB(p);
        }
        // startCommand with start id 1 makes the service post today's notifications.
        Robolectric.buildService(ServiceStatusBarMessage.class).create().startCommand(0, 1);

        Notification today = notification(ServiceStatusBarMessage.ID_TODAY);
        String title = new SimpleDateFormat("M月d日(E)").format(new Date());
        // The title must begin with [本日], today's date label and a space. What follows is not
        // fixed by this test.
        assertTrue(text(today, Notification.EXTRA_TITLE).startsWith("[本日]" + title + " "));
        String big = text(today, Notification.EXTRA_BIG_TEXT);
        assertTrue(big, big.startsWith("令和"));
        assertTrue(big, big.contains("月齢≒"));
        assertTrue(big, big.contains("東京都 日の出≒"));
        assertEquals("再計算する", today.actions[1].title.toString());
        assertNotNull(notification(ServiceStatusBarMessage.ID_24SEKKI));
        // Two expected strings per person, the title prefix and then the text prefix, read at i*2
        // and i*2+1.
        String[] expected = {"[当日]花子", "次の誕生日" + shown(0), "[あと31日]太郎", "次の誕生日" + shown(31),
            "[当日]次郎", "4回目の命日" + shown(0), "[あと31日]三郎", "4回目の命日" + shown(31)};
        for (int i = 0; i < persons.length; i++) {
            // Each person's notification is posted under that person's id.
            Notification n = notification(persons[i].getId());
            assertTrue(text(n, Notification.EXTRA_TITLE), text(n, Notification.EXTRA_TITLE).startsWith(expected[i * 2]));
            assertTrue(text(n, Notification.EXTRA_TEXT), text(n, Notification.EXTRA_TEXT).startsWith(expected[i * 2 + 1]));
        }
    }

    private Notification post(String method, String yyyymmdd, int id) throws Exception {
        ServiceStatusBarMessage service = Robolectric.buildService(ServiceStatusBarMessage.class).create().get();
        // The private method takes a time in milliseconds, and 09:00 local time on the given day
        // is passed.
        Method m = ServiceStatusBarMessage.class.getDeclaredMethod(method, long.class);
        m.setAccessible(true);
        m.invoke(service, new SimpleDateFormat("yyyyMMdd HH:mm").parse(yyyymmdd + " 09:00").getTime());
        return notification(id);
    }

    @Test
    public void todayNotificationNamesHolidayRokuyoAndEto() throws Exception {
        Notification n = post("putToday", "20250101", ServiceStatusBarMessage.ID_TODAY);
        // A fixed date makes the whole title exact, including the weekday, the rokuyo and the
        // holiday name.
        assertEquals("[本日]1月1日(水) 先勝 元日 午", text(n, Notification.EXTRA_TITLE));
        assertTrue(text(n, Notification.EXTRA_BIG_TEXT).startsWith("令和7年(2025) 乙巳きのとみ"));
    }

    @Test
    public void sekkiAndDoyoUshiNotifications() throws Exception {
        Notification sekki = post("put24Sekki", "20240318", ServiceStatusBarMessage.ID_24SEKKI);
        assertTrue(text(sekki, Notification.EXTRA_TITLE), text(sekki, Notification.EXTRA_TITLE).contains("春分"));
        assertEquals("二十四節気", sekki.actions[0].title.toString());
        assertEquals(3, sekki.actions.length);
        assertTrue((sekki.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // after the last sekki of December comes next year's 小寒
        assertTrue(text(post("put24Sekki", "20241230", ServiceStatusBarMessage.ID_24SEKKI), Notification.EXTRA_TITLE).startsWith("[あと6日]小寒 1/5(日)"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("settingStatusBar24Sekki", 0).commit();
        // With settingStatusBar24Sekki set to 0, the notification is no longer ongoing.
        assertEquals(0, post("put24Sekki", "20240318", ServiceStatusBarMessage.ID_24SEKKI).flags & Notification.FLAG_ONGOING_EVENT);
        Notification ushi = post("putDoyouUshi", "20240720", ServiceStatusBarMessage.ID_DOYOUSHI);
        assertEquals("[あと4日]土用丑の日7/24(水)", text(ushi, Notification.EXTRA_TITLE));
        // Both calls share one NotificationManager, so null here means the 17 December call
        // removes the notification that the 20 July call posted.
        assertNull(post("putDoyouUshi", "20241217", ServiceStatusBarMessage.ID_DOYOUSHI));
    }

    /** Live timer threads, counted once a cancelled timer's thread has had time to end. */
    private static int timers() throws InterruptedException {
        // A cancelled timer's thread ends on its own schedule, so the count waits two seconds
        // first. java.util.Timer names its threads Timer-N.
        Thread.sleep(2000);
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void serviceStartedAgainKeepsOneDailyTimer() throws Exception {
        ServiceController<ServiceStatusBarMessage> c = Robolectric.buildService(ServiceStatusBarMessage.class).create();
        c.startCommand(0, 1);
        int one = timers();
        c.startCommand(0, 2);
        // A second start leaves the number of timer threads unchanged.
        assertEquals(one, timers());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("settingStatusBar", 1).commit();
        c.startCommand(0, 3);
        // After settingStatusBar is set to 1, a start leaves one timer thread fewer than before.
        assertEquals(one - 1, timers());
    }

    @Test
    public void redrawSavesCountersAndRestartsService() {
        Activity999Redraw redraw = Robolectric.buildActivity(Activity999Redraw.class).setup().get();
        // Both counters read as 0 when absent and must be 1 after one run.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("settingBeforeRunCnt", 0));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("settingRedrawFromStatusbar", 0));
        assertEquals(ServiceStatusBarMessage.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(redraw.isFinishing());
    }

    @Test
    public void analyticsCallsReachTheStandIn() {
        GoogleAnalyticsUtil.sendScreenView(app, "Activity020Menu");
        GoogleAnalyticsUtil.sendEvent(app, "menu", "tap", "end", 3);
        // Index 1 is read as the log of the second call. It must carry the screen name from
        // sendScreenView as well as the event fields.
        String last = ShadowLog.getLogsForTag("GAV3").get(1).msg;
        assertTrue(last, last.contains("&cd=Activity020Menu") && last.contains("&ea=tap") && last.contains("&ev=3"));
    }
}
