/*
 * Downloads the schedule for each weekday on a background thread, one request per day in a fixed
 * Monday-to-Sunday order. Each JSON array is turned into Show objects in the shared
 * MainActivity.shows list, and each show is also written into that day's table. loadDay clears the
 * shared list on entry, so after the run it holds only the last day fetched. Network and JSON
 * errors are printed and skipped, and the next day still loads.
 */
package com.example.untitled.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.example.untitled.MainActivity;
import com.example.untitled.database.ScheduleDbHelper;
import com.example.untitled.models.Show;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaySyncTask extends AsyncTask<String , Void, String> {

    /**
     * Holds the array most recently parsed and is overwritten by each day.
     */
    JSONArray response;
    /**
     * Accumulates every parsed object from all seven days; this class never clears it.
     */
    JSONArray collected = new JSONArray();

    public DaySyncTask(){
    }
    /**
     * Fetches one day, and the endpoint name is built from the argument. For example, "monday"
     * requests apiBase + "getmondays.php/". It returns the raw body text even if parsing fails
     * partway.
     */
    String loadDay(String day){
        String ret = "", line = "";
        // Because the list is cleared here, the entries from the previous day are discarded before
        // the next request.
        MainActivity.shows.clear();
        try {
            URL pages = new URL(MainActivity.apiBase()+"get"+day+"s.php/");
            HttpURLConnection  conn = (HttpURLConnection)pages.openConnection();
            InputStream in = conn.getInputStream();
            // The body is always decoded as ISO-8859-1, whatever charset the server declares.
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));

            // The loop stops only after readLine returns null, and that null is appended as the
            // text "null", so ret always ends with it.
            while(line != null){
                line = r.readLine();
                ret += line + "\n";
            }

            conn.disconnect();

            // A body that is not a JSON array, or an object missing any key read below, throws
            // JSONException and ends this day early. Rows already inserted for the day stay in the
            // table.
            response = new JSONArray(ret);
            for (int i = 0; i< response.length(); i++){

                JSONObject object = (JSONObject)response.get(i);
                collected.put(object);

                String showId = object.getString("showid");
                String order_num = object.getString("order_num");
                String info = object.getString("info");
                String moreinfo =object.getString("moreinfo");
                String presenter = object.getString("presenter");
                String showDay = object.getString("day");
                String starttime = object.getString("starttime");
                // getInt accepts a number or a numeric string and throws otherwise. The result is
                // stored as decimal text, for example 60 becomes "60".
                String duration = String.valueOf(object.getInt("duration"));
                String endtime = object.getString("endtime");
                String showname = object.getString("showname");
                String banner = object.getString("banner");

                Show show_object = new Show(showId, order_num, info, moreinfo, banner, presenter, showDay, starttime, duration, endtime, showname);

                MainActivity.shows.add(show_object);

                // The table is chosen from the lowercase day argument, not from the day field
                // inside the JSON object.
                insertShow(day, showId, order_num, info, moreinfo, banner, presenter, showDay, starttime, duration, endtime, showname);

            }


        } catch (MalformedURLException e) {
            e.printStackTrace();}catch (IOException io){io.printStackTrace();} catch (JSONException e) {
            e.printStackTrace();
        }
    return ret;
    }
    @Override
    protected String doInBackground(String... strings) {
        loadDay("monday");
        loadDay("tuesday");
        loadDay("wednesday");
        loadDay("thursday");
        loadDay("friday");
        loadDay("saturday");
        loadDay("sunday");

        // The result is a constant, and onPostExecute does nothing beyond the superclass.
        return "done";
    }

    @Override
    protected void onPostExecute(String ret){
        super.onPostExecute(ret);
    }


     /**
      * Opens a new helper and writable handle for every single row, then closes it. Together with
      * the unique order_num, a repeated sync overwrites each slot instead of adding rows.
      */
     void insertShow(String day, String showId, String order_num, String info, String moreinfo, String banner, String presenter,
                                     String showDay, String starttime, String duration, String endtime, String showname){
        ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(MainActivity.appContext);
        SQLiteDatabase database = scheduleDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
         values.put("showid", showId);
         values.put("info", info);
         values.put("moreinfo", moreinfo);
         values.put("banner", banner);
         values.put("presenter", presenter);
         values.put("day", showDay);
         values.put("starttime", starttime);
         values.put("duration", duration);
         values.put("endtime", endtime);
         values.put("showname", showname);
         values.put("order_num", order_num);




        // each day has its own table, e.g. "mondays"
        database.insertWithOnConflict(day+"s", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        scheduleDbHelper.close();
    }

}
