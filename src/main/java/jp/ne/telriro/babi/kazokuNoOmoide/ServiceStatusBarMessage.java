/*
 * A started service that, when the default locale equals Locale.JAPAN, fills the status bar once a
 * day with upcoming birthdays and memorial days read from SQLite, plus up to three fixed-ID
 * notices: the next twenty-four sekki, the doyou ushi day in summer, and an ongoing "today"
 * notice. onStartCommand reads "settingStatusBar". At 0 it posts at once and starts a Timer that
 * repeats from the next local midnight; any other value cancels the three fixed IDs.
 * sendNotificationToday runs only once per stored date unless the redraw flag is set. It clears
 * person IDs 1..85, merges the birth and death lists by days remaining, then calls put24Sekki,
 * putDoyouUshi and putToday in that order. The timer field is shared by onStartCommand and
 * onDestroy.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import ajd4jp.AJD;
import ajd4jp.Holiday;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceStatusBarMessage extends Service {
    static final String TAG = "LocalService";

    /**
     * Daily repeat of sendNotificationToday. It is null until first scheduled, replaced on every
     * start and cancelled in onDestroy.
     */
    private Timer timer = null;
    /**
     * Assigned only in putToday, where it reads the "myself" record. sendNotificationToday opens
     * its own local SQLite instead.
     */
    private SQLite database;
    @Override
    public void onCreate() {
    }

    /**
     * Every start rebuilds the schedule from scratch. Locales other than exactly Locale.JAPAN
     * (language and country) skip all work but still return START_STICKY.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {

        if (Locale.JAPAN.equals(Locale.getDefault())) {
            if (timer != null) {
                // A restart replaces the daily timer of the run before.
                timer.cancel();
                timer = null;
            }

            // Next local midnight. The time part "00:00:00" has no pattern letters, so
            // SimpleDateFormat copies it literally. Formatting now plus 24 h and parsing it back
            // drops the clock time, so 15:30 on day D becomes D+1 at 00:00:00. A failure leaves
            // this null.
            Date datePlusOneDayhms000 = null;
            try {
                final Date datePlusOneDay = new Date(
                        System.currentTimeMillis() + (1000 * 60 * 60 * 24));

                final SimpleDateFormat sdfHms000 = new SimpleDateFormat("yyyyMMdd 00:00:00");
                String yyyymmdd000000="";
                yyyymmdd000000 = sdfHms000.format(datePlusOneDay);
                datePlusOneDayhms000 = sdfHms000.parse(yyyymmdd000000);
            }
            catch (final Exception e) {
            }

            final SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // 0 is the default and means the status-bar notices are enabled.
            final int statusBar = pref.getInt("settingStatusBar", 0);
            if (statusBar==0){
                // Posts immediately on start. The timer then repeats at each later midnight, and
                // the date guard inside makes a second call on the same day return early.
                sendNotificationToday();
                try {
                    // 86400000 ms is 24 h, counted at fixed rate from the first midnight. Any
                    // exception here leaves timer holding a Timer that may not have been
                    // scheduled.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            sendNotificationToday();
                        }
                    }, datePlusOneDayhms000, 86400000);
                }
                catch (final Exception e) {
                }
            }else{
    			// Disabled: only the three fixed-ID notices are removed here. Person notices stay
    			// until their own IDs are cancelled elsewhere.
    			final NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
    			final int id=ID_TODAY;
                manager.cancel(id);
                manager.cancel(ID_DOYOUSHI);
                manager.cancel(ID_24SEKKI);

            }
        }
        // START_STICKY asks the system to recreate the service after killing it, and that start
        // runs onStartCommand again to rebuild the timer.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // No binding is offered; the service is driven only through start intents.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null when the locale check or the setting skipped scheduling.
        if (timer!=null){
            timer.cancel();
        }
    }

    /**
     * Notification IDs for the three fixed notices. They lie outside the 1..85 range that
     * sendNotificationToday clears for people.
     */
    static final int ID_TODAY = 951;
    static final int ID_DOYOUSHI=998;
    static final int ID_24SEKKI=999;
    /**
     * Static, so every instance of the service shares the last tracker fetched.
     */
    private static Tracker mTracker;

    /**
     * Builds all of the day's notices. The same-date guard runs first, then the person notices,
     * then the three fixed notices, each fixed notice isolated by its own try.
     */
    private void sendNotificationToday(){
        final long timeStamp=System.currentTimeMillis();
        final SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "" never equals a real date string, so the first run always proceeds.
        final String BeforeRunDate=pref1.getString("settingStatusbarBeforeRunDate", "");
        final String CurrentRunDate=Common.getCurrentDateString();

        // A value of 1 forces a rebuild on a day already handled. The flag is reset to 0 and
        // today's date is stored, so the next timer tick on the same day returns early again.
        final int fromStatusbar=pref1.getInt("settingRedrawFromStatusbar", 0);
        if (fromStatusbar==1){
        	
        	// The screen view is sent only when Common.isLogPut allows logging; both branches do
        	// this.
        	if (Common.isLogPut(this)) {
		        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		        mTracker.set("&cd", "ServiceStatusBarMessage");
		        mTracker.send(MapBuilder.createAppView().build() );
        	}
        	
            final SharedPreferences.Editor editor2 = pref1.edit();
            editor2.putString("settingStatusbarBeforeRunDate", CurrentRunDate);
            editor2.putInt("settingRedrawFromStatusbar",0);
            editor2.commit();

        }else{
            //２回目以降同じ日ならば何もしない

            if (CurrentRunDate.compareTo(BeforeRunDate)==0){
                return;
            }
        	if (Common.isLogPut(this)) {
		        mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		        mTracker.set("&cd", "ServiceStatusBarMessage");
		        mTracker.send(MapBuilder.createAppView().build() );
        	}
        	
            // The date is saved before anything is posted, so a failure later in this method still
            // counts the day as done.
            final SharedPreferences.Editor editor2 = pref1.edit();

            editor2.putString("settingStatusbarBeforeRunDate", CurrentRunDate);
            editor2.commit();
        }

		// Clears person notices with IDs 1..85 so people no longer in the near lists lose their
		// old notice before the lists are reposted.
		final NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
		int i=0;
		for (i=1;i<=85;i++){
            manager.cancel(i);
        }
		
		// The lists start empty and stay empty when the matching setting is not 1. Both settings
		// default to 1, which means on.
		ArrayList<PersonBean> listBirth=new ArrayList<PersonBean>();
		ArrayList<PersonBean> listDeath=new ArrayList<PersonBean>();
		int idxB=0;
		int idxD=0;
        // A local instance that shadows the field; it is used only for the two near-date reads.
        final SQLite database = new SQLite(this);
        
		// An exception anywhere in the person loop abandons the remaining people. The three fixed
		// notices below are still attempted.
		try {
            i=0;
			if (pref1.getInt("settingStatusBarBirth", 1)==1){
				listBirth=database.readDbNearBirth();
			}
			if (pref1.getInt("settingStatusBarDeath", 1)==1){
				listDeath=database.readDbNearDeath();
			}
			
	        // A two-way merge ordered by days remaining; each pass posts one person. For example,
	        // birthdays at 0 and 5 days and a memorial at 3 days post in the order birthday 0,
	        // memorial 3, birthday 5.
	        while(true){
	    		// Takes the birth entry when one remains and either no death entry remains or the
	    		// birthday is not later. On a tie, <= gives the birthday first.
	    		if (listBirth!=null && listBirth.size()>idxB && (listDeath==null || listDeath.size()<=idxD || listBirth.get(idxB).getToBirthDay()<=listDeath.get(idxD).getToDeathDay()) ){
	                // Flower name and flower meaning. Both stay "" when the month or day fails to
	                // parse or the lookup throws.
	                String[] ret = {"",""};
	                try{
	                	final int month=Integer.parseInt(listBirth.get(idxB).getBirthDayMM());
	                	final int day=Integer.parseInt(listBirth.get(idxB).getBirthDayDD());
	
	                	ret = Common.getHanaKotoba(month,day);
	                }catch(Exception e){
	                	ret[0]="";
	                	ret[1]="";
	                }
	    			
	    			// Large icon: the stored face bytes if present, else a stock image chosen by
	    			// age and sex. A return of -1 means none, which leaves the icon null.
	    			Bitmap bitmap;
	    			if (listBirth.get(idxB).getFace() != null) {
	    				bitmap = BitmapFactory
	    						.decodeByteArray(
	    								listBirth.get(idxB).getFace(), 0,
	    								listBirth.get(idxB).getFace().length);
	    			} else {
	    				bitmap=null;
	    				final int image = Common.getPersonImage(listBirth.get(idxB).getAge(),
	    						listBirth.get(idxB).getSex());
	    				if (image != -1) {
	    					bitmap = BitmapFactory.decodeResource(getResources(),image);
	    				}
	    			}
                    // Year of the next birthday. The "MMdd" strings are compared as text, which
                    // matches date order for two-digit parts. Today "1120" and birthday "0305"
                    // give "0305" < "1120", so the next birthday falls in the following year.
                    int yyyy=Common.getToday("yyyy");
	    			if ((listBirth.get(idxB).getBirthDayMM()+listBirth.get(idxB).getBirthDayDD()).compareTo(Common.getTodayMoji("MMdd"))<0){
	    				yyyy++;
	    			}
	                final String dateStr =yyyy+ listBirth.get(idxB).getBirthDayMM()
	                        +listBirth.get(idxB).getBirthDayDD();
	                // The assembled "yyyyMMdd" is parsed only so the month, day and weekday can be
	                // shown as "M月d日(E)".
	                final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	                Date tmpBirthday = sdf.parse(dateStr);
	                
		            final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日(E)");
				    final String yyyymmdd = dateFormat.format(tmpBirthday);
				    final String message;
				    // Days remaining of 0 read as "[当日]"; otherwise "[あとN日]".
				    if (listBirth.get(idxB).getToBirthDay()==0){
				    	message = "[当日]";
				    }else{
				    	message = "[あと" +listBirth.get(idxB).getToBirthDay()
				    			+ "日]";
				    }
					// The person's id doubles as the notification ID, so reposting replaces that
					// person's notice. Phone and mail turn into actions, and the mail carries a
					// greeting subject and the flower text as its body.
					putMessage(listBirth.get(idxB).getId(), bitmap,
								message+listBirth.get(idxB).getDisplayName() + "さん(" + listBirth.get(idxB).getAge() + "才)",
								"次の誕生日"+yyyymmdd+"　"
								+ Common.getGengoString(listBirth.get(idxB).getBirthDayYYYYMMDD(),
										false)
								+ "("
								+ listBirth.get(idxB).getBirthDayYYYY()
								+ ")年生まれ"
								, " 誕生花:"
								+ ret[0] + "　花言葉:" +ret[1] , timeStamp,"", listBirth.get(idxB).getPhone(),listBirth.get(idxB).getMail(),listBirth.get(idxB),"お誕生日おめでとう！","誕生花:"
								+ ret[0] + "花言葉:" +ret[1] );

					idxB++;
	    		}else if(listDeath!=null && listDeath.size()>idxD){
	                // The flower lookup here also uses the birth month and day, not the death
	                // date.
	                String[] ret = {"",""};
	                try{
	                	final int month=Integer.parseInt(listDeath.get(idxD).getBirthDayMM());
	                	final int day=Integer.parseInt(listDeath.get(idxD).getBirthDayDD());

	                	ret = Common.getHanaKotoba(month,day);
	                }catch(Exception e){
	                	ret[0]="";
	                	ret[1]="";
	                }
	    			Bitmap bitmap;

	    			if (listDeath.get(idxD).getFace() != null) {
	    				bitmap = BitmapFactory
	    						.decodeByteArray(
	    								listDeath.get(idxD).getFace(), 0,
	    								listDeath.get(idxD).getFace().length);
	    			} else {
	    				bitmap=null;
	    				final int image = Common.getPersonImage(listDeath.get(idxD).getAge(),
	    						listDeath.get(idxD).getSex());
	    				if (image != -1) {
	    					bitmap = BitmapFactory.decodeResource(getResources(),image);
	    				}
	    			}
	    			// Year of the next memorial day, chosen by the same "MMdd" string comparison
	    			// as for birthdays.
	    			int yyyy=Common.getToday("yyyy");
	    			if ((listDeath.get(idxD).getDeathDayMM()+listDeath.get(idxD).getDeathDayDD()).compareTo(Common.getTodayMoji("MMdd"))<0){
	    				yyyy++;
	    			}
	                final String dateStr = yyyy + listDeath.get(idxD).getDeathDayMM()
	                        + listDeath.get(idxD).getDeathDayDD();
	                final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	                Date tmpBirthday = sdf.parse(dateStr);

		            final SimpleDateFormat dateFormat = new SimpleDateFormat(
		                    "M月d日(E)");
		           final String yyyymmdd = dateFormat.format(tmpBirthday);

	    			// The anniversary count is the year of the memorial day shown less the death year.
	    			final int diffYear=yyyy-Integer.parseInt(listDeath.get(idxD).getDeathDayYYYY());
	    			
				    final String message;
				    // Same "[当日]" / "[あとN日]" rule as for birthdays.
				    if (listDeath.size()>idxD && listDeath.get(idxD).getToDeathDay()==0){
				    	message = "[当日]";
				    }else{
				    	message = "[あと" +listDeath.get(idxD).getToDeathDay()
				    			+ "日]";
				    }
	    			// Age at death is shown when a birthday is recorded; otherwise the text says
	    			// the birth year is unknown.
	    			String botsuAge;
		    		if ( ! "".equals(listDeath.get(idxD).getBirthDay()) ){
		    			botsuAge= "(享年" + listDeath.get(idxD).getDeathDayKyounen() + "才)";
		    		}else{
		    			botsuAge="(生年不明)";
		    		}

		    		// Phone and mail are passed as "", so memorial notices get no actions and use
		    		// the default small icon in putMessage.
		    		putMessage(listDeath.get(idxD).getId(), bitmap,
							message+listDeath.get(idxD).getDisplayName() + "さん" +botsuAge,
							+ diffYear +"回目の命日"+yyyymmdd+"　"
							+ Common.getGengoString(listDeath.get(idxD).getDeathDayYYYYMMDD(),
									false)
									+ "("
									+ listDeath.get(idxD).getDeathDayYYYY()
									+ ")年没"
									, " 誕生花:"
									+ ret[0] + "　花言葉:" +ret[1] , timeStamp,"",""
									,""
									,listDeath.get(idxD)
									,""
									, "" );
	
	    			idxD++;
	    		}
    			// Stops when both lists are used up. It also stops once the pass counter passes
    			// 100, which bounds the loop at 102 passes.
    			if ( (listBirth== null || listBirth.size()<=idxB)
    					&& (listDeath== null || listDeath.size()<=idxD)
    					||
    					i>100	
	    					){
        			break;
    			}
    			i++;
    		}
		} catch (final Exception e) {
		}

		// Each fixed notice has its own try so one failure does not block the next. Order: sekki,
		// doyou ushi, today.
		try {
			put24Sekki(timeStamp);
		}catch (Exception e){
		}
		
		try {
			putDoyouUshi(timeStamp);
		}catch (Exception e){            
                
        }

		try {
			putToday(timeStamp);
		}catch (Exception e){
		}
    }

    
	/**
	 * Posts a dismissable person notice under the given ID. The small icon follows the first
	 * non-empty field of phone, then mail, and falls back to a default. setWhen(0) gives a fixed
	 * time field across reposts.
	 */
	private void putMessage(final int number, final Bitmap image,
			final String title,final String message1, final String message2,
			final long timestamp,final String omake, final String tel, final String mail,final PersonBean bean
			,final String mailTitle,final String mailHonbun) {
		
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        if (! "".equals(tel)){
			final Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("tel:" + tel));
			// Each phone number yields its own "tel:" data Uri, so PendingIntents for different
			// people do not match one another even with a shared request code.
			final PendingIntent contentIntent = PendingIntent.getActivity(this, 960,
					notificationIntent, 0);
        	builder.addAction(android.R.drawable.ic_menu_call, "電話掛ける", contentIntent);
        
        }
        if (! "".equals(mail)){
			final Intent notificationIntent = new Intent();
			notificationIntent.setAction(Intent.ACTION_SENDTO);
			notificationIntent.setData(Uri
					.parse("mailto:" + mail));
			notificationIntent.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
			notificationIntent.putExtra(Intent.EXTRA_TEXT, mailHonbun);
			final PendingIntent contentIntent = PendingIntent.getActivity(this, 961,
					notificationIntent, 0);
        	builder.addAction(android.R.drawable.ic_menu_send, "メール送る", contentIntent);
        
        }else{
            final Intent notificationIntent = new Intent(this, Activity020Menu.class);
        }
        if (! "".equals(tel)){
             builder.setSmallIcon(android.R.drawable.ic_menu_call);
        }else if (! "".equals(mail)){
            builder.setSmallIcon(android.R.drawable.ic_menu_send);
        }else{
            builder.setSmallIcon(R.drawable.char_ryoma_no);
        }
        builder.setLargeIcon(image);
        builder.setWhen(0);
        builder.setContentTitle(title);
        builder.setContentText(message1);
        builder.setSubText(message2);
        builder.setContentInfo(omake);
        builder.setTicker(title);
        builder.setAutoCancel(true);
        builder.setOngoing(false);

		final NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());

		// notify with an ID already shown replaces that notice instead of adding a second one.
		manager.notify(number, builder.build());

	}

	//土用の丑の日
	private void putDoyouUshi(long timeStamp){
		// Shows the doyou ushi day only in June to August and only when it is fewer than 30 days
		// away. The small icon steps toward the day as it approaches.
		final int id=ID_DOYOUSHI;
		final NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        // Cancelled first, so every early return below leaves no stale notice from an earlier day.
        manager.cancel(id);
		
		final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		final int yyyy = Integer.parseInt(sdf1.format(timeStamp));
		final SimpleDateFormat sdf2 = new SimpleDateFormat("M");
		final int mm = Integer.parseInt(sdf2.format(timeStamp));
		if (mm!=6 && mm!=7 && mm!=8){
			return;
		}
		final SimpleDateFormat sdf3 = new SimpleDateFormat("d");
		final int dd = Integer.parseInt(sdf3.format(timeStamp));
		final SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy/MM/dd");
		final String yyyyMMddToday= sdf4.format(timeStamp);

		// Common.getDoyoUshi takes the year and today's "yyyy/MM/dd". It returns the date as
		// "yyyyMMdd", or "" when there is none to show.
		final String retUshiDay=Common.getDoyoUshi(yyyy, yyyyMMddToday);
		if ("".equals(retUshiDay)){
			return;
		}
		
		final SimpleDateFormat sdfHms000 = new SimpleDateFormat("yyyyMMdd");
		final Date doyoUshiYmd;
		try {
			doyoUshiYmd = sdfHms000.parse(retUshiDay);
		} catch (ParseException e) {
			return;
		}
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
        "M/d(E)");
        final String mmddE = dateFormat.format(doyoUshiYmd);
        final SimpleDateFormat sdfYmdSura = new SimpleDateFormat(
        "yyyy/MM/dd");
        final String ymdSura = sdfYmdSura.format(doyoUshiYmd);
        
        
        // 999 stays in place if the difference cannot be computed, which falls into the return
        // below.
        int zanDay=999;
        try {
			zanDay=Common.diffBirthDay(yyyyMMddToday, ymdSura);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (zanDay>=30){
			return;
		}
		
        final String nokori;
        if (zanDay!=0){
      	  nokori = "[あと" + zanDay + "日]"; 
        }else{
        	nokori = "[当日]";
        }
		final String nokoriAll=nokori+"土用丑の日";

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		final Intent notificationIntent = new Intent(
				Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp/"));
		final String message="土用丑の日";
		notificationIntent.putExtra("query",message);
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		// Icon by days left: 11 or more gives unagi00, each of 10 down to 6 has its own, 1 to 5
		// share unagi06, and 0 gives unagi07. For example, 8 days selects unagi03.
		if (zanDay>=11){
			builder.setSmallIcon(R.drawable.unagi00);
		}else if(zanDay>=10){
			builder.setSmallIcon(R.drawable.unagi01);
		}else if(zanDay>=9){
			builder.setSmallIcon(R.drawable.unagi02);
		}else if(zanDay>=8){
			builder.setSmallIcon(R.drawable.unagi03);
		}else if(zanDay>=7){
			builder.setSmallIcon(R.drawable.unagi04);
		}else if(zanDay>=6){
			builder.setSmallIcon(R.drawable.unagi05);
		}else if(zanDay>=1){
			builder.setSmallIcon(R.drawable.unagi06);
		}else if(zanDay==0){
			builder.setSmallIcon(R.drawable.unagi07);
		}
		builder.setWhen(0);
		builder.setContentTitle(nokoriAll+mmddE);
		builder.setContentText("うなぎを食べて暑さに勝つ！");
		builder.setSubText("詳しくはココをタッチしてWEB検索！");
		builder.setContentInfo(nokori);
		builder.setTicker(nokoriAll+" " + mmddE);
		builder.setContentIntent(contentIntent);
        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The default of 1 makes the notice ongoing and not auto-cancelled. Any other value makes
        // it dismissable.
        final int statusBarDoyoUshi=pref.getInt("settingStatusBarDoyoUshi", 1);
        final boolean ret;
        if (statusBarDoyoUshi==1){
        	ret=false;
        }else{
        	ret=true;
        }
        builder.setAutoCancel(ret);
        builder.setOngoing(!ret);

		manager.notify(id, builder.build());
	}
	
	//二十四節気
	private void put24Sekki(final long timeStamp ){
		// Finds the next sekki on or after today and posts a big-text notice. The title names that
		// upcoming sekki. The body describes today's sekki and seventy-two kou. It carries three
		// search actions: the general term, the previous sekki and the upcoming one.
		final int id=ID_24SEKKI;
		final NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        manager.cancel(id);
		final SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy/MM/dd");
		final String yyyyMMddToday= sdf4.format(timeStamp);

		final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		int yyyy = Integer.parseInt(sdf1.format(timeStamp));
		final SimpleDateFormat sdf2 = new SimpleDateFormat("M");
		int mm = Integer.parseInt(sdf2.format(timeStamp));
		final SimpleDateFormat sdf3 = new SimpleDateFormat("d");
		final int dd = Integer.parseInt(sdf3.format(timeStamp));
		
		int sekkiPos=0;
		Double calcDd=0.0;
		// Two sekki per month. Row (mm-1)*2 is the month's first and the next row is its second,
		// so March uses rows 4 and 5. The day comes from the row's columns 2 to 5 and the year
		// offset from 1900, less a floor of a quarter of that offset.
		sekkiPos=(mm-1)*2;
		calcDd = Math.floor(Double
		.parseDouble(Constants.sekki24[sekkiPos][2])
		+ Double.parseDouble(Constants.sekki24[sekkiPos][4])
		+ Double.parseDouble(Constants.sekki24[sekkiPos][3])
		* (yyyy + Double.parseDouble(Constants.sekki24[sekkiPos][5]) - 1900))
		- Math.floor((yyyy + Double
		.parseDouble(Constants.sekki24[sekkiPos][5]) - 1900) / 4);
		// The first sekki's day is already past, so the month's second one is tried. An equal day
		// counts as today.
		if (calcDd < dd) {
			sekkiPos=(mm-1)*2+1;
			calcDd = Math.floor(Double
			.parseDouble(Constants.sekki24[sekkiPos][2])
			+ Double.parseDouble(Constants.sekki24[sekkiPos][4])
			+ Double.parseDouble(Constants.sekki24[sekkiPos][3])
			* (yyyy + Double
			.parseDouble(Constants.sekki24[sekkiPos][5]) - 1900))
			- Math.floor((yyyy + Double
			.parseDouble(Constants.sekki24[sekkiPos][5]) - 1900) / 4);
			// Both of this month's sekki are past, so the first sekki of the next month is used.
			if (calcDd < dd) {
				// The month wraps from 12 to 1 of the next year.
				mm++;
				if (mm > 12) {
					mm = 1;
					yyyy++;
				}
				sekkiPos=(mm-1)*2;
				calcDd = Math.floor(Double
				.parseDouble(Constants.sekki24[sekkiPos][2])
				+ Double.parseDouble(Constants.sekki24[sekkiPos][4])
				+ Double.parseDouble(Constants.sekki24[sekkiPos][3])
				* (yyyy + Double
				.parseDouble(Constants.sekki24[sekkiPos][5]) - 1900))
				- Math.floor((yyyy + Double
				.parseDouble(Constants.sekki24[sekkiPos][5]) - 1900) / 4);
			}
		}
		
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The computed day is truncated to an int and zero-padded to "yyyyMMdd".
		String sekki24DateStr=String.format("%04d%02d%02d",yyyy,mm,calcDd.intValue());
		Date tmp = null;
		try {
			tmp = sdf.parse(sekki24DateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
        final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d(E)");
		final String mmddE = dateFormat.format(tmp);
		
		// 0 stays in place if the difference fails, which displays as "[当日]".
		int zanDay=0;
		try {
			zanDay=Common.diffBirthDay(yyyyMMddToday, String.format("%04d/%02d/%02d",yyyy,mm,calcDd.intValue()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
        final String nokori;
        if (zanDay!=0){
        	nokori = "[あと" + zanDay + "日]"; 
        }else{
        	nokori = "[当日]";
        }
        
        String zenSekki;
        // Previous sekki, wrapping from row 0 to the last row of the table.
        if ((sekkiPos-1)<0){
        	zenSekki=Constants.sekki24[Constants.sekki24.length-1][0]+Constants.sekki24[Constants.sekki24.length-1][1];
        }else{
        	zenSekki=Constants.sekki24[sekkiPos-1][0]+Constants.sekki24[sekkiPos-1][1];
        }
		final String nokoriAll=nokori + Constants.sekki24[sekkiPos][0];

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		final Intent notificationIntent = new Intent(
				Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp"));
		final String sekkiAndYomi=Constants.sekki24[sekkiPos][0] + Constants.sekki24[sekkiPos][1];
		notificationIntent.putExtra("query",sekkiAndYomi);
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		final int icon=Common.get24SekkiIcon(sekkiPos);
		
		
		
	
		final SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy");
		final int year = Integer.parseInt(sdf11.format(timeStamp));
		final SimpleDateFormat sdf21 = new SimpleDateFormat("M");
		final int month = Integer.parseInt(sdf21.format(timeStamp));
		final SimpleDateFormat sdf31 = new SimpleDateFormat("d");
		final int day = Integer.parseInt(sdf31.format(timeStamp));
	
		final String message1=nokoriAll + " " + mmddE + "～";

		// These indexes come from today's date, independent of sekkiPos. The body text therefore
		// describes the current period while the title announces the next one.
		final int todayKou72index=Common.get72kou(yyyyMMddToday);
		final int today24SekkiIndex=Common.get24SekkiPos(yyyyMMddToday);
		
		String message="";
		message=month+"/"+day + " 二十四節気 『 "+Constants.sekki24[today24SekkiIndex][7]+Constants.sekki24[today24SekkiIndex][0] +  "(" + Constants.sekki24[today24SekkiIndex][1] + ")" + " 』"+ "\n意味:"+ Constants.sekki24[today24SekkiIndex][6]+"\n-----\n";
		message+=month+"/"+day + " 七十二候 『"+Constants.kou72[todayKou72index][7] + Constants.sekki24[today24SekkiIndex][0]+"の" +  Constants.kou72[todayKou72index][1] +" " +  Constants.kou72[todayKou72index][2] + "』"+"\n読み:"+ Constants.kou72[todayKou72index][3]+"\n意味:"+ Constants.kou72[todayKou72index][4] ;

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
		mBuilder.setSmallIcon(icon)
		.setContentTitle(message1)
		.setContentText(message)
	.setAutoCancel(true)
	.setContentIntent(contentIntent);
		
		String searchKey = "二十四節気";
		Intent searchIntent = new Intent(
		Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp"));
		searchIntent.putExtra("query", searchKey);
		// The three search intents share action and data and differ only in extras. Distinct
		// request codes 969, 970 and 971 keep three separate PendingIntents, and
		// FLAG_UPDATE_CURRENT refreshes each query extra.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,969  , searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(android.R.drawable.ic_menu_search, searchKey, pendingIntent);

	
		searchKey = zenSekki;
		searchIntent = new Intent(
		Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp"));
		searchIntent.putExtra("query", searchKey);
		pendingIntent = PendingIntent.getActivity(this,970  , searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(android.R.drawable.ic_menu_search, searchKey, pendingIntent);
		
		searchKey = Constants.sekki24[sekkiPos][0] + Constants.sekki24[sekkiPos][1];
		searchIntent = new Intent(
		Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp"));
		searchIntent.putExtra("query", searchKey);
		pendingIntent = PendingIntent.getActivity(this,971  , searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(android.R.drawable.ic_menu_search, searchKey, pendingIntent);
		
		builder.setWhen(0);
		builder.setContentTitle(message1);
		builder.setTicker(message);
		builder.setContentIntent(contentIntent);
        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        final int settingStatusBar=pref.getInt("settingStatusBar24Sekki", 1);
        final boolean ret;
        if (settingStatusBar==1){
        	ret=false;
        }else{
        	ret=true;
        }
        builder.setAutoCancel(ret);
        builder.setOngoing(!ret);

 	    // The big-text style and the setting-driven ongoing flags go on mBuilder, the builder that
 	    // is posted under ID_24SEKKI.
 	    NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle() ;
 	    bigtextStyle.setBigContentTitle(message1) ;
 	    bigtextStyle.bigText(message).build();
 	    mBuilder.setStyle(bigtextStyle);
 	    mBuilder.setAutoCancel(ret) ;
 	    mBuilder.setOngoing(!ret);

        NotificationManagerCompat aaa = NotificationManagerCompat.from(getApplicationContext());
 	   aaa.notify(id  , mBuilder.build() );
	}

	
	
	/**
	 * Builds the ongoing ID_TODAY notice. It shows the date with rokuyo, holiday and the day's
	 * eto, a moon-age icon, the era year and month name, the "what today" text, optional sunrise
	 * and sunset for a chosen area, and the owner's days since birth.
	 */
	private void putToday(long timeStamp) {
		String eto = "";
		String rokuyoName = "";
		String holidayName = "";
		//今日
		final SimpleDateFormat sdf0 = new SimpleDateFormat("M月d日(E)");
		final String mmdd = sdf0.format(timeStamp);

		final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		final int toYYYY = Integer.parseInt(sdf1.format(timeStamp));
		final SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
		final int toMM = Integer.parseInt(sdf2.format(timeStamp));
		final SimpleDateFormat sdf3 = new SimpleDateFormat("dd");
		final int toDD = Integer.parseInt(sdf3.format(timeStamp));
        final SimpleDateFormat sdf01 = new SimpleDateFormat("E");
		final String youbi = sdf01.format(timeStamp);

		// Any failure in the eto, rokuyo or holiday lookups leaves the remaining strings empty. An
		// empty holiday name also selects the moon icon below.
		try {
			eto = Common.getYYYYtoEto60Kanji(toYYYY)
					+ Common.getYYYYtoEto60Kana(toYYYY);
			final String hoge = QReki.RokuYo(toYYYY, toMM, toDD);
			final String getsureiYomi = QReki.getRokuYoYomi(toYYYY, toMM,
					toDD);
			// Keeps the last two characters of the RokuYo result, prefixed by a space that also
			// separates it in the title.
			rokuyoName = " " + hoge.substring(hoge.length() - 2, hoge.length());

	        final AJD ajd = new AJD(toYYYY, toMM, toDD);
	        final Holiday h = Holiday.getHoliday(ajd);
	        if (h != null) {
	            holidayName = h.getName(ajd);
	            if (!"".equals(holidayName)) {
	            	holidayName = " " + holidayName;
	            }
	        }
		} catch (Exception e) {
		}
		
		// Today's local midnight, using the same literal "00:00:00" trick as in onStartCommand.
		Date datePlusOneDayhms000 = null;
		SimpleDateFormat sdfHms000 = new SimpleDateFormat("yyyyMMdd 00:00:00");
		String yyyymmdd000000="";
		yyyymmdd000000 = sdfHms000.format(timeStamp);
		try {
			datePlusOneDayhms000 = sdfHms000.parse(yyyymmdd000000);
		} catch (ParseException e) {
		}

		// Whole days in the epoch milliseconds of that midnight. eto12 then offsets the count by 6
		// and takes it mod 12, so 20000 gives 19994 % 12 = 2, which selects eto60 row 2.
		int ymd = (int) (datePlusOneDayhms000.getTime() / (60 * 60 * 24 * 1000));
		int eto12=(ymd-6)%12;

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		final Intent notificationIntent = new Intent(this, Activity020Menu.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		final int icon;
		Double moonAge=Common.MoonCalc(timeStamp);
		// A holiday overrides the moon icon. Otherwise the icon follows the whole part of the moon
		// age, so 14.7 selects moon14; ages up to 30 map to moon29, and anything beyond falls back
		// to a default icon.
		if ("".equals(holidayName)){
			if (moonAge<1){
				icon=R.drawable.moon00;
			}else if(moonAge<2){
				icon=R.drawable.moon01;
			}else if(moonAge<3){
				icon=R.drawable.moon02;
			}else if(moonAge<4){
				icon=R.drawable.moon03;
			}else if(moonAge<5){
				icon=R.drawable.moon04;
			}else if(moonAge<6){
				icon=R.drawable.moon05;
			}else if(moonAge<7){
				icon=R.drawable.moon06;
			}else if(moonAge<8){
				icon=R.drawable.moon07;
			}else if(moonAge<9){
				icon=R.drawable.moon08;
			}else if(moonAge<10){
				icon=R.drawable.moon09;
			}else if(moonAge<11){
				icon=R.drawable.moon10;
			}else if(moonAge<12){
				icon=R.drawable.moon11;
			}else if(moonAge<13){
				icon=R.drawable.moon12;
			}else if(moonAge<14){
				icon=R.drawable.moon13;
			}else if(moonAge<15){
				icon=R.drawable.moon14;
			}else if(moonAge<16){
				icon=R.drawable.moon15;
			}else if(moonAge<17){
				icon=R.drawable.moon16;
			}else if(moonAge<18){
				icon=R.drawable.moon17;
			}else if(moonAge<19){
				icon=R.drawable.moon18;
			}else if(moonAge<20){
				icon=R.drawable.moon19;
			}else if(moonAge<21){
				icon=R.drawable.moon20;
			}else if(moonAge<22){
				icon=R.drawable.moon21;
			}else if(moonAge<23){
				icon=R.drawable.moon22;
			}else if(moonAge<24){
				icon=R.drawable.moon23;
			}else if(moonAge<25){
				icon=R.drawable.moon24;
			}else if(moonAge<26){
				icon=R.drawable.moon25;
			}else if(moonAge<27){
				icon=R.drawable.moon26;
			}else if(moonAge<28){
				icon=R.drawable.moon27;
			}else if(moonAge<29){
				icon=R.drawable.moon28;
			}else if(moonAge<=30){
				icon=R.drawable.moon29;
			}else{
				icon=R.drawable.char_ryoma_no;
			}
		}else{
			icon=R.drawable.char_ryoma_yes;
		}
		builder.setSmallIcon(icon);

		final  String getsureiAll;
		
		// Characters 4 to 8 of the old-calendar date are compared with "0815" to label the
		// mid-autumn moon. Other days use Common.getGettsureiName, shown with "≒" when it is
		// non-empty.
		String hoge11=QReki.getOldYYYYMMDD(toYYYY, toMM, toDD);
		if ("0815".compareTo(hoge11.substring(4, 8))==0){
			final String getsureiName="中秋の名月";
			getsureiAll = "月齢≒" + String.format("%.2f", moonAge) + "("
					+ getsureiName + ")";
		}else{
			final String getsureiName = Common.getGettsureiName(moonAge,toMM);
			if ("".equals(getsureiName)) {
				getsureiAll = "月齢≒" + String.format("%.2f", moonAge);
			} else {
				getsureiAll = "月齢≒" + String.format("%.2f", moonAge) + "(≒"
						+ getsureiName + ")";
			}
		}
		
		
        // The setting stores an area index as text; "" means no sunrise and sunset line.
        // getHiInOut returns two "HHmm" strings, which are split here into HH:mm. The first four
        // characters of the area label are dropped.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String shisetu_key_nichibotsu47 = "settingNichibotsu47";
        final String nichibotsu47=pref.getString(shisetu_key_nichibotsu47, "");
        String message24="";
        String messageNichiBotsu47[]={"",""};
        if (!"".equals(nichibotsu47)){
        	messageNichiBotsu47=Common.getHiInOut(toYYYY, toMM, toDD,Constants.areaGpsTable[Integer.parseInt(nichibotsu47)][1], Constants.areaGpsTable[Integer.parseInt(nichibotsu47)][0]);
        	message24 = "\n"+getResources().getString(Constants.areaTable[Integer.parseInt(nichibotsu47)]).substring(4)+" 日の出≒"+messageNichiBotsu47[0].substring(0,2)+":"+messageNichiBotsu47[0].substring(2,4)+" 日の入り≒"+ messageNichiBotsu47[1].substring(0,2)+":"+messageNichiBotsu47[1].substring(2,4);
        }

		// The day's eto is taken from eto60 row eto12, column 0, with its first character dropped.
		final String message1="[本日]"+mmdd + rokuyoName + holidayName + " "+ Constants.eto60[eto12][0].substring(1);
		// tsukiName is indexed by month minus one, so month 1 uses entry 0.
		final String message2=Common.getGengo(toYYYY, toMM, toDD, false) + "年(" + toYYYY + ")" + " " + eto + " " + toMM + "月 " + Constants.tsukiName[toMM-1] ;
		final String message21=Common.getGengo(toYYYY, toMM, toDD, false) + "年(" + toYYYY + ")" + " " + eto;
		final String message22=toMM + "月 " + Constants.tsukiName[toMM-1] ;
		final String message3=Common.getWhatToday(toMM, toDD, "",false);

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
		mBuilder.setSmallIcon(icon)
		.setContentTitle(message1)
		.setContentText(getsureiAll+" "+message2)
	.setAutoCancel(true)
	.setContentIntent(contentIntent);
		
		// The rokuyo search action keeps the leading space in its query. Request codes 980, 0 and
		// 982 separate the three actions.
		String searchKey = rokuyoName;
		Intent searchIntent = new Intent(
		Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp"));
		searchIntent.putExtra("query", searchKey);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,980  , searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(android.R.drawable.ic_menu_search, searchKey, pendingIntent);
		
		searchKey = "再計算する";
		// This action opens Activity999Redraw instead of running a search.
		searchIntent = new Intent(this,Activity999Redraw.class);
		searchIntent.putExtra("query", searchKey);
		pendingIntent = PendingIntent.getActivity(this,0  , searchIntent, 0);
		mBuilder.addAction(android.R.drawable.ic_menu_set_as, searchKey, pendingIntent);


	
		if ( ! "".equals(holidayName)){
			searchKey = holidayName.replace(" ", "");
			searchIntent = new Intent(
			Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.co.jp"));
			searchIntent.putExtra("query", searchKey);
			pendingIntent = PendingIntent.getActivity(this,982  , searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.addAction(android.R.drawable.ic_menu_search, searchKey, pendingIntent);
		}

		builder.setWhen(timeStamp);
		builder.setContentTitle(message1);
		builder.setContentText(message2);
		builder.setSubText(message3);
		builder.setContentInfo(getsureiAll);
		final String messageTitle="[本日]"+Common.getGengo(toYYYY, toMM, toDD, false) + "年(" + toYYYY
				+ ")"
				+ "\n"
				+ Constants.tsukiName[toMM-1] + " " + toMM+"月"+toDD+"日("+youbi+")" + rokuyoName + holidayName + " "+ Constants.eto60[eto12][0].substring(1) +"\n"
				+ getsureiAll
				;
		builder.setTicker(messageTitle);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		

		
		
		// Reads the record keyed "1" / "myself" for the days-since-birth count.
		database = new SQLite(this);
		final ArrayList<PersonBean> listBrosRecInDB = new ArrayList<PersonBean>();
		final ArrayList<PersonBean> listPerson=database.readDbBrosRec("1", "myself");
		
		String dayCnt="";
		// The count is shown only for exactly one such record with a birth date, no death date and
		// an aimai flag of 0.
		if (listPerson != null
					&& listPerson.size() == 1
					&& ! "".equals(listPerson.get(0).getBirthDayYYYYMMDD())
					&& "".equals(listPerson.get(0).getDeathDayYYYYMMDD())
					&& listPerson.get(0).getAimaiBirthDay()==0
			){
			try {
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				final String yyyyMMddToday = sdf.format(timeStamp);
				
				// The +1 makes the birth date itself day 1. "%,3d" groups digits, and removing
				// spaces drops the padding, so 12345 becomes "12,345". Results below 1 are not
				// shown.
				int zanDay=Common.getDiffDay(String.format("%s/%s/%s",listPerson.get(0).getBirthDayYYYY(),listPerson.get(0).getBirthDayMM(),listPerson.get(0).getBirthDayDD()), yyyyMMddToday)+1;
				if (zanDay>=1){
					dayCnt=" 生れてから" + String.format("%,3d", zanDay).replace(" ", "") +"日目";
				}
			} catch (ParseException e) {
			}
        }
		
		final   NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle() ;
		bigtextStyle.setBigContentTitle(message1);
		// Spaces in the holiday and day-count pieces become line breaks so each starts its own
		// line, and commas in the "what today" text likewise split it into lines.
		bigtextStyle.bigText(message21 + "\n" + getsureiAll+" "+message22 + message24+holidayName.replace(" ", "\n")+dayCnt.replace(" ", "\n")+"\n"+message3.replace(",", "\n")).build();
 	    mBuilder.setStyle(bigtextStyle);
 	    // Ongoing and not auto-cancelled, so the notice stays until it is replaced on the next run
 	    // or cancelled in onStartCommand.
 	    mBuilder.setAutoCancel(false) ;
 	    mBuilder.setOngoing(true);

       final  NotificationManagerCompat aaa = NotificationManagerCompat.from(getApplicationContext());
	   aaa.notify(ID_TODAY, mBuilder.build() );

	}

}
