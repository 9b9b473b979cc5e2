/*
 * Shows one person's event for one year and lets the user save, delete or leave it. onCreate reads
 * the person and the year from the launching intent. It then builds a date picker limited to 1
 * January through 31 December of that year, and setDisplay fills the description and date from any
 * stored record for that person and year. The save, delete and end buttons, and the menu items
 * with the same ids, run pushKakutei, pushDelete and pushEnd. The first two write the database and
 * hand the updated bean back through the intent with RESULT_OK, and all three finish the screen
 * with a slide. The handlers share eventBean and the confirmed date kept inside
 * mDatePickerDialogExEvent, so the dialog must exist before setDisplay runs.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Date;

/**
 * Holds the loaded event record and the date dialog between the handlers, so pushKakutei and
 * pushDelete work on whatever setDisplay and the date picker left behind.
 */
public class Activity031Event extends Activity {

  /** ローカルＤＢクラス */
  private SQLite database;

  /** 元ネタデータ */
  protected PersonBean personBean;
  /** イベントデータ */
  protected EventBean eventBean;
  /** イベント発生年 */
  protected int year;

  private boolean updMode = false;

  /**
   * 日付選択ダイアログ（イベント日付用）
   */
  private DatePickerDialogEx mDatePickerDialogExEvent;

  /** google tracker */
  private static Tracker mTracker;

  /** google tracker 用クラス名 */
  String nameOfClass = "Activity031Event";

  /**
   * GoogleAnalytics起動
   */
  @Override // オーバーライド
  protected void onStart() {
    super.onStart();

    // The tracker is kept in a static field and fetched again each time the screen becomes
    // visible, so a screen view is sent on every start with no check of Common.isLogPut.
    mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
    mTracker.set("&cd", "Activity031Event"); // 画面名
    mTracker.send(MapBuilder.createAppView().build());

  }

  /*
   * 日付選択結果の判定
   * 画面処理状況を判断し、各ボタン入力を有効とする
   * インテントを取得し、画面に表示
   */
  @Override // オーバーライド
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The onCreate event is sent only when Common.isLogPut says logging is on; the same check
    // guards every other event sent from this screen.
    if (Common.isLogPut(Activity031Event.this)) {
      mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
      mTracker.send(MapBuilder.createEvent(nameOfClass, // カテゴリー
      		"onCreate", // アクション
          null, // ラベル
          null).set("&cd", nameOfClass).build() // 計測値
          );
    }

    requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
    this.setTheme(android.R.style.Theme_WithActionBar);

    setContentView(R.layout.layout_031_event);

    // ＤＢ接続
    this.database = new SQLite(this);

    // インテント情報を取得
    Intent intent = getIntent();
    this.personBean = (PersonBean) intent.getSerializableExtra("parmPersonData");
    // Without the extra the year is -1, and that value flows into the picker range and into the
    // record lookup below.
    this.year = intent.getIntExtra("parmEventYear", -1);

