/*
 * Stand-in for the vehicle-data server that the app asks (data.php?year= and vinapi.php?vin=),
 * which can't be had here. It serves the data in vehicles.csv beside it, on 127.0.0.1, to GET
 * and POST alike, and decodes VINs for real (alphabet, check digit, model year, maker).
 * Start it alone with: java stubs/vehicle-api/VehicleApiServer.java 8080
 */
package com.ixsavel.tiregauge.stubs;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VehicleApiServer {

    static final String VIN_ALPHABET = "[A-HJ-NPR-Z0-9]{17}";
    static final String TRANSLITERATION = "0123456789.ABCDEFGH..JKLMN.P.R..STUVWXYZ";
    static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
    static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

    /** year -> make -> model -> submodel -> tire size -> [{speed_rating, front_inflation, rear_inflation}] */
    final Map<String, Object> years = new LinkedHashMap<>();
    final Map<String, String> makers = new LinkedHashMap<>();

    VehicleApiServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            if (f[0].equals("WMI")) {
                makers.put(f[1], f[2]);
                continue;
            }
            Map<String, Object> level = years;
            for (int i = 0; i < 4; i++) {
                level = child(level, f[i]);
            }
            @SuppressWarnings("unchecked")
            List<Object> sizes = (List<Object>) level.computeIfAbsent(f[4], k -> new ArrayList<>());
            Map<String, Object> rating = new LinkedHashMap<>();
            rating.put("speed_rating", f[5]);
            rating.put("front_inflation", f[6]);
            rating.put("rear_inflation", f[7]);
            sizes.add(rating);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> child(Map<String, Object> parent, String key) {
        return (Map<String, Object>) parent.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
    }

    /** data.php: the year's makes, or an empty object for a year without data. */
    String yearInfo(String year) {
        Map<String, Object> body = new LinkedHashMap<>();
        if (year != null && years.containsKey(year)) {
            body.put(year, years.get(year));
        }
        return json(body);
    }

    /** vinapi.php: decodes the VIN and answers that year's data for its make. */
    String vinInfo(String vin) {
        Map<String, Object> body = new LinkedHashMap<>();
        String error = null;
        String year = null;
        String make = null;
        if (vin == null || !vin.matches(VIN_ALPHABET)) {
            error = "A VIN has 17 characters of 0-9 and A-Z without I, O and Q";
        } else if (vin.charAt(8) != checkDigit(vin)) {
            error = "Invalid VIN: check digit " + vin.charAt(8) + " should be " + checkDigit(vin);
        } else if (YEAR_CODES.indexOf(vin.charAt(9)) < 0) {
            error = "Invalid model year code " + vin.charAt(9);
        } else {
            // The 30-year cycle of position 10 is told apart by position 7: a letter means 2010 on.
            year = Integer.toString(1980 + YEAR_CODES.indexOf(vin.charAt(9)) + (Character.isLetter(vin.charAt(6)) ? 30 : 0));
            make = makers.get(vin.substring(0, 3));
            if (make == null) {
                error = "Unknown manufacturer " + vin.substring(0, 3);
            } else if (!years.containsKey(year) || !((Map<?, ?>) years.get(year)).containsKey(make)) {
                error = "No data for " + year + " " + make;
            }
        }
        body.put("status", error == null ? "success" : "error");
        body.put("message", error == null ? "VIN decoded: " + year + " " + make : error);
        if (error == null) {
            Map<String, Object> data = new LinkedHashMap<>();
            child(data, year).put(make, ((Map<?, ?>) years.get(year)).get(make));
            body.put("data", data);
        }
        return json(body);
    }

    static char checkDigit(String vin) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += TRANSLITERATION.indexOf(vin.charAt(i)) % 10 * WEIGHTS[i];
        }
        return sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11);
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            out.append(']');
        } else {
            out.append('"').append(value.toString().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.toString();
    }

    static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server on 127.0.0.1 and the given port (0 for a free one), serving the given data. */
    public static HttpServer start(int port, Path data) throws IOException {
        VehicleApiServer api = new VehicleApiServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data.php", ex -> reply(ex, api.yearInfo(parameter(ex, "year"))));
        server.createContext("/vinapi.php", ex -> reply(ex, api.vinInfo(parameter(ex, "vin"))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/vehicle-api/vehicles.csv");
        HttpServer server = start(port, data);
        System.out.println("Vehicle-data stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
