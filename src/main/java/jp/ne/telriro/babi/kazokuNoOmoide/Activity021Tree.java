/*
 * Shows a family tree built around one root person and lets the user select, add, edit, delete,
 * call, mail and save people from the options menu. onCreate measures a hidden sample person cell,
 * picks the root id from preferences and calls loadNote. loadNote shows a progress dialog and
 * starts ReadFamilyThread, which fills personList through getFamily off the UI thread. It then
 * posts makeFamilyTree to the main thread, where addPersonForScreen places one cell per person and
 * the parent-child lines are painted into one bitmap per row gap. Menu toggles write
 * SharedPreferences and call loadNote again, and add or edit round-trips through
 * Activity0220Person and onActivityResult. lastRootId, lastTouchPerson and cntPerson are the state
 * shared across these calls.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements Animation.AnimationListener so that the rotation started in pushPrint can open the
 * saved JPEG when it ends; the start and repeat callbacks do nothing.
 */
public class Activity021Tree extends FragmentActivity implements Animation.AnimationListener {

	/**
	 * Static tracker, fetched again in onStart and before each logged event, so it always points
	 * at the tracker obtained last.
	 */
	private static Tracker mTracker;

	/**
	 * Sent as the event category in onCreate and as the screen name ("&cd") on every logged event.
	 */
	String nameOfClass = "Activity021Tree";
	
	private final static int FP = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Width and height used for each person cell's FrameLayout.LayoutParams; the margins then set
	 * the cell's real position.
	 */
	private final int FWC = LinearLayout.LayoutParams.WRAP_CONTENT;

	// 人リスト
	private PersonList personList;

	// 家系図テーブル
	Activity021TreeOfPerson partsOfPerson;

	/**
	 * Sample cell with an empty PersonBean, added to the tree frame only so that it gets measured.
	 * Its width and height become the grid pitch, and its picture height is the amount cut from a
	 * row when pictures are hidden.
	 */
	Activity021TreeOfPerson partsOfPersonDummy;

	/**
	 * Opened once in onCreate; used on the UI thread by the menu actions and on the reader thread
	 * by getFamily.
	 */
	private SQLite database;

	/**
	 * Number of people returned by the last getFamily. Zero means an empty tree: only Add is
	 * enabled, and pushAdd needs no selection.
	 */
	private int cntPerson = 0;

	/**
	 * Cell currently selected, or null. After a reload, makeFamilyTree finds the new cell with the
	 * same person id and points this at it.
	 */
	private Activity021TreeOfPerson lastTouchPerson;

	/**
	 * Set by mCallback.onLongPress and consumed by the cell's ACTION_UP handler, which then
	 * rebuilds the tree around the pressed person; a plain click clears it.
	 */
	private boolean longPress = false;

	/**
	 * Id of the person the tree is read around. Every loadNote call passes it, and delete, reload
	 * and long press change it first.
	 */
	private int lastRootId = 0;
	
	/**
	 * Cached copy of the "settingZokugara" preference (default 1). addPersonForScreen reads this
	 * field rather than the preference, so changeZokugara refreshes it.
	 */
	private int propertyZokugara=0;
	
	/**
	 * Cached "settingAutoZokugara" preference. It is passed to getBirthOrder and decides whether
	 * people with an inexact birthday still get a birth-order label.
	 */
	private int propertyAimaiZokugara=0;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * ReadFamilyThread run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A new dialog is created by each loadNote and dismissed at the end of makeFamilyTree.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Thread started by the latest loadNote; stop() only drops this reference.
	 */
	ReadFamilyThread t = null;
	
	// 設定
	SharedPreferences sharedPreferences = null;

	/**
	 * Measured size of the sample cell. It stays 0 until the first layout pass, and drawing is
	 * deferred while the height is 0.
	 */
	int partsOfPersonWidth = 0;
	int partsOfPersonHeight = 0;
	/**
	 * True when the reader thread finished before the sample cell was measured; the global layout
	 * listener then draws and clears it.
	 */
	boolean drawWaiting = false;
	/**
	 * Height of the sample cell's picture, read again before each layout.
	 */
	int partsOfPersonPlusHeight = 0;

	/**
	 * Number of entries of oyako filled by the current makeFamilyTree pass.
	 */
	int oyakoCnt = 0;

	/**
	 * One connecting line: oyaX is the X where it leaves the parent row, koX the X of the child's
	 * centre, and indexY the index of the gap between the two rows.
	 */
	class OyaKo {
		
		public OyaKo() {
			this.oyaX = 0;
			this.koX = 0;
			this.indexY = 0;
		}
		
		/**
		 * Resets a pooled entry so that makeFamilyTree can reuse the pool on every draw.
		 */
		protected void init() {
			this.oyaX = 0;
			this.koX = 0;
			this.indexY = 0;
		}
		float oyaX = 0;
		float koX = 0;
		int indexY = 0;
	}

	/**
	 * Fixed pool of 171 line entries, created once in onCreate and reset at the start of each
	 * makeFamilyTree.
	 */
	OyaKo[] oyako;

	/**
	 * One ImageView per row gap, indexed by OyaKo.indexY. Each holds the bitmap of the lines
	 * between row indexY and the row below it.
	 */
	private ImageView[] imageRelation;
	
    /**
     * Sends a screen view on every start, whether or not Common.isLogPut allows it; onCreate's
     * event is sent only when it does.
     */
    @Override 
    protected void onStart() { 
      super.onStart(); 
      mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
      mTracker.set("&cd", "Activity021Tree");
      mTracker.send(MapBuilder.createAppView().build());
    } 
	
