/*
 * Runs an export-then-import round trip of the family data. The Yes button starts MyAsyncTask,
 * whose doInBackground first calls goExport. goExport writes every person and event row from the
 * shared SQLite helper to a timestamped CSV file, passes each line through Common.ango into a .ang
 * file, and writes a .nang file that holds the person count. The task then hands that .ang path to
 * goImport, which reads the count back to scale the progress bar, calls the two delete methods,
 * writes Common.fukugo of each line to a .tmp file and inserts its rows through the test insert
 * methods. onPostExecute shows the result, and only a result of 0 returns testResult=true through
 * resultOk.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 200_Export画面 自動テスト用
 * エクスポートファイルをインポートし、ちゃんとエクスポートできるか確認する。
 **/

public class Activity200Test extends FragmentActivity {
	/**
	 * Used as both the event category and the screen name of the onCreate tracking event.
	 */
	String nameOfClass = "Activity200Test";

	//* ＬＯＧ解析 *//
	private static Tracker mTracker;
	//* ＬＯＧ解析 *//

	Activity021TreeOfPerson partsOfPersonDummy;
	int partsOfPersonWidth = 0;
	int partsOfPersonHeight = 0;
	/**
	 * Stays null until onCreate runs. After that both goExport and goImport use this one helper
	 * through the inner task.
	 */
	SQLite database = null;

	@Override
	// analytics
	protected void onStart() {
		super.onStart();
		// Fetched on every start without the isLogPut check, so this screen-view hit is sent even
		// when the click and create events are not. The static field is overwritten again by
		// onCreate and the click handlers.
		mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		mTracker.set("&cd", "Activity200Test");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracking runs only when Common.isLogPut returns true for this context.
		if (Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder
					.createEvent(nameOfClass, "onCreate", null, null)
					.set("&cd", nameOfClass)
					.build());
		}

		// Window features must be requested before setContentView adds content. Otherwise Android
		// throws at runtime.
		requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
		setTheme(android.R.style.Theme_WithActionBar);
		setContentView(R.layout.layout_06_test);

		// Created before any button can be pressed, so the task never starts with a null helper.
		database = new SQLite(this);

