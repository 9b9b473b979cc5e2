/*
 * Builds the list of relatives that can be added next to a person, each entry a label and a
 * picture, and hands the tapped entry back to the caller. onCreate reads the person count, the
 * selected person and an optional base person from the launching intent, and queries SQLite for
 * two relation numbers. It then picks entries by the selected person's sex: only a self entry when
 * the count is 0, otherwise child, sibling, spouse and parent entries, each gated by the base
 * person's fields and by isAddKo or isAddOya. The tapped row's position and label go back through
 * setResult before the screen finishes.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageListViewActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		
		// アイテムを追加します
		List<ListItem> sndList = new ArrayList<ListItem>();
		
		SQLite    db      = new SQLite(this);
		ListItem  lstItem;
		Intent    intent  = this.getIntent();
		
		int relationDiff;
		int relationWork;
		
		int       cntPerson              = intent.getIntExtra("parmCntPerson", 0);
		PersonBean personData            = (PersonBean)intent.getSerializableExtra("parmPersonData");
		PersonBean personBase            = (PersonBean)intent.getSerializableExtra("parmPersonBase");
		
		// relationDiff comes from the database. relationWork stays 1 when no base person was
		// passed, so with relationDiff of 16 or more isAddOya returns false and isAddKo returns
		// true.
		relationDiff = db.getRelation();
		relationWork = 1;
		if (personBase != null)
		{
			relationWork = db.whatRelation(personBase.getRelation());
		}
		// With no persons yet, only the self entry is offered. Its picture follows personData's
		// sex, where 1 picks the female image.
		if (cntPerson == 0)
		{
			if (personData.getSex() == 1)
			{
				lstItem = new ListItem();
				lstItem.setText(getResources().getString(R.string.RELATION_HONNIN));
				lstItem.setImageId(R.drawable.family_20_female);
				sndList.add(lstItem);
			}
			else
			{
				lstItem = new ListItem();
				lstItem.setText(getResources().getString(R.string.RELATION_HONNIN));
				lstItem.setImageId(R.drawable.family_20_male);
				sndList.add(lstItem);
			}
		}
		else
		{
			// 女性は、以下の情報が設定されている
			if(personData.getSex() == 1)
			{
				if (isAddKo(relationWork, relationDiff))
				{
					lstItem = new ListItem();
					lstItem.setText(getResources().getString(R.string.RELATION_DAUGHTER));
					lstItem.setImageId(R.drawable.family_05_female);
					sndList.add(lstItem);
				}
				
				if (personBase != null)
				{
					// The sibling entry is offered only when a base person exists and its
					// hasSpouse() is true.
					if (personBase.hasSpouse())
					{
						lstItem = new ListItem();
						lstItem.setText(getResources().getString(R.string.RELATION_SIS));
						lstItem.setImageId(R.drawable.family_13_female);
						sndList.add(lstItem);
					}
				}
				if (personBase != null)
				{
					// The spouse entry needs a base person of the other sex (0 here, 1 in the male
					// branch) whose getSpouse() returns 0.
					if (personBase.getSex() == 0)
					{
						if (personBase.getSpouse() == 0)
						{
								lstItem = new ListItem();
								lstItem.setText(getResources().getString(R.string.RELATION_WIFE));
								lstItem.setImageId(R.drawable.family_20_female);
								sndList.add(lstItem);
						}
					}
				}				
				if (isAddOya(relationWork, relationDiff) == true)
				{
					// The parent entry needs both isAddOya and a base person whose getParentMama()
					// is 0, so it never appears without a base person.
					if (personBase != null && personBase.getParentMama() == 0)
					{
							lstItem = new ListItem();
							lstItem.setText(getResources().getString(R.string.RELATION_MAMA));
							lstItem.setImageId(R.drawable.family_40_female);
							sndList.add(lstItem);
					}
				}
			}
			
			// 男性は、以下の情報が設定されている
			else
			{
				if (isAddKo(relationWork, relationDiff))
				{
					lstItem = new ListItem();
					lstItem.setText(getResources().getString(R.string.RELATION_SON));
					lstItem.setImageId(R.drawable.family_05_male);
					sndList.add(lstItem);
				}
				
				if (personBase != null)
				{
					if (personBase.hasSpouse())
					{
						lstItem = new ListItem();
						lstItem.setText(getResources().getString(R.string.RELATION_BROS));
						lstItem.setImageId(R.drawable.family_13_male);
						sndList.add(lstItem);
					}
				}
				
				if (personBase != null)
				{
					if (personBase.getSex() == 1)
					{
						if (personBase.getSpouse() == 0)
						{
								lstItem = new ListItem();
								lstItem.setText(getResources().getString(R.string.RELATION_HUSBAND));
								lstItem.setImageId(R.drawable.family_20_male);
								sndList.add(lstItem);
						}
					}
				}
				
				if (isAddOya(relationWork, relationDiff) == true)
				{
					if (personBase != null && personBase.getParentPapa() == 0)
					{
							lstItem = new ListItem();
							lstItem.setText(getResources().getString(R.string.RELATION_PAPA));
							lstItem.setImageId(R.drawable.family_40_male);
							sndList.add(lstItem);
					}
				}
			}
		}

		//アダプター
		ImageArrayAdapter adapter = new ImageArrayAdapter(ImageListViewActivity.this, R.layout.list_view_image_item, sndList);

		//リストビューにadapterをセット
		ListView lv = (ListView)this.findViewById(R.id.listview);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		//リストビューのアイテムがクリックされた時に呼び出されるコールバックリスナーを登録します
		lv.setOnItemClickListener(new ListView.OnItemClickListener(){
			//アイテムがクリックされた時に呼び出されます
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				//選択されたアイテムを取得します
				TextView pastOrderName = (TextView)view.findViewById(R.id.item_text);
				
				Intent intent = new Intent();
				// position is the index into sndList, whose order depends on which entries were
				// added above. The name is read back from the row's item_text view.
				intent.putExtra("position", position);
				intent.putExtra("name", pastOrderName.getText().toString());
				ImageListViewActivity.this.setResult(RESULT_OK, intent);
				
				// 画面終了
				ImageListViewActivity.this.finish();
				// Runs after finish() to apply the left slide to the closing screen.
				Common.animScreen(ImageListViewActivity.this, Common.slideKbn.GO_LEFT, Common.slideScreen.END);
			}
		});

	}
	
	// 関係の差が小さいか、最下層でなければ子を追加する
	private boolean isAddKo(int relation, int relationDiff)
	{
			// Returns true whenever relationDiff is below 16; otherwise it is true only when
			// relation is not 16. For example, a diff of 20 with relation 16 gives false, and with
			// relation 3 gives true.
			if (16 > relationDiff)
			{
				return true;
			}
			else if (relation != 16)
			{
				return true;
			}
			else
			{
				return false;
			}
	}
	
	// 関係の差が小さいか、最上層でなければ親を追加する
	private boolean isAddOya(int relation, int relationDiff)
	{
			// Same test as isAddKo, but the blocking relation is 1. For example, a diff of 20 with
			// relation 1 gives false.
			if (16 > relationDiff)
			{
				return true;
			}
			else if (relation != 1)
			{
				return true;
			}
			else
			{
				return false;
			}
	}

}
