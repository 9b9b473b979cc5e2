/*
 * Static helpers shared by the app's screens: screen-transition animations, bitmap and byte-array
 * conversion, a check on whether a person may be deleted, calendar arithmetic (weekday, star sign,
 * sunrise and sunset, moon age, the 24 solar terms and their pentads, era names, the 60-year
 * cycle), AES with Base64 for text kept beside backup files, and labels for family relationships.
 * Most calendar helpers read fixed tables in Constants. Several take dates as "yyyy/MM/dd" strings
 * and cut them by character position, so callers must pass exactly that shape. The only mutable
 * state is areaList, which getAreaId fills on first use, and the flag fields and mdays buffer,
 * which jdate sets and days reads.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.vending.billing.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 共通処理
 *
 */
public class Common {

	// API
    private static final String OPEN_WEATHER_MAP_API = "http://api.openweathermap.org/data/2.5/weather?q=%s&units=metric";

    /**
     * Holds 98 slots of area names. getAreaId fills slots 0–47 from Constants.areaTable and slots
     * 48–95 from Constants._areaTable, so slot i below 48 maps back to areaTable[i] and slot 48+k
     * maps back to _areaTable[k].
     */
    public static String[] areaList = { //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", "", "", //
    		"", "", "", //
    };

    /**
     * Picks an enter/exit animation pair from the travel direction and from whether a screen is
     * being opened (START) or closed (END). END uses the mirror of the START pair, so a closing
     * screen slides back the way it came. For example, GO_LEFT with START brings the new screen in
     * from the right while the old one leaves to the left. A direction that matches no branch
     * leaves the default transition in place.
     */
    protected static void animScreen(Activity context, slideKbn kbn, slideScreen screen) {
    	if (kbn == slideKbn.GO_DOWN) {
    		if (screen == slideScreen.START) {
    	        context.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    		} else {
    	        context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    		}
    	} else if (kbn == slideKbn.GO_UP) {
    		if (screen == slideScreen.START) {
    	        context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    		} else {
        		context.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    		}
    	} else if (kbn == slideKbn.GO_LEFT) {
    		if (screen == slideScreen.START) {
    			context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    		} else {
    			context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    		}
    	} else if (kbn == slideKbn.GO_RIGHT) {
    		if (screen == slideScreen.START) {
    	        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    		} else {
    	        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    		}
    	}
    }

    /**
     * Decodes encoded image bytes into a drawable tied to the given resources. A null array fails
     * at b.length before any decoding happens.
     */
    protected static Drawable getDrawableFromByteArray(Resources r, byte[] b) {
    	return new BitmapDrawable(r, BitmapFactory.decodeByteArray(b, 0, b.length));
    }

    /**
     * Reverse of getDrawableFromByteArray. Only a BitmapDrawable is accepted, and any other
     * Drawable subtype throws ClassCastException at the cast. PNG is lossless, so a round trip
     * through both helpers keeps the pixels, and the quality value of 100 has no effect on the
     * output.
     */
    protected static byte[] getByteArrayFromDrawable(Drawable d) {
        Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    	return stream.toByteArray();
    }

    /**
     * Direction that animScreen uses to choose which screen edges the views slide across.
     */
    public enum slideKbn {
    	GO_UP,
    	GO_DOWN,
    	GO_LEFT,
    	GO_RIGHT
    }

    /**
     * Tells animScreen whether the transition opens a screen (START) or closes one (END), which
     * flips the animation pair.
     */
    public enum slideScreen {
    	START,
    	END
    }

