/*
 * Holds one event row: its own event id, an id, a date string and a description, and it is
 * Serializable. The date getters read fixed character positions, so eventDay is expected in a
 * ten-character year-month-day layout with one separator between the parts. getCsvStrArray turns
 * the fields into a row tagged "eventTbl".
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import java.io.Serializable;

public class EventBean implements Serializable  {
    private int eventId;
    private int id;
    private String eventDay;
    private String eventDescription;

    protected int getEventId() {
        return eventId;
    }
    protected void setEventId(int eventId) {
        this.eventId = eventId;
    }
    protected int getId() {
        return id;
    }
    protected void setId(int id) {
        this.id = id;
    }
    protected String getEventDay() {
        return eventDay;
    }
    protected String getEventDayYYYY() {
        // Slices by position: "2014-03-05" gives "2014", "03" and "05", and a string too short for
        // a part gives "" for that part.
        return getEventDay().length() < 4 ? "":eventDay.substring(0,4);
    }
    protected String getEventDayMM() {
        return getEventDay().length() < 7 ? "":eventDay.substring(5,7);
    }
    protected String getEventDayDD() {
        return getEventDay().length() < 10 ? "":eventDay.substring(8,10);
    }
    protected int getEventDayYYYYi() {
        // The same positions are parsed as numbers, giving 2014, 3 and 5 for the example above, or
        // -1 when the string is too short. A non-numeric part makes parseInt throw.
        return getEventDay().length() < 4 ? -1:Integer.parseInt(eventDay.substring(0,4));
    }
    protected int getEventDayMMi() {
        return getEventDay().length() < 7 ? -1:Integer.parseInt(eventDay.substring(5,7));
    }
    protected int getEventDayDDi() {
        return getEventDay().length() < 10 ? -1:Integer.parseInt(eventDay.substring(8,10));
    }
    protected void setEventDay(String eventDay) {
        this.eventDay = eventDay;
    }
    protected String getEventDescription() {
        return eventDescription;
    }
    protected void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }
    
    //------------------------------------------------------------------------
    //CSV処理
    //------------------------------------------------------------------------

    //filePathはダミー
    protected String[] getCsvStrArray(String filePath) {
        // Only the first five of the 50 slots are filled, in the order tag, eventId, id, eventDay,
        // eventDescription; the rest stay null.
        String strs[] = new String[50];
        int idx = 0;
        strs[idx] = "eventTbl";idx++;
        strs[idx] = String.format("%1$d", eventId);idx++;
        strs[idx] = String.format("%1$d", id);idx++;
        strs[idx] = String.format("%1$s", eventDay);idx++;
        strs[idx] = String.format("%1$s", eventDescription);idx++;

        return strs;
    }    
    
    public EventBean() {
        // Both ids default to -1 and both strings to "", so the date getters return "" or -1
        // instead of failing.
        eventId = -1;
        id = -1;
        eventDay = "";
        eventDescription = "";
    }

    public EventBean(int iId, int id, String eventDay, String eventDescription) {
        eventId = iId;
        this.id          = id;
        this.eventDay    = eventDay;
        this.eventDescription = eventDescription;
    }
}
