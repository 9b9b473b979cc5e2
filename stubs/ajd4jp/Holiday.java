// Stand-in for the ajd4jp library's holidays (the library is not served by any registry): Japan's
// national holidays under the holiday law of 1948 and its amendments, with substitute holidays and
// the days between two holidays.
package ajd4jp;

import java.util.Calendar;

/**
 * Decides which national holiday, if any, falls on a date. fixed() first checks one-off days
 * packed as a yyyymmdd number (2019-05-01 gives 20190501), then rules per month, where a Monday
 * holiday counts which Monday it is by (day - 1) / 7 + 1 (the 14th gives 2). getHoliday() tries
 * fixed(), then a substitute day, found by walking back over a run of holidays to a Sunday, then,
 * from 1986, a non-Sunday between two holidays. Dates before 20 July 1948 get null.
 */
public enum Holiday {
    NEW_YEAR("元日"), COMING_OF_AGE("成人の日"), FOUNDATION("建国記念の日"), EMPEROR("天皇誕生日"),
    VERNAL("春分の日"), SHOWA("昭和の日"), CONSTITUTION("憲法記念日"), GREENERY("みどりの日"),
    CHILDREN("こどもの日"), MARINE("海の日"), MOUNTAIN("山の日"), AGED("敬老の日"),
    AUTUMNAL("秋分の日"), SPORTS("体育の日"), CULTURE("文化の日"), LABOR("勤労感謝の日"),
    SPECIAL("祝日"), SUBSTITUTE("振替休日"), CITIZENS("国民の休日");

    private final String name;

    Holiday(String name) {
        this.name = name;
    }

    /** The holiday's name on that day: names that changed with the law follow the year. */
    public String getName(AJD date) {
        if (this == SPORTS && date.year >= 2020) {
            return "スポーツの日";
        }
        if (this == SPECIAL) {
            return special(date);
        }
        return name;
    }

    /** The holiday on that day, or null on a day that is no holiday. */
    public static Holiday getHoliday(AJD date) {
        Holiday h = fixed(date);
        if (h != null || date.year < 1948) {
            return h;
        }
        if (date.weekday() != Calendar.SUNDAY && isSubstitute(date)) {
            return SUBSTITUTE;
        }
        if (date.year >= 1986 && date.weekday() != Calendar.SUNDAY
                && fixed(date.plusDays(-1)) != null && fixed(date.plusDays(1)) != null) {
            return CITIZENS;
        }
        return null;
    }

    private static boolean isSubstitute(AJD date) {
        if (date.year < 1973 || (date.year == 1973 && date.month < 4)) {
            return false;
        }
        // Before 2007 only the Monday after a Sunday holiday; since then the first day after it
        // that is no holiday.
        AJD prev = date.plusDays(-1);
        while (fixed(prev) != null) {
            if (prev.weekday() == Calendar.SUNDAY) {
                return date.year >= 2007 || date.weekday() == Calendar.MONDAY;
            }
            prev = prev.plusDays(-1);
        }
        return false;
    }

    private static Holiday fixed(AJD d) {
        int y = d.year, m = d.month, day = d.day;
        if (y < 1948 || (y == 1948 && m < 7) || (y == 1948 && m == 7 && day < 20)) {
            return null;
        }
        if (special(d) != null) {
            return SPECIAL;
        }
        int nthMonday = (d.weekday() == Calendar.MONDAY) ? (day - 1) / 7 + 1 : 0;
        switch (m) {
        case 1:
            if (day == 1) return NEW_YEAR;
            if (y >= 2000 ? nthMonday == 2 : (y >= 1949 && day == 15)) return COMING_OF_AGE;
            return null;
        case 2:
            if (y >= 1967 && day == 11) return FOUNDATION;
            if (y >= 2020 && day == 23) return EMPEROR;
            return null;
        case 3:
            return day == equinox(y, 20.8431, 20.8357) ? VERNAL : null;
        case 4:
            if (day != 29 || y < 1949) return null;
            return y >= 2007 ? SHOWA : y >= 1989 ? GREENERY : EMPEROR;
        case 5:
            if (day == 3) return CONSTITUTION;
            if (day == 4 && y >= 2007) return GREENERY;
            if (day == 5) return CHILDREN;
            return null;
        case 7:
            if (y == 2020) return day == 23 ? MARINE : day == 24 ? SPORTS : null;
            if (y == 2021) return day == 22 ? MARINE : day == 23 ? SPORTS : null;
            if (y >= 2003 ? nthMonday == 3 : (y >= 1996 && day == 20)) return MARINE;
            return null;
        case 8:
            if (y == 2020) return day == 10 ? MOUNTAIN : null;
            if (y == 2021) return day == 8 ? MOUNTAIN : null;
            return (y >= 2016 && day == 11) ? MOUNTAIN : null;
        case 9:
            if (y >= 2003 ? nthMonday == 3 : (y >= 1966 && day == 15)) return AGED;
            return day == equinox(y, 23.2488, 23.2588) ? AUTUMNAL : null;
        case 10:
            if (y == 2020 || y == 2021) return null;
            if (y >= 2000 ? nthMonday == 2 : (y >= 1966 && day == 10)) return SPORTS;
            return null;
        case 11:
            if (day == 3) return CULTURE;
            if (day == 23) return LABOR;
            return null;
        case 12:
            return (y >= 1989 && y <= 2018 && day == 23) ? EMPEROR : null;
        default:
            return null;
        }
    }

    /** Day of the equinox in March or September, by the usual formula for 1900 to 2099. */
    private static int equinox(int y, double from1980, double before1980) {
        if (y >= 1980) {
            return (int) (from1980 + 0.242194 * (y - 1980) - (y - 1980) / 4);
        }
        return (int) (before1980 + 0.242194 * (y - 1980) - (y - 1983) / 4);
    }

    private static String special(AJD d) {
        int ymd = d.year * 10000 + d.month * 100 + d.day;
        switch (ymd) {
        case 19590410: return "皇太子明仁親王の結婚の儀";
        case 19890224: return "昭和天皇の大喪の礼";
        case 19901112: return "即位礼正殿の儀";
        case 19930609: return "皇太子徳仁親王の結婚の儀";
        case 20190430: return "国民の休日";
        case 20190501: return "天皇の即位の日";
        case 20190502: return "国民の休日";
        case 20191022: return "即位礼正殿の儀";
        default: return null;
        }
    }
}
