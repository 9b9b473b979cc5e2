/*
 * Shows PersonListItems in rows of the file-import layout. Each row carries the item's icon and
 * title, with the layout's checkbox hidden.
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

public class PersonListAdapter extends ArrayAdapter<PersonListItems> {
	private LayoutInflater mInflater;
	
	public PersonListAdapter(Context context, int textViewResourceId, List<PersonListItems> objects) {
		super(context, textViewResourceId, objects);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonListItems items = getItem(position);
		
		// Inflates only when no recycled row is given. Recycled rows are rebound below, so every
		// view must be set on each call.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_90_file_import, null);
		}

		CheckBox CheckBoxPut     = (CheckBox)convertView.findViewById(R.id.CheckBoxPut);
		// Hidden on every bind, since the reused layout carries a checkbox this adapter does not
		// use.
		CheckBoxPut.setVisibility(View.GONE);
		
		ImageView imgView = (ImageView)convertView.findViewById(R.id.icon);
		imgView.setImageResource(items.mIconId);

		TextView textView = (TextView)convertView.findViewById(R.id.title);
		textView.setText(items.mTitle);
		

		return convertView;
	}
	
}
