/*
 * Holds one family member's record: the ids of father, mother and spouse, relation codes, profile
 * text, an optional face image as bytes, and work fields and x/y values that the class itself
 * never computes. Birth and death days are strings read by position, with the year at 0–3, the
 * month at 5–6 and the day at 8–9. The age and death-info helpers turn each date into an
 * eight-digit YYYYMMDD number and divide the difference by 10000 to get whole years. Day counts
 * are handed to Common after hyphens become slashes, and getCsvStrArray flattens the stored fields
 * into a fixed-order export row.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.text.format.Time;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Serializable takes in the whole object, including the face bytes and the work fields; every
 * field is a primitive, a String or a byte array.
 */
public class PersonBean implements Serializable {
	/**
	 * The no-argument constructor sets -1, the constructor without an id sets 0, and the other
	 * constructor stores the value passed in; the parent and spouse fields hold other records'
	 * ids, with 0 as their default.
	 */
	private int id; //id

	private int parentPapa;
	//父親id
	private int parentMama;
	//母親id

	private int spouse;
	//配偶者id

	private int divorce;
	//離婚

	private int relation;
	//続柄
	
	private int workRelation;
	//作業用続柄

	private int sintou;
	//親等

	private int workSintou;
	//作業用親等

	private int keifu;
	//系譜
	private int workKeifu;
	//作業用系譜
	
	private int workTopRelation;
	//作業用最上位続柄
	
	private int workToshiue;
	//作業用年上
	
	private int workOnBlood;
	//作業用血縁
	
	private int workTitiHaha;
	//作業用父母
	
	private String displayName;
	//表示名

	private String nickName;
	//あだ名
	private String blood;
	//血液型
	private String familyName;
	//姓
	private String firstName;
	//名前
	private int sex;
	//性別
	
	private String spouseName;
	//配偶者名

	private String eMail;
	//メールアドレス
	private String phone;
	//電話番号
	private byte[] face;
	//顔画像
	private boolean updFace; //顔画像更新有り
	private String opening;
	//冒頭挨拶文
	private String birthDay;
	//生年月日
	private String deathDay;
	//没年月日
	private String lastUpdate;
	//最終更新日
	private String area;
	//居住地
	private String height;
	//身長
	private String weight;
	//体重
	private String shoesSize;
	//靴サイズ
	private String job;
	//職業
	private String favoriteWords;
	//好きな言葉
	private String favoritePhrase;
	//好きなフレーズ
	private String favoriteFlower;
	//好きな花
	private String favoriteFoods;
	//好きなたべもの
	private String favoriteDrink;
	//好きなのみもの
	private String favoriteAnimals;
	//好きな動物

	private int aimaiBirthDay;
			//生年月日「？」表示
	private int aimaiDeathDay;
			//没年月日「？」表示
	private int myself;
			//自分自身
	private int priorityDisplay;
			//優先表示

	protected int getPriorityDisplay() {
		return priorityDisplay;
	}

	protected void setPriorityDisplay(int priorityDisplay) {
		this.priorityDisplay = priorityDisplay;
	}

	protected int getMyself() {
		return myself;
	}

	protected void setMyself(int myself) {
		this.myself = myself;
	}

	/**
	 * No constructor assigns x or y, so both stay 0 until setX or setY is called.
	 */
	private float x;
	protected float getX() {
		return x;
	}

	protected void setX(float x) {
		this.x = x;
	}

	private float y;
	protected float getY() {
		return y;
	}

	protected void setY(float y) {
		this.y = y;
	}

	protected String getSpouseName() {
		return spouseName;
	}

	protected void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	/**
	 * Every constructor sets this to false explicitly.
	 */
	private boolean keiPapa;
	protected boolean isKeiPapa() {
		return keiPapa;
	}

	protected void setKeiPapa(boolean keiPapa) {
		this.keiPapa = keiPapa;
	}

	protected boolean hasSpouse() {
		return (getParentPapa() != 0 || getParentMama() != 0);
	}

	/**
	 * The two argument-taking constructors set this to false through setHonnin; the no-argument
	 * constructor leaves it at Java's default of false.
	 */
	private boolean honnin;
	protected boolean isHonnin() {
		return honnin;
	}

	protected void setHonnin(boolean honnin) {
		this.honnin = honnin;
	}

	protected int getId() {
		return id;
	}

	protected void setId(int id) {
		this.id = id;
	}