    // 選択範囲はイベント年の１月１日から１２月３１日まで
    int DatePickerDialogStartYYYY = this.year - 1900;
    int DatePickerDialogStartMM = 0;
    int DatePickerDialogStartDD = 1;
    // The deprecated Date(int,int,int) constructor counts years from 1900 and months from 0, so
    // for year 2015 it gets (115, 0, 1), which is local midnight on 1 January 2015.
    Date dateDPstart = new Date(DatePickerDialogStartYYYY, //
        DatePickerDialogStartMM, //
        DatePickerDialogStartDD //
        );
    DatePickerDialogStartYYYY = this.year - 1900;
    DatePickerDialogStartMM = 11;
    DatePickerDialogStartDD = 31;
    // Month 11, day 31 gives midnight at the start of 31 December, which still lets that last day
    // be picked.
    Date dateDPend = new Date(DatePickerDialogStartYYYY, //
        DatePickerDialogStartMM, //
        DatePickerDialogStartDD //
        );
    // 初期値はイベント年の１月１日
    DatePickerDialogStartYYYY = this.year;
    // Unlike the Date constructor, the dialog takes the full year but still a 0-based month, so
    // the start is (2015, 0, 1) for 2015.
    DatePickerDialogStartMM = 0;
    DatePickerDialogStartDD = 1;
    // 日付選択ダイアログの生成
    this.mDatePickerDialogExEvent = new DatePickerDialogEx( //
        this, //
        new DatePickerDialog.OnDateSetListener() {
          // Fires when the user confirms the dialog; kakuteiYMD copies the picked date into the
          // confirmed date that pushKakutei and pushDelete read, so without it the saved day would
          // stay at the value setDisplay set.
          public void onDateSet( //
              DatePicker view, //
              int year, //
              int monthOfYear, //
              int dayOfMonth) {

            // 画面のテキストに設定
            TextView tv1 = (TextView) findViewById(R.id.TextViewEventDay);
            tv1.setText(Activity031Event.this.mDatePickerDialogExEvent.getYYYYMMDD(false));
            // ＤＢ確定用
            Activity031Event.this.mDatePickerDialogExEvent.kakuteiYMD();

          }
        }, DatePickerDialogStartYYYY, //
        DatePickerDialogStartMM, //
        DatePickerDialogStartDD);
    // ここから、開始年月日を指定してdialogに設定する
    mDatePickerDialogExEvent.getDatePicker().setMinDate(dateDPstart.getTime());
    // Both limits are epoch milliseconds, so the spinners cannot leave the event year.
    mDatePickerDialogExEvent.getDatePicker().setMaxDate(dateDPend.getTime());
    // The title is first set from the dialog's current date, and the change listener below keeps
    // it updated.
    mDatePickerDialogExEvent.setTitle(mDatePickerDialogExEvent.getYYYYMMDD(true));
    // 年月をspinnerに変更
    mDatePickerDialogExEvent.getDatePicker().setSpinnersShown(true);
    // Only the spinners are shown, with no calendar view; together with setCancelable(false), the
    // user must confirm a date to close the dialog.
    mDatePickerDialogExEvent.getDatePicker().setCalendarViewShown(false);
    // 日付選択ダイアログをキャンセルできないように
    mDatePickerDialogExEvent.setCancelable(false);
    // dialogの場所を設定
    android.view.WindowManager.LayoutParams wmlp;
    wmlp = mDatePickerDialogExEvent.getWindow().getAttributes();
    wmlp.gravity = Gravity.TOP;
    // The window attributes are read, changed and written back, because changing the gravity alone
    // does not move the dialog.
    mDatePickerDialogExEvent.getWindow().setAttributes(wmlp);

    // ここから日付チェンジの際の処理を設定する
    mDatePickerDialogExEvent.getDatePicker().init(DatePickerDialogStartYYYY, //
        DatePickerDialogStartMM, //
        DatePickerDialogStartDD, //
        new DatePicker.OnDateChangedListener() {
          // Runs on every spinner movement and rewrites the title with the date being picked,
          // before anything is confirmed.
          public void onDateChanged( //
              DatePicker v, //
              int YYYY, //
              int MM, //
              int DD) {
            // ダイアログの説明文書きかえ
            String workOfYMD = Activity031Event.this.mDatePickerDialogExEvent.getYYYYMMDD(true);
            Activity031Event.this.mDatePickerDialogExEvent.setTitle(workOfYMD);
          }
        } //
        );

