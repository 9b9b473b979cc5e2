/*
 * Builds a year table: setDisplay fills six TableLayouts with one row per year, from the current
 * year back through the entries of Common.getGentoList. Each year is paired with its gengo string
 * and the result of Common.getYYYYtoEto60Kanji, and years after 1900 also get four columns offset
 * 13, 16, 19 and 23 years later. A static Tracker is fetched again before each analytics hit in
 * onStart, onCreate and the close handler. The close button and the menuEnd item both end the
 * activity through pushEnd.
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

public class Activity05NengoList extends FragmentActivity {
	
	// Google analytics
	String nameOfClass = "Activity05NengoList";
	/**
	 * Static, so every instance shares one reference; each use site fetches it again before
	 * sending, so no hit depends on an earlier assignment.
	 */
	private static Tracker mTracker;

	// データベースオブジエクト
	SQLite database = null;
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

	/**
	 * The window feature and the theme are set before setContentView, because Android rejects
	 * feature requests once content exists and a theme styles only views inflated after it;
	 * setDisplay must follow setContentView because it finds the tables by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
				if(Common.isLogPut(Activity05NengoList.this)) {
					// Get tracker.
					mTracker = GoogleAnalytics.getInstance(Activity05NengoList.this).getTracker("UA-XXXXXXXX-X");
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
		// The help item is inflated but hidden, so it is not offered to the user.
		menu.findItem(R.id.menuHelp).setVisible(false);
		return true;
	}
	
	/**
	 *	onOptionsItemSelected()
	 * @param : ボタン情報
	 * @return    super の結果
	 */
	public boolean onOptionsItemSelected(MenuItem buttonItem) {
		// The superclass result is returned for every id, handled or not; ids other than the two
		// cases do nothing here.
		switch(buttonItem.getItemId()){
		case R.id.menuHelp:
			// Locale.equals also compares the country, so a Japanese locale without Japan as its
			// country does not match.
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
		finish();
	}
	
	private void setDisplay(int toYYYY) {
		// 今年の25年後から遡って表の生成を行う。
		int th, vOtoshi;
		// The loop starts at index 25 and shows th - ind, so the first row is the current year:
		// with current year Y, th is Y + 25, ind 25 shows Y and ind 26 shows Y - 1.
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
		TableLayoutNenListDaiSotsu.removeAllViews();
		
		// 元号の生成
		String gengo[] = null;
		// The array length sets the row count: ind runs from 25 to length - 1, so years down to th
		// - length + 1 appear, and 25 or fewer entries leave every table empty.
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
			// Pairs gengo[ind] with year th - ind, so array index i stands for year th - i
			// throughout this method.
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
				// The index moves down by sabun while the year moves up by it, keeping index i
				// paired with year th - i. Since ind starts at 25 and the largest sabun is 23, the
				// lowest index read is 2, inside the array. With current year Y, ind 25 shows
				// gengo[12] and Y + 13.
				tSyo.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListSyoSotsu.addView(tSyo);
				TableRow rowCyu = new TableRow(getApplicationContext());
				TableLayoutNenListCyuSotsu.addView(rowCyu);
				TextView tCyu = new TextView(getApplicationContext());
				tCyu.setBackgroundResource(R.drawable.shape_nengo_list);
				tCyu.setGravity(Gravity.CENTER);
				sabun = 16;
				// For ind 25 this reads gengo[9] with Y + 16.
				tCyu.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListCyuSotsu.addView(tCyu);
				TableRow rowKou = new TableRow(getApplicationContext());
				TableLayoutNenListKouSotsu.addView(rowKou);
				TextView tKou = new TextView(getApplicationContext());
				tKou.setBackgroundResource(R.drawable.shape_nengo_list);
				tKou.setGravity(Gravity.CENTER);
				sabun = 19;
				// For ind 25 this reads gengo[6] with Y + 19.
				tKou.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListKouSotsu.addView(tKou);
				TableRow rowDai = new TableRow(getApplicationContext());
				TableLayoutNenListDaiSotsu.addView(rowDai);
				TextView tDai = new TextView(getApplicationContext());
				tDai.setBackgroundResource(R.drawable.shape_nengo_list);
				tDai.setGravity(Gravity.CENTER);
				sabun = 23;
				// Largest offset: for ind 25 it reads gengo[2], the lowest index any column
				// touches, with Y + 23.
				tDai.setText((gengo[ind - sabun]) + "\n" + (th - ind + sabun));
				TableLayoutNenListDaiSotsu.addView(tDai);
			}
		}
	}
}
