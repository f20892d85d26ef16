package com.example.untitled.tasks;

import android.os.AsyncTask;

import com.example.untitled.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downloads the schedule into MainActivity.schedule, off the main thread via AsyncTask. A failed
 * download leaves the field as it was.
 */
public class FetchScheduleTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... voids) {
        try {
            MainActivity.schedule = download(MainActivity.apiBase() + "getSchedule.php/");
        } catch (IOException io){io.printStackTrace();} catch (JSONException e) {
            e.printStackTrace();
        }
        return "done";
    }

    /**
     * Reads the whole body at url; it must parse as one JSON array.
     */
    static JSONArray download(String url) throws IOException, JSONException {
        String ret="";
        String line = "";
        // getInputStream throws IOException for an error status, such as the 404 the replacement
        // server sends for a table it lacks, so the caller's field is left as it was.
        HttpURLConnection  conn = (HttpURLConnection)new URL(url).openConnection();
        InputStream in = conn.getInputStream();
        // Decoded as ISO-8859-1 whatever the Content-Type says; the replacement server encodes in
        // that charset to match.
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));

        while(line != null){
            line = r.readLine();
            ret += line + "\n";
        }
        conn.disconnect();
        // A body that is a JSON object rather than an array throws JSONException.
        return new JSONArray(ret);
    }
}
