// Stand-in for the app's own server in front of Strava (GET activity/all.php?token=… and activity/one.php?token=…&id=…,
// see com.quarelor.rest.Api): serves each GPX file of a folder as one activity to the one token it accepts.
// Run: java stubs/server/StravaServer.java <port> <folder of GPX files> <token>   (JDK only; or server.StravaServer
// from target/classes)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StravaServer {

    private static final long QUARTER = 15 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Strava server stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    /** Starts the server on 127.0.0.1:port; stop it with stop(0). */
    public static HttpServer start(int port, File dir, String token) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        List<Long> requests = Collections.synchronizedList(new ArrayList<>());
        server.createContext("/activity/", exchange -> {
            try {
                long now = System.currentTimeMillis();
                requests.add(now);
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                List<File> files = gpxFiles(dir);
                String path = exchange.getRequestURI().getPath();
                String id = query.getOrDefault("id", "");
                int code = 200;
                Map<String, Object> body = message(null);
                if (!token.equals(query.get("token"))) {
                    code = 404;
                    body = message("unknown token");
                } else if (path.endsWith("/all.php")) {
                    List<Map<String, Object>> activities = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        activities.add(activity(i + 1, files.get(i)));
                    }
                    body.put("data", activities);
                } else if (path.endsWith("/one.php") && id.matches("\\d{1,9}")
                        && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= files.size()) {
                    body.put("data", streams(files.get(Integer.parseInt(id) - 1)));
                } else {
                    code = 404;
                    body = message("unknown activity");
                }
                exchange.getResponseHeaders().add("x-ratelimit-limit", "100,1000");
                exchange.getResponseHeaders().add("x-ratelimit-usage",
                        count(requests, now - now % QUARTER) + "," + count(requests, now - now % DAY));
                send(exchange, code, body);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, message(String.valueOf(e)));
            }
        });
        server.start();
        return server;
    }

    private static Map<String, Object> activity(long id, File file) throws Exception {
        Track track = new Track(file);
        int n = track.times.size();
        double distance = 0;
        for (int i = 1; i < n; i++) {
            distance += haversine(track.latlng.get(i - 1), track.latlng.get(i));
        }
        long elapsed = n == 0 ? 0 : (track.times.get(n - 1) - track.times.get(0)) / 1000;
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("id", id);
        activity.put("name", track.name);
        activity.put("distance", distance);
        activity.put("average_speed", elapsed == 0 ? 0.0 : distance / elapsed);
        activity.put("elapsed_time", elapsed);
        activity.put("start_date", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC)
                .format(Instant.ofEpochMilli(n == 0 ? 0 : track.times.get(0))));
        return activity;
    }

    private static Map<String, Object> streams(File file) throws Exception {
        Track track = new Track(file);
        List<Long> offsets = new ArrayList<>();
        for (long time : track.times) {
            offsets.add((time - track.times.get(0)) / 1000);
        }
        Map<String, Object> streams = new LinkedHashMap<>();
        streams.put("latlng", Collections.singletonMap("data", track.latlng));
        streams.put("altitude", Collections.singletonMap("data", track.altitude));
        streams.put("time", Collections.singletonMap("data", offsets));
        streams.put("heartrate", Collections.singletonMap("data", track.heartrate));
        return streams;
    }

    /** The track points of a GPX file: lat/lon, <ele>, <time>, heart rate (any element named hr). */
    private static class Track {
        String name;
        final List<List<Double>> latlng = new ArrayList<>();
        final List<Double> altitude = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<Integer> heartrate = new ArrayList<>();

        Track(File file) throws Exception {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(file);
            NodeList names = doc.getElementsByTagNameNS("*", "name");
            name = names.getLength() > 0 ? names.item(0).getTextContent().trim()
                    : file.getName().replaceFirst("\\.[^.]*$", "");
            NodeList points = doc.getElementsByTagNameNS("*", "trkpt");
            for (int i = 0; i < points.getLength(); i++) {
                Element point = (Element) points.item(i);
                latlng.add(List.of(Double.parseDouble(point.getAttribute("lat")),
                        Double.parseDouble(point.getAttribute("lon"))));
                String ele = child(point, "ele");
                altitude.add(ele == null ? 0.0 : Double.parseDouble(ele));
                String time = child(point, "time");
                times.add(time == null ? 0L : OffsetDateTime.parse(time).toInstant().toEpochMilli());
                String hr = child(point, "hr");
                heartrate.add(hr == null ? 0 : (int) Math.round(Double.parseDouble(hr)));
            }
        }

        private static String child(Element point, String localName) {
            NodeList found = point.getElementsByTagNameNS("*", localName);
            return found.getLength() > 0 ? found.item(0).getTextContent().trim() : null;
        }
    }

    private static double haversine(List<Double> a, List<Double> b) {
        double dLat = Math.toRadians(b.get(0) - a.get(0));
        double dLon = Math.toRadians(b.get(1) - a.get(1));
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.get(0))) * Math.cos(Math.toRadians(b.get(0))) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private static List<File> gpxFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".gpx"));
        List<File> sorted = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(sorted);
        return sorted;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static long count(List<Long> requests, long since) {
        synchronized (requests) {
            return requests.stream().filter(t -> t >= since).count();
        }
    }

    private static Map<String, Object> message(String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", message);
        return body;
    }

    private static void send(HttpExchange exchange, int code, Map<String, Object> body) throws IOException {
        StringBuilder json = new StringBuilder();
        json(json, body);
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Writes maps, lists, strings, numbers and null as JSON. */
    private static void json(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                json(out, entry.getKey());
                out.append(':');
                json(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List<?>) value) {
                out.append(separator);
                json(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }
}
