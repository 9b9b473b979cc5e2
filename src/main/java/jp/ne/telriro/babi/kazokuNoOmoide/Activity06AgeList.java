/*
 * Lists years in six side-by-side tables: setDisplay clears them, then adds one cell per year to
 * each, from the current year back through the array from Common.getGentoList. Each cell in the
 * second table pairs the gengo entry with Common.getYYYYtoEto60Kanji, and for years after 1900
 * four more tables show the entry and year 13, 16, 19 or 23 years ahead. Screen views go out on
 * every onStart, while the onCreate and close-button events are sent only when Common.isLogPut
 * allows. Finishing runs through pushEnd from both the button and the menu.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

public class Activity06AgeList extends FragmentActivity {
	// Google analytics
	String nameOfClass = "Activity06AgeList";
	private static Tracker mTracker;

	// データベースオブジエクト
	SQLite database = null;
	/**
	 * Holds the current year read in onCreate before it is handed to setDisplay.
	 */
	int toYYYY = 0;
	
	@Override
	protected void onStart() {
		super.onStart();
		// [START screen1_view_hit]
		// Get tracker.
		mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		// Set screen name.
		// Where path is a String representing the screen name.
		mTracker.set("&cd", nameOfClass);
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
		// [END screen1_view_hit]
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each step below needs the one before: the window feature and theme must precede
		// setContentView, and the table lookups in setDisplay need the inflated layout.
		super.onCreate(savedInstanceState);
		
		// ログ
		if(Common.isLogPut(this)) {
			// Get tracker.
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
			// Send a hit including category, action, label, and a custom dimension:
			mTracker.send(MapBuilder.createEvent(nameOfClass, "onCreate", null, null)
		        .set("&cd", nameOfClass) // Set the custom dimension (should already exist in GA)
		        .build()
		    );
		}
		// アクションバー対応の場合は追加
		requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
		setTheme(android.R.style. Theme_WithActionBar); 
		// Inflates layout_05_nengo_list, so the ids looked up in setDisplay and the btn_close id
		// must exist in that resource.
		setContentView(R.layout.layout_05_nengo_list);

		// データベースオープン
		database = new SQLite(this);
		
		// 表示対象
		toYYYY = Common.getToday("yyyy");
		setDisplay(toYYYY);
		
		final Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Log
				if(Common.isLogPut(Activity06AgeList.this)) {
					// Get tracker.
					mTracker = GoogleAnalytics.getInstance(Activity06AgeList.this).getTracker("UA-XXXXXXXX-X");
			    	// The event goes out before pushEnd, so it is recorded even though the
			    	// activity finishes right after.
			    	mTracker.send(MapBuilder.createEvent("04buttonSaveNo", "onClick", null, null)
				        .set("&cd", nameOfClass + ".onClick") // Set the custom dimension (should already exist in GA)
				        .build()
				    );
				}
				pushEnd();
			}

		});
	}
	
	
	/**
	 * onCreateOptionsMenu()
	 * @param   menu
	 * @return  true
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		// メニュー生成（ヘルプは非表示）
		getMenuInflater().inflate(R.menu.menu_2040_yakudoshi, menu);
		// Hiding the item leaves it in the menu object, so its id still resolves in
		// onOptionsItemSelected.
		menu.findItem(R.id.menuHelp).setVisible(false);
		return true;
	}
	
	/**
	 *	onOptionsItemSelected()
	 * @param : ボタン情報
	 * @return    super の結果
	 */
	public boolean onOptionsItemSelected(MenuItem buttonItem) {
		switch(buttonItem.getItemId()){
		case R.id.menuHelp:
			// Only an exact Japan locale, language and country both, calls pushHelp; any other
			// locale does nothing for this item.
			if(Locale.JAPAN.equals(Locale.getDefault())) {
				pushHelp();
			}
			break;
		case R.id.menuEnd:
			pushEnd();
			break;
		}
		return super.onOptionsItemSelected(buttonItem);
	}


	public void pushHelp(){
	}
	
	private void pushEnd() {
		// Finishes the activity for both the close button and menuEnd.
		finish();
	}
	
	private void setDisplay(int toYYYY) {
		// 今年の25年後から遡って表の生成を行う。
		int th, vOtoshi;
		// Starting 25 years ahead while the loop begins at index 25 makes the first row th - 25,
		// the current year; with current year Y, th is Y + 25.
		th = Common.getToday("yyyy") + ( 25);
		vOtoshi = 1390;
		TableLayout TableLayoutNenListSeireki 	= (TableLayout)findViewById(R.id.TableLayoutNenListSeireki);
		TableLayoutNenListSeireki.removeAllViews();
		TableLayout TableLayoutNenListWareki 	= (TableLayout)findViewById(R.id.TableLayoutNenListWareki);
		TableLayoutNenListWareki.removeAllViews();
		TableLayout TableLayoutNenListSyoSotsu 	= (TableLayout)findViewById(R.id.TableLayoutNenListSyoSotsu);
		TableLayoutNenListSyoSotsu.removeAllViews();
		TableLayout TableLayoutNenListCyuSotsu 	= (TableLayout)findViewById(R.id.TableLayoutNenListCyuSotsu);
		TableLayoutNenListCyuSotsu.removeAllViews();
		TableLayout TableLayoutNenListKouSotsu 	= (TableLayout)findViewById(R.id.TableLayoutNenListKouSotsu);
		TableLayoutNenListKouSotsu.removeAllViews();
		TableLayout TableLayoutNenListDaiSotsu 	= (TableLayout)findViewById(R.id.TableLayoutNenListDaiSotsu);
		// All six tables are emptied first, so rebuilding cannot leave duplicate rows.
		TableLayoutNenListDaiSotsu.removeAllViews();
		
		// 元号の生成
		String gengo[] = null;
		// Rows are built for ind 25 up to gengo.length - 1, so a longer array reaches further into
		// the past and an array of 25 or fewer entries produces no rows.
		gengo = Common.getGentoList(th, vOtoshi, true);
		for(int ind = 25; ind < gengo.length; ind++) {
			// テーブルヘッダ（年）
			// 西暦
			TableRow row = new TableRow(getApplicationContext());
		    TableLayoutNenListSeireki.setBackgroundResource(R.drawable.shape_nengo_list);
		    //行をテーブルに追加する
		    TableLayoutNenListSeireki.addView(row);
		    //テキスト
		    TextView t = new TextView(getApplicationContext());
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.shape_nengo_list);
			// The newline and spaces add a second line, like the two-line cells of the other
			// tables.
			t.setText((th - ind) + "\n" +"   ");
			//テキストをテーブルに追加する
			TableLayoutNenListSeireki.addView(t);
			
			// 和暦
			TableRow rowWareki = new TableRow(getApplicationContext());
			TableLayoutNenListWareki.setBackgroundResource(R.drawable.shape_nengo_list);
		    //行をテーブルに追加する
		    TableLayoutNenListWareki.addView(rowWareki);
		    //テキスト
		    TextView warekiText = new TextView(getApplicationContext());
			warekiText.setGravity(Gravity.CENTER);
			warekiText.setBackgroundResource(R.drawable.shape_nengo_list);
			// Index ind is paired with year th - ind, the same mapping the later columns rely on.
			warekiText.setText((gengo[ind]) + "\n" + Common.getYYYYtoEto60Kanji(th - ind));
			//テキストをテーブルに追加する
			TableLayoutNenListWareki.addView(warekiText);
			// 小、中、高、大の生年範囲
			if( (th - ind) > 1900 ) { // 1900年以前は卒業年を表示しない
				TableRow rowSyo = new TableRow(getApplicationContext());
				TableLayoutNenListSyoSotsu.addView(rowSyo);
				TextView tSyo = new TextView(getApplicationContext());
				tSyo.setBackgroundResource(R.drawable.shape_nengo_list);
				tSyo.setGravity(Gravity.CENTER);
				int sabun = 13;
				// Subtracting sabun from the index and adding it to the year keeps the pairing
				// index i to year th - i. With ind at least 25 and sabun at most 23, no index
				// drops below 2. At ind 25 this cell holds gengo[12] and Y + 13.
				tSyo.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListSyoSotsu.addView(tSyo);
				TableRow rowCyu = new TableRow(getApplicationContext());
				TableLayoutNenListCyuSotsu.addView(rowCyu);
				TextView tCyu = new TextView(getApplicationContext());
				tCyu.setBackgroundResource(R.drawable.shape_nengo_list);
				tCyu.setGravity(Gravity.CENTER);
				sabun = 16;
				// At ind 25: gengo[9] with Y + 16.
				tCyu.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListCyuSotsu.addView(tCyu);
				TableRow rowKou = new TableRow(getApplicationContext());
				TableLayoutNenListKouSotsu.addView(rowKou);
				TextView tKou = new TextView(getApplicationContext());
				tKou.setBackgroundResource(R.drawable.shape_nengo_list);
				tKou.setGravity(Gravity.CENTER);
				sabun = 19;
				// At ind 25: gengo[6] with Y + 19.
				tKou.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListKouSotsu.addView(tKou);
				TableRow rowDai = new TableRow(getApplicationContext());
				TableLayoutNenListDaiSotsu.addView(rowDai);
				TextView tDai = new TextView(getApplicationContext());
				tDai.setBackgroundResource(R.drawable.shape_nengo_list);
				tDai.setGravity(Gravity.CENTER);
				sabun = 23;
				// At ind 25 this is the deepest lookup, gengo[2], paired with Y + 23.
				tDai.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListDaiSotsu.addView(tDai);
			}
		}
	}
}