	protected int getParentPapa() {
		return parentPapa;
	}

	protected void setParentPapa(int parentPapa) {
		this.parentPapa = parentPapa;
	}

	protected int getParentMama() {
		return parentMama;
	}

	protected void setParentMama(int parentMama) {
		this.parentMama = parentMama;
	}

	protected int getSpouse() {
		return spouse;
	}

	protected void setSpouse(int spouse) {
		this.spouse = spouse;
	}

	protected int getDivorce() {
		return divorce;
	}

	protected void setDivorce(int divorce) {
		this.divorce = divorce;
	}

	protected int getRelation() {
		return relation;
	}

	protected void setRelation(int relation) {
		this.relation = relation;
	}

	protected int getWorkRelation() {
		return workRelation;
	}

	protected void setWorkRelation(int workRelation) {
		this.workRelation = workRelation;
	}

	protected int getSintou() {
		return sintou;
	}

	protected void setSintou(int sintou) {
		this.sintou = sintou;
	}

	protected int getWorkSintou() {
		return workSintou;
	}

	protected void setWorkSintou(int workSintou) {
		this.workSintou = workSintou;
	}

	protected int getKeifu() {
		return keifu;
	}

	protected void setKeifu(int keifu) {
		this.keifu = keifu;
	}

	protected int getWorkKeifu() {
		return workKeifu;
	}

	protected void setWorkKeifu(int workKeifu) {
		this.workKeifu = workKeifu;
	}

	protected int getWorkTopRelation() {
		return workTopRelation;
	}

	protected void setWorkTopRelation(int workTopRelation) {
		this.workTopRelation = workTopRelation;
	}

	protected int getWorkToshiue() {
		return workToshiue;
	}

	protected void setWorkTToshiue(int workToshiue) {
		this.workToshiue = workToshiue;
	}

	protected int getWorkOnBlood() {
		return workOnBlood;
	}

	protected void setWorkOnBlood(int workOnBlood) {
		this.workOnBlood = workOnBlood;
	}

	protected int getWorkTitiHaha() {
		return workTitiHaha;
	}

	protected void setWorkTitiHaha(int workTitiHaha) {
		this.workTitiHaha = workTitiHaha;
	}

	protected String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	protected String getNickName() {
		return nickName;
	}

	protected void setNickName(String nickName) {
		this.nickName = nickName;
	}

	protected String getBlood() {
		return blood;
	}

	protected void setBlood(String blood) {
		this.blood = blood;
	}

	protected String getFamilyName() {
		return familyName;
	}

	protected void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	protected String getFirstName() {
		return firstName;
	}

	protected void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	protected String getMail() {
		return eMail;
	}

	protected void setEMail(String eMail) {
		this.eMail = eMail;
	}

	protected String getPhone() {
		return phone;
	}

	protected void setPhone(String phone) {
		this.phone = phone;
	}

	protected int getSex() {
		return sex;
	}

	protected void setSex(int sex) {
		this.sex = sex;
	}

	protected String getArea() {
		return area;
	}

	protected void setArea(String area) {
		this.area = area;
	}

	protected String getHeight() {
		return height;
	}

	protected void setHeight(String height) {
		this.height = height;
	}

	protected String getWeight() {
		return weight;
	}

	protected void setWeight(String weight) {
		this.weight = weight;
	}

	protected String getShoesSize() {
		return shoesSize;
	}

	protected void setShoesSize(String shoesSize) {
		this.shoesSize = shoesSize;
	}

	protected String getJob() {
		return job;
	}

	protected void setJob(String job) {
		this.job = job;
	}

	protected String getFavoriteWords() {
		return favoriteWords;
	}

	protected void setFavoriteWords(String favoriteWords) {
		this.favoriteWords = favoriteWords;
	}

	protected String getFavoritePhrase() {
		return favoritePhrase;
	}

	protected void setFavoritePhrase(String favoritePhrase) {
		this.favoritePhrase = favoritePhrase;
	}

	protected String getFavoriteFlower() {
		return favoriteFlower;
	}

	protected void setFavoriteFlower(String favoriteFlower) {
		this.favoriteFlower = favoriteFlower;
	}

	protected String getFavoriteFoods() {
		return favoriteFoods;
	}

	protected void setFavoriteFoods(String favoriteFoods) {
		this.favoriteFoods = favoriteFoods;
	}