	/**
	 * Order matters: the line pools exist before any draw, the sample cell is added before the
	 * first layout pass, and preferences and the database are ready before loadNote starts the
	 * reader thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		oyako = new OyaKo[171];
		for (int i=0;i < 171;i++) {
			oyako[i] = new OyaKo();
		}
		
		imageRelation = new ImageView[16];
		for (int i=0;i < 16;i++) {
			imageRelation[i] = new ImageView(getApplicationContext());
		}
		
	    if (Common.isLogPut(Activity021Tree.this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
			mTracker.send(MapBuilder.createEvent(nameOfClass, "onCreate", null, null)
			   .set("&cd", nameOfClass)
			    .build());
		}

		this.requestWindowFeature(6);

		// 画面に値をセット
		setTheme(android.R.style.Theme_WithActionBar);
		setContentView(R.layout.layout_021_tree);


		// The frame that holds the person cells and the line images; makeFamilyTree clears it on
		// each draw.
		FrameLayout fl1 = (FrameLayout) findViewById(R.id.FrameLayoutBaseTree2);
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		propertyZokugara = sharedPreferences.getInt("settingZokugara", 1);
		propertyAimaiZokugara = sharedPreferences.getInt("settingAutoZokugara", 0);
		
		//
		// 家系図のテーブル
		//
		PersonBean ps = new PersonBean();
		partsOfPersonDummy = new Activity021TreeOfPerson(
				Activity021Tree.this.getApplicationContext(), ps);

		// VIEWが出来上がって初めて取得可能
		ViewTreeObserver vto = partsOfPersonDummy.getViewTreeObserver();
		// Runs on every global layout of the sample cell. Each call re-reads its size and hides
		// it, and a pending draw starts only once a non-zero height is known.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				partsOfPersonWidth = partsOfPersonDummy.getWidth();
				partsOfPersonHeight = partsOfPersonDummy.getHeight();
				
				// 表示しない
				partsOfPersonDummy.setVisibility(View.INVISIBLE);
				// A drawing that came before this first measure is made now.
				if (drawWaiting && partsOfPersonHeight > 0) {
					drawWaiting = false;
					makeFamilyTree();
				}
			}
		});

		// Adding the cell triggers the first measure. makeFamilyTree's removeAllViews later takes
		// it out of the frame, and the size fields keep the values read before that.
		fl1.addView(partsOfPersonDummy);

		// 人リスト初期化
		personList = new PersonList();;

		// データベースのオープン
		database = new SQLite(Activity021Tree.this);
		
		// 表示するレコードを取得する
		lastRootId = sharedPreferences.getInt("settingDefaultPerson", database.getMinRec());
		
		PersonBean personBase = database.readDbOneRec(Integer.toString(lastRootId));
		if (personBase == null) {
			lastRootId = database.getMinRec();
		}
		
		// Starts the first read and draw; makeFamilyTree runs later on the UI thread.
		loadNote(lastRootId);
		
	}
	//
	// 新規(現在は、下の子 or 結婚)
	//
	public void pushAdd() {

		// Adding is allowed for the very first person, or relative to a selected person; with
		// people shown and nothing selected the call does nothing.
		if (this.cntPerson == 0 || this.lastTouchPerson != null) {

			// 保存件数チェック
			int c1 = this.database.getCountAll();
			int c2 = Common.getEntryMax(this);
			// The stored count is compared with Common.getEntryMax; for example, with a limit of
			// 100 and 100 people stored, only the limit alert appears.
			if (c1 >= c2) {

				// アラートダイアログ 表示
				(new AlertDialog.Builder(this))
						.setTitle(
								Activity021Tree.this.getResources().getString(
										R.string.alert))
						.setMessage(
								Activity021Tree.this
										.getResources()
										.getString(R.string.msg_ng_entry_limit))
						.setPositiveButton(
								Activity021Tree.this.getResources().getString(
										R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show().setCancelable(false);
			} else {

				// When Common.isCantUse returns true, the press does nothing.
				if (Common.isCantUse(this)) {
				
				} else {

					// 下の子追加 + 結婚 か 初回
					Intent it = new Intent(getApplicationContext(),
							Activity0220Person.class);
					// parMode false marks a new entry; pushEdit sends true. Both use request code
					// 0, which onActivityResult handles.
					it.putExtra("parMode", false);
					it.putExtra("parmCntPerson", this.cntPerson);
	
					// 新しい人のデフォルト
					PersonBean ps = new PersonBean();
					
					// With an empty tree no base person is sent; otherwise the selected person is
					// the one the new person is related to.
					if (this.cntPerson == 0) {
						// 新人
					} else {
						// 対象の基準人
						it.putExtra("parmPersonBase", this.lastTouchPerson.getPersonBean());
					}
					
					// The form starts from an empty PersonBean.
					it.putExtra("parmPersonData", ps);
					
					startActivityForResult(it, 0);
	
					// 画面 アニメーション
					Common.animScreen(this, Common.slideKbn.GO_LEFT,
							Common.slideScreen.START);
				}
			}
		}
	}
	//
	// 編集 
	//
	public void pushEdit() {

		// Needs a selected cell; otherwise nothing happens.
		if (this.lastTouchPerson != null) {

		    if (Common.isLogPut(Activity021Tree.this)) {
				mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
				mTracker.send(MapBuilder.createEvent("021pushEdit", "onClick", null, null)
				   .set("&cd", nameOfClass)
				    .build());
			}

			Intent it = new Intent(getApplicationContext(),
					Activity0220Person.class);

			it.putExtra("parMode", true);
			it.putExtra("parmCntPerson", this.cntPerson);

			// The selected person's bean is sent; onActivityResult puts the returned bean back
			// into the selected cell.
			it.putExtra("parmPersonData",
					this.lastTouchPerson.getPersonBean());
			startActivityForResult(it, 0);

			// 画面 アニメーション
			Common.animScreen(this, Common.slideKbn.GO_LEFT,
					Common.slideScreen.START);
		}
	}
	//
	// 削除
	//
	public void pushDel() {
		// Without a selection, an info alert is shown instead.
		if (this.lastTouchPerson == null) {

			// アラートダイアログ 表示
			(new AlertDialog.Builder(this))
					.setTitle(
							Activity021Tree.this.getResources().getString(
									R.string.info))
					.setMessage(
							Activity021Tree.this.getResources().getString(
									R.string.msg_ng_non_selected))
					.setPositiveButton(
							Activity021Tree.this.getResources().getString(
									R.string.btn_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show().setCancelable(false);

		} else {

			// 0 or エラーメッセージID
			int ret = Common.isDelete(lastTouchPerson,this.getApplicationContext());

			if (ret != 0) {

				// アラートダイアログ
				(new AlertDialog.Builder(this))
						.setTitle(
								Activity021Tree.this.getResources().getString(
										R.string.info))
						.setMessage(
								Activity021Tree.this
										.getResources().getString(
												ret))
						.setPositiveButton(
								Activity021Tree.this.getResources()
										.getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show().setCancelable(false);
			} else {

				// OKか
			    if (Common.isLogPut(Activity021Tree.this)) {
					mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
					mTracker.send(MapBuilder.createEvent("021pushDel", "onClick", null, null)
				   .set("&cd", nameOfClass)
				    .build());
				}

				(new AlertDialog.Builder(this))
						.setTitle(
								lastTouchPerson.getPersonBean().getDisplayName()
										+ Activity021Tree.this.getResources()
												.getString(
														R.string.msg_ok_delete))
						.setPositiveButton(
                                Activity021Tree.this.getResources().getString(
                                        R.string.msg_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                    }
                                })
                        .setNegativeButton(
								Activity021Tree.this.getResources().getString(
										R.string.btn_kesu),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
                                        // A successor root is chosen only when the root itself is
                                        // deleted: a child from getChild first, then the father,
                                        // the mother and the spouse. For example, a root with no
                                        // child and father id 12 leaves nextId 12; with no
                                        // relative at all it stays 0.
                                        int nextId=0;
                                        if (lastRootId == lastTouchPerson
                                                .getPersonBean().getId()) {

                                            // 子供がいるか
                                            nextId = database
                                                    .getChild(Integer
                                                            .toString(lastTouchPerson
                                                                    .getPersonBean()
                                                                    .getId()));
                                            if (nextId == 0) {
                                                nextId = lastTouchPerson
                                                        .getPersonBean()
                                                        .getParentPapa();
                                            }

                                            if (nextId == 0) {
                                                nextId = lastTouchPerson
                                                        .getPersonBean()
                                                        .getParentMama();
                                            }

                                            if (nextId == 0) {
                                                nextId = lastTouchPerson
                                                        .getPersonBean()
                                                        .getSpouse();
                                            }
                                        }
										// The root comparison below still reads lastTouchPerson,
										// so it is cleared only after the delete and only in the
										// root case.
										database.deleteOnePerson(lastTouchPerson
												.getPersonBean());

										if (lastRootId == lastTouchPerson
												.getPersonBean().getId()) {
											lastTouchPerson = null;
											lastRootId = nextId;
										}

										// Redraws around the unchanged root, or around the
										// successor picked above.
										loadNote(lastRootId);
									}
								}).show().setCancelable(false);
			}
		}
	}

	//
	// 起動時
	//
	public void pushInitload() {

	    // Jumps back to the default person in preferences, with the same fallback to the lowest
	    // record id as onCreate.
	    if (Common.isLogPut(Activity021Tree.this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
			mTracker.send(MapBuilder.createEvent("021pushInitload", "onClick", null, null)
		   .set("&cd", nameOfClass)
		    .build());
		}

		// 起動時に表示するレコードを取得する
		lastRootId = sharedPreferences.getInt("settingDefaultPerson", database.getMinRec());
		PersonBean personBase = database.readDbOneRec(Integer.toString(lastRootId));
		if (personBase == null) {
			lastRootId = database.getMinRec();
		}
		
		loadNote(lastRootId);

	}
	//
	// 部分読み込みのエントリーポイント
	//
	public void pushReload() {

	    if (Common.isLogPut(Activity021Tree.this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
			mTracker.send(MapBuilder.createEvent("021pushReload", "onClick", null, null)
		   .set("&cd", nameOfClass)
		    .build());
		}

		// A selected person becomes the new root. With no selection, the current root is kept if
		// its record still exists, and otherwise the lowest record id is used.
		if (this.lastTouchPerson != null) {
			lastRootId = this.lastTouchPerson.getPersonBean().getId();
		} else {

			PersonBean personBase = database.readDbOneRec(Integer.toString(lastRootId));

			if (personBase == null) {
				// 基準の人情報が存在しない場合
				lastRootId = database.getMinRec();
			}
		}

		loadNote(lastRootId);

	}


	//
	// 連絡先
	//
	public void pushPhone() {

		// Without a selection, an alert is shown and no intent is sent.
		if (lastTouchPerson == null) {
			// アラートダイアログ 表示
			(new AlertDialog.Builder(this))
					.setTitle(
							Activity021Tree.this.getResources().getString(
									R.string.info))
					.setMessage(
							Activity021Tree
									.this
									.getResources()
									.getString(R.string.msg_no_select_person))
					.setPositiveButton(
							Activity021Tree.this.getResources().getString(
									R.string.buttonClose),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show().setCancelable(false);
		} else {

			// Only an empty string counts as no phone number.
			if ("".equals(this.lastTouchPerson.getPersonBean().getPhone())) {
				// アラートダイアログ 表示
				(new AlertDialog.Builder(this))
						.setTitle(
								Activity021Tree.this.getResources().getString(
										R.string.info))
						.setMessage(
								Activity021Tree.this
										.getResources()
										.getString(
												R.string.msg_no_telphone))
						.setPositiveButton(
								Activity021Tree.this.getResources()
										.getString(R.string.buttonClose),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show().setCancelable(false);
			} else {

			    if (Common.isLogPut(Activity021Tree.this)) {
					mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
					mTracker.send(MapBuilder.createEvent("021pushPhone", "onClick", null, null)
				   .set("&cd", nameOfClass)
				    .build());
				}

				// Hands a tel: URI with the stored number to whichever app handles ACTION_VIEW for
				// it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:"
								+ lastTouchPerson.getPersonBean().getPhone()
										.toString()));
				startActivity(intent);

			}

		}

	}

	//
	// メール
	//
	public void pushMail() {

		if (lastTouchPerson == null) {
			// アラートダイアログ 表示
			(new AlertDialog.Builder(this))
					.setTitle(
							Activity021Tree.this.getResources().getString(
									R.string.info))
					.setMessage(
							Activity021Tree
									.this
									.getResources()
									.getString(R.string.msg_no_select_person))
					.setPositiveButton(
							Activity021Tree.this.getResources().getString(
									R.string.buttonClose),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show().setCancelable(false);
		} else {

			if ("".equals(this.lastTouchPerson.getPersonBean().getMail())) {
				// アラートダイアログ 表示
				(new AlertDialog.Builder(this))
						.setTitle(
								Activity021Tree.this.getResources().getString(
										R.string.info))
						.setMessage(
								Activity021Tree
										.this
										.getResources()
										.getString(
												R.string.msg_no_mail_address))
						.setPositiveButton(
								Activity021Tree.this.getResources()
										.getString(R.string.buttonClose),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show().setCancelable(false);
			} else {
			    if (Common.isLogPut(Activity021Tree.this)) {
					mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
					mTracker.send(MapBuilder.createEvent("021pushMail", "onClick", null, null)
				   .set("&cd", nameOfClass)
				    .build());
				}
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with a mailto: URI targets mail apps; the subject and body are
				// fixed texts.
				intent.setData(Uri.parse("mailto:"
						+ lastTouchPerson.getPersonBean().getMail()));
				intent.putExtra(Intent.EXTRA_SUBJECT, "家族の系譜メール");
				intent.putExtra(Intent.EXTRA_TEXT, "本文の内容");
				startActivity(intent);

			}
		}
	}

	//
	// 画面の表示切替
	//
	public void pushDisp(MenuItem item) {

		// Flips "settingBirthFlag" between 0 and 1: (0+1)%2 = 1 and (1+1)%2 = 0.
		int readNum = sharedPreferences.getInt("settingBirthFlag", 0);

		changeBirth(item, (readNum + 1) % 2, true);

	}
	//
	// 画面の表示切替
	//
	public void changeBirth(MenuItem menuDisp, int changedFlag, boolean redraw) {

		// The title shows the value just stored. The redraw flag lets a caller change only the
		// title without rebuilding the tree.
		if (changedFlag == 0) {
			menuDisp.setTitle(this.getResources().getString(R.string.btn_disp1));
		} else {
			menuDisp.setTitle(this.getResources().getString(R.string.btn_disp2));
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("settingBirthFlag", changedFlag);
		// commit writes synchronously, so the reload that follows reads the new flag in
		// addPersonForScreen.
		editor.commit();

		// 再表示
		if (redraw) {
			loadNote(lastRootId);
		}
	}	
	//
	// 画面の続柄切替
	//
	public void pushDispZokugara(MenuItem item) {

		// Flips "settingZokugara" between 0 and 1, starting from its default of 1.
		int readNum = sharedPreferences.getInt("settingZokugara", 1);
		changeZokugara(item,(readNum + 1) % 2, true);


	}
	//
	// 画面の続柄切替
	//
	public void changeZokugara(MenuItem menuDisp, int changedFlag, boolean redraw) {

		if (changedFlag == 0) {
			menuDisp.setTitle(this.getResources().getString(
					R.string.btn_dispZokugara1));
		} else {
			menuDisp.setTitle(this.getResources().getString(
					R.string.btn_dispZokugara2));
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("settingZokugara", changedFlag);
		editor.commit();
		// Re-read into the field, because addPersonForScreen tests the field and not the
		// preference.
		this.propertyZokugara = sharedPreferences.getInt("settingZokugara", 1);// 続柄
		
		// 再表示
		if (redraw) {
			loadNote(lastRootId);
		}
	}	
	

	//
	// 表示非表示
	//
	public void pushPrivacy(MenuItem item) {

		int readNum = sharedPreferences.getInt("settingPrivacyFlag", 0);
		// Cycles "settingPrivacyFlag" through 0 to 5, wrapping from 5 back to 0.
		changePrivacy(item, (readNum + 1) % 6, true);

	}	
	//
	// 表示非表示
	//
	public void pushPicture(MenuItem item) {

		int readNum = sharedPreferences.getInt("settingPictureFlag", 0);
		// Flips "settingPictureFlag"; 0 shows pictures in cells, 1 hides them and shortens each
		// row.
		changePicture(item, (readNum + 1) % 2, true);

	}	
	//
	// 表示非表示
	//
	public void changePrivacy(MenuItem menuPrivacy, int flag, boolean redraw) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("settingPrivacyFlag", flag);

		// Each level maps to a pair (settingDisplay, settingPicture): 0→(2,0), 1→(1,1), 2→(0,1),
		// 3→(2,1), 4→(1,0), and any other value →(0,0). settingDisplay picks the label (0 display
		// name, 1 nickname, 2 relation name) and settingPicture 0 lets a stored face photo show.
		if (flag == 0) {
			editor.putInt("settingDisplay", 2);
			editor.putInt("settingPicture", 0);
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_1));
		} else if (flag == 1) {
			editor.putInt("settingDisplay", 1);
			editor.putInt("settingPicture", 1);
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_2));
		} else if (flag == 2) {
			editor.putInt("settingDisplay", 0);
			editor.putInt("settingPicture", 1);
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_3));
		} else if (flag == 3) {
			editor.putInt("settingDisplay", 2);
			editor.putInt("settingPicture", 1);
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_4));
		} else if (flag == 4) {
			editor.putInt("settingDisplay", 1);
			editor.putInt("settingPicture", 0);
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_5));
		} else {
			editor.putInt("settingDisplay", 0);
			editor.putInt("settingPicture", 0);
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_6));
		}

		editor.commit();

		// 再表示
		if (redraw) {
			loadNote(lastRootId);
		}
	}
	//
	// 表示非表示
	//
	public void changePicture(MenuItem menu, int flag, boolean redraw) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("settingPictureFlag", flag);
		editor.commit();

		// Only the flag value 0 shows pictures. The same preference also decides the row height in
		// makeFamilyTree and addPersonForScreen.
		if (flag == 0) {
			menu.setTitle(this.getResources().getString(
					R.string.btn_picture_true));
			partsOfPersonDummy.setPictureVisibled(true);

		} else {
			menu.setTitle(this.getResources().getString(
					R.string.btn_picture_false));
			partsOfPersonDummy.setPictureVisibled(false);
		}

		// 再表示
		if (redraw) {
			loadNote(lastRootId);
		}
	}
	
	//
	// 印刷
	//
	public void pushPrint() {

		int p = sharedPreferences.getInt("settingDisplay", 0);

		// Saving is refused while labels show relation names (settingDisplay 2).
		if (p == 2) {
			(new AlertDialog.Builder(this))
					.setTitle(
							Activity021Tree.this.getResources().getString(
									R.string.info))
					.setMessage(
							Activity021Tree.this
									.getResources()
									.getString(
											R.string.msg_ng_save_zokugara))
					.setPositiveButton(
							Activity021Tree.this.getResources()
									.getString(R.string.btn_close),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).show().setCancelable(false);

		} else {

			FrameLayout fl1 = (FrameLayout) findViewById(R.id.FrameLayoutBaseTree2);

			// Builds a 14-digit yyyyMMddHHmmss stamp in the Asia/Tokyo zone; Time.month counts
			// from 0, hence the +1.
			Time now = new Time("Asia/Tokyo");
			now.setToNow();
			String date = String.format("%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d",
					now.year, now.month + 1, now.monthDay, now.hour,
					now.minute, now.second);

			// 家系を画像で保存
			file = new File(
					Environment.getExternalStorageDirectory() + "/kazokei_" + date + ".jpeg");
			// The tree frame is written to the file before the animation starts, so the file
			// exists when onAnimationEnd opens it.
			saveCapture(fl1, file);
            
			View view = this.findViewById(android.R.id.content).getRootView();
			// One full turn of the frame around the screen centre over 1000 ms; when it ends,
			// onAnimationEnd shows the saved image.
			RotateAnimation alphaTran1 = new RotateAnimation(0, 360, view
					.getWidth() / 2, view.getHeight() / 2);
			alphaTran1.setAnimationListener(this);

			alphaTran1.setDuration(1000);
			fl1.startAnimation(alphaTran1);
			
			
			
		}

	}
	
	/**
	 * Set by pushPrint and read by onAnimationEnd.
	 */
	File file;
	