    /**
     * Returns the string resource id of the reason the displayed person cannot be deleted, or 0
     * when no branch matches. Three facts drive the result: a parent is present when either parent
     * id is non-zero, the child count comes from SQLite keyed by the person's id as a string, and
     * a spouse is present when the spouse id is non-zero.
     */
    protected static int isDelete(Activity021TreeOfPerson context, Context c) {
    	int ret = 0;
    	SQLite sqlite = new SQLite(c);
    	// Branches are tested in order and the first match wins, so the combination with parents,
    	// children and a spouse must come before the narrower two-way combinations below it.
    	if ((context.getPersonBean().getParentPapa() != 0 || context.getPersonBean().getParentMama() != 0) && (sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId()))) > 0 && context.getPersonBean().getSpouse() != 0) {
    		// 親、子、配偶者が存在する
    		ret = R.string.msg_ng_no_deleted1;
    	} else if ((context.getPersonBean().getParentPapa() != 0 || context.getPersonBean().getParentMama() != 0) && context.getPersonBean().getSpouse() != 0) {
    		// 親と配偶者がいて、子がいない
    		ret = R.string.msg_ng_no_deleted2;
    	} else if ((context.getPersonBean().getParentPapa() != 0 || context.getPersonBean().getParentMama() != 0) && sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId())) > 0) {
    		// 親と子がいて、配偶者がいない
    		ret = R.string.msg_ng_no_deleted3;
    	} else if (((sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId())) > 1 && context.getPersonBean().getSpouse() == 0))) {
    		// 子が複数いて、配偶者がいない
    		ret = R.string.msg_ng_no_deleted5;
    	} else if ((sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId())) != 0 || context.getPersonBean().getSpouse() != 0)
    			&& (context.getPersonBean().getParentPapa() != 0 || context.getPersonBean().getParentMama() != 0 || sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId())) != 0)
    			&& (context.getPersonBean().getParentPapa() != 0 || context.getPersonBean().getParentMama() != 0 || context.getPersonBean().getSpouse() == 0)
    			&& (context.getPersonBean().getParentPapa() != 0 || context.getPersonBean().getParentMama() != 0 || sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId())) > 1)
    			&& ((context.getPersonBean().getParentPapa() == 0 && context.getPersonBean().getParentMama() == 0) || sqlite.getChildCnt(Integer.toString(context.getPersonBean().getId())) != 0 || context.getPersonBean().getSpouse() != 0)) {
    		// その他の削除できない組み合わせ
    		ret = R.string.msg_ng_no_deleted0;
    	}
    	// A person with no parents, no spouse and one child falls through every branch: branch
    	// four needs more than one child, and the last branch's fourth term needs a parent or more
    	// than one child. That person gets 0, meaning deletion is allowed.
    	return ret;
    }

    /**
     * Builds a zero-padded "MMDD" key and finds the first row of seizaTable whose start and end
     * strings enclose it. Zero padding makes string order match calendar order; for example, March
     * 5 becomes "0305", which sorts after "0221". When no row matches, nameTable[11] is returned.
     */
    protected static int get12seiza(int mm, int dd) {
    	for(int i=0; i<Constants.seizaTable.length; i++) {
    		String mmdd = String.format("%1$02d%2$02d", mm, dd);
    		if (mmdd.compareTo(Constants.seizaTable[i][0]) >= 0 && mmdd.compareTo(Constants.seizaTable[i][1]) <= 0) {
    			return Constants.nameTable[i];
    		}
    	}
    	return Constants.nameTable[11];
    }

    /**
     * Returns the one-character Japanese weekday for a date, or an empty string if any part is
     * zero. Calendar months count from 0, hence mm - 1. The default lenient Calendar rolls
     * impossible days forward, so February 30 is read as an early-March date.
     */
    protected static String getYoubi(int yyyy, int mm, int dd) {
    	String youbi = "";
    	if (yyyy != 0 && mm != 0 && dd != 0) {
        	Calendar cal = Calendar.getInstance();
        	cal.set(yyyy, mm - 1, dd);
        	cal.get(Calendar.DAY_OF_WEEK);
        	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For example, 2000/1/1 yields
        	// 7, which gives "土".
        	switch (cal.get(Calendar.DAY_OF_WEEK)) {
        	case 1:
            	youbi = "日";
        		break;
        	case 2:
            	youbi = "月";
        		break;
        	case 3:
            	youbi = "火";
        		break;
        	case 4:
            	youbi = "水";
        		break;
        	case 5:
            	youbi = "木";
        		break;
        	case 6:
            	youbi = "金";
        		break;
        	case 7:
            	youbi = "土";
        		break;
        	}
    	}
    	return youbi;
    }

    /**
     * Approximates sunrise and sunset for a date, longitude (c_keido) and latitude (c_ido), and
     * returns them as "HHMM" strings in slots 0 and 1. The day of the year feeds sine models of
     * the equation of time and of solar declination. From these the code derives day length and
     * solar noon, and it widens the day by a fixed correction. If the date strings fail to parse,
     * Days stays 0 and the result is computed for January 1.
     */
    protected static String[] getHiInOut(int c_year, int c_month, int c_day, double c_keido, double c_ido) {
        String[] ret = new String[2];
    	ret[0] = "";
    	ret[1] = "";
        double Days = 0.0;
        String c_date = new StringBuilder().append(c_year).append("/").append(String.format("%1$02d", c_month)).append("/").append(String.format("%1$02d", c_day)).toString();
        String s_date = new StringBuilder().append(c_year).append("/").append("01/01").toString();
        // 86,400,000 fits in an int, so the int product is exact before it is widened to long.
        long one_date_time = 1000 * 60 * 60 * 24; // 1日のミリ秒
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
        	Date date1 = format.parse(c_date);
        	Date date2 = format.parse(s_date);
            long datetime1 = date1.getTime();//１つ目の日付をミリ秒に変換
            long datetime2 = date2.getTime();//２つ目の日付をミリ秒に変換
            long diffDays = 0;
            // Counts whole days from January 1 of the same year. For example, March 1 in a
            // non-leap year gives 31 + 28 = 59.
            diffDays = (datetime1 - datetime2) / one_date_time;
        	Days = diffDays;
        } catch (Exception e) {
        }
    	// 緯度
        double IdoR = Math.PI * c_ido / 180.0;
    	// 均時差
        double Day = 2.0 * Math.PI * (Days - 81.5) / 365.0;
        // 時差(余剰時差)
        double TimeEquation1 = -7.37 * Math.sin( 2.0 * Math.PI * (Days - 3.0) / 365.0 );
        double TimeEquation2 = 9.86 * Math.sin( 2.0 * Day );
        double TimeEquation = TimeEquation1 + TimeEquation2;
        // 赤緯
        double SunDeclination = 0.4082 * Math.sin( Day );

        // 昼の時間
        double Day_Time_min = 1440.0 * (1 - Math.acos( Math.tan( SunDeclination ) * Math.tan( IdoR ) ) / Math.PI );
        // Fixed widening of the day, in minutes, added to each end. At latitude 0 the sine term
        // vanishes and it equals 3.4008 minutes.
        double Hosei_min = 3.4008 / Math.sqrt(1 - Math.sin(IdoR) * Math.sin(IdoR) / ( Math.acos(SunDeclination) * Math.acos(SunDeclination) ));
        // 太陽の南中時刻
        double Culmination_Time = 720.0 - TimeEquation + 4.0 * (135.0 - c_keido);

        // 日の出
        double Sunrise_min = Culmination_Time - Day_Time_min / 2 - Hosei_min;
        // 日の入り
        double Sunset_min = Day_Time_min / 2 + Culmination_Time + Hosei_min;

        // Rounds up to whole minutes before splitting into hour and minute. For example, 365.2
        // becomes 366, which is hour 6 and minute 6, formatted as "0606".
        Sunrise_min = Math.ceil(Sunrise_min);
        int Sunrise_hh = (int)Math.floor(Sunrise_min / 60);
        int Sunrise_mm = (int)Sunrise_min - (Sunrise_hh * 60);

        Sunset_min = Math.ceil(Sunset_min);
        int Sunset_hh = (int)Math.floor(Sunset_min / 60);
        int Sunset_mm = (int)Sunset_min - (Sunset_hh * 60);

    	ret[0] = String.format("%1$02d%2$02d", Sunrise_hh, Sunrise_mm);
    	ret[1] = String.format("%1$02d%2$02d", Sunset_hh , Sunset_mm);

        return ret;
    }

    // 月齢計算
    private static double synmonth = 29.53058868;
    private static double epoch = 2444238.5;
    private static double sunyear = 365.242199;
	private static double mmlong = 64.975464;
	private static double mmlongp = 349.383063;
	private static double elonge = 278.83354;
	private static double elongp = 282.596403;
	/**
	 * Convergence tolerance for kepler; 10e-8 equals 1e-7.
	 */
	private static double EPSILON = 10e-8;
	private static double eccent = 0.016718;
	/**
	 * Set by jdate. flag2 makes days use the Gregorian leap rule for years after 1582 and the
	 * every-fourth-year rule otherwise. flag is false only for October 5–14 of 1582.
	 */
	private static boolean flag = true;
	private static boolean flag2 = true;
	/**
	 * Month-length buffer that days rebuilds on every call. Slot 0 holds 0, so jdate's loop
	 * starting at 0 adds nothing for it.
	 */
	private static int mdays[] = new int[13];

    /**
     * Wraps any angle into [0, 360); for example, -30 becomes 330 and 725 becomes 5.
     */
    private static double fixangle(double a) {
        return a - 360.0 * (Math.floor(a / 360.0));
    }

    private static double torad(double d) {
        return d * (Math.PI / 180.0);
    }

    private static double todeg(double r) {
        return r * (180.0 / Math.PI);
    }

    //
    // kepler()
    // Implementation of Kepler's equation
    //
    // Input:
    // m Mean anomaly (degrees)
    // ecc Eccentricity
    //
    // Output:
    // Eccentric anomaly (radians)
    //

    private static double kepler(double m, double ecc) {
        // Newton's method on E − ecc·sin E = M, starting from E = M in radians. It repeats until
        // the last residual is within EPSILON, which takes only a few rounds for an eccentricity
        // as small as eccent.
        double e, delta;
        e = m = torad(m);
        do {
            delta = e - ecc * Math.sin(e) - m;
            e -= delta / (1 - ecc * Math.cos(e));
        } while (Math.abs(delta) > EPSILON);
        return e;
    }

	/**
	 * Turns the noon-based day number from jdate plus a clock time into a fractional Julian date.
	 * The 0.5 shift moves the origin to midnight, so h=12, n=0, s=0 returns jd itself.
	 */
	private static double jtime(long jd, int h, int n, int s) {
		return (jd - 0.5) + ((60.0 * (60.0 * h + n) + s) / 86400.0);
	}

	/**
	 * Returns a Julian day number: days in earlier years, plus leap days, plus the month lengths
	 * before m summed through days, plus d, plus a branch-specific constant. Gregorian rules apply
	 * after 1582-10-14 and Julian rules before 1582-10-05; days between the two get 0. For y=2000,
	 * m=1, d=1: 1999×365 + 499 − 19 + 4 + 0 + 1 + 1721425 = 2451545. flag2 is assigned first
	 * because days reads it inside the loops.
	 */
	private static long jdate(int y, int m, int d) {
		int d2;
		long d5;
		d2 = 0;
		d5 = 0;
		if (y > 1582) {
			flag2 = true;
		} else {
			flag2 = false;
		}
		if ((y > 1582) || (y == 1582 && m > 10) || (y == 1582 && m == 10 && d > 14)) {
			for (int i = 0; i < m; i++) {
				d2 += days(y, i);
			}
			d5 = (y - 1) * 365 + (y - 1) / 4 - (y - 1) / 100 + (y - 1) / 400 + d2 + d + 1721425;
		}
		if ((y > 0) && ((y < 1582) || (y == 1582 && m < 10) || (y == 1582 && m == 10 && d < 5))) {
			for (int i = 0; i < m; i++) {
				d2 += days(y, i);
			}
			d5 = (y - 1) * 365 + (y - 1) / 4 + d2 + d + 1721423;
		}
		if (y < 1) {
			for (int i = 0; i < m; i++) {
				d2 += days(y, i);
			}
			d5 = y * 365 + y / 4 + d2 + d + 1721423 - 366;
		}
		if (y == 1582 && m == 10 && d > 4 && d < 15) {
			flag = false;
		} else {
			flag = true;
		}
		return d5;
	}


	/**
	 * Returns the length of month m (1–12), or 0 for m=0. It uses the leap rule selected by flag2,
	 * so jdate must have run first; with flag2 true, 1900 is not a leap year and February gets 28
	 * days.
	 */
	private static int days(int y, int m) {
		int lep = 0;
		if (flag2 && ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0))) {
			lep = 1;
		}
		if (!flag2 && y % 4 == 0) {
			lep = 1;
		}
		mdays[0] = 0;
		mdays[1] = 31;
		mdays[2] = 28 + lep;
		mdays[3] = 31;
		mdays[4] = 30;
		mdays[5] = 31;
		mdays[6] = 30;
		mdays[7] = 31;
		mdays[8] = 31;
		mdays[9] = 30;
		mdays[10] = 31;
		mdays[11] = 30;
		mdays[12] = 31;
		return mdays[m];
	}

    /**
     * Returns moon age in days for a timestamp read in the default time zone. Years 2015–2032 use
     * a lookup: the table value for the year and month, plus the day of month, less half a day,
     * wrapped at 29.5. For example, 10.3 on day 5 gives 14.8. Other years run the orbital model
     * below.
     */
    public static double MoonCalc(long timestamp) {
    	double moonage = 0.0;

    	// A single "y" in SimpleDateFormat formats the full year, so yyyy here is four digits.
    	int yyyy = Integer.parseInt(new SimpleDateFormat("y").format(timestamp));
    	int mm = Integer.parseInt(new SimpleDateFormat("M").format(timestamp));
    	int dd = Integer.parseInt(new SimpleDateFormat("d").format(timestamp));
    	if (yyyy >= 2015 && yyyy <= 2032) {
    		moonage = (Double.parseDouble(Constants.getsurei[yyyy-2014][mm]) + dd - 0.5) % 29.5;
    	} else {
    	    long jd = jdate (Integer.parseInt(new SimpleDateFormat("yyyy").format(timestamp)), Integer.parseInt(new SimpleDateFormat("M").format(timestamp)), Integer.parseInt(new SimpleDateFormat("d").format(timestamp)));
    	    double utm = jtime (jd, Integer.parseInt(new SimpleDateFormat("H").format(timestamp)), Integer.parseInt(new SimpleDateFormat("m").format(timestamp)), 0);

    	    // Days elapsed since the epoch, the time variable for every mean-motion term below.
    	    double Day = utm - epoch;

    	    // N is the sun's mean motion since the epoch. M then shifts it by the two ecliptic
    	    // longitudes to give the sun's mean anomaly.
    	    double N = fixangle((360 / sunyear) * Day);
    	    double M = fixangle(N + elonge - elongp);

	        // Need to get the sun's Longitude to apply to the Moon's longitude
	        // Solve Kepler's equation
	        double Ec = kepler(M, eccent);
	        // Converts the eccentric anomaly into the tangent of half the true anomaly; the next
	        // step doubles its arctangent.
	        Ec = Math.sqrt((1 + eccent) / (1 - eccent)) * Math.tan(Ec / 2);

	        // True anomaly
	        Ec = 2 * todeg(Math.atan(Ec));

	        //
	        // Lambdasun = sun's Longitude
	        //
	        double Lambdasun = fixangle(Ec + elongp);

	        //
	        // ml = Moon's mean longitude
	        //
	        double ml = fixangle(mmlong + (13.1763966 * Day));

	        //
	        // MM = Moon's mean anomaly
	        //
	        double MM = fixangle(ml - (0.1114041 * Day) - mmlongp);

	        //
	        // Evection
	        //
	        double Ev = 1.2739 * Math.sin(torad((2.0 * (ml - Lambdasun)) - MM));

	        //
	        // Annual equation
	        //
	        double Ae = 0.1858 * Math.sin(torad(M));

	        //
	        // Correction term
	        //
	        double A3 = 0.37 * Math.sin(torad(M));
	        // Corrected mean anomaly of the moon after evection, the annual equation and the third
	        // correction term; it feeds the equation of centre.
	        double MmP = MM + Ev - Ae - A3;

	        //
	        // Equation of centre
	        //
	        double mEc = 6.2886 * Math.sin(torad(MmP));

	        //
	        // Correction term
	        //
	        double A4 = 0.214 * Math.sin(torad(2.0 * MmP));

	        //
	        // Add all the calculations
	        //
	        double lP = ml + Ev + mEc - Ae + A4;

	        //
	        // Variation
	        //
	        double V = 0.6583 * Math.sin(torad(2 * (lP - Lambdasun )));

	        //
	        // Calculate the true moon age.
	        //
	        double lPP = lP + V;
	        // Moon age is the angle between the moon's true longitude and the sun's longitude.
	        // Once wrapped to [0, 360), it is scaled to a lunation, so 180 degrees gives about
	        // 14.77 days.
	        double MoonAge = lPP - Lambdasun;

	        //
	        // 29.53058868 days long.
	        //
	        moonage = (fixangle(MoonAge)/360)*synmonth;
    	}

    	return moonage;
    }

	/**
	 * Rounds the moon age to the nearest whole day and returns the name from the getsureiName row
	 * whose half-day-shifted threshold range contains it; for example, 14.6 rounds to 15. The loop
	 * reapplies the rounding on each pass, which leaves an already whole value unchanged. Row 14
	 * is renamed "中秋の名月" when mm is 9.
	 */
	protected static String getGettsureiName(double getsurei, int mm) {
		String ret = "";
		for (int i=0 ; i<Constants.getsureiName.length; i++) {
			getsurei = Math.floor(getsurei + 0.5);
			if (getsurei >= (Double.parseDouble(Constants.getsureiName[i][0])-0.5) && getsurei < (Double.parseDouble(Constants.getsureiName[i+1][0])-0.5)) {
				ret = Constants.getsureiName[i][1];
				if (i == 14) {
					if (mm == 9) {
						ret = "中秋の名月";
					}
				}
				return ret;
			}
		}

		return ret;
	}

	/**
	 * Pentad index = solar-term position × 3 + which third of the term the day falls in. For
	 * example, position 5 with third 1 gives 16. today must be "yyyy/MM/dd".
	 */
	protected static int get72kou(String today) {
		int kou = -1;
		int sekkiPos = get24SekkiPos(today);
		kou = get24SekkiNichime(today);
		kou += (sekkiPos * 3);
		return kou ;
	}

	/**
	 * Returns 0, 1 or 2, the five-day block since the current solar term began. It rebuilds that
	 * term's date for this year and steps back a year if the date is still ahead of today.
	 */
	protected static int get24SekkiNichime(String today) {
		int kou = -1;
		int yyyy = Integer.parseInt(today.substring(0, 4)); // 年
		int mm = Integer.parseInt(today.substring(5, 7)); // 月
		int dd = Integer.parseInt(today.substring(8, 10)); // 日
		int pos = get24SekkiPos(today);
		// Table-driven term day: the floor of column 2 + column 4 + column 3 × (year + column 5 −
		// 1900), minus one day for every four of those years. The month comes from pos/2+1 because
		// each month holds two terms.
		Double calcDd = Math.floor(Double.parseDouble(Constants.sekki24[pos][2]) + Double.parseDouble(Constants.sekki24[pos][4]) + Double.parseDouble(Constants.sekki24[pos][3]) * (yyyy + Double.parseDouble(Constants.sekki24[pos][5]) - 1900)) - Math.floor((yyyy + Double.parseDouble(Constants.sekki24[pos][5]) - 1900) / 4);
		String sekki24DateStr = String.format("%04d/%02d/%02d", yyyy, (pos/2+1), calcDd.intValue());
		// Comparing zero-padded "yyyy/MM/dd" strings matches date order. This catches early
		// January, where get24SekkiPos has wrapped to position 23, whose date belongs to the
		// previous December.
		if (sekki24DateStr.compareTo(today) > 0) {
			// 立春、節分より前なら前年の二十四節気を取得する。
			sekki24DateStr = String.format("%04d/%02d/%02d", yyyy-1, (pos/2+1), calcDd.intValue());
		}
		int diff = -1;
		try {
			// getDiffDay returns today minus the term date in days. If parsing fails, diff stays
			// -1, and -1/5 truncates to 0.
			diff = getDiffDay(sekki24DateStr, today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division groups days into blocks of five; 12 days gives 2, and anything past the
		// third block is held at 2.
		kou = diff / 5;
		if (kou > 2) kou = 2;
		return kou;
	}

	/**
	 * Returns 0–23, where 2×(month−1) is the month's first solar term and the next value is its
	 * second. A day after the first term's date moves to the second term unless that date is still
	 * ahead. A day before the first term falls back to the previous month's second term. For
	 * example, March 10 with terms on the 5th and 20th yields position 4.
	 */
	protected static int get24SekkiPos(String today) {
		int pos = -1;
		int yyyy = Integer.parseInt(today.substring(0, 4)); // 年
		int mm = Integer.parseInt(today.substring(5, 7)); // 月
		int dd = Integer.parseInt(today.substring(8, 10)); // 日

		// その月の最初の二十四節気を求める。
		pos = ( mm - 1 ) * 2;
		// Same table formula as get24SekkiNichime. Only the day is compared, because pos already
		// fixes the month.
		Double calcDd = Math.floor(Double.parseDouble(Constants.sekki24[pos][2]) + Double.parseDouble(Constants.sekki24[pos][4]) + Double.parseDouble(Constants.sekki24[pos][3]) * (yyyy + Double.parseDouble(Constants.sekki24[pos][5]) - 1900)) - Math.floor((yyyy + Double.parseDouble(Constants.sekki24[pos][5]) - 1900) / 4);
		if (calcDd < dd) {
			// その日が最初の二十四節気より後なら、その月の二つ目の二十四節気を取得する。
			pos = ( mm - 1 ) * 2 + 1;
			if (Math.floor(Double.parseDouble(Constants.sekki24[pos][2]) + Double.parseDouble(Constants.sekki24[pos][4]) + Double.parseDouble(Constants.sekki24[pos][3]) * (yyyy + Double.parseDouble(Constants.sekki24[pos][5]) - 1900)) - Math.floor((yyyy + Double.parseDouble(Constants.sekki24[pos][5]) - 1900) / 4) > dd) {
				// まだ二つ目の二十四節気より前なら、最初の二十四節気を取得する。
				pos = ( mm - 1 ) * 2;
			}
		} else if (calcDd != dd) {
			// Before the month's first term, the day still belongs to the previous month's second
			// term; the equal case keeps the first term.
			pos = pos - 1;
		}
		// January before its first term gives -1, which wraps to 23, the last term of the year.
		if (pos < 0) {
			pos = 23;
		}
		return pos;
	}

	/**
	 * Finds the first 丑 (ox) day on or after today within the 18 days before the solar term in row
	 * 14 of sekki24, which falls in August. Returns it as "yyyyMMdd", or an empty string when none
	 * is left. today must be "yyyy/MM/dd", unlike the result.
	 */
	protected static String getDoyoUshi(int yyyy, String today) {
		String ret = "";
		// 立秋
		Double calcDd = Math.floor(Double.parseDouble(Constants.sekki24[14][2]) + Double.parseDouble(Constants.sekki24[14][4]) + Double.parseDouble(Constants.sekki24[14][3]) * (yyyy + Double.parseDouble(Constants.sekki24[14][5]) - 1900)) - Math.floor((yyyy + Double.parseDouble(Constants.sekki24[14][5]) - 1900) / 4);
		SimpleDateFormat sdfHms000 = new SimpleDateFormat("yyyyMMdd");
		// The term day comes from the same table formula used by the other solar-term helpers.
		// Parse failure leaves doyoStart at 0.
		String rissyuYmd = String.format("%04d%02d%02d", yyyy, 8, calcDd.intValue()); // 立秋の日を取得
		Date date;
		long doyoStart = 0;
		try {
			date = sdfHms000.parse(rissyuYmd);
			// Counts 18 days back in milliseconds from midnight of the term day; the L suffix
			// keeps the product in long arithmetic.
			doyoStart = date.getTime() - 18 * 24 * 60 * 60 * 1000L; // 夏土用の開始
			sdfHms000.format(doyoStart);
		} catch (ParseException e) {
		}
		for (long i=0; i<18; i++) {
			Date datePlusOneDay = new Date((24 * 60 * 60 * 1000L * i) + doyoStart);
			sdfHms000.format(datePlusOneDay);
			// Whole days since the Unix epoch, shifted by 6 and reduced mod 12 to index the zodiac
			// animal. For example, a count of 20000 gives 19994 % 12 = 2.
			int uruu = (int)(datePlusOneDay.getTime() / (24 * 60 * 60 * 1000)) - 6;
			int sekkiPos = ( uruu ) % 12; // その日の十二支の位置
			// The second character of an eto60 name is its zodiac animal, so only days whose
			// animal is 丑 are considered.
			if ("丑".equals(Constants.eto60[sekkiPos][0].substring(1)) == true) {
				if (today.compareTo(new SimpleDateFormat("yyyy/MM/dd").format(datePlusOneDay)) <= 0) {
					ret = new SimpleDateFormat("yyyyMMdd").format(datePlusOneDay);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Parses value strictly; for example, "2021/02/30" is rejected. Returns null for null or empty
	 * input, and also when parsing fails. A null or empty format falls back to "yyyy/MM/dd".
	 */
	public static Date toDate(String value, String format) {
		Date ret = null;
		if (value == null || value == "") {
			return ret;
		}
		String pattern = null;
		if (format == null || format == "") {
			pattern = "yyyy/MM/dd";
		} else {
			pattern = format;
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		try {
			ret = f.parse(value);
		} catch (ParseException ce) {
		}
		return ret;
	}

	/**
	 * Days from day1 until the next occurrence of day2's month and day. If that month-day sorts
	 * before day1's, the following year is used; for example, from ..../12/20 to ..../01/05 gives
	 * 16. Both strings are parsed with the default locale's date format.
	 */
	protected static int diffBirthDay(String day1, String day2) throws ParseException {
		int yyyy = Integer.parseInt(day1.substring(0, 4));
		if (day2.substring(5, 10).compareTo(day1.substring(5, 10)) < 0) {
			yyyy = yyyy + 1;
		}
		Date date1 = DateFormat.getDateInstance().parse(Integer.toString(yyyy) + "/" + day2.substring(5, 10));
		Date date2 = DateFormat.getDateInstance().parse(day1);
		return differenceDays(date1, date2);
	}

	/**
	 * Returns date2 minus date1 in days. The parse order is reversed so that the later date goes
	 * first to differenceDays.
	 */
	protected static int getDiffDay(String date1, String date2) throws ParseException {
		Date d1 = DateFormat.getDateInstance().parse(date2);
		Date d2 = DateFormat.getDateInstance().parse(date1);
		return differenceDays(d1, d2);
	}

	/**
	 * Returns strDate1 minus strDate2 in whole days, after parsing both with the default locale's
	 * date format.
	 */
	protected static int differenceDays(final String strDate1,final String strDate2) throws ParseException{
		Date date1 = DateFormat.getDateInstance().parse(strDate1);
		Date date2 = DateFormat.getDateInstance().parse(strDate2);
		return differenceDays(date1, date2);
	}

	/**
	 * Truncates toward zero, so a 36-hour gap counts as 1 day and −36 hours counts as −1.
	 */
	protected static int differenceDays(final Date date1,final Date date2){
		long datetime1 = date1.getTime();//1つ目の日付をミリ秒に変換
		long datetime2 = date2.getTime();//2つ目の日付をミリ秒に変換
		long one_date_time = 1000 * 60 * 60 * 24;//1日のミリ秒
		return (int) ((datetime1 - datetime2) / one_date_time);
	}

	/**
	 * Today as "yyyy/MM/dd", the shape that the solar-term helpers cut by position.
	 */
	protected static String getCurrentDateString() {
		Date date = new Date();
		SimpleDateFormat  sd1 = new SimpleDateFormat("yyyy/MM/dd");// 日付フォーマットの設定
		return sd1.format(date);
	}

	/**
	 * Builds a 128-bit AES key: the UTF-8 bytes of a fixed word fill the start of a 16-byte array
	 * and the remaining bytes stay 0. The loop bound stops at whichever runs out first, the word
	 * or the array. ango and fukugo both call this, so they always share the same key.
	 */
	protected static SecretKeySpec getKey() {
		String secretkey = "kazoku";
		byte key[] = new byte[16];
		byte keys[] = null;
		SecretKeySpec skeySpec = null;
		try {
			keys = secretkey.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for(int i = 0; i < secretkey.length() && i < key.length; i++)
		{
			key[i] = keys[i];
		}
		skeySpec = new SecretKeySpec(key, "AES");
		return skeySpec;
	}

	/**
	 * Encrypts UTF-8 text with the provider's default AES transformation and returns Base64 text.
	 * fukugo reverses it using the same key. Cipher exceptions are swallowed.
	 */
	protected static String ango(final String en) {
		byte[] de = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			de = cipher.doFinal(en.getBytes("UTF-8"));
		} catch (Exception e) {
		}
		String strEncrypted = new String(Base64.encode(de));
		String tmp = strEncrypted;
		return tmp;
	}

	/**
	 * Decodes Base64, decrypts with the key from getKey, and builds a string from the plain bytes
	 * using the platform default charset. getFiles relies on this to read the count and label in
	 * .nang files.
	 */
	protected static String fukugo(final String de) {
	    byte[] en = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			en = cipher.doFinal(Base64.decode(de.getBytes("UTF-8")));
	    } catch (Exception e) {
	    	e.printStackTrace();
		}
		return new String(en);
	}

	/**
	 * Starts an endless one-second fade of the view from opaque to transparent, then sets its
	 * background from color resource c1 and its text from c2.
	 */
	protected static void setAnim(Context context, Resources res, TextViewEx tv, int c1, int c2) {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        tv.startAnimation(anim);
        tv.setBackgroundColor(res.getColor(c1));
        tv.setTextColor(res.getColor(c2));
	}


	/**
	 * Accepts file names that end with the given suffix; the match is case-sensitive.
	 */
	protected static FilenameFilter getFileExtensionFilter(String extension) {
		final String fileExtension = extension;
		return new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				return name.endsWith(fileExtension);
			}
		};
	}


	protected static List<FileListItems> getFiles(String filePath, List<FileListItems> lines) {
		File fileDir = new File(filePath);
		FilenameFilter getAngFileFilter = Common.getFileExtensionFilter(".ang");
		File[] files = fileDir.listFiles(getAngFileFilter);
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String title;
				title = file.getName();
				title = title.replace("kazoku", "");
				title = title.substring(0, 4) + "-" + title.substring(4, 6) + "-" + title.substring(6, 8) + " " + title.substring(8, 10) + ":" + title.substring(10, 12) + ":" + title.substring(12, 14);
				int count = 0;
				File fileParam = new File(filePath + file.getName().replace(".ang", ".nang"));
				if (fileParam.exists() == true) {
				  FileReader fr2 = null;
				  try {
				    fr2 = new FileReader(filePath + fileParam.getName());
				    BufferedReader br = new BufferedReader(fr2);
				    String mZipCode = br.readLine();
				    try {
				    	// A first line that fails to decrypt or parse leaves the count at 0, so
				    	// the title keeps its plain form.
				    	count = Integer.parseInt(fukugo(mZipCode));
				    } catch (Exception e) {
				      // 数値でない場合は件数0のまま
				    }
				    String addr = br.readLine();
				    // With a positive count the title becomes "[timestamp]N件" followed by a
				    // newline, so the decrypted label appears on a second line.
				    if (count > 0) {
				    	title = "[" + title + "]" + count + "件\n";
				    }
				    if (addr != null) {
				    	title = title + " " + fukugo(addr);
				    }
				    br.close();
				  } catch (Exception e) {
				    System.out.println(e);
				  } finally {
				    try {
				      if (fr2 != null) {
				        fr2.close();
				      }
				    } catch (IOException e2) {
				      e2.printStackTrace();
				    }
				  }
				}
				int resId;
				resId = android.R.drawable.ic_menu_agenda;
				lines.add(new FileListItems(resId, title, file.getName(), filePath, count));
			}
		}
	    return lines;
	}

	/**
	 * Zodiac animal from a year: (year + 8) % 12 indexes the table, so 2020 gives 2028 % 12 = 0,
	 * which is 子.
	 */
	protected static String getEto(int birthYYYY) {
		String[] etoTable = {"子ねずみ","丑うし","寅とら","卯うさぎ","辰たつ","巳へび","午うま","未ひつじ","申さる","酉とり","戌いぬ","亥いのしし"};
		int nengouPos = (birthYYYY + 8) % 12;
		return etoTable[nengouPos];
	}

	/**
	 * Formats now with the pattern and parses the result as an int, so the pattern must produce
	 * digits only, such as "yyyyMMdd".
	 */
	protected static int getToday(String format) {
		long timestamp = System.currentTimeMillis();
		Date today = new Date(timestamp);
		return Integer.parseInt(new SimpleDateFormat(format).format(today));
	}

	protected static String getTodayMoji(String format) {
		long timestamp = System.currentTimeMillis();
		Date today = new Date(timestamp);
		return new SimpleDateFormat(format).format(today);
	}

	/**
	 * Takes an 8-digit "yyyyMMdd" string and splits it into year, month and day for getGengo.
	 */
	protected static String getGengoString(String yyyymmdd, boolean isKakko) {
		return getGengo(Integer.parseInt(yyyymmdd.substring(0,4)), Integer.parseInt(yyyymmdd.substring(4,6)), Integer.parseInt(yyyymmdd.substring(6,8)), isKakko);
	}
	/**
	 * Looks up the era row whose [start, end] range contains the date. A row with a 4-character
	 * start is compared by year alone, as is any date whose month and day are both 0 or less.
	 * Other rows compare 8-digit "yyyyMMdd" strings. The era year is the distance from the start
	 * year plus 1, with "元" for the first year; for example, a start of 1989 gives 2 for 1990.
	 * isKakko wraps the result in parentheses.
	 */
	protected static String getGengo(int yyyy, int mm, int dd, boolean isKakko) {
		String ret = "";
		int hit = -1;
		int i;
		for (i=0 ; i < Constants.warekiTable.length; i++) {
			if (Constants.warekiTable[i][0].length() == 4 || (mm <= 0 && dd <= 0)) {
				if (Constants.warekiTable[i][0].compareTo(Integer.toString(yyyy)) <= 0 && Constants.warekiTable[i][1].compareTo(Integer.toString(yyyy)) >= 0) {
					hit = i;
					break;
				}
			} else {
				// 和暦の範囲を見ていく
				String kokuyo = String.format("%04d%02d%02d", yyyy, mm, dd);
				if (Constants.warekiTable[i][0].compareTo(String.format("%04d%02d%02d", yyyy, mm, dd)) <= 0 && Constants.warekiTable[i][1].compareTo(String.format("%04d%02d%02d", yyyy, mm, dd)) >= 0) {
					hit = i;
					break;
				}
			}
		}
		// Reading row i is valid here because break leaves i equal to hit whenever a row matched.
		if (hit == -1) {
			ret = "元号不明";
		} else if (yyyy - Integer.parseInt(Constants.warekiTable[i][0].substring(0, 4)) == 0) {
			ret = Constants.warekiTable[i][2] + "元";
		} else {
			ret = Constants.warekiTable[i][2] + (yyyy - Integer.parseInt(Constants.warekiTable[i][0].substring(0, 4)) + 1);
		}
		if (!"".equals(ret) && isKakko == true) {
			ret = "(" + ret + ")";
		}
		return ret;
	}

	/**
	 * Builds maxYyyy − minYyyy labels for years counting down from maxYyyy, with minYyyy itself
	 * excluded. Each year is probed as year×100+3, that is, month 03, against the first six digits
	 * of each era row. An exact start gives "元", a value inside a range gives the era year, and no
	 * match leaves the bare year. For example, max 2020 and min 2018 give entries for 2020 and
	 * 2019.
	 */
	protected static String[] getGentoList(int maxYyyy, int minYyyy, boolean isOnWareki) {
		String[] tmp = new String[maxYyyy - minYyyy];
		int count = 0;
		for (int i=maxYyyy; i > minYyyy; i--) {
			boolean isHit = false;
			for (int j=0; j<Constants.warekiTable.length; j++) {
				if (i*100+3 == Integer.parseInt(Constants.warekiTable[j][0].substring(0, 6))) {
					if (isOnWareki == true) {
						tmp[count] = Constants.warekiTable[j][2] + "元";
					} else {
						tmp[count] = Integer.toString(i) + "(" + Constants.warekiTable[j][2] +"元)";
					}
					isHit = true;
					break;
				} else if (i*100+3 >= Integer.parseInt(Constants.warekiTable[j][0].substring(0, 6)) && i*100+3 <= Integer.parseInt(Constants.warekiTable[j][1].substring(0, 6))) {
					if (isOnWareki == true) {
						tmp[count] = Constants.warekiTable[j][2] + (i - Integer.parseInt(Constants.warekiTable[j][0].substring(0, 4)) + 1);
					} else {
						tmp[count] = Integer.toString(i) + "(" + Constants.warekiTable[j][2] + (i - Integer.parseInt(Constants.warekiTable[j][0].substring(0, 4)) + 1) +")";
					}
					isHit = true;
					break;
				}
			}
			if (isHit == false) {
				tmp[count] = Integer.toString(i);
			}
			count++;
		}

		return tmp;
	}

	// age:-1 = birthdayが未設定

	protected static int getPersonImage(int age, int sex) {
		// sex 0 selects male images; any other value selects female. Age bands are: under 0
		// (birthday unset), under 3 (one shared image), under 6, under 19, under 40, under 60, and
		// older.
		if (sex == 0) { // male
			if (age < 0) return R.drawable.family_uk_male;
			else if (age < 3) return R.drawable.family_00;
			else if (age < 6) return R.drawable.family_05_male;
			else if (age < 19) return R.drawable.family_13_male;
			else if (age < 40) return R.drawable.family_20_male;
			else if (age < 60) return R.drawable.family_40_male;
			else return R.drawable.family_60_male;
		} else { // female
			if (age < 0) return R.drawable.family_uk_female;
			else if (age < 3) return R.drawable.family_00;
			else if (age < 6) return R.drawable.family_05_female;
			else if (age < 19) return R.drawable.family_13_female;
			else if (age < 40) return R.drawable.family_20_female;
			else if (age < 60) return R.drawable.family_40_female;
			else return R.drawable.family_60_female;
		}
	}

	/**
	 * Parses each part and keeps the default for any part that fails. Exactly 1900, 0 and 1 is
	 * treated as unset and returns -1. Otherwise it subtracts yyyymmdd integers using Tokyo time
	 * and divides by 10000, so 20200614 − 19900615 = 299999 gives 29, and the following day gives
	 * 30.
	 */
	protected static int getAge(String yyyy, String mm, String dd) {
		int ret = 0;
		int yyyyint = 1900;
		try {
			yyyyint = Integer.parseInt(yyyy);
		} catch (Exception e) {
		}
		int mmint = 0;
		try {
			mmint = Integer.parseInt(mm);
		} catch (Exception e) {
		}
		int ddint = 1;
		try {
			ddint = Integer.parseInt(dd);
		} catch (Exception e) {
		}
		if (yyyyint == 1900 && mmint == 0 && ddint == 1) {
			ret = -1;
		} else {
			int birthday = yyyyint * 10000 + mmint * 100 + ddint;
			Time nowData = new Time("Asia/Tokyo");
			nowData.setToNow();
			int today = nowData.year * 10000 + (nowData.month+1) * 100 + nowData.monthDay;
			ret = (today - birthday)/10000;
		}
		return ret;
	}

	/**
	 * Same "yyyy/MM/dd" text as getCurrentDateString.
	 */
	protected static String getToday() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(today);
	}

	/**
	 * The "E" field yields the weekday in the default locale, so the text in parentheses follows
	 * the device language.
	 */
	protected static String getTodayYYYYMMDDAAA() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(E)");
		return sdf.format(today);
	}

	/**
	 * Compares today's "yyyyMMdd" as a string with a fixed cutoff. Once today sorts later, it
	 * shows the warning dialog and returns true so the caller can stop.
	 */
	protected static boolean isCantUse(Context context) {
		boolean ret = false;
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyymmdd = sdf.format(today);
		// 利用規制
		if ("99991231".compareTo(yyyymmdd) < 0) {
			putNotUseAlert(context);
			ret = true;
		}
		return ret;
	}

	/**
	 * The OK button only dismisses the dialog.
	 */
	private static void putNotUseAlert(Context context) {
		new AlertDialog.Builder(context)
		.setTitle("警告")
		.setMessage("ご利用可能期間を過ぎています。ご利用できません。最新版がリリースされている可能性がありますのでご確認ください。")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	/**
	 * True only for exactly the ja_JP locale; plain "ja" or any other region gives false.
	 */
	protected static boolean isJapan() {
        if(Locale.JAPAN.equals(Locale.getDefault())) {
        	return true;
        } else {
        	return false;
        }
	}

	/**
	 * Template for setYYYYMMDDAAA. YYYY, MM or MMM, DD, and A or AAA are placeholders that it
	 * replaces.
	 */
	protected static String getYMDFormat() {
        if(Locale.JAPAN.equals(Locale.getDefault())) {
        	return "YYYY年MM月DD日(A)";
        } else {
        	return "MMM/DD/YYYY(AAA)";
        }
	}

	/**
	 * Fills the locale template. Replacement order matters: "MMM" becomes the English month name
	 * from MONTH_OF_ENG (indexed by the 1-based month) before "MM" is replaced, and "AAA" and "AA"
	 * are replaced before "(A)". Numbers are not zero-padded, so month 3 and day 5 appear as 3 and
	 * 5.
	 */
	protected static String setYYYYMMDDAAA(int YYYY, int MM, int DD, String AAA) {
		String ret;
		ret = getYMDFormat();
        ret = ret.replace("YYYY", Integer.toString(YYYY));
        ret = ret.replace("MMM", Constants.MONTH_OF_ENG[MM]);
        ret = ret.replace("MM", Integer.toString(MM));
        ret = ret.replace("DD", Integer.toString(DD));
        ret = ret.replace("AAA", AAA);
        ret = ret.replace("AA", AAA);
        ret = ret.replace("(A)", "(" + AAA + ")");
        return ret;
	}

	/**
	 * Returns 200 when the stored settingImpExpFlag exceeds 3, otherwise 85; an unset flag reads
	 * as 0.
	 */
	protected static int getEntryMax(Context context) {
		int ret;
        SharedPreferences diary_settings = PreferenceManager.getDefaultSharedPreferences(context);
        int impExpFlag = diary_settings.getInt("settingImpExpFlag", 0);
        if (impExpFlag > 3) {
        	ret = 200;
        } else {
        	ret = 85;
        }
        return ret;
	}

    /**
     * Decodes in two passes. The first pass reads only the image bounds. Then, if the longer side
     * exceeds size, sampling is set to longer/size + 1; for example, 1000 px with size 300 gives
     * 4, which decodes at about 250 px. Images within size decode at full resolution.
     */
    protected static Bitmap loadSavedSizeBitmap(int size, byte[] data) {
    	BitmapFactory.Options option = new BitmapFactory.Options();

    	// インスペクト（中身のチェック）のみ行う
    	option.inJustDecodeBounds = true;
    	// インスペクト
    	BitmapFactory.decodeByteArray(data, 0, data.length, option);

    	// 画像の保存サイズと表示サイズを取得する
    	int w = option.outWidth;
    	int h = option.outHeight;

    	// 画像の表示サイズよりも大きな画像が、表示サイズを越えない大きさがあるか確認する
		if (size < Math.max(w,h)) {
			// 表示サイズの何倍あるか取得
			int scale = Math.max(w, h)/size + 1;
			// 倍率の整数値を設定
			option.inSampleSize = scale;
		}

    	// BitmapFactory のオプション設定を解除して本読み込み！
    	option.inJustDecodeBounds = false;
    	return BitmapFactory.decodeByteArray(data, 0, data.length, option);
    }

    /**
     * The setting defaults to 1, so logging is on until it is stored as another value.
     */
    protected static boolean isLogPut(Context context) {
        SharedPreferences diary_settings = PreferenceManager.getDefaultSharedPreferences(context);
        int logPut = diary_settings.getInt("settingLogPut", 1);
        return (logPut == 1);
	}

    protected static JSONObject getTenki(Context context, double ido, double keido) {
		return null;
    }

    /**
     * Requests current weather for a city in metric units and returns the parsed JSON only when
     * its "cod" field is 200. Any failure returns null, including network errors, HTTP errors
     * raised by getInputStream, and unparsable or missing JSON. It does blocking network I/O, so
     * it must not run on Android's main thread.
     */
    public static JSONObject getJSON(Context context, String city){
        try {
            URL url = new URL(String.format(OPEN_WEATHER_MAP_API, city));
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();

            connection.addRequestProperty("x-api-key", "11111");

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            StringBuffer json = new StringBuffer(1024);
            String tmp = "";
            while((tmp = reader.readLine()) != null)
                json.append(tmp).append("\n");
            reader.close();

            // codが200以外ならnullを返す
            JSONObject result = null;
            try {
            	result = new JSONObject(json.toString());
            } catch (Exception e) {
            }
            if(result.getInt("cod") != 200){
                return null;
            }

            return result;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Returns the two-character area id for an area name. A name that is already 2 characters is
     * returned unchanged, and an empty name gives an empty string. Each resource string holds the
     * id at characters 2–3 and the name from character 4. On first use, signalled by slot 1 being
     * empty, areaList is filled from both tables, and a failed lookup stores an empty slot.
     */
    protected static String getAreaId(Resources res, String areaName) {
    	if (areaName.length() == 2) {
    		return areaName;
    	}
    	if (areaName.length() == 0) {
    		return "";
    	}
    	if ("".equals(areaList[1])) {
    		int count = 0;
    		for (int i=0; i < 48; i++) {
    			try {
    				areaList[count] = res.getString(Constants.areaTable[i]).substring(4);
    			} catch (Exception ne) {
    				areaList[count] = "";
    			}
    			count++;
    		}
    		for (int i=0; i < 48; i++) {
    			try {
    				areaList[count] = res.getString(Constants._areaTable[i]).substring(4);
    			} catch (Exception ne) {
    				areaList[count] = "";
    			}
    			count++;
    		}
    	}
		int hit = 0;
    	for (int i=0; i < 48; i++) {
    		if (areaName.equals(areaList[i])) {
    			return res.getString(Constants.areaTable[i]).substring(2, 4);
    		}
    		// hit ends at 47, so the second loop scans slots 48–95 and subtracts 48 to index
    		// _areaTable.
    		hit = i;
    	}
    	// areaList の後半は _areaTable の各要素に対応する
    	for (int i=hit+1; i <= hit+48; i++) {
    		if (areaName.equals(areaList[i])) {
    			return res.getString(Constants._areaTable[i - hit - 1]).substring(2, 4);
    		}
    	}
    	return "";
    }

    /**
     * Returns the two-element entry for a month and day, or two empty strings for a month outside
     * 1–12 or a day past the month's limit (February allows 29). A day of 0 or less throws.
     */
    protected static String[] getHanaKotoba(int month, int day) {
    	String[] ret = {"",""};
    	if (month == 1) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba01[day-1];
    		}
    	} else if (month == 2) {
    		if (day <= 29) {
    			ret = Constants.hanaKotoba02[day-1];
    		}
    	} else if (month == 3) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba03[day-1];
    		}
    	} else if (month == 4) {
    		if (day <= 30) {
    			ret = Constants.hanaKotoba04[day-1];
    		}
    	} else if (month == 5) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba05[day-1];
    		}
    	} else if (month == 6) {
    		if (day <= 30) {
    			ret = Constants.hanaKotoba06[day-1];
    		}
    	} else if (month == 7) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba07[day-1];
    		}
    	} else if (month == 8) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba08[day-1];
    		}
    	} else if (month == 9) {
    		if (day <= 30) {
    			ret = Constants.hanaKotoba09[day-1];
    		}
    	} else if (month == 10) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba10[day-1];
    		}
    	} else if (month == 11) {
    		if (day <= 30) {
    			ret = Constants.hanaKotoba11[day-1];
    		}
    	} else if (month == 12) {
    		if (day <= 31) {
    			ret = Constants.hanaKotoba12[day-1];
    		}
    	}
    	return ret;
    }

    /**
     * Returns 0 if the app's own package lookup fails.
     */
    public static int getVersionCode(Context con) {
        // パッケージマネージャを取得
        PackageManager pm = con.getPackageManager();

        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(con.getPackageName(), 0);
            // バージョンコードを取得
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns an empty string if the app's own package lookup fails.
     */
    public static String getVersionName(Context con) {
        // パッケージマネージャを取得
        PackageManager pm = con.getPackageManager();

        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(con.getPackageName(), 0);
            // バージョン名を取得
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Index into the 60-year cycle: (year − 4) % 60, so 1984 gives 0. Years below 4 produce a
     * negative index.
     */
    protected static String getYYYYtoEto60Kanji(int YYYY) {
    	int pos = (YYYY - 4) % 60;
    	return Constants.eto60[pos][0];
    }

    /**
     * Same index as getYYYYtoEto60Kanji, but returns column 1 of the row instead of column 0.
     */
    protected static String getYYYYtoEto60Kana(int YYYY) {
    	int pos = (YYYY - 4) % 60;
    	return Constants.eto60[pos][1];
    }

    /**
     * Maps solar-term positions 0–23 to their month icons, two per month. Any other value gets the
     * default drawable.
     */
    protected static int get24SekkiIcon(int sekkiPos) {
    	int icon = R.drawable.char_ryoma_no;
    	if (sekkiPos == 0) {
    		icon = R.drawable.month010;
    	} else if (sekkiPos == 1) {
    		icon = R.drawable.month011;
    	} else if (sekkiPos == 2) {
    		icon = R.drawable.month020;
    	} else if (sekkiPos == 3) {
    		icon = R.drawable.month021;
    	} else if (sekkiPos == 4) {
    		icon = R.drawable.month030;
    	} else if (sekkiPos == 5) {
    		icon = R.drawable.month031;
    	} else if (sekkiPos == 6) {
    		icon = R.drawable.month040;
    	} else if (sekkiPos == 7) {
    		icon = R.drawable.month041;
    	} else if (sekkiPos == 8) {
    		icon = R.drawable.month050;
    	} else if (sekkiPos == 9) {
    		icon = R.drawable.month051;
    	} else if (sekkiPos == 10) {
    		icon = R.drawable.month060;
    	} else if (sekkiPos == 11) {
    		icon = R.drawable.month061;
    	} else if (sekkiPos == 12) {
    		icon = R.drawable.month070;
    	} else if (sekkiPos == 13) {
    		icon = R.drawable.month071;
    	} else if (sekkiPos == 14) {
    		icon = R.drawable.month080;
    	} else if (sekkiPos == 15) {
    		icon = R.drawable.month081;
    	} else if (sekkiPos == 16) {
    		icon = R.drawable.month090;
    	} else if (sekkiPos == 17) {
    		icon = R.drawable.month091;
    	} else if (sekkiPos == 18) {
    		icon = R.drawable.month100;
    	} else if (sekkiPos == 19) {
    		icon = R.drawable.month101;
    	} else if (sekkiPos == 20) {
    		icon = R.drawable.month110;
    	} else if (sekkiPos == 21) {
    		icon = R.drawable.month111;
    	} else if (sekkiPos == 22) {
    		icon = R.drawable.month120;
    	} else if (sekkiPos == 23) {
    		icon = R.drawable.month121;
    	}
    	return icon;
    }

    /**
     * Row = relation + 5 − (topRelation − relation) and column = sex×4 + 1 in kazokuNameTyoku. For
     * example, topRelation 0, relation 0 and sex 1 give row 5, column 5. A row outside the table
     * gives an empty string.
     */
    protected static String getBroSisName(int topRelation, int relation, int sex) {
    	String ret = "";
		int kaisouSa = topRelation - relation;
		if (relation + 5 - kaisouSa >= 0 && relation + 5 - kaisouSa < Constants.kazokuNameTyoku.length) {
			ret = Constants.kazokuNameTyoku[relation + 5 - kaisouSa][sex*4+1];
		}
    	return ret;
    }

    /**
     * Chooses a relationship label from the person's generation offset (WorkRelation) and degree
     * (WorkSintou). For example, -1/1 gives father or mother, 1/1 gives child, and degree 0 gives
     * husband or wife. WorkOnBlood 1 means a blood relative; otherwise the label names the spouse
     * of the blood relative of the other sex, so a man in an aunt slot gets the aunt's-husband
     * label. WorkToshiue above 0 picks the elder form.
     */
    protected static String getZokugaraName(Resources res, PersonBean pb) {
    	String ret = "";
	    if (pb.isHonnin()) { // 本人
	    	ret = res.getString(R.string.person_honnin);
	    } else if (pb.getWorkSintou() == 0) {
	    	if (pb.getSex() == 0) {
		    	ret = res.getString(R.string.person_husband);
	    	} else {
		    	ret = res.getString(R.string.person_wife);
	    	}
	    } else if (pb.getWorkRelation() == -4 && pb.getWorkSintou() == 6) {
	    	if (pb.getWorkOnBlood() == 1) {
	       		if (pb.getSex() == 0) {
	    			if (pb.getWorkToshiue() > 0) {
	    		    	ret = res.getString(R.string.person_ojikousofu_ani);
	    			} else {
	    		    	ret = res.getString(R.string.person_ojikousofu_otouto);
	    			}
	    		} else {
	    			if (pb.getWorkToshiue() > 0) {
	    		    	ret = res.getString(R.string.person_obakousobo_ane);
	    			} else {
	    		    	ret = res.getString(R.string.person_obakousobo_imouto);
	    			}
	    		}
	       	} else {
		    	if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obakousobo_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_obakousobo_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojikousofu_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojikousofu_otouto_yome);
		    		}
	    		}
	       	}
		} else if (pb.getWorkRelation() == -4 && pb.getWorkSintou() == 4) {
	    	if (pb.getSex() == 0) {
		    	ret = res.getString(R.string.person_kousofu);
	    	} else {
		    	ret = res.getString(R.string.person_kousobo);
	    	}
	    } else if (pb.getWorkRelation() == -3 && pb.getWorkSintou() == 3) {
	    	if (pb.getSex() == 0) {
		    	ret = res.getString(R.string.person_soufofu);
	    	} else {
		    	ret = res.getString(R.string.person_soufobo);
	    	}
	    } else if (pb.getWorkRelation() == -3 && pb.getWorkSintou() == 5) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojisoufofu_ani);
		    		} else {
		    			ret = res.getString(R.string.person_ojisoufofu_otouto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojisoufobo_ane);
		    		} else {
		    			ret = res.getString(R.string.person_ojisoufobo_imouto);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojisoufobo_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_ojisoufobo_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojisoufofu_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojisoufofu_otouto_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == -2 && pb.getWorkSintou() == 2) {
		    if (pb.getSex() == 0) {
		    	ret = res.getString(R.string.person_sofu);
		    } else {
		    	ret = res.getString(R.string.person_sobo);
		    }
		} else if (pb.getWorkRelation() == -2 && pb.getWorkSintou() == 4) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojisofu_ani);
		    		} else {
		    			ret = res.getString(R.string.person_ojisofu_otouto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obasobo_ane);
		    		} else {
		    			ret = res.getString(R.string.person_obasobo_imouto);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obasobo_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_obasobo_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojisofu_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojisofu_otouto_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == -2 && pb.getWorkSintou() == 6) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousooi_ani);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousooi_otouto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obajusousomei_ane);
		    		} else {
		    			ret = res.getString(R.string.person_obajusousomei_imouto);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obajusousomei_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_obajusousomei_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousooi_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousooi_otouto_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == -1 && pb.getWorkSintou() == 1) {
		    if (pb.getSex() == 0) {
		    	ret = res.getString(R.string.person_father);
		    } else {
		    	ret = res.getString(R.string.person_mother);
		    }
		} else if (pb.getWorkRelation() == -1 && pb.getWorkSintou() == 3) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_oji_ani);
		    		} else {
		    			ret = res.getString(R.string.person_oji_otouto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_oba_ane);
		    		} else {
		    			ret = res.getString(R.string.person_oba_imouto);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_oba_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_oba_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_oji_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_oji_imouto_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == -1 && pb.getWorkSintou() == 5) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_juoji_ani);
		    		} else {
		    			ret = res.getString(R.string.person_juoji_otouto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_juoba_ane);
		    		} else {
		    			ret = res.getString(R.string.person_juoba_imouto);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_juoba_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_juoba_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_juoji_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_juoji_otouto_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == -1 && pb.getWorkSintou() == 7) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousooi_mago);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousooi_mago);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obajusousomei_mago);
		    		} else {
		    			ret = res.getString(R.string.person_obajusousomei_mago);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obajusousomei_mago_otto);
		    		} else {
		    			ret = res.getString(R.string.person_obajusousomei_mago_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousooi_mago_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousooi_mago_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == 0 && pb.getWorkSintou() == 2) {
	    	if (pb.getWorkOnBlood() == 1) {
		    	if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    	    	ret = res.getString(R.string.person_ani);
		    		} else {
		    	    	ret = res.getString(R.string.person_otouto);
		    		}
			    } else {
		    		if (pb.getWorkToshiue() > 0) {
		    	    	ret = res.getString(R.string.person_ane);
		    		} else {
		    	    	ret = res.getString(R.string.person_imouto);
		    		}
			    }
	    	} else {
		    	if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    	    	ret = res.getString(R.string.person_ane_otto);
		    		} else {
		    	    	ret = res.getString(R.string.person_imouto_otto);
		    		}
			    } else {
		    		if (pb.getWorkToshiue() > 0) {
		    	    	ret = res.getString(R.string.person_ani_yome);
		    		} else {
		    	    	ret = res.getString(R.string.person_otouto_yome);
		    		}
			    }
	    	}
		} else if (pb.getWorkRelation() == 0 && pb.getWorkSintou() == 4) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_itoko_ani);
		    		} else {
		    			ret = res.getString(R.string.person_itoko_otouto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_itoko_ane);
		    		} else {
		    			ret = res.getString(R.string.person_itoko_imouto);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_itoko_ane_otto);
		    		} else {
		    			ret = res.getString(R.string.person_itoko_imouto_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_itoko_ani_yome);
		    		} else {
		    			ret = res.getString(R.string.person_itoko_otouto_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == 0 && pb.getWorkSintou() == 6) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
	    			if (pb.getWorkToshiue() > 0) {
	    				ret = res.getString(R.string.person_hatoko_ani);
	    			} else {
	    				ret = res.getString(R.string.person_hatoko_otouto);
	    			}
	    		} else {
	    			if (pb.getWorkToshiue() > 0) {
	    				ret = res.getString(R.string.person_hatoko_ane);
	    			} else {
	    				ret = res.getString(R.string.person_hatoko_imouto);
	    			}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
	    			if (pb.getWorkToshiue() > 0) {
	    				ret = res.getString(R.string.person_hatoko_ane_otto);
	    			} else {
	    				ret = res.getString(R.string.person_hatoko_imouto_otto);
	    			}
	    		} else {
	    			if (pb.getWorkToshiue() > 0) {
	    				ret = res.getString(R.string.person_hatoko_ani_yome);
	    			} else {
	    				ret = res.getString(R.string.person_hatoko_otouto_yome);
	    			}
	    		}
	    	}
		} else if (pb.getWorkRelation() == 0 && pb.getWorkSintou() == 8) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
	    			if (pb.getWorkToshiue() > 0) {
	    				ret = res.getString(R.string.person_ojijusousofuoi_ue_himago);
	    			} else {
	    				ret = res.getString(R.string.person_ojijusousofuoi_sita_himago);
	    			}
	    		} else {
	    			if (pb.getWorkToshiue() > 0) {
	    				ret = res.getString(R.string.person_ojijusousofuoi_ue_himago);
	    			} else {
	    				ret = res.getString(R.string.person_ojijusousofuoi_sita_himago);
	    			}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousofuoi_ue_himago_otto);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousofuoi_sita_himago_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousofuoi_ue_himago_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousofuoi_sita_himago_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == 1 && pb.getWorkSintou() == 1) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_ko);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_ko) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_ko) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 2 && pb.getWorkSintou() == 2) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_mago);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_mago) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_mago) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 3 && pb.getWorkSintou() == 3) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_himago);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_himago) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_himago) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 4 && pb.getWorkSintou() == 4) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_yasyago);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_yasyago) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_yasyago) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 5 && pb.getWorkSintou() == 5) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_raison);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_raison) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_raison) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 6 && pb.getWorkSintou() == 6) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_konson);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_konson) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_konson) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 7 && pb.getWorkSintou() == 7) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_jouson);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_jouson) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_jouson) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 8 && pb.getWorkSintou() == 8) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		ret = res.getString(R.string.person_unson);
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_unson) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_unson) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 1 && pb.getWorkSintou() == 5) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
	    			 ret = res.getString(R.string.person_juoi);
	    		} else {
	    			 ret = res.getString(R.string.person_jumei);
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_jumei) + res.getString(R.string.person_otto);
	    		} else {
	    			ret = res.getString(R.string.person_jumei) + res.getString(R.string.person_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 1 && pb.getWorkSintou() == 7) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
	    			 ret = res.getString(R.string.person_hatoko_oi);
	    		} else {
	    			 ret = res.getString(R.string.person_hatoko_mei);
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
   			 		ret = res.getString(R.string.person_hatoko_mei_otto);
	    		} else {
	    			 ret = res.getString(R.string.person_hatoko_oi_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 1 && pb.getWorkSintou() == 9) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousooi_ue_yasyago);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousooi_sita_yasyago);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obajusousomei_ue_yasyago);
		    		} else {
		    			ret = res.getString(R.string.person_obajusousomei_sita_yasyago);
		    		}
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_obajusousomei_ue_yasyago_otto);
		    		} else {
		    			ret = res.getString(R.string.person_obajusousomei_sita_yasyago_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_ojijusousooi_ue_yasyago_yome);
		    		} else {
		    			ret = res.getString(R.string.person_ojijusousooi_sita_yasyago_yome);
		    		}
	    		}
	    	}

		} else if (pb.getWorkRelation() == 2 && pb.getWorkSintou() == 4) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_oi_mago);
	    		} else {
	    			ret = res.getString(R.string.person_mei_mago);
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_mei_mago_otto);
	    		} else {
	    			ret = res.getString(R.string.person_oi_mago_yome);
	    		}
	    	}
		} else if (pb.getWorkRelation() == 2 && pb.getWorkSintou() == 6) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getWorkTitiHaha() == 1) {
	    			ret = res.getString(R.string.person_juoi_mago);
	    		} else {
	    			ret = res.getString(R.string.person_jumei_mago);
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_jumei_mago_otto);
		    		} else {
		    			ret = res.getString(R.string.person_jumei_mago_otto);
		    		}
	    		} else {
		    		if (pb.getWorkToshiue() > 0) {
		    			ret = res.getString(R.string.person_jumei_mago_yome);
		    		} else {
		    			ret = res.getString(R.string.person_jumei_mago_yome);
		    		}
	    		}
	    	}
		} else if (pb.getWorkRelation() == 1 && pb.getWorkSintou() == 3) {
	    	if (pb.getWorkOnBlood() == 1) {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_oi);
	    		} else {
	    			ret = res.getString(R.string.person_mei);
	    		}
	    	} else {
	    		if (pb.getSex() == 0) {
	    			ret = res.getString(R.string.person_mei_otto);
	    		} else {
	    			ret = res.getString(R.string.person_oi_yome);
	    		}
	    	}
		} else {
	    	// Any pair without a dedicated label falls back here. When the degree equals the
	    	// negated generation offset, the label uses the direct-line prefix with the degree
	    	// number; otherwise it uses the collateral prefix. Spouses get the husband or wife
	    	// suffix.
	    	if (pb.getWorkRelation() * -1 == pb.getWorkSintou()) {
	        	if (pb.getWorkOnBlood() == 1) {
	        		ret = res.getString(R.string.person_tyoku) + pb.getWorkSintou() + res.getString(R.string.person_sintou);
	        	} else {
	    	    	if (pb.getSex() == 0) {
	    		    	ret = res.getString(R.string.person_tyoku) + pb.getWorkSintou() + res.getString(R.string.person_sintou) + res.getString(R.string.person_otto);
	    	    	} else {
	    		    	ret = res.getString(R.string.person_tyoku) + pb.getWorkSintou() + res.getString(R.string.person_sintou) + res.getString(R.string.person_yome);
	    	    	}
	        	}
		    } else {
	        	if (pb.getWorkOnBlood() == 1) {
	        		ret = res.getString(R.string.person_bou) + pb.getWorkSintou() + res.getString(R.string.person_sintou);
		        } else {
			    	if (pb.getSex() == 0) {
				    	ret = res.getString(R.string.person_bou) + pb.getWorkSintou() + res.getString(R.string.person_sintou) + res.getString(R.string.person_otto);
			    	} else {
				    	ret = res.getString(R.string.person_bou) + pb.getWorkSintou() + res.getString(R.string.person_sintou) + res.getString(R.string.person_yome);
			    	}
			    }
	    	}
		}
    	// Every result, even an empty one, ends with a space.
    	return  ret + " ";
    }

    /**
     * Returns column 1 of the table row for the month and day. Out-of-range days are caught and
     * give an empty string, as does a month outside 1–12. With isKakko, a non-empty text gets a
     * "【m/d(weekday)の今日は何の日】" header and a closing "。".
     */
    protected static String getWhatToday(int mm, int dd, String youbi, boolean isKakko) {
    	String ret = "";
    	try {
    		if (mm == 1) {
    			ret = Constants.whatToday01[dd-1][1];
    		} else if (mm == 2) {
    			ret = Constants.whatToday02[dd-1][1];
    		} else if (mm == 3) {
    			ret = Constants.whatToday03[dd-1][1];
    		} else if (mm == 4) {
    			ret = Constants.whatToday04[dd-1][1];
    		} else if (mm == 5) {
    			ret = Constants.whatToday05[dd-1][1];
    		} else if (mm == 6) {
    			ret = Constants.whatToday06[dd-1][1];
    		} else if (mm == 7) {
    			ret = Constants.whatToday07[dd-1][1];
    		} else if (mm == 8) {
    			ret = Constants.whatToday08[dd-1][1];
    		} else if (mm == 9) {
    			ret = Constants.whatToday09[dd-1][1];
    		} else if (mm == 10) {
    			ret = Constants.whatToday10[dd-1][1];
    		} else if (mm == 11) {
    			ret = Constants.whatToday11[dd-1][1];
    		} else if (mm == 12) {
    			ret = Constants.whatToday12[dd-1][1];
    		}

        	if (!"".equals(ret) && (isKakko == true)) {
        		ret = "【"+mm+"/"+dd+"("+youbi+")の今日は何の日】" + ret +"。";
        	}
    	} catch (Exception e) {
       	}
    	return ret;
    }
}
