/*
 * Wraps the platform date picker dialog so that it remembers a stored date in three int fields,
 * where a year of -1 means no date is stored. The constructors seed those fields. show() reopens
 * the picker on the stored date, or on today when none is stored, and kakuteiYMD() copies the
 * picker's current values back into the fields. Months are kept 0-based as the picker uses them,
 * and the formatting methods add one for display and fill the placeholders of the pattern from
 * Common.getYMDFormat().
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogEx extends DatePickerDialog implements DatePicker.OnDateChangedListener{
    /**
     * Stored year; -1 means nothing is stored, which show() and getYMDFormat test before using the
     * month and day.
     */
    private int kakuteiYYYY;
    private int kakuteiMM;
    private int kakuteiDD;

    /**
     * The dialog always uses the Holo light dialog style, and the picker shows only spinners, with
     * its calendar view hidden.
     */
    public DatePickerDialogEx(Context context, int theme, OnDateSetListener callBack, int iYYYY, int iMM, int iDD) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, iYYYY, iMM, iDD);
        kakuteiYYYY = -1;
        kakuteiMM   = -1;
        kakuteiDD   = -1;
        // A year of -1 leaves all three fields at -1, so show() will open on today's date.
        if (iYYYY != -1) {
            kakuteiYYYY = iYYYY;
            kakuteiMM   = iMM;
            kakuteiDD   = iDD;
        }
        this.getDatePicker().setCalendarViewShown(false);
        this.getDatePicker().setSpinnersShown(true);
    }

    public DatePickerDialogEx(Context context, OnDateSetListener callBack, int iYYYY, int iMM, int iDD) {
        super(context, callBack, iYYYY, iMM, iDD);
        kakuteiYYYY = -1;
        kakuteiMM   = -1;
        kakuteiDD   = -1;
        if (iYYYY != -1) {
            kakuteiYYYY = iYYYY;
            kakuteiMM   = iMM;
            kakuteiDD   = iDD;
        }
    }

    protected int getKakuteiYYYY() {
        return kakuteiYYYY;
    }
    protected void setKakuteiYYYY(int kakuteiYYYY) {
        this.kakuteiYYYY = kakuteiYYYY;
    }
    protected int getKakuteiMM() {
        return kakuteiMM;
    }
    protected void setKakuteiMM(int kakuteiMM) {
        this.kakuteiMM = kakuteiMM;
    }
    protected int getKakuteiDD() {
        return kakuteiDD;
    }
    protected void setKakuteiDD(int kakuteiDD) {
        this.kakuteiDD = kakuteiDD;
    }
    protected String getYYYY() {
        // Reads the picker's live value, not the stored one; year 987, for example, becomes
        // "0987".
        return String.format("%04d", this.getDatePicker().getYear());
    }
    protected String getMM() {
        // The picker month is 0-based, so September (8) becomes "09".
        return String.format("%02d", this.getDatePicker().getMonth() + 1);
    }
    protected String getDD() {
        return String.format("%02d", this.getDatePicker().getDayOfMonth());
    }
    protected void setKakuteiYYYYMMDD(int iYYYY, int iMM, int iDD) {
        kakuteiYYYY = iYYYY;
        kakuteiMM   = iMM;
        kakuteiDD   = iDD;
    }

    /**
     * Formats the stored date and returns an empty string when no year is stored.
     */
    protected String getKakuteiYYYYMMDD(boolean youbi) {
        Integer iYYYY = this.getKakuteiYYYY();
        Integer iMM   = this.getKakuteiMM();
        Integer iDD   = this.getKakuteiDD();
        return getYMDFormat(iYYYY, iMM, iDD, youbi);
    }

    protected String getYYYYMMDD(boolean youbi) {
        // The month passed on stays 0-based; getYMDFormat adds one itself.
        Integer iYYYY = this.getDatePicker().getYear();
        Integer iMM   = this.getDatePicker().getMonth();
        Integer iDD   = this.getDatePicker().getDayOfMonth();
        return getYMDFormat(iYYYY, iMM, iDD, youbi);
    }

    public void show() {
        Calendar date = Calendar.getInstance();
        if (kakuteiYYYY == -1) {
            // Calendar.MONTH is 0-based like the picker's month, so today's values can go to
            // updateDate unchanged.
            this.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        }else {
            this.updateDate(kakuteiYYYY, kakuteiMM, kakuteiDD);
        }

        super.show();
    }
    /**
     * Stores the picker's current values, keeping the month 0-based, so a later show() reopens on
     * this date.
     */
    protected void kakuteiYMD() {
        kakuteiYYYY = this.getDatePicker().getYear();
        kakuteiMM   = this.getDatePicker().getMonth();
        kakuteiDD   = this.getDatePicker().getDayOfMonth();
    }
    private String getYMDFormat(int iYYYY, int iMM, int iDD, boolean youbi) {
        String ret = "";
        // With no stored year the result stays empty. Otherwise "YYYY" and "DD" are filled before
        // the month, and the month and weekday placeholders differ between the Japan and other
        // formats.
        if (iYYYY != -1) {
            ret = Common.getYMDFormat();
            if (Common.isJapan() == true) {
                ret = ret.replace("YYYY", String.format("%04d", iYYYY));
            }else {
                ret = ret.replace("YYYY", String.format("%04d", iYYYY));
            }
            ret = ret.replace("DD", String.format("%02d", iDD));
            if (Common.isJapan() == true) {
                // The 1-based month goes to getGengo and getYoubi; iMM 2 gives the value 3, and
                // "03" is written after the era text.
                ret = ret.replace("MM", Common.getGengo(iYYYY, iMM + 1, iDD, true) + String.format("%02d", iMM + 1));
                if (youbi == true) {
                    ret = ret.replace("A", Common.getYoubi(iYYYY, iMM + 1, iDD));
                }else {
                    // Without a weekday, the placeholder is removed together with its parentheses.
                    ret = ret.replace("(A)", "");
                }
            }else {
                // The English month name is looked up with the 0-based month, so index 0 is the
                // first month.
                ret = ret.replace("MMM", Constants.MONTH_OF_ENG[iMM]);
                if (youbi == true) {
                    ret = ret.replace("AAA", Common.getYoubi(iYYYY, iMM + 1, iDD));
                }else {
                    ret = ret.replace("(AAA)", "");
                }
            }

        }
        return ret;
    }

}