	protected String getFavoriteDrink() {
		return favoriteDrink;
	}

	protected void setFavoriteDrink(String favoriteDrink) {
		this.favoriteDrink = favoriteDrink;
	}

	protected String getFavoriteAnimals() {
		return favoriteAnimals;
	}

	protected void setFavoriteAnimals(String fvoriteAnimals) {
		this.favoriteAnimals = fvoriteAnimals;
	}

	protected int getAimaiBirthDay() {
		return aimaiBirthDay;
	}

	/**
	 * Turns the int flag into text shown after the year: 0 gives an empty string, any other value
	 * gives "?".
	 */
	protected String getAimaiBirthDayMark() {
		return (aimaiBirthDay == 0 ? "" : "?");
	}

	protected void setAimaiBirthDay(int aimaiBirthDay) {
		this.aimaiBirthDay = aimaiBirthDay;
	}

	protected int getAimaiDeathDay() {
		return aimaiDeathDay;
	}

	protected String getAimaiDeathDayMark() {
		return (aimaiDeathDay == 0 ? "" : "?");
	}

	protected void setAimaiDeathDay(int aimaiDeathDay) {
		this.aimaiDeathDay = aimaiDeathDay;
	}

	/**
	 * Holds the last age getAge worked out; it is left unchanged when getAge returns -1.
	 */
	private int age;
	protected int getAge() {
		// Dividing a difference of two YYYYMMDD numbers by 10000 drops the month and day digits
		// and leaves whole years.
		int dateInt = 10000;
		// 1900, month 0 and day 1 are fallbacks; only when all three survive is the birthday
		// treated as unset.
		int yyyy = 1900;
		int mm = 0;
		int dd = 1;
		try {
			// Each part is parsed in its own try, so a short string keeps whatever parts did
			// parse; an empty or null birthday throws here and the exception is swallowed.
			yyyy = Integer.parseInt(getBirthDay().substring(0, 4));
		} catch (Exception ex) {
		}
		try {
			mm = Integer.parseInt(getBirthDay().substring(5, 7));
		} catch (Exception ex) {
		}
		try {
			dd = Integer.parseInt(getBirthDay().substring(8, 10));
		} catch (Exception ex) {
		}
		// 生年月日未設定時は -1
		if (yyyy == 1900 && mm == 0 && dd == 1) {
			return -1;
		} else {
			int birthDateInt = yyyy * 10000 + mm * 100 + dd;
			// The current date is taken in the Asia/Tokyo zone. Time counts months from 0, which
			// is why the month is raised by 1 below.
			Time now = new Time("Asia/Tokyo");
			now.setToNow();
			int nowDateInt = now.year * 10000 + (now.month + 1) * 100 + now.monthDay;
			
			// Month and day fill the last four digits, so the difference stays short of the next
			// multiple of 10000 until the birthday is reached; for example, 299899 becomes 29 and
			// 300000 becomes 30.
			age = (nowDateInt - birthDateInt) / dateInt;
		}
		
		return age;
	}

	protected int getDeathAge() {
		int dateInt = 10000;
		int deathAge = -1;
		if (!"".equals(getBirthDay()) && !"".equals(getDeathDay())) {
			// Same year arithmetic as getAge, but it uses the death day in place of today; the
			// result is -1 if either date is empty.
			deathAge = (Integer.parseInt(getDeathDayYYYYMMDD()) - Integer.parseInt(getBirthDayYYYYMMDD())) / dateInt;
		}
		return deathAge;
	}

	protected byte[] getFace() {
		return face;
	}

	protected void setFace(byte[] face) {
		this.face = face;
		// Only this setter raises the update flag; the constructors store face directly and leave
		// the flag false.
		setUpdFace(true);
	}

	protected boolean isUpdFace() {
		return updFace;
	}

	protected void setUpdFace(boolean updFace) {
		this.updFace = updFace;
	}

	protected String getOpening() {
		return opening;
	}

	protected void setOpening(String opening) {
		this.opening = opening;
	}

	protected String getBirthDay() {
		return birthDay;
	}

	protected String getBirthDayYYYYMMDD() {
		// Removes the two separators, so "YYYY-MM-DD" becomes "YYYYMMDD"; any string shorter than
		// 10 characters yields "".
		return (getBirthDay().length() < 10 ? "" : birthDay.substring(0, 4) + birthDay.substring(5, 7) + birthDay.substring(8, 10)); 
	}

	
	protected String getBirthDayYYYY() {
		return (getBirthDay().length() < 4 ? "" : birthDay.substring(0, 4));
	}

