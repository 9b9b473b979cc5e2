/*
 * Shows, for one selected year, a grid of birth years for people who reach particular ages in that
 * year, and lets the user step that year back and forth. The year lives in the toYYYY field:
 * onCreate sets it to the current year, the 〈 and 〉 buttons and horizontal flings move it by one,
 * and a single tap resets it. Each of these paths then calls setDisplay, which rewrites every cell
 * from that one value. setDisplay looks up views, so it can only run after setContentView in
 * onCreate. Analytics hits go through a static tracker: the screen view is sent on every onStart,
 * and events are sent only when Common.isLogPut allows.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

public class Activity04Yakudoshi extends FragmentActivity {
	
    /**
     * Fling limits in pixels and pixels per second: a fling counts as horizontal only if it drifts
     * at most 250 vertically, travels more than 120 sideways and moves faster than 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector mGestureDetector;
	String nameOfClass = "Activity04Yakudoshi";
    /**
     * Static, so one tracker reference is shared by every instance of this screen; onStart,
     * onCreate and the close button each reassign it before sending.
     */
    private static Tracker mTracker;
    Activity021TreeOfPerson partsOfPersonDummy;			//人パーツ大きさ取得ダミー
    
    int partsOfPersonWidth = 0;
    int partsOfPersonHeight = 0;
    
    SQLite database = null;
    
   	/**
   	 * Year currently shown; every navigation path changes this field and then passes it to
   	 * setDisplay, so it is the only state the grid depends on.
   	 */
   	int toYYYY = 0;
	
	
	
	// ユーザがタッチすると呼ばれる
	private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// A single tap outside the buttons resets the display to the current year from
		// Common.getToday.
		public boolean onSingleTapUp(MotionEvent event) {
			toYYYY = Common.getToday("yyyy");
			setDisplay(toYYYY);

			return super.onSingleTapUp(event);
		}	
		// Direction is judged from the start and end points: a finger moving right to left
		// advances the year, and left to right goes back. For example, a fling from x 400 to x 250
		// at 300 px/s is a 150 px leftward move, so goRight runs.
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			// Any exception while reading the events is swallowed, so a bad fling changes nothing
			// instead of ending the activity.
			try {
				// Swipes that drift more than 250 px vertically are treated as not horizontal and
				// ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
					return false;
				}
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					goRight();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					goLeft();
				}
			}catch (Exception e) {
			};
			// Always reports the fling as unhandled, even after the year has been changed.
			return false;
		} 
	};
	

    /** このアクティビティが開始されたときに呼ばれる **/
    @Override
    protected void onStart() {
        // Runs on every start, including each return to this screen, and unlike the onCreate event
        // it is not gated by Common.isLogPut.
        super.onStart();
        // [START get_tracker]
        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
        mTracker.set("&cd", "Activity04Yakudoshi");
        mTracker.send(MapBuilder.createAppView().build());
        // [END get_tracker]
    }
    /** 
     * このアクティビティが作成されたときに呼ばれる
     * 
     * @param Bundle savedInstanceState Bundle型の保存インスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // スーパークラスを呼び出す
        super.onCreate(savedInstanceState);
        
        if(Common.isLogPut(this)){
	        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
	        // Build and send an Event.
	        mTracker.send(MapBuilder.createEvent(nameOfClass,
	        							"onCreate",
	                                    null /* event label */, 
	                                    null /* event value */ )
	                                    .set("&cd", nameOfClass)
	                                    .build());
        }
        
        // コンテキストメニュー
        requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
        // The window feature and theme are set before setContentView, since Android applies them
        // when the content is installed; requesting a feature afterwards throws.
        setTheme(android.R.style.Theme_WithActionBar);
        // XMLファイルを画面にセットする
        setContentView(R.layout.layout_04_yakudoshi);
        
        // データベース・オープン
    	database = new SQLite(Activity04Yakudoshi.this);
    	
    	// 日付をセットする
        toYYYY = Common.getToday("yyyy");
        // Must follow setContentView because setDisplay looks up the text views by id.
        setDisplay(toYYYY);			// 画面表示

        // 「〈」ボタン
        Button buttonMae = (Button) findViewById(R.id.btn_before);
        // Both arrow buttons share goLeft and goRight with the fling handler, so buttons and
        // swipes move the year in the same steps.
        buttonMae.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	goLeft();
            }
        });
        // 「〉」ボタン
        Button buttonAtoe = (Button) findViewById(R.id.btn_after);
        buttonAtoe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	goRight();
            }
        });
        // 「もどる」ボタン
        Button buttonClose = (Button) findViewById(R.id.btn_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// Logged under the category 04buttonSaveNo only when Common.isLogPut allows,
        		// before the activity finishes.
        		if(Common.isLogPut(Activity04Yakudoshi.this)){
        	        mTracker = GoogleAnalytics.getInstance(Activity04Yakudoshi.this).getTracker("UA-XXXXXXXX-X");
        	        // Build and send an Event.
        	        mTracker.send(MapBuilder.createEvent("04buttonSaveNo",
        	                                    "onClick",
        	                                    null /* event label */, 
        	                                    null /* event value */ )
        	                                    .set("&cd", nameOfClass + ".onClick")
        	                                    .build());
        		}
        		// Closing goes through pushEnd, the same path as the end menu item.
        		pushEnd();
        	}
		});
        // onTouchEvent forwards each touch here, so the detector must exist before any touch
        // reaches the activity; touches consumed by the buttons never arrive here.
        mGestureDetector = new GestureDetector(this, mOnGestureListener);
    }
        
    /** スクリーンタップを取得　戻る　**/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector decides what the touch means, and its return value becomes this method's
        // result.
        return mGestureDetector.onTouchEvent(event);
    }
    
    /** メニューの生成処理 **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_2040_yakudoshi, menu);
        
        MenuItem itemTime = menu.findItem(R.id.menuHelp);
        // The help item is shown only when the default locale equals Locale.JAPAN exactly; every
        // other locale, including other Japanese variants, hides it.
        if(Locale.JAPAN.equals(Locale.getDefault())){
            // 現在のデフォルトは日本
        	itemTime.setVisible(true);
        } else {
            // 現在のデフォルトは日本以外
        	itemTime.setVisible(false);
        }
        
        return true;
    }
    
    /** メニューの選択処理 **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

       // メニュー項目のIDを取得して処理を分ける
       switch (item.getItemId()) {
           case R.id.menuHelp:				// ヘルプ
           		// The locale is checked again here as well as in onCreateOptionsMenu, so the
           		// dialog follows the locale at the moment of selection.
           		if(Locale.JAPAN.equals(Locale.getDefault())){
       	               // 現在のデフォルトは日本
                	pushHelp();
       	        }
             	break;
           case R.id.menuEnd:				// 前の画面へ
        	   pushEnd();
              	break;
           default:break;
       }

       // Both handled cases fall through to the superclass result instead of returning true.
       return super.onOptionsItemSelected(item);
    }
    
    /** ヘルプボタンプッシュ **/
    public void pushHelp() {
        String	msg = "";

        // Builds the text as one heading line, then three pairs of resource strings, with a blank
        // line after each pair.
        msg += "▼" + getResources().getString(R.string.msg_help_04yakudoshi_000) + "\n";

        msg += getResources().getString(R.string.msg_help_04yakudoshi_011) + "\n";
        msg += getResources().getString(R.string.msg_help_04yakudoshi_012) + "\n";
        msg += "\n";

        msg += getResources().getString(R.string.msg_help_04yakudoshi_021) + "\n";
        msg += getResources().getString(R.string.msg_help_04yakudoshi_022) + "\n";
        msg += "\n";

        msg += getResources().getString(R.string.msg_help_04yakudoshi_031) + "\n";
        msg += getResources().getString(R.string.msg_help_04yakudoshi_032) + "\n";
        msg += "\n";


        // The positive button's listener is empty, so tapping it just dismisses the dialog.
        // setCancelable(false) is applied to the dialog returned by show(), so the back key and
        // outside taps do not close it and the button is the only way out.
        new AlertDialog.Builder(this)
   			.setTitle(getResources().getString(R.string.btn_menu_help))
   			.setMessage(msg)
   			.setPositiveButton(
   				getResources().getString(R.string.buttonClose),
   				new DialogInterface.OnClickListener() {
   					public void onClick(DialogInterface dialog,int which) {
   					}
   				})
   			.show()
   			.setCancelable(false);
    }
    
    /** おわるボタンプッシュ　終了　**/
    private void pushEnd() {
 		// アクティビティ終了
 		finish();
    }
    
    /** 「〈」 **/
    private void goLeft() {
		// Steps back one year; there is no lower bound, so repeated presses keep decrementing.
		toYYYY--;
		setDisplay(toYYYY);
    }
    
    /** 「〉」 **/
    private void goRight() {
		// Steps forward one year with no upper bound, then redraws the grid.
		toYYYY++;
		setDisplay(toYYYY);
    }
    
    /**
     * The parameter shadows the field of the same name, so callers pass the year to show. The
     * header shows the year, its era year and its sixty-cycle name in kanji and kana. For each
     * age, the birth year is the shown year minus that age, and each cell shows that year, its era
     * year for January 1, the age and the zodiac from Common.getEto, with いのしし shortened to いの.
     * Mae, Hon and Ato cells hold ages one below, equal to and one above each row's middle age (F:
     * 18, 32, 36, 60; M: 24, 41, 60). For example, the Hon cell for age 32 shows toYYYY-32.
     */
    private void setDisplay(int toYYYY){   
        ((TextView)findViewById(R.id.TextViewNendo)).setText(toYYYY + "年" + Common.getGengo(toYYYY, 1, 1, false) + "年 " + "\n (" + Common.getYYYYtoEto60Kanji(toYYYY) + Common.getYYYYtoEto60Kana(toYYYY) + ")");
        ((TextView)findViewById(R.id.TextViewF1Mae)).setText((toYYYY-17) + "年\n" + Common.getGengo(toYYYY-17, 1, 1, false) + "年\n(" + 17 + "才)\n" + Common.getEto(toYYYY-17).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF2Mae)).setText((toYYYY-31) + "年\n" + Common.getGengo(toYYYY-31, 1, 1, false) + "年\n(" + 31 + "才)\n" + Common.getEto(toYYYY-31).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF3Mae)).setText((toYYYY-35) + "年\n" + Common.getGengo(toYYYY-35, 1, 1, false) + "年\n(" + 35 + "才)\n" + Common.getEto(toYYYY-35).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF4Mae)).setText((toYYYY-59) + "年\n" + Common.getGengo(toYYYY-59, 1, 1, false) + "年\n(" + 59 + "才)\n" + Common.getEto(toYYYY-59).replace("いのしし", "いの"));

        ((TextView)findViewById(R.id.TextViewF1Hon)).setText((toYYYY-18) + "年\n" + Common.getGengo(toYYYY-18, 1, 1, false) + "年\n(" + 18 + "才)\n" + Common.getEto(toYYYY-18).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF2Hon)).setText((toYYYY-32) + "年\n" + Common.getGengo(toYYYY-32, 1, 1, false) + "年\n(" + 32 + "才)\n" + Common.getEto(toYYYY-32).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF3Hon)).setText((toYYYY-36) + "年\n" + Common.getGengo(toYYYY-36, 1, 1, false) + "年\n(" + 36 + "才)\n" + Common.getEto(toYYYY-36).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF4Hon)).setText((toYYYY-60) + "年\n" + Common.getGengo(toYYYY-60, 1, 1, false) + "年\n(" + 60 + "才)\n" + Common.getEto(toYYYY-60).replace("いのしし", "いの"));
        
        ((TextView)findViewById(R.id.TextViewF1Ato)).setText((toYYYY-19) + "年\n" + Common.getGengo(toYYYY-19, 1, 1, false) + "年\n(" + 19 + "才)\n" + Common.getEto(toYYYY-19).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF2Ato)).setText((toYYYY-33) + "年\n" + Common.getGengo(toYYYY-33, 1, 1, false) + "年\n(" + 33 + "才)\n" + Common.getEto(toYYYY-33).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF3Ato)).setText((toYYYY-37) + "年\n" + Common.getGengo(toYYYY-37, 1, 1, false) + "年\n(" + 37 + "才)\n" + Common.getEto(toYYYY-37).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewF4Ato)).setText((toYYYY-61) + "年\n" + Common.getGengo(toYYYY-61, 1, 1, false) + "年\n(" + 61 + "才)\n" + Common.getEto(toYYYY-61).replace("いのしし", "いの"));

        ((TextView)findViewById(R.id.TextViewM1Mae)).setText((toYYYY-23) + "年\n" + Common.getGengo(toYYYY-23, 1, 1, false) + "年\n(" + 23 + "才)\n" + Common.getEto(toYYYY-23).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewM2Mae)).setText((toYYYY-40) + "年\n" + Common.getGengo(toYYYY-40, 1, 1, false) + "年\n(" + 40 + "才)\n" + Common.getEto(toYYYY-40).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewM3Mae)).setText((toYYYY-59) + "年\n" + Common.getGengo(toYYYY-59, 1, 1, false) + "年\n(" + 59 + "才)\n" + Common.getEto(toYYYY-59).replace("いのしし", "いの"));

        ((TextView)findViewById(R.id.TextViewM1Hon)).setText((toYYYY-24) + "年\n" + Common.getGengo(toYYYY-24, 1, 1, false) + "年\n(" + 24 + "才)\n" + Common.getEto(toYYYY-24).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewM2Hon)).setText((toYYYY-41) + "年\n" + Common.getGengo(toYYYY-41, 1, 1, false) + "年\n(" + 41 + "才)\n" + Common.getEto(toYYYY-41).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewM3Hon)).setText((toYYYY-60) + "年\n" + Common.getGengo(toYYYY-60, 1, 1, false) + "年\n(" + 60 + "才)\n" + Common.getEto(toYYYY-60).replace("いのしし", "いの"));
        
        ((TextView)findViewById(R.id.TextViewM1Ato)).setText((toYYYY-25) + "年\n" + Common.getGengo(toYYYY-25, 1, 1, false) + "年\n(" + 25 + "才)\n" + Common.getEto(toYYYY-25).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewM2Ato)).setText((toYYYY-42) + "年\n" + Common.getGengo(toYYYY-42, 1, 1, false) + "年\n(" + 42 + "才)\n" + Common.getEto(toYYYY-42).replace("いのしし", "いの"));
        ((TextView)findViewById(R.id.TextViewM3Ato)).setText((toYYYY-61) + "年\n" + Common.getGengo(toYYYY-61, 1, 1, false) + "年\n(" + 61 + "才)\n" + Common.getEto(toYYYY-61).replace("いのしし", "いの"));
    

    }
}
