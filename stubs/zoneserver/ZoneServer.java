/*
 * Stand-in for the zone server that quavolia asks for stocks and hot zones. It answers
 * GET /stocks and GET /hotzones?symbol=S&date=D&per=P from a candle file, read anew on each
 * request, with lines "symbol,date,time,open,high,low,close" in time order for each symbol.
 * Start: java -cp target/classes zoneserver.ZoneServer PORT CANDLES.csv
 */
package zoneserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class ZoneServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Zone server on port " + args[0] + " with " + args[1]);
    }

    /** Starts the server on the port (0 takes a free one) and returns it. */
    public static HttpServer start(int port, Path candles) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/stocks", ex -> answer(ex, stocks(read(candles))));
        server.createContext("/hotzones", ex -> answer(ex, hotzones(read(candles), query(ex))));
        server.start();
        return server;
    }

    /** The candles of each symbol, in file order. */
    static Map<String, List<String[]>> read(Path candles) throws IOException {
        Map<String, List<String[]>> bySymbol = new LinkedHashMap<>();
        for (String line : Files.readAllLines(candles)) {
            if (!line.isBlank()) {
                String[] c = line.trim().split(",");
                bySymbol.computeIfAbsent(c[0], k -> new ArrayList<>()).add(c);
            }
        }
        return bySymbol;
    }

    /** "SYM=price&..." with each symbol's latest close. */
    static String stocks(Map<String, List<String[]>> bySymbol) {
        StringJoiner out = new StringJoiner("&");
        bySymbol.forEach((symbol, list) -> out.add(symbol + "=" + list.get(list.size() - 1)[6]));
        return out.toString();
    }

    /**
     * A base candle whose body is at most half its range, followed by a leg whose body is at least
     * twice the base's range, makes a zone at the base. A leg that closes up gives a demand zone
     * (proximal = base high), one that closes down a supply zone (proximal = base low).
     */
    static String hotzones(Map<String, List<String[]>> bySymbol, Map<String, String> q) {
        LocalDate from;
        double per;
        try {
            from = LocalDate.parse(q.get("date"), DateTimeFormatter.ofPattern("y-M-d"));
            per = Double.parseDouble(q.get("per"));
        } catch (RuntimeException ex) {
            return "ErrorCode=BadRequest";
        }
        String symbol = q.getOrDefault("symbol", "ALL");
        StringJoiner out = new StringJoiner("&");
        bySymbol.forEach((name, list) -> {
            if (!(symbol.equalsIgnoreCase("ALL") || symbol.equals(name))) {
                return;
            }
            String last = list.get(list.size() - 1)[6];
            double price = Double.parseDouble(last);
            for (int i = 1; i < list.size(); i++) {
                String[] base = list.get(i - 1);
                String[] leg = list.get(i);
                double range = num(base, 4) - num(base, 5);
                double legBody = Math.abs(num(leg, 6) - num(leg, 3));
                if (range <= 0 || Math.abs(num(base, 6) - num(base, 3)) > range / 2 || legBody < 2 * range) {
                    continue;
                }
                boolean up = num(leg, 6) > num(leg, 3);
                String proximal = up ? base[4] : base[5];
                if (LocalDate.parse(base[1]).isBefore(from)
                        || Math.abs(price - Double.parseDouble(proximal)) > per * price) {
                    continue;
                }
                long vt = Duration.between(at(base), at(leg)).toMinutes();
                out.add("name=" + name + ",vt=" + vt + ",proximal=" + proximal + ",distal=" + (up ? base[5] : base[4])
                        + ",price=" + last + ",time=" + base[2] + ",date=" + base[1]
                        + ",strength=" + String.format(Locale.ROOT, "%.2f", legBody / range)
                        + ",pkey=" + name + "-" + base[1] + "-" + base[2]);
            }
        });
        return out.toString();
    }

    static double num(String[] candle, int i) {
        return Double.parseDouble(candle[i]);
    }

    static LocalDateTime at(String[] candle) {
        return LocalDateTime.parse(candle[1] + "T" + candle[2]);
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
