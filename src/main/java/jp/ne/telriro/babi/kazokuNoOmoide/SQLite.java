/*
 * Stores a family tree and its related records in one SQLite database, and converts rows to and
 * from PersonBean, EventBean and InfoBean objects. The constructor opens a single writable handle
 * through the inner DBHelper, which creates or upgrades the schema, and every other method reuses
 * that handle until closeDB. Person rows point at each other by id through parent_papa,
 * parent_mama, spouse and divorce, and the code treats 0 as no link. readKeifuUp and readKeifuDown
 * follow those links recursively into one shared list, which readTreeAll, the exports and
 * updateHonninInfo build on. updateDB keeps both ends of a link in step when a person is added or
 * divorced.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends ContextWrapper so that getResources and getPackageName, used by updateDB, convArea and
 * the exports, resolve against the Context passed to the constructor.
 */
public class SQLite extends ContextWrapper {

	/**
	 * File name of the database inside the app's private database folder, as opened by
	 * SQLiteOpenHelper.
	 */
	private static final String DB_NAME = "kazokuNoOmoide.db";
	protected static final String DB_TABLE = "kazokuTbl";
	protected static final String DB_TABLE_EVENT = "eventTbl";
	protected static final String DB_TABLE_INFO = "infoTbl";
	/**
	 * The two test tables reuse the person and event schemas, and only the methods whose names end
	 * in Test touch them.
	 */
	protected static final String DB_TABLE_EVENT_IMP_TEST = "eventTestTbl";
	protected static final String DB_TABLE_IMP_TEST = "kazokuTestTbl";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
	 * onUpgrade, so each raise needs a matching oldVersion branch there.
	 */
	private static final int DB_VERSION = 8;
	/**
	 * Primary key of the person table. It is declared INTEGER with primary key(id), so SQLite
	 * assigns it on insert when the value is omitted.
	 */
	protected static final String COL_ID = "id";
	/**
	 * Parent and spouse columns hold another row's id. Zero means no link, because every walker
	 * and updater checks for != 0.
	 */
	protected static final String COL_PARENT_PAPA = "parent_papa";
	protected static final String COL_PARENT_MAMA = "parent_mama";
	protected static final String COL_SPOUSE = "spouse";
	protected static final String COL_DIVORCE = "divorce";
	protected static final String COL_RELATION = "relation";
	protected static final String COL_SINTOU = "sintou";
	/**
	 * keifu is written back by updateHonninInfo from the work values that the tree walk computes,
	 * and readKeifuTop looks for the value 1.
	 */
	protected static final String COL_KEIFU = "keifu";
	protected static final String COL_DISPLAY_NAME = "display_name";
	protected static final String COL_NICK_NAME = "nick_name";
	protected static final String COL_BLOOD = "blood";
	protected static final String COL_FAMILY_NAME = "family_name";
	protected static final String COL_FIRST_NAME = "first_name";
	protected static final String COL_AGE = "age";
	protected static final String COL_SEX = "sex";
	protected static final String COL_EMAIL = "email";
	protected static final String COL_PHONE = "phone";
	protected static final String COL_FACE = "face";
	protected static final String COL_OPENING = "opening";
	protected static final String COL_BIRTHDAY = "birth_day";
	protected static final String COL_DEATHDAY = "death_day";
	protected static final String COL_LAST_UPDATE = "last_update";
	protected static final String COL_AREA = "area";
	protected static final String COL_HEIGHT = "height";
	protected static final String COL_WEIGHT = "weight";
	protected static final String COL_SHOES_SIZE = "shoesSize";
	protected static final String COL_JOB = "job";
	protected static final String COL_FAVORITE_WORDS = "favoriteWords";
	protected static final String COL_FAVORITE_PHRASE = "favoritePhrase";
	protected static final String COL_FAVORITE_FLOWER = "favoriteFlower";
	protected static final String COL_FAVORITE_FOODS = "favoriteFoods";
	protected static final String COL_FAVORITE_DRINK = "favoriteDrink";
	/**
	 * The stored column name is this exact string. Changing the value would stop matching tables
	 * already created on devices.
	 */
	protected static final String COL_FAVORITE_ANIMALS = "fvoriteAnimals";
	/**
	 * Flags read as 1 to exclude a date from readDbNearBirth, readDbNearDeath and getBirthOrder.
	 * updateAimai recomputes them from whether the date is empty.
	 */
	protected static final String COL_AIMAI_BIRTHDAY = "aimai_birth_day";
	protected static final String COL_AIMAI_DEATHDAY = "aimai_death_day";
	/**
	 * updInsDB resets every other row to 0 when a row is saved with 1, and updateMyselfOne sets 1
	 * on the lowest id when no row has it.
	 */
	protected static final String COL_MYSELF = "myself";
	/**
	 * Toggled between partners with (value + 1) % 2, so a spouse always gets the opposite value.
	 * readKeifuUp uses it to choose which parent's line to climb.
	 */
	protected static final String COL_PRIORITY_DISPLAY = "priority_display";

	/**
	 * The event table stores its owning person's id under the same column name "id", so
	 * COL_PERSON_ID and COL_ID are interchangeable strings.
	 */
	protected static final String COL_PERSON_ID = COL_ID;
	protected static final String COL_EVENT_ID = "event_id";
	protected static final String COL_EVENT_DAY = "event_day";
	protected static final String COL_EVENT_DESCRIPTION = "event_description";

	/**
	 * Info rows are soft-deleted. An empty delete_date marks a live row, as getInfoTblAllRecNonDel
	 * and importInfoTbl test.
	 */
	protected static final String COL_INFO_ID = "info_id";
	protected static final String COL_INFO_VERSION = "info_version";
	protected static final String COL_INFO_DAY = "info_day";
	protected static final String COL_INFO_DESCRIPTION = "info_description";
	protected static final String COL_INSERT_DATE = "insert_date";
	protected static final String COL_UPDATE_DATE = "update_date";
	protected static final String COL_DELETE_DATE = "delete_date";
	
	private static final String DB_ALLERGY_TABLE = "tbl_allergy";
	protected static final String COL_ALLERGY_ID = "allergy_id";
	
	// DB作成用SQL
	private static final String DB_COLUMUS = "("
			+ COL_ID + " INTEGER"
			+ "," + COL_PARENT_PAPA + " INTEGER"
			+ "," + COL_PARENT_MAMA + " INTEGER"
			+ "," + COL_SPOUSE + " INTEGER"
			+ "," + COL_DIVORCE + " INTEGER"
			+ "," + COL_RELATION + " INTEGER"
			+ "," + COL_SINTOU + " INTEGER"
			+ "," + COL_KEIFU + " INTEGER"
			+ "," + COL_DISPLAY_NAME + " TEXT"
			+ "," + COL_NICK_NAME + " TEXT"
			+ "," + COL_BLOOD + " TEXT"
			+ "," + COL_FAMILY_NAME + " TEXT"
			+ "," + COL_FIRST_NAME + " TEXT"
			+ "," + COL_AGE + " INTEGER"
			+ "," + COL_SEX + " INTEGER"
			+ "," + COL_EMAIL + " TEXT"
			+ "," + COL_PHONE + " TEXT"
			+ "," + COL_FACE + " TEXT"
			+ "," + COL_OPENING + " TEXT"
			+ "," + COL_BIRTHDAY + " TEXT"
			+ "," + COL_DEATHDAY + " TEXT"
			+ "," + COL_LAST_UPDATE + " TEXT"
			+ "," + COL_AREA + " TEXT"
			+ "," + COL_HEIGHT + " TEXT"
			+ "," + COL_WEIGHT + " TEXT"
			+ "," + COL_SHOES_SIZE + " TEXT"
			+ "," + COL_JOB + " TEXT"
			+ "," + COL_FAVORITE_WORDS + " TEXT"
			+ "," + COL_FAVORITE_PHRASE + " TEXT"
			+ "," + COL_FAVORITE_FLOWER + " TEXT"
			+ "," + COL_FAVORITE_FOODS + " TEXT"
			+ "," + COL_FAVORITE_DRINK + " TEXT"
			+ "," + COL_FAVORITE_ANIMALS + " TEXT"
			+ "," + COL_AIMAI_BIRTHDAY + " INTEGER default 0"
			+ "," + COL_AIMAI_DEATHDAY + " INTEGER default 0"
			+ "," + COL_MYSELF + " INTEGER default 0"
			+ "," + COL_PRIORITY_DISPLAY + " INTEGER default 0"
			+ ", primary key(" + COL_ID + ")"
			+ ")";
	/**
	 * Event table schema, shared by the real and the import test event tables. event_id is the
	 * key, and one person can own many rows.
	 */
	private static final String DB_COLUMUS_EVENT = "("
			+ COL_EVENT_ID + " INTEGER"
			+ "," + COL_PERSON_ID + " INTEGER"
			+ "," + COL_EVENT_DAY + " TEXT"
			+ "," + COL_EVENT_DESCRIPTION + " TEXT"
			+ ", primary key(" + COL_EVENT_ID + ")"
			+ ")";
	/**
	 * Info table schema. Its dates are stored as text, and info_day is the lookup key used by
	 * getInfoTblOneRecForYMD.
	 */
	private static final String DB_COLUMUS_INFO = "("
			+ COL_INFO_ID + " INTEGER"
			+ "," + COL_INFO_VERSION + " TEXT"
			+ "," + COL_INFO_DAY + " TEXT"
			+ "," + COL_INFO_DESCRIPTION + " TEXT"
			+ "," + COL_INSERT_DATE + " TEXT"
			+ "," + COL_UPDATE_DATE + " TEXT"
			+ "," + COL_DELETE_DATE + " TEXT"
			+ ", primary key(" + COL_INFO_ID + ")"
			+ ")";
	/**
	 * The single handle that every method uses. It is set in the constructor and set to null by
	 * closeDB, so any query after closeDB throws a NullPointerException.
	 */
	private SQLiteDatabase mySQLiteDatabase = null;

	/**
	 * Projection for person queries. newPersonBean looks up each column by name, so every column
	 * it reads must appear here.
	 */
	String[] columus = { COL_ID, COL_PARENT_PAPA, COL_PARENT_MAMA, COL_SPOUSE,
			COL_DIVORCE, COL_RELATION, COL_SINTOU, COL_KEIFU, COL_DISPLAY_NAME,
			COL_NICK_NAME, COL_BLOOD, COL_FAMILY_NAME, COL_FIRST_NAME, COL_AGE,
			COL_SEX, COL_EMAIL, COL_PHONE, COL_FACE, COL_OPENING, COL_BIRTHDAY,
			COL_DEATHDAY, COL_LAST_UPDATE, COL_AREA, COL_HEIGHT, COL_WEIGHT,
			COL_SHOES_SIZE, COL_JOB, COL_FAVORITE_WORDS, COL_FAVORITE_PHRASE,
			COL_FAVORITE_FLOWER, COL_FAVORITE_FOODS, COL_FAVORITE_DRINK,
			COL_FAVORITE_ANIMALS, COL_AIMAI_BIRTHDAY, COL_AIMAI_DEATHDAY,
			COL_MYSELF,	COL_PRIORITY_DISPLAY};
	String[] eventColumus = { COL_EVENT_ID, COL_PERSON_ID, COL_EVENT_DAY,
			COL_EVENT_DESCRIPTION };
	String[] infoColumus = { COL_INFO_ID, COL_INFO_VERSION, COL_INFO_DAY,
			COL_INFO_DESCRIPTION, COL_INSERT_DATE, COL_UPDATE_DATE,
			COL_DELETE_DATE };

	public SQLite(Context base) {
		super(base);
		// getWritableDatabase creates the file or upgrades it through DBHelper on first use, so
		// the schema is current before any method runs.
		mySQLiteDatabase = new DBHelper(base).getWritableDatabase();
	}

	/**
	 * Record Close
	 */
	protected void closeDB() {
		// Closes the shared handle, which ends the usefulness of this instance. A fresh SQLite
		// must be constructed to use the database again.
		mySQLiteDatabase.close();
		mySQLiteDatabase = null;
	}

