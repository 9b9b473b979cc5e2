/*
 * Edits one person record in a form. onCreate reads the record to edit (parmPersonData), an
 * optional reference person (parmPersonBase), a count and an update-mode flag from the launching
 * intent. It then builds the two date dialogs, the area spinner and the listeners, and setDisplay
 * copies the record into the views. Picture, camera, contact and relation screens are started with
 * startActivityForResult, and their results arrive in onActivityResult under request codes 1, 2,
 * 4, 5, 6 and 12, where they change the picture, name, phone, mail or relation; the faceUmuFlg and
 * faceUpdFlg fields shared by these handlers decide what setBean does with the face image. On
 * confirm, pushKakutei checks the dates, setBean copies every view back into the bean, and the
 * bean, the reference person and the relation text go back to the caller with RESULT_OK.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import KeyValuePairAdapter.KeyValuePairAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every handler reads the form views by id, so until setBean runs the views, not bean, hold the
 * user's edits.
 */
public class Activity0220Person extends Activity {
	/**
	 * Sent as the "&cd" screen name on every analytics event this screen sends.
	 */
	String nameOfClass = "Activity0220Person";
	
	/**
	 * The person the edited one is related to. When null, onCreate shows the RELATION_HONNIN
	 * label, and setBean takes its last relation branch and sets relation 0, sintou 0, keifu 1.
	 */
	protected PersonBean baseBean;
	/**
	 * Edited in place: setDisplay reads it, setBean overwrites it from the views, and pushKakutei
	 * puts it into the result intent.
	 */
	protected PersonBean bean;
	
	private ImageView profile;
	private Spinner Spinner1;
    private AlertDialog.Builder   builder1;
    private AlertDialog.Builder   builder2;
    /**
     * Mail addresses for the picked contact, filled in request 4; onCreateDialog builds the id 1
     * choice list from this field, so it must be set before showDialog(1).
     */
    private String[]            _mail;

	/**
	 * Phone numbers for the picked contact, filled in request 4 and shown by onCreateDialog as
	 * dialog id 0.
	 */
	private String[]            _phoneNumbers;
	
	/**
	 * True while the view shows a real photo rather than a default figure; changePicture and the
	 * clear-birth button replace the image only while it is false.
	 */
	private boolean faceUmuFlg = false;
	/**
	 * Set whenever the picture changes; setBean writes the face only when this is true, otherwise
	 * the bean keeps its stored bytes.
	 */
	private boolean faceUpdFlg = false;
	private SQLite database;
	/**
	 * Only forwarded to the relation screen as parmCntPerson.
	 */
	private int cntPerson = 0;
	private DatePickerDialogEx mDatePickerDialogExBirth;
	private DatePickerDialogEx mDatePickerDialogExDeath;
	
	/**
	 * Read from parMode, defaulting to true when the extra is absent; when true, onCreate locks
	 * the sex and relation controls and setBean leaves all relation fields alone.
	 */
	private boolean updMode = false;
	
