/*
 * Builds a TextView that, when tapped, opens its url with an ACTION_VIEW intent started from the
 * given activity.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * タップするとリンク先を開くテキスト（年表の年代コメント）
 */
public class TextViewUrl extends TextView {

    public TextViewUrl(Context context, final Activity activity, String text, final String url) {
        super(context);
        setText(text);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // リンクがなければ何もしない
                if (!"".equals(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }
}
