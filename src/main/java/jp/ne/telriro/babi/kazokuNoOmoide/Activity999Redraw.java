/*
 * Screen without a layout that updates launch statistics in the default shared preferences,
 * restarts ServiceStatusBarMessage and then closes itself. settingBeforeRunCnt counts launches on
 * the current day and resets when the date changes. settingTotalRunNissu counts the days with a
 * launch, and settingInitRunDate is written only while it is still empty. All values, plus
 * settingRedrawFromStatusbar set to 1, are committed before the service is stopped and started
 * again.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

//*****************************************************************************
//**																			
//**	サービス再起動															
//**	処理概要																	
//**		ステータスバー常駐機能の停止・開始又は再起動							
//**		スリープ起動リセット処理											
//**																			
//*****************************************************************************

public class Activity999Redraw extends Activity {
	
    private static Tracker mTracker;			// for analytics
	String				nameOfClass = "Activity900Other";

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
	    mTracker.set("&cd" , "Activity999Redraw");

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

		// These starting values are replaced straight away by the values read from preferences.
		int							waitTime		= 0;
		int							runningCount	= 0;
		SharedPreferences 			settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		waitTime = settings.getInt("settingWaitTime", 1);
		runningCount	= settings.getInt("settingBeforeRunCnt", 0);
		String	IntitRunDate 	= settings.getString("settingInitRunDate", "");
		String	BeforeRunDate 	= settings.getString("settingBeforeRunDate", "");
		String	CurrentRunDate 	= Common.getCurrentDateString();
		// This day count only grows, by one for each launch whose date differs from the stored
		// one.
		int	totalRunday 	= settings.getInt("settingTotalRunNissu", 0);
		
		// 日付が変わっていたら起動日数を加算し、回数をリセットする
		if (CurrentRunDate.compareTo(BeforeRunDate) != 0) {
			totalRunday++;
			runningCount = 0;
		}

		runningCount++;
		SharedPreferences.Editor editor 	= settings.edit();
		editor.putInt("settingBeforeRunCnt", runningCount);
		editor.putString("settingBeforeRunDate", CurrentRunDate);
		// The first launch date is written once and kept after that.
		if ("".equals(IntitRunDate)) {
			IntitRunDate = Common.getCurrentDateString();
			editor.putString("settingInitRunDate", IntitRunDate);
		}
		editor.putInt("settingTotalRunNissu", totalRunday);
		editor.putInt("settingRedrawFromStatusbar", 1);
		// The values are committed before the service starts again.
		editor.commit();
		
        // Stopping first means the service is restarted from the beginning; startService alone on
        // a running service would only send it another start command.
        stopService(new Intent(this, ServiceStatusBarMessage.class));
		// サービスの再開始
		startService(new Intent(this, ServiceStatusBarMessage.class));
		
        // The activity has done its work and closes without showing anything.
        finish();

    }

}
