/*
 * Builds an AlertDialog that lists items with an icon at their left and passes the chosen item's
 * action id to a listener. addItem appends to three lists at the same index, and createMenu reads
 * them by list position. A choice and a cancel both dismiss the dialog through the parent
 * Activity's managed-dialog id.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * アイコン付きの項目を並べるコンテキストメニュー（Activity の管理ダイアログとして表示する）
 */
public class IconContextMenu {

    /** 項目が選ばれた時に呼ばれる */
    public interface IconContextMenuOnClickListener {
        void onClick(int menuId);
    }

    private final Activity parent;
    private final int dialogId;
    /**
     * titles, icons and actions grow together in addItem, so one index names the same item in all
     * three lists.
     */
    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private final List<Integer> icons = new ArrayList<Integer>();
    private final List<Integer> actions = new ArrayList<Integer>();
    private IconContextMenuOnClickListener listener = null;

    public IconContextMenu(Activity parent, int dialogId) {
        this.parent = parent;
        this.dialogId = dialogId;
    }

    /** 項目を追加する */
    public void addItem(Resources res, CharSequence title, int iconId, int actionId) {
        titles.add(title);
        icons.add(iconId);
        actions.add(actionId);
    }

    public void setOnClickListener(IconContextMenuOnClickListener listener) {
        this.listener = listener;
    }

    /** メニューのダイアログを作る */
    public Dialog createMenu(String title) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(parent,
                android.R.layout.select_dialog_item, android.R.id.text1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                TextView view = (TextView) super.getView(position, convertView, group);
                // Puts the icon at the left of the row text. The padding of 16 is in pixels.
                view.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
                view.setCompoundDrawablePadding(16);
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(parent)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the list position, and it maps back to the action id given to
                        // addItem for that item.
                        close();
                        if (listener != null) {
                            listener.onClick(actions.get(which));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel also goes through dismissDialog, so the Activity's record of
                        // the managed dialog stays in step. The listener is not called on cancel.
                        close();
                    }
                })
                .create();
        return dialog;
    }

    @SuppressWarnings("deprecation")
    private void close() {
        // dismissDialog expects a dialog that was shown by the Activity's showDialog with this
        // same dialogId.
        parent.dismissDialog(dialogId);
    }
}
