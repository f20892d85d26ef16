/*
 * Runs each channel method of the launcher activity against a local ScheduleApiServer fed from the
 * api.json test resource, which start serves before every test and stop shuts down after. Each
 * call goes through Start.send, which returns only after the tasks queued before it on AsyncTask's
 * serial executor have run. A method that fills a static field in the background is therefore sent
 * once to fetch and again to read. serve can swap the data mid-test and resets the schedule.api
 * property that points the app at the server.
 */
package com.example.untitled;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scheduleapi.ScheduleApiServer;

/**
 * Each job through MainActivity's channel, with the schedule API replacement serving api.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Only serve assigns this, and it stops the previous server first, so at most one listens at a
   * time.
   */
  ScheduleApiServer api;
  MainActivity activity;

  @Before
  public void start() throws Exception {
    // getResource gives null when api.json is missing from the test classpath, so setup fails with
    // NullPointerException before any test runs.
    serve(new File(getClass().getResource("/api.json").toURI()));
    activity = Start.launch();
  }

  @After
  public void stop() {
    api.stop();
  }

  /**
   * Each server takes a new free port, so base() differs and the property must be set again every
   * time.
   */
  void serve(File data) throws Exception {
    if (api != null) {
      api.stop();
    }
    api = new ScheduleApiServer(data);
    System.setProperty("schedule.api", api.base());
  }

  /**
   * Written as UTF-8, the encoding ScheduleApiServer reads it in; the temp file is deleted when
   * the JVM exits.
   */
  void serve(String json) throws Exception {
    File data = File.createTempFile("api", ".json");
    data.deleteOnExit();
    Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    serve(data);
  }

  Object send(String method) throws Exception {
    return Start.send(activity, method, null);
  }

  /** The one JSON string of a get... reply, read as an array. */
  JSONArray rows(Object reply) throws Exception {
    // A reply that is not a List throws ClassCastException on the cast; a list of other than one
    // element fails the assertion.
    assertEquals(1, ((List<?>) reply).size());
    return new JSONArray((String) ((List<?>) reply).get(0));
  }

  /** The values of one key over the rows. */
  static String column(JSONArray rows, String key) throws Exception {
    // Rows [{showname:Drive},{showname:Breakfast}] give "Drive,Breakfast" with no trailing comma;
    // a row lacking the key makes get throw JSONException.
    StringBuilder values = new StringBuilder();
    for (int i = 0; i < rows.length(); i++) {
      values.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).get(key));
    }
    return values.toString();
  }

  @Test
  public void theLauncherIsMainActivityAndAnUnknownMethodIsNotImplemented() throws Exception {
    assertEquals("com.example.untitled", activity.getPackageName());
    // The expected string is the one Start.send's notImplemented callback stores.
    assertEquals("notImplemented", send("getNothing"));
  }

  @Test
  public void getImagesRepliesTheSeededTodosOnceEachCall() throws Exception {
    List<String> todos = Arrays.asList("[{\"topic\":\"Magwenzi\",\"details\":\"ignitious\"},"
        + "{\"topic\":\"Lierance\",\"details\":\"lorem ipsum\"}]");
    assertEquals(todos, send("getImages"));
    assertEquals(todos, send("getImages"));
  }

  @Test
  public void fetchShowsStoresTheShowsThatGetShowsReplies() throws Exception {
    // The reply is ignored; send waits for the download, so getShows already sees the rows.
    send("fetchShows");
    JSONArray shows = rows(send("getShows"));
    assertEquals("Drive,Breakfast", column(shows, "showname"));
    assertEquals("120,180", column(shows, "duration"));
    assertEquals("16:00,06:00", column(shows, "starttime"));
    // Once rows are stored, another fetchShows replies showsfound.
    assertEquals("showsfound", send("fetchShows"));
  }

  @Test
  public void checkdataTellsWhetherShowsHasARow() throws Exception {
    // false before any fetch, true after, in one test.
    assertEquals(false, send("checkdata"));
    send("fetchShows");
    assertEquals(true, send("checkdata"));
  }

  @Test
  public void fetchDayShowsStoresEachDayThatGetDayShowsRepliesByOrder() throws Exception {
    send("fetchDayShows");
    // getDayShows needs the day argument, so Start.send is called directly; a day with no rows
    // gives an empty array rather than an error.
    JSONArray mondays = rows(Start.send(activity, "getDayShows", "mondays"));
    assertEquals("Breakfast,Drive", column(mondays, "showname"));
    assertEquals("180,120", column(mondays, "duration"));
    assertEquals(0, rows(Start.send(activity, "getDayShows", "tuesdays")).length());
  }

  @Test
  public void fetchPersonalitiesStoresThePresentersThatGetPersonalitiesReplies() throws Exception {
    send("fetchPersonalities");
    JSONArray presenters = rows(send("getPersonalities"));
    assertEquals("Tom,Ann", column(presenters, "fullname"));
    assertEquals("i8,i7", column(presenters, "instagram"));
  }

  @Test
  public void getScheduleRepliesTheScheduleOnceItsTaskHasRun() throws Exception {
    // The first reply is ignored; send waits for the task that call started, so the second call
    // reads its result.
    send("getSchedule");
    assertEquals(Arrays.asList("[{\"day\":\"monday\"}]"), send("getSchedule"));
  }

  @Test
  public void getExtrasRepliesExtrasThenPending() throws Exception {
    // The reply lists extras then pending, each as one JSON string.
    send("getExtras");
    assertEquals(Arrays.asList("[{\"title\":\"Competition\"}]", "[{\"title\":\"Broadcast\"}]"),
        send("getExtras"));
  }

  @Test
  public void checknetworkTellsWhetherTheApiAnswers() throws Exception {
    send("checknetwork");
    assertEquals(true, send("checknetwork"));
    int closed;
    // The port is closed as soon as it is read, so connecting to it should be refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closed = socket.getLocalPort();
    }
    // Taking effect without a relaunch, the new base address is read again when the task runs.
    System.setProperty("schedule.api", "http://127.0.0.1:" + closed + "/schedule_api/");
    send("checknetwork");
    assertEquals(false, send("checknetwork"));
  }

  @Test
  public void aFaultyShowsBodyKeepsOnlyTheRowsBeforeTheFault() throws Exception {
    // Shows is an object here, not an array, so no rows are stored.
    serve("{\"Shows\": {\"showid\": \"1\"}}");
    send("fetchShows");
    assertEquals(0, rows(send("getShows")).length());

    // The second row has only showid; the assertion shows storing stops there, dropping the
    // complete third row.
    serve("{\"Shows\": [{\"showid\": \"1\", \"info\": \"i\", \"moreinfo\": \"m\", \"banner\": \"b\","
        + " \"presenter\": \"p\", \"day\": \"d\", \"starttime\": \"s\", \"duration\": \"5\","
        + " \"endtime\": \"e\", \"showname\": \"First\"}, {\"showid\": \"2\"},"
        + " {\"showid\": \"3\", \"info\": \"i\", \"moreinfo\": \"m\", \"banner\": \"b\","
        + " \"presenter\": \"p\", \"day\": \"d\", \"starttime\": \"s\", \"duration\": \"5\","
        + " \"endtime\": \"e\", \"showname\": \"Third\"}]}");
    send("fetchShows");
    assertEquals("First", column(rows(send("getShows")), "showname"));
  }
}