	protected String getBirthDayMM() {
		return (getBirthDay().length() < 7 ? "" : birthDay.substring(5, 7));
	}

	protected String getBirthDayDD() {
		return (getBirthDay().length() < 10 ? "" : birthDay.substring(8, 10));
	}

	protected void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	protected String getDeathDay() {
		return deathDay;
	}

	protected String getDeathDayYYYYMMDD() {
		return (getDeathDay().length() < 10 ? "" : deathDay.substring(0, 4) + deathDay.substring(5, 7) + deathDay.substring(8, 10));
	}

	/**
	 * Gives the same whole-year value as getDeathAge, but as text, and returns "" rather than -1
	 * when a date is missing.
	 */
	protected String getDeathDayKyounen() {
		String ret = "";
		if (!"".equals(getBirthDay()) && !"".equals(getDeathDay())) {
			int deathAge = Integer.parseInt(getDeathDayYYYYMMDD()) - Integer.parseInt(getBirthDayYYYYMMDD());
			ret = "" + deathAge / 10000;
		}
		return ret;
	}

	protected String getDeathDayYYYY() {
		return (getDeathDay().length() < 4 ? "" : deathDay.substring(0, 4));
	}

	protected String getDeathDayMM() {
		return (getDeathDay().length() < 7 ? "" : deathDay.substring(5, 7));
	}

	protected String getDeathDayDD() {
		return (getDeathDay().length() < 10 ? "" : deathDay.substring(8, 10));
	}

	protected void setDeathDay(String deathDay) {
		this.deathDay = deathDay;
	}

	protected String getLastUpdate() {
		return lastUpdate;
	}

	protected void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	// エクスポートファイル
	protected String[] getCsvStrArray(String filePath) {
		int i = 0;
		// The array has 50 slots but only 38 columns are written, so the last slots stay null.
		String[] ret = new String[50];

		// The first column is a fixed table marker; the fields follow in a set order, which any
		// reader of the file must keep to.
		ret[i++] = "kazokuTbl";
		ret[i++] = String.format("%1$d", id);
		ret[i++] = String.format("%1$d", parentPapa);
		ret[i++] = String.format("%1$d", parentMama);
		ret[i++] = String.format("%1$d", spouse);
		ret[i++] = String.format("%1$d", divorce);
		ret[i++] = String.format("%1$d", relation);
		ret[i++] = String.format("%1$d", sintou);
		ret[i++] = String.format("%1$d", keifu);
		ret[i++] = String.format("%1$s", displayName);
		ret[i++] = String.format("%1$s", nickName);
		ret[i++] = String.format("%1$s", blood);
		ret[i++] = String.format("%1$s", familyName);
		ret[i++] = String.format("%1$s", firstName);
		// Age is worked out at export time rather than stored, so it is -1 for a person with no
		// birthday.
		ret[i++] = String.format("%1$d", getAge());
		ret[i++] = String.format("%1$d", sex);
		ret[i++] = String.format("%1$s", eMail);
		ret[i++] = String.format("%1$s", phone);
		if (face != null) {
			// The row holds an image path built from filePath, the id and ".png", not the bytes;
			// the column is empty when there is no face.
			ret[i++] = String.format("%1$s", filePath + Integer.toString(id) + ".png");
		} else {
			ret[i++] = "";
		}
		// Work fields, x, y, keiPapa, honnin and spouseName are not exported.
		ret[i++] = String.format("%1$s", opening);
		ret[i++] = String.format("%1$s", birthDay);
		ret[i++] = String.format("%1$s", deathDay);
		ret[i++] = String.format("%1$s", lastUpdate);
		ret[i++] = String.format("%1$s", area);
		ret[i++] = String.format("%1$s", height);
		ret[i++] = String.format("%1$s", weight);
		ret[i++] = String.format("%1$s", shoesSize);
		ret[i++] = String.format("%1$s", job);
		ret[i++] = String.format("%1$s", favoriteWords);
		ret[i++] = String.format("%1$s", favoritePhrase);
		ret[i++] = String.format("%1$s", favoriteFlower);
		ret[i++] = String.format("%1$s", favoriteFoods);
		ret[i++] = String.format("%1$s", favoriteDrink);
		ret[i++] = String.format("%1$s", favoriteAnimals);
		ret[i++] = String.format("%1$d", aimaiBirthDay);
		ret[i++] = String.format("%1$d", aimaiDeathDay);
		ret[i++] = String.format("%1$d", myself);
		ret[i++] = String.format("%1$d", priorityDisplay);
		return ret;
	}

