/*
 * Adds no behaviour to TextView. Its two constructors pass straight through, so it can be created
 * in code or inflated from layout XML.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 家系図・年表のセルに使うテキストビュー
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
