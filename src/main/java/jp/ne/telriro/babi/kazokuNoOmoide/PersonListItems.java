/*
 * List entry that pairs an icon resource id with a title, or carries a PersonBean. The PersonBean
 * constructor leaves mIconId at 0 and mTitle null.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

public class PersonListItems {
	public int mIconId;
	public String mTitle;
	public PersonBean bean;

	protected String getmTitle() {
		return mTitle;
	}
	protected void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	public PersonListItems(int iconId, String title){
		mIconId = iconId;
		mTitle  = title;
	}
	
	public PersonListItems(PersonBean pbean){
		bean = pbean;
	}
}
