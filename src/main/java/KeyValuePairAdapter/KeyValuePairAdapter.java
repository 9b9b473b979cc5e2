/*
 * Shows a list of Pair items in a spinner. The second value of each pair becomes the text of both
 * the closed view and every drop-down row, and the first value stays in the item for the caller to
 * read back.
 */
package KeyValuePairAdapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * (コード, 表示名) の組を並べるスピナー用アダプター。表示名だけを見せる。
 */
public class KeyValuePairAdapter extends ArrayAdapter<Pair<String, String>> {

    public KeyValuePairAdapter(Context context, int resource, List<Pair<String, String>> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both views come from ArrayAdapter, so resource must be a layout that is itself a TextView,
     * because the casts above rely on that.
     */
    private TextView label(TextView view, int position) {
        view.setText(getItem(position).second);
        return view;
    }
}
