// The salon server replacement: a small stand-in for the salon's own gift-card server, which can't
// be had here. It answers the app's three requests from the data files beside it in stubs/:
//   POST /check-giftcard     voucher_code, customer_email: looks the code up in vouchers.txt
//   GET  /giftcard-dropdown  {"faq": the text of faq.txt, "images": the file names in images/}
//   GET  /images/NAME        that image file
// Start it from the project's root: java stubs/SalonServer.java
// It listens on this machine only, on the port of Globals.BASE_URL.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SalonServer {
    static final Path DATA = Paths.get("stubs");
    static final int PORT = 8086;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/check-giftcard", SalonServer::checkGiftcard);
        server.createContext("/giftcard-dropdown", SalonServer::dropdown);
        server.createContext("/images/", SalonServer::image);
        server.start();
        System.out.println("Salon server replacement at http://localhost:" + PORT + "/");
    }

    // Each line of vouchers.txt is an issued code and its state: active or redeemed.
    static void checkGiftcard(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String code = form.getOrDefault("voucher_code", "").trim();
        String state = null;
        for (String line : Files.readAllLines(DATA.resolve("vouchers.txt"))) {
            String[] entry = line.trim().split("\\s+");
            if (entry.length == 2 && entry[0].equals(code))
                state = entry[1];
        }
        String body;
        if (code.isEmpty())
            body = "{\"status\":false,\"msg\":\"No voucher code was sent.\"}";
        else if (state == null)
            body = "{\"status\":true,\"valid\":0}";
        else if (state.equals("active"))
            body = "{\"status\":true,\"valid\":1}";
        else
            body = "{\"status\":false,\"msg\":" + quote("This voucher is " + state + ".") + "}";
        send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void dropdown(HttpExchange exchange) throws IOException {
        String[] names = DATA.resolve("images").toFile().list();
        Arrays.sort(names);
        StringBuilder images = new StringBuilder();
        for (String name : names)
            images.append(images.length() == 0 ? "" : ",").append(quote(name));
        String faq = new String(Files.readAllBytes(DATA.resolve("faq.txt")), StandardCharsets.UTF_8);
        String body = "{\"faq\":" + quote(faq) + ",\"images\":[" + images + "]}";
        send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void image(HttpExchange exchange) throws IOException {
        File file = DATA.resolve("images").resolve(new File(exchange.getRequestURI().getPath()).getName()).toFile();
        if (file.isFile()) {
            send(exchange, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