	//アニメーション終了時
	@Override
	public void onAnimationEnd(Animation arg0) {

		//保存した画像を表示する
		
        Intent intent = new Intent();
        // Asks for a viewer for the JPEG just written, passing the same file URI as data and as
        // EXTRA_STREAM.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
            
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(intent);
        
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
		
	}
	
	/**
	* レイアウトのスクリーンショット用Bitmapを生成する。
	* 
	* @return スクリーンショットのBitmap。
	*/
	public Bitmap takeScreenshot() {
		// メイン画面に表示されているViewを画像にする
	    View view = this.findViewById(android.R.id.content).getRootView();
	    
	    Bitmap bmp = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888 );
	    Canvas canvas = new Canvas(bmp);
	    
	    view.draw( canvas );
	     
	    return bmp;
	}

	/**
	* 指定されたViewのスクリーンショット用Bitmapを生成する。
	* 
	* @return スクリーンショットのBitmap。
	*/
	public Bitmap takeViewshot(View view) {
	    // Renders the view at its current size into a new ARGB_8888 bitmap.
	    Bitmap bmp = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888 );
	    Canvas canvas = new Canvas(bmp);
	    
	    view.draw( canvas );
	     
	    return bmp;
	}
	
	public void saveCapture(View view, File file) {
        Bitmap bmp = takeViewshot(view);
        if (bmp != null) {
                FileOutputStream fos = null;
                try {
                		
                	
                	// 設定をもとに画像の品質を決める
	    			int quality = sharedPreferences.getInt("settingSaveImageQuality", 10);
                		
               		// チェックの日付
               		String check = sharedPreferences.getString("settingBuyHighCheckDate", "");
               		// 99 stands for "no check date yet", so a missing date triggers the reset
               		// below just as a stale one does.
               		int dddd=99;
               		String today = new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis());
               		if (check != "") {
               			try {
   							// A date that fails to parse leaves dddd at 99.
   							dddd = Common.getDiffDay(check, today);
   						} catch (ParseException e) {
   							e.printStackTrace();
   						}
               		}
               		
               		// Seven or more days since the stored check date resets the stored quality to
               		// 10 and shows a notice. This save still uses the quality read above, so the
               		// reset applies from the next save.
               		if (dddd >= 7) {
                   		// 確認から7日以上経過した場合、品質設定を戻す
                   		SharedPreferences.Editor editor = sharedPreferences.edit();
                   		editor.putInt("settingSaveImageQuality", 10);
                   		editor.commit();

               			(new AlertDialog.Builder(this))
               			.setTitle(Activity021Tree.this.getResources().getString(R.string.info))
               			.setMessage(Activity021Tree.this.getResources().getString(R.string.msg_ng_not_confirm_buy_image_quality_setting))
               			.setPositiveButton(Activity021Tree.this.getResources().getString(R.string.btn_close),new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
               			}}).show().setCancelable(false);
               		}
                	
                	
                    // false opens the file for overwriting instead of appending.
                    fos = new FileOutputStream(file,false);
                    bmp.compress( Bitmap.CompressFormat.JPEG, quality, fos );
                    fos.flush();
                } catch ( Exception e ) {
                	// Any failure while checking or writing is only printed; no image is shown as
                	// failed.
                	e.printStackTrace();
                } finally {
                    // The stream is closed in finally whether or not compress succeeded; a close
                    // error is ignored.
                    try {
                        if ( fos != null)
                            fos.close();
                    } catch ( IOException e ) {
                    }
                }
        }

	}
	
	
	/**
	 * Finishes this screen; Common.animScreen then plays the exit slide.
	 */
	public void pushEnd() {

		finish();

		// 画面 アニメーション
		Common.animScreen(this, Common.slideKbn.GO_LEFT,
				Common.slideScreen.END);
	}

	// ヘルプのポップアップ
	public void pushHelp() {
		// Joins the help strings into one message with a blank line between groups; the menu
		// offers it only for the Japan locale.
		String msg = "";

		msg += "▼" + Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_000) + "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_011) + "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_012) + "\n";

		msg += "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_021) + "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_022) + "\n";

		msg += "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_031) + "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_032) + "\n";

		msg += "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_041) + "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_042) + "\n";
		

		msg += "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_051) + "\n";

		msg += Activity021Tree.this.getResources().getString(
				R.string.msg_help_021tree_052) + "\n";
		
		msg += "\n";

		// アラートダイアログ 表示
		(new AlertDialog.Builder(this))
				.setTitle(
						Activity021Tree.this.getResources().getString(
								R.string.btn_menu_help))
				.setMessage(msg)
				.setPositiveButton(
						Activity021Tree.this.getResources().getString(
								R.string.buttonClose),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show().setCancelable(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_2110_tree, menu);
        MenuItem menuHelp = menu.findItem(R.id.menuHelp);
        
        // Help is shown only when the default locale equals Locale.JAPAN exactly.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
        	menuHelp.setVisible(true);
        }else{
        	menuHelp.setVisible(false);
        }
        
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

        case R.id.menuHelp:
    		// The locale is checked again, so the help dialog opens only for Locale.JAPAN.
    		if (Locale.JAPAN.equals(Locale.getDefault())) {
    			// ヘルプ
    			this.pushHelp();    		
    		}
    		break;	
		case R.id.menuEnd:
			// 終了
			this.pushEnd();
			break;
		case R.id.menuEdit:
			// 編集
			this.pushEdit();
			break;
		case R.id.menuDel:
			// 削除
			this.pushDel();
			break;
		case R.id.menuPhone:
			// 電話
			this.pushPhone();
			break;
		case R.id.menuMail:
			// メール
			this.pushMail();
			break;
		case R.id.menuAdd:
			// 新規
			this.pushAdd();
			break;
		case R.id.menuReload:
			// 中心を変更
			this.pushReload();
			break;
		case R.id.menuInitload:
			// 初期の中心
			this.pushInitload();
			break;
		case R.id.menuDispZokugara:
			// 表示切替
			this.pushDispZokugara(item);
			break;
		case R.id.menuDisp:
			// 表示切替
			this.pushDisp(item);
			break;
		case R.id.menuPrivacy:
			// 表示非表示
			this.pushPrivacy(item);
			break;
		case R.id.menuPictureVisible:
			// 表示非表示
			this.pushPicture(item);
			break;
		case R.id.menuPrint:
			// 印刷
			this.pushPrint();
			break;
		default:
			break;
		}

		// Every branch falls through to the superclass, so its return value is what the framework
		// receives.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before the menu is shown and again after each invalidateOptionsMenu, so the enabled
		// items follow cntPerson and the selection.
		super.onPrepareOptionsMenu(menu);

		// メニューの有効無効
		MenuItem menuAdd = menu.findItem(R.id.menuAdd);
		MenuItem menuEdit = menu.findItem(R.id.menuEdit);
		MenuItem menuDel = menu.findItem(R.id.menuDel);
		MenuItem menuReload = menu.findItem(R.id.menuReload);
		MenuItem menuPhone = menu.findItem(R.id.menuPhone);
		MenuItem menuMail = menu.findItem(R.id.menuMail);
		MenuItem menuPrint = menu.findItem(R.id.menuPrint);

		// 人が登録されていない場合
		if (this.cntPerson == 0) {
			menuPrint.setEnabled(false);
		} else {
			menuPrint.setEnabled(true);
		}

		// Three states: an empty tree enables only Add; a selection enables everything; people
		// with no selection disable all person actions and leave only Print enabled.
		if (this.cntPerson == 0) {
			menuAdd.setEnabled(true);
			menuEdit.setEnabled(false);
			menuDel.setEnabled(false);
			menuReload.setEnabled(false);
			menuPhone.setEnabled(false);
			menuMail.setEnabled(false);
		} else if (this.lastTouchPerson != null) {
			menuAdd.setEnabled(true);
			menuEdit.setEnabled(true);
			menuDel.setEnabled(true);
			menuReload.setEnabled(true);
			menuPhone.setEnabled(true);
			menuMail.setEnabled(true);
			menuPrint.setEnabled(true);
		} else {
			menuAdd.setEnabled(false);
			menuEdit.setEnabled(false);
			menuDel.setEnabled(false);
			menuReload.setEnabled(false);
			menuPhone.setEnabled(false);
			menuMail.setEnabled(false);
		}

		// 続柄表示
		MenuItem menuDispZokugara = menu.findItem(R.id.menuDispZokugara);
		int readEdZoku = sharedPreferences.getInt("settingZokugara", 1);
		// (x+1)%2 == 0 holds when the stored value is 1, so each title here follows the current
		// stored value.
		if ((readEdZoku + 1) % 2 == 0) {
			menuDispZokugara.setTitle(this.getResources().getString(
					R.string.btn_dispZokugara1));
		} else {
			menuDispZokugara.setTitle(this.getResources().getString(
					R.string.btn_dispZokugara2));
		}
		
		// 表示切替
		MenuItem menuDisp = menu.findItem(R.id.menuDisp);
		int p2 = sharedPreferences.getInt("settingBirthFlag", 0);
		if ((p2 + 1) % 2 == 0) {
			menuDisp.setTitle(this.getResources().getString(R.string.btn_disp1));
		} else {
			menuDisp.setTitle(this.getResources().getString(R.string.btn_disp2));
		}
		
		// 表示非表示
		MenuItem menuPicture = menu.findItem(R.id.menuPictureVisible);
		int p3 = sharedPreferences.getInt("settingPictureFlag", 0);
		if ((p3 + 1) % 2 == 0) {
			menuPicture.setTitle(this.getResources().getString(R.string.btn_picture_true));
		} else {
			menuPicture.setTitle(this.getResources().getString(R.string.btn_picture_false));
		}
		

		MenuItem menuPrivacy = menu.findItem(R.id.menuPrivacy);

		// Recovers the privacy level from the stored pair, the inverse of changePrivacy's table.
		// Any pair not listed, such as (2,0), gives level 0. For example, display 0 with picture 1
		// gives level 2, so the next press moves to level 3.
		int flag = 0;
		if (sharedPreferences.getInt("settingDisplay", 0) == 1
				&& sharedPreferences.getInt("settingPicture", 0) == 1) {
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_2));
			flag = 1;
		} else if (sharedPreferences.getInt("settingDisplay", 0) == 0
				&& sharedPreferences.getInt("settingPicture", 0) == 1) {
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_3));
			flag = 2;
		} else if (sharedPreferences.getInt("settingDisplay", 0) == 2
				&& sharedPreferences.getInt("settingPicture", 0) == 1) {
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_4));
			flag = 3;
		} else if (sharedPreferences.getInt("settingDisplay", 0) == 1
				&& sharedPreferences.getInt("settingPicture", 0) == 0) {
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_5));
			flag = 4;
		} else if (sharedPreferences.getInt("settingDisplay", 0) == 0
				&& sharedPreferences.getInt("settingPicture", 0) == 0) {
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_6));
			flag = 5;
		} else {
			menuPrivacy.setTitle(this.getResources().getString(
					R.string.btn_privacy_level_1));
			flag = 0;
		}

		// プライバシーフラグを保存
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Storing the recovered level makes pushPrivacy continue from the level that matches the
		// current pair.
		editor.putInt("settingPrivacyFlag", flag);
		editor.commit();

		return true;

	}

	/**
	 * Every reload goes through here: rootId is handed to a fresh ReadFamilyThread, and the dialog
	 * stays up until makeFamilyTree dismisses it.
	 */
	protected void loadNote(int rootId) {
		mProgress = new ProgressDialog(this);

		if (this.lastTouchPerson != null) {
			// 基準人
			mProgress.setTitle(Activity021Tree.this.getResources().getString(
					R.string.info));
		} else {
			mProgress.setTitle(Activity021Tree.this.getResources().getString(
					R.string.info));
		}
		mProgress.setMessage(Activity021Tree.this.getResources().getString(
				R.string.prepare_kakeizu));
		// Only the back key cancels the dialog, and a cancel closes the activity through stop().
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				stop();
				Activity021Tree.this.pushEnd();
			}
		});
		mProgress.show();
		t = new ReadFamilyThread(rootId);
		t.start();
	}


	public void stop() {
		t = null;
		pushEnd();

	}

	// 家系図の作成
	private void makeFamilyTree() {

		int backColor;
		int frontColor;
		
		float scaleX = 1.0f;
		float scaleY = 1.0f;

		// 色
		int p3 = sharedPreferences.getInt("settingTreeColor", 1);
		// Colour scheme 1 gives a black background with white lines; any other value gives white
		// with red.
		if (p3 == 1) {
			backColor = Color.BLACK;
			frontColor = Color.WHITE;
		} else {
			backColor = Color.WHITE;
			frontColor = Color.RED;
		}
		
		// 全体
		LinearLayout bll = (LinearLayout) findViewById(R.id.LinearLayoutBase);
		bll.setBackgroundColor(backColor);
		
		partsOfPersonPlusHeight = Activity021Tree.this.partsOfPersonDummy.imagePerson.getHeight();
		
		// Row height: the full sample cell height when pictures are shown (flag 0), or minus the
		// picture height when they are hidden. For example, 300 and 120 give 180, and rows are
		// then spaced 180+50 pixels apart.
		int INT_HIGHT = 0;
		if (sharedPreferences.getInt("settingPictureFlag", 0) == 0) {
			INT_HIGHT = partsOfPersonHeight;
		} else {
			INT_HIGHT = partsOfPersonHeight - partsOfPersonPlusHeight;
		}
		
		// 家系用画面
		FrameLayout fl1 = (FrameLayout) findViewById(R.id.FrameLayoutBaseTree2);
		// Clears the previous cells and line images, together with the sample cell.
		fl1.removeAllViews();
		fl1.setBackgroundColor(backColor);

		// 家系のベースBASEの中心に持ってくるための
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayoutBaseTree1);
		ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		ll.setScaleX(scaleX);
		ll.setScaleY(scaleY);
		ll.setBackgroundColor(backColor);
		
		for (int i=0;i < 171;i++) {
			oyako[i].init();
		}
		this.oyakoCnt=0;
		
		// 右端のX座標を保持する
		float maxRight = 0;

		// 初期位置を取得
		PersonList.Loc loc = personList.getLoc();

		// The first occupied row and column are subtracted from every grid index, so the top-left
		// person sits at grid (0,0).
		int minRow = loc.getMinRow();
		int minCol = loc.getMinCol();

		// akawaku is set once a cell has been marked as selected; sai1 once the first cell has
		// been placed.
		boolean akawaku = false;
		boolean sai1 = false;
		
		// 家族
		if (cntPerson > 0) {

			Activity021TreeOfPerson selectPerson = null;

			// 表示ワークエリア
			PersonBean[][] listDisplayPerson = personList.getListDisplayPerson();

			// 全員を表示し、最初選択する人、または選択人を枠で表示
			for (int row = minRow; row < listDisplayPerson.length; row++) {

				boolean hit = false;// 行の最初の人を表示したか

				for (int col = minCol; col < listDisplayPerson[row].length; col++) {

					if (listDisplayPerson[row][col] == null) {
						continue;
					}

					// addPersonForScreen also leaves the new cell in this.partsOfPerson, which the
					// selection lines below read.
					Activity021TreeOfPerson selectPerson2 = addPersonForScreen(
							listDisplayPerson[row][col], row - minRow, col - minCol,
							listDisplayPerson, row, col);

					// 最初に表示した人
					if (sai1 == false) {
						sai1 = true;
						selectPerson = selectPerson2;
					}

					if (hit == false) {

						// 一度だけ
						hit = true;

						// With no previous selection, the first cell placed becomes the selection.
						// After that lastTouchPerson is no longer null, so later rows do not take
						// it.
						if (this.lastTouchPerson == null) {
							// 最初の選択人
			                selectPerson2.setTouchCurrentOn();
			                this.lastTouchPerson = this.partsOfPerson;
			                akawaku = true;
						}
					}

					// 前回の選択人
					if (akawaku == false && this.lastTouchPerson != null
							&& this.lastTouchPerson.getPersonBean().getId() == selectPerson2.getPersonBean().getId()) {
						selectPerson2.setTouchCurrentOn();
						this.lastTouchPerson = this.partsOfPerson;
						akawaku = true;
					}
				}
			}

			// 選択人が見つからない場合は最初の人を選択する
			if (akawaku == false) {
				this.lastTouchPerson = selectPerson;
				this.lastTouchPerson.setTouchCurrentOn();
			}

			// 親子の線の位置を求める
			for (int row = minRow + 1; row < listDisplayPerson.length; row++) {

				
				for (int col = minCol; col < listDisplayPerson[row].length; col++) {

					if (listDisplayPerson[row][col] == null) {
						continue;
					}

					// 横幅指し
					if (maxRight < listDisplayPerson[row][col].getX() + partsOfPersonWidth) {
						maxRight = listDisplayPerson[row][col].getX() + partsOfPersonWidth;
					}

					// 親の位置を取得
					int colPapa = getParentPPos(listDisplayPerson, row, col);
					int colMama = getParentMPos(listDisplayPerson, row, col);

					if (colPapa <0 && colMama <0) {
						// 親はなし
					} else {
						
						// Row minRow+1 gets gap 0, so the gap index matches the row above the
						// line.
						oyako[oyakoCnt].indexY = row - minRow - 1;
						
						// データの配置は一つ上の行によって決定する　InsPareと同じアルゴリズムを使う 

						if (colPapa>=0 && colMama>=0) {
							oyako[oyakoCnt].oyaX = listDisplayPerson[row - 1][colMama].getX();
							oyako[oyakoCnt].koX = listDisplayPerson[row][col].getX() + (partsOfPersonWidth / 2);
						} else {
							if (colPapa>=0) {
							// 父親のみ
								oyako[oyakoCnt].oyaX = listDisplayPerson[row - 1][colPapa].getX() + (partsOfPersonWidth / 2);
								oyako[oyakoCnt].koX = listDisplayPerson[row][col].getX() + (partsOfPersonWidth / 2);
							} else {
							// 母親のみ
								oyako[oyakoCnt].oyaX = listDisplayPerson[row - 1][colMama].getX() + (partsOfPersonWidth / 2);
								oyako[oyakoCnt].koX = listDisplayPerson[row][col].getX() + (partsOfPersonWidth / 2);
							}
						}
						
						// Entries are appended row by row, so indexY never decreases through the
						// pool; the drawing loop below depends on this.
						oyakoCnt++;

					}
				}
			}

			// 親子たち
			if (oyakoCnt > 0) {

				float maxX = 0;
				float maxY = 0;
				
				for (int i=0;i<oyakoCnt;i++) {
					if (maxX < oyako[i].koX) {
						maxX = oyako[i].koX;
					}
					if (maxX < oyako[i].oyaX) {
						maxX = oyako[i].oyaX;
					}
					if (maxY < oyako[i].indexY) {
						maxY = oyako[i].indexY;
					}
				}
				maxY=maxY+1;
				
				// 倍率
				int kakudai = 1;

				maxX = maxX / kakudai;
				maxRight = maxRight * kakudai;

				// イメージファイを取得する (imageViewに設定する)
				int lineFontSize = 5;
				// A parent in the top row may stand right of every child: the strip reaches it too.
				if (maxRight < maxX + lineFontSize) {
					maxRight = maxX + lineFontSize;
				}

				// One bitmap per row gap, as wide as the widest cell edge and 50 pixels high,
				// matching the 50-pixel gap between rows.
				int imgWidth = (int) maxRight;
				int imgHeight = 50;

				// 画像の幅が4096を超えないように縮小する
				int scale = 1;
				int scaledWidth = imgWidth;
				// Raises the divisor until the width fits in 4096, for at most 10 steps. For
				// example, 9000 gives 4500 at scale 2 and 3000 at scale 3. The height then becomes
				// 50/3 = 16 and lines are drawn 3 wide; FIT_XY stretches the bitmap back to
				// maxRight × 50.
				for (int i = 0; i < 10; i++) {

					if (scaledWidth <= 4096) {
						break;
					}

					scale++;
					scaledWidth = imgWidth / (scale);
					
				}

				if (scale > 1) {

					imgWidth = imgWidth / (scale);
					imgHeight = imgHeight / (scale);
					lineFontSize = 3;
				}

				// Gap index of the bitmap being drawn; it starts at 0, the first gap.
				int old=0;
				Bitmap OurBitmap = Bitmap.createBitmap(imgWidth, imgHeight + 0, Bitmap.Config.RGB_565);
				Canvas drawCanvas = new Canvas(OurBitmap);
				drawCanvas.drawColor(backColor);

				// 線
				Paint paint = new Paint();
				paint.setColor(frontColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(lineFontSize);
				paint.setAntiAlias(true);
				
				for (int i=0;i<oyakoCnt;i++) {
					
					
					// A new indexY means the previous gap is complete, so its bitmap goes into
					// that gap's ImageView and a fresh bitmap is started. A gap with no lines gets
					// no image.
					if (old != oyako[i].indexY) {

						// 前の行の線を配置して、次の行の画像を用意する
						imageRelation[old].setImageBitmap(OurBitmap);
						imageRelation[old].setX(0);
						imageRelation[old].setScaleType(ImageView.ScaleType.FIT_XY);
						if (old==0) {
							// (old+1)*(INT_HIGHT+50)-50 is the bottom edge of row old's cells;
							// with INT_HIGHT 180, gap 0 sits at y 180 and gap 1 at y 410. Both
							// branches compute the same value.
							imageRelation[old].setY(((old + 1) * (INT_HIGHT+0+50)) - 50);
						} else {
							imageRelation[old].setY(((old + 1) * (INT_HIGHT+50))+0 - 50);
						}
						LinearLayout.LayoutParams linear1 = new LinearLayout.LayoutParams((int) maxRight,50);
						imageRelation[old].setLayoutParams(linear1);
						fl1.addView(imageRelation[old]);
						
						OurBitmap = Bitmap.createBitmap(imgWidth, imgHeight + 0, Bitmap.Config.RGB_565);
						drawCanvas = new Canvas(OurBitmap);
						drawCanvas.drawColor(backColor);
					}
					
					// Each line has three segments: down from the parent's X to the middle, across
					// to the child's X, and down to the bottom edge. X values are divided by the
					// same scale as the bitmap width.
					drawCanvas.drawLine(oyako[i].oyaX / scale, 0, oyako[i].oyaX / scale, imgHeight/2, paint);
					drawCanvas.drawLine(oyako[i].oyaX / scale, imgHeight/2, oyako[i].koX / scale, imgHeight/2, paint);
					drawCanvas.drawLine(oyako[i].koX / scale, imgHeight/2, oyako[i].koX / scale, imgHeight, paint);
					
					old = oyako[i].indexY;
					
					
				}

				// 最後の行の線を配置
				imageRelation[old].setImageBitmap(OurBitmap);
				imageRelation[old].setX(0);
				imageRelation[old].setScaleType(ImageView.ScaleType.FIT_XY);
				imageRelation[old].setY(((old + 1) * (INT_HIGHT+50))+0 - 50);
				LinearLayout.LayoutParams linear1 = new LinearLayout.LayoutParams((int) maxRight,50);
				imageRelation[old].setLayoutParams(linear1);
				fl1.addView(imageRelation[old]);
				
			}
	    }
		// Refreshes the menu for the new cntPerson and selection before the progress dialog
		// closes.
		this.invalidateOptionsMenu();

		mProgress.dismiss();
	}


	// 家系図の各人をテーブルに追加する
	private Activity021TreeOfPerson addPersonForScreen(PersonBean ps, int posY, int posX,
			PersonBean[][] listDisplayPerson, int row, int col) {

		partsOfPerson = new Activity021TreeOfPerson(this, ps);

		if (sharedPreferences.getInt("settingPictureFlag", 0) == 0) {
			this.partsOfPerson.setPictureVisibled(true);
		} else {
			this.partsOfPerson.setPictureVisibled(false);
		}

		
		int INT_HIGHT = 0;
		
		// Row height is derived exactly as in makeFamilyTree, so cells and line images use the
		// same pitch.
		partsOfPersonPlusHeight = Activity021Tree.this.partsOfPersonDummy.imagePerson.getHeight();
		
		if (sharedPreferences.getInt("settingPictureFlag", 0) == 0) {
			INT_HIGHT = partsOfPersonHeight;
		} else {
			INT_HIGHT = partsOfPersonHeight - partsOfPersonPlusHeight;
		}
		
		// 人個別のタッチイベント
		partsOfPerson.setOnTouchListener(new View.OnTouchListener() {
			// Returns false so the cell's own click and long-press handling still gets the event.
			// On ACTION_UP after a long press, the tree is rebuilt around the pressed person.
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:

					if (longPress == true) {

						// 長押しされた人を中心に再描画する
						lastRootId = ((Activity021TreeOfPerson) v).getPersonBean()
								.getId();

						loadNote(lastRootId);

						longPress = false;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
				return false;
			}
		});
		partsOfPerson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				longPress = false;
			}
		});
		
		// Tap and long-press results from the cell reach mCallback, which updates the selection.
		partsOfPerson.setCallback(mCallback);
		
		FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(FWC, FWC);

		// 人の名前
		int p2 = sharedPreferences.getInt("settingDisplay", 0);

		// settingDisplay picks the label: 0 display name, 1 nickname (shown as non_set when
		// empty), anything else the relation name from Common.getZokugaraName.
		if (p2 == 0) {
			// 本名
			partsOfPerson.textView.setText(ps.getDisplayName());
		} else if (p2 == 1) {
			// ニックネーム
			partsOfPerson.textView.setText(ps.getNickName());

			// 空の場合、未入力の旨を表示する
			if ("".equals(ps.getNickName())) {
				partsOfPerson.textView.setText(Activity021Tree.this.getResources().getString(
						R.string.non_set));
			}

		} else {
			// 続柄
			// 選択人からの続柄名を表示する
			partsOfPerson.textView.setText(Common.getZokugaraName(this.getResources(), ps));
			
		}
		
		// A birth-order label appears only on Japan and with propertyZokugara 1. It needs either
		// an exact birthday (getAimaiBirthDay 0) or propertyAimaiZokugara 0, and a non-empty
		// result is wrapped in square brackets.
		if (Common.isJapan() && propertyZokugara==1) {
			// 続柄略して保存されている
			if (ps.getAimaiBirthDay()==0 || propertyAimaiZokugara==0) {
				// 日にちを指定の場合かプリファレンス設定で保存以外ではないとき
				String datazoku = database.getBirthOrder(ps,propertyAimaiZokugara);
				if ("".equals(datazoku) == false) {
					datazoku = "["+datazoku+"]";
				}
				partsOfPerson.textViewPosition.setText(datazoku);
			}
		}
		
		if ("".equals(ps.getBirthDay())==false) {
			
			// 干支を表示する
			String data = "";

			int eto = 0;
			try {
				// The first four characters of the birthday are read as the year; a non-numeric
				// year shows "[不正]" instead of the sign's first character.
				eto = Integer.parseInt(ps.getBirthDay().substring(0, 4));
				data = Common.getEto(eto).substring(0, 1);
				partsOfPerson.textViewEto.setText(data);
			} catch (NumberFormatException e) {
				partsOfPerson.textViewEto.setText("[不正]");
			}

			int ayear = -1;
			int byear = -1;
			try {
				ayear = Integer.parseInt(Common.getCurrentDateString().substring(0,4));
				// A birth year with the same remainder mod 12 as the current year animates the
				// sign; for example, a birth year 48 years before the current one matches.
				byear = ayear % 12;
			} catch (NumberFormatException e) {
			}
				
			try {
				if ("".equals(ps.getBirthDay())==false) {
					if (Integer.parseInt(ps.getBirthDay().substring(0, 4)) % 12 == byear) {
					// アニメーション効果を表示する　対象年は赤にする
					Common.setAnim(this.getApplicationContext(), this.getResources(), partsOfPerson.textViewEto,R.color.red, R.color.white);
				}
			}
			} catch (NumberFormatException e) {
			}
				
		}

		// 血液型と星座
		String data = "";

		
		// Blood type gets its suffix, and a star sign is added only for an exact birthday.
		if ("".equals(ps.getBlood()) == false) {
			data = ps.getBlood() + Activity021Tree.this.getResources().getString(R.string.blood_type);
		}
		
		if ("".equals(ps.getBirthDay())==false && ps.getAimaiBirthDay() == 0) {
			// 日にちを指定
			
			int monthSu = -1;
			try {
				// get12seiza returns a string resource id, or -1 when it finds none; -1, or an
				// unparsable month or day, shows "[不正]".
				monthSu = Common.get12seiza(Integer.parseInt(ps.getBirthDayMM()),Integer.parseInt(ps.getBirthDayDD()));
			} catch (NumberFormatException e) {
			}
			
			if (monthSu != -1) {
				data = data + " " + Activity021Tree.this.getResources().getString(monthSu);
			} else {
				data = data + " " + "[不正]";
			}
		}
		
		// テーブルに追加
		if (Common.isJapan()) {
			partsOfPerson.textViewLine1.setText(data);
		}
		
		// 生年月日
		partsOfPerson.textViewLine2.setSingleLine();
		
		// 生年月日
		if (sharedPreferences.getInt("settingBirthFlag", 0) == 0) {
			
			String data2 = ps.getDeathInfo();
			partsOfPerson.textViewLine2.setText(data2 + " ");
		} else {
			
			String data2 = ps.getDeathInfoNissu() + ps.getDeathInfoNissu2();
			partsOfPerson.textViewLine2.setText(data2 + " ");
		}
		
		
		// 命日が記載されている場合位置
		if ("".equals(ps.getDeathDay()) == false) {
			
			// 比較する
			int dai = 0;
			try {
				// Dashes become slashes before comparing with the current date; a result under 31
				// animates the date line.
				dai = Common.diffBirthDay(Common.getCurrentDateString(),ps.getDeathDay().replace("-", "/"));
				
				if (dai < 31) {
				// アニメーション効果を表示する
					Common.setAnim(this.getApplicationContext(), this.getResources(), partsOfPerson.textViewLine2,R.color.red, R.color.white);
				}
				
			} catch (ParseException e) {
			}
		}

		
		// 名前の下の位置
		int pp = sharedPreferences.getInt("settingPicture", 0);
		// A stored face photo is used only when settingPicture is 0. Otherwise an image is picked
		// by age and sex, and -1 from getPersonImage leaves the picture empty.
		if (pp == 0 && ps.getFace() != null) {

			// 写真

			Bitmap imgFace = BitmapFactory.decodeByteArray(ps.getFace(), 0,
					ps.getFace().length);

			partsOfPerson.imagePerson.setImageBitmap(imgFace);

		} else {
			// イメージ
			Bitmap selfie = null;

			// 性別と年齢の画像ファイル
			int image = Common.getPersonImage(ps.getAge(), ps.getSex());
			if (image != -1) {
				selfie = BitmapFactory.decodeResource(this.getResources(), image);
			}
			partsOfPerson.imagePerson.setImageBitmap(selfie);
		}

		// マージンを設定(プラス 50は余白)
		int inS =0;
		// A married person with sex 1 is shifted left by the 50-pixel column gap. For example,
		// with a cell width of 200 and posX 2, x = 250*2-50 = 450.
		if (ps.getSpouse()!=0) {
			if (ps.getSex() ==1) {
				inS = -50;
			}
		}
		
		// Column pitch is cell width + 50 and row pitch is row height + 50, the same pitch the
		// line images assume.
		param1.setMargins(
				(this.partsOfPersonWidth+50) * posX +0 + inS
				, (INT_HIGHT + 50) * posY + 0
				, 0, 0);

		FrameLayout fl1 = (FrameLayout) findViewById(R.id.FrameLayoutBaseTree2);
		fl1.addView(partsOfPerson);
		
		partsOfPerson.setLayoutParams(param1);
		
		
		// The same pixel origin is stored on the bean; makeFamilyTree reads it with getX to place
		// lines and size the line bitmaps.
		ps.setX((this.partsOfPersonWidth+50)*posX+inS);
		ps.setY(( INT_HIGHT + 50)* posY);

		return this.partsOfPerson;

	}

	// テスト表示
	private void dispDebug(Activity021TreeOfPerson partsOfPerson, PersonBean personData) {
		partsOfPerson.textViewId.setText(Integer.toString(personData.getId()));
		partsOfPerson.textViewLine1.setText("父=" + Integer.toString(personData.getParentPapa()) + "母="
				+ Integer.toString(personData.getParentMama()));
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// 画面復帰
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:
                PersonBean returnPersonData = (PersonBean) intent
                        .getSerializableExtra("parmPersonData");
                PersonBean basePersonData = (PersonBean) intent
                        .getSerializableExtra("parmPersonBase");
                String relation = intent.getStringExtra("parmRelation");
                
				// データの登録処理
				database.updateDB(returnPersonData, basePersonData, relation);
				
				// After the very first person is added there is no root yet, so the new person
				// becomes it.
				if (lastRootId == 0) {
					lastRootId = returnPersonData.getId();	
				}
				
				// The returned bean replaces the selected cell's bean, so makeFamilyTree
				// re-selects the right cell by id after the reload.
				if (this.lastTouchPerson != null) {
					// 選択人
					this.lastTouchPerson.personBean = returnPersonData;
				}

				loadNote(lastRootId);
				break;
			default:
				break;
			}
			break;
		}
	}

	// 家系を取得する
	protected void getFamily(int rootId) {

		// 表示するデータを取得する
		ArrayList<PersonBean> listPerson = new ArrayList<PersonBean>();

		listPerson = database.readTreeAll(rootId);

		if (listPerson.size() > 0) {
			// 1人目は選択人とする
			listPerson.get(0).setHonnin(true);
		}

		// LIST作成
		personList.initList();

		// Reset before counting, so cntPerson always equals the number of beans returned by
		// readTreeAll.
		cntPerson = 0;

		for (PersonBean ps : listPerson) {
			// 整理前リストを作成する
			personList.listManager2(ps);
			cntPerson++;
		}

		// 結婚してない人を一番右に寄せる
		personList.moveLeftNoSpouse();

		// 空データは詰める
		personList.removeBlankCol();

		// 兄弟を左に詰める
		personList.moveLeftBros();

		// 空データは詰める
		personList.removeBlankCol();

	}

	//
	// 親の位置を取得する 行は親の行 存在しない場合は-1を返す
	
	// 父の位置
	private int getParentPPos(PersonBean[][] listDisplayPerson, int row, int col) {
		// A parent id of 0 means no father. Otherwise the row above is scanned for the matching
		// id, and the first matching column is returned.
		if (listDisplayPerson[row][col].getParentPapa() == 0) {
			return -1;
		} else {
			for (int i = 0; i < listDisplayPerson[0].length; i++) {
				if (listDisplayPerson[row - 1][i] == null) {
					continue;
				}
				if (listDisplayPerson[row][col].getParentPapa() == listDisplayPerson[row - 1][i]
						.getId()) {
					return i;
				}
			}
			return -1;
		}
	}

	// 母の位置
	private int getParentMPos(PersonBean[][] listDisplayPerson, int row, int col) {
		// Same search as getParentPPos, for the mother's id.
		if (listDisplayPerson[row][col].getParentMama() == 0) {
			return -1;
		} else {
			for (int i = 0; i < listDisplayPerson[0].length; i++) {
				if (listDisplayPerson[row - 1][i] == null) {
					continue;
				}
				if (listDisplayPerson[row][col].getParentMama() == listDisplayPerson[row - 1][i]
						.getId()) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Receives tap and long-press results from each person cell and keeps lastTouchPerson in step
	 * with them.
	 */
	private Activity021TreeOfPerson.callback mCallback = new Activity021TreeOfPerson.callback() {

		@Override
		public void onSingleTapResult(boolean touchFlag,Activity021TreeOfPerson object2) {

			// 選択前表示
			if (touchFlag) {

				// Selecting a different cell first turns off the old cell's highlight; a false
				// flag clears the selection. The menu is refreshed either way.
				if (lastTouchPerson != null && lastTouchPerson.equals(object2) == false) {
					// 前回の選択人が同じでない場合は、画像を元に戻す
					lastTouchPerson.setTouchPrevOff();
				}
				
				lastTouchPerson=object2;
				
			} else {

				// 未選択
				lastTouchPerson=null;
				
			}

			// リロード
			invalidateOptionsMenu();
		}

		@Override
		public void onLongPress(boolean touchFlag,Activity021TreeOfPerson object2) {
			
			// 選択前表示
			if (touchFlag == false) {

				// Only when touchFlag is false does the pressed cell become the selection and get
				// marked with setHonnin(true). longPress is set in every case, and the cell's
				// ACTION_UP handler then reloads around it.
				if (lastTouchPerson != null && lastTouchPerson.equals(object2) == false) {
					// 前回の選択人が同じでない場合は、画像を元に戻す
					lastTouchPerson.setTouchPrevOff();
				}
				
				lastTouchPerson=object2;
				
				lastTouchPerson.setHonnin(true);
				
			} 


			longPress = true;
		}
	};
	
	// 非同期タスク
	class ReadFamilyThread extends Thread {
		int rootId = 0;
		
		public ReadFamilyThread(int rootId){
			this.rootId = rootId;
		}
		
		@Override public void run() {
			
			getFamily(rootId);
			
			
		    mHandler.post(new Runnable(){
	            public void run(){
	            	// 家系を書く, once the dummy cell has been measured
	            	if (partsOfPersonHeight == 0) {
	            		drawWaiting = true;
	            	} else {
	            		makeFamilyTree();
	            	}
	            }
	        });
		}    
	}
}
