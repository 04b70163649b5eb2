// Stand-in for the recharge server, which can't be had here: a JDK-only HTTP server that answers the
// app's sign-in, balance and notification calls from its data file, stubs/data.tsv.
// Start it from the project's root: java stubs/stubserver/StandInServer.java [port]
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class StandInServer {

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/data.tsv");
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, String dataFile) throws Exception {
        Map<String, String[]> accounts = new HashMap<>();
        StringBuilder notifications = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] field = line.split("\t");
            if (field[0].equals("account")) {
                accounts.put(field[1], field);
            } else if (field[0].equals("notification")) {
                notifications.append(notifications.length() == 0 ? "{" : ",{").append(pair("text", field[1])).append('}');
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8");
            for (String field : body.hasNextLine() ? body.nextLine().split("&") : new String[0]) {
                String[] nameValue = field.split("=", 2);
                form.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], "UTF-8"));
            }
            String[] account = accounts.get(form.get("mobile"));
            String path = exchange.getRequestURI().getPath(), json;
            if (path.equals("/notifications")) {
                json = "{\"notifications\":[" + notifications + "]}";
            } else if (path.equals("/login")) {
                json = account == null || !account[2].equals(form.get("password"))
                        ? "{" + pair("error", "Wrong mobile number or password") + "}"
                        : "{" + pair("mobile", account[1]) + "," + pair("name", account[3]) + "," + pair("type", account[4]) + "}";
            } else if (path.equals("/balance") && account != null) {
                json = "{\"balance\":" + Double.valueOf(account[5]) + ",\"dmrBalance\":" + Double.valueOf(account[6]) + "}";
            } else {
                json = "{" + pair("error", "Unknown mobile number or call") + "}";
            }
            byte[] reply = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(json.startsWith("{\"error") ? 400 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String pair(String name, String text) {
        return "\"" + name + "\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
