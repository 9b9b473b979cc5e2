// Stand-in for the ajd4jp library's date class (the library is not served by any registry): a day
// of the Gregorian calendar in Japan.
package ajd4jp;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AJD {
    final int year;
    final int month;
    final int day;

    public AJD(int year, int month, int day) {
        GregorianCalendar cal = new GregorianCalendar(year, month - 1, day);
        cal.setLenient(false);
        cal.getTimeInMillis();
        this.year = year;
        this.month = month;
        this.day = day;
    }

    AJD plusDays(int days) {
        GregorianCalendar cal = new GregorianCalendar(year, month - 1, day + days);
        return new AJD(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /** Day of the week, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    int weekday() {
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK);
    }
}
