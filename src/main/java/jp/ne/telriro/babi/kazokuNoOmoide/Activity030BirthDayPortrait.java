/*
 * Builds a family timeline screen: one card per person returned by readDbBirthRec and, when that
 * person's birthday is set, one timeline column beside a year header in which every year is a
 * 70-pixel row with an optional comment. onCreate calls loadNote, which detaches the scroll sync,
 * shows a wait dialog and starts a worker whose run posts to handler. On the main thread getFamily
 * fills listPerson, then makeFamilyTree and setEvent draw the rows and the sync is attached again.
 * Tapping a card sets lastTouchPerson for the menu actions; tapping the timeline opens the event
 * screen for a person and year.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.ParseException;
import java.util.ArrayList;

/**
 *
 * 家族の思い出　<br>
 * 年表の表示<br>
 *
 */
public class Activity030BirthDayPortrait extends FragmentActivity implements Runnable{
    /** *
     * Tracker mTracker Analyticsのトラッカー
     */
    private static Tracker mTracker;
    /**************************************************************************/
    String nameOfClass = "Activity030BirthDayPortrait";
    /**
     * Two scroll views kept at the same vertical offset by mFaceScrollCallbacks and
     * mBirthScrollCallbacks.
     */
    private CustomScrollView ScrollViewFace;
    private CustomScrollView ScrollViewBirth;

