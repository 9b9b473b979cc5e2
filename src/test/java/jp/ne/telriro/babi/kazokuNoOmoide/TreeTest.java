/*
 * Exercises the family-tree screen and the person editor it opens, each test starting from the
 * menu's family-tree button. The tree loads on its own thread t and posts its drawing to the main
 * looper, so drawn() joins that thread and then drains the looper; TimelineTest reuses idle() for
 * the same draining. Person changes go through the real editor: add() opens it from the tree's
 * menu, picks a relation in the image list, sets sex, name and birth date, confirms, and hands the
 * result back with receiveResult. Helpers read the drawn person cells from the tree's frame layout
 * and the stored rows straight from SQLite.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The family tree and the person editor, from the menu's family-tree button. */
@RunWith(RobolectricTestRunner.class)
public class TreeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen under test; treeLoadedBeforeTheFirstLayoutWaitsForTheCellSize replaces it with a
     * second instance.
     */
    private Activity021Tree tree;

    @Before
    public void openTree() {
        // Sets the shadowed system clock to the real current time, so date logic in the app sees
        // today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity020Menu menu = Robolectric.buildActivity(Activity020Menu.class).setup().get();
        menu.findViewById(R.id.btn_menu_kakeizu).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity021Tree.class.getName(), open.getComponent().getClassName());
        tree = Robolectric.buildActivity(Activity021Tree.class, open).setup().get();
        // The first load must finish before any test reads cells or clicks the menu.
        drawn(tree);
    }

    /** Waits for the tree's loading thread, then runs the drawing that it posts. */
    static void drawn(Activity021Tree tree) {
        try {
            // With no loading thread there is nothing to join, and only the looper is drained.
            if (tree.t != null) {
                // Waits at most 10 seconds; if the thread still runs after that, the test goes on
                // and its assertions decide.
                tree.t.join(10000);
            }
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, including the drawing the loader posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor that the tree started, fills it as a user would and confirms it. */
    private Activity0220Person editor(IntentForResult started) {
        // Fails early if the tree started some other screen; the editor is built from that same
        // intent, so it sees its extras.
        assertEquals(Activity0220Person.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity0220Person.class, started.intent).setup().get();
    }

    private void chooseRelation(Activity0220Person editor, String relation) {
        editor.findViewById(R.id.buttonRelation).performClick();
        // The relation button starts the image list for result.
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        ImageListViewActivity list = Robolectric.buildActivity(ImageListViewActivity.class, started.intent).setup().get();
        ListView lv = list.findViewById(R.id.listview);
        // Lays out the list's rows so getChildAt can reach them.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (relation.equals(((TextView) lv.getChildAt(i).findViewById(R.id.item_text)).getText().toString())) {
                // Clicks every row whose label matches; a relation missing from the list leaves it
                // open, and the next assertion fails naming that relation.
                lv.performItemClick(lv.getChildAt(i), i, i);
            }
        }
        assertTrue(relation, list.isFinishing());
        // The chosen relation is passed back to the editor by hand.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    private static void setDate(Activity editor, int button, int y, int m, int d) {
        editor.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Takes a 1-based month and gives the picker its 0-based one: 4 becomes 3, April.
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the work the date listener queues has run before the caller goes
        // on.
        idle();
    }

    private static boolean confirmEnabled(Activity0220Person editor) {
        // The enabled state is read after both callbacks, in the order the framework calls them
        // before showing the menu.
        Menu menu = new RoboMenu(editor);
        editor.onCreateOptionsMenu(menu);
        editor.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.buttonPersonKakutei).isEnabled();
    }

    private void confirm(Activity0220Person editor, IntentForResult started) {
        shadowOf(editor).clickMenuItem(R.id.buttonPersonKakutei);
        // Confirm must finish the editor, otherwise it has no result to return.
        assertTrue(editor.isFinishing());
        shadowOf(tree).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The tree redraws after the result, so that is awaited before cells are read.
        drawn(tree);
    }

    /**
     * relation is null for the first person; otherwise it is the label of the relation to the
     * currently selected person.
     */
    private void add(String relation, String name, boolean female, int y, int m, int d) {
        shadowOf(tree).clickMenuItem(R.id.menuAdd);
        IntentForResult started = shadowOf(tree).getNextStartedActivityForResult();
        Activity0220Person editor = editor(started);
        editor.findViewById(female ? R.id.radiobuttonFemale : R.id.radiobuttonMale).performClick();
        if (relation != null) {
            chooseRelation(editor, relation);
        }
        ((EditText) editor.findViewById(R.id.EditTextDisplayName)).setText(name);
        setDate(editor, R.id.buttonBirth, y, m, d);
        confirm(editor, started);
    }

    private List<Activity021TreeOfPerson> cells() {
        List<Activity021TreeOfPerson> out = new ArrayList<Activity021TreeOfPerson>();
        ViewGroup frame = tree.findViewById(R.id.FrameLayoutBaseTree2);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            // Only person cells with a bean and a text view count; connector images and other
            // children of the frame are skipped.
            if (v instanceof Activity021TreeOfPerson && ((Activity021TreeOfPerson) v).getPersonBean() != null
                    && ((Activity021TreeOfPerson) v).textView != null) {
                out.add((Activity021TreeOfPerson) v);
            }
        }
        return out;
    }

    private List<String> names() {
        List<String> out = new ArrayList<String>();
        for (Activity021TreeOfPerson c : cells()) {
            // The cell's visible text, which follows the privacy display setting, unlike cell(),
            // which matches the stored display name.
            out.add(c.textView.getText().toString());
        }
        return out;
    }

    private void select(String name) {
        Activity021TreeOfPerson c = cell(name);
        long t = SystemClock.uptimeMillis();
        c.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        c.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private PersonBean stored(String name) {
        // Reads through a fresh SQLite each call, so it sees what the editor just stored; returns
        // the first match or null.
        for (PersonBean p : new SQLite(app).readDbAllRec()) {
            if (name.equals(p.getDisplayName())) {
                return p;
            }
        }
        return null;
    }

    private void buildFamily() {
        add(null, "太郎", false, 1980, 4, 1);
        // Each add redraws the tree, so 太郎 is selected again before each one to make the new
        // relation relative to him.
        select("太郎");
        add(app.getString(R.string.RELATION_WIFE), "花子", true, 1982, 6, 15);
        select("太郎");
        add(app.getString(R.string.RELATION_SON), "一郎", false, 2010, 1, 20);
        select("太郎");
        add(app.getString(R.string.RELATION_PAPA), "源太", false, 1950, 2, 3);
    }

    @Test
    public void emptyTreeAddsTheFirstPersonThenHisFamily() {
        assertTrue(cells().isEmpty());
        buildFamily();
        assertTrue(names().toString(), names().containsAll(java.util.Arrays.asList("太郎", "花子", "一郎", "源太")));
        PersonBean taro = stored("太郎");
        // The relation choices set links on both sides: 一郎, added as 太郎's son, gets 太郎 as father
        // and 花子 as mother.
        assertEquals(stored("花子").getId(), taro.getSpouse());
        assertEquals(stored("源太").getId(), taro.getParentPapa());
        assertEquals(taro.getId(), stored("一郎").getParentPapa());
        assertEquals(stored("花子").getId(), stored("一郎").getParentMama());
        assertEquals("1982-06-15", stored("花子").getBirthDay());
        // The female radio button is stored as sex 1.
        assertEquals(1, stored("花子").getSex());
    }

    @Test
    public void editorFillsEveryFieldAndConfirmNeedsAName() {
        shadowOf(tree).clickMenuItem(R.id.menuAdd);
        IntentForResult started = shadowOf(tree).getNextStartedActivityForResult();
        Activity0220Person editor = editor(started);
        // With no display name the confirm item is disabled.
        assertFalse(confirmEnabled(editor));
        // fields and values are parallel arrays: values[i] goes into fields[i].
        int[] fields = {R.id.EditTextNickName, R.id.EditTextOpening, R.id.EditTextEmail, R.id.EditTextPhoneNumber,
                R.id.EditTextPersonHeight, R.id.EditTextPersonWeight, R.id.EditTextShoesSize, R.id.EditTextJob,
                R.id.EditTextFavoriteWords, R.id.EditTextFavoritePhrase, R.id.EditTextFavoriteFlower,
                R.id.EditTextFavoriteFoods, R.id.EditTextFavoriteDrink, R.id.EditTextFavoriteAnimals};
        String[] values = {"たろ", "こんにちは", "taro@example.jp", "090-1111-2222", "170", "60", "26", "大工",
                "一期一会", "なんとかなる", "桜", "寿司", "お茶", "犬"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) editor.findViewById(fields[i])).setText(values[i]);
        }
        // btn_ab is stored as blood AB, per the assertion below.
        editor.findViewById(R.id.btn_ab).performClick();
        android.widget.Spinner area = editor.findViewById(R.id.SpinnerArea);
        // Spinner position 13 is stored as area 13 and shows the label checked at the end.
        area.setSelection(13);
        setDate(editor, R.id.buttonBirth, 1980, 4, 1);
        setDate(editor, R.id.buttonDeath, 2020, 5, 5);
        ((EditText) editor.findViewById(R.id.EditTextDisplayName)).setText("太郎");
        // Setting the display name turns confirm on.
        assertTrue(confirmEnabled(editor));
        confirm(editor, started);

        PersonBean taro = stored("太郎");
        // All stored fields are compared as one string, so a failure shows every value at once.
        assertEquals("たろ こんにちは taro@example.jp 090-1111-2222 170 60 26 大工 一期一会 なんとかなる 桜 寿司 お茶 犬",
                String.join(" ", taro.getNickName(), taro.getOpening(), taro.getMail(), taro.getPhone(), taro.getHeight(),
                        taro.getWeight(), taro.getShoesSize(), taro.getJob(), taro.getFavoriteWords(), taro.getFavoritePhrase(),
                        taro.getFavoriteFlower(), taro.getFavoriteFoods(), taro.getFavoriteDrink(), taro.getFavoriteAnimals()));
        assertEquals("AB 13 1980-04-01 2020-05-05", taro.getBlood() + " " + taro.getArea() + " " + taro.getBirthDay() + " " + taro.getDeathDay());
        assertEquals("東京都", ((TextView) area.getSelectedView()).getText().toString());
    }

    @Test
    public void connectorReachesAParentRightOfEveryChild() {
        add(null, "太郎", false, 1980, 4, 1);
        select("太郎");
        add(app.getString(R.string.RELATION_PAPA), "源太", false, 1950, 2, 3);
        select("太郎");
        add(app.getString(R.string.RELATION_MAMA), "梅", true, 1952, 2, 3);
        // With both parents drawn, the first ImageView in the frame is taken as the connector
        // strip; it must be wider than the mother's x so the line reaches her cell.
        ViewGroup frame = tree.findViewById(R.id.FrameLayoutBaseTree2);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof android.widget.ImageView) {
                android.graphics.drawable.Drawable strip = ((android.widget.ImageView) frame.getChildAt(i)).getDrawable();
                assertTrue(strip.getIntrinsicWidth() + " " + cell("梅").getX(), strip.getIntrinsicWidth() > cell("梅").getX());
                return;
            }
        }
        // Fails when the frame holds no image at all.
        throw new AssertionError("no connector");
    }

    @Test
    public void treeLoadedBeforeTheFirstLayoutWaitsForTheCellSize() {
        buildFamily();
        // create() alone starts the load before any layout, so the cell size is not yet known.
        org.robolectric.android.controller.ActivityController<Activity021Tree> early =
                Robolectric.buildActivity(Activity021Tree.class, tree.getIntent()).create();
        tree = early.get();
        // The loader finishes and its posted drawing is drained while the activity is only
        // created.
        drawn(tree);
        // Layout happens only now; the cells must still be placed apart, the wife to the right of
        // the husband.
        early.start().resume().visible();
        idle();
        assertTrue(cell("花子").getX() > cell("太郎").getX());
    }

    @Test
    public void editShowsTheChangeAndDeleteFollowsTheRules() {
        buildFamily();
        select("花子");
        shadowOf(tree).clickMenuItem(R.id.menuEdit);
        IntentForResult started = shadowOf(tree).getNextStartedActivityForResult();
        Activity0220Person editor = editor(started);
        EditText name = editor.findViewById(R.id.EditTextDisplayName);
        assertEquals("花子", name.getText().toString());
        name.setText("はなこ");
        confirm(editor, started);
        assertTrue(names().toString(), names().contains("はなこ"));

        // 太郎 is linked to a wife, a son and a father; deleting him shows this message.
        select("太郎");
        shadowOf(tree).clickMenuItem(R.id.menuDel);
        assertEquals(app.getString(R.string.msg_ng_no_deleted1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PersonBean ichiro = stored("一郎");
        // An event for 一郎, so the deletion can be checked to remove his events too.
        new SQLite(app).updInsEventTbl(new EventBean(-1, ichiro.getId(), "2015-04-01", "入学"));
        select("一郎");
        shadowOf(tree).clickMenuItem(R.id.menuDel);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("一郎さんを削除します。よろしいですか？", shadowOf(confirm).getTitle().toString());
        // The positive button keeps him: he is still shown after the redraw.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drawn(tree);
        assertTrue(names().contains("一郎"));
        // 一郎 is still the selection; here the negative button is the one that deletes.
        shadowOf(tree).clickMenuItem(R.id.menuDel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        drawn(tree);
        assertFalse(names().toString(), names().contains("一郎"));
        // Both his row and his events are gone.
        assertEquals(null, stored("一郎"));
        assertTrue(new SQLite(app).getEventTblAllRec(ichiro.getId()).isEmpty());
    }

    /**
     * Matches the stored display name, so it finds a cell whatever text the privacy setting shows.
     */
    private Activity021TreeOfPerson cell(String name) {
        for (Activity021TreeOfPerson c : cells()) {
            if (name.equals(c.getPersonBean().getDisplayName())) {
                return c;
            }
        }
        throw new AssertionError("not shown: " + name);
    }

    private String menu(int item) {
        shadowOf(tree).clickMenuItem(item);
        drawn(tree);
        // Returns all default preferences as one string, so a test can check which setting a menu
        // item wrote.
        return String.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getAll());
    }

    @Test
    public void treeOptionsChangeWhatEachPersonShows() {
        buildFamily();
        PersonBean taro = stored("太郎");
        // Phone and mail are written straight to the database, so menuInitload reloads it before
        // the screen shows them.
        taro.setPhone("0120-000-000");
        taro.setEMail("taro@example.jp");
        new SQLite(app).updInsDB(taro);
        menu(R.id.menuInitload);
        // The position line shows 太郎's position label in brackets.
        assertEquals("[長男]", cell("太郎").textViewPosition.getText().toString());

        // Privacy cycles through three states: the first press stores settingDisplay=2 and shows
        // the relation, the second shows the non_set text, the third the name again.
        assertTrue(menu(R.id.menuPrivacy).contains("settingDisplay=2"));
        assertEquals("妻 ", cell("花子").textView.getText().toString());
        menu(R.id.menuPrivacy);
        assertEquals(app.getString(R.string.non_set), cell("花子").textView.getText().toString());
        menu(R.id.menuPrivacy);
        assertEquals("花子", cell("花子").textView.getText().toString());

        Menu options = new RoboMenu(tree);
        tree.onCreateOptionsMenu(options);
        tree.onPrepareOptionsMenu(options);
        // Before toggling, the relation item carries its first title.
        assertEquals(app.getString(R.string.btn_dispZokugara1), options.findItem(R.id.menuDispZokugara).getTitle().toString());
        menu(R.id.menuDispZokugara);
        // Hiding the relation empties the position line, and the second line starts with a date
        // such as 1950-.
        assertEquals("", cell("太郎").textViewPosition.getText().toString());
        assertTrue(cell("源太").textViewLine2.getText().toString().startsWith("1950-"));
        menu(R.id.menuDisp);
        // menuDisp switches the second line to a form containing 日.
        assertTrue(cell("源太").textViewLine2.getText().toString(), cell("源太").textViewLine2.getText().toString().contains("日"));
        // Picture flag 1 hides each person's image.
        assertTrue(menu(R.id.menuPictureVisible).contains("settingPictureFlag=1"));
        assertEquals(View.GONE, cell("太郎").imagePerson.getVisibility());

        select("一郎");
        menu(R.id.menuReload);
        // Reloading keeps the selected person selected.
        assertTrue(cell("一郎").isTouch());
        select("太郎");
        shadowOf(tree).clickMenuItem(R.id.menuPhone);
        assertEquals("tel:0120-000-000", shadowOf(tree).getNextStartedActivity().getDataString());
        shadowOf(tree).clickMenuItem(R.id.menuMail);
        Intent mail = shadowOf(tree).getNextStartedActivity();
        // Mail uses ACTION_SENDTO with a mailto URI.
        assertEquals(Intent.ACTION_SENDTO + " mailto:taro@example.jp", mail.getAction() + " " + mail.getDataString());
        select("花子");
        shadowOf(tree).clickMenuItem(R.id.menuPhone);
        // 花子 has no phone, so a message appears instead of a call.
        assertEquals(app.getString(R.string.msg_no_telphone), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void savedTreeImageStaysAtBasicQualityWithoutPurchase() throws Exception {
        buildFamily();
        // Asks for quality 100 without the purchase that unlocks it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("settingSaveImageQuality", 100).commit();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(tree).clickMenuItem(R.id.menuPrint);
        assertEquals(app.getString(R.string.msg_ng_not_confirm_buy_image_quality_setting),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The setting is reset to 10, and the image is still saved.
        assertEquals(10, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("settingSaveImageQuality", 0));
        // Exactly one non-empty file with that name prefix is written to external storage.
        java.io.File[] saved = android.os.Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("kazokei_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void relationScreensReturnTheChosenRelation() {
        buildFamily();
        // Both relation screens get the same extras and must give the same list and result.
        for (Class<? extends Activity> screen : new Class[] {Activity0221Relation.class, Activity0221RelationBkup.class}) {
            Intent in = new Intent(app, screen);
            PersonBean child = new PersonBean();
            // A new female person related to 一郎, in a family of 4.
            child.setSex(1);
            in.putExtra("parmPersonData", child);
            in.putExtra("parmPersonBase", stored("一郎"));
            in.putExtra("parmCntPerson", 4);
            Activity a = Robolectric.buildActivity(screen, in).setup().get();
            assertEquals("一郎" + app.getString(R.string.msg_insert_info), ((TextView) a.findViewById(R.id.relationTitle)).getText().toString());
            ListView list = a.findViewById(android.R.id.list);
            shadowOf(list).populateItems();
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
            // For a woman related to 一郎 the choices are 娘, 姉妹 and 妻, in that order.
            assertEquals(screen.getSimpleName(), "[娘, 姉妹, 妻]", shown.toString());
            // Picking the third row returns its position 2 and its label.
            list.performItemClick(list.getChildAt(2), 2, 2);
            Intent result = shadowOf(a).getResultIntent();
            assertEquals("2 妻", result.getIntExtra("position", -1) + " " + result.getStringExtra("name"));
        }
        // the relation list for a family without a base person
        for (int sex = 0; sex < 2; sex++) {
            PersonBean someone = new PersonBean();
            someone.setSex(sex);
            // With no base person, the list offers a single entry for either sex.
            Intent in = new Intent(app, ImageListViewActivity.class).putExtra("parmCntPerson", 4).putExtra("parmPersonData", someone);
            ListView lv = Robolectric.buildActivity(ImageListViewActivity.class, in).setup().get().findViewById(R.id.listview);
            assertEquals(1, lv.getAdapter().getCount());
        }
    }
}
