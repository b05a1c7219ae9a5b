// Stand-in for the service's /init API, so the app can be started against this machine (README).
// JDK only: java stubs/InitServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class InitServer {
  // One token per device id: a device that registers again gets its token back.
  static final Map<String, String> tokens = new ConcurrentHashMap<>();
  static byte[] splash;

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    splash = splashImage();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/init", InitServer::init);
    server.createContext("/splash.png", exchange -> send(exchange, "image/png", splash));
    server.createContext("/", exchange -> send(exchange, "text/html; charset=utf-8",
        "<html><body><h1>landing</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
    server.start();
    System.out.println("init server on http://localhost:" + port);
  }

  static void init(HttpExchange exchange) throws IOException {
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    String deviceId = query.getOrDefault("deviceId", "");
    System.out.printf("GET /init deviceId=%s mobileToken=%s token=%s User-Agent=%s%n", deviceId,
        query.getOrDefault("mobileToken", ""), exchange.getRequestHeaders().getFirst("token"),
        exchange.getRequestHeaders().getFirst("User-Agent"));
    String body;
    if (deviceId.isEmpty()) {
      body = "{\"result\":{\"code\":2,\"message\":\"deviceId is required\"}}";
    } else {
      String token = tokens.computeIfAbsent(deviceId, id -> UUID.randomUUID().toString());
      String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
      body = "{\"result\":{\"code\":1},\"data\":{\"token\":\"" + token + "\",\"site\":{\"brandInfo\":{"
          + "\"landingUrl\":\"" + base + "/\",\"splashImageUrl\":\"" + base + "/splash.png\"}}}}";
    }
    send(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
  }

  static Map<String, String> query(String raw) {
    Map<String, String> values = new HashMap<>();
    if (raw == null) return values;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  // The next launch's splash: a green disc, told apart from the bundled red one.
  static byte[] splashImage() throws IOException {
    BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(0x2E7D32));
    g.fillOval(2, 2, 92, 92);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
