/*
 * Holds one row of the info table: an integer id plus strings. Helpers split infoDay into year,
 * month and day, and getCsvStrArray lays the fields out for CSV export. The date helpers read
 * fixed character offsets 0–4, 5–7 and 8–10, so infoDay must follow a year, separator, month,
 * separator, day layout.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import java.io.Serializable;

public class InfoBean implements Serializable {
	
	private int    infoId;
	private String infoVersion;
	private String infoDay;
	private String infoDescription;
	private String insertDate;
	private String updateDate;
	private String deleteDate;
	
	protected int getInfoId() {
		return infoId;
	}
	protected void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	protected String getInfoVersion() {
		return infoVersion;
	}
	protected void setInfoVersion(String infoVersion) {
		this.infoVersion = infoVersion;
	}
	protected String getInfoDay() {
		return infoDay;
	}
	/**
	 * Each part getter checks the length its slice needs (4, 7 or 10) and returns an empty string
	 * when infoDay is shorter, so a short or default day yields empty parts instead of throwing.
	 */
	protected String getInfoDayYYYY() {
		return (getInfoDay().length() < 4)?"":infoDay.substring(0,  4);
	}
	protected String getInfoDayMM() {
		return (getInfoDay().length() < 7)?"":infoDay.substring(5,  7);
	}
	protected String getInfoDayDD() {
		return (getInfoDay().length() < 10)?"":infoDay.substring(8, 10);
	}
	/**
	 * The integer versions return -1 when infoDay is too short. Integer.parseInt throws
	 * NumberFormatException when the slice is not digits; for example, offsets 5–7 must hold two
	 * digits for the month.
	 */
	protected int getInfoDayYYYYi() {
		return (getInfoDay().length() < 4)?-1:Integer.parseInt(infoDay.substring(0,  4));
	}
	protected int getInfoDayMMi() {
		return (getInfoDay().length() < 7)?-1:Integer.parseInt(infoDay.substring(5,  7));
	}
	protected int getInfoDayDDi() {
		return (getInfoDay().length() < 10)?-1:Integer.parseInt(infoDay.substring(8, 10));
	}
	protected void setInfoDay(String infoDay) {
		this.infoDay = infoDay;
	}
	protected String getInfoDescription() {
		return infoDescription;
	}
	protected void setInfoDescription(String infoDescription) {
		this.infoDescription = infoDescription;
	}
	public String getInsertDate() {
		return insertDate;
	}
	public void setInsertDate(String insertDate) {
		this.insertDate = insertDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getDeleteDate() {
		return deleteDate;
	}
	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}
	
	/**
	 * Fills the first eight slots of a 50-element array: the table name "infoTbl", then the seven
	 * fields in declaration order. The other slots stay null, and %s writes "null" for a null
	 * field.
	 */
	protected String[] getCsvStrArray(String filePath){
		
		int i = 0;
		String[] array = new String[50];

		array[i++] = "infoTbl";
		array[i++] = String.format("%1$d", this.infoId);
		array[i++] = String.format("%1$s", this.infoVersion);
		array[i++] = String.format("%1$s", this.infoDay);
		array[i++] = String.format("%1$s", this.infoDescription);
		array[i++] = String.format("%1$s", this.insertDate);
		array[i++] = String.format("%1$s", this.updateDate);
		array[i++] = String.format("%1$s", this.deleteDate);
		
		return array;
	}
	
	// ** コンストラクタ **
	public InfoBean(){
		// Defaults are id -1 and empty strings, so the day getters on a new bean return "" or -1
		// rather than throwing.
		this.infoId          = -1;
		this.infoVersion     = "";
		this.infoDay         = "";
		this.infoDescription = "";
		this.insertDate      = "";
		this.updateDate      = "";
		this.deleteDate      = "";
	}

	public InfoBean(int infoId, String infoVersion, String infoDay, String infoDescription,String insertDate, String updateDate, String deleteDate){
		this.infoId          = infoId;
		this.infoVersion     = infoVersion;
		this.infoDay         = infoDay;
		this.infoDescription = infoDescription;
		this.insertDate      = insertDate;
		this.updateDate      = updateDate;
		this.deleteDate      = deleteDate;
	}
}