	public PersonBean() {
		id = -1; //id		
		parentPapa = 0; //父親id
		parentMama = 0; //母親id
		spouse = 0; //配偶者id
		divorce = 0; //離婚
		relation = 0; //続柄
		// The two work fields start at -999 rather than 0, unlike every other int field, which
		// starts at 0.
		workRelation = -999; //作業用続柄
		sintou = 0; //親等
		workSintou = -999; //作業用親等
		keifu = 0;
		workKeifu = 0; //作業用系譜
		workTopRelation = 0;
		workToshiue = 0;
		workOnBlood = 0;
		workTitiHaha = 0;

		displayName = "";
		//表示名
		nickName = "";
		//あだ名
		blood = "";
		//血液型
		familyName = ""; //姓
		firstName = ""; //名前
		sex = 0; //性別
		eMail = ""; //メールアドレス
		phone = ""; //電話番号
		face = null; //顔
		updFace = false; //顔画像更新有り
		opening = ""; //挨拶
		birthDay = ""; //生年月日
		deathDay = ""; //没年月日
		lastUpdate = ""; //更新日
		area = ""; //居住地
		height = ""; //身長
		weight = ""; //体重
		shoesSize = ""; //靴サイズ
		job = ""; //職業
		favoriteWords = ""; //好きな言葉
		favoritePhrase = ""; //好きなフレーズ
		favoriteFlower = ""; //好きな花
		favoriteFoods = ""; //好きなたべもの
		favoriteDrink = ""; //好きなのみもの
		favoriteAnimals = ""; //好きな動物
		aimaiBirthDay = 0; //生年月日「？」表示
		aimaiDeathDay = 0; //没年月日「？」表示
		myself = 0; //自分自身
		priorityDisplay = 0; //優先表示
		keiPapa = false;
	}

	/**
	 * The constructor for a record that already has an id; it resets every work field the same way
	 * the other constructors do.
	 */
	public PersonBean(int id, int parentPapa, int parentMama, int spouse, int divorce, int relation, int sintou, int keifu, String displayName, String nickName, String blood,
			String familyName, String firstName, int sex, String eMail, String phone, byte[] face, String opening, String birthDay, String deathDay, String lastUpdate,
			String area, String height, String weight, String shoesSize, String job, String favoriteWords, String favoritePhrase, String favoriteFlower,
			String favoriteFoods, String favoriteDrink, String favoriteAnimals, int aimaiBirthDay, int aimaiDeathDay, int myself, int priorityDisplay) {
		setHonnin(false);
		this.id = id; //id		
		this.parentPapa = parentPapa; //父親id
		this.parentMama = parentMama; //母親id
		this.spouse = spouse; //配偶者id
		this.divorce = divorce; //離婚
		this.relation = relation; //続柄
		workRelation = -999; //作業用続柄
		this.sintou = sintou; //親等
		workSintou = -999; //作業用親等
		workToshiue = 0;
		this.keifu = keifu; //系譜
		workKeifu = 0; //作業用系譜
		workTopRelation = 0;
		workOnBlood = 0;
		workTitiHaha = 0;

		this.displayName = displayName;
		//表示名
		this.nickName = nickName;
		//あだ名
		this.blood = blood;
		//血液型
		this.familyName = familyName; //姓
		this.firstName = firstName; //名前
		this.sex = sex; //性別
		this.eMail = eMail; //メールアドレス
		this.phone = phone; //電話番号
		this.face = face; //顔画像
		// The face given here does not count as an update, so isUpdFace reports true only after a
		// later setFace call.
		updFace = false; //顔画像更新有り
		this.opening = opening; //挨拶
		this.birthDay = birthDay; //生年月日
		this.deathDay = deathDay; //没年月日
		this.lastUpdate = lastUpdate; //更新日
		this.area = area; //居住地
		this.height = height; //身長
		this.weight = weight; //体重
		this.job = job; //職業
		this.shoesSize = shoesSize; //靴サイズ
		this.favoriteWords = favoriteWords; //好きな言葉
		this.favoritePhrase = favoritePhrase; //好きなフレーズ
		this.favoriteFlower = favoriteFlower; //好きな花
		this.favoriteFoods = favoriteFoods; //好きなたべもの
		this.favoriteDrink = favoriteDrink; //好きなのみもの
		this.favoriteAnimals = favoriteAnimals; //好きな動物
		this.aimaiBirthDay = aimaiBirthDay; //生年月日「？」表示
		this.aimaiDeathDay = aimaiDeathDay; //没年月日「？」表示
		this.myself = myself; //自分自身
		this.priorityDisplay = priorityDisplay; //優先表示
		keiPapa = false;
	}

