/*
 * Settings screen with three parts: a full database reset behind a confirmation, a send or
 * don't-send log choice, and a prepared date picker dialog. The log row is shown only when the
 * stored settingImpExpFlag is at least 3, and its radio buttons then take their state from
 * settingLogPut. The date picker's title shows the date with an era string from Common.getGengo
 * and is rewritten whenever the spinners move. Choosing the menu's cancel item runs pushEnd, which
 * saves the log choice to the default shared preferences and closes the screen. Because onCreate
 * sets the row's visibility and pushEnd checks it, onCreate alone decides whether pushEnd writes
 * anything.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Calendar;
import java.util.Date;

//*****************************************************************************
//**																			
//**	その他設定後画面															
//**	処理概要																	
//**		その他処理を標準化する際に作成										
//**		ログ出力するかどうかの設定を行う									
//**																			
//*****************************************************************************

public class Activity900Other extends Activity {
	
    private static Tracker mTracker;			// for analytics
	String				nameOfClass = "Activity999Redraw";

	SQLite				database	 = null;		// データベース変数
	/**
	 * Built fully in onCreate, with its minimum date, title, spinner mode and change listener; the
	 * listener keeps the title in step with the chosen date.
	 */
	private DatePickerDialog mDatePickerDialog;

	
	//*****************************************************************************
	//**																			
	//**	onStart処理	（アナリティクス用）														
	//**																			
	//*****************************************************************************
	@Override
	protected void onStart() {
	    super.onStart();

	    // Get tracker.
	    mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
	    // Set screen name.
	    // Where path is a String representing the screen name.
	    mTracker.set("&cd" , "Activity900Other");

	    // Send a screen view.
	    mTracker.send(MapBuilder.createAppView().build());
	}
	
	//******************************************************************************nearend
	//**																			
	//**	データ設定																
	//**																			
	//*****************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// ********************************************************
		// 初期化				
		// ********************************************************
		database = new SQLite ( this );						// データベース初期化

		// 画面初期化
		requestWindowFeature(Window.FEATURE_CONTEXT_MENU);				// ウィンドウ機能設定
		// Set before setContentView, because a theme only affects views inflated after it is
		// applied.
		setTheme(android.R.style.Theme_WithActionBar);					// アクションバーを表示するようにスタイル変更
		setContentView(R.layout.layout_10_other);						// 画面設定

		Button setCustomer = (Button)findViewById(R.id.btn_init);
		setCustomer.setOnClickListener(new View.OnClickListener() {

			/** class  View.OnClickListener  method  [onClick] START */
			@Override
			public void onClick(View v) {
				// Confirms wiping every database record. Only the "yes" (negative) button calls
				// deleteAllRec and deleteEventTblAllRec, and the "no" button has no listener, so it
				// only dismisses.
				AlertDialog dialog = new AlertDialog.Builder(Activity900Other.this)
				// 確認ダイアログ
				.setTitle(getResources().getString(R.string.alert))  
			    .setMessage(getResources().getString(R.string.msg_init))
				// アラートボタン（右）
				.setPositiveButton(getResources().getString(R.string.msg_no), null)  
				// アラートボタン（左）
				.setNegativeButton(getResources().getString(R.string.msg_yes), new DialogInterface.OnClickListener() {  
				    @Override  
				    public void onClick(DialogInterface dialog, int which) {  
				        // 初期化
						database.deleteAllRec ();
						// The two tables are cleared one after the other; nothing on this screen
						// is redrawn afterwards.
						database.deleteEventTblAllRec();

				      }  
				  })  
				.show();
				// Once shown, the dialog cannot be closed with the back key or an outside touch,
				// only with its buttons.
				dialog.setCancelable(false);

				}

		});

		
		
		// ********************************************************
		// ログ出力ボタンの2択（送る、送らない）初期化
		// ********************************************************
		TableRow TableRowLogPut = (TableRow)findViewById(R.id.TableRowLogPut);
		
		// 一旦ログ出力の設定行を非表示にする
		TableRowLogPut.setVisibility(View.GONE);

		// ラジオボタンの初期化
		RadioGroup RadioGroup1		= (RadioGroup)findViewById(R.id.group_2taku);
		// The two choices get fixed labels here, "送る" for send and "送らない" for don't send; setWidth
		// takes pixels.
		RadioButton radioLeft		= (RadioButton)findViewById(R.id.btn_left);
		radioLeft.setText("送る");
		radioLeft.setWidth(30);
		RadioButton radioRight	    = (RadioButton)findViewById(R.id.btn_right);
		radioRight.setText("送らない");
		radioRight.setWidth(30);
		
		// 設定の取得	
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		// 取り込むかどうかの確認（バージョン確認）
		if ( settings.getInt("settingImpExpFlag", 0) >= 3) {
			// ログ出力の設定行を表示するようにする
			TableRowLogPut.setVisibility(View.VISIBLE);
			// settingLogPut defaults to 1, so with no stored value the send button starts checked.
			if ( settings.getInt("settingLogPut", 1) == 1) {
				RadioGroup1.check( R.id.btn_left);
			}
			else {
				// Any stored value other than 1 checks the don't-send button.
				RadioGroup1.check( R.id.btn_right);
			}
		}
		/** radio ボタン check END */
		
		
		// 以下、カレンダー表示処理
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, and DatePickerDialog expects the same, so the value is
		// passed on unchanged.
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		mDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int selectedYear,
							int selectedMonth, int selectedDay) {
						Toast.makeText(Activity900Other.this,
								String.valueOf(selectedDay),
								Toast.LENGTH_SHORT).show();
					}
				}, mYear, mMonth, mDay);
		

		// The old Date constructor counts years from 1900 and months from 0, so this is January 1
		// of year 1800 in local time.
		Date day = new Date(-100, 0, 1);
		mDatePickerDialog.getDatePicker().setMinDate(day.getTime());	// 表示最小年

		Calendar now = Calendar.getInstance();
    	int nowY = now.get(Calendar.YEAR);
    	int nowM = now.get(Calendar.MONTH);
    	int nowD = now.get(Calendar.DATE);
    	// getGengo gets a month from 1 to 12, hence nowM + 1.
    	String gengo = Common.getGengo(nowY, nowM+1, nowD, true);
		
		// The title reads year, era string, month and day; for example nowM 4 and nowD 9 end the
		// title with "5月9日".
		mDatePickerDialog.setTitle(String.format("%d年%s%d月%d日", nowY, gengo, nowM+1, nowD));

		// Only the spinners are shown; the calendar view is turned off on the next line.
		mDatePickerDialog.getDatePicker().setSpinnersShown(true);
		mDatePickerDialog.getDatePicker().setCalendarViewShown(false);	
		// The picker is reset to the current year and today's month and day, and gets the listener
		// that rewrites the title on every change.
		mDatePickerDialog.getDatePicker().init(nowY, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			
		            @Override
		            public void onDateChanged(DatePicker view, int year,
		            		int monthOfYear, int dayOfMonth) {
		            	// monthOfYear is zero-based, so one is added both for getGengo and for the
		            	// title text.
		            	String gengo = Common.getGengo(year, monthOfYear+1, dayOfMonth, true);
		            	
		                mDatePickerDialog.setTitle(String.format("%d年%s%d月%d日", year, gengo, monthOfYear+1, dayOfMonth));
		            }
		        });
		
    }

	/** 設定を保存して画面を終了する */
	public void pushEnd() {
		// Settings are read and written through the same default preferences file that onCreate
		// read from.
		SharedPreferences settings     		= PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor 	= settings.edit();
		// Stores 1 when "送る" is checked and 0 otherwise, matching the values read in onCreate.
		// While the row is hidden, neither is checked and the setting is kept.
		if (findViewById(R.id.TableRowLogPut).getVisibility() == View.VISIBLE) {
			editor.putInt("settingLogPut", (((( RadioButton )findViewById(R.id.btn_left)).isChecked()) ? 1 : 0));
		}
		// commit writes synchronously, so the value is stored before finish closes the screen.
		editor.commit();

		finish();
		Common.animScreen(Activity900Other.this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);

	}
	
	
	/** overriding method [onCreateOptionsMenu] START */
	@Override
  	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true makes the menu with the cancel item appear.
		getMenuInflater().inflate(R.menu.menu_07_other, menu);
  		return true; 
	}      //* overriding method [onCreateOptionsMenu] END */

	/** overriding method [onOptionsItemSelected] START */
	@Override
  	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) {
	        // Only this item saves and closes; any other item goes straight on to the superclass.
	        case R.id.buttonPersonCancel:
				//　設定を保存する
				pushEnd();
	            break;
	        default:
	            break;
	    }
  		return super.onOptionsItemSelected(item);
	}      //* overriding method [onOptionsItemSelected] END */

	}
