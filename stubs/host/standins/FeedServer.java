/*
 * Stand-in for the fuel-price feed server that FuelFeedLoader asks, which can't be had here. A
 * small HTTP server on a loopback port answers the feed's two queries from stations.tsv:
 *   ?url=localitysearch&Locality=<suburb>&fuelType=<id>   (the suburb matched ignoring case)
 *   ?url=postcode&postcode=<n>&fuelType=<id>
 * with fuelString({"ResultCode":0,"ResultMsg":...,"Data":[...]}); the stations that sell that fuel
 * type, cheapest first. A query that matches nothing gets ResultCode 1 and a message; any other
 * request gets HTTP 400. The app reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so
 * the feed's own host name stays in the request and nothing leaves the machine.
 *
 * Run on its own: java -cp target/test-classes standins.FeedServer PORT
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeedServer {

    /** One row of stations.tsv. */
    static final class Station {
        final String[] fields;
        final Map<Integer, Integer> prices = new HashMap<>();

        Station(String[] fields) {
            this.fields = fields;
            for (String price : fields[10].split(";")) {
                String[] pair = price.split("=");
                prices.put(Integer.valueOf(pair[0]), Integer.valueOf(pair[1]));
            }
        }

        String address() { return fields[3]; }
        String suburb() { return fields[4]; }
        String postcode() { return fields[5]; }
        double latitude() { return Double.parseDouble(fields[8]); }
        double longitude() { return Double.parseDouble(fields[9]); }
    }

    private final HttpServer mServer;
    private final List<Station> mStations = readStations();

    public FeedServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Reads a tab-separated data file beside this class, skipping # comments. */
    static List<String[]> readTable(String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                FeedServer.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        return rows;
    }

    static List<Station> readStations() {
        List<Station> stations = new ArrayList<>();
        for (String[] row : readTable("stations.tsv")) {
            stations.add(new Station(row));
        }
        return stations;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                query.put(pair.substring(0, split),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        String body = answer(query);
        byte[] bytes = (body == null ? "unknown request" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The feed's reply to one query, or null for a request that is not one of its two forms. */
    String answer(Map<String, String> query) {
        String form = query.get("url");
        String fuelType = query.get("fuelType");
        if (form == null || fuelType == null || !fuelType.matches("[0-9]+")) {
            return null;
        }
        String key;
        if (form.equals("localitysearch") && query.containsKey("Locality")) {
            key = query.get("Locality");
        } else if (form.equals("postcode") && query.containsKey("postcode")) {
            key = query.get("postcode");
        } else {
            return null;
        }
        int typeId = Integer.parseInt(fuelType);
        List<Station> found = new ArrayList<>();
        for (Station station : mStations) {
            boolean here = form.equals("postcode") ? station.postcode().equals(key)
                    : station.suburb().equalsIgnoreCase(key);
            if (here && station.prices.containsKey(typeId)) {
                found.add(station);
            }
        }
        found.sort(Comparator.comparing(station -> station.prices.get(typeId)));

        StringBuilder json = new StringBuilder();
        if (found.isEmpty()) {
            json.append("{\"ResultCode\":1,\"ResultMsg\":").append(quote("No prices found for " + key))
                    .append(",\"Data\":[]}");
        } else {
            json.append("{\"ResultCode\":0,\"ResultMsg\":\"OK\",\"Data\":[");
            for (int i = 0; i < found.size(); i++) {
                String[] f = found.get(i).fields;
                json.append(i == 0 ? "" : ",")
                        .append("{\"SiteID\":").append(f[0])
                        .append(",\"Name\":").append(quote(f[1]))
                        .append(",\"Brand\":").append(quote(f[2]))
                        .append(",\"Address\":").append(quote(f[3]))
                        .append(",\"Suburb\":").append(quote(f[4]))
                        .append(",\"Postcode\":").append(f[5])
                        .append(",\"StateID\":").append(f[6])
                        .append(",\"RegionID\":").append(f[7])
                        .append(",\"Latitude\":").append(f[8])
                        .append(",\"Longitude\":").append(f[9])
                        .append(",\"Price\":").append(found.get(i).prices.get(typeId))
                        .append('}');
            }
            json.append("]}");
        }
        return "fuelString(" + json + ");";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(Integer.parseInt(args[0]));
        System.out.println("fuel feed stand-in on 127.0.0.1:" + server.getPort());
    }
}
