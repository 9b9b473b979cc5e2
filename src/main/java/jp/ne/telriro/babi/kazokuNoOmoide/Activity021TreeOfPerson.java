/*
 * Builds one person's row for the family tree view. The constructor inflates the row layout into
 * itself and derives an age and a date-precision class from the bean's birthday string. It then
 * paints the frame and, for a living person whose Common.diffBirthDay value is 31 or less, starts
 * a red/white animation on the age text. The touch flag is the row's selected state: setColor
 * reads it with the bean's honnin flag and sex to pick one of six frames, and every setter that
 * changes it repaints at once. Taps and long presses go from onTouchEvent through a
 * GestureDetector to the registered callback, which receives the row itself.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.ParseException;

public class Activity021TreeOfPerson extends LinearLayout {
    String nameOfClass = "Activity021TreeOfPerson";

    protected TextViewEx textView;
    protected TextViewEx textViewId;
    protected TextViewEx textViewPosition;
    protected TextViewEx textViewEto;
    protected TextViewEx textViewLine1;
    protected TextViewEx textViewLine2;
    protected ImageView imagePerson;
    protected PersonBean personBean;
    /**
     * Selected state of the row; setColor uses the _sel frames when true and the _nonsel frames
     * when false.
     */
    protected boolean touch = false;

    private GestureDetector gesDetect;
    private Context context;
    private boolean mLongPressed = false;
    /**
     * Precision of the birthday as judged in the constructor; only NONE hides the age text.
     */
    private Constants.DATE_KBN dateKbn = Constants.DATE_KBN.NONE;

    /**
     * Kept even when imagePerson is null, so isPictureVisibled still reports the last requested
     * state.
     */
    private boolean pictureVisibled = true;

    public Activity021TreeOfPerson(Context context, PersonBean bean) {
        super(context);
        this.context = context;

        // Without a bean nothing is inflated and no detector is made, so the view fields stay
        // null; setColor and setPictureVisibled check for that.
        if (bean == null) return;
        gesDetect = new GestureDetector(onGestureListener);
        personBean = bean;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout to the row, so later findViewById calls on this
        // also reach partOfPerson.
        View view = layoutInflater.inflate(R.layout.layout_90_row_person, this);

        textView = (TextViewEx)view.findViewById(R.id.textView);
        textViewId = (TextViewEx)view.findViewById(R.id.textViewId);
        textViewEto = (TextViewEx)view.findViewById(R.id.textViewEto);
        textViewPosition = (TextViewEx) view.findViewById(R.id.textViewPosition);
        textViewLine1 = (TextViewEx) view.findViewById(R.id.textViewLine1);
        textViewLine2 = (TextViewEx) view.findViewById(R.id.textViewLine2);
        imagePerson = (ImageView)view.findViewById(R.id.ImagePerson);

        LinearLayout partOfPerson = (LinearLayout)findViewById(R.id.partOfPerson);

        // The defaults double as "not given" markers: a missing or non-numeric part keeps 1900, 0
        // or 1, and the classification below tests for exactly these values.
        int year = 1900;
        int mon = 0;
        int day = 1;
        try {
            // Expects a yyyy-mm-dd layout read at fixed offsets 0-4, 5-7 and 8-10; each part is
            // parsed separately so one bad part keeps the others.
            year = Integer.parseInt(personBean.getBirthDay().substring(0, 4));
        } catch (Exception e) {
        }
        try {
            mon = Integer.parseInt(personBean.getBirthDay().substring(5, 7));
        } catch (Exception e) {
        }
        try {
            day = Integer.parseInt(personBean.getBirthDay().substring(8, 10));
        } catch (Exception e) {
        }
        // Packs the date as a decimal yyyymmdd number, e.g. year 2000, month 3, day 15 gives
        // 20000315, so dates subtract as plain integers.
        int yymmdd = 10000 * year + 100 * mon + day;

        // 日付区分判定
        if (year != 1900 && mon != 0 && day != 1) {
            // Day 1 is also the default, so a birthday given on the 1st is classed as YYYYMM here.
            dateKbn = Constants.DATE_KBN.YYYYMMDD;
        } else if (year != 1900 && mon != 0 && day == 1) {
            dateKbn = Constants.DATE_KBN.YYYYMM;
        } else if (year != 1900 && mon == 0 && day == 1) {
            dateKbn = Constants.DATE_KBN.YYYY;
        } else {
            // Covers year 1900, which includes an unparsable birthday, and a date with no month
            // but a set day.
            dateKbn = Constants.DATE_KBN.NONE;
        }

        Time nowTime = new Time("Asia/Tokyo");
        nowTime.setToNow();
        // Time.month is zero-based, hence the +1 to match the packed birthday.
        int now = 10000 * nowTime.year + 100 * (nowTime.month + 1) + nowTime.monthDay;
        // Integer division by 10000 drops the month-day part of the difference, so the age rises
        // only once today's month and day reach the birthday's; a difference of 439999 gives 43,
        // 440000 gives 44.
        int age = (now - yymmdd) / 10000;

        if (dateKbn != Constants.DATE_KBN.NONE) {
            textViewId.setText("(" + Integer.toString(age) + ")");
        }

        setColor();

        try {
            if (!"".equals(personBean.getBirthDay()) && "".equals(personBean.getDeathDay())) {
                // Common.diffBirthDay is given slash-separated dates; a ParseException leaves the
                // age text unanimated.
                if (Common.diffBirthDay(Common.getCurrentDateString(), personBean.getBirthDay().replace("-", "/")) <= 31) {
                    Common.setAnim(context,this.getResources(), textViewId, R.color.red, R.color.white);
                }
            }
        } catch (ParseException e) {}
    }


    protected boolean isPictureVisibled() {
        return pictureVisibled;
    }

    protected void setPictureVisibled(boolean visibled) {
        pictureVisibled = visibled;
        if (imagePerson != null) {
            if (visibled) {
                imagePerson.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, also frees the image's space in the row.
                imagePerson.setVisibility(View.GONE);
            }
        }
    }

    protected PersonBean getPersonBean() {
        return personBean;
    }

    protected boolean isTouch() {
        return touch;
    }

    protected void setColor() {
        LinearLayout partOfPerson = (LinearLayout) findViewById(R.id.partOfPerson);
        if (personBean != null) {
            if (touch) {
                // Honnin takes priority over sex; sex 0 selects the male frames, any other value
                // the female ones.
                if (personBean.isHonnin()) {
                    setBackground(partOfPerson, getResources().getDrawable(R.drawable.frame_honnin_sel));
                } else if (personBean.getSex() == 0) {
                    setBackground(partOfPerson, getResources().getDrawable(R.drawable.frame_male_sel));
                } else {
                    setBackground(partOfPerson, getResources().getDrawable(R.drawable.frame_female_sel));
                }
            } else {
                if (personBean.isHonnin()) {
                    setBackground(partOfPerson, getResources().getDrawable(R.drawable.frame_honnin_nonsel));
                } else if (personBean.getSex() == 0) {
                    setBackground(partOfPerson, getResources().getDrawable(R.drawable.frame_male_nonsel));
                } else {
                    setBackground(partOfPerson, getResources().getDrawable(R.drawable.frame_female_nonsel));
                }
            }
        }
    }

    private void setBackground(View v, Drawable d) {
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }
    protected void setTouchCurrentOn() {
        touch = true;
        setColor();
    }
    /**
     * Sets the selected state to the given value, where its neighbours force it on or off, then
     * repaints.
     */
    protected void setHonnin(boolean isTouch) {
        touch = isTouch;
        setColor();
    }
    protected void setTouchPrevOff() {
        touch = false;
        setColor();
    }
    protected int getSex() {
        return personBean.getSex();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A row built without a bean has no gesture detector.
        if (gesDetect != null) gesDetect.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to this row so the detector can recognise taps and long presses.
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener onGestureListener
        = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on an already selected row changes nothing and sends no callback; selection is
            // cleared only from outside through setTouchPrevOff or setHonnin.
            if (touch) return super.onSingleTapUp(e);
            touch = !touch;
            setTouchCurrentOn();
            if (cbTapResult != null) {
                // touch is true here, so this callback always reports on as true.
                cbTapResult.onSingleTapResult(touch, Activity021TreeOfPerson.this);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            super.onSingleTapConfirmed(e);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.v("Gesture", "onDown");
            return super.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.v("Gesture", "onShowPress");
            super.onShowPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("Gesture", "onFling");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (cbTapResult != null) {
                // Reports the current selection state without changing it or repainting.
                cbTapResult.onLongPress(touch, Activity021TreeOfPerson.this);
            }
            Log.v("Gesture", "onLongPress");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.v("Gesture", "onScroll");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    // コールバック
    protected callback cbTapResult;

    public interface callback {
        void onSingleTapResult(boolean on, Activity021TreeOfPerson obj);
        void onLongPress(boolean on, Activity021TreeOfPerson obj);
    }
    /**
     * Until this is called cbTapResult is null: taps still select the row but notify no one.
     */
    void setCallback(callback cb) {
        this.cbTapResult = cb;
    }

}
