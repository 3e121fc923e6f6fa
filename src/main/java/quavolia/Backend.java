package quavolia;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Speaks HTTP GET to the zone server at the address in the system property quavolia.server.
 */
public class Backend {

    public Globals glb = new Globals();

    String get(String path) throws IOException {
        URL url = new URL(System.getProperty("quavolia.server", "http://localhost:8765") + path);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Fills glb.stocks from the answer "SYM=price&SYM=price...". Where the server can't be reached
     * the stocks stay as they were.
     */
    public void loadStocks() {
        try {
            for (String pair : get("/stocks").split("&")) {
                String[] split = pair.split("=");
                if (split.length == 2) {
                    glb.stocks.put(split[0], split[1]);
                }
            }
        } catch (IOException ex) {
            System.out.println("Zone server not reachable: " + ex);
        }
    }

    public void fetchPrice() {
        loadStocks();
        for (Map.Entry<String, String> m : glb.stocks.entrySet()) {
            System.out.println(m.getKey() + " " + m.getValue());
        }
    }

    /**
     * Asks for the zones of glb.hsymbol from glb.hdate on within glb.hper of the price. Returns the
     * answer unchanged, or "ErrorCode=" and the reason where the server can't be reached.
     */
    public String fetchhotzones() {
        try {
            return get("/hotzones?symbol=" + URLEncoder.encode(glb.hsymbol, StandardCharsets.UTF_8)
                    + "&date=" + URLEncoder.encode(glb.hdate, StandardCharsets.UTF_8)
                    + "&per=" + URLEncoder.encode(glb.hper, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            return "ErrorCode=" + ex;
        }
    }

    /** The duration in minutes as text, zero parts left out: 135 gives "2 hr 15 min". */
    public String get_dur(int minutes) {
        String dur = (minutes >= 1440 ? minutes / 1440 + " day " : "")
                + (minutes / 60 % 24 > 0 ? minutes / 60 % 24 + " hr " : "")
                + (minutes % 60 > 0 ? minutes % 60 + " min" : "");
        return dur.trim();
    }
}
