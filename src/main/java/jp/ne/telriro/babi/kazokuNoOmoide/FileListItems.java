/*
 * Holds one file-list entry: an icon resource id, a display title, a file name, a full path and a
 * sequence number. The fields are public and also have protected accessors.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

public class FileListItems {
	
	public int    mIconId;         //アイコン
	public String  mItemTitle;     //タイトル
	public String  mItemFileName;  //ファイル名
	public String  mItemFullPath;  //フルパス
	public int     mItemCount;     //自身の連番（追い番）

	protected int getmItemCount() {
		return mItemCount;
	}
	protected void setmItemCount(int mItemCount) {
		this.mItemCount = mItemCount;
	}
	protected String getmItemFileName() {
		return mItemFileName;
	}
	protected void setmItemFileName(String mItemFileName) {
		this.mItemFileName = mItemFileName;
	}
	protected String getmItemFullPath() {
		return mItemFullPath;
	}
	protected void setmItemFullPath(String mItemFullPath) {
		this.mItemFullPath = mItemFullPath;
	}
	protected String getmItemTitle() {
		return mItemTitle;
	}
	protected void setmItemTitle(String mItemTitle) {
		this.mItemTitle = mItemTitle;
	}

	/**
	 * After the icon id, the arguments map in order to the title, file name, full path and
	 * sequence number.
	 */
	public FileListItems(int iconId, String item1st, String item2nd, String item3rd, int item4th) {
		mIconId        = iconId;
		mItemTitle     = item1st;
		mItemFileName  = item2nd;
		mItemFullPath  = item3rd;
		mItemCount     = item4th;
  	}
}
