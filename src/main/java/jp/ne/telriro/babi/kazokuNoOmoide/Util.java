/*
 * Reads the display density; for example, 2.0 turns 40dp into 80px.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;

/**
 * 画面に関するユーティリティ
 */
public class Util {

    /** 画面の密度（dp を px に換算する倍率） */
    public static float getDisplayScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