	/**
	 * Record Save
	 * 
	 * @param personBean
	 */
	protected void updInsDB(PersonBean personBean) {
		// Saves every mapped field of the bean. family_name and first_name are not written, so an
		// update leaves them as stored and an insert leaves them NULL.
		ContentValues values = new ContentValues();
		// An id of -1 marks a new person. Leaving COL_ID out lets SQLite pick the next key.
		if (personBean.getId() != -1) {
			values.put(COL_ID, personBean.getId());
		}
		values.put(COL_PARENT_PAPA, personBean.getParentPapa());
		values.put(COL_PARENT_MAMA, personBean.getParentMama());
		values.put(COL_SPOUSE, personBean.getSpouse());
		values.put(COL_DIVORCE, personBean.getDivorce());
		values.put(COL_RELATION, personBean.getRelation());
		values.put(COL_SINTOU, personBean.getSintou());
		values.put(COL_KEIFU, personBean.getKeifu());
		values.put(COL_DISPLAY_NAME, personBean.getDisplayName());
		values.put(COL_NICK_NAME, personBean.getNickName());
		values.put(COL_BLOOD, personBean.getBlood());
		values.put(COL_AGE, personBean.getAge());
		values.put(COL_SEX, personBean.getSex());
		values.put(COL_EMAIL, personBean.getMail());
		values.put(COL_PHONE, personBean.getPhone());
		// Only a bean flagged as having a changed face writes the image, so an update without a
		// new picture keeps the stored blob.
		if (personBean.isUpdFace()) {
			values.put(COL_FACE, personBean.getFace());			
		}
		values.put(COL_OPENING, personBean.getOpening());
		values.put(COL_BIRTHDAY, personBean.getBirthDay());
		values.put(COL_DEATHDAY, personBean.getDeathDay());
		values.put(COL_LAST_UPDATE, personBean.getLastUpdate());
		values.put(COL_AREA, personBean.getArea());
		values.put(COL_HEIGHT, personBean.getHeight());
		values.put(COL_WEIGHT, personBean.getWeight());
		values.put(COL_SHOES_SIZE, personBean.getShoesSize());
		values.put(COL_JOB, personBean.getJob());
		values.put(COL_FAVORITE_WORDS, personBean.getFavoriteWords());
		values.put(COL_FAVORITE_PHRASE, personBean.getFavoritePhrase());
		values.put(COL_FAVORITE_FLOWER, personBean.getFavoriteFlower());
		values.put(COL_FAVORITE_FOODS, personBean.getFavoriteFoods());
		values.put(COL_FAVORITE_DRINK, personBean.getFavoriteDrink());
		values.put(COL_FAVORITE_ANIMALS, personBean.getFavoriteAnimals());
		values.put(COL_AIMAI_BIRTHDAY, personBean.getAimaiBirthDay());
		values.put(COL_AIMAI_DEATHDAY, personBean.getAimaiDeathDay());
		values.put(COL_MYSELF, personBean.getMyself());
		values.put(COL_PRIORITY_DISPLAY, personBean.getPriorityDisplay());

		if (personBean.getId() == -1) {
			// The new key is written back onto the bean so that callers such as updateDB can link
			// other rows to it right after the insert.
			personBean.setId((int) mySQLiteDatabase.insertOrThrow(DB_TABLE, null, values));
		} else {
			// Updates by id compared against a quoted number. The INTEGER affinity of the column
			// converts the text, so the row still matches.
			mySQLiteDatabase.update(DB_TABLE, values, COL_ID + "='"
					+ personBean.getId() + "'", null);
		}
		if (personBean.getMyself() == 1) {
			// Runs after the save so that the saved row keeps myself = 1 while every other row is
			// reset to 0.
			updateMyselfOtherOff(personBean.getId());
		}
	}

	/**
	 * @param id
	 * @param priorityDisplay 
	 */
	private void updateSpousePriorityTurnOver(int id, int priorityDisplay) {
		// Ids of 0 or below mean no spouse, so nothing is written for them.
		if (id > 0) {
			ContentValues values = new ContentValues();
			values.put(COL_PRIORITY_DISPLAY, priorityDisplay);
			mySQLiteDatabase.update(DB_TABLE, values, COL_ID + " = ?",
					new String[] { Integer.toString(id) });
		}
	}
	
	/**
	 * @param id
	 */
	private void updateMyselfOtherOff(int id) {
		ContentValues values = new ContentValues();
		// Clears the flag on every row whose id differs from the given one, leaving that row
		// untouched.
		values.put(COL_MYSELF, 0);
		mySQLiteDatabase.update(DB_TABLE, values, COL_ID + " <> ?",
				new String[] { Integer.toString(id) });
	}

	/*
	 * WRITE CSV FILE ARRAY personBean SAVE DIREC on SDCARD
	 */
	public boolean exportDB(boolean allFlg) {
		// When allFlg is true every row is exported. Otherwise only the tree reached from the
		// lowest id is exported. Returns false when there is nothing to export, the folder
		// cannot be created or a file cannot be written.
		ArrayList<PersonBean> listPerson = new ArrayList<PersonBean>();
		// With allFlg false, the root is the lowest stored id, and readTreeAll collects that
		// person's ancestors, siblings, partners and descendants.
		if (allFlg) {
			listPerson = readDbAllRec();
		} else {
			int rootId = getMinRec();
			listPerson = readTreeAll(rootId);
		}
		// Returns before touching storage, so an empty database never creates the export folder or
		// files.
		if (listPerson.size() == 0) {
			return false;
		}

		String fileFullPathOrg = "";
		String fileFullPathAng = "";
		String filePath = "";
		Time time = new Time("Asia/Tokyo");
		time.setToNow();
		// Builds a 14-digit stamp of year, month, day, hour, minute and second in Tokyo time.
		// Time.month counts from 0, so month 0 is written as 01.
		String date = String.format("%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d",
				time.year, time.month + 1, time.monthDay, time.hour,
				time.minute, time.second);
		try {
			String status = Environment.getExternalStorageState(); // SDカードがマウントされているか確認
			// When storage is not mounted, filePath stays empty and the file names below are used
			// as relative paths.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File dataDir = new File(Environment
						.getExternalStorageDirectory(), getPackageName());
				if (!dataDir.exists()) {
					// mkdirs creates any missing parent folders too. A false result ends the
					// export before any file is opened.
					if (!dataDir.mkdirs()) {
						return false;
					}
				}
				// Folder named after the package on external storage. Every export file and image
				// shares this prefix plus the time stamp.
				filePath = dataDir.getPath() + "/";
			}

			// 保存処理開始
			fileFullPathOrg = filePath + "kazoku" + date + ".org";
			// The plain CSV goes to a .org file first. It is read back line by line below and then
			// removed.
			OutputStream out = new FileOutputStream(new File(fileFullPathOrg));
			OutputStreamWriter osr = new OutputStreamWriter(out);
			CSVWriter writer = new CSVWriter(osr);

			for (PersonBean personBean : listPerson) {
				// Each row gets the shared path prefix so the bean can refer to its image file.
				// saveBitmapToSd then writes that image as prefix + id + .png.
				writer.writeNext(personBean.getCsvStrArray(filePath + "kazoku"
						+ date));
				// io create
				saveBitmapToSd(personBean.getId(), personBean.getFace(),
						filePath, date);
			}
			// Closing flushes the CSV, which must happen before the FileReader below reads the
			// same file.
			writer.close();

