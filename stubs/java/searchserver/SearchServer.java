// Stand-in for the app's search server (not served here): answers GET /search?searchString=&page= on
// loopback with the ids of the catalogue's films whose titles hold every searched word, ten a page in
// title order, and first writes each film it returns under films/{imdbID} of the database.
package searchserver;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class SearchServer {
    private static HttpServer server;

    // Starts the server once and points the JVM's HTTP proxy at it, which the app's OkHttp client
    // follows; returns the port.
    public static synchronized int start() {
        try {
            if (server == null) {
                List<String[]> films = catalogue();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/search", exchange -> answer(exchange, films));
                server.start();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    // Lines of imdbID, title, year, poster, tab separated; sorted by title.
    private static List<String[]> catalogue() throws IOException {
        List<String[]> films = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(SearchServer.class.getResourceAsStream("films.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; )
                if (!line.isEmpty()) films.add(line.split("\t", -1));
        }
        films.sort((a, b) -> a[1].compareToIgnoreCase(b[1]));
        return films;
    }

    private static void answer(HttpExchange exchange, List<String[]> films) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        String[] words = params.getOrDefault("searchString", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int skip = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * 10;
        StringJoiner ids = new StringJoiner(",", "[", "]");
        int found = 0;
        for (String[] film : films) {
            boolean match = true;
            for (String word : words) match &= film[1].toLowerCase(Locale.ROOT).contains(word);
            if (!match || found++ < skip) continue;
            if (found > skip + 10) break;
            Map<String, Object> fields = new HashMap<>();
            fields.put("imdbID", film[0]);
            fields.put("title", film[1]);
            fields.put("year", film[2]);
            fields.put("poster", film[3]);
            FirebaseDatabase.getInstance().getReference("films").child(film[0]).updateChildren(fields);
            ids.add('"' + film[0] + '"');
        }
        byte[] body = ids.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