    // 表示方法の取得
    SharedPreferences setData = PreferenceManager.getDefaultSharedPreferences(this);
    // A value of 0 shows the full display name in the title; any other value shows the nickname.
    int dispVal = setData.getInt("settingDisplay", 0);
    if (dispVal == 0) {
      // 表示タイトルをフル表示に変更
      TextView tv1 = (TextView) findViewById(R.id.personTitle);
      tv1.setText(this.personBean.getDisplayName().toString() //
          + getResources().getString(R.string.title_event));
    } else {
      // 表示タイトルをニックネームで表示に変更
      TextView tv1 = (TextView) findViewById(R.id.personTitle);
      tv1.setText(this.personBean.getNickName().toString() //
          + getResources().getString(R.string.title_event));
      // The nickname title is set first and then replaced with the non_set text when the nickname
      // is empty.
      if ("".equals(this.personBean.getNickName())) {
        // 表示タイトルを未設定で表示に変更
        tv1 = (TextView) findViewById(R.id.personTitle);
        tv1.setText(getResources().getString(R.string.non_set)
            + getResources().getString(R.string.title_event));
      }

    }

    // 日付選択ボタンが押されたら、日付選択ダイアログを表示する
    Button button = (Button) findViewById(R.id.buttonEventDay);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The same dialog instance is reused on every tap, so it opens on the last date picked.
        Activity031Event.this.mDatePickerDialogExEvent.show();
      }
    });

    // 画面の方へ表示する---------------------------------------
    setDisplay(this.year);

    // 入力項目コントロール-----------------------------
    // 入力項目コントロール---EditTextEventDescription処理----
    EditText edtLeftLabel = (EditText) findViewById(R.id.EditTextEventDescription);
    edtLeftLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        // The soft keyboard is hidden only when the description field loses focus.
        if (hasFocus == false) {
          InputMethodManager imp = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
          imp.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    });

    // 確定ボタン処理----
    Button button031buttonSaveYes = (Button) findViewById(R.id.buttonSaveYes);
    button031buttonSaveYes.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        if (Common.isLogPut(Activity031Event.this)) {
          mTracker = GoogleAnalytics.getInstance(Activity031Event.this).getTracker("UA-00000000-0");
          mTracker.send(MapBuilder.createEvent("031buttonSaveYes", // カテゴリー
          		"onClick", // アクション
              null, // ラベル
              null).set("&cd", nameOfClass + ".onClick").build() // 計測値
              );
        }

        // 重複クリック回避
        if (Common.isCantUse(Activity031Event.this)) {
          // 重複処理なら何もしない
        } else {
          // Runs only when Common.isCantUse returns false, so a quick second tap does not save
          // twice.
          pushKakutei();
        }
      }
    });

    // 削除ボタン処理----
    Button buttonDelete = (Button) findViewById(R.id.buttonDelete);
    buttonDelete.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        if (Common.isLogPut(Activity031Event.this)) {
          mTracker = GoogleAnalytics.getInstance(Activity031Event.this).getTracker("UA-00000000-0");
          mTracker.send(MapBuilder.createEvent("031buttonDelete", // カテゴリー
          		"onClick", // アクション
              null, // ラベル
              null).set("&cd", nameOfClass + ".onClick").build() // 計測値
              );
        }

        // 重複クリック回避
        if (Common.isCantUse(Activity031Event.this)) {
          // 重複処理なら何もしない
        } else {
          // The same double-tap guard as the save button applies before the delete.
          pushDelete();
        }
      }
    });

    // 終了ボタン処理----
    Button button031buttonSaveNo = (Button) findViewById(R.id.buttonSaveNo);
    button031buttonSaveNo.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        if (Common.isLogPut(Activity031Event.this)) {
          mTracker = GoogleAnalytics.getInstance(Activity031Event.this).getTracker("UA-00000000-0");
          mTracker.send(MapBuilder.createEvent("031buttonSaveNo", // カテゴリー
          		"onClick", // アクション
              null, // ラベル
              null).set("&cd", nameOfClass + ".onClick").build() // 計測値
              );
        }

      	// Ending has no double-tap guard, since it only closes the screen.
      	pushEnd();
      }
    });

  }

  /**
   * 引数年のイベントデータを表示する
   * 
   * @param YYYY
   *            イベント年
   */
  private void setDisplay(int YYYY) {

    // イベントデータの取得
    this.eventBean = //
        this.database.getEventTblOneRec(this.personBean.getId(), YYYY);

    // An event id of -1 from getEventTblOneRec marks that no record exists for this person and
    // year; pushKakutei also treats -1 as a new record.
    if (this.eventBean.getEventId() != -1) {
      // データ登録済みの場合

      // イベント内容表示
      TextView tvDiscription = (TextView) findViewById(R.id.EditTextEventDescription);
      tvDiscription.setText(this.eventBean.getEventDescription());

      // 日付はカレンダーへ設定
      this.mDatePickerDialogExEvent.setKakuteiYYYYMMDD(this.eventBean.getEventDayYYYYi(), //
          this.eventBean.getEventDayMMi() - 1, //
          this.eventBean.getEventDayDDi()//
          );

      // 日付表示
      TextView tvEventDay = (TextView) findViewById(R.id.TextViewEventDay);
      tvEventDay.setText(this.mDatePickerDialogExEvent.getKakuteiYYYYMMDD(false));

    } else {
      // データ未登録の場合
      this.eventBean.setId(this.personBean.getId());

      // 日付は年のみで他は指定なし
      this.mDatePickerDialogExEvent.setKakuteiYYYYMMDD(YYYY, 0, 1);

      // 日付表示
      TextView tvEventDay = (TextView) findViewById(R.id.TextViewEventDay);
      // For a new record the confirmed date is 1 January of the year. The bean is also given the
      // person's id, which the save and the 12-event count use.
      tvEventDay.setText(this.mDatePickerDialogExEvent.getKakuteiYYYYMMDD(false));

    }

  }

  /**
   * 確定処理を行います。内容をＤＢに保存します
   */
  public void pushKakutei() {
    // Builds the date string from the confirmed date, picks the record id to write, enforces the
    // event limit, and then saves and returns.
    if (Common.isLogPut(Activity031Event.this)) {
      mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
      mTracker.send(MapBuilder.createEvent("031pushKakutei", // カテゴリー
      		"onClick", // アクション
          null, // ラベル
          null).set("&cd", nameOfClass).build() // 計測値
          );
    }

    // 日付の整理
    int yyyy = this.mDatePickerDialogExEvent.getKakuteiYYYY();
    // The 0-based month is turned back to 1-based, so (2015, 2, 7) is written as 2015-03-07 by the
    // format below.
    int mm = this.mDatePickerDialogExEvent.getKakuteiMM() + 1;
    int dd = this.mDatePickerDialogExEvent.getKakuteiDD();
    String eventDay = String.format("%1$04d-%2$02d-%3$02d", //
        yyyy, //
        mm, //
        dd);

    // 内容の整理
    EditText edit = (EditText) findViewById(R.id.EditTextEventDescription);

    // 年が異なるイベントデータが既に存在する場合、そのＩＤを使用する
    if (this.year != yyyy) {
      // 取得済みイベントデータに年が異なるレコードが存在するかチェック
      EventBean tmpBean = //
          this.database.getEventTblOneRec(this.personBean.getId(), yyyy);
      // When the confirmed year differs from the opening year and a record already exists for that
      // year, its id is copied into the bean so the save overwrites it instead of adding one.
      if (tmpBean.getEventId() != -1) {
        // 年が異なるレコードが存在するときは当該レコードとする
        // 上書きの対象IDとして使用する
        this.eventBean.setEventId(tmpBean.getEventId());
      }
    }

    // 新規の場合は最多１２件まで
    if (this.eventBean.getEventId() == -1
        && this.database.getEventTblAllRec(this.eventBean.getId()).size() >= 12) {

      // エラー表示
      new AlertDialog.Builder(this)//
          .setTitle(getResources().getString(R.string.alert)) //
          .setMessage(getResources().getString(R.string.msg_error_event_max).replace("@@@", "12"))
          .setPositiveButton( //
              getResources().getString(R.string.btn_close), //
              new DialogInterface.OnClickListener() {
                // Closing the alert only dismisses it; the screen stays open with its input so the
                // user can change something or leave.
                public void onClick( //
                    DialogInterface dialog2, //
                    int which) {
                  return;
                }
              }).show().setCancelable(false);
    } else {
      // １２件未満の場合

      // 更新値の設定
      this.eventBean.setEventDay(eventDay);
      // Reached when the bean already has an id or the person has fewer than 12 events; with 11
      // stored a 12th new one is saved, but with 12 a 13th is refused by the alert above.
      this.eventBean.setEventDescription(edit.getText().toString());

      // 設定したデータで上書きを行う
      this.database.updInsEventTbl(this.eventBean);

      // インテント生成
      Intent it = getIntent();
      // データ設定
      it.putExtra("parmEventBean", this.eventBean);
      // ソフトキーボードを非表示にする
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
          | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // キーボードを隠す
      EditText ed = (EditText) findViewById(R.id.EditTextEventDescription);
      ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ed
          .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      // メイン画面に返却
      setResult(RESULT_OK, it);
      // The launching intent is sent back with parmEventBean added, so the caller still has the
      // original extras; setResult must come before finish to take effect.
      finish();
      // The slide animation is requested right after finish so the screen leaves to the left.
      Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);

    }

  }

  /**
   * 削除処理を行います。内容はＤＢから削除します
   */
  public void pushDelete() {

    if (Common.isLogPut(Activity031Event.this)) {
      mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
      mTracker.send(MapBuilder.createEvent("031pushDelete", // カテゴリー
      		"onClick", // アクション
          null, // ラベル
          null).set("&cd", nameOfClass).build() // 計測値
          );
    }

    // 日付の整理
    int yyyy = this.mDatePickerDialogExEvent.getKakuteiYYYY();
    int mm = this.mDatePickerDialogExEvent.getKakuteiMM() + 1;
    int dd = this.mDatePickerDialogExEvent.getKakuteiDD();
    // Uses the same date steps as pushKakutei, so the bean passed to deleteEventTbl carries the
    // confirmed date, not the stored one.
    String eventDay = String.format("%1$04d-%2$02d-%3$02d", //
        yyyy, //
        mm, //
        dd);

    // 更新値の設定
    this.eventBean.setEventDay(eventDay);

    // 設定したデータで削除を行う
    this.database.deleteEventTbl(this.eventBean);

    // インテント生成
    Intent it = getIntent();
    // データ設定
    it.putExtra("parmEventBean", this.eventBean);
    // ソフトキーボードを非表示にする
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // メイン画面に返却
    setResult(RESULT_OK, it);
    // The deleted bean goes back with RESULT_OK, as the save does, so the caller handles both
    // results through one path.
    finish();
    Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);

  }

  /**
   * 終了処理を行います。
   */
  public void pushEnd() {

    if (Common.isLogPut(Activity031Event.this)) {
      mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
      mTracker.send(MapBuilder.createEvent("031pushEnd", // カテゴリー
      		"onClick", // アクション
          null, // ラベル
          null).set("&cd", nameOfClass).build() // 計測値
          );
    }

    // No result is set, so the caller gets the Activity default of RESULT_CANCELED and no bean.
    finish();
    Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);

  }

  /** オプションメニュー作成 */
  @Override // オーバーライド
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu items use the same ids as the buttons, which lets onOptionsItemSelected send them
    // to the same handlers.
    getMenuInflater().inflate(R.menu.menu_2011_birth_event, menu);
    return true;
  }

  /** オプションメニューが選択された時 */
  @Override // オーバーライド
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Menu choices call the handlers directly, without the Common.isCantUse check the buttons
      // use.
      case R.id.buttonSaveNo:
        pushEnd();
        break;
      case R.id.buttonDelete:
        pushDelete();
        break;
      case R.id.buttonSaveYes:
        pushKakutei();
        break;
    }
    // The superclass result is returned even after an item was handled here.
    return super.onOptionsItemSelected(item);
  }

  /** オプションメニュー表示前の処理 */
  @Override // オーバーライド
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Returning true lets the menu be shown every time it is opened.
    return true;
  }

} // end of class