	/**
	 * This constructor leaves out the id parameter and sets id to 0.
	 */
	public PersonBean(int parentPapa, int parentMama, int spouse, int divorce, int relation, int sintou, int keifu, String displayName, String nickName, String blood,
			String familyName, String firstName, int sex, String eMail, String phone, byte[] face, String opening, String birthDay, String deathDay, String lastUpdate,
			String area, String height, String weight, String shoesSize, String job, String favoriteWords, String favoritePhrase, String favoriteFlower,
			String favoriteFoods, String favoriteDrink, String favoriteAnimals, int aimaiBirthDay, int aimaiDeathDay, int myself, int priorityDisplay) {
		setHonnin(false);
		id = 0;
		this.parentPapa = parentPapa; //父親id
		this.parentMama = parentMama; //母親id
		this.spouse = spouse; //配偶者id
		this.divorce = divorce; //離婚
		this.relation = relation; //続柄
		workRelation = -999; //作業用続柄
		this.sintou = sintou; //親等
		workSintou = -999; //作業用親等
		this.keifu = keifu; //系譜
		workKeifu = 0; //作業用系譜
		workTopRelation = 0;
		workToshiue = 0;
		workOnBlood = 0;
		workTitiHaha = 0;
		this.displayName = displayName;
		//表示名
		this.nickName = nickName;
		//あだ名
		this.blood = blood;
		//血液型
		this.familyName = familyName; //姓
		this.firstName = firstName; //名前
		this.sex = sex; //性別
		this.eMail = eMail; //メールアドレス
		this.phone = phone; //電話番号
		this.face = face; //顔画像
		updFace = false; //顔画像更新有り
		this.opening = opening; //挨拶
		this.birthDay = birthDay; //生年月日
		this.deathDay = deathDay; //没年月日
		this.lastUpdate = lastUpdate; //更新日
		this.area = area; //居住地
		this.height = height; //身長
		this.weight = weight; //体重
		this.shoesSize = shoesSize; //靴サイズ
		this.job = job; //職業
		this.favoriteWords = favoriteWords; //好きな言葉
		this.favoritePhrase = favoritePhrase; //好きなフレーズ
		this.favoriteFlower = favoriteFlower; //好きな花
		this.favoriteFoods = favoriteFoods; //好きなたべもの
		this.favoriteDrink = favoriteDrink; //好きなのみもの
		this.favoriteAnimals = favoriteAnimals; //好きな動物
		this.aimaiBirthDay = aimaiBirthDay; //生年月日「？」表示
		this.aimaiDeathDay = aimaiDeathDay; //没年月日「？」表示
		this.myself = myself; //自分自身
		this.priorityDisplay = priorityDisplay; //優先表示
		keiPapa = false;
	}

	/************************************************
	 *
	 *  没年表示
	 *
	 ************************************************/
	protected String getDeathInfo() {
		// Builds text such as "YYYY?-YYYY(n)": the birth year and its mark with a trailing dash,
		// then the death year, its mark and the age at death in parentheses.
		String ret = "";

		if (!"".equals(this.getBirthDay())) {
			ret = this.getBirthDayYYYY() + this.getAimaiBirthDayMark() + "-";
		}
		if (!"".equals(this.getDeathDay())) {
			// A non-empty ret means a birthday exists, so the age at death can be worked out;
			// otherwise only "-YYYY" and the death mark are shown.
			if (!"".equals(ret)) {
				int deathAge = Integer.parseInt(getDeathDayYYYYMMDD()) - Integer.parseInt(getBirthDayYYYYMMDD());
				// Whole years come from the YYYYMMDD difference, in the same way as getDeathAge.
				deathAge /= 10000;
				ret += getDeathDayYYYY()+getAimaiDeathDayMark() + "("+ deathAge +")";
			} else {
				ret = "-"+getDeathDayYYYY()+getAimaiDeathDayMark();
			}
		}
		return ret;
	}


