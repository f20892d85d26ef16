/*
 * Downloads the full list of shows on a background thread and parses the JSON array. For each show
 * it records the showid in showIds and builds a Show that goes into both the shared
 * MainActivity.shows list and this task's own showList. The same show is then inserted into the
 * shows table. The shared list is not cleared here, so these shows are appended after whatever it
 * already holds. Errors are printed and swallowed.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowSyncTask extends AsyncTask<String , Void, String> {

    /**
     * The URL is fixed when the task object is constructed, from the apiBase value at that moment.
     */
    String showsUrl = MainActivity.apiBase() + "getShows.php/";
    JSONArray response;
    List<Show> showList = new ArrayList<>();
    /**
     * showids are added before the remaining fields are read. If an object then fails, this list
     * holds one more entry than showList.
     */
    List<String> showIds = new ArrayList<>();
    /**
     * Collects every parsed object, and neither list nor this array is cleared between runs of the
     * same instance.
     */
    JSONArray collected = new JSONArray();

    public ShowSyncTask(){

    }
    @Override
    protected String doInBackground(String... strings) {
        String ret="";
        String line = "";
        try {
            URL pages = new URL(showsUrl);
            HttpURLConnection  conn = (HttpURLConnection)pages.openConnection();
            InputStream in = conn.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));

            // The trailing null from readLine is appended as the text "null", so the body always
            // ends with it.
            while(line != null){
                line = r.readLine();
                ret += line + "\n";
            }

            conn.disconnect();

            // A malformed body, or a missing key in any object, throws JSONException. That stops
            // the remaining shows, while rows already inserted stay.
            response = new JSONArray(ret);
            for (int i = 0; i< response.length(); i++){

                JSONObject object = (JSONObject)response.get(i);
                collected.put(object);

                String showId = object.getString("showid");
                showIds.add(showId);
                String info = object.getString("info");
                String moreinfo =object.getString("moreinfo");
                String presenter = object.getString("presenter");
                String day = object.getString("day");
                String starttime = object.getString("starttime");
                // The duration must be an int or numeric string, and it is stored as its decimal
                // text.
                String duration = String.valueOf(object.getInt("duration"));
                String endtime = object.getString("endtime");
                String showname = object.getString("showname");
                String banner = object.getString("banner");

                Show show_object = new Show(showId, banner, info, moreinfo, banner, presenter, day, starttime, duration, endtime, showname);

                // Appending without clearing means repeated runs, or a run after DaySyncTask,
                // leave earlier shows in the shared list.
                MainActivity.shows.add(show_object);
                showList.add(show_object);

                // Every show gets the literal "nothing" as order_num. Because the shows table is
                // unique on showname, this shared value causes no conflicts.
                insertShow(showId, info, "nothing", moreinfo, banner, presenter, day, starttime, duration, endtime, showname);

            }


        } catch (MalformedURLException e) {
            e.printStackTrace();}catch (IOException io){io.printStackTrace();} catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;

    }

    @Override
    protected void onPostExecute(String ret){
        super.onPostExecute(ret);
    }


    /**
     * Writes one show into the shows table using a fresh helper and a fresh writable handle on
     * each call, closed once the row is in.
     */
    void insertShow(String showId, String info, String order_num, String moreinfo, String banner, String presenter,
                             String day, String starttime, String duration, String endtime, String showname){
        ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(MainActivity.appContext);
        SQLiteDatabase database = scheduleDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("showid", showId);
        values.put("info", info);
        values.put("moreinfo", moreinfo);
        values.put("banner", banner);
        values.put("presenter", presenter);
        values.put("day", day);
        values.put("starttime", starttime);
        values.put("duration", duration);
        values.put("endtime", endtime);
        values.put("showname", showname);
        values.put("order_num", order_num);




        // Uniqueness is on showname, so a second show with the same name replaces the first even
        // if its showid differs.
        database.insertWithOnConflict("shows", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        scheduleDbHelper.close();
    }

}
