/*
 * Converts a Gregorian date to the old Japanese lunisolar date using ICU's ChineseCalendar in
 * Japan Standard Time, and derives the rokuyo from the old month and day. Each public method
 * builds a fresh Kyureki for the date and reads its fields.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.SimpleTimeZone;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

/**
 * 旧暦（天保暦と同じ定気・定朔による太陰太陽暦、日本標準時）と六曜
 */
public class QReki {

    private static final String[] ROKUYO = {"大安", "赤口", "先勝", "友引", "先負", "仏滅"};
    private static final String[] ROKUYO_YOMI = {"たいあん", "しゃっこう", "せんしょう", "ともびき", "せんぶ", "ぶつめつ"};

    /** 日本標準時で朔と中気を求める太陰太陽暦 */
    private static class Kyureki extends ChineseCalendar {
        private static final TimeZone JST = new SimpleTimeZone(9 * 60 * 60 * 1000, "JST");

        Kyureki(int yyyy, int mm, int dd) {
            // -2636 is the epoch year that ICU's own Chinese calendar uses. Passing JST as the
            // astronomical zone places new moons and solar terms on Japanese calendar days.
            super(JST, ULocale.JAPAN, -2636, JST);
            GregorianCalendar g = new GregorianCalendar(JST);
            g.clear();
            // Uses noon of the given day so the instant sits well inside that JST day. clear()
            // zeroes the other fields first.
            g.set(yyyy, mm - 1, dd, 12, 0, 0);
            setTimeInMillis(g.getTimeInMillis());
        }

        int oldMonth() {
            return get(MONTH) + 1;
        }

        int oldDay() {
            return get(DAY_OF_MONTH);
        }

        /** 旧暦の年（その年の旧正月が来る西暦年） */
        int oldYear() {
            // EXTENDED_YEAR counts from that epoch, so subtracting 2637 gives the Gregorian year.
            return get(EXTENDED_YEAR) - 2637;
        }
    }

    private static int rokuyoIndex(int yyyy, int mm, int dd) {
        Kyureki k = new Kyureki(yyyy, mm, dd);
        // Example: old 1/1 gives (1+1)%6 = 2, which is 先勝, and old 1/5 gives 0, which is 大安.
        return (k.oldMonth() + k.oldDay()) % 6;
    }

    /** 六曜（末尾の2文字が六曜の名前） */
    public static String RokuYo(int yyyy, int mm, int dd) {
        return ROKUYO[rokuyoIndex(yyyy, mm, dd)];
    }

    /** 六曜の読み */
    public static String getRokuYoYomi(int yyyy, int mm, int dd) {
        return ROKUYO_YOMI[rokuyoIndex(yyyy, mm, dd)];
    }

    /** 旧暦の日付（yyyymmdd、閏月は月の数字のまま） */
    public static String getOldYYYYMMDD(int yyyy, int mm, int dd) {
        Kyureki k = new Kyureki(yyyy, mm, dd);
        return String.format("%04d%02d%02d", k.oldYear(), k.oldMonth(), k.oldDay());
    }
}