		// エクスポート／インポートを実行する。
		Button buttonYes = (Button) findViewById(R.id.buttonTestYes);
		// Each click builds a new MyAsyncTask, because an AsyncTask instance can be executed only
		// once.
		buttonYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//* ＬＯＧ解析 *//
				if (Common.isLogPut(Activity200Test.this)) {
					mTracker = GoogleAnalytics.getInstance(Activity200Test.this).getTracker("UA-00000000-0");
					mTracker.send(MapBuilder
							.createEvent("06buttonSaveYes","onClick",null,null)
							.set("&cd", "Activity05ExportFiles.onClick")
							.build());
				}
				//* ＬＯＧ解析 *//
				// マスタユーザ使用不可チェック
				if (Common.isCantUse(Activity200Test.this)) {
				} else {
					// 非同期処理する。
					MyAsyncTask task = new MyAsyncTask(Activity200Test.this);
					// The argument is only written to the log in doInBackground.
					task.execute("Param1");
				}
			}
		});
		// 画面終了
		Button btnEnd = (Button) findViewById(R.id.buttonTestNo);
		// Closes without calling setResult, so the caller gets the default RESULT_CANCELED and no
		// testResult extra.
		btnEnd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//* ＬＯＧ解析 *//
				if (Common.isLogPut(Activity200Test.this)) {
					mTracker = GoogleAnalytics.getInstance(Activity200Test.this).getTracker("UA-00000000-0");
					mTracker.send(MapBuilder
							.createEvent("06buttonSaveNo","onClick",null,null)
							.set("&cd", "Activity05ExportFiles.onClick")
							.build());
				}
				//* ＬＯＧ解析 *//
				pushEnd();
			}
		});
	}

	// メニュー作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_2060_export, menu);
	    // Returning true lets the inflated menu be shown.
	    return true;
	}

	// メニュー選択
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuEnd:
			// Behaves like the End button and closes the screen with no result.
			pushEnd();
			break;
		default:
			break;
		}
		// Reached for every item, including menuEnd after pushEnd has already called finish.
		return super.onOptionsItemSelected(item);
	}

	private void resultOk() {
		// 親画面にTrueを返す。
		Intent it = getIntent();
		// The extra is put on the launching intent itself, and the caller reads it back when this
		// screen finishes with RESULT_OK.
		it.putExtra("testResult", true);
		setResult(RESULT_OK, it);
		finish();
        // Called after finish so that the slide animation applies to this screen closing.
        Common.animScreen(this,Common.slideKbn.GO_LEFT,Common.slideScreen.END);
		return;
	}
	// 終了する。
	private void pushEnd() {
		// No setResult call here, so this path never reports success.
		finish();
        Common.animScreen(this,Common.slideKbn.GO_LEFT,Common.slideScreen.END);
		return;
	}

	/*------------------------------*/
	/* 非同期処理クラス */
	/*------------------------------*/
	// オブジェクト初期化
	public class MyAsyncTask extends AsyncTask<String, Integer, Long> implements
			DialogInterface.OnCancelListener {
		/**
		 * Created in onPreExecute. onProgressUpdate, onPostExecute and onCancelled all rely on it
		 * already existing.
		 */
		ProgressDialog dialog;
		final String TAG = "MyAsyncTask";
		Context context = null;
		double ido = 0;
		double keido = 0;
		/**
		 * Set by goExport to the label passed in, and written as the second line of the .norg and
		 * .nang files.
		 */
		String description = "";

		/**
		 * The activity itself. It is needed both for the ProgressDialog and for the
		 * MediaScannerConnection scans.
		 */
		public MyAsyncTask(Context context) {
			this.context = context;
		}

		// 実行前
		@Override
		protected void onPreExecute() {
			Log.d(TAG, "onPreExecute");
			dialog = new ProgressDialog(context);
			dialog.setTitle("Please wait");
			dialog.setMessage("Saving data...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// If the user touch outside or press the Back button dialog doesn't
			// cancel.
			dialog.setCancelable(false);
			// The maximum of 100 matches the progress scale. Each phase steps by 95 divided by
			// twice its count, and the fixed values 97, 99 and 100 finish it off.
			dialog.setMax(100);
			dialog.setProgress(0);
			dialog.show();
		}

		/*
		 * ★注意★ ここに書かれた処理は「別スレッド」で実行されます。
		 * メインスレッドは止まりませんのでこの中に重い処理を記述できます。
		 * 
		 * ここではユーザーインターフェース(AlertDialog)などUIに関することはできません。
		 */
		@Override
		protected Long doInBackground(String... params) {
			// params[0] is the "Param1" string passed to execute by the click handler.
			Log.d(TAG, "doInBackground - " + params[0]);

			try {

				// エクスポートする。
				String fileName = "バックアップテスト";
				String fukugoFileAng = "";
				// goExport returns the full .ang path, or an empty string on any failure or when
				// there are no persons.
				fukugoFileAng = goExport(fileName);

				// An empty path stops the test before goImport can clear the database.
				if ("".equals(fukugoFileAng)) {
					return -1L;		// リターンコード
				}
				// インポートする。
				if (goImport(fukugoFileAng) != 0) {
					return -1L;		// リターンコード
				}

			} catch (Exception e) {
				// Exceptions are logged, and the test fails with -1.
				Log.d(TAG, "InterruptedException in doInBackground");
				return -1L;		// リターンコード
			}
			// Returned only when goExport produced a path and goImport returned 0.
			return 0L;			// リターンコード
		}

		// 進捗度を更新する。
		@Override
		protected void onProgressUpdate(Integer... progress) {
			Log.d(TAG, "onProgressUpdate - " + progress[0]);
			// The values are floats truncated to int. With 10 persons the step is 95/20 = 4.75, so
			// recNo 3 shows 14.
			dialog.setProgress(progress[0]);
		}

		// キャンセルする。
		@Override
		protected void onCancelled() {
			Log.d(TAG, "onCancelled");
			// Runs instead of onPostExecute after cancel. It closes the screen without a result,
			// like the End button.
			dialog.dismiss();
			pushEnd();
		}

		/*
		 * doInBackgroundの処理が終わった後にメインスレッドで実行されます。
		 * 
		 * 呼ばれるタイミングはdoInBackgroundの処理終了後になります。
		 */
		@Override
		protected void onPostExecute(final Long result) {
			// Forces the bar to full before the dialog is dismissed, whichever result came back.
			publishProgress(100);
			// 0 shows the completion message and returns testResult=true; -1 tells of the failure
			// and closes without a result.
			Log.d(TAG, "onPostExecute - " + result);
			// Dismissed before the AlertDialog is built, so the two dialogs are never shown
			// together.
			dialog.dismiss();

			// 終了メッセージ表示。
			new AlertDialog.Builder(Activity200Test.this)
					.setTitle(getResources().getString(R.string.info))
					.setMessage(getResources().getString(result == 0 ? R.string.finish_ok_export_test : R.string.finish_ng_backup))
					.setPositiveButton(getResources().getString(R.string.btn_close),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Returns testResult=true to the calling screen and closes
									// this one, only when the test passed.
									if (result == 0) {
										// The caller sees testResult=true only on this path.
										resultOk();
									} else {
										pushEnd();
									}
								}
							}).show().setCancelable(false);
		}

		// 実行がキャンセルされたら呼び出される)
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "Dialog onCancell... calling cancel(true)");
			// Passing true interrupts the background thread. The framework then calls onCancelled
			// rather than onPostExecute.
			this.cancel(true);
		}

		// インポートする。
		private int goImport(String fukugoName) {
			// Derives the count file from the .ang path, for example kazokuX.ang becomes
			// kazokuX.nang. The replace acts on every ".ang" in the string.
			String fukugoNorgName = fukugoName.replace(".ang", ".nang");

			File dirNorg = null;
			File dirTmp = null;
			FileReader fr = null;

			// Used when no .nang file exists. The step is then 95/(5*2) = 9.5 per line.
			float recCount = 5;		// .nangが無い場合の件数
			int recNo = 0;
			float progressCntOfDb = 0;
			float progressCntOfCsv = 0;
			int int_progress = 0;

			try {
				// 進捗度更新イベントを呼び出す。
				publishProgress(0);

				//------------------------------
				// nangからレコード件数を取得する。
				//------------------------------
				dirNorg = new File(fukugoNorgName);
				// The first line of .nang goes through Common.fukugo and then parseInt. A missing
				// line or non-numeric text lands in the catch and returns -1.
				if (dirNorg.exists()) {
					// nangの件数を取得する。
					try {
						fr = new FileReader(dirNorg.getPath());
						BufferedReader br = new BufferedReader(fr);
						String tmp = br.readLine();
						tmp = Common.fukugo(tmp);
						recCount = Integer.parseInt(tmp);
						br.close();
					} catch (Exception e) {
						return -1;			// リターンコード
					} finally {
						try {
							fr.close();
						} catch (IOException e) {
							return -1;			// リターンコード
						}
					}
				}

				// 進捗度を計算する。
				progressCntOfDb = 95;
				// Example: a .nang count of 8 gives 95/16 = 5.9375. recNo climbs through both the
				// line pass and the row pass, so 8 lines and 8 rows end at about 15*5.9375 = 89.
				progressCntOfDb = progressCntOfDb / (recCount * 2);

				// データベースの全削除
				database.deleteAllRecTest();
				// Both tables are emptied before anything is read. If a later step fails, the
				// tables keep only the rows inserted so far.
				database.deleteEventTblAllRecTest();

				//------------------------------
				// angを複合する。
				//------------------------------
				dirTmp = new File(fukugoName + ".tmp");
				// 存在する場合は削除。
				dirTmp.delete();
				// Rebuilt after the delete. Append mode then starts on a file that is empty or did
				// not exist.
				dirTmp = new File(fukugoName + ".tmp");
				// 一時ファイルへ複合。(.tmpでオープンする)
				FileWriter fwTmp = null;
				try {
					// Append mode is safe here only because the old .tmp was deleted just above.
					fwTmp = new FileWriter(dirTmp, true);
				} catch (IOException e) {
					return -1;			// リターンコード
				}
				// .ang読込み
				FileReader frTmp = null;
				try {
					frTmp = new FileReader(fukugoName);
				} catch (FileNotFoundException e) {
					return -1;			// リターンコード
				}

				try {
					BufferedReader brTmp = new BufferedReader(frTmp);
					String inTmp;
					while ((inTmp = brTmp.readLine()) != null) {
						// Converted one line at a time, so the .tmp keeps the line layout of the
						// .ang. The "\n" restores the terminator that readLine strips.
						fwTmp.write(Common.fukugo(inTmp) + "\n");
						// 進捗度更新イベントを呼び出す。
						progressCntOfCsv = recNo * progressCntOfDb;
						int_progress = (int) progressCntOfCsv;
						publishProgress(int_progress);
						// recNo is not reset after this loop, so the row pass continues the
						// progress from where the line pass stopped.
						recNo++;
					}
					brTmp.close();
				} catch (IOException e) {
					System.out.println(e);
					return -1;			// リターンコード
				} finally {
					try {
						frTmp.close();
						fwTmp.close();
					} catch (IOException e) {
						return -1;			// リターンコード
					}
				}

				//------------------------------
				// .tmpを読み込み登録する。
				//------------------------------
				// 対象レコード取得。 INSERT。
				CSVReader reader = null;	

				// Each row gets a new bean, so a row with fewer columns leaves the fields it does
				// not set at their defaults.
				PersonBean person = new PersonBean();
				// Replaced for every eventTbl row in the loop below.
				EventBean event = new EventBean();

				// 一時ファイルからＣＳＶファイルセットを作成する。
				reader = new CSVReader(new FileReader(fukugoName+".tmp"));

				// 一時ファイルをＣＳＶ形式で１レコードずつ読み込み、データベースへ登録する。
				while (true) {
					String[] rec = null;
					try {
						// A malformed record or an I/O error here goes to the inner catch, which
						// closes the reader and returns -1.
						rec = reader.readNext();

						// ＣＳＶデータを読み込み terminate。
						if (rec == null) {
							// The reader is closed here at the end of the file, or in the catch
							// below when a row fails.
							reader.close();
							break;
						}
						// 詰め替える。
						// テーブルの種例、フラグ
						if ("kazokuTbl".equals(rec[0])) {
							// 家族ツリー
							person = new PersonBean();
						} else if ("eventTbl".equals(rec[0])) {
							// イベントテーブル
							event = new EventBean();
							// Columns 1 to 4 map to event id, person id, day and description.
							// Extra columns are ignored.
							for (int col = 1; col < rec.length; col++) {
								if (col == 1) {
									// A non-numeric id throws NumberFormatException, which the
									// inner catch turns into -1.
									event.setEventId(Integer.parseInt(rec[col]));
								} else if (col == 2) {
									event.setId(Integer.parseInt(rec[col]));
								} else if (col == 3) {
									event.setEventDay(rec[col]);
								} else if (col == 4) {
									event.setEventDescription(rec[col]);
								}
							}
							// Each event is inserted as soon as its row is filled. Row 0 of the
							// record names the table, so the loop starts at column 1.
							database.importEventTblTest(event);
							// 進捗度更新イベントを呼び出す。
							progressCntOfCsv = recNo * progressCntOfDb;
							int_progress = (int) progressCntOfCsv;
							publishProgress(int_progress);
							recNo++;
							// Skips the person column loop below, which only kazokuTbl rows reach.
							continue;
						} else {
							// その他のテーブルは登録しない。
							progressCntOfCsv = recNo * progressCntOfDb;
							// A row whose first cell names neither table still advances recNo, so
							// the progress bar counts it.
							int_progress = (int) progressCntOfCsv;
							publishProgress(int_progress);
							recNo++;
							continue;
						}

						// kazokuTbl columns are matched by position. A shorter row simply stops
						// early, and a longer row's extra columns are ignored.
						for (int col = 1; col < rec.length; col++) {
							if (col == 1) {
								person.setId(Integer.parseInt(rec[col]));
							} else if (col == 2) {
								person.setParentPapa(Integer.parseInt(rec[col]));
							} else if (col == 3) {
								person.setParentMama(Integer.parseInt(rec[col]));
							} else if (col == 4) {
								person.setSpouse(Integer.parseInt(rec[col]));
							} else if (col == 5) {
								person.setDivorce(Integer.parseInt(rec[col]));
							} else if (col == 6) {
								person.setRelation(Integer.parseInt(rec[col]));
							} else if (col == 7) {
								person.setSintou(Integer.parseInt(rec[col]));
							} else if (col == 8) {
								person.setKeifu(Integer.parseInt(rec[col]));
							} else if (col == 9) {
								person.setDisplayName(rec[col]);
							} else if (col == 10) {
								person.setNickName(rec[col]);
							} else if (col == 11) {
								person.setBlood(rec[col]);
							} else if (col == 12) {
								person.setFamilyName(rec[col]);
							} else if (col == 13) {
								person.setFirstName(rec[col]);
							} else if (col == 14) {
							} else if (col == 15) {
								// Column 14, matched just above, is passed over. Column 15 holds
								// sex as an integer.
								person.setSex(Integer.parseInt(rec[col]));
							} else if (col == 16) {
								person.setEMail(rec[col]);
							} else if (col == 17) {
								person.setPhone(rec[col]);
							} else if (col == 18) {
								// Column 18 holds an image file path. An empty path clears the
								// face, and a non-empty one is loaded and stored as PNG bytes.
								if (!"".equals(rec[col])) {
									// 写真を登録
									try {
										byte[] byteArray = null;
										// If the file cannot be decoded, bmpFace is null. The
										// compress call then throws into the catch, which fails
										// the whole import.
										Bitmap bmpFace = BitmapFactory.decodeFile(rec[col]);		// ビットマップで読み込み
										ByteArrayOutputStream bos = new ByteArrayOutputStream();		// バイトイメージで出力
										// Quality 100 is ignored for PNG, since the format is
										// lossless.
										bmpFace.compress(Bitmap.CompressFormat.PNG, 100, bos);
										byteArray = bos.toByteArray();
										person.setFace(byteArray);
									} catch (Exception e) {
										person.setFace(null);
										return -1;			// リターンコード
									}
								} else {
									person.setFace(null);
								}
							} else if (col == 19) {
								person.setOpening(rec[col]);
							} else if (col == 20) {
								person.setBirthDay(rec[col]);
							} else if (col == 21) {
								person.setDeathDay(rec[col]);
							} else if (col == 22) {
								person.setLastUpdate(rec[col]);
							} else if (col == 23) {
								person.setArea(rec[col]);
							} else if (col == 24) {
								person.setHeight(rec[col]);
							} else if (col == 25) {
								person.setWeight(rec[col]);
							} else if (col == 26) {
								person.setShoesSize(rec[col]);
							} else if (col == 27) {
								person.setJob(rec[col]);
							} else if (col == 28) {
								person.setFavoriteWords(rec[col]);
							} else if (col == 29) {
								person.setFavoritePhrase(rec[col]);
							} else if (col == 30) {
								person.setFavoriteFlower(rec[col]);
							} else if (col == 31) {
								person.setFavoriteFoods(rec[col]);
							} else if (col == 32) {
								person.setFavoriteDrink(rec[col]);
							} else if (col == 33) {
								person.setFavoriteAnimals(rec[col]);
							} else if (col == 34) {

								// An empty cell becomes 0 only in columns 34 to 37. An empty cell
								// in the other integer columns fails parseInt and the import.
								if ("".equals(rec[col])) {
									rec[col] = "0";
								}

								person.setAimaiBirthDay(Integer.parseInt(rec[col]));

							} else if (col == 35) {

								if ("".equals(rec[col])) {
									rec[col] = "0";
								}

								person.setAimaiDeathDay(Integer.parseInt(rec[col]));

							} else if (col == 36) {

								if ("".equals(rec[col])) {
									rec[col] = "0";
								}
								person.setMyself(Integer.parseInt(rec[col]));

							} else if (col == 37) {

								if ("".equals(rec[col])) {
									rec[col] = "0";
								}

								person.setPriorityDisplay(Integer.parseInt(rec[col]));

							}
						}
						// 登録する。
						database.insDBTest(person);

						// 進捗度更新イベントを呼び出す。
						progressCntOfCsv = recNo * progressCntOfDb;
						// Reached only for kazokuTbl rows, after insDBTest has stored the filled
						// person.
						int_progress = (int) progressCntOfCsv;
						publishProgress(int_progress);
						recNo++;

					} catch (Exception e) {
						Log.d(TAG, "InterruptedException in doInBackground");
						// Closes the reader on a row failure before returning -1.
						reader.close();
						return -1;			// リターンコード
					}
				}

			} catch (Exception e) {
				Log.d(TAG, "InterruptedException in doInBackground");
				// Catches failures outside the row loop, such as the .tmp file not opening for
				// CSVReader.
				return -1;			// リターンコード
			} finally {
				// The decoded text is not left on shared storage.
				new File(fukugoName + ".tmp").delete();
			}

			// Reached only after readNext returns null, that is, after every record was stored.
			return 0;			// リターンコード
		}

		// エクスポートする。
		private String goExport(String testFileName) {
			// Stored in the task so that the .norg and .nang writers further down can read it.
			description = testFileName;

			try {
				// 進捗度更新イベントを呼び出す。
				publishProgress(0);

				//------------------------------
				// DBから読込む。
				//------------------------------
				ArrayList<PersonBean> listFamilyTree = new ArrayList<PersonBean>();
				ArrayList<EventBean> listEvent = new ArrayList<EventBean>();
				// データベース読込み
				// DBを読み込む。
				boolean exportAllFlg = true;
				if (exportAllFlg) {

					// 全ユーザファイルを作成する。
					listFamilyTree = database.readDbAllRec();
					// Reads every person and event row. exportAllFlg is fixed to true just above.
					listEvent = database.readEventTblAllRec();

				} else {

					// rootのidを取得する。
					int rootId = database.getMinRec();					// データベースをMin関数でアクセス
					// idに基づく親・子を取得。
					listFamilyTree = database.readTreeAll(rootId);		// データベースのひとつのレコードのidで関係を見てツリー用にテーブルを再読み込み

				}

				// With no persons the export stops here, even when events exist. doInBackground
				// then reports -1.
				if (listFamilyTree.size()==0) {
					return "";
				}

				// 進捗度を計算する。
				float progressCntOfDb = 95;
				// Example: 8 persons give 95/16 = 5.9375. Person rows, event rows and .ang lines
				// all share the same recNo.
				progressCntOfDb = progressCntOfDb
						/ (listFamilyTree.size() * 2);

				//------------------------------
				// .orgに書き込む。
				//------------------------------
				String dir = "";
				File dirOrg = null;
				// エクスポート対象
				FileWriter fw = null;
				FileReader fr = null;
				OutputStream out = null;
				OutputStreamWriter osr = null;
				File dirNorg = null;
				File dirAng = null;
				File dirNang = null;

				// sdcardへエクスポート
				String state = Environment.getExternalStorageState();
				// When storage is not mounted, dir stays empty and the files get bare names with
				// no directory.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					// The folder is named after the package and sits under the external storage
					// root.
					dirOrg = new File(Environment.getExternalStorageDirectory(),	getPackageName());
					if (!dirOrg.exists()) {
						if (!dirOrg.mkdirs()) {
							return "";
						}
					}
					dir = dirOrg.getPath() + "/";
				}
				Time time = new Time("Asia/Tokyo"); // タイムゾーンの生成
				time.setToNow();
				// Builds a 14-digit stamp: four-digit year, then month, day, hour, minute and
				// second, each two digits. Time.month counts from 0, so 1 is added.
				String date = String.format("%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", time.year, (time.month + 1),time.monthDay, time.hour, time.minute,time.second);
				String fileFullname = dir + "kazoku" + date + ".org";
				File dirOrg2 = new File(fileFullname);
				
				out = new FileOutputStream(dirOrg2);
				osr = new OutputStreamWriter(out);
				// The default opencsv separator and quote character are used, and CSVReader in
				// goImport reads them back the same way.
				CSVWriter writer = new CSVWriter(osr);
				int recNo = 0;
				int int_progress = 0;

				for (PersonBean person : listFamilyTree) {
					// Each bean gets the shared base path without an extension, so its columns can
					// point at files from this export run.
					writer.writeNext(person.getCsvStrArray(dir + "kazoku" + date));

					if (person.getFace() != null) {
						// The return value of saveBitmapToSd becomes the path to scan. It is
						// overwritten later by the .ang path.
						fileFullname = database.saveBitmapToSd(
								person.getId(), person.getFace(), dir,date);
						String[] paths = { fileFullname };
						String[] mimeTypes = { "image/png" };
						// Asks the media scanner to index the saved image. The completion callback
						// does nothing.
						MediaScannerConnection.scanFile(context, paths, mimeTypes,
								new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {
									}
								});
					} else {
					}

					// 進捗度更新イベントを呼び出す。
					float progressCntOfCsv = recNo * progressCntOfDb;
					int_progress = (int) progressCntOfCsv;
					publishProgress(int_progress);
					recNo++;
				}

				// Event rows follow all person rows, and recNo keeps counting from where the
				// person loop ended.
				for (EventBean event : listEvent) {
					writer.writeNext(event.getCsvStrArray(dir + "kazoku" + date));

					// 進捗度更新イベントを呼び出す。
					float progressCntOfCsv = recNo * progressCntOfDb;
					int_progress = (int) progressCntOfCsv;
					publishProgress(int_progress);
					recNo++;
				}

				// 家族ツリーをＣＳＶ形式でファイルへ出力する。
				writer.close();
				fileFullname = dir + "kazoku" + date
						+ ".ang";
				String angoFileName = fileFullname;
				dirAng = new File(fileFullname);
				// Opened in append mode. The timestamped name keeps this run from writing into an
				// older file unless two runs share the same second.
				fw = new FileWriter(dirAng, true);
				fr = new FileReader(dirOrg2.getPath());

				try {
					BufferedReader br = new BufferedReader(fr);
					String in;

					while ((in = br.readLine()) != null) {
						// Each .org line passes through Common.ango separately, so the .ang file
						// has one line per .org line.
						fw.write(Common.ango(in) + "\n");

						// 進捗度更新イベントを呼び出す。
						float progressCntOfCsv = recNo * progressCntOfDb;
						int_progress = (int) progressCntOfCsv;
						publishProgress(int_progress);
						recNo++;

					}

					br.close();
				} catch (IOException e) {
					System.out.println(e);
					return "";
				} finally {
					// The finally closes both files even after an IOException, and it posts 97 and
					// 99 before control leaves.
					fr.close();
					// 進捗度更新イベントを呼び出す。
					publishProgress(97);
					fw.close();
					// 進捗度更新イベントを呼び出す。
					publishProgress(99);
				}

				try {
					// .orgファイルを削除する。
					dirOrg2.delete();
					// メディアコンテントプロバイダに検索依頼
					String[] paths = { fileFullname };
					String[] mimeTypes = { "text/log" };
					MediaScannerConnection.scanFile(this.context, paths, mimeTypes,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
								}
							});
					String[] pathsOrg = { dirOrg2.getPath() };
					MediaScannerConnection.scanFile(this.context, pathsOrg, mimeTypes,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
								}
							});

					//------------------------------
					// .norgにレコード件数とディレクトリ名を書き込む。
					//------------------------------
					// sdcardへエクスポート
					fileFullname = dir + "kazoku" + date + ".norg";
					dirNorg = new File(fileFullname);
					FileWriter fwNorg = null;
					// エクスポート対象
					fwNorg = new FileWriter(dirNorg, true);
					// レコード件数
					fwNorg.write(listFamilyTree.size() + "\n");
					// ディレクトリ名
					fwNorg.write(this.description + "\n");
					fwNorg.close();

					//------------------------------
					// .nangにレコード件数とディレクトリ名を書き込む。
					//------------------------------
					// sdcardへエクスポート
					fileFullname = dir + "kazoku" + date + ".nang";
					dirNang = new File(fileFullname);
					FileWriter fwNang = null;
					// エクスポート対象
					fwNang = new FileWriter(dirNang, true);
					// レコード件数
					fwNang.write(Common.ango(listFamilyTree.size() + "")
							+ "\n");
					// ディレクトリ名
					fwNang.write(Common.ango(this.description) + "\n");
					fwNang.close();

					//------------------------------
					// .norgを削除する。
					//------------------------------
					// .norgファイルを削除する。
					dirNorg.delete();
					// メディアコンテントプロバイダに検索依頼
					String[] paths2 = { fileFullname };
					String[] mimeTypes2 = { "text/log" };
					MediaScannerConnection.scanFile(this.context, paths2, mimeTypes2,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
								}
							});
					String[] pathsNorg = { dirNorg.getPath() };
					MediaScannerConnection.scanFile(this.context, pathsNorg, mimeTypes2,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
								}
							});

					// The caller derives the .nang path from this .ang path by swapping the
					// extension.
					return angoFileName;

				} catch (Exception e) {
					Log.d(TAG, "InterruptedException in doInBackground");
					// Any failure while writing the side files returns an empty string, even
					// though the .ang file was already written.
					return "";
				}

			} catch (Exception e) {
				Log.d(TAG, "InterruptedException in doInBackground");
				// Catches failures before the .ang write, such as the .org stream failing to open.
				return "";
			}
		}
	}

}
