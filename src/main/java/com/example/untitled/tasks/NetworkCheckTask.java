package com.example.untitled.tasks;

import android.os.AsyncTask;

import com.example.untitled.MainActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the schedule API's base address and sets MainActivity.networkOk: true when the server
 * answers, whatever its status, and false when it cannot be reached.
 */
public class NetworkCheckTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            HttpURLConnection  conn = (HttpURLConnection)new URL(MainActivity.apiBase()).openConnection();
            // Any status counts as an answer, 404 included; only an IOException, such as a refused
            // connection, gives false.
            conn.getResponseCode();
            conn.disconnect();
            MainActivity.networkOk = true;
        } catch (IOException io) {
            io.printStackTrace();
            MainActivity.networkOk = false;
        }
        return MainActivity.networkOk;
    }
}
