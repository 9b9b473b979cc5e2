/*
 * Shows the launch screen. On create it runs one-time table setup when the default locale is
 * Japan, reads launch counters from preferences, draws a date or year-end message onto the splash
 * image once enough launch days have passed, and starts the status bar service when the default
 * locale is Japan. setImage and onAnimationEnd form a loop: each finished fade advances pos and
 * calls setImage again, which shows the next opening person's face and text at a random spot. When
 * the list is empty, the wait time is 0, or the list has been walked through, the splash image
 * fades in and the menu activity starts two seconds later. The fields pos, listPerson, waitTime
 * and disp carry the state across that loop.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Splashアクティビティー
 *
 */
public class Activity010Splash extends Activity implements Animation.AnimationListener
{
    /**
     * Static, so one tracker reference is shared by every instance; onStart and the logging branch
     * in onCreate each fetch it again before sending.
     */
    private static Tracker			mTracker			= null;
    String							nameOfClass			= "Activity010Splash";

    /**
     * Records from readDbOpeningRec; setImage indexes this with pos and decodes each entry's face
     * bytes.
     */
    private ArrayList<PersonBean>	listPerson			= null;

    private SoundPool				mSoundPool;
    private int						mSoundId;
    /**
     * Index of the person being shown; -1 marks a hidden first round that uses entry 0's face, and
     * reaching listPerson.size() ends the loop and shows the splash.
     */
    int								pos					= -1;
    Random							randomX				= null;
    Random							randomY				= null;
    Animation						animSplash			= null;
    Animation						animPerson			= null;
    ImageView						person				= null;
    ImageView						splash				= null;
    TextView						tx					= null;

    /**
     * Free room on each axis (display size minus image size), recomputed before each random
     * placement, so the 100 defaults are overwritten before use.
     */
    int								yoko				= 100;
    int								tate				= 100;
    Display							disp				= null;

    private SQLite					database;

    /**
     * Display time read from preferences with a default of 1; 0 skips the person display entirely.
     */
    int	waitTime		= 0;

    private SharedPreferences	settingScreen;

    int	CurrentRunCnt	= 0;
    /**
     * Launches on the current day: set to 0 when the date changes, then incremented once per
     * onCreate.
     */
    int	BeforeRunCnt	= 0;
    /**
     * Count of distinct launch days; 3 or more draws the date on the splash, 10 or more the
     * year-end message.
     */
    int	TotalRunNissu	= 0;

    String	InitRunDate		= "";
    String	BeforeRunDate	= "";
    String	CurrentRunDate	= "";

    AlphaAnimation	animation	= null;
    /**
     * Row count from getRecCnt, used in the analytics event text.
     */
    int				personCnt	= 0;

    @Override
    protected void onStart()
    {
        super.onStart();
        // Get tracker.
        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
        // Set screen name.
        mTracker.set(Fields.SCREEN_NAME, "Activity010Splash");
        mTracker.send(MapBuilder.createAppView().build());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_010_splash);

        randomX = new Random();
        randomY = new Random();

        person = (ImageView) findViewById(R.id.ImagePerson);
        splash = (ImageView) findViewById(R.id.ImageViewSplush);
        tx = (TextView) findViewById(R.id.textView);

        // sqliteオープン
        // ＤＢアクセス用クラス（自作クラス）の作成
        database = new SQLite(this);

