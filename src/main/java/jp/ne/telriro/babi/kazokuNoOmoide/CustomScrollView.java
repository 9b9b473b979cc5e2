/*
 * Reports every vertical scroll change of a ScrollView to one registered callback so that another
 * view can follow it. Only the new top offset is passed on.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 縦スクロールの位置を知らせるスクロールビュー（年表の2つのスクロールを連動させる）
 */
public class CustomScrollView extends ScrollView {

    /** 縦スクロールの位置が変わった時に呼ばれる */
    public interface Callbacks {
        void onScrollChanged(int scrollY);
    }

    private Callbacks callbacks = null;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** null で連動をやめる */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Runs after the scroll has already moved, so the receiver sees the final offset t.
            // The horizontal values are dropped.
            callbacks.onScrollChanged(t);
        }
    }
}
