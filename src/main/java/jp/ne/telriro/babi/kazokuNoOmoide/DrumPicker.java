/*
 * Builds a horizontal row of scrollable drums, each a vertical list of text rows, and reports the
 * chosen row once a drum comes to rest. Any scroll, fling or snap restarts a short timer. When the
 * timer fires, the settle task either snaps the drum to the nearest row or, if it already sits on
 * one, calls the listener. The listener's positions count only rows that are not GONE, while
 * resize keeps track of absolute row indexes and converts between the two.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横に並んだドラム（文字の行を縦に回す列）で値を選ぶビュー
 */
public class DrumPicker extends LinearLayout {

    /** ドラムが止まった時に呼ばれる */
    public interface OnPositionChangedListener {
        /**
         * @param itemPos ドラムの番号（追加した順）
         * @param pos     表示されている行の中での位置
         */
        void onPositionChanged(int itemPos, int pos);
    }

    /** 行を隠すかどうかを決める */
    public interface IsGoneListener {
        /**
         * @param item 行のビュー
         * @param pos  全ての行の中での位置
         */
        boolean isGone(View item, int pos);
    }

    /** 行の高さ（dp） */
    private static final int ROW_HEIGHT_DP = 40;
    /** スクロールが止まったと見なすまでの時間（ms） */
    private static final int SETTLE_DELAY = 100;

    private final List<Drum> drums = new ArrayList<Drum>();
    private OnPositionChangedListener listener = null;

