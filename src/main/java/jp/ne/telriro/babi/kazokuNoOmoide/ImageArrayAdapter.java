/*
 * Fills list rows from ListItem objects, setting each row's image from its resource id and its
 * text from the item. Rows handed back by the list are reused.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * ListItem を画像と文字の行で見せるアダプター
 */
public class ImageArrayAdapter extends ArrayAdapter<ListItem> {
    private final int resource;
    private final LayoutInflater inflater;

    public ImageArrayAdapter(Context context, int resource, List<ListItem> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The row is inflated without attaching it to parent, because the list adds the row
            // itself. The layout must contain item_image and item_text.
            view = inflater.inflate(resource, parent, false);
        }
        // Both fields of a reused row are overwritten, so no old image or text is carried over.
        ListItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.item_image)).setImageResource(item.getImageId());
        ((TextView) view.findViewById(R.id.item_text)).setText(item.getText());
        return view;
    }
}
