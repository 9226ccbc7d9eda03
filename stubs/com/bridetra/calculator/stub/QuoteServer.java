/*
 * STAND-IN for the quote service that RateUI asks (the real one cannot be reached here): a JDK
 * HttpServer on 127.0.0.1 at the port of rate_service_url (src/main/res/values/rate.xml). It
 * answers from the data file stubs/rates.csv (1 USD in each currency, seven daily closes, oldest
 * first, the last one being the current price), for symbols "ABCXYZ=X" = the price of 1 ABC in
 * XYZ, computed as XYZ/ABC:
 * GET /quote?symbols=USDCNY=X,USDEUR=X gives {"quoteResponse":{"result":[{"symbol","regularMarketPrice"}]}}
 * (unknown symbols are left out); GET /chart?symbol=USDCNY=X gives
 * {"result":[{"timestamp":[daily, seconds],"indicators":{"quote":[{"close":[...]}]}}]}.
 * Start by hand from the project root: java stubs/com/bridetra/calculator/stub/QuoteServer.java [port] [data file]
 */
package com.bridetra.calculator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class QuoteServer {
    private static final int DAYS = 7;

    public static HttpServer start(int port, File data) throws IOException {
        final Map<String, double[]> closes = new HashMap<>();
        closes.put("USD", new double[]{1, 1, 1, 1, 1, 1, 1});
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split(",");
            double[] values = new double[DAYS];
            for (int i = 0; i < DAYS; i++) values[i] = Double.parseDouble(cells[i + 1]);
            closes.put(cells[0], values);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new HashMap<>();
                String query = exchange.getRequestURI().getQuery();
                for (String pair : (query == null ? "" : query).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) params.put(kv[0], kv[1]);
                }
                String path = exchange.getRequestURI().getPath();
                StringBuilder json = new StringBuilder();
                if (path.equals("/quote") && params.containsKey("symbols")) {
                    for (String symbol : params.get("symbols").split(",")) {
                        double[] series = series(closes, symbol);
                        if (series == null) continue;
                        json.append(json.length() == 0 ? "" : ",").append("{\"symbol\":\"").append(symbol)
                                .append("\",\"regularMarketPrice\":").append(series[DAYS - 1]).append('}');
                    }
                    json.insert(0, "{\"quoteResponse\":{\"result\":[").append("]}}");
                } else if (path.equals("/chart") && series(closes, params.get("symbol")) != null) {
                    double[] series = series(closes, params.get("symbol"));
                    long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
                    StringBuilder timestamps = new StringBuilder();
                    StringBuilder close = new StringBuilder();
                    for (int i = 0; i < DAYS; i++) {
                        timestamps.append(i == 0 ? "" : ",").append(today - (DAYS - 1 - i) * 86400L);
                        close.append(i == 0 ? "" : ",").append(series[i]);
                    }
                    json.append("{\"result\":[{\"timestamp\":[").append(timestamps)
                            .append("],\"indicators\":{\"quote\":[{\"close\":[").append(close).append("]}]}}]}");
                }
                byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /** The daily closes of 1 ABC in XYZ for "ABCXYZ=X", or null for an unknown symbol. */
    private static double[] series(Map<String, double[]> closes, String symbol) {
        if (symbol == null || !symbol.matches("[A-Z]{6}=X")) return null;
        double[] base = closes.get(symbol.substring(0, 3));
        double[] quote = closes.get(symbol.substring(3, 6));
        if (base == null || quote == null) return null;
        double[] series = new double[DAYS];
        for (int i = 0; i < DAYS; i++) series[i] = Math.round(quote[i] / base[i] * 1e7) / 1e7;
        return series;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18930;
        start(port, new File(args.length > 1 ? args[1] : "stubs/rates.csv"));
        System.out.println("Quote service stand-in on http://127.0.0.1:" + port + "/");
    }
}