    public DrumPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public DrumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** ドラムを右端に追加する */
    protected void addRow(String[] items, int width) {
        Drum drum = new Drum(getContext(), drums.size());
        // Row height in pixels: at a density of 2.0 the 40dp row becomes 80px. Every row of a drum
        // shares this height, and all the scroll arithmetic divides by it.
        int rowHeight = (int) (ROW_HEIGHT_DP * Util.getDisplayScale(getContext()));
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            row.setHeight(rowHeight);
            drum.rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        drum.rowHeight = rowHeight;
        drums.add(drum);
        addView(drum, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    /** ドラムを表示されている行の中の位置へ回す */
    public void setPosition(int drum, int position) {
        // Goes through moveTo, which clears rowChanged. The settle task that the resulting scroll
        // schedules then finds no change and does not call the listener.
        drums.get(drum).moveTo(position);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * ドラムの行を隠す・表示し直す。選んでいた行が残ればその行に、隠れたら一番近い行に止め、
     * 行が変わったことは止まった時と同じように知らせる（その前に setPosition で回されたら知らせない）
     */
    public void resize(int drum, IsGoneListener isGoneListener) {
        Drum d = drums.get(drum);
        // Remembers the selected row as an absolute index, because the visibility changes below
        // shift the visible positions.
        int selected = d.rowAt(d.position);
        for (int i = 0; i < d.rows.getChildCount(); i++) {
            View row = d.rows.getChildAt(i);
            row.setVisibility(isGoneListener.isGone(row, i) ? View.GONE : View.VISIBLE);
        }
        // Example: rows 0 to 4, row 3 selected, and row 3 is then hidden. positionOf(3) finds rows
        // 2 and 4 both one step away and keeps row 2, which is visible position 2. moveTo then
        // scrolls there.
        d.moveTo(d.positionOf(selected));
        // The visible position can stay the same while the absolute row differs. rowChanged makes
        // the next settle report it, and the callback is rescheduled so that it runs after this
        // scroll.
        if (d.rowAt(d.position) != selected) {
            d.rowChanged = true;
            d.removeCallbacks(d.settle);
            d.postDelayed(d.settle, SETTLE_DELAY);
        }
    }

    /** 止まる位置を求めるスクローラー */
    private static class DrumScroller extends OverScroller implements IDrumPickerScroller {
        DrumScroller(Context context) {
            super(context);
        }
    }

    /** 1本のドラム */
    private class Drum extends ScrollView {
        final LinearLayout rows;
        final int index;
        int rowHeight;
        int position = 0;
        boolean rowChanged = false;

        /**
         * Runs once the drum has not scrolled for SETTLE_DELAY. A snap through scrollTo fires
         * onScrollChanged, which schedules this task again, so the report happens on that next
         * run.
         */
        private final Runnable settle = new Runnable() {
            public void run() {
                int pos = nearest(getScrollY());
                if (getScrollY() != pos * rowHeight) {
                    // 行の途中で止まったら近い行に合わせる
                    scrollTo(0, pos * rowHeight);
                    return;
                }
                if (pos != position || rowChanged) {
                    position = pos;
                    rowChanged = false;
                    if (listener != null) {
                        listener.onPositionChanged(index, pos);
                    }
                }
            }
        };

        Drum(Context context, int index) {
            super(context);
            this.index = index;
            setVerticalScrollBarEnabled(false);
            rows = new LinearLayout(context);
            rows.setOrientation(VERTICAL);
            addView(rows, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private int visibleCount() {
            int count = 0;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).getVisibility() != View.GONE) {
                    count++;
                }
            }
            return count;
        }

        private int nearest(int scrollY) {
            int pos = Math.round((float) scrollY / rowHeight);
            // Example: rowHeight 80 and scrollY 130 give round(1.625) = 2, which is then clamped
            // to the last visible row. With no visible rows the result is 0.
            return Math.max(0, Math.min(pos, visibleCount() - 1));
        }

        /** 表示されている行の中の位置から、全ての行の中の位置を求める */
        int rowAt(int pos) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // pos counts down once per visible row, so the row found is the pos-th visible
                // one. A result of -1 means pos is past the last visible row.
                if (rows.getChildAt(i).getVisibility() != View.GONE && pos-- == 0) {
                    return i;
                }
            }
            return -1;
        }

        /** 全ての行の中の位置にある行、隠れていれば一番近い表示中の行の、表示されている行の中での位置 */
        int positionOf(int row) {
            int pos = 0;
            int nearest = 0;
            int distance = Integer.MAX_VALUE;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).getVisibility() != View.GONE) {
                    // The strict < keeps the earlier row on a tie, so equal distances above and
                    // below resolve to the upper row.
                    if (Math.abs(i - row) < distance) {
                        distance = Math.abs(i - row);
                        nearest = pos;
                    }
                    pos++;
                }
            }
            return nearest;
        }

        void moveTo(int pos) {
            rowChanged = false;
            // Clamps pos to the visible rows and scrolls to that row's top offset. A call made
            // before layout is applied again in onLayout.
            position = Math.max(0, Math.min(pos, visibleCount() - 1));
            scrollTo(0, position * rowHeight);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // 選んだ行が中央に来るように上下に余白を取る
            final int pad = Math.max(0, (h - rowHeight) / 2);
            // The padding is posted instead of being set inside the size callback, so the layout
            // change happens after the current pass.
            post(new Runnable() {
                public void run() {
                    rows.setPadding(0, pad, 0, pad);
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // レイアウト前に指定された位置をここで反映する
            scrollTo(0, position * rowHeight);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Restarting the delay on each change means settle runs only after 100 ms with no
            // movement.
            removeCallbacks(settle);
            postDelayed(settle, SETTLE_DELAY);
        }

        @Override
        public void fling(int velocityY) {
            // This scroller only computes where the fling would stop, bounded by the first and
            // last visible rows. smoothScrollTo then moves to the row nearest that point, and its
            // scroll changes schedule settle as usual.
            IDrumPickerScroller scroller = new DrumScroller(getContext());
            ((OverScroller) scroller).fling(0, getScrollY(), 0, velocityY, 0, 0, 0,
                    Math.max(0, (visibleCount() - 1) * rowHeight));
            smoothScrollTo(0, nearest(scroller.getFinalY()) * rowHeight);
        }
    }
}
