package com.example.untitled.tasks;

import android.os.AsyncTask;

import com.example.untitled.MainActivity;

import java.io.IOException;

import org.json.JSONException;

/**
 * Downloads the extras into MainActivity.extras and the pending items into MainActivity.pending.
 * Each download that fails leaves its own field as it was.
 */
public class FetchExtrasTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... voids) {
        try {
            MainActivity.extras = FetchScheduleTask.download(MainActivity.apiBase() + "getExtras.php/");
        } catch (IOException io){io.printStackTrace();} catch (JSONException e) {
            e.printStackTrace();
        }
        // A separate try, so a failed extras download still lets the pending one run.
        try {
            MainActivity.pending = FetchScheduleTask.download(MainActivity.apiBase() + "getPending.php/");
        } catch (IOException io){io.printStackTrace();} catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is always "done", so a failure shows only as a field left unchanged.
        return "done";
    }
}
