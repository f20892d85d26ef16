/*
 * Bridges a Flutter UI to local SQLite data and background sync tasks over a single method
 * channel. onCreate builds the shared database helper and registers a handler that dispatches on
 * the call's method name. The get* and checkdata calls read tables directly and reply with JSON
 * arrays serialized to strings. The fetch*, getExtras, getSchedule and checknetwork calls start a
 * task and then reply from static fields as they stand when execute returns. The show, day and
 * presenter loaders share the results field: each resets it and then fills it with one string, so
 * the handler reads it right after the matching load to tell a finished read from one that threw.
 */
package com.example.untitled;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.widget.Toast;

import com.example.untitled.database.ScheduleDbHelper;
import com.example.untitled.models.Show;
import com.example.untitled.tasks.DaySyncTask;
import com.example.untitled.tasks.FetchExtrasTask;
import com.example.untitled.tasks.FetchScheduleTask;
import com.example.untitled.tasks.NetworkCheckTask;
import com.example.untitled.tasks.PresenterSyncTask;
import com.example.untitled.tasks.ShowSyncTask;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-call JSON buffers as instance fields, and keeps state shared across calls (lists, sync
 * payloads, database handles) as static fields.
 */
public class MainActivity extends FlutterActivity {
  JSONArray  showsJson;
  JSONArray  dayShowsJson;
  JSONArray  personalitiesJson;
  public boolean dataPresent;
  /**
   * Reset by loadShows, loadPersonalities, loadDayShows and checkDataPresent. The three loaders
   * add exactly one string, the whole array, only after their cursor loop ends, so an empty list
   * means the load threw a JSONException.
   */
  List<String> results;
  public static List<String> todos;
  JSONArray  todoJson;
  /**
   * Only its size is read here. The fetchShows, fetchDayShows and fetchPersonalities replies are
   * "zero" when it is empty and "showsfound" otherwise, and onCreate sets it to an empty list so
   * that check cannot meet null.
   */
  public static List<Show> shows;
  public static Context appContext;
  /**
   * schedule, extras and pending are only read here. The handler swaps a null for an empty
   * JSONArray before serializing, so the reply is "[]" until something fills them.
   */
  public static JSONArray schedule;
  public static JSONArray extras;
  public static JSONArray pending;
  /**
   * A static boolean starts as false, so checknetwork answers false until something sets it.
   */
  public static boolean networkOk;
  /**
   * Created once in onCreate and used by loadTodos and seedTodos; the other loaders open and close
   * their own ScheduleDbHelper.
   */
  public static SQLiteOpenHelper dbHelper;
  /**
   * Reassigned by every loader to the database it last opened.
   */
  public static SQLiteDatabase database;

  /**
   * The schedule API's base address: the system property schedule.api, or the station's own.
   */
  public static String apiBase(){
    return System.getProperty("schedule.api", "https://api.radio.example/schedule_api/");
  }

/**
 * Reads every row of the table named by day, ordered by order_num, into dayShowsJson as objects
 * with ten show columns. It then stores the serialized array as the single entry of results. A
 * null day becomes String.valueOf(null), so the table queried is named null.
 */
void loadDayShows(String day) throws JSONException {
  dayShowsJson= new JSONArray();
  results= new ArrayList<>();
  ScheduleDbHelper dbHelper = new ScheduleDbHelper(getApplicationContext());
  database = dbHelper.getReadableDatabase();
  // the day names a table, so it is quoted as an identifier
  String sql="SELECT * FROM \""+String.valueOf(day).replace("\"","\"\"")+"\" ORDER BY order_num ASC";
  Cursor cursor = database.rawQuery(sql,null);
  if (cursor.moveToFirst()) {
    do {
      String showid = cursor.getString(cursor.getColumnIndex("showid"));
      String info = cursor.getString(cursor.getColumnIndex("info"));
      String moreinfo = cursor.getString(cursor.getColumnIndex("moreinfo"));
      String banner = cursor.getString(cursor.getColumnIndex("banner"));
      String presenter = cursor.getString(cursor.getColumnIndex("presenter"));
      String showDay= cursor.getString(cursor.getColumnIndex("day"));
      String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
      // duration is read as text and converted here. A null or non-numeric value throws
      // NumberFormatException, which the handler's JSONException catch does not cover.
      int duration = Integer.parseInt(cursor.getString(cursor.getColumnIndex("duration")));
      String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
      String showname = cursor.getString(cursor.getColumnIndex("showname"));
      JSONObject value = new JSONObject();
      value.put("showid",showid);
      value.put("info",info);
      value.put("moreinfo",moreinfo);
      value.put("banner",banner);
      value.put("presenter",presenter);
      value.put("day",showDay);
      value.put("starttime",starttime);
      value.put("duration",duration);
      value.put("endtime",endtime);
      value.put("showname",showname);
      dayShowsJson.put(value);
    } while (cursor.moveToNext());
  }
  cursor.close();
  dbHelper.close();
  // Added only after the loop, so results stays empty if a put throws. An empty table still yields
  // one entry, the string "[]".
  results.add(dayShowsJson.toString());

}