	/**
	 * Dialog id for the icon menu, kept apart from ids 0 and 1, which onCreateDialog uses for the
	 * phone and mail lists.
	 */
	private final int CONTEXT_MENU_ID = 9;
	private IconContextMenu iconContextMenu = null;	
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_3_ACTION = 3;
	private final int MENU_ITEM_4_ACTION = 4;
	/**
	 * Set by pushRunCamera to the file the camera writes, and by requests 1 and 12 to the crop
	 * output file; request 2 decodes from its path and request 6 clears it after use.
	 */
	private Uri mImageUri = null;
	/**
	 * Static and reassigned before each event, so all instances share the last tracker obtained.
	 */
	private static Tracker mTracker;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Sends a screen view each time the activity starts, including returns from the screens it
	    // launches, with no isLogPut check.
	    mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
	    mTracker.set("&cd", "Activity0220Person");
	    mTracker.send(MapBuilder.createAppView().build());
	}	
	
	//  onCreate
	//
	//    コンテキスト画面を作成する。
	//
	//  判定
	//    なし
	//
	//  セット
	//    なし
	//
	//  戻り値
	//    なし
	//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Event hits are sent only when Common.isLogPut returns true; the same guard wraps every
		// push method below.
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushRunCamera", "onCreate", null, null)
				.set("&cd", nameOfClass)
				.build());
		}		
	    // Window features have to be requested before setContentView adds content, so this and
	    // setTheme come before the layout is inflated.
	    this.requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
	    setTheme(android.R.style.Theme_WithActionBar);
	    
		setContentView(R.layout.layout_0220_person);
		
		this.builder1 = new AlertDialog.Builder(this);
		this.builder2 = new AlertDialog.Builder(this);
		
		profile = (ImageView)findViewById(R.id.ImageViewPerson);

		//---引数を取得する。
		Intent intent = getIntent();
		cntPerson = intent.getIntExtra("parmCntPerson", 0);
		updMode = intent.getBooleanExtra("parMode", true);
		bean = (PersonBean) intent.getSerializableExtra("parmPersonData");
		baseBean = (PersonBean) intent.getSerializableExtra("parmPersonBase");

		// Both dialogs start from -1 year, month and day; the real dates are set later through
		// setKakuteiYYYYMMDD in setDisplay when the record has them.
		int year = -1;
		int month = -1;
		int day = -1;		
		mDatePickerDialogExBirth = new DatePickerDialogEx(
				this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// The listener ignores its year, month and day arguments and takes the
						// text from the dialog's own getYYYYMMDD(false); it then calls kakuteiYMD,
						// and changePicture runs last so a default figure follows the new age.
						TextView textViewBirthDay = (TextView)findViewById(R.id.TextViewBirthDay);
						String date = mDatePickerDialogExBirth.getYYYYMMDD(false);
						textViewBirthDay.setText(date);
						mDatePickerDialogExBirth.kakuteiYMD();
						changePicture();
                    }
                },
                year,
				month,
				day);

		// Date(int, int, int) counts years from 1900, so -368 gives 1 January 1532 local time, the
		// earliest date the picker allows.
		Date minDate = new Date(-368 , 0, 1);
    	mDatePickerDialogExBirth.getDatePicker().setMinDate(minDate.getTime());

    	mDatePickerDialogExBirth.setTitle(mDatePickerDialogExBirth.getYYYYMMDD(true));

    	mDatePickerDialogExBirth.getDatePicker().setSpinnersShown(true);
    	mDatePickerDialogExBirth.getDatePicker().setCalendarViewShown(false);
    	mDatePickerDialogExBirth.setCancelable(false);

    	// Moving the dialog window to the top of the screen is done by changing its layout
    	// attributes and writing them back.
    	WindowManager.LayoutParams wmlp = mDatePickerDialogExBirth.getWindow().getAttributes();
    	wmlp.gravity = Gravity.TOP;
    	mDatePickerDialogExBirth.getWindow().setAttributes(wmlp);

    	// Each spin retitles the dialog with getYYYYMMDD(true), so the title follows the
    	// unconfirmed choice while the text view changes only when the date is set.
    	mDatePickerDialogExBirth.getDatePicker().init(year, month, day, new DatePicker.OnDateChangedListener() {
    		@Override
    		public void onDateChanged(DatePicker view, int year,
    				int monthOfYear, int dayOfMonth) {
    			String ymd = mDatePickerDialogExBirth.getYYYYMMDD(true);
    			mDatePickerDialogExBirth.setTitle(ymd);
    		}
    	});		
		
		mDatePickerDialogExDeath = new DatePickerDialogEx(
				this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                    	Common.getYoubi(year, monthOfYear+1, dayOfMonth);
						TextView textViewDeathDay = (TextView)findViewById(R.id.TextViewDeathDay);
						textViewDeathDay.setText(String.format(mDatePickerDialogExDeath.getYYYYMMDD(false)));
						mDatePickerDialogExDeath.kakuteiYMD();
                    }
                },
                year,
				month,
				day);

		Date minDate1 = new Date(-368 , 0, 1);
    	mDatePickerDialogExDeath.getDatePicker().setMinDate(minDate1.getTime());

    	mDatePickerDialogExDeath.setTitle(mDatePickerDialogExDeath.getYYYYMMDD(true));

    	mDatePickerDialogExDeath.getDatePicker().setSpinnersShown(true);
    	mDatePickerDialogExDeath.getDatePicker().setCalendarViewShown(false);
    	mDatePickerDialogExDeath.setCancelable(false);
    	
    	wmlp = mDatePickerDialogExDeath.getWindow().getAttributes();
    	wmlp.gravity = Gravity.TOP;
    	mDatePickerDialogExDeath.getWindow().setAttributes(wmlp);

    	mDatePickerDialogExDeath.getDatePicker().init(year, month, day, new DatePicker.OnDateChangedListener() {
    		@Override
    		public void onDateChanged(DatePicker view, int year,
    				int monthOfYear, int dayOfMonth) {
    			String ymd = mDatePickerDialogExDeath.getYYYYMMDD(true);
    			mDatePickerDialogExDeath.setTitle(ymd);
    		}
    	});	
    	
		// Changing sex clears any relation text except the RELATION_HONNIN label, so the user must
		// pick a relation again before pushKakutei and onPrepareOptionsMenu accept the form. It
		// then redraws the default figure.
		RadioGroup radioGroupSex = (RadioGroup) findViewById(R.id.radiogroup);
	    radioGroupSex.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	if(!getResources().getString(R.string.RELATION_HONNIN).equals(((TextView)findViewById(R.id.TextViewRelation)).getText())) {
	        		((TextView)findViewById(R.id.TextViewRelation)).setText("");
				}
	        	ImageView view = (ImageView)findViewById(R.id.ImageViewPerson);
				changePicture();
	        }
	    });	    
		
	    // Picks the title: with no reference and an empty name it shows the insert message; with
	    // no reference and a name, name plus the update message; otherwise the reference's name
	    // plus the insert message.
	    if(baseBean==null){
	    	// 本人
	    	((TextView)findViewById(R.id.TextViewRelation)).setText(R.string.RELATION_HONNIN);
	    	if("".equals(bean.getDisplayName().toString())) {
	    		((TextView)findViewById(R.id.personTitle)).setText(
	    				getResources().getString(R.string.msg_insert_data));
	    	} else {
	    		((TextView)findViewById(R.id.personTitle)).setText(bean.getDisplayName() + getResources().getString(R.string.msg_update));
	    	}
	    }else{
	    	((TextView)findViewById(R.id.personTitle)).setText(baseBean.getDisplayName() + getResources().getString(R.string.msg_insert));
	    }
	    
	    
		Button buttonRelation = (Button)findViewById(R.id.buttonRelation);
		buttonRelation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sex is written into bean first, because putExtra serializes the bean at this
				// moment; the chosen relation comes back in onActivityResult as request 5.
				Intent it = new Intent(Activity0220Person.this, ImageListViewActivity.class);
				RadioButton radio = (RadioButton)findViewById(R.id.radiobuttonMale);
				it.putExtra("parmCntPerson", cntPerson);	// 家族の数
				
				if(radio.isChecked()) {
					bean.setSex(0);
				}
				else {
					bean.setSex(1);
				}
				it.putExtra("parmPersonData", bean);		// 仮登録用データ
				it.putExtra("parmPersonBase", baseBean);	// 基準データ
				startActivityForResult(it,5);				// 関係画面を表示する。
				Common.animScreen(Activity0220Person.this, Common.slideKbn.GO_LEFT, Common.slideScreen.START);
			}
		});
		
		// The divorce box is hidden whenever a bean came with the intent; setBean sets divorce to
		// -1 only when the box is checked and never resets it.
		if(this.bean!=null){
			((CheckBox)findViewById(R.id.CheckBoxDivorce)).setVisibility(CheckBox.GONE);
		}
		
		Button buttonBirth = (Button)findViewById(R.id.buttonBirth);
		buttonBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialogExBirth.show();
			}
		});
		
	    EditText local = (EditText)findViewById(R.id.EditTextOpening);  
	    local.setOnKeyListener(
	        new View.OnKeyListener() {
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	            	// Key code 66 is KeyEvent.KEYCODE_ENTER. The action is not checked, so both
	            	// key down and key up hide the keyboard and return true, which consumes Enter
	            	// and keeps it out of the text.
	            	boolean retc = false;
	            	if(event==null) {
	            	}
	            	else {
		                if(event.getKeyCode()==66){
		                    InputMethodManager imm = 
		                        (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		                    imm.hideSoftInputFromWindow(v.getWindowToken(),0x00000000);
		                    retc = true;
		                }
	            	}
                    return retc;
                }
            }
        );
		
		Button buttonClearBirth = (Button)findViewById(R.id.buttonClearBirth);
		buttonClearBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textViewBirthDay = (TextView)findViewById(R.id.TextViewBirthDay);
				textViewBirthDay.setText("");
				
				// 曖昧チェックを外す
				CheckBox checkBirthDay = (CheckBox)findViewById(R.id.CheckBoxAimaiBirthDay);
				checkBirthDay.setChecked(false);
				
				// Without a real photo, clearing the birth date shows the default figure for age
				// -1, the same value changePicture uses when there is no birth text.
				if(!faceUmuFlg) {
					// 既存画像が存在しない場合
					RadioButton radio = (RadioButton)findViewById(R.id.radiobuttonMale);
					ImageView imgView = (ImageView)findViewById(R.id.ImageViewPerson);
					Bitmap bitmap = null;
					int age = -1;

					int sex;
					if(radio.isChecked()) {
						sex = 0;
					}
					else {
						sex = 1;
					}
					// A result of -1 means no drawable, and the view is then given a null bitmap.
					int image = Common.getPersonImage(age , sex);
					if(image!=-1) {
						bitmap = BitmapFactory.decodeResource(getResources(), image);
					}
					imgView.setImageBitmap(bitmap);
				}
			}
		});
		
		Button buttonClearDeath = (Button)findViewById(R.id.buttonClearDeath);
		buttonClearDeath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textViewDeathDay = (TextView)findViewById(R.id.TextViewDeathDay);
				textViewDeathDay.setText("");
				
				// 曖昧チェックを外す
				CheckBox checkDeathDay = (CheckBox)findViewById(R.id.CheckBoxAimaiDeathDay);
				checkDeathDay.setChecked(false);
			}
		});
		
		Button buttonDeath = (Button)findViewById(R.id.buttonDeath);
		buttonDeath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialogExDeath.show();
			}
		});		
		
		//---地域スピナーを取得する。
		Spinner1 = (Spinner)findViewById(R.id.SpinnerArea);
        ArrayList<Pair<String, String>> sortItemList = new ArrayList<Pair<String, String>>();        
        Resources resources = getResources();
        TypedArray sortItemArray = resources.obtainTypedArray(R.array.sort_spinner_data);
        //---①地区／②都道府県を地域スピナーに設定する。
        String code;
        String entry;
        // Builds exactly 48 pairs from Constants.areaTable: the characters at positions 2 and 3
        // become the code and the rest from position 4 becomes the label. A failed lookup or a
        // too-short string adds ("", ""), so list position i always matches table index i.
        for(int i = 0;i < 48;i++) {
        	try {
                code = getResources().getString(Constants.areaTable[i]).substring(2, 4);
                entry = getResources().getString(Constants.areaTable[i]).substring(4);
        	} catch (Exception e) {
                code = "";
                entry = "";
        	}
	        sortItemList.add(new Pair<String, String>(code, entry));
		}
        sortItemArray.recycle();


        final KeyValuePairAdapter mSortSpinnerAdapter = new KeyValuePairAdapter(Activity0220Person.this, android.R.layout.simple_spinner_item, sortItemList);
        mSortSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner1.setAdapter(mSortSpinnerAdapter);
        Spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
            	Spinner spinner = (Spinner) parent;
                // 選択されたアイテムを取得します
            	KeyValuePairAdapter mSortSpinnerAdapter = (KeyValuePairAdapter)spinner.getAdapter();
            	Pair<String,String> selectedItem = mSortSpinnerAdapter.getItem(spinner.getSelectedItemPosition());
                String todofukenId = selectedItem.first;
                String atoId = selectedItem.second;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
		// Must run after the spinner has its adapter, because setDisplay calls setSelection, and
		// after both date dialogs exist, because it sets their dates.
		setDisplay();
		
		ImageView imageViewPerson = (ImageView)findViewById(R.id.ImageViewPerson);
		// A long press on the picture runs longClickHandler, which shows the icon menu built here;
		// menu ids 1 and 2 route to pushPictureSelect and pushRunCamera.
		imageViewPerson.setOnLongClickListener(longClickHandler);
        iconContextMenu = new IconContextMenu(Activity0220Person.this, CONTEXT_MENU_ID);
        //----アイコンメニューにアイテムを追加する。
        iconContextMenu.addItem(getResources(), getResources().getString(R.string.select_picture), android.R.drawable.ic_menu_crop, MENU_ITEM_1_ACTION); //表示する文字列、アイコン、識別子
        iconContextMenu.addItem(getResources(), getResources().getString(R.string.take_phote), android.R.drawable.ic_menu_camera, MENU_ITEM_2_ACTION);
        iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
	        @Override
	        public void onClick(int buttonId) {
	            switch (buttonId) {
	            case MENU_ITEM_1_ACTION:
					pushPictureSelect();
					break;
	            case MENU_ITEM_2_ACTION:
					pushRunCamera();
					break;
	            case MENU_ITEM_3_ACTION:
	                break;
	            case MENU_ITEM_4_ACTION:
	                break;
	            }
	        }
        }); 
        
        EditText editTextDisplayName = (EditText)findViewById(R.id.EditTextDisplayName);
        // Re-checks the confirm menu item on every change to the display name.
        editTextDisplayName.addTextChangedListener(watchHandler);
        
        // Update mode disables the sex radios and hides the relation button and text; setBean then
        // skips the relation fields, so relation values stay as they came in the bean.
        if(updMode) {
        	// 更新モードの場合、入力を無効にする。
        	radioGroupSex.setEnabled(false);

        	RadioButton radioButtonMale = (RadioButton)findViewById(R.id.radiobuttonMale);
            radioButtonMale.setEnabled(false);

            RadioButton radioButtonFemale = (RadioButton)findViewById(R.id.radiobuttonFemale);
            radioButtonFemale.setEnabled(false);
            
            buttonRelation.setEnabled(false);
            
            radioGroupSex.setEnabled(false);
            

            ((TextView)findViewById(R.id.TextViewRelation)).setVisibility(View.GONE);
			((Button)findViewById(R.id.buttonRelation)).setVisibility(View.GONE);
        }
	}

    //------------------------------------------------------------------------------------------------------------
    // 表示を更新する。
    //
    private void setDisplay() {
		//<<< 名前 >>>
        ((TextView)findViewById(R.id.EditTextDisplayName)).setText(bean.getDisplayName());
        ((TextView)findViewById(R.id.EditTextNickName)).setText(bean.getNickName());

        ((TextView)findViewById(R.id.EditTextOpening)).setText(bean.getOpening());

	    
	    RadioGroup group = (RadioGroup) findViewById(R.id.radiogroup);
		// Sex 0 checks the male button; any other value checks the female button.
		if(bean.getSex()==0) {
			group.check(R.id.radiobuttonMale);
		}
		else {
			group.check(R.id.radiobuttonFemale);
		}

		((TextView)findViewById(R.id.EditTextEmail)).setText(bean.getMail());
		((TextView)findViewById(R.id.EditTextPhoneNumber)).setText(bean.getPhone());
		
		
        //===============================================-	
		if (bean.getFace() != null){
			// A stored face is decoded from its bytes and faceUmuFlg is set, so later date or sex
			// changes do not replace it with a default figure.
			Bitmap bitmap = BitmapFactory.decodeByteArray(
				        bean.getFace(),
				        0,
				        bean.getFace().length);
			ImageView imgView = (ImageView)findViewById(R.id.ImageViewPerson);
			imgView.setImageBitmap(bitmap);
        	faceUmuFlg = true;
		}
		else {
			
			ImageView imgView = (ImageView)findViewById(R.id.ImageViewPerson);
	        Bitmap bitmap = null;
			// Without a stored face, the default figure comes from the age computed from the
			// stored birth parts and the stored sex.
			int age = Common.getAge(bean.getBirthDayYYYY(), bean.getBirthDayMM(), bean.getBirthDayDD());
			int image = Common.getPersonImage(age,bean.getSex());
			if(image!=-1) {
	            bitmap = BitmapFactory.decodeResource(getResources(), image);
			}
			imgView.setImageBitmap(bitmap);
	    	
		}
	        
		//===============================================
				
		//---生年月日
		if(!"".equals(bean.getBirthDayYYYY())) {
			// Birth parts are stored as strings and the dialog uses a 0-based month, so "1985",
			// "12", "01" becomes 1985, 11, 1. An empty year skips this and the text view keeps its
			// layout text.
			int yyyy = Integer.parseInt(bean.getBirthDayYYYY()); 
			int mm = Integer.parseInt(bean.getBirthDayMM()) - 1;
			int dd = Integer.parseInt(bean.getBirthDayDD());
            mDatePickerDialogExBirth.setKakuteiYYYYMMDD( yyyy, mm, dd);
			((TextView)findViewById(R.id.TextViewBirthDay)).setText(mDatePickerDialogExBirth.getKakuteiYYYYMMDD(false));
		}
		
		CheckBox groupAimaiBirthDay = (CheckBox)findViewById(R.id.CheckBoxAimaiBirthDay);
        // The fuzzy-date flags are stored as 1 for checked and anything else for unchecked.
        if (bean.getAimaiBirthDay()== 1){
        	groupAimaiBirthDay.setChecked(true);
        }
        else{
        	groupAimaiBirthDay.setChecked(false);
        }
		
        //---死亡日
		if(!"".equals(bean.getDeathDayYYYY())) {
			int yyyy = Integer.parseInt(bean.getDeathDayYYYY()); 
			int mm = Integer.parseInt(bean.getDeathDayMM()) - 1;
			int dd = Integer.parseInt(bean.getDeathDayDD());
            mDatePickerDialogExDeath.setKakuteiYYYYMMDD( yyyy, mm, dd);
            ((TextView)findViewById(R.id.TextViewDeathDay)).setText(mDatePickerDialogExDeath.getKakuteiYYYYMMDD(false));
		}
		
        CheckBox groupAimaiDeathDay = (CheckBox)findViewById(R.id.CheckBoxAimaiDeathDay);
        if (bean.getAimaiDeathDay()== 1){
        	groupAimaiDeathDay.setChecked(true);
        }
        else{
        	groupAimaiDeathDay.setChecked(false);
        }
		
		//---自分か？
        CheckBox groupMyself = (CheckBox)findViewById(R.id.CheckBoxMyself);
        if (bean.getMyself() == 1){
        	groupMyself.setChecked(true);
        }
        else{
        	groupMyself.setChecked(false);
        }

        //---優先して表示するか？
        CheckBox groupPriorityDisplay = (CheckBox)findViewById(R.id.CheckBoxPriorityDisplay);
        if (bean.getPriorityDisplay() == 1) {
        	groupPriorityDisplay.setChecked(true);
        }
        else{
        	groupPriorityDisplay.setChecked(false);
        }
        
		//---血液型
		RadioGroup groupBlood = (RadioGroup)findViewById(R.id.group_blood);
		// Only "A", "B", "AB" and "O" select a blood button; empty or any other value checks
		// btn_uk. setBean writes back the button label with the segmented_5 text removed, so a
		// round trip works only when the labels reduce to these four strings.
		if("A".equals(bean.getBlood())) {
			groupBlood.check(R.id.btn_a);
		}
		else if("B".equals(bean.getBlood())) {
			groupBlood.check(R.id.btn_b);
		}
		else if("AB".equals(bean.getBlood())) {
			groupBlood.check(R.id.btn_ab);
		}
		else if("O".equals(bean.getBlood())) {
			groupBlood.check(R.id.btn_o);
		}
		else {
			groupBlood.check(R.id.btn_uk);
		}
			
	    Spinner Spinner1 = (Spinner)findViewById(R.id.SpinnerArea);
	    KeyValuePairAdapter adapter = (KeyValuePairAdapter) (Spinner1.getAdapter());
		// The stored area is parsed as a spinner position, not looked up by code: "13" selects
		// position 13, and a non-numeric value falls into the catch and selects 0. Since setBean
		// stores the code of the selected pair, reopening lands on the same item only when the
		// code at position n reads as n.
		if(!"".equals(bean.getArea())) {
			try {
				//  レコードのfirst(00～48)がスピナーに設定されているかチェックする。
				Spinner1.setSelection(Integer.parseInt(bean.getArea()));
		    } catch(Exception e) {
				// 初期設定の0を設定しておく。
	    		Spinner1.setSelection(0);
		    }
		}
		else {
			Spinner1.setSelection(0);
		}


		((TextView)findViewById(R.id.EditTextPersonHeight)).setText(bean.getHeight());
		((TextView)findViewById(R.id.EditTextPersonWeight)).setText(bean.getWeight());
		((TextView)findViewById(R.id.EditTextShoesSize)).setText(bean.getShoesSize());
		
		((TextView)findViewById(R.id.EditTextJob)).setText(bean.getJob());
		((TextView)findViewById(R.id.EditTextFavoriteWords)).setText(bean.getFavoriteWords());
		((TextView)findViewById(R.id.EditTextFavoritePhrase)).setText(bean.getFavoritePhrase());
		((TextView)findViewById(R.id.EditTextFavoriteFlower)).setText(bean.getFavoriteFlower());
		((TextView)findViewById(R.id.EditTextFavoriteFoods)).setText(bean.getFavoriteFoods());
		((TextView)findViewById(R.id.EditTextFavoriteDrink)).setText(bean.getFavoriteDrink());
		((TextView)findViewById(R.id.EditTextFavoriteAnimals)).setText(bean.getFavoriteAnimals());			
	}
	

   	//------------------------------------------------------------------------------------------------
	//  ☆ カメラ起動ボタンをタップした場合
	//
	//  判定
	//      
	//
	//  セット
	//     ピクチャーファイル
	//
	//  戻り値
	//      なし
	//
	private void pushRunCamera() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushRunCamera", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		// The photo file is named after the current milliseconds in the external storage root. Its
		// URI is kept in mImageUri because the camera may return no data, and request 6 then reads
		// this file.
		File picFile = new File(Environment.getExternalStorageDirectory() ,(System.currentTimeMillis() + ".jpeg"));
        mImageUri = Uri.fromFile(picFile);
        Intent intent = new Intent( android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(picFile) );
        startActivityForResult(intent, 6);
	}
    
   	//------------------------------------------------------------------------------------------------
	//  checkCameraHardware
	//
	//  判定
	//     カメラのハードウエアの有無を判定する。
	//
	//  セット
	//      hasSystemFeature=有の場合、true
	//
	//  戻り値
	//      カメラのハードウエアの有無
	//
	private boolean checkCameraHardware(Context context) {
	    // Decides what a long press offers: the icon menu when the device reports a camera,
	    // contact picking when it does not.
	    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // カメラあり。
	        return true;
	    } else {
	        // カメラ無し。
	        return false;
	    }
	}
    
   	//------------------------------------------------------------------------------------------------
	//  ☆ 連絡先から人物を選択する場合
	//
	//  判定
	//      
	//
	//  セット
	//     なし
	//
	//  戻り値
	//      なし
	//
	public void pushSelectPerson() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushSelectPerson", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		// The picked contact comes back as request 4.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(pickIntent, 4);
	}	
	
   	//------------------------------------------------------------------------------------------------
	//  ☆ 外部ボタンをタップした場合
	//
	//  判定
	//      
	//
	//  セット
	//     ピクチャーファイル
	//
	//  戻り値
	//      なし
	//
	public void pushPictureSelect() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushPictureSelect", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		// The picked image comes back as request 1, which starts a crop.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}
	
	//------------------------------------------------------------------------------------------------
	//  ☆ 確定ボタンをタップした場合
	//
	//  判定
	//      ...必須項目：表示名がない場合、エラーとする。
	//
	//  セット
	//     仮登録用データ(bean)
	//
	//  戻り値
	//      なし
	//
	public void pushKakutei() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushKakutei", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		
		ImageView view;

		int yyyy;
		int mm;
		int dd;
		// Empty strings stand for "no date" in the comparison below.
		String birthDay = "";
		String deathDay = "";
		
		view = (ImageView)findViewById(R.id.ImageViewPerson);
        // 生年月日の場合
		if(!"".equals(((TextView)findViewById(R.id.TextViewBirthDay)).getText())) {
			// The dialog month is 0-based, so +1 is added before zero-padded formatting: 1985, 11
			// + 1, 1 gives "1985-12-01".
			yyyy = mDatePickerDialogExBirth.getKakuteiYYYY();
			mm = mDatePickerDialogExBirth.getKakuteiMM() + 1;
			dd = mDatePickerDialogExBirth.getKakuteiDD();
			birthDay = String.format("%1$04d-%2$02d-%3$02d", yyyy, mm, dd);
		}

		//  死亡の場合
		if(!"".equals(((TextView)findViewById(R.id.TextViewDeathDay)).getText())) {
			yyyy = mDatePickerDialogExDeath.getKakuteiYYYY();
			mm = mDatePickerDialogExDeath.getKakuteiMM() + 1;
			dd = mDatePickerDialogExDeath.getKakuteiDD();
			
			deathDay = String.format("%1$04d-%2$02d-%3$02d", yyyy,mm,dd);
		}
        
        // Zero-padded yyyy-MM-dd strings sort in date order, so
        // "1980-03-02".compareTo("1985-12-01") < 0 shows the error and saves nothing. An empty
        // birth string sorts before any date, so a death date alone always passes.
        if(!"".equals(((TextView)findViewById(R.id.TextViewDeathDay)).getText()) && deathDay.compareTo(birthDay)<0) {
			// The OK button does nothing, so the user stays on the form to fix the dates.
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.alert))
				.setMessage(getResources().getString(R.string.msg_error_birth_now))
				.setPositiveButton(getResources().getString(R.string.rta_dialog_ok),
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
	         	}).show().setCancelable(false);
        }
        else {
    		EditText edit = (EditText)findViewById(R.id.EditTextDisplayName);
			SpannableStringBuilder sp = (SpannableStringBuilder) edit.getText();
			
			// The display name and relation are both required; if either is empty, the method
			// returns without a message, and onPrepareOptionsMenu keeps the item disabled in that
			// case.
			if(!"".equals(sp.toString())) {
	    		if(!"".equals( ((TextView)findViewById(R.id.TextViewRelation)).getText())) {
	
	    			// The result reuses the launching intent, so extras such as parmCntPerson go
	    			// back too, while parMode, parmPersonData and parmPersonBase are overwritten.
	    			Intent it = getIntent();
			        // setBean has to run before putExtra, since putExtra serializes the bean's
			        // state at that moment.
			        setBean();
			        it.putExtra("parMode", updMode);
	    			it.putExtra("parmPersonData", bean);
	    			it.putExtra("parmPersonBase", baseBean);
	    			
	    			String relation = ((TextView)findViewById(R.id.TextViewRelation)).getText().toString();
	    			it.putExtra("parmRelation", relation);

	    			setResult(Activity.RESULT_OK, it);
	    			
		    		// The keyboard is hidden through each field's window token before finishing.
		    		EditText ed = (EditText)findViewById(R.id.EditTextDisplayName);
		    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextNickName);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		ed = (EditText)findViewById(R.id.EditTextPhoneNumber);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		ed = (EditText)findViewById(R.id.EditTextEmail);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		ed = (EditText)findViewById(R.id.EditTextPersonHeight);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextPersonWeight);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextShoesSize);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextFavoritePhrase);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextFavoriteFlower);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextFavoriteFoods);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		ed = (EditText)findViewById(R.id.EditTextFavoriteDrink);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		ed = (EditText)findViewById(R.id.EditTextFavoriteAnimals);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		ed = (EditText)findViewById(R.id.EditTextJob);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		ed = (EditText)findViewById(R.id.EditTextOpening);
		    		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		    		// animScreen runs after finish so the slide applies to leaving this screen.
		    		finish();
			    	Common.animScreen(Activity0220Person.this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);
	    		}
	    	}
        }
    }
	
	//------------------------------------------------------------------------------------------------
	//  ☆ beanに値を設定する。
	//
	//  判定
	//     なし
	//
	//  セット
	//      仮登録用データ(bean)
	//
	//  戻り値
	//      なし
	//
	private void setBean() {
		// Dates are taken from the dialogs' confirmed values, not from the text views; the texts
		// only tell whether a date is set.
		bean.setDisplayName(((TextView)findViewById(R.id.EditTextDisplayName)).getText().toString());
		bean.setNickName(((TextView)findViewById(R.id.EditTextNickName)).getText().toString());
		bean.setOpening(((TextView)findViewById(R.id.EditTextOpening)).getText().toString());
		
		//---血液型
		RadioGroup groupBlood = (RadioGroup)findViewById(R.id.group_blood);
		int id = groupBlood.getCheckedRadioButtonId();
		String val;
		// -1 means no blood button is checked, and the bean then keeps its previous blood value.
		if (-1 != id) {
			RadioButton radio = (RadioButton)findViewById(id);
			val = radio.getText().toString();
			val = val.replace(getResources().getString(R.string.segmented_5), "");
			bean.setBlood(val);
		}
		
		bean.setEMail(((TextView)findViewById(R.id.EditTextEmail)).getText().toString());

		// A non-empty text view marks the date as set; an empty one stores "" so the date is
		// cleared.
		if(!"".equals(((TextView)findViewById(R.id.TextViewBirthDay)).getText())) {
			int yyyy = mDatePickerDialogExBirth.getKakuteiYYYY();
			int mm = mDatePickerDialogExBirth.getKakuteiMM() + 1;
			int dd = mDatePickerDialogExBirth.getKakuteiDD();

			String birthDay = String.format("%1$04d-%2$02d-%3$02d", yyyy, mm, dd);
			bean.setBirthDay(birthDay);
		}
		else {
			bean.setBirthDay("");
		}
		CheckBox groupAimaiBirthDay = (CheckBox)findViewById(R.id.CheckBoxAimaiBirthDay);
		if (groupAimaiBirthDay.isChecked()){
			bean.setAimaiBirthDay(1);
	    }
	    else{
	    	bean.setAimaiBirthDay(0);
	    }

		if(!"".equals(((TextView)findViewById(R.id.TextViewDeathDay)).getText())) {
			int yyyy = mDatePickerDialogExDeath.getKakuteiYYYY();
			int mm = mDatePickerDialogExDeath.getKakuteiMM() + 1;
			int dd = mDatePickerDialogExDeath.getKakuteiDD();

			String deathDay = String.format("%1$04d-%2$02d-%3$02d", yyyy, mm, dd);
			bean.setDeathDay(deathDay);
		}
		else {
			bean.setDeathDay("");
		}
		CheckBox groupAimaiDeathDay = (CheckBox)findViewById(R.id.CheckBoxAimaiDeathDay);
		if (groupAimaiDeathDay.isChecked()){
	    	bean.setAimaiDeathDay(1);
	    }
	    else{
	    	bean.setAimaiDeathDay(0);
	    }

		CheckBox groupMyself = (CheckBox)findViewById(R.id.CheckBoxMyself);
	    if (groupMyself.isChecked())
	    	bean.setMyself(1);
	    else
	    	bean.setMyself(0);
	    
	    CheckBox groupPriorityDisplay = (CheckBox)findViewById(R.id.CheckBoxPriorityDisplay);
	    if (groupPriorityDisplay.isChecked())
	    	bean.setPriorityDisplay(1);
	    else
	    	bean.setPriorityDisplay(0);
	    
	    // Only a checked box writes -1; an unchecked box leaves the bean's divorce value as it
	    // was.
	    CheckBox CheckBoxDivorce = (CheckBox)findViewById(R.id.CheckBoxDivorce);
	    if (CheckBoxDivorce.isChecked())
	    	bean.setDivorce(-1);

		bean.setPhone(((TextView)findViewById(R.id.EditTextPhoneNumber)).getText().toString());

		// 更新モードの場合、関係は設定しない。
		if(!updMode) {
			String relationString;
			relationString = ((TextView)findViewById(R.id.TextViewRelation)).getText().toString();

			if(getResources().getString(R.string.RELATION_PAPA).equals(relationString)) {
				// 仮登録の父を親にする。
				bean.setRelation(baseBean.getRelation() - 1);
				bean.setSintou(baseBean.getSintou() + 1);
				bean.setKeifu(baseBean.getKeifu());
			}
			else if (getResources().getString(R.string.RELATION_MAMA).equals(relationString)) {
				// 仮登録の母を親にする。
				bean.setRelation(baseBean.getRelation() - 1);
				bean.setSintou(baseBean.getSintou() + 1);
				bean.setKeifu(baseBean.getKeifu());
			}
			else if (getResources().getString(R.string.RELATION_HUSBAND).equals(relationString)) {
				// 仮登録の夫をパートナーにする。
				bean.setRelation(baseBean.getRelation());
				bean.setSpouse(baseBean.getId());
				bean.setSintou(baseBean.getSintou());
				bean.setKeifu(baseBean.getKeifu());
			}
			else if (getResources().getString(R.string.RELATION_WIFE).equals(relationString)) {
				// 仮登録の妻をパートナーにする。
				bean.setRelation(baseBean.getRelation());
				bean.setSpouse(baseBean.getId());
				bean.setSintou(baseBean.getSintou());
				bean.setKeifu(baseBean.getKeifu());
			}
			else if (getResources().getString(R.string.RELATION_BROS).equals(relationString) ||
					 getResources().getString(R.string.RELATION_SIS).equals(relationString)
					) {
				// 兄弟姉妹は基準データと同じ関係レベルにする。
				bean.setRelation(baseBean.getRelation());
				if(baseBean.getKeifu()==1 && baseBean.getRelation() >0) {
					bean.setKeifu(baseBean.getKeifu());
					bean.setSintou(baseBean.getSintou());
				}
				else {
					bean.setKeifu(0);
					bean.setSintou(baseBean.getSintou()+2);
				}
				bean.setParentPapa(baseBean.getId());
				bean.setParentMama(baseBean.getId());
			}
			else if(getResources().getString(R.string.RELATION_SON).equals(relationString) ||
					 getResources().getString(R.string.RELATION_DAUGHTER).equals(relationString)
			) {
				// 仮登録の子を自分の子にする。
				bean.setRelation(baseBean.getRelation() + 1);
				bean.setSintou(baseBean.getSintou() + 1);
				if(baseBean.getSex()==0) {
					bean.setParentPapa(baseBean.getId());
				}
				else {
					bean.setParentMama(baseBean.getId());
				}
				if(baseBean.getKeifu() == 1 && baseBean.getRelation()>=0) {
					// 基準が系譜の場合、新規データも系譜とする。
					bean.setKeifu(baseBean.getKeifu());
				}
				else {
					// 上記以外は非系譜。
					bean.setKeifu(0);	
				}
			}
			else if(baseBean != null) {
				// 基準データが本人でない場合。
				throw new IllegalArgumentException("来ちゃだめー");
			}
			else {
				// 基準データが本人の場合。
				bean.setRelation(0);
				bean.setSintou(0);
				bean.setKeifu(1);
			}		
		}
		
		// Sex is read from the male button: 0 when checked, 1 otherwise.
		RadioButton radio = (RadioButton)findViewById(R.id.radiobuttonMale);
		if(radio.isChecked()) {
			bean.setSex(0);
		}
		else {
			bean.setSex(1);
		}
		ImageView imageView = (ImageView)findViewById(R.id.ImageViewPerson);
		// The face is written only after a picture change: the shown bitmap is encoded to bytes
		// through Common.getByteArrayFromDrawable, or null when faceUmuFlg is false, which clears
		// the stored face.
		if(faceUpdFlg) {
			if(faceUmuFlg) {
				// 画像がある場合。
				Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
				Resources r = getResources();
				Drawable drawable = new BitmapDrawable(r,bitmap) ;
				byte[] blob = Common.getByteArrayFromDrawable(drawable);
				bean.setFace(blob);
			}
			else {
				// 画像がない場合。
				bean.setFace(null);
			}
		}
		Common.getAreaId(getResources(),((Spinner)findViewById(R.id.SpinnerArea)).getSelectedItem().toString());
		// The stored area is the code (first) of the selected pair, the same value setDisplay
		// later parses as a position.
		KeyValuePairAdapter mSortSpinnerAdapter = (KeyValuePairAdapter)((Spinner)findViewById(R.id.SpinnerArea)).getAdapter();
		Pair<String,String> selectedItem = mSortSpinnerAdapter.getItem(((Spinner)findViewById(R.id.SpinnerArea)).getSelectedItemPosition());
        String todofukenId = selectedItem.first;
        String atoId = selectedItem.second;

    	bean.setArea(todofukenId);
		
    	
		// Height, weight and shoe size are stored as raw text without parsing.
		bean.setHeight(((EditText)findViewById(R.id.EditTextPersonHeight)).getText().toString());
		bean.setWeight(((EditText)findViewById(R.id.EditTextPersonWeight)).getText().toString());
		bean.setShoesSize(((EditText)findViewById(R.id.EditTextShoesSize)).getText().toString());

		bean.setJob(((EditText)findViewById(R.id.EditTextJob)).getText().toString());
		bean.setFavoriteWords(((EditText)findViewById(R.id.EditTextFavoriteWords)).getText().toString());
		bean.setFavoritePhrase(((EditText)findViewById(R.id.EditTextFavoritePhrase)).getText().toString());
		bean.setFavoriteFlower(((EditText)findViewById(R.id.EditTextFavoriteFlower)).getText().toString());
		bean.setFavoriteFoods(((EditText)findViewById(R.id.EditTextFavoriteFoods)).getText().toString());
		bean.setFavoriteDrink(((EditText)findViewById(R.id.EditTextFavoriteDrink)).getText().toString());
		bean.setFavoriteAnimals(((EditText)findViewById(R.id.EditTextFavoriteAnimals)).getText().toString());
	}
	
	
	//------------------------------------------------------------------------------------------------
	//  ☆ 写真を右＋90度に回す。
	//
	//  判定
	//      なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//      なし
	//
	public void pushPictureRight() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushPictureRight", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		ImageView view;
        Bitmap bitmap ;
        
        view = (ImageView)findViewById(R.id.ImageViewPerson);
		// Rotates whatever bitmap is shown. faceUmuFlg is left as it is, so rotating a default
		// figure still leads setBean to store a null face.
		bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();

		bitmap = BitmapUtil.createChangeRotaBmp(  bitmap
									, 90
									) ;
		view.setImageBitmap(bitmap);
		faceUpdFlg = true;
	}	

	//------------------------------------------------------------------------------------------------
	//  ☆ 写真を左－90度に回す。
	//
	//  判定
	//      なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//      なし
	//
	public void pushPictureLeft() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushPictureLeft", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		ImageView view;
        Bitmap bitmap ;

        view = (ImageView)findViewById(R.id.ImageViewPerson);
		bitmap  = ((BitmapDrawable)view.getDrawable()).getBitmap();
		// Same as pushPictureRight with -90 degrees; each call rotates the already-rotated bitmap
		// again.
		bitmap  = BitmapUtil.createChangeRotaBmp(  bitmap
									, -90
									) ;
		view.setImageBitmap(bitmap);
		faceUpdFlg = true;
	}	

	//------------------------------------------------------------------------------------------------
	//  ☆ クリア(写真)ボタンをタップした場合
	//
	//  判定
	//     なし
	//
	//  セット
	//      仮登録用データ(bean)
	//
	//  戻り値
	//      なし
	//
	public void pushPictureClear() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushPictureClear", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		// 選択されているのが男性かをチェックする。
		RadioButton radio = (RadioButton)findViewById(R.id.radiobuttonMale);
		ImageView imgView = (ImageView)findViewById(R.id.ImageViewPerson);
		Bitmap bitmap = null;
		String ymd = ((TextView)findViewById(R.id.TextViewBirthDay)).getText().toString();
		String y = "";
		String m = "";
		String d = "";
		// The birth text is split at fixed positions, characters 0–3, 5–6 and 8–9, so text laid
		// out like "1985/12/01" gives "1985", "12", "01". Empty text passes three empty strings to
		// Common.getAge.
		if(!"".equals(ymd)) {
			y = ymd.substring(0,4);
			m = ymd.substring(5,7);
			d = ymd.substring(8,10);

		}
		int image;
		if(radio.isChecked()) {
			image = Common.getPersonImage(Common.getAge(y, m, d) ,0);
		}
		else {
			image = Common.getPersonImage(Common.getAge(y, m, d) ,1);
		}
		if(image!=-1) {
			bitmap = BitmapFactory.decodeResource(getResources(), image);
		}
		imgView.setImageBitmap(bitmap);
		
		// This pair makes setBean store a null face on confirm, even though a default figure is
		// shown.
		faceUmuFlg = false;
		faceUpdFlg = true;
		
	}	
	
	//------------------------------------------------------------------------------------------------
	//  ☆ 終了ボタンをタップした場合
	//
	//  判定
	//      
	//
	//  セット
	//     なし
	//
	//  戻り値
	//      なし
	//
	public void pushEnd() {
		if(Common.isLogPut(this)) {
			mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			mTracker.send(MapBuilder.createEvent("0220pushEnd", "onClick", null, null)
				.set("&cd", nameOfClass)
				.build());
		}
		// No setResult is called, so the caller receives RESULT_CANCELED and the edits are
		// dropped.
		finish();
    	Common.animScreen(Activity0220Person.this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);
	}	

	//-------------------------------------------------------------------------
	//  オプションメニューを作成する。
	//
	//  判定
	//     なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//     なし
	//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_2120_person, menu);
        // Contact picking is hidden from the menu and is reached only by a long press on a device
        // without a camera.
        menu.findItem(R.id.buttonPersonSelect).setVisible(false);
        return(true);
    }	

    //-------------------------------------------------------------------------
	//  オプションメニューの選択された場合の処理を行う。
	//
	//  判定
	//     なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//     なし
	//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  
    	boolean retCode = false;
    	if(item==null) {
    		retCode = false;
    	}
    	else {
            switch (item.getItemId()) {
	            case R.id.buttonPersonKakutei:
					pushKakutei();
	                break;
	            case R.id.buttonPersonCancel:
	            	pushEnd();
	                break;
	            case R.id.buttonPersonSelect:
	            	pushSelectPerson();
	                break;
	            case R.id.buttonPictureSelect:
	            	pushPictureSelect();
	                break;
	            case R.id.buttonRunCamera:
	            	pushRunCamera();
	                break;
	            case R.id.buttonPictureLeft:
	            	pushPictureLeft();
	                break;
	            case R.id.buttonPictureRight:
	            	pushPictureRight();
	                break;
	            case R.id.buttonPictureClear:
	            	pushPictureClear();
	                break;
	        }
            // super is called after every handled item and its result is returned; a null item
            // returns false.
            retCode = super.onOptionsItemSelected(item);
    	}
        return(retCode);
    }
    
    
	//-------------------------------------------------------------------------
	//  オプションメニューの表示前に呼び出されるメソッド
	//
	//  判定
	//     なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//     なし
	//
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem buttonPersonKakutei = menu.findItem(R.id.buttonPersonKakutei);
   		EditText edit = (EditText)findViewById(R.id.EditTextDisplayName);
        SpannableStringBuilder sp = (SpannableStringBuilder) edit.getText();
        
        // 関係・表示名がない場合、確定をできなくする。
        if(!"".equals(((TextView)findViewById(R.id.TextViewRelation)).getText()) &&
                   !"".equals(sp.toString())) {
        	buttonPersonKakutei.setEnabled(true);
		}
		else{
			buttonPersonKakutei.setEnabled(false);
        }
        return(true);
    }	
	
	
	//-------------------------------------------------------------------------
	//  イベント処理メソッドをオーバーライド
	//
	//  以下で画面が終わったことを検知して次の処理を行う。
	//  ・更新ボタンが押下されたときの処理（画像更新）
	//  ・参照の結果
	//
	//  判定
	//     なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//     なし
	//
	@SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        ImageView imgView;
        String date;
        SimpleDateFormat sdf;

        imgView = (ImageView)findViewById(R.id.ImageViewPerson);
        
        // Any result other than RESULT_OK is ignored, so a cancelled camera run leaves mImageUri
        // set.
        if(resultCode == RESULT_OK) {
	        switch(requestCode) {
		       	 case 1:		// 外部から画像をもらった場合。
		        	// The picked image is cropped to a 400×400 square PNG saved under external
		        	// storage in a folder named after app_name, in a file named with a 17-digit
		        	// timestamp. After the crop starts, mImageUri is switched to that output file
		        	// so request 2 can decode it by path.
		        	mImageUri = data.getData();
		            Date d = new Date();
		            sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		            date = sdf.format(d);

		            //ファイル名
		            String file_name = date + ".png";

		            //保存パス
		            String extDir = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name);

		            File dir = new File(extDir);

		            //存在しなければ作成
		            if (!dir.exists()) {
		                dir.mkdirs();
		            }

		            //filepath
		            String file_path = extDir + "/" + file_name;

		            //URLを作る
		            File mFile = new File( file_path );

		            Intent intent = new Intent("com.android.camera.action.CROP");
		            // 画像のある場所はmImageUriで指定する。
		            intent.setData(mImageUri);
		            // 出力サイズを指定
		            intent.putExtra("outputX", 400);			//X方向のサイズ
		            intent.putExtra("outputY", 400);			//Y方向のサイズ
		            intent.putExtra("aspectX", 1);				//X方向の比率
		            intent.putExtra("aspectY", 1);				//Y方向の比率
		            intent.putExtra("scale", true);
		            intent.putExtra("noFaceDetection", true); // 認識装置を使わない。
		            // 出力の場所を指定
		            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mFile));
		            intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.name());
		            startActivityForResult( intent ,2);
		            mImageUri = Uri.fromFile(mFile);
		            break;
		        case 2:		// 外部ボタンで写真を選択した後、
					// Request 2 is the crop result of requests 1 and 12; the file at mImageUri is
					// shown and both face flags are set.
					bitmap = BitmapFactory.decodeFile(mImageUri.getPath());
		            imgView.setImageBitmap(bitmap);
		        	faceUmuFlg = true;			//画像の有無を保持する。
		        	faceUpdFlg = true;			//画像の更新を保持する。
		        	break;
				case 4:
					// Phones and mails are looked up by the picked contact's display name, not by
					// its id.
					if(data!=null) {
			            // [N] 選択した連絡先のURIを取得
			            final Uri contactData = data.getData();

			            // [N] 表示名の取得
			            final String displayName = _getDisplayName(contactData);
			            ((TextView)findViewById(R.id.EditTextDisplayName)).setText(displayName);

			            // [N] 電話番号リストの作成
			            _phoneNumbers = _getItemStrings(displayName, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER);
			            // More than one number shows dialog 0. removeDialog runs first because a
			            // managed dialog is otherwise reused with its old list; one number fills
			            // the field directly, and none leaves it unchanged.
			            if ((_phoneNumbers != null) && (_phoneNumbers.length > 1)) {
			                // [N] 電話番号が複数存在する場合（電話番号選択リストの表示）
			                // The dialog is made again for this contact's numbers.
			                removeDialog(0);
		            		showDialog(0);
				           }
			            else if(_phoneNumbers!= null &&_phoneNumbers.length==1) {
			            	((TextView)findViewById(R.id.EditTextPhoneNumber)).setText(_phoneNumbers[0]);
			            	}

			            // [N] メールアドレスリストの作成
			            _mail = _getItemStrings(displayName, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.DATA);
			            if (_mail == null) {
			            	}
			            else if (_mail.length > 1) {
			                // [N] メールアドレスが複数存在する場合（メールアドレス選択リストの表示）
			                removeDialog(1);
		            		showDialog(1);
				            }
			            else if(_mail!=null && _mail.length == 1){
			            	((TextView)findViewById(R.id.EditTextEmail)).setText(_mail[0]);
			            }

			            int cId = 0;
		               	// The contact id comes from the last Data row whose display name matches,
		               	// and openContactPhotoInputStream returns null when that contact has no
		               	// photo. The face flags change only when a bitmap is decoded.
		               	cId = _igetItemInt( displayName, ContactsContract.Data.CONTENT_URI , "contact_id");
			            Uri my_contact_Uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(cId));			        
				        InputStream photo_stream = null;
			            photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), my_contact_Uri);
			            if (photo_stream != null) {		
			                BufferedInputStream buf = new BufferedInputStream(photo_stream);
			                bitmap = BitmapFactory.decodeStream(buf);
			                try { photo_stream.close(); } catch (IOException e) { }
			                if(bitmap!=null){
			                	profile.setImageBitmap(bitmap);
			        	        faceUmuFlg = true;			//画像の有無を保持する。
			        	        faceUpdFlg = true;			//画像の更新を保持する。
			                }
			            }
					}
		            break;
				case 5:
					if(data!=null) {
			            //---変数を取得する。
			            int position = data.getIntExtra("position", 1);
			            Object object = data.getStringExtra("name");
	            	
		            	((TextView)findViewById(R.id.TextViewRelation)).setText(data.getStringExtra("name"));
		            	
		            	CheckBox groupPriorityDisplay = (CheckBox)findViewById(R.id.CheckBoxPriorityDisplay);
		            	if(getResources().getString(R.string.RELATION_PAPA).equals( ((TextView)findViewById(R.id.TextViewRelation)).getText())) {
		            		groupPriorityDisplay.setChecked(true);
		            	}
		            	else {
		            		groupPriorityDisplay.setChecked(false);
		            	}
		 	            invalidateOptionsMenu();
		            }
		            	break;
				case 6:			// カメラで写真を撮って来た場合。
					// A URI in the returned data is preferred; otherwise the file URI set by
					// pushRunCamera is used.
					mImageUri = (data != null && data.getData() != null ? data.getData() : mImageUri);
				    if (mImageUri != null) {
				    	if(data!=null && data.getData() != null) {
				    		// When data carries a URI, a sampled bitmap is rotated 90 degrees in
				    		// portrait and 0 in landscape. The break skips the preference rotation
				    		// below and leaves mImageUri set.
				    		bitmap = getBitmapImage(data);
			            	int angle = 0;
							Configuration config = getResources().getConfiguration();
							if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
								angle = 0;
							}
							else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
								angle = 90;
							}
			            	bitmap = BitmapUtil.createChangeRotaBmp(  bitmap, angle) ;
			    			profile.setImageBitmap(bitmap);
			    	        faceUmuFlg = true;			//画像の有無を保持する。
			    	        faceUpdFlg = true;			//画像の更新を保持する。
			    	        break;
				    	}
				    	else {	 // dataがない場合は保存先のURIから読み込む。
		    				// The first decode reads only the width and height without pixels; the
		    				// stream is opened again because that pass has consumed it.
		    				try {
		    					ContentResolver contentResolver = getContentResolver();
		    					InputStream inputStream;
		    					inputStream = contentResolver.openInputStream(mImageUri);
		    					BitmapFactory.Options imageOptions = new BitmapFactory.Options();
		    					imageOptions.inJustDecodeBounds = true;
		    					BitmapFactory.decodeStream(inputStream, null, imageOptions);
	    						inputStream.close();
		    					
	    						inputStream = contentResolver.openInputStream(mImageUri);
		    					Bitmap imageBitmap ;
		    					// Only when both sides exceed 2048 is the image decoded at 1/16
		    					// per side, so 4096×3072 becomes 256×192; if just one side exceeds
		    					// 2048, it is decoded full size.
		    					if(imageOptions.outWidth > 2048 && imageOptions.outHeight > 2048) {
		    						BitmapFactory.Options imageOptions1 = new BitmapFactory.Options();
		    						imageOptions1.inSampleSize = 16;
		    						imageBitmap = BitmapFactory.decodeStream(inputStream, null, imageOptions1);								
		    					}
		    					else {
	    							imageBitmap = BitmapFactory.decodeStream(inputStream,null,null);
		    					}
		    					inputStream.close();
		    					profile.setImageBitmap(imageBitmap);
		    				} catch (Exception e1) {
		    					e1.getMessage();
		    					// Nothing was read, so the face stays as it was.
		    					break;
		    				}
				    	}
				    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );
						int pictureAngle = sharedPreferences.getInt( "settingPictureAngle", 0 );
						// settingPictureAngle counts quarter turns, so 3 rotates by 270 degrees.
						// With 0, setImageURI reloads the image from mImageUri, replacing the
						// bitmap decoded above.
						if(pictureAngle !=0) {
							Bitmap bmp = ((android.graphics.drawable.BitmapDrawable) profile.getDrawable()).getBitmap();
			            	bitmap = BitmapUtil.createChangeRotaBmp(  bmp, pictureAngle*90) ;
			            	profile.setImageBitmap( bitmap );
						}
						else {
							profile.setImageURI(mImageUri);											
						}
						
						// 画像の有無を保持する。
			    		faceUmuFlg = true;		
			    		
						// 画像の更新を保持する。
						faceUpdFlg = true;
						// Cleared so a later request 6 without data does not reuse this file.
						mImageUri = null;
				    }
				    break;
				case 12:
					// The picked URI is checked for a DATA row first; only when one exists is a
					// 200×200 square crop started with return-data, and its result comes back as
					// request 2 reading the output file through mImageUri.
					String[] applicationInfo = { MediaStore.Images.Media.DATA };
		            ContentResolver resolver = getContentResolver();
		            Cursor cursor = resolver.query( data.getData(),applicationInfo, null, null, null);
		            if (cursor.moveToFirst()) {
		                Date d1 = new Date();
		                sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		                date = sdf.format(d1);

		                //ファイル名
		                String file_name1 = date + ".png";

		                //保存パス
		                String extDir1 = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name);

		                File dir1 = new File(extDir1);

		                //存在しなければ作成
		                if (!dir1.exists()) {
		                    dir1.mkdirs();
		                }

		                //filepath
		                String file_path1 = extDir1 + "/" + file_name1;

		                //URLを作る
		                File mFile1 = new File( file_path1);
		                mImageUri = data.getData();
			            Intent intent1 = new Intent( "com.android.camera.action.CROP");
			            intent1.setData(mImageUri);
			            intent1.putExtra("outputX",200);
			            intent1.putExtra("outputY",200);
			            intent1.putExtra("aspectX",1);
			            intent1.putExtra("aspectY",1);
			            intent1.putExtra("scale",true);
			            intent1.putExtra("return-data",true);
			            // 出力の場所を指定
			            intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mFile1));
			            intent1.putExtra("outputFormat",Bitmap.CompressFormat.PNG.name());
			            startActivityForResult(intent1,2);
				        mImageUri = Uri.fromFile(mFile1);
		            }
		            cursor.close();
		            break;
	        }
        }
    }
	
	/**
	 * EXIF orientation 90, 180 or 270 maps to that many degrees and any other value to 0; an
	 * IOException gives -1. A non-zero result also rewrites the tag as "0" and saves the file, so
	 * a second call on the same file returns 0.
	 */
	private int getRotateDegree(String path) {
		int retc = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Exifの形式で回転情報を取得
			int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			// Exif形式から度に変更
			if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
				retc = 90;
			} else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
				retc = 180;
			} else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
				retc = 270;
			}

			// 回転情報を削除
			if (retc != 0) {
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
				exif.saveAttributes();
			}
		} catch (IOException e) {
			retc = -1;
			e.printStackTrace();
		}
		return retc;
	}


	/**
	 * Decodes at reduced size: sampling shrinks each side, and ARGB_4444 stores 2 bytes per pixel
	 * instead of 4. The stream is closed after decoding, with any close error ignored.
	 */
	private Bitmap getBitmapImage(Intent data) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(data.getData());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();

		// Configure bitmap options that permit us to allocate less memory for
		// Bitmap storage
		bmfOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		bmfOptions.inSampleSize = 10;
		bmfOptions.inPurgeable = true;

		// Configure the display density for bitmap scaling
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bmfOptions.inDensity = dm.densityDpi;

		Bitmap bmImage = BitmapFactory.decodeStream(in, null, bmfOptions);
		try { in.close(); } catch (Exception e) { }
		return bmImage;
	}

	public Bitmap decodeBitmap(Intent data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(data.getData());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(in, null, options);
	}

	/**
	 * The sample factor uses the ratio of the shorter side: 4000×3000 asked for 400×300 gives
	 * round(3000 / 300) = 10, and 800×1200 asked for 400×400 gives round(800 / 400) = 2. Images
	 * already within the bounds give 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// 画像の元サイズ
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 縦横のどちらの比率が大きいか 、計算して求める
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	// [N] 指定された連絡先の表示名を取得
    private String _getDisplayName(Uri contactData) {

        // Returns null for a null URI; otherwise it returns the DISPLAY_NAME of the first row, and
        // the cursor is closed in finally even if reading fails.
        String displayName = null;
        if (contactData != null) {
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(contactData, null, null, null, null);
            cursor.moveToFirst();
           
            try {
                int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                displayName = cursor.getString(nameIdx);
            }
            finally {

                // [N] カーソルを閉じる
                cursor.close();
            }
        }
        return displayName;
    }


    /**
     * Each row overwrites ret, so the value from the last row with a matching display name is
     * returned.
     */
    private int _igetItemInt(String name, Uri uri, String columnName) {

        // [N] 指定された名前の項目を数値で取得する（最後の行の値を返す）
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(uri, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] {name}, null);
        cur.moveToFirst();

        int ret = 0;
        try {
            do {
                int col = cur.getColumnIndex(columnName);
                ret = cur.getInt(col); 
            }
            while(cur.moveToNext()); 
        }
        finally {

            // [N] カーソルを閉じる
            cur.close();
        }
        return ret;
    }
    
    // [N] 指定された名前の電話番号／メールアドレスを取得
    private String[] _getItemStrings(String name, Uri uri, String columnName) {
        // Returns null when nothing matches. Otherwise it returns one entry per row at the
        // cursor's position, so two matching rows give a two-element array. The Phone DISPLAY_NAME
        // column is used as the filter for mail rows too.
        String[] ret = null;

        // [N] 指定された名前の電話番号／メールアドレスを取得する ※CONTENT_URI は電話かメールかで変わってくる
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(uri, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] {name}, null);
        cur.moveToFirst();
        if (cur.getCount() == 0) {
            // [N] カーソルを閉じる
            cur.close();
        } 
        else {

            // [N] 発見した個数分 String を取得
            ret = new String[cur.getCount()];
            try {
                do {
                    int col = cur.getColumnIndex(columnName);
                    String number = cur.getString(col);

                    // [N] 電話番号／メールアドレスを格納
                    ret[cur.getPosition()] = number;
                }
                while(cur.moveToNext());
            }
            finally {

                // [N] カーソルを閉じる
                cur.close();
            }
        }
        return ret;
    }
	
    //-------------------------------------------------------------------------
	//  onCreateDialog
	//
	//  ダイアログを作成する。
	//
	//  判定
	//     なし
	//
	//  セット
	//     なし
	//
	//  戻り値
	//     ダイアログ
	//
	@Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog =null;
		// Ids 0 and 1 read _phoneNumbers and _mail when the dialog is built and again at click
		// time, so the list and the chosen item come from the current arrays.
		if(id==CONTEXT_MENU_ID) {
			dialog = iconContextMenu.createMenu(getResources().getString(R.string.substituted_phote));
		}
		else if(id==0) {
			this.builder1.setTitle(getResources().getString(R.string.select_phone_no));
			this.builder1.setItems(_phoneNumbers, new DialogInterface.OnClickListener() {
				@Override
	            public void onClick(DialogInterface dialog, int which) {
	            	String[] itemList = _phoneNumbers;
	            	((TextView)findViewById(R.id.EditTextPhoneNumber)).setText(itemList[which]);
	            }
	        });
			dialog = this.builder1.create();
		}
		else if(id==1) {
			this.builder2.setTitle(getResources().getString(R.string.select_mail));
			this.builder2.setItems(_mail, new DialogInterface.OnClickListener() {
				@Override
	            public void onClick(DialogInterface dialog, int which) {
	            	String[] itemList = _mail;
	            	((TextView)findViewById(R.id.EditTextEmail)).setText(itemList[which]);
	            }
	        });
			dialog = builder2.create();
		}
    	return dialog;		
	}
	
	
	/**
	 * Returns "" when external storage or the package-named folder cannot be written; otherwise it
	 * creates the folder if needed and returns its path.
	 */
	private String getDirPath() {
        String dirPath = "";
        File imageDir = null;
        File extStorageDir = Environment.getExternalStorageDirectory();
        if (extStorageDir.canWrite()) {
            imageDir = new File(extStorageDir.getPath() + "/" + getPackageName());
        }
        if (imageDir != null) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            if (imageDir.canWrite()) {
                dirPath = imageDir.getPath();
            }
        } 
        return dirPath;
    }

    /**
     * Inserts a MediaStore image row describing a timestamp-named PNG under getDirPath and returns
     * the new content URI; SIZE is added only when the file already exists.
     */
    private Uri getPhotoUri() {
        long currentTimeMillis = System.currentTimeMillis();
        Date today = new Date(currentTimeMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String title = dateFormat.format(today);
        String dirPath = getDirPath();
        String fileName = "samplecameraintent_" + title + ".png";
        String path = dirPath + "/" + fileName;
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);            
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);            
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentTimeMillis);
        if(file.exists()) {
            values.put(MediaStore.Images.Media.SIZE, file.length());
        }
        ContentResolver contentResolver = getContentResolver();
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

	/**
	 * Acts only while no real photo is shown. Without birth text the age is -1; otherwise the age
	 * comes from the birth dialog's current getYYYY, getMM and getDD values.
	 */
	private void changePicture() {
		if(!faceUmuFlg) {
			ImageView imgView = (ImageView)findViewById(R.id.ImageViewPerson);
	        Bitmap bitmap = null;
			RadioButton radio = (RadioButton)findViewById(R.id.radiobuttonMale);
			int sex;
			if(radio.isChecked()) {
				sex = 0;
			}
			else {
				sex = 1;
			}
	        
			String ymd = ((TextView)findViewById(R.id.TextViewBirthDay)).getText().toString();
			int age = -1;
			if(!"".equals(ymd)) {
				age = Common.getAge(mDatePickerDialogExBirth.getYYYY(), mDatePickerDialogExBirth.getMM(),
						mDatePickerDialogExBirth.getDD());
			}
			int image = Common.getPersonImage(age,sex);
			
			if(image!=-1) {
	            bitmap = BitmapFactory.decodeResource(getResources(), image);
			}
			imgView.setImageBitmap(bitmap);
		}
	}
	
	
	/**
	 * Returns false only when toRelation >= 16 and fromRelation is exactly 16: (16, 16) gives
	 * false, and (15, 20) gives true.
	 */
	private boolean isAddKo(int fromRelation, int toRelation) {
		boolean retc = true;
		// 差が16以上で、レベルが16の場合は追加できない。
		if(16 <= toRelation) {
			if(fromRelation == 16) {
				retc = false;
			}
		}
		return retc;
	}

	/**
	 * Returns false only when toRelation >= 16 and fromRelation is exactly 1: (1, 16) gives false,
	 * and (2, 16) gives true.
	 */
	private boolean isAddOya(int fromRelation, int toRelation) {
		boolean retc = true;
		// 差が16以上で、レベルが1の場合は追加できない。
		if(16 <= toRelation) {
			if(fromRelation == 1) {
				retc = false;
			}
		}
		return retc;
	}


	//---------------------------------------------------------------------------------
	//  表示名の変更を監視し、オプションメニューを更新する。
	//
	private TextWatcher watchHandler = new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	 
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	 
	    // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the confirm item is
	    // enabled or disabled as the name becomes non-empty or empty.
	    @Override
	    public void afterTextChanged(Editable s) {
	    	// EditTextに変化があった時に呼ばれる
	    	Activity0220Person.this.invalidateOptionsMenu();
	    }
	};
	
	//-------------------------------------------------------------------------
	//  人物画像の長押し時の処理
	//
	//  カメラがある場合は画像の取得方法を選ぶメニューを、
	//  ない場合は連絡先の選択を表示する。
	//
	private View.OnLongClickListener longClickHandler  = new View.OnLongClickListener() {
		// On a device with a camera, the icon menu (dialog CONTEXT_MENU_ID) is shown; without one,
		// contacts are opened via pushSelectPerson.
		@Override
	    public boolean onLongClick(View arg0) {
			//カメラ使うかどうか判定する。
	        if (checkCameraHardware(getApplicationContext())) {
				// 端末にカメラ機能ありのときの処理をする。
		        showDialog(CONTEXT_MENU_ID);
	        }
	        else {
		        // 端末にカメラ機能無いときの処理をする。
		        pushSelectPerson();
	        }
	        // Returning false leaves the long click unconsumed.
	        return false;
		}
	};
}
