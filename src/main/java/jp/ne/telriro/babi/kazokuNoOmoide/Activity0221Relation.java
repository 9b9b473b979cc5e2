/*
 * Offers the relationships a new person can take toward a base person and hands the chosen one
 * back to the calling screen. onCreate reads the person count, the new person's bean and the base
 * person's bean from the intent. It fills a string list from the new person's sex and the base
 * person's spouse and parent fields, and shows it through an ArrayAdapter. A row tap returns its
 * position and label with RESULT_OK and closes the screen, and onStart reports a screen view to
 * Google Analytics.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

public class Activity0221Relation extends ListActivity {
    String nameOfClass = "Activity0221Relation";
    ListView listView1;

    /**
     * Static, so every instance of this activity shares one list; onCreate clears and refills it
     * before the adapter is built.
     */
    static List<String> items = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    private SQLite database;
    private PersonBean baseBean;
    private PersonBean bean;
    /**
     * Both come from the SQLite helper in onCreate and only feed isAddKo and isAddOya.
     */
    private int relationDiff = 0;
    private int relationFloor = 0;

    /**
     * Called with the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        database = new SQLite(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_0221_relation);

        // 前画面からのデータを取り出す
        Intent i1 = getIntent();
        // A count of 0 limits the choices to honnin; bean must be in the intent, as its sex is
        // read without a null check.
        int cntPerson = i1.getIntExtra("parmCntPerson", 0);
        bean = (PersonBean)i1.getSerializableExtra("parmPersonData");
        baseBean  = (PersonBean)i1.getSerializableExtra("parmPersonBase");

        // 画面に表示すべき続柄リストをセット
        relationDiff = database.getRelation();
        if (baseBean != null) {
            relationFloor = database.whatRelation(baseBean.getRelation());
        } else {
            // With no base person the floor is 1, which makes isAddOya false once relationDiff
            // reaches 16.
            relationFloor = 1;
        }
        listView1 = (ListView)findViewById(android.R.id.list);
        items.clear();
        if (cntPerson == 0) {
            // Both branches add the same honnin label, so the sex test does not change this list.
            if (bean.getSex() == 1) {
                // 　最初一人目で本人を登録するとき(女性)
                items.add(getResources().getString(R.string.RELATION_HONNIN));
            } else {
                // 最初一人目で本人を登録するとき(男性)
                items.add(getResources().getString(R.string.RELATION_HONNIN));
            }
        } else {
            // Sex 1 gets the female labels, any other value the male ones; entries are added in
            // the order child, sibling, spouse, parent, each only if its test passes.
            if (bean.getSex() == 1) {
                // 自分の性別が女性のとき

                if (isAddKo(relationFloor, relationDiff)) {
                    items.add(getResources().getString(R.string.RELATION_DAUGHTER));
                }
                if (baseBean != null) {
                    if (baseBean.hasSpouse()) {
                        items.add(getResources().getString(R.string.RELATION_SIS));
                    }
                }

                if (baseBean != null) {
                    // Wife is offered only for a male base person (sex 0) whose getSpouse() is
                    // still 0.
                    if (baseBean.getSex() == 0 && baseBean.getSpouse() == 0) {
                        items.add(getResources().getString(R.string.RELATION_WIFE));
                    }
                }
                if (isAddOya(relationFloor, relationDiff)) {
                    if (baseBean != null) {
                        // A null base person or a set parentMama leaves the mother entry out.
                        if (baseBean.getParentMama() == 0) {
                            items.add(getResources().getString(R.string.RELATION_MAMA));
                        }
                    }
                }

            } else {
                // 自分の性別が男性のとき

                if (isAddKo(relationFloor, relationDiff)) {
                    items.add(getResources().getString(R.string.RELATION_SON));
                }
                if (baseBean != null) {
                    if (baseBean.hasSpouse()) {
                        items.add(getResources().getString(R.string.RELATION_BROS));
                    }
                }

                if (baseBean != null) {
                    if (baseBean.getSex() == 1 && baseBean.getSpouse() == 0) {
                        items.add(getResources().getString(R.string.RELATION_HUSBAND));
                    }
                }

                if (isAddOya(relationFloor, relationDiff)) {
                    if (baseBean != null) {
                        if (baseBean.getParentPapa() == 0) {
                            items.add(getResources().getString(R.string.RELATION_PAPA));
                        }
                    }
                }

            }
        }

        adapter = new ArrayAdapter<String>(this, R.layout.layout_0221_relation_row_noicon, R.id.title, items);
        listView1.setAdapter(adapter);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // キー情報を呼び元へ返却
                Intent intentDetail = new Intent();
                // Which entries were added decides the positions, so the label is returned with
                // the position.
                intentDetail.putExtra("position", position);
                intentDetail.putExtra("name", listView1.getItemAtPosition(position).toString());
                setResult(RESULT_OK, intentDetail);
                finish();
                // Runs after finish to play the closing slide.
                Common.animScreen(Activity0221Relation.this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);
            }
        });

        // 　計算 ボタンを表示非活性
        Button calc = (Button)findViewById(R.id.buttonOk);
        // Rows are the only way to choose, so the OK and Cancel buttons of this layout are hidden.
        calc.setVisibility(View.GONE);
        Button cancel = (Button)findViewById(R.id.buttonCancel);
        cancel.setVisibility(View.GONE);

        if (baseBean == null) {
            ((TextView)findViewById(R.id.relationTitle)).setText(getResources().getString(R.string.RELATION_HONNIN));
        } else {
            ((TextView)findViewById(R.id.relationTitle)).setText(baseBean.getDisplayName() + getResources().getString(R.string.msg_insert_info));
        }
    }

    private boolean isAddKo(int relationFloor, int relationDiff) {
        // False only when relationDiff is 16 or more and relationFloor is exactly 16; e.g. 16 and
        // 16 hide the child entry, while a diff of 15 shows it for any floor.
        return (16 > relationDiff || relationFloor != 16);
    }

    private boolean isAddOya(int relationFloor, int relationDiff) {
        // Same test with 1 as the blocking floor, the value set when there is no base person.
        return (16 > relationDiff || relationFloor != 1);
    }

    // Google Analytics
    private static Tracker mTracker;
    @Override
    protected void onStart() {
        super.onStart();
        // The static tracker is fetched again on every start; &cd carries the screen name sent
        // with the app view hit.
        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
        mTracker.set("&cd", "Activity0221Relation");
        mTracker.send(MapBuilder.createAppView().build());
    }
}
