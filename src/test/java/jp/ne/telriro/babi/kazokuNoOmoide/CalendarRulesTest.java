/*
 * Checks, under Robolectric, the calendar facts the app computes from fixed dates, so no check
 * depends on the day it runs. Holidays come from the ajd4jp library, and the old lunisolar date
 * and its rokuyo come from QReki. Solar terms, the 72 seasons, the doyo ox day, sexagenary year
 * names, eras and moon age all come from Common.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ajd4jp.AJD;
import ajd4jp.Holiday;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar rules that the daily notifications rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    /**
     * Returns the holiday name ajd4jp gives for the date, or null when it reports none; the name
     * is read with a second AJD for the same day.
     */
    private static String holiday(int y, int m, int d) {
        Holiday h = Holiday.getHoliday(new AJD(y, m, d));
        return h == null ? null : h.getName(new AJD(y, m, d));
    }

    @Test
    public void holidaysFollowTheLaw() {
        // Covers the moving Monday rule against the older fixed date, both equinoxes, substitute
        // days after a Sunday holiday, a weekday held between two holidays, the sports day moved
        // to July, and an emperor's birthday of an earlier reign. The second null is the second
        // Monday of October in that same moved year.
        assertEquals("成人の日", holiday(2024, 1, 8));
        assertEquals("成人の日", holiday(1999, 1, 15));
        assertEquals("春分の日", holiday(2024, 3, 20));
        assertEquals("秋分の日", holiday(2023, 9, 23));
        assertEquals("振替休日", holiday(2024, 2, 12));
        assertEquals("振替休日", holiday(2024, 5, 6));
        assertEquals("国民の休日", holiday(2026, 9, 22));
        assertEquals("スポーツの日", holiday(2021, 7, 23));
        assertEquals("天皇誕生日", holiday(2010, 12, 23));
        assertNull(holiday(2024, 12, 17));
        assertNull(holiday(2021, 10, 11));
    }

    @Test
    public void oldCalendarAndRokuyo() {
        // Under the usual rokuyo rule the old month plus day picks the name: 1 + 1 = 2 gives 先勝 on
        // the old new year, and for old 8/15, 8 + 15 = 23 leaves 5 after dividing by 6, which is
        // ぶつめつ.
        assertEquals("20240101", QReki.getOldYYYYMMDD(2024, 2, 10));
        assertEquals("先勝", QReki.RokuYo(2024, 2, 10));
        assertEquals("20230815", QReki.getOldYYYYMMDD(2023, 9, 29));
        // A new-style January day can still fall in the previous old year, so the old year is one
        // less than the new one.
        assertEquals("20231129", QReki.getOldYYYYMMDD(2024, 1, 10));
        assertEquals("ぶつめつ", QReki.getRokuYoYomi(2023, 9, 29));
    }

    @Test
    public void sekkiEtoAndEra() {
        // The four positions fit a count with 小寒 as 0: 春分 is 5, the day before it is still 4, and
        // an early January day before 小寒 is 23.
        assertEquals(5, Common.get24SekkiPos("2024/03/20"));
        assertEquals(4, Common.get24SekkiPos("2024/03/19"));
        assertEquals(23, Common.get24SekkiPos("2025/01/04"));
        assertEquals(14, Common.get24SekkiPos("2024/08/07"));
        // Only the first three fields of the chosen kou72 row are joined: the term, the period and
        // the season name.
        assertEquals("白露 末候 玄鳥去", String.join(" ", Arrays.copyOf(Constants.kou72[Common.get72kou("2026/09/22")], 3)));
        assertEquals("20240724", Common.getDoyoUshi(2024, "2024/07/01"));
        assertEquals("甲辰", Common.getYYYYtoEto60Kanji(2024));
        assertEquals("きのえたつ", Common.getYYYYtoEto60Kana(2024));
        // An era's last day keeps its number, a first year is written 元, and passing true wraps
        // the result in parentheses.
        assertEquals("昭和64", Common.getGengo(1989, 1, 7, false));
        assertEquals("令和元", Common.getGengo(2019, 5, 1, false));
        assertEquals("(明治45)", Common.getGengo(1912, 7, 29, true));
    }

    @Test
    public void eraOfAnEightDigitDateReadsItsMonthAndDay() {
        // The switch is decided by the month and day in the string, not only the year: within one
        // year, the day before gives 平成31 and the next gives 令和元.
        assertEquals("平成31", Common.getGengoString("20190430", false));
        assertEquals("令和元", Common.getGengoString("20190501", false));
        assertEquals("大正元", Common.getGengoString("19121231", false));
    }

    @Test
    public void moonAgeAndItsName() {
        // Timestamp.valueOf reads the time in the JVM's default zone; the tolerance allows one day
        // either way.
        long fullMoon = java.sql.Timestamp.valueOf("2024-09-17 12:00:00").getTime();
        double age = Common.MoonCalc(fullMoon);
        assertEquals(14.0, age, 1.0);
        // One moon age is named 中秋の名月 in month 9 and 満月 in another month; 29.6, at the very end of
        // the cycle, is named 新月.
        assertEquals("中秋の名月", Common.getGettsureiName(age, 9));
        assertEquals("満月", Common.getGettsureiName(age, 10));
        assertEquals("新月", Common.getGettsureiName(29.6, 1));
        long before2015 = java.sql.Timestamp.valueOf("2000-01-07 12:00:00").getTime();
        assertEquals(0.0, Common.MoonCalc(before2015), 1.0);
    }
}
