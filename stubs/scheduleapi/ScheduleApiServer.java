// Replaces the station's schedule API, which can't be had here: an HTTP server on this machine that
// answers GET /schedule_api/get<Table>.php/ with the value of key <Table> in a JSON data file read at
// its start (Shows, Presenters, mondays ... sundays, Schedule, Extras, Pending), and 404 for a table
// that the file lacks.
package scheduleapi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleApiServer {
  private static final Pattern TABLE = Pattern.compile("/schedule_api/get(\\w+)\\.php/?");

  private final HttpServer server;

  /** Starts on 127.0.0.1 with a free port. */
  public ScheduleApiServer(File data) throws IOException, JSONException {
    JSONObject tables = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/schedule_api/", exchange -> {
      Matcher matcher = TABLE.matcher(exchange.getRequestURI().getPath());
      Object rows = matcher.matches() ? tables.opt(matcher.group(1)) : null;
      // the app reads the API's replies as ISO-8859-1
      byte[] body = String.valueOf(rows).getBytes(StandardCharsets.ISO_8859_1);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=iso-8859-1");
      exchange.sendResponseHeaders(rows == null ? 404 : 200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  /** The base address that the app's setting takes. */
  public String base() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/schedule_api/";
  }

  public void stop() {
    server.stop(0);
  }
}
