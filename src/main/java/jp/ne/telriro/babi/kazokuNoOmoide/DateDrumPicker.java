/*
 * Drum picker with three columns for year, month and day, built on DrumPicker. The year column
 * comes from Common.getGentoList, while the month and day columns are fixed lists in descending
 * order. init fills the columns, moves them to today, and uses resizeDay to hide day rows past the
 * month's end. After that, turning any column updates mYear, mMonth (1 to 12) and mDay and passes
 * them to the optional listener. Day positions count only the shown rows, so a position is turned
 * back into a DAYS index by adding 31 minus the month's length. mCalendar is shared scratch state
 * that init and resizeDay move to find a month's end and then restore.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateDrumPicker extends DrumPicker {
	private static final String TAG = DateDrumPicker.class.getSimpleName();

    /**
     * Index i holds month 12 - i, so month m sits at position 12 - m.
     */
    private static final String[] MONTH = {
    	"12",
    	"11",
    	"10",
        "09",
        "08",
        "07",
        "06",
        "05",
        "04",
        "03",
        "02",
        "01",
        };

    /**
     * Index i holds day 31 - i; the days a short month lacks come first, so hiding them removes
     * rows from the top.
     */
    private static final String[] DAYS = {
    	"31",
    	"30",
    	"29",
        "28",
        "27",
        "26",
        "25",
        "24",
        "23",
        "22",
        "21",
        "20",
        "19",
        "18",
        "17",
        "16",
        "15",
        "14",
        "13",
        "12",
        "11",
        "10",
        "09",
        "08",
        "07",
        "06",
        "05",
        "04",
        "03",
        "02",
        "01",
        };

	
    /**
     * Each entry starts with a four-digit western year, which is read back with substring(0, 4).
     */
    private String YEAR[];
    /**
     * Stays null until setOnDateChangedListener is called; date changes are then simply not
     * reported.
     */
    DatePicker.OnDateChangedListener mListener = null;
    /**
     * maxYear is replaced by the current year in init. setYear accepts years from minYear up to
     * and including maxYear.
     */
    private int minYear = 1390;
    private int maxYear = 9999;
    
    /**
     * Hold the current selection; mMonth is 1 to 12, unlike Calendar's zero-based month.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;

    /**
     * Created in init; resizeDay and setYYYYMMDD use it, so init must run before them.
     */
    private Calendar mCalendar = null;

    public DateDrumPicker(Context context) {
        super(context);
    }

    public DateDrumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Context context) {
    	mCalendar = Calendar.getInstance();
		
        // 現在時刻から、システムの年号確認
        int yyyy = mCalendar.get(Calendar.YEAR);
        // The year list is requested from the current year down to minYear.
        this.maxYear 	= yyyy;

        String tmp[] = Common.getGentoList(yyyy, minYear, false);
        this.YEAR = tmp;
        
        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        Display disp = wm.getDefaultDisplay();
        // Integer division comes first: on a display 1080 pixels wide, the year column gets 1080 /
        // 7 * 2 = 308 and the month and day columns get 1080 / 9 = 120 each.
        this.addRow(this.YEAR,  disp.getWidth() / 7 * 2);
        this.addRow(this.MONTH, disp.getWidth() / 9);
        this.addRow(this.DAYS,  disp.getWidth() / 9);
        
        // 現在年の位置を探して、そこに表示する
        // 現在の西暦
        String year = Integer.toString(mCalendar.get(Calendar.YEAR));
        
        
        // 現在年の位置移動
        for (int i=0; i < this.YEAR.length; i++) {
        	// Only the western-year prefix is compared, so any era text after it does not matter.
        	String y = this.YEAR[i].substring(0, 4);
        	if (year.equals(y)) {
        		setPosition(0 ,i);
        		break;
        	}
        }
        // Calendar's month is zero-based, e.g. March is 2, giving position 9, which is "03".
        setPosition(1 ,11 - this.mCalendar.get(Calendar.MONTH));
        
        // 現在日の位置を設定する
        int days = 30;
        // Position 30 is "01" while all 31 day rows are still shown; the day is placed again below
        // once rows are hidden.
        setPosition(2 ,days);
        
        int oldy = this.mCalendar.get(Calendar.YEAR);
        int oldm = this.mCalendar.get(Calendar.MONTH);
        int oldd = this.mCalendar.get(Calendar.DATE);
        // resizeDay takes a month from 1 to 12, hence oldm + 1.
        resizeDay(oldy, oldm + 1);
        // Going to the next month, setting day 1 and stepping back one day gives the last day of
        // the current month.
        mCalendar.add(Calendar.MONTH, 1);
        mCalendar.set(Calendar.DATE, 1);
        mCalendar.add(Calendar.DATE, -1);
    	// Position is month length minus today: in a 30-day month, day 15 gives 15, and since
    	// shown rows start at "30", position 15 shows "15".
    	setPosition(2, this.mCalendar.get(Calendar.DATE) - oldd);
    	// Restores today so later resizeDay calls save and restore a known date.
    	mCalendar.set(Calendar.YEAR, oldy);
    	mCalendar.set(Calendar.MONTH, oldm);
        mCalendar.set(Calendar.DATE, oldd);
        mYear = oldy;
        mMonth = oldm + 1;
        mDay = oldd;
        
        
        
        this.setOnPositionChangedListener(new DrumPicker.OnPositionChangedListener() {
			
			@Override
			public void onPositionChanged(int itemPos, int pos) {
	            // Negative positions are ignored, and nothing is reported for them.
	            if (pos >= 0) {
	            	switch(itemPos) {
		            case 0:
						mYear = Integer.parseInt(YEAR[pos].substring(0, 4));
	                    // A new year can change February's length, so the day rows are hidden or
	                    // shown again.
	                    resizeDay(mYear, mMonth);
		            	break;
		            case 1:
		                mMonth = Integer.parseInt(MONTH[pos]);
			                resizeDay(mYear, mMonth);
		            	break;
		            case 2:
		                int days = monthDays(mYear, mMonth);
		                // Example: in a 30-day month index is 1, so position 0 reads DAYS[1],
		                // which is "30"; for a month outside 1 to 12, monthDays returns -1 and
		                // index becomes 0.
		                int index = (days > -1) ? (31 - days) : 0;
		                
	                    mDay = Integer.parseInt(DAYS[pos + (index)]);
	                    
		            	break;
	            	}

	                if (mListener != null) {
		                // The view argument is null and the month is 1 to 12.
		                mListener.onDateChanged(null, mYear, mMonth, mDay);
	                }
	            }
			}
		});

     }
    
    
    /**
     * 表示月に応じて、表示日を再設定する
     * @param year
     * @param month
     */
    private void resizeDay(final int year, final int month) {
        // Saves the calendar's date so it can be put back after the month end is found.
        int oldy = this.mCalendar.get(Calendar.YEAR);
        int oldm = this.mCalendar.get(Calendar.MONTH);
        int oldd = this.mCalendar.get(Calendar.DATE);
        
        // 表示月の末日を取得する
        mCalendar.set(Calendar.YEAR, year);
        // month is 1 to 12 here, so as Calendar's zero-based month it lands on the following
        // month; day 1 minus one day is the last day of the requested month, e.g. 2 gives 28 or
        // 29.
        mCalendar.set(Calendar.MONTH, month );
        mCalendar.set(Calendar.DATE, 1);
        mCalendar.add(Calendar.DATE, -1);
        int day = this.mCalendar.get(Calendar.DATE);
        
        resize(2, new DrumPicker.IsGoneListener() {
			@Override
			public boolean isGone(View item, int pos) {
                // DAYS[pos] is 31 - pos, so rows above the month's last day are hidden; for a last
                // day of 30, only position 0 ("31") is hidden.
                return 31 - pos >= day + 1;
			}
        });
    	// Puts back the date saved at the start of this method.
    	mCalendar.set(Calendar.YEAR, oldy);
    	mCalendar.set(Calendar.MONTH, oldm);
    	mCalendar.set(Calendar.DATE, oldd);
        
    }

        public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
            this.mListener = listener;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With a display scale of 2.0 the height is 300 pixels, and the parent's measure mode
            // is kept.
            int height = (int)(150.0f * Util.getDisplayScale(getContext()));
            int h = MeasureSpec.makeMeasureSpec(
                    height, MeasureSpec.getMode(heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, h);        	
        }

        boolean isGone(View item) {
        	return false;
        }

        public void setYear(final int year) {        	
        	if (year >= this.minYear && year <= this.maxYear) {
        		// The position is YEAR.length - (year - minYear), so later years get smaller
        		// positions; years outside minYear to maxYear are ignored.
        		setPosition(0 ,this.YEAR.length - 1 - (year - this.minYear) + 1);
        	}
        }

        public void setMonth(final int month) {
        	if (month >= 1 && month < 13) {
        		// Position is 12 - month, e.g. 3 gives 9, which is "03".
        		setPosition(1 ,this.MONTH.length - 1 - (month) + 1);
        	}
        }

        public void setDay(final int day) {
        	if (day >= 1 && day < 32) {
        		// Counts only shown rows: in a leap February, day 1 gives 29 - 1 = 28.
        		setPosition(2 ,monthDays(mYear, mMonth) - 1 - (day) + 1);
        	}
        }
        
        public void setYYYYMMDD(final int year, final int month, final int day) {
        	
        	mCalendar.set(year, month, day);
        	
        	// These are set before setDay, which reads mYear and mMonth to get the month's length.
        	mYear 	= year;
        	mMonth 	= month;
        	mDay 	= day;
        	
            // The day rows are resized before setDay, so its position counts the right number of
            // shown rows.
            resizeDay(year, month);
    		setYear(year);
            setMonth(month);
            setDay(day);
        }
        
        /**
         * Get the maximum day number in the month
         *
         * @return max day, or -1 if month is invalid
         */
        static int monthDays(int year, int month) {
            // Returns -1 for any month outside 1 to 12; onPositionChanged then uses index 0.
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 4:
                case 6:
                case 9:
                case 11:
                    return 30;
                case 2:
                    if (isLeapYear(year)) {
                        return 29;
                    } else {
                        return 28;
                    }
            }
            return -1;
        }

        static boolean isLeapYear(int year) {
            // Gregorian rule: 1900 is not a leap year, but 2000 is.
            if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                return true;
            } else {
                return false;
            }
        }

        protected int getDateYYYY() {
            return mYear;
        }

        /**
         * Returns the month from 1 to 12, not Calendar's zero-based value.
         */
        protected int getDateMM() {
            return mMonth;
        }

        protected int getDateDD() {
            return mDay;
        }
        
        
    }