        // プリファレンスの値を取得
        // 設定が未登録の場合は、情報テーブルを初期化する
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            // Any exception here is swallowed, so a database or preference failure does not stop
            // the splash.
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                String readData = sp.getString("settingClearFlag", "");
                // An empty value means the flag has never been written; storing "1" afterwards
                // makes each setup step run once per install.
                if ("".equals(readData)) {
                    database.deleteInfoTblAll();
                    Editor editor = sp.edit();
                    editor.putString("settingClearFlag", "1");
                    editor.commit();
                }
                readData = sp.getString("settingMyselfFlag", "");
                if ("".equals(readData)) {
                    database.updateMyselfOne();
                    Editor editor = sp.edit();
                    editor.putString("settingMyselfFlag", "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }

        // 登録人数を取得
        personCnt = database.getRecCnt();
        // オープニング表示する人のリスト
        listPerson = database.readDbOpeningRec();

        // プリファレンスの値を取得
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 1 when the setting has never been saved.
        waitTime = sp.getInt("settingWaitTime", 1);
        BeforeRunCnt = sp.getInt("settingBeforeRunCnt", 0);
        InitRunDate = sp.getString("settingInitRunDate", "");
        BeforeRunDate = sp.getString("settingBeforeRunDate", "");
        // Compared with BeforeRunDate to detect the first launch on a new day.
        CurrentRunDate = Common.getCurrentDateString();
        TotalRunNissu = sp.getInt("settingTotalRunNissu", 0);

        Editor editor = sp.edit();
        // Written as 1 on every launch.
        editor.putInt("settingRedrawFromStatusbar", 1);
        editor.commit();

        // アプリの累計起動日数を計算
        // 前回起動日付と今回起動日付が異なっていれば1加算する。
        // その際に、アプリの起動回数を0に戻す
        if (CurrentRunDate.compareTo(BeforeRunDate) != 0) {
            TotalRunNissu++;
            if (Common.isLogPut(this)) {
                // onCreate runs before onStart, so on a first launch the static tracker can still
                // be null at this point; fetching it here avoids that.
                mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
                mTracker.send(MapBuilder.createEvent(nameOfClass, "onCreate", null, null).set(Fields.SCREEN_NAME,
                        "前回=[" + BeforeRunDate + "]cnt[" + BeforeRunCnt + "]今回=[" + CurrentRunDate + "]初回=[" + InitRunDate + "]日数=["
                                + TotalRunNissu + "]人数=[" + personCnt + "] スプ=[" + listPerson.size() + "]").build());
            }
            // Reset so the increment below makes this the first launch of the new day: a previous
            // day ending at 5 gives 1 here.
            BeforeRunCnt = 0;
        }
        BeforeRunCnt++;

        // スプラッシュ画像
        // 10日以上だったら今年の残り日数を表示
        if (TotalRunNissu >= 10) {
            splash.setImageResource(R.drawable.splash2);

            // The resource is decoded and drawn into a new ARGB_8888 bitmap of the same size so
            // text can be painted on it; that bitmap replaces the image at the end of the branch.
            Bitmap bmpDraw = BitmapFactory.decodeResource(getResources(), R.drawable.splash2);

            int xx = bmpDraw.getWidth();
            int yy = bmpDraw.getHeight();
            Bitmap dst = Bitmap.createBitmap(xx, yy, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(50); // 文字サイズ
            Paint paint2 = new Paint();
            paint2.setColor(Color.BLACK);
            paint2.setTextSize(45); // 文字サイズ

            // 絵をセット
            canvas.drawBitmap(bmpDraw, 0, 0, null);

            try {
                String aaaa1231 = Common.getTodayMoji("MMdd");
                String aaaa1231_ = Common.getTodayMoji("yyyy/MM/dd");
                String yyyy1231 = Common.getTodayMoji("yyyy/12/31");
                // The +1 counts today; if differenceDays returns 2, nokori is 3 and the second
                // branch is taken.
                int nokori = Common.differenceDays(yyyy1231, aaaa1231_) + 1;
                // y is a percentage of bitmap height, and x uses integer division first: with a
                // 720 px width, xx/100*51 is 7*51 = 357, not 367. Lines land at 68% and 78%, then
                // after y += 10 at 88%.
                int y = 68;
                // Tested first so New Year's Day gets its own text whatever nokori is.
                if ("0101".equals(aaaa1231)) {
                    canvas.drawText("元日じゃ。", xx / 100 * 51, yy / 100 * y, paint);
                    canvas.drawText("今日ぐらい休め。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                    y += 10;
                    canvas.drawText("家族と語らうがじゃ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                } else if (nokori <= 3) {
                    canvas.drawText("あと" + nokori + "日ぜよ。", xx / 100 * 51, yy / 100 * y, paint);
                    canvas.drawText("まだじゃ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                    y += 10;
                    canvas.drawText("まだ、終わらんぜよ！", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                } else if (nokori <= 31) {
                    canvas.drawText("今年は残り" + nokori + "日", xx / 100 * 51, yy / 100 * y, paint);
                    canvas.drawText("師走でも走らず", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                    y += 10;
                    canvas.drawText("一歩ずつじゃ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                } else if (nokori <= 184) {
                    canvas.drawText("今年は残り" + nokori + "日", xx / 100 * 51, yy / 100 * y, paint);
                    canvas.drawText("諦めたらいかんがじゃ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                    y += 10;
                    canvas.drawText("一歩ずつ前進ぜよ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                } else if (nokori >= 300) {
                    canvas.drawText("今年は残り" + nokori + "日", xx / 100 * 51, yy / 100 * y, paint);
                    canvas.drawText("始まったばかりでも", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                    y += 10;
                    canvas.drawText("立ち止まらずじゃ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                } else {
                    // Reached for nokori from 185 to 299, the values that no earlier test takes.
                    canvas.drawText("今年は残り" + nokori + "日", xx / 100 * 51, yy / 100 * y, paint);
                    canvas.drawText("まだまだ残っちょる。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                    y += 10;
                    canvas.drawText("焦らず一歩ずつぜよ。", xx / 100 * 51, yy / 100 * (y + 10), paint2);
                }
            } catch (ParseException e) {
                // Fallback when a date string cannot be parsed: the date and weekday are drawn at
                // 55% across, and at 72% and 82% down.
                int y = 72;
                canvas.drawText(Common.getTodayMoji("M月d日"), xx / 100 * 55, yy / 100 * y, paint2);
                canvas.drawText(Common.getTodayMoji("EEEEぜよ。"), xx / 100 * 55, yy / 100 * (y + 10), paint2);
            }

            splash.setImageBitmap(dst);
        } else if (TotalRunNissu >= 3) {
            // From 3 to 9 launch days: the same date and weekday overlay as the fallback, but with
            // 60 px text.
            splash.setImageResource(R.drawable.splash2);

            Bitmap bmpDraw = BitmapFactory.decodeResource(getResources(), R.drawable.splash2);

            int xx = bmpDraw.getWidth();
            int yy = bmpDraw.getHeight();
            Bitmap dst = Bitmap.createBitmap(xx, yy, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(60); // 文字サイズ

            // 絵をセット
            canvas.drawBitmap(bmpDraw, 0, 0, null);
            // 日付と曜日を書き込む
            int y = 72;
            canvas.drawText(Common.getTodayMoji("M月d日"), xx / 100 * 55, yy / 100 * y, paint);
            canvas.drawText(Common.getTodayMoji("EEEEぜよ。"), xx / 100 * 55, yy / 100 * (y + 10), paint);
            splash.setImageBitmap(dst);
        }

        // Kept for setImage, which subtracts the image size from this display's width and height.
        disp = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

        // ステータスバーのサービスクラスの登録
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            Intent intent = new Intent(this, ServiceStatusBarMessage.class);
            startService(intent);
        }
        // 画像表示開始
        setImage();
    }

    // 画像を切り替える
    private void setImage()
    {
        // 表示不要か（表示する人がいない、表示時間が0秒）
        if (waitTime == 0 || listPerson.size() == 0 || pos >= listPerson.size()) {
            // pos >= size occurs after the last person's fade ends, which hands over to the splash
            // and then the menu.
            person.setVisibility(View.GONE);
            tx.setVisibility(View.GONE);
            splash.setVisibility(View.VISIBLE);

            // スプラッシュアニメーションの実行
            animSplash = AnimationUtils.loadAnimation(this, R.anim.splush);
            // No listener here, so the end of the splash fade does not re-enter setImage; the
            // Handler below drives the move to the menu.
            animSplash.setAnimationListener(null);
            animSplash.setStartOffset(200);
            splash.startAnimation(animSplash);

            // The default Handler posts to this thread's looper; after 2000 ms the menu starts and
            // finish() closes the splash so Back does not return to it.
            Handler hnd = new Handler();
            hnd.postDelayed(new Runnable()
            {
                public void run()
                {
                    startActivity(new Intent(Activity010Splash.this, Activity020Menu.class));
                    finish();
                }
            }, 2000);
        } else {

            person.setVisibility(View.GONE);
            tx.setVisibility(View.GONE);
            splash.setVisibility(View.GONE);

            // 毎回：順番に人を表示
            animPerson = AnimationUtils.loadAnimation(this, R.anim.fadein);
            animPerson.setAnimationListener(this);
            animPerson.setStartOffset(200);

            int dur = 1;
            if (pos != -1) {
                tx.setText(listPerson.get(pos).getOpening());
                dur = listPerson.get(pos).getOpening().length() * 100;
                if (dur < waitTime * 100) {
                    dur = waitTime * 100;
                }
                // The fade length used is waitTime × 100 ms, for example 100 ms with the default
                // waitTime of 1.
                dur = waitTime * 100;
            } else {
                tx.setText("");
            }

            // アニメーションの実行
            animation = new AlphaAnimation(0.0f, 1.0f);
            // This activity is the listener: its onAnimationEnd increments pos and calls setImage,
            // so each finished fade schedules the next person.
            animation.setAnimationListener(this);

            if (pos == -1) {
                // The hidden first round fades in 10 ms, so the loop reaches pos 0 almost at once.
                animation.setDuration(10);
                animation.setStartOffset(1);
            } else {
                animation.setDuration(dur);
                animation.setStartOffset(200);
            }

            // The same animation object is started on both views.
            person.startAnimation(animation);
            tx.startAnimation(animation);

            Handler hnd = new Handler();
            hnd.postDelayed(new Runnable()
            {
                public void run()
                {

                    // ランダム表示の画像セット
                    Bitmap bmp;

                    if (pos != -1) {
                        // getFace supplies encoded image bytes that are decoded into a Bitmap; in
                        // the first round entry 0 is used, though it is placed off screen.
                        bmp = BitmapFactory.decodeByteArray(listPerson.get(pos).getFace(), 0, listPerson.get(pos).getFace().length);
                    } else {
                        bmp = BitmapFactory.decodeByteArray(listPerson.get(0).getFace(), 0, listPerson.get(0).getFace().length);
                    }

                    person.setImageBitmap(bmp);

                    // 毎回：ランダム表示
                    int x = 0;
                    int y = 0;

                    // 縦横の判定
                    Configuration config = getResources().getConfiguration();
                    // For example, a 1080 px wide display and a 300 px wide image give yoko 780,
                    // so in portrait x is drawn from 0 to 779.
                    yoko = disp.getWidth() - person.getWidth();
                    tate = disp.getHeight() - person.getHeight();
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Random.nextInt needs a positive bound: where the image and the text fill
                        // the display, they stay at 0 on that axis.
                        x = randomX.nextInt(Math.max(1, yoko - tx.getWidth()));
                        // Landscape takes the text width off the horizontal room because the text
                        // sits beside the image; portrait instead takes the text height off the
                        // vertical room.
                        y = randomY.nextInt(Math.max(1, tate));
                    } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        x = randomX.nextInt(Math.max(1, yoko));
                        y = randomY.nextInt(Math.max(1, tate - tx.getHeight()));
                    }

                    // 最初の一回だけ画像を見えないところに配置する
                    if (pos == -1) {
                        x = 5000;
                    }

                    // 画像と文字をランダムな位置に表示
                    person.setTranslationX(x);
                    person.setTranslationY(y);
                    tx.setTranslationX(x);
                    tx.setTranslationY(person.getHeight() + y);
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // setX sets the translation so the left edge lands at the given value,
                        // replacing the setTranslationX above; the text then starts 5 px right of
                        // the image and takes the image's height.
                        tx.setX(person.getX() + person.getWidth() + 5);
                        tx.setY(person.getY());
                        tx.setHeight(person.getHeight());
                    } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // In portrait the text goes 5 px below the image, aligned with its left
                        // edge.
                        tx.setX(person.getX());
                        tx.setY(person.getY() + person.getHeight() + 5);
                    }

                    person.setVisibility(View.VISIBLE);
                    tx.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    }

    // 処理待機用
    private synchronized void sleep(long msec)
    {
        try {
            // wait needs this object's monitor, which synchronized provides; an interrupt ends the
            // wait early and is ignored.
            wait(msec);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation anime)
    {

    }

    @Override
    public void onAnimationStart(Animation anime)
    {

        // Makes the image visible as soon as a fade begins, before the delayed placement runs.
        person.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animation anime)
    {

        // Advancing pos and then calling setImage moves on to the next person; past the last
        // index, setImage switches to the splash.
        pos++;
        setImage();
    }

    /**
     * 画像を重ねて返す
     *
     * @param push 背景の画像リソースID
     * @param tank 重ねる画像リソースID
     * @return 重ねた画像
     */
    private Bitmap concatBmp(int push, int tank)
    {

        // 元画像と重ねる画像を読み込む
        Bitmap pushBmp = BitmapFactory.decodeResource(getResources(), push);
        Bitmap tankBmp = BitmapFactory.decodeResource(getResources(), tank);

        // 画面サイズに合わせて縮小する
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // For example, a 1080×1920 display gives 432×480.
        int xsize = (int) (disp.getWidth() / 2.5);
        int ysize = disp.getHeight() / 4;
        Bitmap pushBmp2 = Bitmap.createScaledBitmap(pushBmp, xsize, ysize, false);
        Bitmap tankBmp2 = Bitmap.createScaledBitmap(tankBmp, xsize, ysize, false);
        Bitmap newBmp = Bitmap.createBitmap(xsize, ysize, Bitmap.Config.ARGB_8888);
        // newBmp2 is a same-size scaled copy of the blank bitmap, and it is the one drawn on and
        // returned.
        Bitmap newBmp2 = Bitmap.createScaledBitmap(newBmp, xsize, ysize, false);

        Canvas canvas = new Canvas(newBmp2);
        // 背景部分の画像
        canvas.drawBitmap(pushBmp2, 0, 0, null);
        // 置いた時の画像
        canvas.drawBitmap(tankBmp2, 0, 0, null);

        return newBmp2;
    }
}
