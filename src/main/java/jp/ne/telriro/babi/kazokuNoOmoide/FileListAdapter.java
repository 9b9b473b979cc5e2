/*
 * Adapts a list of FileListItems to rows that show an icon and a title. The delflg flag set at
 * construction picks the row layout to inflate, and the check flag decides whether the row's check
 * box is hidden.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FileListAdapter extends ArrayAdapter<FileListItems> {

    private LayoutInflater mInflater;
    /**
     * When false, getView hides the CheckBoxPut view on each row it binds.
     */
    private boolean check = false;
    private boolean delflg = false;

    /**
     * コンストラクタ。
     *
     * @param flg チェックボックスを表示するか
     * @param delflg 削除用レイアウトを使うか
     */
    public FileListAdapter(Context context, int textViewResourceId, List<FileListItems> objects, boolean flg, boolean delflg) {
        super(context, textViewResourceId, objects);
        this.delflg = delflg;
        setCheck(flg);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected boolean isCheck() {
        return check;
    }

    protected void setCheck(boolean check) {
        this.check = check;
    }

    @Override    
    public View getView(int position, View convertView, ViewGroup parent){         
        // 現在表示すべきインデックスの項目データを取得
        FileListItems item = this.getItem(position);
        // A layout is chosen only when a new row is inflated. A recycled convertView keeps its
        // layout, which matches because delflg is fixed for the adapter.
        if(null == convertView) {
        	// 新規インフレート
            if (delflg == true) {
            	convertView = mInflater.inflate(R.layout.layout_90_file_delete, null);
            }else {
            	convertView = mInflater.inflate(R.layout.layout_90_file_import, null);
            }
        }
        if (isCheck() == false) {
            // Both layouts must contain CheckBoxPut, icon and title views, since the lookups are
            // used without null checks.
            CheckBox cb = (CheckBox)convertView.findViewById(R.id.CheckBoxPut);
            cb.setVisibility(View.GONE);
        }
        // リストに表示するアイコンを設定
        ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
        // Icon and title are set on every call, so a recycled row shows the data for the current
        // position.
        icon.setImageResource(item.mIconId);

        // 項目タイトルを設定
        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(item.mItemTitle);

        return convertView;
    }
}
