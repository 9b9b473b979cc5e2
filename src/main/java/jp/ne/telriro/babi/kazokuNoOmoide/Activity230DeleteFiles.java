/*
 * Lists the app's backup files and deletes the one the user taps once a yes/no dialog confirms it.
 * reload builds mMylist, sorts it and sets it as the list's adapter. The item click handler stores
 * the tapped row in touchPosition and opens the dialog. The dialog's yes handler reads the same
 * mMylist entry, deletes the matching files in that entry's folder, then calls reload again.
 * Because mMylist and touchPosition are shared by the click handler, the dialog callback and
 * reload, a stored position only fits the list as it was when the row was tapped.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//*****************************************************************************
//**																			
//**	メモリカード→削除する														
//**	処理概要																	
//**		内部フォルダのファイルをリストビューに表示する。（データのみ）
//**		タッチされたファイル名を確認ダイアログに表示する。
//**		YESを押すとファイルを削除し、もう一度、ファイル一覧を表示する。
//**		NOを押すとファイルを削除せず、もう一度、ファイル一覧を表示する。
//**																			
//*****************************************************************************

public class Activity230DeleteFiles extends ListActivity {
	
	private static Tracker mTracker;			// for analytics
	private ListView listView;	
	private List<FileListItems> mMylist;
    
	String				nameOfClass = "Activity230DeleteFiles";
	SQLite				database	 = null;		// データベース変数
	/**
	 * Read again inside the dialog's yes handler, which runs later, so the tapped row is kept here
	 * rather than passed along.
	 */
	int touchPosition = 0;				// どのファイル名がタッチされたか保持

	
	//*****************************************************************************
	//**																			
	//**	onStart処理	（アナリティクス用）														
	//**																			
	//*****************************************************************************
	@Override
	protected void onStart() {
	    // A screen view is sent on every onStart, so coming back to this screen from another one
	    // counts again.
	    super.onStart();

	    // Get tracker.
	    mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
	    // Set screen name.
	    // Where path is a String representing the screen name.
	    mTracker.set("&cd" , "Activity230DeleteFiles");

	    // Send a screen view.
	    mTracker.send(MapBuilder.createAppView().build());
	}
	
	// ******************************************************************* 
	// ** 開始処理
	// *******************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CONTEXT_MENU);				// ウィンドウ機能設定
		// The relation layout is reused; below, its title is recoloured red and its OK/Cancel
		// buttons are hidden, so tapping a row is the only action here.
		setContentView(R.layout.layout_0221_relation);					// 画面設定
		
		((TextView)findViewById(R.id.relationTitle)).setBackgroundColor(Color.RED);
		((TextView)findViewById(R.id.relationTitle)).setTextColor(Color.WHITE);
		
		// リストビューの連想配列に保持
		listView = (ListView) findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);		


	    database = new SQLite ( this );						// データベース初期化
	
	    // リストビューのリロード
	    reload();
		
	    // リストビューがタッチされた時の処理
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> list, View view, int position, long id){
		}});
		
	    // リストビューがタッチされた時の処理
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> list, View view, int position, long id){
				//---------------------------
				// タッチされた位置を保持
				//---------------------------
				touchPosition = position; 
				String fileName = mMylist.get(touchPosition).getmItemFileName().substring(0, mMylist.get(touchPosition).getmItemFileName().length() - 4);
				String fileTitle = mMylist.get(touchPosition).getmItemTitle();

				// 確認ダイアログを表示する
				AlertDialog dialog = new AlertDialog.Builder(Activity230DeleteFiles.this)
				// ファイル名を表示  
				.setTitle(getResources().getString(R.string.msg_ok_file) + " " + fileTitle)
				// アラートボタン（右）
				.setPositiveButton(getResources().getString(R.string.msg_no), new DialogInterface.OnClickListener() {  
				    // An empty handler; pressing this button only closes the dialog and deletes
				    // nothing.
				    @Override  
				    public void onClick(DialogInterface dialog, int which) {  
				    }  
				  })
				// アラートボタン（左）
				.setNegativeButton(getResources().getString(R.string.msg_yes), new DialogInterface.OnClickListener() {  
				    // This button, in the negative slot and labelled yes, is the only path that
				    // deletes anything.
				    @Override  
				    public void onClick(DialogInterface dialog, int which) {  
						//---------------------------
						// 削除対象のファイル名とフォルダを取得
						//---------------------------
						String fileName = mMylist.get(touchPosition).getmItemFileName().substring(0, mMylist.get(touchPosition).getmItemFileName().length() - 4);
						// The base name is the item's file name minus its last four characters,
						// e.g. "abc.dat" gives "abc"; the item's full path is then opened as a
						// folder.
						String filePath = mMylist.get(touchPosition).getmItemFullPath();
						
						// 使用ファイルの削除
						File dir = new File(filePath);
						// listFiles returns null when the path is not a readable directory; then
						// nothing is deleted, but the list is still reloaded.
						File[] objFiles = dir.listFiles();
						if (objFiles != null) {
							// Pattern.quote keeps dots or other regex characters in the base name
							// literal; for base "abc", "abc.dat" and "abc12.png" match, while
							// "abcd.dat" and "abc_1.png" do not.
							for (int j = 0; j < objFiles.length; j++) {
								// Only the backup's own files are deleted: the base name followed
								// by an extension, or by a person's id and ".png".
								if (!objFiles[j].getName().matches(java.util.regex.Pattern.quote(fileName) + "(\\d+\\.png|\\.[a-z.]+)")) continue;
								// The boolean result is ignored, so a file that could not be
								// removed just appears again after reload.
								objFiles[j].delete();
							}
						}
						// 対象ファイルをもう一度ロードする（減った状態で表示される）
						reload();
					}  
				  }).show();
				// After this the back key and outside touches no longer close the dialog, so the
				// user must press one of the two buttons.
				dialog.setCancelable(false);
			}});

		
		
		// OKボタンとCANCELボタンの非表示
		Button buttonOk = (Button)findViewById(R.id.buttonOk);
		// Both shared-layout buttons are removed from the layout entirely, not just made
		// invisible.
		buttonOk.setVisibility(View.GONE);
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setVisibility(View.GONE);
		
		// タイトル文字列設定
		((TextView)findViewById(R.id.relationTitle)).setText(getResources().getString(R.string.msg_selected_delete_file));
		
	}	/** onCreate END */
	
	//*****************************************************************************
	//**																			
	//**	データロード																
	//**																			
	//*****************************************************************************
	public void reload() {
	    // 自分自身のSDカード保存フォルダを読み込み
	    mMylist = new ArrayList<FileListItems>();
	    // The external folder is scanned only while storage is mounted; otherwise only the later
	    // scan fills the list.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	      // SDカードにアクセスする場合の処理
	    	
			File smeDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
			// The folder named after the package is created on first use, so a missing folder
			// produces an empty list rather than a failed scan.
			if (!smeDir.exists()) smeDir.mkdirs();
			String filePath = smeDir.getPath() + "/";
	        // The path is passed with a trailing slash, and the list is handed in and taken back
	        // from Common.getFiles.
	        mMylist = Common.getFiles(filePath, mMylist);
	    }

	    String filePath = "";
	    mMylist = Common.getFiles(filePath, mMylist);

	    //アルファベット順に並び替え
	    Collections.sort(mMylist, new FileNameComparator());

	    // A new adapter is set on every reload, so the list drops deleted rows straight away and
	    // row positions match the new mMylist.
	    setListAdapter(new FileListAdapter(Activity230DeleteFiles.this, 0, mMylist, false, true));

	}	
}
