/*
 * Sends screen views and user events to Google Analytics through the EasyTracker instance for the
 * given context.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalyticsUtil {

  /**
   * 画面遷移情報を送信
   * @param mContext コンテキスト
   * @param screenName 画面名（管理画面のコンテンツ別アクセス解析に反映される）
   */
  public static void sendScreenView(Context mContext, String screenName) {
    Tracker easyTracker = EasyTracker.getInstance(mContext);
    // The screen name is set on the tracker itself, so it also applies to later hits sent through
    // the same tracker until it is changed.
    easyTracker.set(Fields.SCREEN_NAME, screenName);
    easyTracker.send(MapBuilder.createAppView().build());
  }

  /**
   * ユーザーの行動を送信
   * @param mContext コンテキスト
   * @param eventCategory カテゴリ（「ボタン」「動画」「ユーザー行動」など、任意で決める）
   * @param eventAction アクション（「タッチ」「押す」「スワイプ」など、任意で決める）
   * @param eventName 「カテゴリ」と「アクション」だけでは表現しきれない情報を追加で送信したい場合に使う（例：商品購入の場合、商品名を送信しておくなど）
   * @param eventValue 商品単価など数値を送りたい場合に使う
   */
  public static void sendEvent(Context mContext, String eventCategory, String eventAction, String eventName, long eventValue) {
    Tracker easyTracker = EasyTracker.getInstance(mContext);
    // eventName is sent as the event label and eventValue as the event's numeric value.
    easyTracker.send(MapBuilder.createEvent(eventCategory, eventAction, eventName, eventValue).build());
  }
}