			// 暗号化したファイルを書き出し、元ファイルは削除する
			fileFullPathAng = filePath + "kazoku" + date + ".ang";
			File writeFile = new File(fileFullPathAng);
			// Opens the .ang file in append mode. The time stamp in its name includes seconds, so
			// each run normally starts a new file.
			FileWriter filewriter = new FileWriter(writeFile, true);
			FileReader filereader = new FileReader(fileFullPathOrg);
			try {
				String line;
				BufferedReader br = new BufferedReader(filereader);
				while ((line = br.readLine()) != null) {
					// Each CSV line is transformed separately through Common.ango and ended with a
					// newline.
					filewriter.write(Common.ango(line) + "\n");
				}
				br.close();
			} catch (IOException e) {
				System.out.println(e);
				// Returning here skips the delete below, so the plain .org file stays on disk.
				return false;
			} finally {
				filereader.close();
				filewriter.close();
			}
			File dTmp = new File(fileFullPathOrg);
			// The plain file is removed only after the transformed copy has been written and
			// closed.
			dTmp.delete();
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/*
	 * WRITE CSV FILE ARRAY personBean SAVE DIREC on SDCARD
	 */
	public boolean exportDB2(boolean allFlg, Context context) {
		// Same steps as exportDB.
		ArrayList<PersonBean> listPerson = new ArrayList<PersonBean>();
		// The body repeats exportDB step for step, so any change to the export format must be made
		// in both methods.
		if (allFlg) {
			listPerson = readDbAllRec();
		} else {
			int rootId = getMinRec();
			listPerson = readTreeAll(rootId);
		}
		if (listPerson.size() == 0) {
			return false;
		}

		String fileFullPathOrg = "";
		String fileFullPathAng = "";
		String filePath = "";
		Time time = new Time("Asia/Tokyo");
		time.setToNow();
		String date = String.format("%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d",
				time.year, time.month + 1, time.monthDay, time.hour,
				time.minute, time.second);
		try {
			String status = Environment.getExternalStorageState(); // SDカードがマウントされているか確認
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File dataDir = new File(Environment
						.getExternalStorageDirectory(), getPackageName());
				if (!dataDir.exists()) {
					if (!dataDir.mkdirs()) {
						return false;
					}
				}
				filePath = dataDir.getPath() + "/";
			}

			// 保存処理開始
			fileFullPathOrg = filePath + "kazoku" + date + ".org";
			// Same .org then .ang sequence as exportDB, with the same file names built from the
			// package folder and time stamp.
			OutputStream out = new FileOutputStream(new File(fileFullPathOrg));
			OutputStreamWriter osr = new OutputStreamWriter(out);
			CSVWriter writer = new CSVWriter(osr);

			for (PersonBean personBean : listPerson) {
				writer.writeNext(personBean.getCsvStrArray(filePath + "kazoku"
						+ date));
				// io create
				saveBitmapToSd(personBean.getId(), personBean.getFace(),
						filePath, date);
			}
			writer.close();

			// 暗号化したファイルを書き出し、元ファイルは削除する
			fileFullPathAng = filePath + "kazoku" + date + ".ang";
			File writeFile = new File(fileFullPathAng);
			FileWriter filewriter = new FileWriter(writeFile, true);
			FileReader filereader = new FileReader(fileFullPathOrg);
			try {
				String line;
				BufferedReader br = new BufferedReader(filereader);
				while ((line = br.readLine()) != null) {
					// Same per-line transform as exportDB. The two outputs match only while both
					// loops stay identical.
					filewriter.write(Common.ango(line) + "\n");
				}
				br.close();
			} catch (IOException e) {
				System.out.println(e);
				return false;
			} finally {
				filereader.close();
				filewriter.close();
			}
			File dTmp = new File(fileFullPathOrg);
			// As in exportDB, the plain file is removed only after the transformed copy is
			// complete.
			dTmp.delete();
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String saveBitmapToSd(int id, byte[] image, String filePath,
			String date) {
		String fileFullName = "";
		// The returned name follows the same pattern used when the file is written below: prefix +
		// "kazoku" + stamp + id + ".png".
		fileFullName = filePath + "kazoku" + date + Integer.toString(id)
				+ ".png";

		if (image == null) {
			// No image means no file, and the empty string tells callers there is nothing to
			// reference.
			fileFullName = "";
		} else {
			// byteをbitmapに変換する
			Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
			// BitmapをSDカードへ出力する
			try {
				// A byte array that does not decode leaves bmp null. The compress call then
				// throws, and the generic catch below logs it.
				FileOutputStream fos = new FileOutputStream(new File(filePath,
						"kazoku" + date + Integer.toString(id) + ".png"));
				// PNG is lossless, so the quality argument 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			}
			catch (Exception e) {
				Log.e("Error", "" + e.toString());
			}
		}

		return fileFullName;
	}

	protected int readKeifuTop(int id) {
		// Returns 1 when this person, or any ancestor reached by recursing through papa first and
		// then mama, has keifu 1. Otherwise it returns 0, including for an id that has no row.
		int ret = 0;
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		PersonBean bean = readDbOneRec(Integer.toString(id));

		// Stops at the first flagged person, so the mama side is only searched when nothing on the
		// papa side is flagged.
		if (bean != null && bean.getKeifu() == 1) {
			return 1;
		}

		if (bean != null
						&& bean.getParentPapa() != 0) {
			ret = readKeifuTop(bean.getParentPapa());
			if (ret == 1) {
				return ret;
			}
		}

		if (bean != null
						&& bean.getParentMama() != 0) {
			ret = readKeifuTop(bean.getParentMama());
			if (ret == 1) {
				return ret;
			}
		}
		return ret;
	}

	protected ArrayList<PersonBean> readDbAllRec() {

		// Every person ordered by id. This is the full-export source used when allFlg is true.
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				null, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		if (cursor.moveToFirst()) {
			do {
				PersonBean dao = newPersonBean(cursor);
				list.add(dao);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	protected PersonBean readDbOneRec(String key) {
		// Returns null when no row matches, so callers must check before use.
		PersonBean dao = null;
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_ID + "='" + key + "'", // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);
		if (cursor.moveToFirst()) {
			dao = newPersonBean(cursor);
		} else {
			columus = null;
		}
		cursor.close();
		return dao;
	}

	protected ArrayList<PersonBean> readDbBrosRec(String key, String item) {
		// item is a column name placed straight into the WHERE clause, so callers pass constants
		// such as COL_PARENT_PAPA. Only the first row returned gets the honnin flag.
		int cnt = 0;
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				item + "='" + key + "'", // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);
		if (cursor.moveToFirst()) {
			do {
				cnt++;
				PersonBean dao = newPersonBean(cursor);
				// 先頭の1件に本人フラグを立てる
				if (cnt == 1) {
					dao.setHonnin(true);
				}
				list.add(dao);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * @param parentId
	 */
	protected void updateDeth(int parentId) {
		// Clears the death date and saves through updInsDB, which rewrites every other column from
		// the freshly read bean.
		PersonBean bean = readDbOneRec(String.valueOf(parentId));
		if (bean != null) {
			bean.setDeathDay("");
			updInsDB(bean);
		}
	}

	/**
	 * @param parentId
	 */
	protected void updateBirth(int parentId) {
		// Same pattern as updateDeth, for the birth date.
		PersonBean bean = readDbOneRec(String.valueOf(parentId));
		if (bean != null) {
			bean.setBirthDay("");
			updInsDB(bean);
		}
	}

	/**
	 * @param parentMama
	 * @param parentPapa
	 */
	protected void updateChildPapa(int parentMama, int parentPapa) {
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		// Every child whose parent_mama is the given id gets the new papa, saved row by row
		// through updInsDB.
		list = readDbBrosRec(String.valueOf(parentMama), COL_PARENT_MAMA);
		for (PersonBean personBean : list) {
			personBean.setParentPapa(parentPapa);
			updInsDB(personBean);
		}
	}

	/**
	 * @param parentPapa
	 * @param parentMama
	 */
	protected void updateChildMama(int parentPapa, int parentMama) {
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		// Mirror of updateChildPapa: every child of the given papa gets the new mama.
		list = readDbBrosRec(String.valueOf(parentPapa), COL_PARENT_PAPA);
		for (PersonBean personBean : list) {
			personBean.setParentMama(parentMama);
			updInsDB(personBean);
		}
	}

	protected int getRecCnt() {
		// Counts by stepping through the cursor. The result equals getCountAll, which reads the
		// count directly.
		Cursor cursor = null;

		try {
			cursor = mySQLiteDatabase.query(DB_TABLE, // table
					columus, // columus
					null, // where
					null, // selectionargs
					null, // group by
					null, // having
					COL_ID + " ASC" // order by
			);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		int cnt = 0;
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}

		return cnt;
	}

	protected int getMinRec() {
		// The lowest id, or 0 when the table is empty. exportDB and updateHonninInfo both treat it
		// as the default root.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				null, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		int minRec = 0;
		try {
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				minRec = dao.getId();
			}
		}
		finally {
			cursor.close();
		}

		return minRec;
	}

	// MIN関数にすればいいだけなのに
	protected int getRelationMin() {
		// The first row in ascending relation order gives the smallest generation number, or 0 for
		// an empty table.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				null, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_RELATION + " ASC" // order by
		);
		int val = 0;
		try {
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				val = dao.getRelation();
			}
		}
		finally {
			cursor.close();
		}

		return val;
	}

	// MAX関数にすればいいだけなのに
	protected int getRelationMax() {
		// Same as getRelationMin in descending order, giving the largest relation value.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				null, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_RELATION + " DESC" // order by
		);
		int val = 0;
		try {
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				val = dao.getRelation();
			}
		}
		finally {
			cursor.close();
		}

		return val;
	}

	protected int getRelation() {
		// Counts generation levels inclusively. For example, max 2 and min -1 give 2 - (-1) + 1 =
		// 4 levels.
		return getRelationMax() - getRelationMin() + 1;
	}

	protected int whatRelation(int relation) {
		// Converts a relation value to a 1-based level. With min -2, relation 0 gives 0 + 1 + 2 =
		// 3.
		return relation + 1 - getRelationMin();
	}

	protected int getChildCnt(String key) {
		// Counts rows that name the key as either father or mother.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_PARENT_PAPA + "='" + key + "' OR " + COL_PARENT_MAMA + "='"
						+ key + "'", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		int cntChild = 0;
		try {
			if (cursor.moveToFirst()) {
				do {
					cntChild++;
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}

		return cntChild;
	}

	protected boolean isChild(String key) {
		// Same WHERE clause as getChildCnt, but it only asks whether any child row exists.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_PARENT_PAPA + "='" + key + "' OR " + COL_PARENT_MAMA + "='"
						+ key + "'", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		}
		finally {
			cursor.close();
		}
	}

	protected int getChild(String key) {
		// Returns the lowest-id child of the key, or 0 when there is none.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_PARENT_PAPA + "='" + key + "' OR " + COL_PARENT_MAMA + "='"
						+ key + "'", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				return dao.getId();
			} else {
				return 0;
			}
		}
		finally {
			cursor.close();
		}
	}

	protected int getUe() {
		// Adds the magnitudes of the highest and lowest relation. For example, max 2 and min -3
		// give 2 + 3 = 5, one less than getRelation for the same spread.
		Cursor cursor = null;
		int min = 0;
		try {
			cursor = mySQLiteDatabase.query(DB_TABLE, // table
					columus, // columus
					null, // where
					null, // selectionargs
					null, // group by
					null, // having
					COL_RELATION + " ASC" // order by
			);
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				min = dao.getRelation();
			}
		}
		finally {
			cursor.close();
		}
		int max = 0;
		cursor = null;
		try {
			cursor = mySQLiteDatabase.query(DB_TABLE, // table
					columus, // columus
					null, // where
					null, // selectionargs
					null, // group by
					null, // having
					COL_RELATION + " DESC" // order by
			);
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				max = dao.getRelation();
			}
		}
		finally {
			cursor.close();
		}
		int ret;
		// Absolute value of max, done by hand. The min part below is added the same way.
		if (max < 0) {
			ret = max * -1;
		} else {
			ret = max;
		}
		if (min < 0) {
			ret += min * -1;
		} else {
			ret += min;
		}
		return ret;
	}