	/** ***********************************************
	 *
	 *  日数表示計算
	 *
	 ************************************************ */
	protected String getDeathInfoNissu(){
		String ret = "";

		try {

			// The deceased branch counts days from birth to death and ends in 日没; the branch for a
			// birthday with no death day counts up to today and ends in 日目; with no birthday the
			// result is "".
			if (!("".equals(this.getBirthDay())) && !("".equals(this.getDeathDay()))) {

				// Only one "?" is shown; the birthday's mark is used first, and the death day's
				// mark only if the birthday's mark is empty.
				String botsuMark = this.getAimaiBirthDayMark();
				if ("".equals(botsuMark)) {
					botsuMark = this.getAimaiDeathDayMark();
				}

				int deathAge = (Integer.parseInt(getDeathDayYYYYMMDD()) - Integer.parseInt(getBirthDayYYYYMMDD()));
				int years = deathAge / 10000;

				// Both dates have their hyphens replaced with slashes before they go to
				// Common.differenceDays.
				String dth = getDeathDay().replace("-", "/");
				String bth = getBirthDay().replace("-", "/");

				// One is added to the value Common.differenceDays returns before it is formatted.
				int dayCnt = Common.differenceDays(dth, bth) + 1;
				// %,3d adds grouping separators and pads to at least three characters, so 12345
				// prints as "12,345" and 7 as "  7".
				ret = String.format("%,3d日没", dayCnt) + botsuMark;

			} else if (!("".equals(this.getBirthDay()))) {
				String botsuMark = this.getAimaiBirthDayMark();


				int today = Common.getToday("yyyyMMdd") ;
				int bd = Integer.parseInt(this.getBirthDayYYYYMMDD());

				int deathAge = (today - bd);

				int years = deathAge / 10000;

				String nowDate = Common.getCurrentDateString();
				String bth = getBirthDay().replace("-", "/");

				// Today's date comes from Common.getCurrentDateString, and only the birthday's
				// mark is appended in this branch.
				int dayCnt = Common.differenceDays(nowDate, bth) + 1;
				ret = String.format("%,3d日目", dayCnt) + botsuMark;
			}
		} catch (ParseException pe) {

		}
		return ret;
	}

	/** ***********************************************
	 *
	 *  享年表示計算(2段目用)
	 *
	 ************************************************ */
	protected String getDeathInfoNissu2(){
		String ret = "";

		if (!("".equals(this.getBirthDay())) && !("".equals(this.getDeathDay()))) {


			int deathAge = (Integer.parseInt(getDeathDayYYYYMMDD()) - Integer.parseInt(getBirthDayYYYYMMDD()));
			int years = deathAge / 10000;

			// For a deceased person this gives the whole-year age at death in parentheses, such as
			// "(83)".
			ret = String.format("(%d)", years);

		} else if (!("".equals(this.getBirthDay()))) {


			int today = Common.getToday("yyyyMMdd") ;
			int bd = Integer.parseInt(this.getBirthDayYYYYMMDD());

			int deathAge = (today - bd);

			int years = deathAge / 10000;

			// A living person gets an empty second line.
			ret = "";
		}
		return ret;
	}

	/************************************************
	 *
	 *  誕生日までの日数を計算
	 *
	 ************************************************/
	protected int getToBirthDay() {

		// 999 is returned when there is no birthday or when Common throws a ParseException.
		int ret = 999;

		try {
			if (!"".equals(this.getBirthDay().toString())) {
				// Passes today's date and the slash-form birthday to Common.diffBirthDay, which
				// produces the day count.
				ret = Common.diffBirthDay(Common.getCurrentDateString(), getBirthDay().replace("-", "/"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}


		return ret;
	}
	
	/************************************************
	 *
	 *  命日までの日数を計算
	 *
	 ************************************************/
	protected int getToDeathDay() {

		// Follows the same rules as getToBirthDay, including 999 for a missing date or a parse
		// failure.
		int ret = 999;

		try {
			if (!"".equals(this.getDeathDay().toString())) {
				// The death day goes through the same Common.diffBirthDay call that is used for
				// birthdays.
				ret = Common.diffBirthDay(Common.getCurrentDateString(), getDeathDay().replace("-", "/"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}


		return ret;
	}
}