    /**
     * Sets dataPresent from the row count of shows; for example, 3 rows gives true and 0 gives
     * false. It also empties dayShowsJson and results as a side effect.
     */
    void checkDataPresent(){
    dayShowsJson= new JSONArray();
    results= new ArrayList<>();
    ScheduleDbHelper dbHelper = new ScheduleDbHelper(getApplicationContext());
    database = dbHelper.getReadableDatabase();
    String sql="SELECT * FROM shows ORDER BY id DESC";
    Cursor cursor = database.rawQuery(sql,null);
    int count=cursor.getCount();
    cursor.close();
    dbHelper.close();
     dataPresent=count > 0;
  }
  void fetchShows(){
    // Started with an empty argument array; nothing in this method reads the task's outcome.
    ShowSyncTask task= new ShowSyncTask();
     task.execute(new String[0]);
  }
  void fetchDayShows(){
    DaySyncTask task= new DaySyncTask();
    task.execute("");
  }
  public void  loadTodos() throws JSONException {
    todoJson= new JSONArray();
    todos= new ArrayList<>();
    // Runs before the query, so the two rows it inserts are already part of this reply.
    seedTodos();
    database=dbHelper.getReadableDatabase();
    String sql="SELECT * FROM mytodo ORDER BY id DESC";
    Cursor cursor = database.rawQuery(sql,null);
    if (cursor.moveToFirst()){
      do {
        String topic=cursor.getString(cursor.getColumnIndex("topic"));
        String details=cursor.getString(cursor.getColumnIndex("details"));
        String id=String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
        int  isBacked=cursor.getInt(cursor.getColumnIndex("isBacked"));
        String fid=cursor.getString(cursor.getColumnIndex("Fid"));
        String filename=cursor.getString(cursor.getColumnIndex("filename"));

        JSONObject value = new JSONObject();
        value.put("topic",topic);
        value.put("details",details);
        todoJson.put(value);
      }while(cursor.moveToNext());
    }
    cursor.close();
    todos.add(todoJson.toString());
  }
  void fetchPersonalities(){
    PresenterSyncTask task= new PresenterSyncTask();
    task.execute("");
  }
  void fetchExtras(){
    FetchExtrasTask task= new FetchExtrasTask();
    task.execute();

  }
  /**
   * Follows the same pattern as loadShows over personalities, highest id first, with eight text
   * columns per object. results again gets one string, or stays empty on a JSONException.
   */
  public void  loadPersonalities() throws JSONException {
    personalitiesJson= new JSONArray();
    results= new ArrayList<>();
    ScheduleDbHelper dbHelper=new ScheduleDbHelper(getApplicationContext());
    database=dbHelper.getReadableDatabase();
    String sql="SELECT * FROM personalities ORDER BY id DESC";
    Cursor cursor = database.rawQuery(sql,null);
    if (cursor.moveToFirst()){
      do {
        String idnumber=cursor.getString(cursor.getColumnIndex("idnumber"));
        String fullname=cursor.getString(cursor.getColumnIndex("fullname"));
        String aka=cursor.getString(cursor.getColumnIndex("aka"));
        String profile=cursor.getString(cursor.getColumnIndex("profile"));
        String description=cursor.getString(cursor.getColumnIndex("description"));
        String facebook=cursor.getString(cursor.getColumnIndex("facebook"));
        String twitter=cursor.getString(cursor.getColumnIndex("twitter"));
        String instagram=cursor.getString(cursor.getColumnIndex("instagram"));
        JSONObject value = new JSONObject();
        value.put("idnumber",idnumber);
        value.put("fullname",fullname);
        value.put("aka",aka);
        value.put("profile",profile);
        value.put("description",description);
        value.put("facebook",facebook);
        value.put("twitter",twitter);
        value.put("instagram",instagram);
        personalitiesJson.put(value);
      }while(cursor.moveToNext());
    }
    cursor.close();
    dbHelper.close();
    results.add(personalitiesJson.toString());
  }
  void fetchSchedule(){
    FetchScheduleTask task=new FetchScheduleTask();
    task.execute();
  }
  /**
   * Reads the whole shows table, highest id first, into showsJson. The getShows reply is built
   * from showsJson, while results only signals that the load reached its end.
   */
  public void  loadShows() throws JSONException {
    showsJson= new JSONArray();
    results= new ArrayList<>();
    ScheduleDbHelper dbHelper = new ScheduleDbHelper(getApplicationContext());
    database = dbHelper.getReadableDatabase();
    String sql="SELECT * FROM shows ORDER BY id DESC";
    Cursor cursor = database.rawQuery(sql,null);
    if (cursor.moveToFirst()) {
      do {
       String showid = cursor.getString(cursor.getColumnIndex("showid"));
        String info = cursor.getString(cursor.getColumnIndex("info"));
        String moreinfo = cursor.getString(cursor.getColumnIndex("moreinfo"));
        String banner = cursor.getString(cursor.getColumnIndex("banner"));
        String presenter = cursor.getString(cursor.getColumnIndex("presenter"));
        String day = cursor.getString(cursor.getColumnIndex("day"));
        String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
        int duration = Integer.parseInt(cursor.getString(cursor.getColumnIndex("duration")));
        String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
        String showname = cursor.getString(cursor.getColumnIndex("showname"));

      JSONObject value = new JSONObject();
        value.put("showid",showid);
        value.put("info",info);
        value.put("moreinfo",moreinfo);
        value.put("banner",banner);
        value.put("presenter",presenter);
        value.put("day",day);
        value.put("starttime",starttime);
        value.put("duration",duration);
        value.put("endtime",endtime);
        value.put("showname",showname);
        showsJson.put(value);
      } while (cursor.moveToNext());
    }
    cursor.close();
    dbHelper.close();

    results.add(showsJson.toString());
  }
  /**
   * topics and detail are paired by index, so both lists must have the same length or detail.get
   * throws.
   */
  public void seedTodos(){
    List<String> topics=new ArrayList<>();
    List<String> detail=new ArrayList<>();
    topics.add("Lierance");
    topics.add("Magwenzi");
    detail.add("lorem ipsum");
    detail.add("ignitious");
    int i=0;
    // back is 0 and fills both isBacked and alarmId, while filename and Fid get fixed strings.
    int back=0;

    while(i<topics.size()) {
      // Takes the writable database from the static dbHelper on each pass and leaves it in
      // database, which loadTodos then replaces with the readable one.
      database=dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("topic", topics.get(i));
      values.put("details",detail.get(i));
      values.put("isBacked", back);
      values.put("alarmId", back);
      values.put("filename", "nofile");
      values.put("Fid", "nokey");
      database.insert("mytodo", null, values);
      i++;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before the channel handler is registered, so a getImages call finds it set.
    dbHelper= new ScheduleDbHelper(this);
    GeneratedPluginRegistrant.registerWith(this);
    todos=new ArrayList<>();
    todoJson=new JSONArray();
    // Serves as the Toast context for the checknetwork and checkdata branches.
    appContext=MainActivity.this;
    shows=new ArrayList<>();

    // Answers the method calls sent from the Flutter side on this channel.
    new MethodChannel(getFlutterView(), CHANNEL).setMethodCallHandler(
      new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
          Object results=" ";
          if(call.method.equals("getImages")){
            try {
              loadTodos();
            } catch (JSONException e) {
              e.printStackTrace();
            }
            List<String> found=todos;
            if(found.size()<=0){
               found=new ArrayList<>();
               found.add("nothing found");
            }
            results= found;
          } else if(call.method.equals("fetchShows")){
           fetchShows();
            if(shows.size()<=0){
              results="zero";
            }else {
              results="showsfound";
            }

          } else if(call.method.equals("getExtras")){
            fetchExtras();
            results=new ArrayList<>();
            // The reply is [extras, pending] as two JSON strings, for example ["[]","[]"] when
            // neither has been set.
            if(pending == null){
                pending=new JSONArray();
            }
            if(extras == null){
              extras=new JSONArray();
            }
            ((List)results).add(extras.toString());
            ((List)results).add(pending.toString());

          } else if(call.method.equals("getSchedule")){
            fetchSchedule();
            results=new ArrayList<>();
            if(schedule == null){
              schedule=new JSONArray();
            }
            ((List)results).add(schedule.toString());
          } else if(call.method.equals("checknetwork")){
            Toast.makeText(appContext,"Network checking",Toast.LENGTH_LONG).show();
            NetworkCheckTask checkTask=new NetworkCheckTask();
            checkTask.execute();
            // Read right after execute returns, so the reply is whatever value networkOk held at
            // that moment.
            results=networkOk;
          } else if(call.method.equals("checkdata")){
            Toast.makeText(appContext,"Data checking",Toast.LENGTH_LONG).show();
            checkDataPresent();
            // checkDataPresent sets this before the line runs, so the reply reflects the shows
            // table as it is now.
            results=dataPresent;
          } else if(call.method.equals("fetchDayShows")){
            fetchDayShows();
            // Decided by shows, the same list the fetchShows branch checks.
            if(shows.size()<=0){
              results="zero";
            }else {
              results="showsfound";
            }
          } else if(call.method.equals("fetchPersonalities")){
            fetchPersonalities();
            // Also decided by the size of shows.
            if(shows.size()<=0){
              results="zero";
            }else {
              results="showsfound";
            }
          } else if(call.method.equals("getShows")){
            try {
              loadShows();
            } catch (JSONException e) {
              e.printStackTrace();
            }
            results=new ArrayList<>();
            // Answers with showsJson rather than the results entry. "zero" is sent only when
            // loadShows threw, while an empty table gives ["[]"].
            if(MainActivity.this.results.size() >=1) {
                ((List)results).add(showsJson.toString());
            }else{
              ((List)results).add("zero");

            }

          } else if(call.method.equals("getPersonalities")){
            try {
              loadPersonalities();
            } catch (JSONException e) {
              e.printStackTrace();
            }
            results=new ArrayList<>();
            if(MainActivity.this.results.size() >=1) {
              ((List)results).add(personalitiesJson.toString());
            }else{
              ((List)results).add("zero");

            }
          } else if(call.method.equals("getDayShows")){
            // The Flutter side passes the table name under the key day.
            String day=call.argument("day");
            try {
              loadDayShows(day);
            } catch (JSONException e) {
              e.printStackTrace();
            }

            results=new ArrayList<>();
            // Same rule as getShows: "zero" means loadDayShows threw, and an empty day table gives
            // ["[]"].
            if(MainActivity.this.results.size() >=1) {
              ((List)results).add(dayShowsJson.toString());
            }else{
              ((List)results).add("zero");

            }

          } else {
            // Returning here keeps notImplemented as the only reply, so success is not also sent
            // for the same call.
            result.notImplemented();
            return;
          }
          result.success(results);
        }
      });
  }
  /**
   * Must match the channel name the Flutter side opens, or its calls never reach this handler.
   */
  private static final String CHANNEL = "samples.flutter.io/files";
}