    /**
     * Gesture callbacks for the timeline row. Only onLongPress changes state: it sets longPress,
     * so the ACTION_UP branch in the row's touch listener skips opening the event screen. The
     * other overrides return the base class result, or true in onDown and onSingleTapConfirmed.
     */
    private final GestureDetector.SimpleOnGestureListener onGestureListener
    = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);
        }

        // Returning true makes gesDetect.onTouchEvent report ACTION_DOWN as handled, but the row's
        // touch listener ignores that result and always returns false, so the row still runs its
        // own click handling afterwards.
        @Override
        public boolean onDown(MotionEvent e) {

            super.onDown(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        // Fires while the finger is still down, so longPress is already true when the matching
        // ACTION_UP reaches the row's touch listener; the row's onClick clears it again.
        @Override
        public void onLongPress(MotionEvent e) {
            longPress = true;
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            super.onSingleTapConfirmed(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return super.onSingleTapUp(e);
        }
    };
    /**
     * Created in onCreate and fed every event by the timeline row's touch listener; its only
     * visible effect in this class is onLongPress setting longPress.
     */
    private GestureDetector gesDetect;
    TableRow lastEvent;
    /**
     * True from a long press on the timeline until the next click on that row; while it is true,
     * lifting the finger does not open the event screen.
     */
    private boolean longPress = false;

    /**
     * The person card chosen by the last successful single tap, or null when nothing is chosen.
     * pushEdit, pushDel, pushEventDel, pushPhone and pushMail act on it, and a confirmed person
     * deletion sets it back to null.
     */
    private Activity021TreeOfPerson lastTouchPerson;

    // 人物がタップされたときに選択状態を切り替える
    private Activity021TreeOfPerson.callback mCallback = new Activity021TreeOfPerson.callback() {
        // Tracks the selected card. A tap reported as true on a different card first calls
        // setTouchPrevOff on the previous one and then stores the new card; tapping the same card
        // again skips that call because equals matches. A tap reported as false clears the
        // selection.
        @Override
        public void onSingleTapResult(boolean result, Activity021TreeOfPerson obj) {
            if (result) {
                if (lastTouchPerson != null && !lastTouchPerson.equals(obj)) {
                    lastTouchPerson.setTouchPrevOff();
                }
                lastTouchPerson = obj;
            } else {
                lastTouchPerson = null;
            }
            // invalidateOptionsMenu makes onCreateOptionsMenu run again after every selection
            // change, whether the selection was set or cleared.
            invalidateOptionsMenu();
        }

        public void onDoubleTapResult(Activity021TreeOfPerson obj) {}

        @Override
        public void onLongPress(boolean result, Activity021TreeOfPerson obj) {}
    };

    // 顔側のスクロールを年表側へ同期
    private CustomScrollView.Callbacks mFaceScrollCallbacks = new CustomScrollView.Callbacks() {
        // Copies this view's vertical offset to the other scroll view, and mBirthScrollCallbacks
        // copies it back. loadNote detaches both before the tables are cleared and refilled, and
        // handler attaches them only afterwards, so offset changes made during the rebuild are not
        // copied between the views.
        @Override
        public void onScrollChanged(int scrollY) {
            ScrollViewBirth.setScrollY(scrollY);
        }
    };

    // 年表側のスクロールを顔側へ同期
    private CustomScrollView.Callbacks mBirthScrollCallbacks = new CustomScrollView.Callbacks() {
        @Override
        public void onScrollChanged(int scrollY) {
            // Mirror of mFaceScrollCallbacks in the other direction; the same unchanged-offset rule
            // ends the round trip.
            ScrollViewFace.setScrollY(scrollY);
        }
    };

    public void callback() {}
    public interface callback {
        void onScrollChanged(int y);
    };

    /*************************************************************************
     *
     *  Analyticsのトラッカー用
     *
     */
    @Override
    protected void onStart() {

        // Runs on every start, including returns from the editor and event screens, and always
        // sends one screen view tagged with this screen's name. mTracker is static, so every
        // instance of this activity shares it.
        super.onStart();
        /**************************************************************************/
        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
        mTracker.set("&cd",  "Activity030BirthDayPortrait");
        mTracker.send(MapBuilder.createAppView().build());
        /**************************************************************************/
    }

    /**************************************************************************
     * 画面の初期化
     *
     */
    @Override
    protected void onCreate(Bundle  savedInstanceState) {

        super.onCreate(savedInstanceState);

        /**************************************************************************/
        if (Common.isLogPut(Activity030BirthDayPortrait.this)) {
            // Unlike the screen view in onStart, this event is sent only when Common.isLogPut
            // allows logging; nameOfClass serves as both the event category and the screen name.
            mTracker = GoogleAnalytics.getInstance(Activity030BirthDayPortrait.this).getTracker("UA-00000000-0");
            mTracker.send(MapBuilder.createEvent(nameOfClass, "onCreate", null, null).set("&cd",  nameOfClass).build());
        }

        /**************************************************************************/
        gesDetect = new GestureDetector(onGestureListener);

        // A window feature must be requested before setContentView, and the theme must be set
        // before the layout is inflated for it to take effect, so these three calls must keep this
        // order.
        requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
        setTheme(android.R.style.Theme_WithActionBar);
        setContentView(R.layout.layout_030_birth_portrait);

        // The build reads settingDisplay, settingPicture, settingKojinTakai and settingHayaumare
        // from this field. setEvent reads the memorial settings again from the default
        // preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Intent it = getIntent();
        // Card height and width in pixels, taken from the caller's extras and 0 when an extra is
        // absent. The width sets each timeline column and divides a tap's x coordinate to find the
        // person; the height sizes the count cell in the header.
        partsOfPersonHeight = it.getIntExtra("parmPersonHeigth", 0);
        partsOfPersonWidth = it.getIntExtra("parmPersonWidth", 0);

        // The scroll views are looked up here, and the database is created just below, before
        // loadNote runs: loadNote immediately clears these views' callbacks, and setWait reads the
        // birth record count from the database.
        ScrollViewFace = (CustomScrollView)findViewById(R.id.ScrollViewEvent);
        ScrollViewBirth = (CustomScrollView)findViewById(R.id.ScrollViewYYYY);

        /**************************************************************************/
        database = new SQLite(this);
        /**************************************************************************/


        loadNote();
        /**************************************************************************/

    }

    /********************************************************
     *
     *  OptionMenuの制御　各メニューがクリックされたときの
     *  アクションの振り分け
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu whatever the selection. Each push method checks for a selected
        // card itself instead of relying on items being enabled or disabled.
        getMenuInflater().inflate(R.menu.menu_2010_birth, menu);
        // The phone item is hidden, so pushPhone is reached through onOptionsItemSelected only if
        // that item is made visible again.
        menu.findItem(R.id.menuPhone).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes each menu id to its push method; an unknown id goes to default, and every path
        // then also returns the base class result.
        switch (item.getItemId()) {
            case R.id.menuEnd:
                pushEnd();
                break;

            case R.id.menuEdit:
                pushEdit();
                break;

            case R.id.menuDel:

                pushDel();
                break;

            case R.id.menuPhone:

                pushPhone();
                break;

            case R.id.menuMail:

                pushMail();
                break;

            case R.id.menuEventDel:

                pushEventDel();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**************************************************************************/

    public void pushEnd() {

        // Closes the screen and applies Common.animScreen's leftward END slide. This also runs
        // when the wait dialog is cancelled.
        this.finish();
        Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);
    }

    /**************************************************************************
     * 待機ダイアログを表示して年表の作成を開始する
     */


    private static ProgressDialog waitDialog;
    /**
     * Worker started by setWait. stop sets this reference to null but does not interrupt the
     * thread.
     */
    private Thread thread;
    /**
     * Shows the spinner dialog, sized by database.readDbBirthRecCnt, and starts a worker that runs
     * this activity's run method. The build itself happens later on the main thread through
     * handler. waitDialog is static, so every instance of this activity shares it, and handler
     * sets it back to null after dismissing it.
     */
    private void setWait()
    {
        // progressDialog を生成する
        waitDialog = new ProgressDialog(Activity030BirthDayPortrait.this);
        // プログレスダイアログのメッセージを設定します
        waitDialog.setMessage(getResources().getString(R.string.prepare_nenpyou));

        // プログレス ダイアログのスタイルを設定します (円スタイルまたは横線(水平)スタイル)
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // プログレス ダイアログの最大値を設定します。
        waitDialog.setMax(database.readDbBirthRecCnt());

        // Cancelling the dialog, which a ProgressDialog allows by default through the back key,
        // calls stop and pushEnd, so the screen closes.
        waitDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stop();
                        pushEnd();
                    }
                });
        // プログレスダイアログを表示します
        waitDialog.show();
        // スレッドを開始します
        thread = new Thread(this);
        // The worker only pauses and sends a message. It touches no views, because view work has
        // to stay on the main thread, which owns handler.
        thread.start();
    }

    @Override
    public void run() {

        try {
            // The 100 ms pause and the message back to the main thread let the main thread return
            // to its loop and draw the dialog before makeFamilyTree keeps it busy. An interrupt
            // only shortens the pause.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // Message 0 carries no data. Any message that handler receives starts one full rebuild.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created on the main thread while the activity is being constructed, so handleMessage runs
     * there and may change views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Reads the people and then builds the views; makeFamilyTree depends on listPerson
            // having just been filled by getFamily.
            getFamilyAndMakeTree();

            // Scroll sync is attached only after the tables have been rebuilt, which matches
            // loadNote detaching it before the dialog appeared.
            ScrollViewFace.setCallbacks(Activity030BirthDayPortrait.this.mFaceScrollCallbacks);
            ScrollViewBirth.setCallbacks(Activity030BirthDayPortrait.this.mBirthScrollCallbacks);
            // Dismissing the dialog and clearing the static field ends this round; the next
            // loadNote creates a new dialog.
            waitDialog.dismiss();
            waitDialog = null;
        }
    };
    /**
     * Keeps the read and the build in this order. Called from handler, it runs entirely on the
     * main thread.
     */
    private void getFamilyAndMakeTree() {
        getFamily();
        makeFamilyTree();
    }
    /**************************************************************************
     * 年表の再読み込み
     */

    protected void loadNote() {

        // Detaching first keeps offset changes made while the tables are emptied and refilled from
        // being copied between the two scroll views. loadNote runs from onCreate, after a person
        // or event deletion, and when the editor or event screen returns RESULT_OK.
        ScrollViewFace.setCallbacks(null);
        ScrollViewBirth.setCallbacks(null);
        setWait();
    }
    /**
     * Drops the references to the worker objects without stopping them, then leaves the screen.
     */
    public void stop() {
        t = null;
        thread = null;
        pushEnd();
    }
    ReadFamilyThread t = null;

    /**************************************************************************/
    int partsOfPersonWidth = 0;
    int partsOfPersonHeight = 0;
    /**
     * Both values are set from the first year row, to 80 and 70. person1h is the row height that
     * turns a tap's y coordinate into a year offset, so it must stay equal to the 70 pixels used
     * for every row.
     */
    float person1w = 0;
    float person1h = 0;
    /**
     * People read by getFamily, in the order readDbBirthRec returns them. Card n, timeline column
     * n and a tap in column n all refer to listPerson.get(n).
     */
    private   ArrayList<PersonBean> listPerson = null;
    /**
     * Birth year of the oldest person, found in makeFamilyTree. It is the year of row 0, so row r
     * shows year oldPersonyyyy + r, and year y begins at pixel (y - oldPersonyyyy) * 70.
     */
    int oldPersonyyyy = 0;
    /**
     * Column and row of the last tap on the timeline, computed when the finger lifts and passed to
     * pushEvent as a person and a year.
     */
    int baseX = 0;
    int baseY = 0;
    /**************************************************************************/
    // progressDialogの変数
    private Handler mHandler = new Handler();
    private ProgressDialog mProgress = null;
    /**************************************************************************/
    private SQLite database;

    /**************************************************************************
     * 誕生日の登録された人物の一覧を取得
     */

    private void getFamily() {

        // Replaces the list with a fresh read, so each rebuild reflects the deletions, edits and
        // events saved since the last load.
        listPerson = null;
        listPerson = database.readDbBirthRec();
    }

    /**************************************************************************
     * 年表の作成
     */

    SharedPreferences sharedPreferences = null;
    /**
     * Rebuilds four tables from listPerson: the count header, the year column with comments, a row
     * of person cards and a row of timeline columns. Rows start at oldPersonyyyy and end at toYYYY
     * - 1, 70 pixels each, and every vertical position is a year offset times 70, which keeps the
     * year column and the person columns aligned. Callers run it on the main thread after
     * getFamily.
     */
    private void makeFamilyTree() {

        TextView viewCount;

        // Each table is emptied before it is refilled, so repeated calls from loadNote replace the
        // content instead of adding to it.
        TableLayout tableLayoutHeaderHeader = (TableLayout)findViewById(R.id.TableLayoutHeaderHeader);
        tableLayoutHeaderHeader.removeAllViews();
        TableRow tableRowHeaderHeader = new TableRow(getApplicationContext());
        tableLayoutHeaderHeader.addView(tableRowHeaderHeader);

        /*********************************************/
        viewCount = new TextView(getApplicationContext());
        tableRowHeaderHeader.addView(viewCount);

        // Shows how many people were read, followed by the msg_cnt string, for example 4 and then
        // that text.
        viewCount.setText(Integer.toString(listPerson.size()) + getResources().getString(R.string.msg_cnt));

        viewCount.setHeight(partsOfPersonHeight);
        viewCount.setWidth(100);

        /*********************************************/

        TableLayout tableLayoutFace = (TableLayout)findViewById(R.id.TableLayoutHeaderFace);
        tableLayoutFace.removeAllViews();

        TableLayout tableLayoutHeaderYYYY = (TableLayout)findViewById(R.id.TableLayoutHeaderYYYY);
        tableLayoutHeaderYYYY.removeAllViews();

        tableLayoutHeaderYYYY.setY(0);
        TableLayout tableLayoutBirth = (TableLayout)findViewById(R.id.TableLayoutDetailEvent);
        tableLayoutBirth.removeAllViews();

        int oldPersonAge = 0;
        // 9999 is above any real year. If the list is empty, or no person's getAge is above 0, it
        // stays 9999, toYYYY - oldPersonyyyy is negative and the year loop draws no rows.
        oldPersonyyyy = 9999;
        // The timeline runs 12 years beyond the current year. Example: if the oldest person was
        // born 60 years ago, toYYYY - oldPersonyyyy is 72 rows, and the last row is the current
        // year plus 11.
        int toYYYY = Common.getToday("yyyy") + 12;

        // Takes the first four characters of the birthday of the person with the largest getAge as
        // the first timeline year. When ages are equal the earlier list entry wins, because the
        // test is strictly greater.
        for (int i=0;i<listPerson.size();i++) {
            if (oldPersonAge < listPerson.get(i).getAge()) {
                oldPersonAge = listPerson.get(i).getAge();
                oldPersonyyyy = Integer.parseInt(listPerson.get(i).getBirthDay().substring(0,4));
            }
        }
        /*********************************************/

        TableRow tableRowFace = new TableRow(getApplicationContext());
        // Each table gets a single row. Every card goes into tableRowFace and every timeline
        // column into tableRowEvent, both in list order, so card n stands above column n.
        tableLayoutFace.addView(tableRowFace);
        tableLayoutFace.setGravity(Gravity.LEFT);

        TableRow tableRowEvent = new TableRow(getApplicationContext());
        tableLayoutBirth.addView(tableRowEvent);
        tableLayoutBirth.setGravity(Gravity.LEFT);

        /*********************************************/
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT
                , LinearLayout.LayoutParams.FILL_PARENT);
        lp1.weight = 1.0f;
        // One row per year from oldPersonyyyy through toYYYY - 1. Each row holds a 60-pixel year
        // label and an 80-pixel comment cell, both 70 pixels high to match the person columns.
        for (int i=0;i<toYYYY-oldPersonyyyy;i++) {
            TableRow tableRowHeader = new TableRow(getApplicationContext());
            tableLayoutHeaderYYYY.addView(tableRowHeader
                    , new TableLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT
                            , LinearLayout.LayoutParams.FILL_PARENT));
            tableLayoutHeaderYYYY.setGravity(Gravity.CENTER);

            TextViewEx  viewYYYY = new TextViewEx(getApplicationContext());
            tableRowHeader.addView(viewYYYY);
            // The first and last rows show the plain year and never get the current-year
            // highlight, even if one of them is the current year.
            if (i==0||i==toYYYY-oldPersonyyyy-1) {
                viewYYYY.setText(Integer.toString(oldPersonyyyy+i));
            } else {
                // The current year's label gets a dark red background and white text, which marks
                // the present in the column.
                if ((oldPersonyyyy+i)==Common.getToday("yyyy")) {
                    viewYYYY.setText(Integer.toString(oldPersonyyyy+i));
                    viewYYYY.setBackgroundColor(Color.rgb(155,0,54));
                    viewYYYY.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if ((oldPersonyyyy+i)%10==0) {
                        viewYYYY.setText(Integer.toString(oldPersonyyyy+i));
                    } else if ((oldPersonyyyy+i)%5==0) {
                        viewYYYY.setText("  " + Integer.toString((oldPersonyyyy+i)%100));
                        viewYYYY.setText(Integer.toString(oldPersonyyyy+i));
                    } else {
                        viewYYYY.setText("   " + Integer.toString((oldPersonyyyy+i)%10));
                        viewYYYY.setText(Integer.toString(oldPersonyyyy+i));
                    }
                }
            }
            // Translation is reset to 0 and the size is fixed at 60 by 70 pixels with text size 9,
            // so every row has the same height no matter how long its text is.
            viewYYYY.setX(0);
            viewYYYY.setY(0);
            viewYYYY.setWidth(60);
            viewYYYY.setHeight(70);
            viewYYYY.setTextSize(9);

            // 年代コメント
            YearComment yearData = getComment(oldPersonyyyy+i);

            // getComment returns empty strings for years without an entry, and the cell is still
            // added so later rows stay aligned. TextViewUrl is given both the comment text and its
            // link.
            TextViewUrl viewComment = new TextViewUrl(getApplicationContext(),this,yearData.Comment,yearData.Uri);
            tableRowHeader.addView(viewComment);

            viewComment.setText(yearData.Comment);
            viewComment.setX(0);
            viewComment.setY(0);
            viewComment.setWidth(80);
            viewComment.setHeight(70);
            viewComment.setTextSize(9);

            // With horizontal scrolling off, long comments wrap inside the 80-pixel width, and
            // TruncateAt.END is requested for text that does not fit.
            viewComment.setHorizontallyScrolling(false);
            viewComment.setEllipsize(TextUtils.TruncateAt.END);

            // Only the first row sets these; the tap handler later divides by person1h, so it must
            // match the 70-pixel rows.
            if (i==0) {
                person1w = 80;
                person1h = 70;
            }
        }
        /*********************************************/

        for (int i=0;i<listPerson.size();i++) {

            // A card is built for every person read, including people without a birthday; the
            // timeline column further down is built only when the birthday is set.
            Activity021TreeOfPerson partsOfPerson = new Activity021TreeOfPerson(getApplicationContext(),listPerson.get(i));

            // settingDisplay 0, the default, shows the display name. Any other value shows the
            // nickname, or the non_set string when the nickname is empty.
            if (sharedPreferences.getInt("settingDisplay", 0) ==  0) {
                partsOfPerson.textView.setText(listPerson.get(i).getDisplayName());
            } else {
                partsOfPerson.textView.setText(listPerson.get(i).getNickName());
                if ("".equals(listPerson.get(i).getNickName())) {
                    partsOfPerson.textView.setText(getResources().getString(R.string.non_set));
                }
            }
            // The zodiac mark is the first character of Common.getEto for the birth year, and it
            // is shown only when a birthday exists.
            if (!"".equals(listPerson.get(i).getBirthDay())) {
                partsOfPerson.textViewEto.setText(Common.getEto(Integer.parseInt(listPerson.get(i).getBirthDay().substring(0,4))).substring(0,1));

                // amari is the current year modulo 12. A birth year with the same remainder falls
                // on the current year's sign, so that mark is animated red and white. Example: a
                // person born 36 years ago has a birth year 36 lower, which gives the same
                // remainder.
                int amari = Integer.parseInt(Common.getCurrentDateString().substring(0, 4)) % 12;
                if (!"".equals(listPerson.get(i).getBirthDay())
                      && Integer.parseInt(listPerson.get(i).getBirthDay().substring(0, 4)) % 12 == amari) {
                    Common.setAnim(getApplicationContext(),getResources(), partsOfPerson.textViewEto, R.color.red, R.color.white);

                }
            }

            String putLine = "";
            if (!"".equals(listPerson.get(i).getBlood())) {
                putLine = "" + listPerson.get(i).getBlood();
            }
            if (!"".equals(listPerson.get(i).getBirthDay())) {
                int seiza = Common.get12seiza(Integer.parseInt(listPerson.get(i).getBirthDayMM()), Integer.parseInt(listPerson.get(i).getBirthDayDD()));
                if (seiza!=-1) {
                    putLine = putLine + " " + getResources().getString(seiza);
                }
            }
            partsOfPerson.textViewLine1.setText(putLine);
            partsOfPerson.textViewLine2.setText(listPerson.get(i).getDeathInfo());
            int diff= 999;
            if ( !"".equals(listPerson.get(i).getDeathDay())) {
                try {
                    diff = Common.diffBirthDay(Common.getCurrentDateString()
                            ,listPerson.get(i).getDeathDay().replace("-", "/"));
                } catch (ParseException e) {
                }
                if (diff<31) {
                    Common.setAnim(getApplicationContext(),getResources(), partsOfPerson.textViewLine2, R.color.red, R.color.white);
                }
            }

            // Every card reports its taps to mCallback, which is how lastTouchPerson is
            // maintained.
            partsOfPerson.setCallback(mCallback);

            // settingPicture 0, the default, uses the stored face bytes when they are present.
            // Otherwise Common.getPersonImage picks a drawable by age and sex; when it returns -1
            // the bitmap stays null and the card shows no picture.
            if ( sharedPreferences.getInt("settingPicture", 0) == 0
                  &&listPerson.get(i).getFace()!=null) {
                Bitmap bmp= BitmapFactory.decodeByteArray(listPerson.get(i).getFace(), 0, listPerson.get(i).getFace().length);
                partsOfPerson.imagePerson.setImageBitmap(bmp);
            } else {
                Bitmap bitmap = null;
                int image = Common.getPersonImage(listPerson.get(i).getAge(), listPerson.get(i).getSex());

                if (image != -1) {
                    bitmap = BitmapFactory.decodeResource(getResources(), image);
                    partsOfPerson.imagePerson.setImageBitmap(bitmap);
                }
                partsOfPerson.imagePerson.setImageBitmap(bitmap);

            }

            // Cards are added in list order, which the tap handler depends on when it turns a
            // column index into a list index.
            tableRowFace.addView(partsOfPerson);

            /*******************************************************/

            // 背景を黒
            RelativeLayout relativeHaikei = new RelativeLayout(getApplicationContext());
            // The black background shows wherever no bar or label covers the column, for example
            // in the years before birth.
            relativeHaikei.setBackgroundColor(getResources().getColor(R.color.black));

            // Only people with a birthday get a column in tableRowEvent. locateStartY is the row
            // of the birth year; for example, a birth 5 years after oldPersonyyyy lands on row 5,
            // at pixel 350.
            if (!"".equals(listPerson.get(i).getBirthDay())) {

                // 年号
                int locateStartY = Integer.parseInt(listPerson.get(i).getBirthDay().substring(0, 4)) - oldPersonyyyy;

                tableRowEvent.addView(relativeHaikei);



                // Each person's pass sets this listener again on the shared tableRowEvent. The row
                // keeps the last one, and every copy reads only fields, so they all behave the
                // same. The listener runs before the row's own touch handling, so ACTION_UP sees a
                // longPress set during the same gesture, and the click that follows clears it.
                tableRowEvent.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int action = event.getAction();
                        float x;
                        float y;
                        // Every event goes to the gesture detector first, so a long press is
                        // noticed before the finger is lifted.
                        gesDetect.onTouchEvent(event);

                        switch (action) {
                            case MotionEvent.ACTION_UP:
                                if (!longPress) {
                                    // タッチ位置から人物と年を求める
                                    x = event.getX();
                                    y = event.getY();
                                    // x divided by the column width gives the list index, and y
                                    // divided by the row height gives the year offset. Example:
                                    // with a width of 200, a tap at x 450 and y 1000 gives baseX 2
                                    // and baseY 14, so pushEvent receives the third person and
                                    // year oldPersonyyyy + 14.
                                    baseX = (int)x / partsOfPersonWidth;
                                    baseY = (int)y / (int)person1h;
                                    pushEvent(listPerson.get(baseX), oldPersonyyyy+baseY);
                                    longPress = false;
                                }
                                break;

                            default:
                                break;
                        }
                        // Returning false hands the event on to the row's own handling, which
                        // delivers the click that resets longPress.
                        return false;
                    }
                });

                /**********************************************************/

                tableRowEvent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Clears the long-press flag once the gesture ends, so the next ordinary
                        // tap opens the event screen again.
                        longPress = false;
                    }
                });

                // Horizontal container inside the black background. It holds only the lifeline
                // bar; the other labels are added directly to relativeHaikei and placed by x and y
                // translation.
                LinearLayout linearNenpyou = new LinearLayout(getApplicationContext());
                linearNenpyou.setOrientation(LinearLayout.HORIZONTAL);

                relativeHaikei.addView(linearNenpyou);

                /**********************************************************/
                TextView textViewNenreiBou;
                // Empty view with the column width and the full timeline height. Translation does
                // not enter layout size, so this view is what gives the column its full height.
                textViewNenreiBou = new TextView(getApplicationContext());
                textViewNenreiBou.setWidth(partsOfPersonWidth);
                textViewNenreiBou.setHeight((toYYYY-oldPersonyyyy)*70);

                relativeHaikei.addView(textViewNenreiBou);

                /**********************************************************/

                TextView textViewAgeBou;
                textViewAgeBou = new TextView(getApplicationContext());
                textViewAgeBou.setX(0);
                textViewAgeBou.setWidth(partsOfPersonWidth / 5-5);
                // The lifeline bar is a fifth of the column wide minus 5 and is moved down to the
                // birth row. A living person's bar is as tall as the whole timeline; a dead
                // person's bar covers birth through the death year. Example: born on row 10 and
                // died 80 years later, the bar starts at pixel 700 and is 81 * 70 = 5670 pixels
                // high.
                textViewAgeBou.setY(locateStartY * 70);
                if  ("".equals(listPerson.get(i).getDeathDay())) {
                    textViewAgeBou.setHeight((toYYYY-oldPersonyyyy)*70);
                } else {
                    textViewAgeBou.setHeight((Integer.parseInt(listPerson.get(i).getDeathDayYYYY())-Integer.parseInt(listPerson.get(i).getBirthDayYYYY())+1)*70);
                }

                textViewAgeBou.setBackgroundColor(getResources().getColor(R.color.yellowgreen));
                linearNenpyou.addView(textViewAgeBou);

                /**********************************************************/

                TextView textViewNowAge = new TextView(getApplicationContext());
                // Placed on the current year's row, because current year minus birth year plus
                // locateStartY equals current year minus oldPersonyyyy. It shows the age reached
                // in the current calendar year, for example 42 for someone born 42 years ago.
                textViewNowAge.setY((Common.getToday("yyyy")-Integer.parseInt(listPerson.get(i).getBirthDayYYYY()))*70+locateStartY*70);
                textViewNowAge.setWidth(partsOfPersonWidth / 5);
                textViewNowAge.setHeight(70);

                // Black text sits on the yellow-green bar. When the death year is before toYYYY
                // the bar has ended, the label sits on black, and white text is used instead.
                if  ("".equals(listPerson.get(i).getDeathDay())) {
                    textViewNowAge.setTextColor(getResources().getColor(R.color.black));
                } else if (Integer.parseInt(listPerson.get(i).getDeathDayYYYY())<toYYYY) {
                    textViewNowAge.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textViewNowAge.setTextColor(getResources().getColor(R.color.black));
                }
                textViewNowAge.setText(Integer.toString(Common.getToday("yyyy")-Integer.parseInt(listPerson.get(i).getBirthDay().substring(0,4))));
                textViewNowAge.setGravity(Gravity.CENTER);
                // A three-digit age switches to text size 8 so it fits in the fifth-width cell.
                if (Common.getToday("yyyy")-Integer.parseInt(listPerson.get(i).getBirthDay().substring(0,4)) >=100) {
                    textViewNowAge.setTextSize(8);
                } else {
                    textViewNowAge.setTextSize(10);
                }
                relativeHaikei.addView(textViewNowAge);
                /**********************************************************/

                TextView textViewLastAge = new TextView(getApplicationContext());
                // A red label on the last row showing toYYYY minus the birth year; for someone who
                // is 42 in the current year it shows 54.
                textViewLastAge.setY((toYYYY-oldPersonyyyy-1)*70);
                textViewLastAge.setWidth(partsOfPersonWidth / 5);
                textViewLastAge.setHeight(70);
                textViewLastAge.setText(Integer.toString(toYYYY-Integer.parseInt(listPerson.get(i).getBirthDay().substring(0,4))));
                textViewLastAge.setTextColor(getResources().getColor(R.color.red));
                textViewLastAge.setGravity(Gravity.CENTER);
                textViewLastAge.setTextSize(10);
                relativeHaikei.addView(textViewLastAge);
                /**********************************************************/

                int personAge = toYYYY-Integer.parseInt(listPerson.get(i).getBirthDayYYYY());
                // personAge, the same difference, caps which milestones setEvent draws for living
                // people and bounds its memorial loops. setEvent adds its labels to relativeHaikei
                // and returns that same layout.
                relativeHaikei = setEvent(relativeHaikei, personAge, locateStartY, listPerson.get(i));
                /**********************************************************/

            }

            EventBean eb;
            // Events stored for this person's id are read once per card, and each becomes a
            // yellow-green label on its event year's row.
            ArrayList<EventBean> listEB = database.getEventTblAllRec(listPerson.get(i).getId());

            for (int j=0;j<listEB.size();j++) {
                eb = listEB.get(j);

                TextViewEx hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                // The event year is measured from oldPersonyyyy; a year before oldPersonyyyy gives
                // a negative y, which places the label above the first row.
                hoge3.setY((eb.getEventDayYYYYi()-oldPersonyyyy)*70);
                hoge3.setText(eb.getEventDescription());
                hoge3.setGravity(Gravity.CENTER);
                // Four fifths of the column minus 5, using integer division: a width of 200 gives
                // 40 * 4 - 5 = 155 pixels, starting at x 40, just right of the 35-pixel bar.
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);


                hoge3.setHeight(70);
                hoge3.setTextColor(getResources().getColor(R.color.black));
                hoge3.setBackgroundColor(getResources().getColor(R.color.yellowgreen));
                relativeHaikei.addView(hoge3);
            }
        }
    }

    /**
     * Adds milestone labels at fixed ages to one person's column and returns the same layout:
     * birth, the 753 entries, school entries, the yaku labels by sex, long-life labels, coming of
     * age and, after death, memorial years. Each label sits at pixel (locateStartY + putAge) * 70
     * and is drawn only when dispMaxAge reaches putAge, or putAge - 1 for the yaku labels. Labels
     * are added in code order, so a later label draws over an earlier one.
     */
    private RelativeLayout setEvent(RelativeLayout relativeLayout
         , int age, int locateStartY, PersonBean pb) {

        TextViewEx hoge3;
        // 999 means no cap: when settingKojinTakai is not 0, every milestone is drawn regardless
        // of age. With 0, the default, a living person's cap is age (toYYYY minus the birth year)
        // and a dead person's cap is getDeathAge. deathAge is set only in the memorial section.
        int dispMaxAge = 999;
        int deathAge = 999;

        if (sharedPreferences.getInt("settingKojinTakai", 0) == 0) {
            if ("".equals(pb.getDeathDay())) {
                // 死なない
                dispMaxAge = age;
            } else {
                if (!"".equals(pb.getDeathDay())) {
                    // 死ぬ
                    dispMaxAge = pb.getDeathAge();
                }
            }
        }
        // settingHayaumare 1, the default, moves the 753 labels one year earlier for birth months
        // up to 03. Any other value keeps them at 3, 5 and 7. The school entries below apply the
        // same shift whatever this setting is.
        int hayaumare = sharedPreferences.getInt("settingHayaumare", 1);
        /**
         * 誕生年月日
         */
        int putAge = 0;
        // putAge 0 puts the birth label on the birth row; it is drawn for every cap of 0 or more.
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText(getResources().getString(R.string.birth));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(227,178,202));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 753 3歳
         */
        putAge = 3;
        // "03".compareTo(month) >= 0 holds for "01" through "03", and also for an empty string, so
        // those births get age 2 instead of 3 here.
        if (hayaumare== 1) {
            if ("03".compareTo(pb.getBirthDayMM()) >=0) {
                putAge = putAge - hayaumare;
            }
        }
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText(getResources().getString(R.string.event_753_3));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(227,178,202));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 753 5歳
         */
        putAge = 5;
        if (hayaumare== 1) {
            if ("03".compareTo(pb.getBirthDayMM()) >=0) {
                putAge = putAge - hayaumare;
            }
        }
        // The age-5 label is drawn only for sex 0; the age-3 and age-7 labels have no sex test.
        if (dispMaxAge>=putAge&&pb.getSex()== 0) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText(getResources().getString(R.string.event_753_5));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(227,178,202));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 小学校
         */
        putAge = 7;
        // School entries move one year earlier for months up to 03, whatever settingHayaumare
        // says. Example: a February birth starts the elementary block at age 6 and covers rows 6
        // to 11, while an April birth starts it at 7.
        if ("03".compareTo(pb.getBirthDayMM()) >=0) {
            putAge -= 1;
        }
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText(getResources().getString(R.string.school_1));


            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            // The elementary block is six rows tall and the junior and senior high blocks three
            // rows each, so each block spans its school years.
            hoge3.setHeight(70 * 6);
            hoge3.setBackgroundColor(Color.rgb(176,215,237));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 753 7歳
         */
        putAge = 7;
        if (hayaumare== 1) {
            if ("03".compareTo(pb.getBirthDayMM()) >=0) {
                putAge = putAge - hayaumare;
            }
        }
        // Added after the elementary block, which starts on the same row, so this label draws on
        // top of it. Starting at a quarter of the width leaves a strip of the school block visible
        // on its left.
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 4);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText(getResources().getString(R.string.event_753_7));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 4 * 3 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(227,178,202));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 中学校
         */
        putAge = 13;
        // Junior high starts at 13, or at 12 for months up to 03, and spans three rows.
        if ("03".compareTo(pb.getBirthDayMM()) >=0) {
            putAge -= 1;
        }
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText(getResources().getString(R.string.school_2));


            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70 * 3);
            hoge3.setBackgroundColor(Color.rgb(147, 177, 221));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 高校
         */
        putAge = 16;
        // Senior high starts at 16, or at 15 for months up to 03, and spans three rows; the first
        // female yaku labels at 17 to 19 can share those rows.
        if ("03".compareTo(pb.getBirthDayMM()) >=0) {
            putAge -= 1;
        }
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY +putAge) * 70);
            hoge3.setText(getResources().getString(R.string.school_3));


            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70 * 3);
            hoge3.setBackgroundColor(Color.rgb(0,168,216));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * 厄年
         */
        if (pb.getSex()== 1) {
            /**
            女性の厄年
            数え年	19歳	 33歳	 37歳	 61歳
            前厄	18歳	 32歳	 36歳	 60歳
            後厄	20歳	 34歳	 38歳	 62歳
            */
            putAge = 17;
            // Female yaku ages are written one below the ages in the table above: 17, 31, 35 and
            // 59 before; 18, 32, 36 and 60 main; 19, 33, 37 and 61 after. Each one appears once
            // the cap reaches putAge - 1. Example: a living woman with cap 30 gets the label at 31
            // but not the one at 32.
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                // The labels at 17, 18 and 19 start at a quarter of the width instead of a fifth,
                // so the high-school block underneath keeps a visible strip where they share rows.
                hoge3.setX(partsOfPersonWidth / 4);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "1");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 4*3 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 31;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "2");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5*4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 35;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "3");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5*4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 59;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "4");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5*4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            // The main-year labels use the same pink as the birth and 753 labels; the before-year
            // and after-year labels each use their own tint.
            putAge = 18;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 4);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "1");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 4 * 3 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 32;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "2");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 36;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "3");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 60;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "4");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            // The after-year labels complete each group of three; the cap test is again putAge -
            // 1, so a woman with cap 18 already gets the label at 19.
            putAge = 19;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 4);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "1");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 4 * 3 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 33;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "2");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 37;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "3");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 61;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "4");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
        } else if (pb.getSex()== 0) {
            /**
             男性の厄年
             数え年	25歳	 42歳	 61歳
             前厄	24歳	 41歳	 60歳
             後厄	26歳	 43歳	 62歳
             */
            putAge = 23;
            // Male yaku ages, again one below the table: 23, 40 and 59 before; 24, 41 and 60 main;
            // 25, 42 and 61 after, with the same putAge - 1 test. Sex values other than 0 and 1
            // get no yaku labels.
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "1");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5*4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 40;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "2");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5*4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 59;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_mae) + "3");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5*4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(220,185,178));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 24;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "1");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 41;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "2");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 60;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_hon) + "3");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(227, 178, 202));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 25;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "1");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 42;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "2");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
            putAge = 61;
            if (dispMaxAge>=putAge-1) {
                hoge3 = new TextViewEx(getApplicationContext());
                hoge3.setX(partsOfPersonWidth / 5);
                hoge3.setY((locateStartY +putAge) * 70);
                hoge3.setText(getResources().getString(R.string.age_yaku_ato) + "3");


                hoge3.setGravity(Gravity.CENTER);
                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                hoge3.setHeight(70);
                hoge3.setBackgroundColor(Color.rgb(226, 171, 162));
                hoge3.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.addView(hoge3);
            }
        }
        /**
         * 60歳 還暦 干支が一巡すること
         */
        putAge = 60;
        // Long-life labels use the plain putAge test, not putAge - 1. The label at 60 is indented
        // to a quarter of the width because it shares its row with the main yaku label at 60.
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 4);
            hoge3.setY((locateStartY + putAge) * 70);
            // The text is 数, then putAge + 1, then the resource string: putAge 60 gives 数61
            // followed by age_kanreki, shown on the row for full age 60.
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_kanreki));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 4 * 3 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(227,178,202));
            hoge3.setTextColor(getResources().getColor(R.color.black));

            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)67歳
         */
        putAge = 66;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_rokuju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(166,190,86));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)71歳 古希
         */
        putAge = 70;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_koki));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(192,175,203));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)78歳　喜寿
         */
        putAge = 77;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_kiju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(130,95,141));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)81歳
         */
        putAge = 80;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_sanju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(124,86,132));
            hoge3.setTextColor(getResources().getColor(R.color.gold));
            relativeLayout.addView(hoge3);
        }

        /**
         * (数え年)82歳
         */
        putAge = 81;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_hanju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(getResources().getColor(R.color.khaki));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)89歳 米寿
         */
        putAge = 88;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_beiju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(getResources().getColor(R.color.gold));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)91歳 卒寿
         */
        putAge = 90;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_sotsuju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(137,101,161));
            hoge3.setTextColor(getResources().getColor(R.color.gold));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)100歳 白寿
         */
        putAge = 99;
        // From here on, the labels at 99, 100, 108, 111 and 120 use the same pattern; with the
        // default setting they appear only for people whose cap reaches those ages.
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_hakuju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(getResources().getColor(R.color.white));
            hoge3.setTextColor(getResources().getColor(R.color.red));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)101歳 百寿
         */
        putAge = 100;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_momoju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(200,91,152));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)109歳
         */
        putAge = 108;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_tyaju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(getResources().getColor(R.color.white));
            hoge3.setTextColor(getResources().getColor(R.color.red));
            relativeLayout.addView(hoge3);
        }
        /**
         * (数え年)112歳
         */
        putAge = 111;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_kouju));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(getResources().getColor(R.color.white));
            hoge3.setTextColor(getResources().getColor(R.color.red));
            relativeLayout.addView(hoge3);
        }

        /**
         * (数え年)121歳
         */
        putAge = 120;
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("数" + Integer.toString(putAge + 1) + getResources().getString(R.string.age_daikanreki));

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(getResources().getColor(R.color.white));
            hoge3.setTextColor(getResources().getColor(R.color.red));
            relativeLayout.addView(hoge3);
        }
        /**
         * 成人式
         */
        putAge = 20;
        // Coming of age is placed at full age 20 with the plain cap test; it follows the female
        // after-year label at 19 by one row.
        if (dispMaxAge>=putAge) {
            hoge3 = new TextViewEx(getApplicationContext());
            hoge3.setX(partsOfPersonWidth / 5);
            hoge3.setY((locateStartY + putAge) * 70);
            hoge3.setText("成人式");

            hoge3.setGravity(Gravity.CENTER);
            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
            hoge3.setHeight(70);
            hoge3.setBackgroundColor(Color.rgb(227,178,202));
            hoge3.setTextColor(getResources().getColor(R.color.black));
            relativeLayout.addView(hoge3);
        }



        /**
         * 死亡年齢からの回忌
         */
        if (!"".equals(pb.getDeathDayYYYYMMDD())) {
            // Memorial labels need both a death day and a birthday. deathAge is the difference in
            // years, and a negative value, a death year before the birth year, ends the method
            // without memorial labels.
            if (!"".equals(pb.getBirthDayYYYYMMDD())) {

                // This local shadows the field; both come from the default preferences, so they
                // read the same settingKaiki values.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

                deathAge = Integer.parseInt(pb.getDeathDayYYYY()) - Integer.parseInt(pb.getBirthDayYYYY());

                if (deathAge < 0) {
                    return relativeLayout;
                }


                // Walks memorial indexes 1 to 13 in order of increasing years after death and
                // stops at the first whose year offset exceeds age, the toYYYY minus birth year
                // passed in. Example: birth on row 5 and death at 70 put index 1 on row 76, index
                // 2 (year 2) on row 77 and index 3 (year 6) on row 81.
                int i = 1;
                int value = 0;
                int year = 0;
                // An exception while labels are being added ends the loop quietly, and the labels
                // already added stay in place.
                try {
                    while (i <= 13) {

                        value = getKaikiValue(i);
                        year = getKaikiYear(i);

                        if (age<year) {
                            break;
                        }

                        // Each memorial has its own preference, where the default 1 means shown; a
                        // hidden memorial does not stop the loop from reaching later ones.
                        if (sharedPreferences.getInt(getKaikiId(i), 1) == 1) {
                            hoge3 = new TextViewEx(getApplicationContext());
                            hoge3.setX(partsOfPersonWidth / 5);
                            hoge3.setY((locateStartY + deathAge + year) * 70);
                            // Index 1 gets the 周忌 text and every other index gets 回忌, each with
                            // the number from getKaikiValue.
                            if (i == 1) {
                                hoge3.setText("" + value + "周忌");
                            } else {
                                hoge3.setText("" + value + "回忌");
                            }
                            hoge3.setGravity(Gravity.CENTER);
                            hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                            hoge3.setHeight(70);
                            hoge3.setBackgroundColor(Color.rgb(147, 177, 221));
                            hoge3.setTextColor(getResources().getColor(R.color.black));
                            relativeLayout.addView(hoge3);
                        }
                        i = i + 1;
                    }
                } catch (Exception e) {
                }
                try {
                    // The 100th and all later memorials share one preference, the settingKaiki100
                    // key requested with index 14.
                    if (sharedPreferences.getInt(getKaikiId(14), 1) == 1) {
                        // a takes the values 100, 150, 200 and so on, and the label for a goes
                        // deathAge + a - 1 rows below the birth row, until age drops below a - 1.
                        // With age under 99 the loop stops at once; because age is fixed, a
                        // eventually passes it.
                        for (int a = 100;;a += 50) {
                            if (age<(a-1)) {
                                break;
                            }
                            if (age>=(a-1)) {
                                hoge3 = new TextViewEx(getApplicationContext());
                                hoge3.setX(partsOfPersonWidth / 5);
                                hoge3.setY((locateStartY + deathAge + a - 1) * 70);
                                hoge3.setText("" + (a) + "回忌");

                                hoge3.setGravity(Gravity.CENTER);
                                hoge3.setWidth(partsOfPersonWidth / 5 * 4 - 5);
                                hoge3.setHeight(70);
                                hoge3.setBackgroundColor(Color.rgb(147, 177, 221));
                                hoge3.setTextColor(getResources().getColor(R.color.black));
                                relativeLayout.addView(hoge3);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        return relativeLayout;
    }

    /**
     * Maps memorial indexes 1 to 13 to their preference keys; any other index, 14 in setEvent,
     * gives settingKaiki100.
     */
    private String getKaikiId(int anInt) {

        return anInt == 1
                ? "settingKaiki1"
                : anInt == 2
                ? "settingKaiki3"
                : anInt == 3
                ? "settingKaiki7"
                : anInt == 4
                ? "settingKaiki13"
                : anInt == 5
                ? "settingKaiki17"
                : anInt == 6
                ? "settingKaiki23"
                : anInt == 7
                ? "settingKaiki25"
                : anInt == 8
                ? "settingKaiki27"
                : anInt == 9
                ? "settingKaiki33"
                : anInt == 10
                ? "settingKaiki37"
                : anInt == 11
                ? "settingKaiki43"
                : anInt == 12
                ? "settingKaiki47"
                : anInt == 13
                ? "settingKaiki50"
                : "settingKaiki100"
        ;
    }
    /**
     * The memorial number printed in the label for each index; indexes outside 1 to 13 give 100.
     */
    private int getKaikiValue(int anInt) {
        return anInt == 1
                ? 1
                : anInt == 2
                ? 3
                : anInt == 3
                ? 7
                : anInt == 4
                ? 13
                : anInt == 5
                ? 17
                : anInt == 6
                ? 23
                : anInt == 7
                ? 25
                : anInt == 8
                ? 27
                : anInt == 9
                ? 33
                : anInt == 10
                ? 37
                : anInt == 11
                ? 43
                : anInt == 12
                ? 47
                : anInt == 13
                ? 50
                : 100
                ;
    }

    /**
     * Years after death at which each memorial falls: 1 for index 1, and one less than the
     * memorial number for the rest, so index 2 (value 3) gives 2 and index 13 (value 50) gives 49.
     * Any other index gives 100.
     */
    private int getKaikiYear(int anInt) {
        return anInt == 1
                ? 1
                : anInt == 2
                ? 3 - 1
                : anInt == 3
                ? 7 - 1
                : anInt == 4
                ? 13 - 1
                : anInt == 5
                ? 17 - 1
                : anInt == 6
                ? 23 - 1
                : anInt == 7
                ? 25 - 1
                : anInt == 8
                ? 27 - 1
                : anInt == 9
                ? 33 - 1
                : anInt == 10
                ? 37 - 1
                : anInt == 11
                ? 43 - 1
                : anInt == 12
                ? 47 - 1
                : anInt == 13
                ? 50 - 1
                : 100
                ;
    }

    /**
     * Pairs a year's comment text with its link. Both default to empty strings, which is what
     * getComment returns for a year without an entry.
     */
    class YearComment{
        protected String Uri = "";
        protected String Comment = "";
    }
    /**
     * Looks the year up in a fixed chain of equality tests and fills the text from an event_YYYY
     * string resource and the link from a fixed string. Years outside the listed range, year 0 and
     * the branches left empty return the defaults. makeFamilyTree calls it once per timeline row.
     */
    protected YearComment getComment(int YYYY){

        YearComment retStr= new YearComment();

        if (YYYY==0) {
            retStr.Uri = "";
            retStr.Comment = "";
        } else if (YYYY==1870) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%BA%9A%E5%8D%88%E4%BA%8B%E5%A4%89";
            retStr.Comment = getResources().getString(R.string.event_1870);
        } else if (YYYY==1871) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%BB%83%E8%97%A9%E7%BD%AE%E7%9C%8C";
            retStr.Comment = getResources().getString(R.string.event_1871);
        } else if (YYYY==1872) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B2%A9%E5%80%89%E4%BD%BF%E7%AF%80%E5%9B%A3";
            retStr.Comment = getResources().getString(R.string.event_1872);
        } else if (YYYY==1873) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%9C%B0%E7%A7%9F%E6%94%B9%E6%AD%A3";
            retStr.Comment = getResources().getString(R.string.event_1873);
        } else if (YYYY==1874) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%8F%B0%E6%B9%BE%E5%87%BA%E5%85%B5";
            retStr.Comment = getResources().getString(R.string.event_1874);
        } else if (YYYY==1875) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%A8%BA%E5%A4%AA%E3%83%BB%E5%8D%83%E5%B3%B6%E4%BA%A4%E6%8F%9B%E6%9D%A1%E7%B4%84";
            retStr.Comment = getResources().getString(R.string.event_1875);
        } else if (YYYY==1876) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%A5%9E%E9%A2%A8%E9%80%A3%E3%81%AE%E4%B9%B1";
            retStr.Comment = getResources().getString(R.string.event_1876);
        } else if (YYYY==1877) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%A5%BF%E5%8D%97%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1877);
        } else if (YYYY==1878) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%B4%80%E5%B0%BE%E4%BA%95%E5%9D%82%E3%81%AE%E5%A4%89";
            retStr.Comment = getResources().getString(R.string.event_1878);
        } else if (YYYY==1879) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%96%B0%E5%AE%BF%E5%BE%A1%E8%8B%91";
            retStr.Comment = getResources().getString(R.string.event_1879);
        } else if (YYYY==1880) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%90%9B%E3%81%8C%E4%BB%A3";
            retStr.Comment = getResources().getString(R.string.event_1880);
        } else if (YYYY==1881) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%B8%E3%82%A7%E3%83%BC%E3%83%A0%E3%82%BA%E3%83%BB%E3%82%AC%E3%83%BC%E3%83%95%E3%82%A3%E3%83%BC%E3%83%AB%E3%83%89";
            retStr.Comment = getResources().getString(R.string.event_1881);
        } else if (YYYY==1882) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B2%90%E9%98%9C%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1882);
        } else if (YYYY==1883) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B2%A9%E5%80%89%E5%85%B7%E8%A6%96";
            retStr.Comment = getResources().getString(R.string.event_1883);
        } else if (YYYY==1884) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%94%B2%E7%94%B3%E6%94%BF%E5%A4%89";
            retStr.Comment = getResources().getString(R.string.event_1884);
        } else if (YYYY==1885) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC1%E6%AC%A1%E4%BC%8A%E8%97%A4%E5%86%85%E9%96%A3";
            retStr.Comment = getResources().getString(R.string.event_1885);
        } else if (YYYY==1886) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%8E%E3%83%AB%E3%83%9E%E3%83%B3%E3%83%88%E3%83%B3%E5%8F%B7%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1886);
        } else if (YYYY==1887) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%B8%AD%E5%A4%AE%E5%85%AC%E8%AB%96";
            retStr.Comment = getResources().getString(R.string.event_1887);
        } else if (YYYY==1888) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%9C%AC%E6%A8%99%E6%BA%96%E6%99%82";
            retStr.Comment = getResources().getString(R.string.event_1888);
        } else if (YYYY==1889) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%A1%86%E8%AD%B0%E9%99%A2%E8%AD%B0%E5%93%A1%E7%B7%8F%E9%81%B8%E6%8C%99";
            retStr.Comment = getResources().getString(R.string.event_1889);
        } else if (YYYY==1890) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%A4%A7%E6%97%A5%E6%9C%AC%E5%B8%9D%E5%9B%BD%E6%86%B2%E6%B3%95";
            retStr.Comment = getResources().getString(R.string.event_1890);
        } else if (YYYY==1891) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%B6%B3%E5%B0%BE%E9%8A%85%E5%B1%B1%E9%89%B1%E6%AF%92%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1891);
        } else if (YYYY==1892) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC2%E6%AC%A1%E4%BC%8A%E8%97%A4%E5%86%85%E9%96%A3";
            retStr.Comment = getResources().getString(R.string.event_1892);
        } else if (YYYY==1893) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%83%A1%E5%8F%B8%E6%88%90%E5%BF%A0";
            retStr.Comment = getResources().getString(R.string.event_1893);
        } else if (YYYY==1894) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%B8%85%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1894);
        } else if (YYYY==1895) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%B8%8B%E9%96%A2%E6%9D%A1%E7%B4%84";
            retStr.Comment = getResources().getString(R.string.event_1895);
        } else if (YYYY==1896) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%98%8E%E6%B2%BB%E4%B8%89%E9%99%B8%E5%9C%B0%E9%9C%87";
            retStr.Comment = getResources().getString(R.string.event_1896);
        } else if (YYYY==1897) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%87%91%E6%9C%AC%E4%BD%8D%E5%88%B6";
            retStr.Comment = getResources().getString(R.string.event_1897);
        } else if (YYYY==1898) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%B1%B3%E8%A5%BF%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1898);
        } else if (YYYY==1899) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%B1%B3%E6%AF%94%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1899);
        } else if (YYYY==1900) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%91%E3%83%AA%E4%B8%87%E5%9B%BD%E5%8D%9A%E8%A6%A7%E4%BC%9A_(1900%E5%B9%B4)";
            retStr.Comment = getResources().getString(R.string.event_1900);
        } else if (YYYY==1901) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%94%B0%E4%B8%AD%E6%AD%A3%E9%80%A0";
            retStr.Comment = getResources().getString(R.string.event_1901);
        } else if (YYYY==1902) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E8%8B%B1%E5%90%8C%E7%9B%9F";
            retStr.Comment = getResources().getString(R.string.event_1902);
        } else if (YYYY==1903) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%9C%B2%E6%B8%85%E5%AF%86%E7%B4%84";
            retStr.Comment = getResources().getString(R.string.event_1903);
        } else if (YYYY==1904) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E9%9C%B2%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1904);
        } else if (YYYY==1905) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%9D%E3%83%BC%E3%83%84%E3%83%9E%E3%82%B9%E6%9D%A1%E7%B4%84";
            retStr.Comment = getResources().getString(R.string.event_1905);
        } else if (YYYY==1906) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%8D%97%E6%BA%80%E5%B7%9E%E9%89%84%E9%81%93";
            retStr.Comment = getResources().getString(R.string.event_1906);
        } else if (YYYY==1907) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%8F%E3%83%BC%E3%82%B0%E5%AF%86%E4%BD%BF%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1907);
        } else if (YYYY==1908) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%B5%A4%E6%97%97%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1908);
        } else if (YYYY==1909) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%9F%93%E6%97%A5%E5%90%88%E9%82%A6%E3%82%92%E8%A6%81%E6%B1%82%E3%81%99%E3%82%8B%E5%A3%B0%E6%98%8E%E6%9B%B8";
            retStr.Comment = getResources().getString(R.string.event_1909);
        } else if (YYYY==1910) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%9F%93%E5%9B%BD%E4%BD%B5%E5%90%88";
            retStr.Comment = getResources().getString(R.string.event_1910);
        } else if (YYYY==1911) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%9D%A1%E7%B4%84%E6%94%B9%E6%AD%A3";
            retStr.Comment = getResources().getString(R.string.event_1911);
        } else if (YYYY==1912) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%A4%A7%E6%AD%A3";
            retStr.Comment = getResources().getString(R.string.event_1912);
        } else if (YYYY==1913) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%BE%B3%E5%B7%9D%E6%85%B6%E5%96%9C";
            retStr.Comment = getResources().getString(R.string.event_1913);
        } else if (YYYY==1914) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC%E4%B8%80%E6%AC%A1%E4%B8%96%E7%95%8C%E5%A4%A7%E6%88%A6";
            retStr.Comment = getResources().getString(R.string.event_1914);
        } else if (YYYY==1915) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%AF%BE%E8%8F%AF21%E3%82%AB%E6%9D%A1%E8%A6%81%E6%B1%82";
            retStr.Comment = getResources().getString(R.string.event_1915);
        } else if (YYYY==1916) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%98%8E%E6%B2%BB%E8%A3%BD%E8%8F%93";
            retStr.Comment = getResources().getString(R.string.event_1916);
        } else if (YYYY==1917) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%9F%B3%E4%BA%95%E3%83%BB%E3%83%A9%E3%83%B3%E3%82%B7%E3%83%B3%E3%82%B0%E5%8D%94%E5%AE%9A";
            retStr.Comment = getResources().getString(R.string.event_1917);
        } else if (YYYY==1918) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%B1%B3%E9%A8%92%E5%8B%95";
            retStr.Comment = getResources().getString(R.string.event_1918);
        } else if (YYYY==1919) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%AB%E3%83%AB%E3%83%94%E3%82%B9";
            retStr.Comment = getResources().getString(R.string.event_1919);
        } else if (YYYY==1920) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%9B%BD%E9%9A%9B%E9%80%A3%E7%9B%9F";
            retStr.Comment = getResources().getString(R.string.event_1920);
        } else if (YYYY==1921) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%8E%9F%E6%95%AC%E6%9A%97%E6%AE%BA%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1921);
        } else if (YYYY==1922) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%AF%E3%82%B7%E3%83%B3%E3%83%88%E3%83%B3%E4%BC%9A%E8%AD%B0_(1922%E5%B9%B4)";
            retStr.Comment = getResources().getString(R.string.event_1922);
        } else if (YYYY==1923) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%96%A2%E6%9D%B1%E5%A4%A7%E9%9C%87%E7%81%BD";
            retStr.Comment = getResources().getString(R.string.event_1923);
        } else if (YYYY==1924) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%BA%8C%E9%87%8D%E6%A9%8B%E7%88%86%E5%BC%BE%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1924);
        } else if (YYYY==1925) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%B2%BB%E5%AE%89%E7%B6%AD%E6%8C%81%E6%B3%95";
            retStr.Comment = getResources().getString(R.string.event_1925);
        } else if (YYYY==1926) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%98%AD%E5%92%8C";
            retStr.Comment = getResources().getString(R.string.event_1926);
        } else if (YYYY==1927) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B1%B1%E6%9D%B1%E5%87%BA%E5%85%B5";
            retStr.Comment = getResources().getString(R.string.event_1927);
        } else if (YYYY==1928) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%B8%88%E5%8D%97%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1928);
        } else if (YYYY==1929) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%B8%96%E7%95%8C%E6%81%90%E6%85%8C";
            retStr.Comment = getResources().getString(R.string.event_1929);
        } else if (YYYY==1930) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%98%AD%E5%92%8C%E6%81%90%E6%85%8C";
            retStr.Comment = getResources().getString(R.string.event_1930);
        } else if (YYYY==1931) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%BA%80%E5%B7%9E%E4%BA%8B%E5%A4%89";
            retStr.Comment = getResources().getString(R.string.event_1931);
        } else if (YYYY==1932) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%BA%94%E3%83%BB%E4%B8%80%E4%BA%94%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1932);
        } else if (YYYY==1933) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%9B%BD%E9%9A%9B%E9%80%A3%E7%9B%9F#.E6.97.A5.E6.9C.AC.E3.81.AE.E8.B2.A2.E7.8C.AE.E3.81.A8.E8.84.B1.E9.80.80.E3.81.BE.E3.81.A7";
            retStr.Comment = getResources().getString(R.string.event_1933);
        } else if (YYYY==1934) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%8F%8B%E9%B6%B4%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1934);
        } else if (YYYY==1935) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%9B%B8%E6%B2%A2%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1935);
        } else if (YYYY==1936) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%BA%8C%E3%83%BB%E4%BA%8C%E5%85%AD%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1936);
        } else if (YYYY==1937) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%9B%A7%E6%BA%9D%E6%A9%8B%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1937);
        } else if (YYYY==1938) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%9B%BD%E5%AE%B6%E7%B7%8F%E5%8B%95%E5%93%A1%E6%B3%95";
            retStr.Comment = getResources().getString(R.string.event_1938);
        } else if (YYYY==1939) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC%E4%BA%8C%E6%AC%A1%E4%B8%96%E7%95%8C%E5%A4%A7%E6%88%A6";
            retStr.Comment = getResources().getString(R.string.event_1939);
        } else if (YYYY==1940) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E7%8B%AC%E4%BC%8A%E4%B8%89%E5%9B%BD%E5%90%8C%E7%9B%9F";
            retStr.Comment = getResources().getString(R.string.event_1940);
        } else if (YYYY==1941) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%A4%A7%E6%9D%B1%E4%BA%9C%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1941);
        } else if (YYYY==1942) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%9F%E3%83%83%E3%83%89%E3%82%A6%E3%82%A7%E3%83%BC%E6%B5%B7%E6%88%A6";
            retStr.Comment = getResources().getString(R.string.event_1942);
        } else if (YYYY==1943) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%AD%A6%E5%BE%92%E5%87%BA%E9%99%A3";
            retStr.Comment = getResources().getString(R.string.event_1943);
        } else if (YYYY==1944) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%96%8E%E9%96%8B";
            retStr.Comment = getResources().getString(R.string.event_1944);
        } else if (YYYY==1945) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%9C%AC%E3%81%AE%E9%99%8D%E4%BC%8F";
            retStr.Comment = getResources().getString(R.string.event_1945);
        } else if (YYYY==1946) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%9C%AC%E5%9C%9F%E5%BE%A9%E5%B8%B0";
            retStr.Comment = getResources().getString(R.string.event_1946);
        } else if (YYYY==1947) {
            // コメントなし
        } else if (YYYY==1948) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B8%9D%E9%8A%80%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1948);
        } else if (YYYY==1949) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%8F%B0%E6%B9%BE";
            retStr.Comment = getResources().getString(R.string.event_1949);
        } else if (YYYY==1950) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%AD%A6%E5%AF%9F%E4%BA%88%E5%82%99%E9%9A%8A";
            retStr.Comment = getResources().getString(R.string.event_1950);
        } else if (YYYY==1951) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%80%E3%82%B0%E3%83%A9%E3%82%B9%E3%83%BB%E3%83%9E%E3%83%83%E3%82%AB%E3%83%BC%E3%82%B5%E3%83%BC#.E6.9B.B4.E8.BF.AD";
            retStr.Comment = getResources().getString(R.string.event_1951);
        } else if (YYYY==1952) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%BF%9D%E5%AE%89%E9%9A%8A";
            retStr.Comment = getResources().getString(R.string.event_1952);
        } else if (YYYY==1953) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%A5%84%E7%BE%8E%E7%BE%A4%E5%B3%B6%E3%81%AE%E6%AD%B4%E5%8F%B2#.E3.82.A2.E3.83.A1.E3.83.AA.E3.82.AB.E5.8D.A0.E9.A0.98.E6.99.82.E4.BB.A3";
            retStr.Comment = getResources().getString(R.string.event_1953);
        } else if (YYYY==1954) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%87%AA%E8%A1%9B%E9%9A%8A";
            retStr.Comment = getResources().getString(R.string.event_1954);
        } else if (YYYY==1955) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/55%E5%B9%B4%E4%BD%93%E5%88%B6";
            retStr.Comment = getResources().getString(R.string.event_1955);
        } else if (YYYY==1956) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%9B%BD%E9%9A%9B%E9%80%A3%E5%90%88%E3%81%A8%E6%97%A5%E6%9C%AC";
            retStr.Comment = getResources().getString(R.string.event_1956);
        } else if (YYYY==1957) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%B8%89%E7%A8%AE%E3%81%AE%E7%A5%9E%E5%99%A8_(%E9%9B%BB%E5%8C%96%E8%A3%BD%E5%93%81)";
            retStr.Comment = getResources().getString(R.string.event_1957);
        } else if (YYYY==1958) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%9D%B1%E4%BA%AC%E3%82%BF%E3%83%AF%E3%83%BC";
            retStr.Comment = getResources().getString(R.string.event_1958);
        } else if (YYYY==1959) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%9F%E3%83%83%E3%83%81%E3%83%BC%E3%83%BB%E3%83%96%E3%83%BC%E3%83%A0";
            retStr.Comment = getResources().getString(R.string.event_1959);
        } else if (YYYY==1960) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%AB%E3%83%A9%E3%83%BC%E3%83%86%E3%83%AC%E3%83%93";
            retStr.Comment = getResources().getString(R.string.event_1960);
        } else if (YYYY==1961) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%99%E3%83%AB%E3%83%AA%E3%83%B3%E3%81%AE%E5%A3%81";
            retStr.Comment = getResources().getString(R.string.event_1961);
        } else if (YYYY==1962) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%AD%E3%83%A5%E3%83%BC%E3%83%90%E5%8D%B1%E6%A9%9F";
            retStr.Comment = getResources().getString(R.string.event_1962);
        } else if (YYYY==1963) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%B1%E3%83%8D%E3%83%87%E3%82%A3%E5%A4%A7%E7%B5%B1%E9%A0%98%E6%9A%97%E6%AE%BA%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1963);
        } else if (YYYY==1964) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%9D%B1%E4%BA%AC%E3%82%AA%E3%83%AA%E3%83%B3%E3%83%94%E3%83%83%E3%82%AF";
            retStr.Comment = getResources().getString(R.string.event_1964);
        } else if (YYYY==1965) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%9C%AC%E5%9B%BD%E3%81%A8%E5%A4%A7%E9%9F%93%E6%B0%91%E5%9B%BD%E3%81%A8%E3%81%AE%E9%96%93%E3%81%AE%E5%9F%BA%E6%9C%AC%E9%96%A2%E4%BF%82%E3%81%AB%E9%96%A2%E3%81%99%E3%82%8B%E6%9D%A1%E7%B4%84";
            retStr.Comment = getResources().getString(R.string.event_1965);
        } else if (YYYY==1966) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%BB%BA%E5%9B%BD%E8%A8%98%E5%BF%B5%E6%97%A5";
            retStr.Comment = getResources().getString(R.string.event_1966);
        } else if (YYYY==1967) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%90%89%E7%94%B0%E8%8C%82";
            retStr.Comment = getResources().getString(R.string.event_1967);
        } else if (YYYY==1968) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B0%8F%E7%AC%A0%E5%8E%9F%E8%AB%B8%E5%B3%B6#.E7.B1.B3.E8.BB.8D.E6.96.BD.E6.94.BF.E4.B8.8B.E3.81.AE.E5.B0.8F.E7.AC.A0.E5.8E.9F";
            retStr.Comment = getResources().getString(R.string.event_1968);
        } else if (YYYY==1969) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%9D%B1%E5%A4%A7%E5%AE%89%E7%94%B0%E8%AC%9B%E5%A0%82%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1969);
        } else if (YYYY==1970) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%9C%AC%E4%B8%87%E5%9B%BD%E5%8D%9A%E8%A6%A7%E4%BC%9A";
            retStr.Comment = getResources().getString(R.string.event_1970);
        } else if (YYYY==1971) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%B1%9F%E5%A4%8F%E3%81%AE%E3%82%AA%E3%83%BC%E3%83%AB%E3%82%B9%E3%82%BF%E3%83%BC9%E9%80%A3%E7%B6%9A%E5%A5%AA%E4%B8%89%E6%8C%AF";
            retStr.Comment = getResources().getString(R.string.event_1971);
        } else if (YYYY==1972) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%B2%96%E7%B8%84%E8%BF%94%E9%82%84#.E8.BF.94.E9.82.84.E3.81.B8";
            retStr.Comment = getResources().getString(R.string.event_1972);
        } else if (YYYY==1973) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%AA%E3%82%A4%E3%83%AB%E3%82%B7%E3%83%A7%E3%83%83%E3%82%AF";
            retStr.Comment = getResources().getString(R.string.event_1973);
        } else if (YYYY==1974) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%9E%E3%82%A4%E3%83%8A%E3%82%B9%E6%88%90%E9%95%B7";
            retStr.Comment = getResources().getString(R.string.event_1974);
        } else if (YYYY==1975) {
            // コメントなし
        } else if (YYYY==1976) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%81%A9%E3%82%93%E5%85%B5%E8%A1%9B";
            retStr.Comment = getResources().getString(R.string.event_1976);
        } else if (YYYY==1977) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%80%E3%83%83%E3%82%AB%E6%97%A5%E8%88%AA%E6%A9%9F%E3%83%8F%E3%82%A4%E3%82%B8%E3%83%A3%E3%83%83%E3%82%AF%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1977);
        } else if (YYYY==1978) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%AD%E3%83%83%E3%82%AD%E3%83%BC%E3%83%89%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1978);
        } else if (YYYY==1979) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC5%E5%9B%9E%E5%85%88%E9%80%B2%E5%9B%BD%E9%A6%96%E8%84%B3%E4%BC%9A%E8%AD%B0";
            retStr.Comment = getResources().getString(R.string.event_1979);
        } else if (YYYY==1980) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%B2%E3%83%BC%E3%83%A0%26%E3%82%A6%E3%82%AA%E3%83%83%E3%83%81";
            retStr.Comment = getResources().getString(R.string.event_1980);
        } else if (YYYY==1981) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E7%B1%B3%E6%A0%B8%E6%8C%81%E3%81%A1%E8%BE%BC%E3%81%BF%E5%95%8F%E9%A1%8C";
            retStr.Comment = getResources().getString(R.string.event_1981);
        } else if (YYYY==1982) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%A3%AE%E7%94%B0%E4%B8%80%E7%BE%A9%E3%82%A2%E3%83%AF%E3%83%BC_%E7%AC%91%E3%81%A3%E3%81%A6%E3%81%84%E3%81%84%E3%81%A8%E3%82%82!";
            retStr.Comment = getResources().getString(R.string.event_1982);
        } else if (YYYY==1983) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%B8%89%E5%AE%85%E5%B3%B6";
            retStr.Comment = getResources().getString(R.string.event_1983);
        } else if (YYYY==1984) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%B0%E3%83%AA%E3%82%B3%E3%83%BB%E6%A3%AE%E6%B0%B8%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1984);
        } else if (YYYY==1985) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%9C%AC%E8%88%AA%E7%A9%BA123%E4%BE%BF%E5%A2%9C%E8%90%BD%E4%BA%8B%E6%95%85";
            retStr.Comment = getResources().getString(R.string.event_1985);
        } else if (YYYY==1986) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%B8%89%E5%8E%9F%E5%B1%B1";
            retStr.Comment = getResources().getString(R.string.event_1986);
        } else if (YYYY==1987) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%9B%BD%E9%89%84%E5%88%86%E5%89%B2%E6%B0%91%E5%96%B6%E5%8C%96";
            retStr.Comment = getResources().getString(R.string.event_1987);
        } else if (YYYY==1988) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%83%AA%E3%82%AF%E3%83%AB%E3%83%BC%E3%83%88%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1988);
        } else if (YYYY==1989) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B9%B3%E6%88%90";
            retStr.Comment = getResources().getString(R.string.event_1989);
        } else if (YYYY==1990) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%B7%8F%E9%87%8F%E8%A6%8F%E5%88%B6";
            retStr.Comment = getResources().getString(R.string.event_1990);
        } else if (YYYY==1991) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%B9%BE%E5%B2%B8%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_1991);
        } else if (YYYY==1992) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E8%87%AA%E8%A1%9B%E9%9A%8A%E3%82%AB%E3%83%B3%E3%83%9C%E3%82%B8%E3%82%A2%E6%B4%BE%E9%81%A3";
            retStr.Comment = getResources().getString(R.string.event_1992);
        } else if (YYYY==1993) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%85%B0%E5%AE%89%E5%A9%A6%E9%96%A2%E4%BF%82%E8%AA%BF%E6%9F%BB%E7%B5%90%E6%9E%9C%E7%99%BA%E8%A1%A8%E3%81%AB%E9%96%A2%E3%81%99%E3%82%8B%E6%B2%B3%E9%87%8E%E5%86%85%E9%96%A3%E5%AE%98%E6%88%BF%E9%95%B7%E5%AE%98%E8%AB%87%E8%A9%B1";
            retStr.Comment = getResources().getString(R.string.event_1993);
        } else if (YYYY==1994) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%A2%E3%82%A4%E3%83%AB%E3%83%88%E3%83%B3%E3%83%BB%E3%82%BB%E3%83%8A";
            retStr.Comment = getResources().getString(R.string.event_1994);
        } else if (YYYY==1995) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%98%AA%E7%A5%9E%E3%83%BB%E6%B7%A1%E8%B7%AF%E5%A4%A7%E9%9C%87%E7%81%BD";
            retStr.Comment = getResources().getString(R.string.event_1995);
        } else if (YYYY==1996) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E4%BD%8F%E5%AE%85%E9%87%91%E8%9E%8D%E5%B0%82%E9%96%80%E4%BC%9A%E7%A4%BE";
            retStr.Comment = getResources().getString(R.string.event_1996);
        } else if (YYYY==1997) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B1%B1%E4%B8%80%E8%AD%89%E5%88%B8";
            retStr.Comment = getResources().getString(R.string.event_1997);
        } else if (YYYY==1998) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E9%95%B7%E9%87%8E%E3%82%AA%E3%83%AA%E3%83%B3%E3%83%94%E3%83%83%E3%82%AF";
            retStr.Comment = getResources().getString(R.string.event_1998);
        } else if (YYYY==1999) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%A1%B6%E5%B7%9D%E3%82%B9%E3%83%88%E3%83%BC%E3%82%AB%E3%83%BC%E6%AE%BA%E4%BA%BA%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_1999);
        } else if (YYYY==2000) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC26%E5%9B%9E%E4%B8%BB%E8%A6%81%E5%9B%BD%E9%A6%96%E8%84%B3%E4%BC%9A%E8%AD%B0";
            retStr.Comment = getResources().getString(R.string.event_2000);
        } else if (YYYY==2001) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%A2%E3%83%A1%E3%83%AA%E3%82%AB%E5%90%8C%E6%99%82%E5%A4%9A%E7%99%BA%E3%83%86%E3%83%AD%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_2001);
        } else if (YYYY==2002) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%97%A5%E6%9C%9D%E9%A6%96%E8%84%B3%E4%BC%9A%E8%AB%87";
            retStr.Comment = getResources().getString(R.string.event_2002);
        } else if (YYYY==2003) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E3%82%A4%E3%83%A9%E3%82%AF%E6%88%A6%E4%BA%89";
            retStr.Comment = getResources().getString(R.string.event_2003);
        } else if (YYYY==2004) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%96%B0%E6%BD%9F%E7%9C%8C%E4%B8%AD%E8%B6%8A%E5%9C%B0%E9%9C%87";
            retStr.Comment = getResources().getString(R.string.event_2004);
        } else if (YYYY==2005) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/2005%E5%B9%B4%E6%97%A5%E6%9C%AC%E5%9B%BD%E9%9A%9B%E5%8D%9A%E8%A6%A7%E4%BC%9A";
            retStr.Comment = getResources().getString(R.string.event_2005);
        } else if (YYYY==2006) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%82%A0%E4%BB%81%E8%A6%AA%E7%8E%8B";
            retStr.Comment = getResources().getString(R.string.event_2006);
        } else if (YYYY==2007) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%96%B0%E6%BD%9F%E7%9C%8C%E4%B8%AD%E8%B6%8A%E6%B2%96%E5%9C%B0%E9%9C%87";
            retStr.Comment = getResources().getString(R.string.event_2007);
        } else if (YYYY==2008) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E7%AC%AC34%E5%9B%9E%E4%B8%BB%E8%A6%81%E5%9B%BD%E9%A6%96%E8%84%B3%E4%BC%9A%E8%AD%B0";
            retStr.Comment = getResources().getString(R.string.event_2008);
        } else if (YYYY==2009) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%96%B0%E5%9E%8B%E3%82%A4%E3%83%B3%E3%83%95%E3%83%AB%E3%82%A8%E3%83%B3%E3%82%B6";
            retStr.Comment = getResources().getString(R.string.event_2009);
        } else if (YYYY==2010) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B0%96%E9%96%A3%E8%AB%B8%E5%B3%B6%E4%B8%AD%E5%9B%BD%E6%BC%81%E8%88%B9%E8%A1%9D%E7%AA%81%E4%BA%8B%E4%BB%B6";
            retStr.Comment = getResources().getString(R.string.event_2010);
        } else if (YYYY==2011) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%9D%B1%E6%97%A5%E6%9C%AC%E5%A4%A7%E9%9C%87%E7%81%BD";
            retStr.Comment = getResources().getString(R.string.event_2011);
        } else if (YYYY==2012) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%B0%96%E9%96%A3%E8%AB%B8%E5%B3%B6%E5%9B%BD%E6%9C%89%E5%8C%96";
            retStr.Comment = getResources().getString(R.string.event_2012);
        } else if (YYYY==2013) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E5%AF%8C%E5%A3%AB%E5%B1%B1";
            retStr.Comment = getResources().getString(R.string.event_2013);
        } else if (YYYY==2014) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/%E6%A3%AE%E7%94%B0%E4%B8%80%E7%BE%A9%E3%82%A2%E3%83%AF%E3%83%BC%E7%AC%91%E3%81%A3%E3%81%A6%E3%81%84%E3%81%84%E3%81%A8%E3%82%82!";
            retStr.Comment = getResources().getString(R.string.event_2014);
        } else if (YYYY==2015) {
            retStr.Uri = "http://www.kantei.go.jp/jp/headline/heiwa_anzen.html";
            retStr.Comment = getResources().getString(R.string.event_2015);
        } else if (YYYY==2015) {
            retStr.Uri = "http://www.kantei.go.jp/jp/headline/heiwa_anzen.html";
            retStr.Comment = getResources().getString(R.string.event_2015);
        } else if (YYYY==2016) {
            retStr.Uri = "https://ja.wikipedia.org/wiki/%E7%86%8A%E6%9C%AC%E5%9C%B0%E9%9C%87_(2016%E5%B9%B4)";
            retStr.Comment = getResources().getString(R.string.event_2016);
        } else if (YYYY==2017) {
            retStr.Uri = "https://ja.wikipedia.org/wiki/%E3%83%89%E3%83%8A%E3%83%AB%E3%83%89%E3%83%BB%E3%83%88%E3%83%A9%E3%83%B3%E3%83%97";
            retStr.Comment = getResources().getString(R.string.event_2017);
        } else if (YYYY==2018) {
            retStr.Uri = "https://ja.wikipedia.org/wiki/%E6%97%A5%E9%9C%B2%E9%96%A2%E4%BF%82";
            retStr.Comment = getResources().getString(R.string.event_2018);
        } else if (YYYY==2019) {
            retStr.Uri = "https://ja.wikipedia.org/wiki/%E6%94%B9%E5%85%83";
            retStr.Comment = getResources().getString(R.string.event_2019);
        } else if (YYYY==2020) {
            retStr.Uri = "http://ja.wikipedia.org/wiki/2020%E5%B9%B4%E5%A4%8F%E5%AD%A3%E3%82%AA%E3%83%AA%E3%83%B3%E3%83%94%E3%83%83%E3%82%AF";
            retStr.Comment = getResources().getString(R.string.event_2020);
        }

        return retStr;
    }

    /**************************************************************************/

    public void pushEdit() {

        // Does nothing when no card is selected; pushDel, pushPhone and pushMail show a dialog in
        // that case instead.
        if(lastTouchPerson != null) {

            if (Common.isLogPut(Activity030BirthDayPortrait.this)) {
                mTracker = GoogleAnalytics.getInstance(Activity030BirthDayPortrait.this).getTracker("UA-00000000-0");
                mTracker.send(MapBuilder.createEvent("03pushEdit", "onClick", null, null).set("&cd",  nameOfClass).build());
            }

            // Opens the person editor with request code 0. When it returns RESULT_OK,
            // onActivityResult saves the returned data and rebuilds the timeline.
            Intent it = new Intent(getApplicationContext(), Activity0220Person.class);

            // The editor receives parMode true, the number of people shown and the selected card's
            // bean.
            it.putExtra("parMode", true);
            it.putExtra("parmCntPerson", listPerson.size());
            it.putExtra("parmPersonData", lastTouchPerson.getPersonBean());
            startActivityForResult(it, 0);
            Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.START);

        }
    }

    /**************************************************************************/

    public void pushDel() {

        // Without a selection, only an information dialog appears and no data changes.
        if(lastTouchPerson == null) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.info))
                    .setMessage(getResources().getString(R.string.msg_ng_non_selected))
                    .setPositiveButton(getResources().getString(R.string.btn_date_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show()
                    .setCancelable(false);

        } else {

            if (Common.isLogPut(Activity030BirthDayPortrait.this)) {
                mTracker = GoogleAnalytics.getInstance(Activity030BirthDayPortrait.this).getTracker("UA-00000000-0");
                mTracker.send(MapBuilder.createEvent("03pushDel", "onClick", null, null).set("&cd",  nameOfClass).build());
            }

            // Common.isDelete returns 0 when the person may be deleted; otherwise it returns a
            // string resource id whose text is shown as the reason.
            int ret = Common.isDelete(lastTouchPerson, getApplicationContext());

            if (ret != 0) {

                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.info))
                        .setMessage(getResources().getString(ret))
                        .setPositiveButton(getResources().getString(R.string.btn_date_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show()
                        .setCancelable(false);

            } else {

                // Confirmation dialog whose positive button carries the msg_no answer and whose
                // negative button deletes, so only the negative button changes data.
                new AlertDialog.Builder(this)

                        // ダイアログタイトル
                        .setTitle(lastTouchPerson.getPersonBean().getDisplayName() + getResources().getString(R.string.msg_ok_delete))

                        .setPositiveButton(getResources().getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                        .setNegativeButton(getResources().getString(R.string.btn_kesu), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes through the database, clears the selection because the
                                // rebuild creates new cards, and reloads the timeline.
                                database.deleteOnePerson(lastTouchPerson.getPersonBean());
                                lastTouchPerson = null;
                                loadNote();
                            }
                        })

                        // 表示する
                        .show()
                        .setCancelable(false);
            }

        }


    }

    /**************************************************************************/

    /**
     * Name: pushEventDel
     *
     * 選択中の人物のイベントレコードの全削除
     *
     */

    public void pushEventDel() {

        // Nothing happens without a selection. The event count is read first, so a person with no
        // events gets an information dialog instead of a confirmation.
        if(lastTouchPerson != null) {

            if (database.getEventTblAllRec(lastTouchPerson.getPersonBean().getId()).size() == 0) {

                new AlertDialog.Builder(this)

                        .setTitle(getResources().getString(R.string.info))

                        .setMessage(getResources().getString(R.string.msg_no_event))

                        .setPositiveButton(getResources().getString(R.string.buttonClose), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show()
                        .setCancelable(false);
            } else {

                new AlertDialog.Builder(this)

                        // ダイアログタイトル
                        .setTitle(lastTouchPerson.getPersonBean().getDisplayName() + getResources().getString(R.string.msg_ok_delete_event_all))

                        .setPositiveButton(getResources().getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                        .setNegativeButton(getResources().getString(R.string.btn_kesu), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes every event stored under this person's id and rebuilds;
                                // the selection is kept.
                                database.deleteEventTblOnePerson(lastTouchPerson.getPersonBean().getId());
                                loadNote();
                            }
                        })

                        // 表示する
                        .show()
                        .setCancelable(false);
            }
        }

    }

    /**************************************************************************/
    public void pushEvent(PersonBean pb, int yyyy) {

        // Sends an analytics event when logging is allowed, then opens the event screen for this
        // person and year with request code 10; a RESULT_OK return rebuilds the timeline.
        if (Common.isLogPut(Activity030BirthDayPortrait.this)) {
            mTracker = GoogleAnalytics.getInstance(Activity030BirthDayPortrait.this).getTracker("UA-00000000-0");
            mTracker.send(MapBuilder.createEvent("03pushEvent", "onClick", null, null).set("&cd",  nameOfClass).build());
        }
        Intent it = new Intent(getApplicationContext(), Activity031Event.class);
        it.putExtra("parmPersonData", pb);
        it.putExtra("parmEventYear", yyyy);
        startActivityForResult(it, 10);
        Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.START);

    }


    /**************************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent it) {

        // Request 0 is the person editor from pushEdit and request 10 is the event screen from
        // pushEvent; other codes, and any result other than RESULT_OK, change nothing.
        if (requestCode == 0
                && resultCode == RESULT_OK) {

            // The editor returns the edited bean, the bean it started from and a relation string,
            // and updateDB receives all three.
            PersonBean pbNew = (PersonBean) it.getSerializableExtra("parmPersonData");
            PersonBean pbOld = (PersonBean) it.getSerializableExtra("parmPersonBase");
            String msg = it.getStringExtra("parmRelation");

            database.updateDB(pbNew, pbOld, msg);
            // The selected card is given the new bean, so a later edit or delete works with the
            // edited data.
            if(lastTouchPerson != null) {
                lastTouchPerson.personBean = pbNew;
            }
            loadNote();
        } else if (requestCode == 10
                && resultCode == RESULT_OK) {
            loadNote();
        }
    }

    /**************************************************************************/
    public void pushPhone() {

        if(lastTouchPerson == null) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.info))
                    .setMessage(getResources().getString(R.string.msg_no_select_person))
                    .setPositiveButton(getResources().getString(R.string.buttonClose), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show()
                    .setCancelable(false);
        } else {
            // Checks for a selection and then for a non-empty phone number before starting an
            // ACTION_VIEW intent with a tel: URI, which opens a dialer with the number filled in.
            if ("".equals(lastTouchPerson.getPersonBean().getPhone())) {

                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.info))
                        .setMessage(getResources().getString(R.string.msg_no_telphone))
                        .setPositiveButton(getResources().getString(R.string.buttonClose), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show()
                        .setCancelable(false);
            } else {

                if (Common.isLogPut(Activity030BirthDayPortrait.this)) {
                    mTracker = GoogleAnalytics.getInstance(Activity030BirthDayPortrait.this).getTracker("UA-00000000-0");
                    mTracker.send(MapBuilder.createEvent("030pushPhone", "onClick", null, null).set("&cd",  nameOfClass).build());
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+ lastTouchPerson.getPersonBean().getPhone().toString()));
                startActivity(intent);
            }
        }

    }

    /**************************************************************************/
    public void pushMail() {

        if(lastTouchPerson == null) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.info))
                    .setMessage(getResources().getString(R.string.msg_no_select_person))
                    .setPositiveButton(getResources().getString(R.string.buttonClose), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show()
                    .setCancelable(false);
        } else {
            // The same two checks apply to the mail address. ACTION_SENDTO with a mailto: URI
            // offers only apps that handle mail, and the subject and body are fixed texts.
            if ("".equals(lastTouchPerson.getPersonBean().getMail())) {

                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.info))
                        .setMessage(getResources().getString(R.string.msg_no_mail_address))
                        .setPositiveButton(getResources().getString(R.string.buttonClose), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show()
                        .setCancelable(false);
            } else {

                if (Common.isLogPut(Activity030BirthDayPortrait.this)) {
                    mTracker = GoogleAnalytics.getInstance(Activity030BirthDayPortrait.this).getTracker("UA-00000000-0");
                    mTracker.send(MapBuilder.createEvent("030pushMail", "onClick", null, null).set("&cd",  nameOfClass).build());
                }

                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SENDTO);

                intent.setData(Uri.parse("mailto:"+ lastTouchPerson.getPersonBean().getMail()));

                intent.putExtra(Intent.EXTRA_SUBJECT, "家族の系譜メール");

                intent.putExtra(Intent.EXTRA_TEXT, "本文の内容");
                startActivity(intent);

            }
        }

    }

    /**************************************************************************/
    class ReadFamilyThread extends Thread {
        int rootId = 0;

        public ReadFamilyThread() {
        }

        /**
         * A second loading path: it reads the people on its own thread and hands the build to the
         * main thread through mHandler.
         */
        @Override
        public void run() {
            getFamily();

            // Views may only be changed on the main thread, so makeFamilyTree and the reattachment
            // of the callbacks run inside the posted Runnable; mHandler was created on the main
            // thread together with the activity.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeFamilyTree();
                    mProgress.dismiss();

                    // As in handler, the scroll sync comes back only after the tables have been
                    // rebuilt.
                    ScrollViewFace.setCallbacks(Activity030BirthDayPortrait.this.mFaceScrollCallbacks);
                    ScrollViewBirth.setCallbacks(Activity030BirthDayPortrait.this.mBirthScrollCallbacks);
                }
            });
        }
    }
}
