/*
 * Stand-in server for Film Plus: serves on 127.0.0.1 what the app fetches from its remote hosts
 * (the config, the catalogue lists, images and the other files of stubs/data), a TMDB-like API
 * under /3/ computed from stubs/data/tmdb.tsv, the hd site's token and videos posts and the video
 * hosts' get_video links. JDK only.
 * Run it with: java stubs/server/StandInServer.java [port] [data folder]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final int PORT = 8710;

    public final File data;
    public final HttpServer http;
    /** TMDB titles by "kind/id", each the columns of a tmdb.tsv line; the API key is the config's "key". */
    public final Map<String, String[]> titles = new LinkedHashMap<>();
    public final String key;
    /** Tokens the hd site handed out, each with the film ("1002") or episode ("2002/1/2") it stands for. */
    public final Map<String, String> hdTokens = new ConcurrentHashMap<>();

    public StandInServer(int port, File data) throws IOException {
        this.data = data;
        for (String line : Files.readAllLines(new File(data, "tmdb.tsv").toPath())) {
            String[] columns = line.split("\t");
            if (!line.startsWith("#")) titles.put(columns[0] + "/" + columns[1], columns);
        }
        Matcher config = Pattern.compile("\"key\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(Files.readAllBytes(new File(data, "config.json").toPath()), StandardCharsets.UTF_8));
        key = config.find() ? config.group(1) : null;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StandInServer start(int port, File data) throws IOException {
        StandInServer server = new StandInServer(port, data);
        server.http.start();
        return server;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Every poster and backdrop path shows the same placeholder image.
            File file = path.startsWith("/t/p/") ? new File(data, "poster.png") : new File(data, path);
            if (path.startsWith("/3/")) {
                tmdb(exchange, path.substring(3), exchange.getRequestURI().getRawQuery());
            } else if (path.equals("/sites/hd/token") || path.equals("/sites/hd/videos")) {
                hd(exchange, path);
            } else if (path.endsWith("/get_video")) {
                video(exchange, String.valueOf(exchange.getRequestURI().getRawQuery()));
            } else if (Arrays.asList(path.split("/")).contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", "Not found".getBytes());
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                // the config's universalSearch document travels in Base64
                send(exchange, 200, type(file.getName()), path.equals("/scripts/universal.json") ? Base64.getEncoder().encode(body) : body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * movie|tv/{id}[/images|/videos|/season/{n}] and search/movie|tv with query and page (20 a page; a
     * page past the end has no results). 401 for a wrong api_key, 404 for an unknown title or season.
     */
    void tmdb(HttpExchange exchange, String path, String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Matcher m = Pattern.compile("(movie|tv)/(\\d+)(/images|/videos|/season/(\\d+))?|search/(movie|tv)").matcher(path);
        boolean known = m.matches();
        String[] row = known && m.group(1) != null ? titles.get(m.group(1) + "/" + m.group(2)) : null;
        String[] seasons = row == null ? new String[0] : row[4].split(",");
        int season = known && m.group(4) != null ? Integer.parseInt(m.group(4)) : -1;
        List<String> items = new ArrayList<>();
        String json;
        if (!params.getOrDefault("api_key", "").equals(key)) {
            send(exchange, 401, "text/plain", "Invalid API key".getBytes());
            return;
        } else if (known && m.group(5) != null) {
            String query = params.getOrDefault("query", "").toLowerCase();
            int page = Integer.parseInt(params.getOrDefault("page", "1")), found = 0;
            for (String[] title : titles.values()) {
                if (title[0].equals(m.group(5)) && !query.isEmpty() && title[5].toLowerCase().contains(query)) {
                    if (found++ / 20 == page - 1) items.add("{\"id\":" + title[1] + "}");
                }
            }
            json = "{\"results\":" + items + ",\"total_pages\":" + (found + 19) / 20 + "}";
        } else if (row == null || season >= seasons.length || season >= 0 && seasons[season].equals("0")) {
            send(exchange, 404, "text/plain", "Not found".getBytes());
            return;
        } else if (m.group(3) == null) {
            for (int n = 0; n < seasons.length; n++) {
                if (!seasons[n].equals("0")) items.add("{\"season_number\":" + n + "}");
            }
            json = "{\"overview\":\"" + row[6] + "\",\"vote_average\":" + row[2] + (row[0].equals("tv") ? ",\"seasons\":" + items : "") + "}";
        } else if (m.group(3).equals("/images")) {
            for (int n = 1; n <= 3; n++) items.add("{\"file_path\":\"/" + row[0] + row[1] + "b" + n + ".jpg\"}");
            json = "{\"backdrops\":" + items + "}";
        } else if (m.group(3).equals("/videos")) {
            if (!row[3].equals("-")) items.add("{\"key\":\"" + row[3] + "\"}");
            json = "{\"results\":" + items + "}";
        } else {
            for (int e = 1; e <= Integer.parseInt(seasons[season]); e++) {
                items.add("{\"season_number\":" + season + ",\"episode_number\":" + e + ",\"air_date\":\"" + String.format("20%02d-03-%02d", season, e)
                        + "\",\"name\":\"Episodio " + e + "\",\"overview\":\"Temporada " + season + ", episodio " + e + " de " + row[5] + ".\"}");
            }
            json = "{\"episodes\":" + items + "}";
        }
        send(exchange, 200, type(".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The hd site's two posts: /sites/hd/token takes {"id"} of a film or {"id","season","episode"} of an
     * episode and answers a token for it; /sites/hd/videos takes {"token"} and answers the videos of what
     * it stands for, stubs/data/sites/hd/videos/{id}[/{season}/{episode}].json. 404 for what the data lacks.
     */
    void hd(HttpExchange exchange, String path) throws IOException {
        Map<String, String> form = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([\\w-]+)\"").matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) form.put(m.group(1), m.group(2));
        String title = path.endsWith("/token") ? form.get("id") + (form.containsKey("season") ? "/" + form.get("season") + "/" + form.get("episode") : "")
                : hdTokens.get(String.valueOf(form.get("token")));
        File videos = new File(data, "sites/hd/videos/" + title + ".json");
        if (title == null || !videos.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes());
        } else if (path.endsWith("/token")) {
            String token = UUID.randomUUID().toString();
            hdTokens.put(token, title);
            send(exchange, 200, type(".json"), ("{\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type(".json"), Files.readAllBytes(videos.toPath()));
        }
    }

    /** A video host's get_video?id=NAME: the address of stubs/data/video/NAME in the x-redirect header, 404 if it is not there. */
    void video(HttpExchange exchange, String rawQuery) throws IOException {
        Matcher id = Pattern.compile("(?:^|&)id=([\\w.-]+)").matcher(rawQuery);
        if (id.find() && new File(data, "video/" + id.group(1)).isFile()) {
            exchange.getResponseHeaders().set("x-redirect", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/video/" + id.group(1));
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes());
        }
    }

    static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "text/html; charset=utf-8";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        start(port, data);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ serving " + data.getAbsolutePath());
    }
}
