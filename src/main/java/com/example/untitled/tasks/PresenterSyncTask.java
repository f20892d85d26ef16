/*
 * Downloads the presenter list on a background thread and parses it as a JSON array of objects.
 * Each presenter is written into the personalities table, where the fullname key makes a repeated
 * sync replace rather than duplicate rows. Unlike the show tasks, it does not touch
 * MainActivity.shows. Errors are printed and swallowed, and the raw body text is returned.
 */
package com.example.untitled.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.example.untitled.MainActivity;
import com.example.untitled.database.ScheduleDbHelper;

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

public class PresenterSyncTask extends AsyncTask<String , Void, String> {
    /**
     * The URL is built from apiBase when the task object is constructed, not when it runs.
     */
    String presentersUrl = MainActivity.apiBase() + "getPresenters.php/";
    JSONArray response;
    /**
     * Every parsed presenter object is appended here, while response keeps the whole parsed array.
     */
    JSONArray collected = new JSONArray();

    public PresenterSyncTask(){
    }
    @Override
    protected String doInBackground(String... strings) {
        String ret="";
        String line = "";
        try {
            URL pages = new URL(presentersUrl);
            HttpURLConnection  conn = (HttpURLConnection)pages.openConnection();
            InputStream in = conn.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));

            // The final null from readLine is appended as the text "null", so the body always ends
            // with it.
            while(line != null){
                line = r.readLine();
                ret += line + "\n";
            }
            conn.disconnect();
            // A malformed body, or an object lacking any of the eight keys, throws JSONException
            // and stops the remaining presenters. Presenters already inserted remain in the table.
            response = new JSONArray(ret);
            for (int i = 0; i< response.length(); i++){

                JSONObject object = (JSONObject)response.get(i);
                collected.put(object);

                // getString also accepts non-string values and stores their text form, but it
                // throws when the key is absent.
                String presenterFullname = object.getString("fullname");
                String presenterId = object.getString("idnumber");
                String aka =object.getString("aka");
                String profile = object.getString("profile");
                String description = object.getString("description");
                String facebook = object.getString("facebook");
                String twitter =object.getString("twitter");
                String instagram = object.getString("instagram");


                // Each presenter opens, and then closes, its own helper and writable database handle.
                insertPresenter(presenterFullname, presenterId, aka, profile, description, facebook, twitter,instagram);

            }


        } catch (MalformedURLException e) {
            e.printStackTrace();}catch (IOException io){io.printStackTrace();} catch (JSONException e) {
            e.printStackTrace();
        }

        // This returns an empty string when the connection fails before reading, and otherwise
        // whatever text was read.
        return ret;

    }

    @Override
    protected void onPostExecute(String ret){
        super.onPostExecute(ret);
    }

    /**
     * Columns map one to one from the arguments. A row whose fullname already exists is deleted
     * and reinserted with a new id.
     */
    void insertPresenter(String presenterFullName, String idnumber ,String aka,String profile, String description,
                         String facebook, String twitter, String instagram){

        ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(MainActivity.appContext);
        SQLiteDatabase database = scheduleDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("fullname", presenterFullName);
        values.put("idnumber", idnumber);
        values.put("aka", aka);
        values.put("profile", profile);
        values.put("description", description);
        values.put("facebook", facebook);
        values.put("twitter", twitter);
        values.put("instagram", instagram);


        database.insertWithOnConflict("personalities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        scheduleDbHelper.close();
    }

}
