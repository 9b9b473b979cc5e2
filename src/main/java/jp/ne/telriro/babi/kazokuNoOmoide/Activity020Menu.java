/*
 * Shows the menu screen and uses the MENU table to map each button to the screen it opens.
 * onCreate binds this one listener to every button in the table, and onClick looks up the clicked
 * view's id in the same table. A row whose class is null closes the menu. The timeline row also
 * passes the measured size of an empty person frame as extras.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * メニューアクティビティー
 *
 */
public class Activity020Menu extends Activity implements View.OnClickListener
{
    /** ボタンと開く画面 */
    private static final Object[][] MENU = {
        {R.id.btn_menu_kakeizu, Activity021Tree.class},
        {R.id.btn_menu_nenpyou, Activity030BirthDayPortrait.class},
        {R.id.btn_menu_yakudoshi_list, Activity04Yakudoshi.class},
        {R.id.btn_menu_nendo_list, Activity05NengoList.class},
        {R.id.btn_menu_memorial_day, Activity06AgeList.class},
        {R.id.btn_menu_test, Activity200Test.class},
        {R.id.btn_menu_import, Activity220ImportFiles.class},
        {R.id.btn_menu_delete, Activity230DeleteFiles.class},
        {R.id.btn_menu_other, Activity900Other.class},
        {R.id.btn_menu_end, null},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the window request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_020_menu);
        for (Object[] item : MENU) {
            // Every id in MENU must exist in this layout, or findViewById returns null here.
            findViewById((Integer) item[0]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        for (Object[] item : MENU) {
            if ((Integer) item[0] != v.getId()) {
                continue;
            }
            if (item[1] == null) {
                // おわる
                finish();
            } else {
                Intent intent = new Intent(this, (Class<?>) item[1]);
                if (item[1] == Activity030BirthDayPortrait.class) {
                    // 年表には人の枠の大きさを渡す（家系図と同じく空の枠を測る）
                    Activity021TreeOfPerson dummy = new Activity021TreeOfPerson(getApplicationContext(), new PersonBean());
                    // Measuring with UNSPECIFIED lets the empty frame take its own natural size,
                    // and the two extras carry that size. The receiving screen must read these
                    // exact key strings.
                    dummy.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    intent.putExtra("parmPersonWidth", dummy.getMeasuredWidth());
                    intent.putExtra("parmPersonHeigth", dummy.getMeasuredHeight());
                }
                startActivity(intent);
                Common.animScreen(this, Common.slideKbn.GO_LEFT, Common.slideScreen.START);
            }
            // Stops at the first row whose id matches, and a click on a view that is not in MENU
            // does nothing.
            return;
        }
    }
}
