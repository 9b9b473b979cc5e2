/*
 * Lists the files in the app's folder on external storage and, once the user confirms one,
 * replaces the family and event tables in the SQLite store with the rows held in that file. A tap
 * on a row stores its index in touchPosition and shows a yes/no dialog. On yes, MyAsyncTask starts
 * with the file's full path. The task decodes the file line by line through Common.fukugo into a
 * .tmp file beside it, parses that with CSVReader, and inserts each kazokuTbl row as a PersonBean
 * and each eventTbl row as an EventBean. Progress goes to a horizontal dialog, and a final dialog
 * reports success or failure and closes the screen.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVReader;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity220ImportFiles extends ListActivity {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * Static, so the tracker fetched in onStart is shared by every instance of this screen.
     */
    private static Tracker mTracker;

    private ListView listView;
    /**
     * Files shown in the list. The index of a tapped row is used directly on this list, so it must
     * keep the same sorted order the adapter was given.
     */
    private List<FileListItems> mMylist;

    String nameOfClass = "Activity220ImportFiles";
    /**
     * Created in onCreate and used by the import task on its background thread to empty and refill
     * the tables.
     */
    SQLite database = null;

    /**
     * Index of the last tapped row. The confirm dialog reads it when its button is pressed, not
     * when the dialog was shown.
     */
    int touchPosition = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to this screen sends one more screen view hit.
        mTracker = GoogleAnalytics.getInstance(this).getTracker(PROPERTY_ID);
        mTracker.set("&cd", "Activity220ImportFiles");
        mTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_0221_relation);

        this.listView = (ListView) findViewById(android.R.id.list);
        listView.setScrollingCacheEnabled(false);

        database = new SQLite(this);

        mMylist = new ArrayList<FileListItems>();

        // The <storage>/<package name> folder is created if missing and listed only when external
        // storage is mounted. The path passed on ends in a slash, because the import later builds
        // a file's path by joining getmItemFullPath and getmItemFileName directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mWorkingDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
            if (! mWorkingDir.exists()) {
                mWorkingDir.mkdirs();
            }
            String mWorkingDirStr = mWorkingDir.getPath() + "/";
            mMylist = Common.getFiles(mWorkingDirStr,mMylist);
        }

        // Common.getFiles is called again with an empty path whether or not storage was mounted,
        // and the list it returns is what gets sorted and shown.
        String mWorkingDirStr = "";
        mMylist = Common.getFiles(mWorkingDirStr,mMylist);

        // Sorting before the adapter is built keeps list rows and mMylist indexes the same.
        Collections.sort(mMylist, new FileNameComparator());

        this.setListAdapter( new FileListAdapter(this, 0, mMylist, false, false));

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                touchPosition = position;
                String File_name        = mMylist.get(touchPosition).getmItemFileName();
                String Folder_name      = mMylist.get(touchPosition).getmItemTitle();
                String dialog_title     =  getResources().getString(R.string.msg_ok_file) + " " +  Folder_name;
                // The positive slot carries the msg_no label and does nothing, while the negative
                // slot carries msg_yes and starts the import. setCancelable(false) on the shown
                // dialog means back cannot close it, so one of the two buttons must be chosen.
                new AlertDialog.Builder(Activity220ImportFiles.this)
                        .setTitle(dialog_title)
                        .setPositiveButton(getResources().getString(R.string.msg_no),
                                new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.msg_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Full path plus file name of the tapped file. The task
                                        // uses it to find the .nang count file and to name the
                                        // .tmp file.
                                        String cryptName = mMylist.get(touchPosition).getmItemFullPath() + mMylist.get(touchPosition).getmItemFileName();
                                        new MyAsyncTask(Activity220ImportFiles.this, cryptName, touchPosition).execute("Param1");
                                    }
                                })
                        .show().setCancelable(false);
            }
        });

        // The layout's OK and Cancel buttons are hidden, since a tap on a row is what starts the
        // flow.
        Button button_No_OK         = (Button) findViewById(R.id.buttonOk);
        button_No_OK.setVisibility(View.GONE);
        Button button_No_Close      = (Button) findViewById(R.id.buttonCancel);
        button_No_Close.setVisibility(View.GONE);
        TextView textTitle          = (TextView) findViewById(R.id.relationTitle);
        textTitle.setText(          getResources().getString(R.string.msg_selected_import_file));

    }

    /**
     * Closes this screen. It is called after the result dialog is closed or when the task is
     * cancelled.
     */
    private void pushEnd() {
        finish();
    }

    /**
     * Runs goImport off the UI thread while a progress dialog shows 0 to 100. The constructor
     * stores the file path and list position, and the String passed to execute is only logged.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, Long> implements DialogInterface.OnCancelListener {
        final String TAG = "MyAsyncTask";

        ProgressDialog dialog;
        Context context;
        double ido     = 0;
        double keido    = 0;
        /**
         * Path of the chosen file. goImport derives the .nang and .tmp file names from it, while
         * the file it reads is rebuilt from mMylist at position.
         */
        String fukugoName = "";
        int position = 0;

        public MyAsyncTask(Context context, String fukugoName, int position) {
            this.context    = context;
            this.fukugoName = fukugoName;
            this.position   = position;
        }

        /**
         * Runs on the UI thread before doInBackground. The user cannot cancel the dialog, and its
         * maximum of 100 matches the percentages goImport publishes.
         */
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute");

            dialog = new ProgressDialog(context);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading data...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.show();
        }

        @Override
        protected Long doInBackground(String... fukugoName) {
            Log.d(TAG, "doInBackground - " + fukugoName[0]);
            // 0 when every row was imported, -1 when the import failed; onPostExecute tells which.
            return (long) goImport(mMylist.get(position).getmItemFullPath() + mMylist.get(position).getmItemFileName());
        }

        /**
         * Runs on the UI thread for each publishProgress call from goImport, and once more from
         * onPostExecute.
         */
        protected void onProgressUpdate(Integer... progress) {
            Log.d(TAG, "onProgressUpdate - " + progress[0]);
            dialog.setProgress(progress[0]);
        }

        /**
         * Runs instead of onPostExecute after cancel, so the screen closes without a result
         * dialog.
         */
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            dialog.dismiss();
            pushEnd();
        }

        /**
         * Sets the bar to 100 and replaces the progress dialog with a result dialog whose Close
         * button ends the screen. Any result other than 0 shows the finish_ng_backup message.
         */
        protected void onPostExecute(Long result) {
            publishProgress(100);
            Log.d(TAG, "onPostExecute - " + result);
            dialog.dismiss();
            final AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Activity220ImportFiles.this);
            dlgAlert.setTitle(getResources().getString(R.string.info));
            dlgAlert.setMessage(getResources().getString(result == 0 ? R.string.finish_ok_import : R.string.finish_ng_backup));
            dlgAlert.setPositiveButton(getResources().getString(R.string.btn_close),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pushEnd();
                }
            });
            dlgAlert.show().setCancelable(false);
        }

        /**
         * Asks for cancellation with interrupt, which sends the task to onCancelled rather than
         * onPostExecute.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d(TAG, "Dialog onCancell... calling cancel(true)");
            this.cancel(true);
        }


        /**
         * Returns 0 once every line has been decoded and parsed. It returns -1 when the source
         * cannot be opened, a read fails, or any row fails to parse. Existing rows are deleted
         * only after the source file opens, so a missing file leaves the database as it was.
         */
        private int goImport(String fullFileName) {
            try {

                int cntr = 0;
                // Record count used to scale progress. It stays 5 when there is no .nang file or
                // its first line does not parse as an integer.
                float ii = 5;

                // publishProgress sends each value to onProgressUpdate on the UI thread.
                publishProgress(0);

                // The companion .nang file holds the record count used to scale the progress bar
                File newFile=new File(fukugoName.replace(".ang",".nang"));
                // Only the first line is read, decoded with Common.fukugo and then parsed, and any
                // failure along the way leaves ii at 5. String.replace swaps every occurrence of
                // .ang in the path, not just the extension.
                if(newFile.exists()){
                    FileReader filereader = null;
                    try {
                        filereader = new FileReader(newFile.getPath());
                        BufferedReader br = new BufferedReader(filereader);
                        String dataLine = br.readLine();
                        dataLine = Common.fukugo(dataLine);
                        try {
                            ii = Integer.parseInt(dataLine);
                        } catch (Exception ee) {
                        }
                        br.close();
                    } catch (Exception v) {
                    } finally {
                        try {
                            filereader.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // Step per line, sized so both passes together reach 95, since each pass is
                // expected to read ii lines and cntr runs on through both. With ii = 10 the step
                // is 95 / 20 = 4.75, so the decode pass publishes 0 to 42, the insert pass 47 to
                // 90, and onPostExecute sets 100.
                float prgsLeng = 95 / (ii*2);
                FileReader filereader = null;
                try {
                    filereader = new FileReader(fullFileName);
                } catch (FileNotFoundException e) {
                    return -1;
                }
                // The import replaces all existing records. Both tables are emptied once the
                // source file is open.
                database.deleteAllRec();
                database.deleteEventTblAllRec();

                try {
                    // Any .tmp left from an earlier run is removed first, because the writer below
                    // opens in append mode and would otherwise add to that file.
                    new File( fukugoName + ".tmp" ).delete();
                } catch (Exception e) {

                }


                File outputFile=new File(fukugoName + ".tmp");
                FileWriter filewriter=null;
                try {
                    // If the writer could not be opened, filewriter stays null, and the exception
                    // from the first write reaches the outer catch, which returns -1.
                    filewriter=new FileWriter(outputFile,true);
                } catch (IOException e) {
                }
                try {
                    BufferedReader br = new BufferedReader(filereader);
                    String dataLine="";
                    try {
                        // First pass: each line of the source is decoded with Common.fukugo and
                        // written to the .tmp file as one line, and progress advances one step per
                        // line.
                        while((dataLine=br.readLine())!=null) {
                            filewriter.write( Common.fukugo(dataLine) + "\n" );
                            // Progress is taken from cntr before it is incremented, so the first
                            // line publishes 0.
                            float tmp = prgsLeng * cntr;
                            cntr++;
                            publishProgress((int) tmp);
                        }
                        br.close();
                    } catch (IOException e) {
                        System.out.println(e);
                        return -1;
                    }
                } finally {
                    // Both streams are closed whether or not the copy succeeded, so the .tmp file
                    // is complete before CSVReader opens it.
                    try {
                        filereader.close();
                    } catch (IOException e) {
                    }
                    try {
                        filewriter.close();
                    } catch (IOException e) {
                    }
                }
                CSVReader reader = null;
                try {
                    // Second pass: the decoded text is parsed as CSV, where column 0 names the
                    // table a row belongs to. Rows with any other first column are skipped but
                    // still advance progress.
                    reader = new CSVReader(new FileReader(fukugoName + ".tmp"));
                    String[] nextLine;
                    // Each row gets a new bean, so a shorter row leaves the columns it lacks at
                    // their defaults.
                    PersonBean bean = new PersonBean();
                    EventBean eventBean = new EventBean();
                    // A parse failure on any row ends this loop at the catch below, and the import
                    // reports failure. Rows inserted before it stay in the database.
                    while ((nextLine = reader.readNext()) != null) {

                        if ("kazokuTbl".equals(nextLine[0])){
                            bean = new PersonBean();
                            // Columns map by position. Column 14 is skipped, and any column past
                            // 37 is ignored. Columns 1 to 8 and 15 must parse as integers.
                            for ( int i = 1; i<nextLine.length;i++ ) {
                                if (i == 1) {
                                    bean.setId(Integer.parseInt(nextLine[i]));
                                } else if (i == 2) {
                                    bean.setParentPapa(Integer.parseInt(nextLine[i]));
                                } else if (i == 3) {
                                    bean.setParentMama(Integer.parseInt(nextLine[i]));
                                } else if (i == 4) {
                                    bean.setSpouse(Integer.parseInt(nextLine[i]));
                                } else if (i == 5) {
                                    bean.setDivorce(Integer.parseInt(nextLine[i]));
                                } else if (i == 6) {
                                    bean.setRelation(Integer.parseInt(nextLine[i]));
                                } else if (i == 7) {
                                    bean.setSintou(Integer.parseInt(nextLine[i]));
                                } else if (i == 8) {
                                    bean.setKeifu(Integer.parseInt(nextLine[i]));
                                } else if (i == 9) {
                                    bean.setDisplayName(nextLine[i]);
                                } else if (i == 10) {
                                    bean.setNickName(nextLine[i]);
                                } else if (i == 11) {
                                    bean.setBlood(nextLine[i]);
                                } else if (i == 12) {
                                    bean.setFamilyName(nextLine[i]);
                                } else if (i == 13) {
                                    bean.setFirstName(nextLine[i]);
                                } else if (i == 14) {
                                } else if (i == 15) {
                                    bean.setSex(Integer.parseInt(nextLine[i]));
                                } else if (i == 16) {
                                    bean.setEMail(nextLine[i]);
                                } else if (i == 17) {
                                    bean.setPhone(nextLine[i]);
                                } else if (i == 18) {
                                    // Column 18 holds an image file path, and the image is decoded
                                    // and stored as PNG bytes, a lossless format for which the
                                    // quality 100 has no effect. An empty path, or any failure
                                    // such as decodeFile returning null for an unreadable file,
                                    // leaves the face null rather than failing the row.
                                    try {
                                        if ("".equals(nextLine[i])){
                                            bean.setFace(null);
                                        } else {
                                            Bitmap iconIcon = BitmapFactory.decodeFile(nextLine[i]);
                                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                                            iconIcon.compress(Bitmap.CompressFormat.PNG, 100, os);
                                            byte[] iconData = os.toByteArray();
                                            bean.setFace(iconData);
                                        }
                                    } catch (Exception e) {
                                        bean.setFace(null);
                                    }
                                } else if (i == 19) {
                                    bean.setOpening(nextLine[i]);
                                } else if (i == 20) {
                                    bean.setBirthDay(nextLine[i]);
                                } else if (i == 21) {
                                    bean.setDeathDay(nextLine[i]);
                                } else if (i == 22) {
                                    bean.setLastUpdate(nextLine[i]);
                                } else if (i == 23) {
                                    bean.setArea(nextLine[i]);
                                } else if (i == 24) {
                                    bean.setHeight(nextLine[i]);
                                } else if (i == 25) {
                                    bean.setWeight(nextLine[i]);
                                } else if (i == 26) {
                                    bean.setShoesSize(nextLine[i]);
                                } else if (i == 27) {
                                    bean.setJob(nextLine[i]);
                                } else if (i == 28) {
                                    bean.setFavoriteWords(nextLine[i]);
                                } else if (i == 29) {
                                    bean.setFavoritePhrase(nextLine[i]);
                                } else if (i == 30) {
                                    bean.setFavoriteFlower(nextLine[i]);
                                } else if (i == 31) {
                                    bean.setFavoriteFoods(nextLine[i]);
                                } else if (i == 32) {
                                    bean.setFavoriteDrink(nextLine[i]);
                                } else if (i == 33) {
                                    bean.setFavoriteAnimals(nextLine[i]);
                                } else if (i == 34) {
                                    // Columns 34 to 37 treat an empty value as 0 before parsing.
                                    // The other numeric columns do not, so an empty value there
                                    // fails the import.
                                    if ("".equals(nextLine[i])){
                                        nextLine[i] = "0";
                                    }
                                    bean.setAimaiBirthDay(Integer.parseInt(nextLine[i]));
                                } else if (i == 35) {
                                    if ("".equals(nextLine[i])){
                                        nextLine[i] = "0";
                                    }
                                    bean.setAimaiDeathDay(Integer.parseInt(nextLine[i]));
                                } else if (i == 36) {
                                    if ("".equals(nextLine[i])){
                                        nextLine[i] = "0";
                                    }
                                    bean.setMyself(Integer.parseInt(nextLine[i]));
                                } else if (i == 37) {
                                    if ("".equals(nextLine[i])){
                                        nextLine[i] = "0";
                                    }
                                    bean.setPriorityDisplay(Integer.parseInt(nextLine[i]));
                                }
                            }
                            // insDB is called once per kazokuTbl row, after all its columns are
                            // set.
                            database.insDB(bean);
                        } else if ("eventTbl".equals(nextLine[0])){
                            eventBean = new EventBean();
                            // Event columns are event id, person id, day and description, and any
                            // past column 4 are ignored.
                            for ( int i = 1; i<nextLine.length;i++ ) {
                                if (i == 1) {
                                    eventBean.setEventId(Integer.parseInt(nextLine[i]));
                                } else if (i == 2) {
                                    eventBean.setId(Integer.parseInt(nextLine[i]));
                                } else if (i == 3) {
                                    eventBean.setEventDay(nextLine[i]);
                                } else if (i == 4) {
                                    eventBean.setEventDescription(nextLine[i]);
                                }
                            }
                            database.importEventTbl(eventBean);
                        }

                        // cntr continues from the first pass, so this pass covers the upper half
                        // of the 0 to 95 range.
                        publishProgress((int)(prgsLeng * cntr));
                        cntr = cntr + 1;

                    }

                } catch (Exception e) {
                    // Any exception in the parse pass, including a NumberFormatException from a
                    // bad column, ends the import here with -1.
                    Log.d(TAG, "InterruptedException in doInBackground");
                    return -1;
                } finally {
                    try {
                        // reader is null if the .tmp file could not be opened, and the exception
                        // this raises is swallowed here.
                        reader.close();
                    } catch (Exception e) {
                    }
                    // The decoded text is not left on shared storage.
                    new File(fukugoName + ".tmp").delete();
                }

            } catch (Exception e) {
                // Catches anything the inner blocks let through, such as a failure when closing a
                // null writer, and reports it as -1.
                Log.d(TAG, "InterruptedException in doInBackground");
                return -1;
            }
            // Reached only after both passes finish without an exception.
            return 0;
        }
    }
}