	protected int getFloarMin() {
		// Same result as getRelationMin, through a nullable cursor inside try/finally.
		Cursor cursor = null;
		int ret = 0;
		try {
			cursor = mySQLiteDatabase.query(DB_TABLE, // table
					columus, // columus
					null, // where
					null, // selectionargs
					null, // group by
					null, // having
					COL_RELATION + " ASC" // order by
			);
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				ret = dao.getRelation();
			}
		}
		finally {
			cursor.close();
		}
		return ret;
	}

	protected int getFloarMax() {
		// Same result as getRelationMax.
		Cursor cursor = null;
		int ret = 0;
		try {
			cursor = mySQLiteDatabase.query(DB_TABLE, // table
					columus, // columus
					null, // where
					null, // selectionargs
					null, // group by
					null, // having
					COL_RELATION + " DESC" // order by
			);
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				ret = dao.getRelation();
			}
		}
		finally {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Get Near Birthday, that i need it
	 * 
	 * @return ArrayList<PersonBean>
	 */
	protected ArrayList<PersonBean> readDbNearBirth() {
		// Lists living people whose birthday falls within 31 days, as measured by
		// Common.diffBirthDay, in order of the next upcoming date.
		int cnt = 0;
		int diff = 0;
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
		// Today as a four-digit month-day. It is pasted into the SQL below as a number, so a
		// leading zero is simply ignored.
		String mmdd = dateFormat.format(today);
		// The WHERE excludes uncertain dates, unknown birthdays and anyone with a death day. The
		// ORDER BY turns a yyyy-MM-dd value into month*100+day and adds 10000 when that falls
		// before today. For example, with today at 410, a month 03 day 05 birthday sorts as 305 +
		// 10000 = 10305, after every date still to come this year.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				"aimai_birth_day<>1 AND birth_day<>'' AND death_day=''", // where
				null, // selectionargs
				null, // group by
				null, // having
				"cast( substr(" + COL_BIRTHDAY
						+ ",6,2) as integer) * 100 + cast( substr("
						+ COL_BIRTHDAY + ",9,2) as integer) + CASE WHEN cast( substr("
						+ COL_BIRTHDAY
						+ ",6,2) as integer) * 100 + cast( substr("
						+ COL_BIRTHDAY + ",9,2) as integer) < " + mmdd
						+ " THEN 10000 ELSE 0 END, " + COL_BIRTHDAY + " ASC" // order
																				// by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
					PersonBean dao = newPersonBean(cursor);
					// The first row is flagged before the 31-day filter, so the flagged bean can
					// be left out of the result.
					if (cnt == 1) {
						dao.setHonnin(true);
					}
					try {
						// Dashes become slashes to match the date format that Common.diffBirthDay
						// parses.
						diff = Common.diffBirthDay(Common.getCurrentDateString(), dao.getBirthDay()
								.replace("-", "/"));
					}
					catch (ParseException e) {
						e.printStackTrace();
						// A birthday that can't be read is not near.
						continue;
					}
					// Keeps rows at most 31 days away. continue in a do-while jumps to moveToNext,
					// so the loop still advances past unreadable dates.
					if (diff <= 31) {
						list.add(dao);
					}
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Get Near Deathday
	 * 
	 * @return ArrayList<PersonBean>
	 */
	protected ArrayList<PersonBean> readDbNearDeath() {
		// Same query shape as readDbNearBirth, for death days. Deceased people are included
		// whatever their birth date.
		int cnt = 0;
		int diff = 0;
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
		String mmdd = dateFormat.format(today);
		// Uses the same month-day ranking with the +10000 shift for dates earlier in the year than
		// today.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				"aimai_death_day<>1 AND death_day<>''", // where
				null, // selectionargs
				null, // group by
				null, // having
				"cast( substr(" + COL_DEATHDAY
						+ ",6,2) as integer) * 100 + cast( substr("
						+ COL_DEATHDAY + ",9,2) as integer) + CASE WHEN cast( substr("
						+ COL_DEATHDAY
						+ ",6,2) as integer) * 100 + cast( substr("
						+ COL_DEATHDAY + ",9,2) as integer) < " + mmdd
						+ " THEN 10000 ELSE 0 END, " + COL_DEATHDAY + " ASC" // order
																					// by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
					PersonBean dao = newPersonBean(cursor);
					if (cnt == 1) {
						dao.setHonnin(true);
					}
					try {
						// Measures the days to the next anniversary using the same helper as
						// birthdays.
						diff = Common.diffBirthDay(Common.getCurrentDateString(), dao.getDeathDay()
								.replace("-", "/"));
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					if (diff <= 31) {
						list.add(dao);
					}
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return list;
	}
	
	protected ArrayList<PersonBean> readDbBirthRec() {
		int cnt = 0;
		// Rows with a non-empty birthday, in text order. NULL dates are also dropped, because NULL
		// <> '' is not true in SQL.
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_BIRTHDAY + "<>''", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_BIRTHDAY + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
					PersonBean dao = newPersonBean(cursor);
					if (cnt == 1) {
						dao.setHonnin(true);
					}
					list.add(dao);
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}

		return list;
	}

	protected int readDbBirthRecCnt() {
		// Counts the same rows that readDbBirthRec returns.
		int cnt = 0;
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_BIRTHDAY + "<>''", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_BIRTHDAY + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return cnt;
	}

	/**
	 * オープニング文と顔画像を持つ人を誕生日順に読み込む
	 * 
	 * @return ArrayList<PersonBean>
	 */
	protected ArrayList<PersonBean> readDbOpeningRec() {
		int cnt = 0;
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		// Both opening and face must be non-empty. NULL values fail the comparison, so people
		// without either are skipped.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_OPENING + "<>'' AND " + COL_FACE + "<>''", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_BIRTHDAY + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
					PersonBean dao = newPersonBean(cursor);
					if (cnt == 1) {
						dao.setHonnin(true);
					}
					list.add(dao);
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return list;
	}

	protected ArrayList<PersonBean> readDbChildRec(String key, String item) {
		// Same as readDbBrosRec except the rows are ordered by id, so the flagged first row is the
		// lowest id.
		int cnt = 0;
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				item + "='" + key + "'", // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
					PersonBean dao = newPersonBean(cursor);
					// 先頭の1件に本人フラグを立てる
					if (cnt == 1) {
						dao.setHonnin(true);
					}
					list.add(dao);
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * @param bean
	 * @return string
	 */
	protected String getBirthOrder(PersonBean bean, int aimai) {
		// Without parents or a birthday there is nothing to rank, and the empty string means no
		// label.
		if (bean.getParentPapa() == 0 && bean.getParentMama() == 0) {
			return "";
		}
		 if ("".equals(bean.getBirthDay())) {
			return "";
		}
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		int cnt = 0;
		// Counts the other rows with the same father, the same mother, the same sex and an earlier
		// birthday string. Text comparison orders same-format yyyy-MM-dd dates correctly.
		String where = COL_ID
				+ "!=" + "'" + Integer.toString(bean.getId()) + "' AND "
				+ COL_PARENT_PAPA + "=" + "'" + Integer.toString(bean.getParentPapa()) + "' AND "
				+ COL_PARENT_MAMA + "=" + ("'" + Integer.toString(bean.getParentMama()) + "' AND ")
				+ COL_SEX + "=" + ("'" + Integer.toString(bean.getSex()) + "' AND ")
				+ COL_BIRTHDAY + "<?";
		// When aimai is 1, siblings whose birthday is flagged uncertain are left out of the count.
		if (aimai ==1) {
			where += " AND " + COL_AIMAI_BIRTHDAY + "<>1";
		}
		
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				where, // where
				new String[] { String.valueOf(bean.getBirthDay()) }, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);

		try {
			if (cursor.moveToFirst()) {
				do {
					cnt++;
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}

		String ret = "";
		// The count of older same-sex siblings picks the prefix. For example, 0 gives 長, 2 gives
		// 三, and 10 or more gives the number cnt + 1, such as 11.
		if (cnt < 10) {
			String[] moji = { "長", "次", "三", "四", "五", "六", "七", "八", "九", "十" };
			ret = moji[cnt];
		} else {
			ret = String.format("%1$d", (cnt + 1));
		}
		// Sex 0 gets 男 and any other value gets 女, so two older brothers give 三男.
		if (bean.getSex() == 0) {
			ret += "男";
		} else {
			ret += "女";
		}
		return ret;
	}

	/**
	 * @param bean
	 * @return boolean
	 */
	protected boolean hasBrosSis(PersonBean bean) {
		// True when another row shares both parent ids exactly. With one parent at 0, only rows
		// with that same 0 match.
		boolean ret = false;
		if (bean.getParentPapa() == 0 && bean.getParentMama() == 0) {
			return ret;
		}
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		
		String where = COL_ID
				+ "!=" + "'" + Integer.toString(bean.getId()) + "' AND "
				+ COL_PARENT_PAPA + "=" + "'" + Integer.toString(bean.getParentPapa()) + "' AND "
				+ COL_PARENT_MAMA + "=" + ("'" + Integer.toString(bean.getParentMama()) + "'");
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				where, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_ID + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				ret = true;
			}
		}
		finally {
			cursor.close();
		}
		return ret;
	}

	protected ArrayList<PersonBean> readKeifuOne(int rootId, Constants.READ_KBN kbn,
			String where, ArrayList<PersonBean> list, int papaKei,
			int relation, int sintou, int keifu, int worktatNo, int basePersonId,
			int onBlood, int toshiue) {
		// Adds at most one person: the first row matching where that is not already in list. The
		// caller's work values are stamped on it before it is added.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				where, // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);

		try {
			if (cursor.moveToFirst()) {
				boolean hit = false;
				do {
					PersonBean dao = newPersonBean(cursor);
					hit = false;
					// papaKei -1 means undecided. The first row decides it, 1 for sex 0 and 0
					// otherwise, and the change stays local to this call.
					if (papaKei == -1) {
						if (dao.getSex() == 0) {
							papaKei = 1;
						}
						else {
							papaKei = 0;
						}
					}
					if (papaKei == 1) {
						dao.setKeiPapa(true);
					}
					// Linear duplicate check by id. It runs once per row, so cost grows with the
					// list size.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == dao.getId()) {
							hit = true;
							break;
						}
					}
					if (hit) {
						continue;
					}
					else {
						dao.setWorkRelation(relation);
						dao.setWorkSintou(sintou);
						dao.setWorkKeifu(keifu);
						dao.setWorkTopRelation(worktatNo);
						dao.setWorkOnBlood(onBlood);
						dao.setWorkTToshiue(toshiue);
						list.add(dao);
						// Stops after the first new person so that only one row is appended per
						// call.
						break;
					}
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return list;
	}

	protected PersonBean readKeifuOnlyOne(int rootId, Constants.READ_KBN kbn,
			String where, int papaKei) {
		// Returns the last row matching where, or null when none match. With id filters this is
		// the single matching person.
		PersonBean dao = null;
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				where, // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);

		try {
			if (cursor.moveToFirst()) {
				do {
					dao = newPersonBean(cursor);
					// Same undecided-papaKei rule as readKeifuOne. The flag is set on each row
					// read.
					if (papaKei == -1) {
						if (dao.getSex() == 0) {
							papaKei = 1;
						}
						else {
							papaKei = 0;
						}
					}
					if (papaKei == 1) {
						dao.setKeiPapa(true);
					}
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return dao;
	}

	protected ArrayList<PersonBean> readKeifuUp(int rootId, Constants.READ_KBN kbn,
			String where, ArrayList<PersonBean> list, int papaKei,
			String spouseName, int relation, int sintou, int keifu,
			int worktatNo) {
		// Climbs from the rows matching where to their ancestors, appending to list. For each
		// person it adds the spouse and former spouse, then follows one parent line upward. That
		// parent's children are collected as siblings, and the other parent is added as a partner.
		PersonBean dao;
		PersonBean spousePapa = null;
		PersonBean spouseMama = null;
		int wkRelation = 0;

		boolean hit = false;
		// Ordered by birthday then id, so siblings with the same parents are visited oldest first.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				where, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_BIRTHDAY + " ASC, " + COL_ID + " ASC" // order by
		);

		try {
			if (cursor.moveToFirst()) {
				do {
					dao = newPersonBean(cursor);
					dao.setWorkRelation(relation);
					dao.setWorkSintou(sintou);
					dao.setWorkKeifu(keifu);
					dao.setWorkTopRelation(worktatNo);
					// Everyone reached by climbing counts as a blood relative, while partners
					// added below get onBlood 0.
					dao.setWorkOnBlood(1);
					if (papaKei == -1) {
						if (dao.getSex() == 0) {
							papaKei = 1;
						}
						else {
							papaKei = 0;
						}
					}
					if (papaKei == 1) {
						dao.setKeiPapa(true);
					}
					// Age comparison is against the row with id rootId. Recursive calls pass the
					// child's id there, so each ancestor is compared with the person one level
					// below.
					PersonBean basePerson = readKeifuOnlyOne(rootId,
							Constants.READ_KBN.HONNIN,
							COL_ID + "='" + String.valueOf(rootId) + "'",
							papaKei);
					if (!"".equals(basePerson.getBirthDayYYYYMMDD())
							&& !"".equals(dao.getBirthDayYYYYMMDD())) {
						// String.compareTo of two yyyyMMdd strings: positive when the base person
						// is born later, meaning this person is older, and negative when younger.
						dao.setWorkTToshiue(basePerson.getBirthDayYYYYMMDD()
								.compareTo(dao.getBirthDayYYYYMMDD()));
					}

					hit = false;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == dao.getId()) {
							hit = true;
							break;
						}
					}
					// Meeting a listed id ends this call and drops its remaining rows. This is
					// what stops the recursion on cyclic links.
					if (hit)
						return list;

					list.add(dao);

					// spouse Search
					if (kbn != Constants.READ_KBN.PARENT) {
						// Partners are only added for the start person, not for the ancestors
						// reached with kbn PARENT, whose partner comes from the other-parent
						// branch below.
						if (dao.getSpouse() != 0) {
							list = readKeifuOne(rootId, Constants.READ_KBN.SPOUSE,
									COL_ID + "='" + String.valueOf(dao.getSpouse()) + "'", list,
									papaKei, relation, sintou, 0, worktatNo,
									dao.getId(), 0, dao.getWorkToshiue());
						}
					}

					// divorce Search
					if (kbn != Constants.READ_KBN.PARENT) {
						if (dao.getDivorce() != 0) {
							list = readKeifuOne(rootId, Constants.READ_KBN.SPOUSE,
									COL_ID + "='" + String.valueOf(dao.getDivorce()) + "'", list,
									papaKei, relation, sintou, 0, worktatNo,
									dao.getId(), 0, dao.getWorkToshiue());
						}
					}

					// parent Search
					if (kbn != Constants.READ_KBN.BROSSIS) {
						// Loads both parents so their priority_display values can decide which
						// line to climb.
						if (dao.getParentPapa() != 0) {
							spousePapa = readKeifuOnlyOne(rootId,
									Constants.READ_KBN.SPOUSE, COL_ID + "='"
											+ String.valueOf(dao.getParentPapa()) + "'", papaKei);
						}
						if (dao.getParentMama() != 0) {
							spouseMama = readKeifuOnlyOne(rootId,
									Constants.READ_KBN.SPOUSE, COL_ID + "='"
											+ String.valueOf(dao.getParentMama()) + "'", papaKei);
						}
						// The mother's line is climbed when she exists and either there is no
						// father, or the father has priority 0 while she has priority 1. Otherwise
						// the father's line is climbed.
						if (spouseMama != null
								&& (spousePapa == null
										|| (spousePapa != null
												&& spousePapa.getPriorityDisplay() == 0
												&& spouseMama.getPriorityDisplay() == 1))) {
							// Each level up lowers relation and worktatNo by 1 and raises sintou
							// by 1. For example, a root at relation 0 and sintou 0 gives parents
							// -1 and 1.
							wkRelation = relation - 1;
							list = readKeifuUp(dao.getId(), // id
									Constants.READ_KBN.PARENT, // READ_KBN
									COL_ID + "='" + String.valueOf(dao.getParentMama()) + "'", // where
									list, // list //ArrayList<PersonBean>
									papaKei,
									spouseName,
									wkRelation,
									sintou + 1, keifu, worktatNo - 1);
							// Siblings via the mother share this person's relation and get sintou
							// + 2, keifu 0, onBlood 1 and titihaha 2. rootId itself is excluded by
							// the WHERE.
							list = readKeifuDown(rootId, // rootId
									Constants.READ_KBN.BROSSIS, // READ_KBN
									COL_PARENT_MAMA + "='" + String.valueOf(dao.getParentMama()) + "'"
											+ " AND " + COL_ID + "!='" + String.valueOf(rootId)
											+ "'", // where
									list, // list //ArrayList<PersonBean>
									papaKei,
									relation,
									sintou + 2, 0, worktatNo, dao.getId(), 1, 2);
							if (spousePapa != null) {
								wkRelation = relation - 1;
								// The other parent is added as the mother's partner at the parent
								// level, still counted as a blood relative.
								list = readKeifuOne(rootId, // rootId
										Constants.READ_KBN.SPOUSE, // READ_KBN
										COL_ID + "='" + String.valueOf(dao.getParentPapa()) + "'", // where
										list, // list //ArrayList<PersonBean>
										papaKei,
										wkRelation,
										sintou + 1, keifu, worktatNo - 1, dao.getId(),
										1, dao.getWorkToshiue());
							}
						} else if (spousePapa != null) {
							wkRelation = relation - 1;
							// Father-line climb with the same relation and sintou steps as the
							// mother branch.
							list = readKeifuUp(dao.getId(), // id
									Constants.READ_KBN.PARENT, // READ_KBN
									COL_ID + "='" + String.valueOf(dao.getParentPapa()) + "'", // where
									list, // list //ArrayList<PersonBean>
									papaKei,
									spouseName,
									wkRelation,
									sintou + 1, keifu, worktatNo - 1);
							// Siblings via the father get titihaha 1, otherwise the same values as
							// the mother branch.
							list = readKeifuDown(rootId, // rootId
									Constants.READ_KBN.BROSSIS, // READ_KBN
									COL_PARENT_PAPA + "='" + String.valueOf(dao.getParentPapa()) + "'"
											+ " AND " + COL_ID + "!='" + String.valueOf(rootId)
											+ "'", // where
									list, // list //ArrayList<PersonBean>
									papaKei,
									relation,
									sintou + 2, 0, worktatNo, dao.getId(),
									1, 1);
							if (spouseMama != null) {
								wkRelation = relation - 1;
								// Adds the mother as the father's partner at the parent level.
								list = readKeifuOne(rootId, // rootId
										Constants.READ_KBN.SPOUSE, // READ_KBN
										COL_ID + "='" + String.valueOf(dao.getParentMama()) + "'", // where
										list, // list //ArrayList<PersonBean>
										papaKei,
										wkRelation,
										sintou + 1, keifu, worktatNo - 1, dao.getId(),
										1, dao.getWorkToshiue());
							}
						}
					}
					
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}
		return list;
	}

	protected ArrayList<PersonBean> readKeifuDown(int rootId, Constants.READ_KBN kbn,
			String where, ArrayList<PersonBean> list, int papaKei,
			int relation, int sintou, int keifu, int worktatNo,
			int basePersonId, int onBlood, int titihaha) {
		// Descends from the rows matching where, adding each person, their spouse, their former
		// spouse with that partner's children, and their own children, one generation deeper per
		// recursion.
		PersonBean dao;

		boolean hit = false;
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				where, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_BIRTHDAY + " ASC, " + COL_ID + " ASC" // order by
		);
		try {
			if (cursor.moveToFirst()) {
				do {
					dao = newPersonBean(cursor);
					if (papaKei == -1) {
						if (dao.getSex() == 0) {
							papaKei = 1;
						}
						else {
							papaKei = 0;
						}
					}
					// Reaching the root ends this call and drops its remaining rows, because the
					// root and its line were already collected by readKeifuUp.
					if (rootId == dao.getId()) {
						return list;
					}
					if (papaKei == 1) {
						dao.setKeiPapa(true);
					}
					dao.setWorkRelation(relation);
					dao.setWorkSintou(sintou);
					dao.setWorkKeifu(keifu);
					dao.setWorkTopRelation(worktatNo);
					dao.setWorkOnBlood(onBlood);
					dao.setWorkTitiHaha(titihaha);
					// Age is compared with basePersonId, the person this branch started from, so
					// the sign follows the same compareTo rule as in readKeifuUp.
					PersonBean basePerson = readKeifuOnlyOne(rootId,
							Constants.READ_KBN.HONNIN,
							COL_ID + "='" + String.valueOf(basePersonId) + "'",
							papaKei);
					if (!"".equals(basePerson.getBirthDayYYYYMMDD())
							&& !"".equals(dao.getBirthDayYYYYMMDD())) {
						dao.setWorkTToshiue(basePerson.getBirthDayYYYYMMDD()
								.compareTo(dao.getBirthDayYYYYMMDD()));
					}

					// 読込データ重複時の対応
					hit = false;
					// Duplicate check by id. A repeat is skipped unless kbn is HONNIN, in which
					// case its links are still expanded.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == dao.getId()) {
							hit = true;
							break;
						}
					}
					if (!hit) {
						list.add(dao);
					}
					else if (kbn != Constants.READ_KBN.HONNIN) {
						continue;
					}

					// spouse Search
					if (dao.getSpouse() != 0) {
						// Partners share the person's relation and sintou but get onBlood 0.
						list = readKeifuOne(rootId, Constants.READ_KBN.SPOUSE, COL_ID
								+ "='" + String.valueOf(dao.getSpouse()) + "'",
								list, papaKei, relation, sintou, keifu,
								worktatNo, dao.getId(), 0, dao
										.getWorkToshiue());
					}

					// divorce Search
					if (dao.getDivorce() != 0) {
						list = readKeifuOne(rootId, Constants.READ_KBN.SPOUSE, COL_ID
								+ "='" + String.valueOf(dao.getDivorce()) + "'",
								list, papaKei, relation, sintou, keifu,
								worktatNo, dao.getId(), 0, dao
										.getWorkToshiue());
						// Children of the former spouse are collected one generation down with
						// titihaha 2, while keeping the current onBlood.
						list = readKeifuDown(rootId, // rootId
								Constants.READ_KBN.PARENT, // READ_KBN
								COL_PARENT_PAPA + "='" + String.valueOf(dao.getDivorce())
										+ "'" + " OR " + COL_PARENT_MAMA + "='"
										+ String.valueOf(dao.getDivorce()) + "'", // where
								list, // list //ArrayList<PersonBean>
								papaKei,
								relation + 1, sintou + 1, keifu, worktatNo,
								rootId, onBlood, 2);
					}

					// children Search
					list = readKeifuDown(rootId, // rootId
							Constants.READ_KBN.PARENT, // READ_KBN
							COL_PARENT_PAPA + "='" + String.valueOf(dao.getId()) + "'" + " OR "
									+ COL_PARENT_MAMA + "='" + String.valueOf(dao.getId()) + "'", // where
							list, // list //ArrayList<PersonBean>
							papaKei,
							relation + 1, sintou + 1, keifu, worktatNo,
							rootId, onBlood, dao.getSex() + 1);
				} while (cursor.moveToNext());
			}

		}
		finally {
			cursor.close();
		}
		return list;

	}

	private static boolean checkBeforeWritefile(File file) {
		// True only for an existing, writable regular file. Folders and missing paths give false.
		if (file.exists()) {
			if (file.isFile() && file.canWrite()) {
				return true;
			}
		}
		return false;
	}

	protected void updateDB(PersonBean personBean, PersonBean baseBean,
			String relation) {
		// An existing id means an edit. Otherwise the bean is a new relative whose links are
		// derived from baseBean and the relation label.
		if (personBean.getId() != -1) {
			if (personBean.getSpouse() != 0) {
				// The spouse row gets the opposite display priority: a person with 0 makes the
				// spouse 1, and 1 makes it 0.
				int priority = (personBean.getPriorityDisplay() + 1) % 2;
				updateSpousePriorityTurnOver(personBean.getSpouse(), priority);
			}
			// A divorce value of -1 signals a requested divorce. Any other value is saved as
			// given.
			if (personBean.getDivorce() != -1) {
				updInsDB(personBean);
			} else {
				// The current spouse id is captured before it is moved into divorce, because it is
				// needed for the cross-updates below.
				int beforeSpouse = personBean.getSpouse();
				// divorce対応: spouseをdivorceへ移す
				if (personBean.getDivorce() == -1) {
					personBean.setDivorce(personBean.getSpouse());
					personBean.setSpouse(0);
				}
				updInsDB(personBean);
				// The former partner's row is updated too, with spouse 0 and divorce pointing back
				// to this person.
				updateDivorce(beforeSpouse, personBean.getId());
				// Only when this person's own line has keifu 1 are the shared children detached
				// from the former partner: parent_papa is cleared for sex 0, and parent_mama
				// otherwise.
				if (readKeifuTop(personBean.getId()) == 1) {// 自身家系長？
					if (personBean.getSex() == 0) { // 父設定ならば
						updateClearPapa(personBean.getId(), beforeSpouse);
					} else {
						updateClearMama(beforeSpouse, personBean.getId());
					}
				}
			}
		} else {// idが未設定の場合
			// 子供設定時にbase personのspouseにより、parentが補充される
			if (getResources().getString(R.string.RELATION_SON).equals(
					relation)
					|| getResources().getString(R.string.RELATION_DAUGHTER)
							.equals(relation)) {
				// A new son or daughter given only a mother takes that mother's spouse as father.
				// A spouse of 0 keeps the father unset.
				if (personBean.getParentPapa() == 0
						&& personBean.getParentMama() != 0) {
					PersonBean search = readDbOneRec(String.valueOf(personBean
							.getParentMama()));
					if (search != null) {
						personBean.setParentPapa(search.getSpouse());
					}
				} else if (personBean.getParentPapa() != 0
						&& personBean.getParentMama() == 0) {
					PersonBean search = readDbOneRec(String.valueOf(personBean
							.getParentPapa()));
					if (search != null) {
						personBean.setParentMama(search.getSpouse());
					}
				}
			} else if (getResources().getString(R.string.RELATION_BROS)
					.equals(relation)
					|| getResources().getString(R.string.RELATION_SIS)
							.equals(relation)) {
				// A new brother or sister copies both parents from the base person.
				personBean.setParentPapa(baseBean.getParentPapa());
				personBean.setParentMama(baseBean.getParentMama());
			} else if (getResources().getString(R.string.RELATION_PAPA)
					.equals(relation)) {
				// A new father is married to the base person's existing mother. The mother's side
				// is updated after the insert below.
				if (baseBean.getParentMama() != 0) {
					personBean.setSpouse(baseBean.getParentMama());
				}
			} else if (getResources().getString(R.string.RELATION_MAMA)
					.equals(relation)) {
				if (baseBean.getParentPapa() != 0) {
					personBean.setSpouse(baseBean.getParentPapa());
				}
			}

			// insert new person
			updInsDB(personBean);

			// update base personBean
			if (getResources().getString(R.string.RELATION_PAPA)
					.equals(relation)) {
				// The new person has its id from the insert by now, so the base person can point
				// to the new father.
				baseBean.setParentPapa(personBean.getId());
				updInsDB(baseBean);
				if (baseBean.getParentMama() != 0) {
					PersonBean dao = readDbOneRec(String.valueOf(baseBean
							.getParentMama()));
					// The existing mother now points at the new father and gets the opposite
					// priority. All her children then get the new father.
					dao.setSpouse(baseBean.getParentPapa());
					int priority = (personBean.getPriorityDisplay() + 1) % 2;
					dao.setPriorityDisplay(priority);
					updInsDB(dao);
					updateChildPapa(baseBean.getParentMama(),
							baseBean.getParentPapa());
				}
			} else if (getResources().getString(R.string.RELATION_MAMA)
					.equals(relation)) {
				// Mirror of the father case for a newly added mother.
				baseBean.setParentMama(personBean.getId());
				updInsDB(baseBean);
				if (baseBean.getParentPapa() != 0) {
					PersonBean dao = readDbOneRec(String.valueOf(baseBean
							.getParentPapa()));
					// The existing father points at the new mother, and all his children get her
					// as mother.
					dao.setSpouse(baseBean.getParentMama());
					int priority = (personBean.getPriorityDisplay() + 1) % 2;
					dao.setPriorityDisplay(priority);
					updInsDB(dao);
					updateChildMama(baseBean.getParentPapa(),
							baseBean.getParentMama());
				}
			} else if (getResources().getString(R.string.RELATION_HUSBAND)
					.equals(relation)
					|| getResources().getString(R.string.RELATION_WIFE)
							.equals(relation)) {
				// The base person is married to the new one with the opposite priority.
				baseBean.setSpouse(personBean.getId());
				int priority = (personBean.getPriorityDisplay() + 1) % 2;
				baseBean.setPriorityDisplay(priority);
				updInsDB(baseBean);
				if (getResources().getString(R.string.RELATION_WIFE)
						.equals(relation)) {
					// A new wife becomes mother of every child whose father is the base person,
					// and a new husband becomes father of the base person's children.
					updateChildMama(baseBean.getId(), personBean.getId());
				} else if (getResources().getString(R.string.RELATION_HUSBAND)
						.equals(relation)) {
					updateChildPapa(baseBean.getId(), personBean.getId());
				}
			}
		}
	}

	/**
	 * @param id
	 * @param spouse
	 */
	protected void updateDivorce(int id, int spouse) {
		// Writing COL_ID with the same id leaves the key unchanged. Row id loses its spouse and
		// records the given id as divorce.
		ContentValues values = new ContentValues();
		if (id != -1) {
			values.put(COL_ID, id);
		}
		values.put(COL_SPOUSE, 0);
		values.put(COL_DIVORCE, spouse);
		mySQLiteDatabase.update(DB_TABLE, values, COL_ID + "='"
				+ id + "'", null);
	}

	/**
	 * @param papa
	 * @param mama
	 */
	protected void updateClearPapa(int papa, int mama) {
		// Clears the father only on children of exactly this father and mother pair, so children
		// with another partner keep their link.
		ContentValues values = new ContentValues();
		values.put(COL_PARENT_PAPA, 0);
		mySQLiteDatabase.update(
				DB_TABLE,
				values,
				COL_PARENT_PAPA + "='" + papa + "'" + " AND " + COL_PARENT_MAMA
						+ "='" + mama + "'", null);
	}

	/**
	 * @param papa
	 * @param mama
	 */
	protected void updateClearMama(int papa, int mama) {
		// Mirror of updateClearPapa for the mother column.
		ContentValues values = new ContentValues();
		values.put(COL_PARENT_MAMA, 0);
		mySQLiteDatabase.update(
				DB_TABLE,
				values,
				COL_PARENT_PAPA + "='" + papa + "'" + " AND " + COL_PARENT_MAMA
						+ "='" + mama + "'", null);
	}

	/**
	 * @param personBean
	 */
	protected void insDB(PersonBean personBean) {

		// Inserts with the bean's own id and every field, including face, so the imported ids and
		// links stay as they were. A duplicate id makes insertOrThrow throw an SQLException.
		ContentValues values = new ContentValues();
		values.put(COL_ID, personBean.getId());
		values.put(COL_PARENT_PAPA, personBean.getParentPapa());
		values.put(COL_PARENT_MAMA, personBean.getParentMama());
		values.put(COL_SPOUSE, personBean.getSpouse());
		values.put(COL_DIVORCE, personBean.getDivorce());
		values.put(COL_RELATION, personBean.getRelation());
		values.put(COL_SINTOU, personBean.getSintou());
		values.put(COL_KEIFU, personBean.getKeifu());
		values.put(COL_DISPLAY_NAME, personBean.getDisplayName());
		values.put(COL_NICK_NAME, personBean.getNickName());
		values.put(COL_BLOOD, personBean.getBlood());
		values.put(COL_AGE, personBean.getAge());
		values.put(COL_SEX, personBean.getSex());
		values.put(COL_EMAIL, personBean.getMail());
		values.put(COL_PHONE, personBean.getPhone());
		values.put(COL_FACE, personBean.getFace());
		values.put(COL_OPENING, personBean.getOpening());
		values.put(COL_BIRTHDAY, personBean.getBirthDay());
		values.put(COL_DEATHDAY, personBean.getDeathDay());
		values.put(COL_LAST_UPDATE, personBean.getLastUpdate());
		values.put(COL_AREA, personBean.getArea());
		values.put(COL_HEIGHT, personBean.getHeight());
		values.put(COL_WEIGHT, personBean.getWeight());
		values.put(COL_SHOES_SIZE, personBean.getShoesSize());
		values.put(COL_JOB, personBean.getJob());
		values.put(COL_FAVORITE_WORDS, personBean.getFavoriteWords());
		values.put(COL_FAVORITE_PHRASE, personBean.getFavoritePhrase());
		values.put(COL_FAVORITE_FLOWER, personBean.getFavoriteFlower());
		values.put(COL_FAVORITE_FOODS, personBean.getFavoriteFoods());
		values.put(COL_FAVORITE_DRINK, personBean.getFavoriteDrink());
		values.put(COL_FAVORITE_ANIMALS, personBean.getFavoriteAnimals());
		values.put(COL_AIMAI_BIRTHDAY, personBean.getAimaiBirthDay());
		values.put(COL_AIMAI_DEATHDAY, personBean.getAimaiDeathDay());
		values.put(COL_MYSELF, personBean.getMyself());
		values.put(COL_PRIORITY_DISPLAY, personBean.getPriorityDisplay());
		personBean.setId((int) mySQLiteDatabase.insertOrThrow(DB_TABLE, null, values));
	}

	/**
	 * @param personBean
	 */
	protected void insDBTest(PersonBean personBean) {

		ContentValues values = new ContentValues();
		values.put(COL_ID, personBean.getId());
		values.put(COL_PARENT_PAPA, personBean.getParentPapa());
		values.put(COL_PARENT_MAMA, personBean.getParentMama());
		values.put(COL_SPOUSE, personBean.getSpouse());
		values.put(COL_DIVORCE, personBean.getDivorce());
		values.put(COL_RELATION, personBean.getRelation());
		values.put(COL_SINTOU, personBean.getSintou());
		values.put(COL_KEIFU, personBean.getKeifu());
		values.put(COL_DISPLAY_NAME, personBean.getDisplayName());
		values.put(COL_NICK_NAME, personBean.getNickName());
		values.put(COL_BLOOD, personBean.getBlood());
		values.put(COL_AGE, personBean.getAge());
		values.put(COL_SEX, personBean.getSex());
		values.put(COL_EMAIL, personBean.getMail());
		values.put(COL_PHONE, personBean.getPhone());
		values.put(COL_FACE, personBean.getFace());
		values.put(COL_OPENING, personBean.getOpening());
		values.put(COL_BIRTHDAY, personBean.getBirthDay());
		values.put(COL_DEATHDAY, personBean.getDeathDay());
		values.put(COL_LAST_UPDATE, personBean.getLastUpdate());
		values.put(COL_AREA, personBean.getArea());
		values.put(COL_HEIGHT, personBean.getHeight());
		values.put(COL_WEIGHT, personBean.getWeight());
		values.put(COL_SHOES_SIZE, personBean.getShoesSize());
		values.put(COL_JOB, personBean.getJob());
		values.put(COL_FAVORITE_WORDS, personBean.getFavoriteWords());
		values.put(COL_FAVORITE_PHRASE, personBean.getFavoritePhrase());
		values.put(COL_FAVORITE_FLOWER, personBean.getFavoriteFlower());
		values.put(COL_FAVORITE_FOODS, personBean.getFavoriteFoods());
		values.put(COL_FAVORITE_DRINK, personBean.getFavoriteDrink());
		values.put(COL_FAVORITE_ANIMALS, personBean.getFavoriteAnimals());
		values.put(COL_AIMAI_BIRTHDAY, personBean.getAimaiBirthDay());
		values.put(COL_AIMAI_DEATHDAY, personBean.getAimaiDeathDay());
		values.put(COL_MYSELF, personBean.getMyself());
		values.put(COL_PRIORITY_DISPLAY, personBean.getPriorityDisplay());

		// Same mapping as insDB, into the import test table.
		personBean.setId((int) mySQLiteDatabase.insertOrThrow(DB_TABLE_IMP_TEST, null, values));
	}

	protected void deleteAllRec()
	{
		mySQLiteDatabase.delete(DB_TABLE, null, null);
	}

	protected void deleteAllRecTest()
	{
		mySQLiteDatabase.delete(DB_TABLE_IMP_TEST, null, null);
	}

	/**
	 * @param key
	 */
	protected void deleteRow(int key) {
		// Deletes only the person row. Links held by other rows are not changed here.
		mySQLiteDatabase.delete(DB_TABLE, COL_ID + "='" + Integer.toString(key) + "'", null);
	}

	/**
	 * @param parentId
	 */
	protected void deleteSpouse(int parentId) {
		// Reads the partner and clears their spouse link, saving through updInsDB.
		PersonBean dao = readDbOneRec(String.valueOf(parentId));
		dao.setSpouse(0);
		updInsDB(dao);
	}

	/**
	 * @param parentId
	 */
	protected void deleteParentPapa(int parentId) {
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		// Every child of this father has the link cleared, row by row.
		list = readDbBrosRec(String.valueOf(parentId), COL_PARENT_PAPA);
		for (PersonBean personBean : list) {
			personBean.setParentPapa(0);
			updInsDB(personBean);
		}
	}

	/**
	 * @param parentId
	 */
	protected void deleteParentMama(int parentId) {
		ArrayList<PersonBean> list = new ArrayList<PersonBean>();
		// Every child of this mother has the link cleared.
		list = readDbBrosRec(String.valueOf(parentId), COL_PARENT_MAMA);
		for (PersonBean personBean : list) {
			personBean.setParentMama(0);
			updInsDB(personBean);
		}
	}

	/**
	 * @param personBean
	 */
	protected void deleteOnePerson(PersonBean personBean) {
		// Ids of 0 or below are ignored. The person's links are removed first, then the row, then
		// all of that person's events.
		if (personBean.getId() > 0) {
			if (personBean.getSpouse() != 0) {
				deleteSpouse(personBean.getSpouse());
			}
			// Sex decides which parent column the children are released from.
			if (personBean.getSex() == 0) {
				deleteParentPapa(personBean.getId());
			} else {
				deleteParentMama(personBean.getId());
			}
			deleteRow(personBean.getId());
			deleteEventTblOnePerson(personBean.getId());
		}
	}

	/*
	 * 全件取得の件数を読み込むためだけ
	 */
	protected int getCountAll() {
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				null, // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);
		// getCount gives the row total directly.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	protected PersonBean newPersonBean(Cursor cur) {
		// Every column is looked up by name. A column missing from the query projection gives
		// index -1 and makes the getter throw.
		PersonBean dao = new PersonBean(
				cur.getInt(cur.getColumnIndex(COL_ID)),
				cur.getInt(cur.getColumnIndex(COL_PARENT_PAPA)), 
				cur.getInt(cur.getColumnIndex(COL_PARENT_MAMA)), 
				cur.getInt(cur.getColumnIndex(COL_SPOUSE)),
				cur.getInt(cur.getColumnIndex(COL_DIVORCE)), 
				cur.getInt(cur.getColumnIndex(COL_RELATION)), 
				cur.getInt(cur.getColumnIndex(COL_SINTOU)),
				cur.getInt(cur.getColumnIndex(COL_KEIFU)), 
				cur.getString(cur.getColumnIndex(COL_DISPLAY_NAME)), 
				cur.getString(cur.getColumnIndex(COL_NICK_NAME)),
				cur.getString(cur.getColumnIndex(COL_BLOOD)), 
				cur.getString(cur.getColumnIndex(COL_FAMILY_NAME)), 
				cur.getString(cur.getColumnIndex(COL_FIRST_NAME)),
				cur.getInt(cur.getColumnIndex(COL_SEX)), 
				cur.getString(cur.getColumnIndex(COL_EMAIL)), 
				cur.getString(cur.getColumnIndex(COL_PHONE)),
				cur.getBlob(cur.getColumnIndex(COL_FACE)), 
				cur.getString(cur.getColumnIndex(COL_OPENING)), 
				cur.getString(cur.getColumnIndex(COL_BIRTHDAY)),
				cur.getString(cur.getColumnIndex(COL_DEATHDAY)), 
				cur.getString(cur.getColumnIndex(COL_LAST_UPDATE)), 
				cur.getString(cur.getColumnIndex(COL_AREA)),
				cur.getString(cur.getColumnIndex(COL_HEIGHT)), 
				cur.getString(cur.getColumnIndex(COL_WEIGHT)), 
				cur.getString(cur.getColumnIndex(COL_SHOES_SIZE)),
				cur.getString(cur.getColumnIndex(COL_JOB)), 
				cur.getString(cur.getColumnIndex(COL_FAVORITE_WORDS)), 
				cur.getString(cur.getColumnIndex(COL_FAVORITE_PHRASE)),
				cur.getString(cur.getColumnIndex(COL_FAVORITE_FLOWER)), 
				cur.getString(cur.getColumnIndex(COL_FAVORITE_FOODS)), 
				cur.getString(cur.getColumnIndex(COL_FAVORITE_DRINK)),
				cur.getString(cur.getColumnIndex(COL_FAVORITE_ANIMALS)), 
				cur.getInt(cur.getColumnIndex(COL_AIMAI_BIRTHDAY)),
				cur.getInt(cur.getColumnIndex(COL_AIMAI_DEATHDAY)), 
				cur.getInt(cur.getColumnIndex(COL_MYSELF)),
				cur.getInt(cur.getColumnIndex(COL_PRIORITY_DISPLAY))
				);
		return dao;
	}

	/**
	 * @param id
	 * @param papa
	 */
	protected void updatePapa(int id, int papa) {

		ContentValues values = new ContentValues();
		// Setting COL_ID to the same id keeps the row key and changes only the father.
		values.put(COL_ID, id);
		values.put(COL_PARENT_PAPA, papa);
		mySQLiteDatabase.update(DB_TABLE, values, COL_ID + "='"
				+ id + "'", null);

	}

	/**
	 * 
	 * @param id
	 * @param spouse
	 */
	protected void updateSpouse(int id, int spouse) {
		// spouse:配偶者
		ContentValues values = new ContentValues();
		// Same pattern as updatePapa, for the spouse column.
		values.put(COL_ID, id);
		values.put(COL_SPOUSE, spouse);
		mySQLiteDatabase.update(DB_TABLE, values, COL_ID + "='"
				+ id + "'", null);
	}

	protected boolean convArea() {
		// Rewrites each non-empty area through Common.getAreaId and saves it, then returns true.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_AREA + "<>''", // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);

		try {
			if (cursor.moveToFirst()) {
				do {
					PersonBean dao = newPersonBean(cursor);
					String areaId = Common.getAreaId(getResources(), dao.getArea());
					dao.setArea(areaId);
					updInsDB(dao);
				} while (cursor.moveToNext());
			}
		}
		finally {
			cursor.close();
		}

		return true;
	}
	 protected EventBean newEventBean() {
		// An empty bean is returned for lookups that find nothing, so callers get an object rather
		// than null.
		return new EventBean();
	}

	protected EventBean newEventBean(Cursor cur) {
		EventBean dao = new EventBean(
				cur.getInt(cur.getColumnIndex(COL_EVENT_ID)),
				cur.getInt(cur.getColumnIndex(COL_PERSON_ID)), 
				cur.getString(cur.getColumnIndex(COL_EVENT_DAY)), 
				cur.getString(cur.getColumnIndex(COL_EVENT_DESCRIPTION))
				);
		return dao;
	}

	/**
	 * @param id
	 * @param yyyy
	 * @return EventBean
	 */
	protected EventBean getEventTblOneRec(int id, int yyyy) {
		EventBean dao;
		// Matches by person id and the first four characters of event_day against the zero-padded
		// year, so 987 becomes "0987". The first matching row is used.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_EVENT,
				eventColumus,
				// specify the WHERE aspect without
				// the "WHERE"; use '?' as in
				// the value
				COL_PERSON_ID + "='" + id + "'" +
						" AND substr(" + COL_EVENT_DAY + ",1,4) ='" + String.format("%04d", yyyy) + "' ",
				null, // if you specified "WHERE"
						// this should be null
				// Additional WHERE arguments can
				// inserted into your WHERE by
				// using '?' instead, and
				// supplying them here
				null, // not grouping
				null, // not filtering by row groups
				null); // use default sort order
		if (cursor.moveToFirst()) {
			dao = newEventBean(cursor);
		} else {
			dao = newEventBean();
		}
		cursor.close();
		return dao;
	}

	/**
	 * @param id
	 * @return ArrayList<EventBean>
	 */
	protected ArrayList<EventBean> getEventTblAllRec(int id) {
		ArrayList<EventBean> list = new ArrayList<EventBean>();
		
		EventBean dao;
		// All events of one person, ordered by event_day text.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_EVENT,
				eventColumus,
				// specify the WHERE aspect without
				// the "WHERE"; use '?' as in
				// the value
				COL_PERSON_ID + "='" + id + "' ",

				null, // if you specified "WHERE"
						// this should be null
				// Additional WHERE arguments can
				// inserted into your WHERE by
				// using '?' instead, and
				// supplying them here
				null, // not grouping
				null, // not filtering by row groups
				COL_EVENT_DAY + " ASC");
		if (cursor.moveToFirst()) {
			do {
				dao = newEventBean(cursor);
				list.add(dao);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return list;
	}

	
	/**
	 * @param bean
	 */
	protected void updInsEventTbl(EventBean bean) {
		// An event id of -1 means insert. Any other id updates that event.
		ContentValues values = new ContentValues();

		if (bean.getEventId() != -1) {
			values.put(COL_EVENT_ID, bean.getEventId());
		}
		values.put(COL_PERSON_ID, bean.getId());
		values.put(COL_EVENT_DAY, bean.getEventDay());
		values.put(COL_EVENT_DESCRIPTION, bean.getEventDescription());

		if (bean.getEventId() == -1) {
			try {
				// A failed insert is swallowed and the bean keeps -1, so the caller can detect the
				// failure only by that id.
				int wk = (int) mySQLiteDatabase.insertOrThrow(DB_TABLE_EVENT, null, values);
				bean.setEventId(wk);
			}
			catch (Exception e) {
			}
		} else {
			// Updates by event id and rewrites the owner, day and description.
			mySQLiteDatabase.update(DB_TABLE_EVENT, values, COL_EVENT_ID + "='"
					+ bean.getEventId() + "'", null);
		}
	}

	/**
	 * @param id
	 */
	protected void deleteEventTblOnePerson(int id) {
		// Removes every event owned by the person. deleteOnePerson calls this after deleting the
		// person row.
		mySQLiteDatabase.delete(DB_TABLE_EVENT, COL_PERSON_ID + "='" + id +  "' ", null);
	}
	
	/**
	 * @param bean
	 */
	protected void deleteEventTbl(EventBean bean) {
		// Deletes every event of this person in the bean's year, not only the row matching its
		// event id.
		mySQLiteDatabase.delete(DB_TABLE_EVENT, COL_PERSON_ID + "='" + bean.getId() +  "' "
				+ " AND substr(" + COL_EVENT_DAY + ",1,4) ='" + String.format("%04d", bean.getEventDayYYYYi()) + "' ",
				null);
	}
	
	protected void deleteEventTblAllRec()
	{
		mySQLiteDatabase.delete(DB_TABLE_EVENT, null, null);
	}

	protected void deleteEventTblAllRecTest()
	{
		mySQLiteDatabase.delete(DB_TABLE_EVENT_IMP_TEST, null, null);
	}

	/**
	 * @param eventBean
	 */
	protected void importEventTbl(EventBean eventBean) {

		// Keeps the imported event id, so a clash with an existing key throws.
		ContentValues values = new ContentValues();
		values.put(COL_EVENT_ID, eventBean.getEventId());
		values.put(COL_PERSON_ID, eventBean.getId());
		values.put(COL_EVENT_DAY, eventBean.getEventDay());
		values.put(COL_EVENT_DESCRIPTION, eventBean.getEventDescription());
		eventBean.setEventId((int) mySQLiteDatabase.insertOrThrow(DB_TABLE_EVENT, null, values));
	}

	/**
	 * @param eventBean
	 */
	protected void importEventTblTest(EventBean eventBean) {

		ContentValues values = new ContentValues();
		values.put(COL_EVENT_ID, eventBean.getEventId());
		values.put(COL_PERSON_ID, eventBean.getId());
		values.put(COL_EVENT_DAY, eventBean.getEventDay());
		values.put(COL_EVENT_DESCRIPTION, eventBean.getEventDescription());
		// Same as importEventTbl, into the import test event table.
		eventBean.setEventId((int) mySQLiteDatabase.insertOrThrow(DB_TABLE_EVENT_IMP_TEST, null, values));
	}

	/**
	 * @return ArrayList<EventBean>
	 */
	protected ArrayList<EventBean> readEventTblAllRec() {

		ArrayList<EventBean> list = new ArrayList<EventBean>();
		// Ordered by event_id first. As that is the key, event_day never changes the order.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_EVENT, // table
				eventColumus, // columus
				null, // where
				null, // selectionargs
				null, // group by
				null, // having
				COL_EVENT_ID + "," + COL_EVENT_DAY + " ASC" // order by
				);
		if (cursor.moveToFirst()) {
			do {
				EventBean dao = newEventBean(cursor);
				list.add(dao);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	protected InfoBean newInfoBean() {
		return new InfoBean();
	}

	protected InfoBean newInfoBean(Cursor cur) {
		InfoBean dao = new InfoBean(
				cur.getInt(cur.getColumnIndex(COL_INFO_ID)),
				cur.getString(cur.getColumnIndex(COL_INFO_VERSION)), 
				cur.getString(cur.getColumnIndex(COL_INFO_DAY)),
				cur.getString(cur.getColumnIndex(COL_INFO_DESCRIPTION)), 
				cur.getString(cur.getColumnIndex(COL_INSERT_DATE)), 
				cur.getString(cur.getColumnIndex(COL_UPDATE_DATE)),
				cur.getString(cur.getColumnIndex(COL_DELETE_DATE))
				);
		return dao;
	}

	/**
	 * @param id
	 * @return InfoBean
	 */
	protected InfoBean getInfoTblOneRecForId(int id) {
		InfoBean dao;
		// When no row has the id, an empty bean is returned instead of null.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_INFO,
				infoColumus,
				// specify the WHERE aspect without
				// the "WHERE"; use '?' as in
				// the value
				COL_INFO_ID + "='" + id + "' ",
				null, // if you specified "WHERE"
						// this should be null
				// Additional WHERE arguments can
				// inserted into your WHERE by
				// using '?' instead, and
				// supplying them here
				null, // not grouping
				null, // not filtering by row groups
				null); // use default sort order
		if (cursor.moveToFirst()) {
			dao = newInfoBean(cursor);
		} else {
			dao = newInfoBean();
		}
		cursor.close();
		return dao;
	}

	protected InfoBean getInfoTblOneRecForYMD(String yyyymmdd) {
		Cursor cursor = null;
		InfoBean dao;
		try {
			// Uses a bound argument for the day, so the string is compared exactly as stored.
			cursor = mySQLiteDatabase.query(DB_TABLE_INFO,
					infoColumus,
					COL_INFO_DAY + "=? ",
					new String[] { String.valueOf(yyyymmdd) },
					null, // not grouping
					null, // not filtering by row groups
					null); // use default sort order
		} catch (Exception e) {
			
		}
		if (cursor.moveToFirst()) {
			dao = newInfoBean(cursor);
		} else {
			dao = newInfoBean();
		}
		cursor.close();
		return dao;
	}

	/**
	 * @param bean
	 */
	protected void updInsInfoTbl(InfoBean bean) {
		// An info id of -1 means insert. Any other id updates the existing row.
		ContentValues values = new ContentValues();

		if (bean.getInfoId() != -1) {
			values.put(COL_INFO_ID, bean.getInfoId());
		}
		values.put(COL_INFO_VERSION, bean.getInfoVersion());
		values.put(COL_INFO_DAY, bean.getInfoDay());
		values.put(COL_INFO_DESCRIPTION, bean.getInfoDescription());

		if (bean.getInfoId() == -1) {
			try {
				// insert_date is written only on insert, so later updates keep the first value.
				values.put(COL_INSERT_DATE, bean.getInsertDate());
				values.put(COL_UPDATE_DATE, bean.getUpdateDate());
				values.put(COL_DELETE_DATE, bean.getDeleteDate());
				int wk = (int) mySQLiteDatabase.insertOrThrow(DB_TABLE_INFO, null, values);
				bean.setInfoId(wk);
			}
			catch (Exception e) {
			}
		} else {
			values.put(COL_UPDATE_DATE, bean.getUpdateDate());
			values.put(COL_DELETE_DATE, bean.getDeleteDate());
			mySQLiteDatabase.update(DB_TABLE_INFO, values, COL_INFO_ID + "='"
					+ bean.getInfoId() + "'", null);
		}
	}

	/**
	 * @param bean
	 */
	protected void importInfoTbl(InfoBean bean) {
		InfoBean tmpBean;
		// Looks up the stored row for the same day. An id of -1 is what the code treats as no
		// stored row.
		tmpBean = getInfoTblOneRecForYMD(bean.getInfoDay());
		// Imports only when the day is new or the stored row is live. A soft-deleted day stays
		// deleted and is not overwritten.
		if (tmpBean.getInfoId() == -1 || "".equals(tmpBean.getDeleteDate())) {
			tmpBean.setInfoVersion(bean.getInfoVersion());
			tmpBean.setInfoDay(bean.getInfoDay());
			tmpBean.setInfoDescription(bean.getInfoDescription());
			tmpBean.setInsertDate(bean.getInsertDate());
			tmpBean.setUpdateDate(bean.getUpdateDate());
			tmpBean.setDeleteDate(bean.getDeleteDate());
			updInsInfoTbl(tmpBean);
		}
	}

	/**
	 * @return ArrayList<InfoBean>
	 */
	protected ArrayList<InfoBean> getInfoTblAllRec() {
		ArrayList<InfoBean> list = new ArrayList<InfoBean>();
		InfoBean dao;
		// All info rows, newest day first, deleted ones included.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_INFO,
				infoColumus,
				null, // where
				null, // selectionargs
				null, // not grouping
				null, // not filtering by row groups
				COL_INFO_DAY + " DESC");

		if (cursor.moveToFirst()) {
			do {
				dao = newInfoBean(cursor);
				list.add(dao);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * @return ArrayList<InfoBean>
	 */
	protected ArrayList<InfoBean> getInfoTblAllRecNonDel() {
		ArrayList<InfoBean> list = new ArrayList<InfoBean>();
		InfoBean dao;
		// Only live rows, where delete_date is the empty string. NULL dates do not match.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_INFO,
				infoColumus,
				COL_DELETE_DATE + "='' ", // where
				null, // selectionargs
				null, // not grouping
				null, // not filtering by row groups
				COL_INFO_DAY + " DESC");

		if (cursor.moveToFirst()) {
			do {
				dao = newInfoBean(cursor);
				list.add(dao);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	protected void deleteInfoTblOldInfo(String version) {
		// Soft-deletes every live row whose version is at or below the given one, stamping the
		// current time. Versions compare as text, so "1.10" counts as below "1.9".
		String yyyymmddhhmmss = Common.getTodayMoji("yyyy-MM-dd HH:mm:ss");
		InfoBean dao;
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE_INFO,
				infoColumus,
				COL_INFO_VERSION + "<='" + version + "' AND " + COL_DELETE_DATE + "='' ", // where
				null, // selectionargs
				null, // not grouping
				null, // not filtering by row groups
				COL_INFO_DAY + " DESC");

		if (cursor.moveToFirst()) {
			do {
				dao = newInfoBean(cursor);
				dao.setDeleteDate(yyyymmddhhmmss);
				updInsInfoTbl(dao);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/*
	 * 誕生日、命日の有無に合わせて曖昧フラグを設定する
	 */
	protected void updateAimai() {
		// Sets each flag from whether the date is empty: '' gives 0 and any other text gives 1.
		// NULL dates match neither statement and keep their flag.
		ContentValues values = new ContentValues();
		values.put(COL_AIMAI_BIRTHDAY, 0);
		mySQLiteDatabase.update(DB_TABLE, values, COL_BIRTHDAY
				+ " = ?", new String[] { "" });

		values = new ContentValues();
		values.put(COL_AIMAI_BIRTHDAY, 1);
		mySQLiteDatabase.update(DB_TABLE, values, COL_BIRTHDAY
				+ " <> ?", new String[] { "" });

		values = new ContentValues();
		values.put(COL_AIMAI_DEATHDAY, 0);
		mySQLiteDatabase.update(DB_TABLE, values, COL_DEATHDAY
				+ " = ?", new String[] { "" });

		values = new ContentValues();
		values.put(COL_AIMAI_DEATHDAY, 1);
		mySQLiteDatabase.update(DB_TABLE, values, COL_DEATHDAY
				+ " <> ?", new String[] { "" });
	}
	protected void deleteInfoTblAll() {
		// Removes every info row outright, with no soft delete.
		mySQLiteDatabase.delete(DB_TABLE_INFO, null, null);
	}

	protected void updateMyselfOne() {
		// Makes sure one row carries myself = 1. When none does, the lowest id is marked, and an
		// empty table is left as is.
		Cursor cursor = mySQLiteDatabase.query(DB_TABLE, // table
				columus, // columus
				COL_MYSELF + "='1' ", // where
				null, // selectionargs
				null, // group by
				null, // having
				null // order by
		);

		if (cursor.moveToFirst()) {
			PersonBean dao = newPersonBean(cursor);
			cursor.close();
		} else {
			cursor.close();
			ArrayList<PersonBean> list = new ArrayList<PersonBean>();

			cursor = mySQLiteDatabase.query(DB_TABLE, // table
					columus, // columus
					null, // where
					null, // selectionargs
					null, // group by
					null, // having
					COL_ID + " ASC" // order by
			);
			if (cursor.moveToFirst()) {
				PersonBean dao = newPersonBean(cursor);
				
				ContentValues values = new ContentValues();
				values.put(COL_MYSELF, 1);
				mySQLiteDatabase.update(DB_TABLE, values, COL_ID + " = ?",
						new String[] { Integer.toString(dao.getId()) });
			}
			cursor.close();
		}
	}

	protected void updateGo3() {
		PersonBean go3;
		// Checks whether a row with id 3 exists.
		go3 = readKeifuOnlyOne(3,
				Constants.READ_KBN.SPOUSE,
				COL_ID + "='" + 3 + "'",
				1);
		// With no row 3, the row with id 105 gets id 3. Links in other rows that hold 105 are not
		// changed by this statement.
		if (go3 == null) {
			ContentValues values = new ContentValues();
			values.put(COL_ID, 3);
			mySQLiteDatabase.update(DB_TABLE, values, COL_ID+" ='105'", null);
		}
	}

	/**
	 * @param id
	 * @param relation
	 */
	private void updateRelation(int oldRelation, int relation) {
		// Moves every person at one generation level to another in a single update.
		ContentValues values = new ContentValues();
		values.put(COL_RELATION, relation);
		mySQLiteDatabase.update(DB_TABLE, values, COL_RELATION + " = ?", new String[] { Integer.toString(oldRelation) });
	}
	
	/**
	 * @param rootId
	 */
	protected void updateHonninInfo(int rootId) {
		ArrayList<PersonBean> listPerson = new ArrayList<PersonBean>();

		// Runs only when at least one person exists, since getMinRec gives 0 for an empty table.
		if (getMinRec() > 0) { // 最小ＩＤ 0は人が全員がいなくなった時
			int max = getRelationMax();
			int min = getRelationMin();
			int current = readKeifuOnlyOne(rootId, Constants.READ_KBN.HONNIN,
				COL_ID + "='" + rootId + "'", 1)
				.getRelation();
			// Shifting by -current puts the root at relation 0. For example, levels -2..1 with the
			// root at -1 give move 1, updated 1→2, 0→1, -1→0, -2→-1, so no level is shifted twice.
			int move = 0 - current;
			// Each level moves once: upwards from the highest level, downwards from the lowest.
			if (move > 0) {
				for (int i = max; i >= min; ) {
					updateRelation(i, i + move);
					i--;
				}
			} else {
				for (int i = min; i <= max; ) {
					updateRelation(i, i + move);
					i++;
				}
			}

			// sintou/keifuをクリアしてrootIdから読み直す
			clearHonninInfo();

			// Rebuilds sintou and keifu from a fresh walk from the root. People the walk does not
			// reach keep the 0 written by clearHonninInfo.
			listPerson = readTreeAll(rootId);
			for (PersonBean personBean : listPerson) {
				updateSintouAndKeifu(personBean);
			}
		}
	}

	private void clearHonninInfo() {
		// Resets both columns on every row so that stale values from an earlier root do not
		// survive.
		ContentValues values = new ContentValues();
		values.put(COL_SINTOU, 0);
		values.put(COL_KEIFU, 0);
		mySQLiteDatabase.update(DB_TABLE, values, null, null);
	}
	
	/**
	 * @param bean
	 */
	private void updateSintouAndKeifu(PersonBean bean) {
		// Copies the walk's computed values into the stored columns for one person.
		ContentValues values = new ContentValues();
		values.put(COL_SINTOU, bean.getWorkSintou());
		values.put(COL_KEIFU, bean.getWorkKeifu());
		mySQLiteDatabase.update(DB_TABLE, values, COL_ID + " = '" + bean.getId() + "'", null);
	}

	protected ArrayList<PersonBean> readTreeAll(int rootId) {
		// Climbs first from the root, which adds the root, its ancestors, siblings and partners.
		// It then descends to children at relation 1 and sintou 1, so descendants come after
		// ancestors in the list.
		ArrayList<PersonBean> listPerson = new ArrayList<PersonBean>();
		listPerson.clear();

		listPerson = readKeifuUp(rootId, Constants.READ_KBN.HONNIN, COL_ID + "="
				+ "'" + String.valueOf(rootId) + "'", listPerson, -1, "本人", 0, 0, 1, -1);
		listPerson = readKeifuDown(rootId, Constants.READ_KBN.CHILD,
				COL_PARENT_PAPA + "=" + "'" + String.valueOf(rootId) + "'"
						+ " OR " + COL_PARENT_MAMA + "=" + "'"
						+ String.valueOf(rootId) + "'", listPerson, -1, 1, 1,
				1, 0, rootId, 1, 1);
		return listPerson;
	}

	/**
	 * Opens the database file, creating it with every table on first use or upgrading it from any
	 * older version.
	 */
	class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			// DB_VERSION decides whether onUpgrade runs when the database is opened.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh install gets every table at the current schema here, so onUpgrade never runs
			// for it.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE + DB_COLUMUS);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_EVENT
					+ DB_COLUMUS_EVENT);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_INFO
					+ DB_COLUMUS_INFO);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_IMP_TEST
					+ DB_COLUMUS);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_EVENT_IMP_TEST
					+ DB_COLUMUS_EVENT);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each step is applied when the old version is below its number, so old steps
			// accumulate. For example, version 5 runs the steps for 6, 7 and 8 in order.
			if (oldVersion < newVersion) {
				if (oldVersion < 2) {
					// Added columns default to '', which the empty-string filters in the queries
					// treat as not set.
					db.execSQL("alter table " + DB_TABLE + " add " + COL_AREA + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_HEIGHT + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_WEIGHT + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_SHOES_SIZE + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_JOB + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_FAVORITE_WORDS + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_FAVORITE_PHRASE + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_FAVORITE_FLOWER + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_FAVORITE_FOODS + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_FAVORITE_DRINK + " TEXT default ''");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_FAVORITE_ANIMALS + " TEXT default ''");
				}
				if (oldVersion < 3) {
					db.execSQL("alter table " + DB_TABLE + " add " + COL_AIMAI_BIRTHDAY + " INTEGER default 0");
					db.execSQL("alter table " + DB_TABLE + " add " + COL_AIMAI_DEATHDAY + " INTEGER default 0");
				}
				if (oldVersion < 4) {
					db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_EVENT
							+ DB_COLUMUS_EVENT);
				}
				if (oldVersion < 5) {
					db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_INFO
							+ DB_COLUMUS_INFO);
				}
				if (oldVersion < 6) {
					// Creating the info table again is harmless because of IF NOT EXISTS, and it
					// also covers databases that skipped the version 5 step.
					db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_INFO
							+ DB_COLUMUS_INFO);
					db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_IMP_TEST
							+ DB_COLUMUS);
					db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_EVENT_IMP_TEST
							+ DB_COLUMUS_EVENT);
				}
				if (oldVersion < 7) {
					db.execSQL("alter table " + DB_TABLE + " add " + COL_MYSELF + " INTEGER default 0");
				}
				if (oldVersion < 8) {
					// The new column defaults to 0 for every existing row.
					db.execSQL("alter table " + DB_TABLE + " add " + COL_PRIORITY_DISPLAY + " INTEGER default 0");
				}
			}
		}
	}
}
