// Stand-in for the servers the app names and that can't be had here: apps.example (carmain.do version
// check, carapks.do partner-app catalogue, APK and icon files), weather-api.example:8200
// (forecastByAdminCode) and geo.example (rgc reverse geocoding). It answers each request from the small
// data files in data/, computing the answer from the request. The app reaches it through Java's HTTP
// and HTTPS proxy settings (useAsProxy), so no URL in the app changes; HTTPS is served with a key made
// here by the JDK's keytool for these hosts alone, which only the JVM that starts it trusts. Tests and
// AppStart start it.
package httpstandin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the app's requests for its three hosts from the files in data, through a plain HTTP
 * server, an HTTPS server and a CONNECT tunnel port; unlike the real services, it knows only a
 * handful of paths and computes every answer locally.
 */
public class HttpStandIn {
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnels;
    /** One key per JVM: keytool is run for the first stand-in only. */
    private static SSLContext tls;
    private final File data;
    private SSLSocketFactory previousFactory;

    /** Serves the files of the data folder; a test may change them while it runs. */
    public HttpStandIn(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        if (tls == null) {
            tls = hostsKey();
        }
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.setExecutor(Executors.newCachedThreadPool());
        secure.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread proxy = new Thread(this::tunnel);
        proxy.setDaemon(true);
        proxy.start();
    }

    /** A key and certificate for the stand-in's hosts, made by keytool; trusted by this JVM alone. */
    private static SSLContext hostsKey() throws IOException {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "standin".toCharArray();
        try {
            // The certificate is self-signed and valid for two days, so an HTTPS client accepts it
            // only through the socket factory that useAsProxy installs, not through the platform's
            // usual trust.
            Process keytool = new ProcessBuilder(Arrays.asList(
                    new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=apps.example", "-ext", "SAN=dns:apps.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-keypass", "standin")).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The HTTPS proxy: answers each CONNECT, then passes the bytes both ways to the HTTPS server. */
    private void tunnel() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                for (int matched = 0, b; matched < 4 && (b = in.read()) >= 0; ) {
                    matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
                pipe(client, target);
                pipe(target, client);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                InputStream in = from.getInputStream();
                for (int len; (len = in.read(buf)) > 0; ) {
                    to.getOutputStream().write(buf, 0, len);
                }
            } catch (IOException e) {
                // the other side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    public static File shippedData() {
        return new File("stubs/httpstandin/data");
    }

    /** Points Java's HTTP and HTTPS proxies at the stand-in, so the app's requests reach it, and trusts its key. */
    public HttpStandIn useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnels.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (previousFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body = null;
        String type = "application/json;charset=UTF-8";
        // Only these five host and path pairs get an answer, whatever the request method; anything
        // else gets 404 with no body.
        if (host.equals("geo.example") && path.equals("/rgc")) {
            body = text(reverseGeocode(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng"))));
        } else if (host.equals("weather-api.example") && path.endsWith("/weather/forecastByAdminCode")) {
            JsonObject forecast = forecast(query.get("adminCode"));
            body = forecast == null ? null : text(forecast);
        } else if (host.equals("apps.example") && path.equals("/httpfileserver/carmain.do")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", json("carmain.json"));
            body = text(reply);
        } else if (host.equals("apps.example") && path.equals("/httpfileserver/carapks.do")) {
            body = text(json("carapks.json"));
        } else if (host.equals("apps.example") && path.startsWith("/downloadfileserver/")) {
            File file = new File(data, "files/" + path.substring("/downloadfileserver/".length()));
            // The canonical-path check refuses a path that climbs out of data with "..". A .png
            // file is sent as an image and any other file as an APK.
            if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
                type = file.getName().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] text(JsonElement json) {
        return new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    /** The city of cities.json nearest to the point. */
    private JsonObject reverseGeocode(double lat, double lng) throws IOException {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : json("cities.json").getAsJsonArray()) {
            JsonObject city = element.getAsJsonObject();
            double dLat = city.get("lat").getAsDouble() - lat;
            // Nearness is a flat distance in degrees, with the longitude gap scaled by the cosine
            // of the query's latitude, so a point always maps to one listed city and never to a
            // street address. At latitude 60 a one-degree longitude gap counts as half a degree.
            double dLng = (city.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        JsonObject region = new JsonObject();
        region.addProperty("citycode", nearest.get("code").getAsString());
        region.addProperty("cityname", nearest.get("name").getAsString());
        region.addProperty("provcode", nearest.get("provcode").getAsString());
        region.addProperty("provname", nearest.get("provname").getAsString());
        JsonObject reply = new JsonObject();
        // The address is only the province name followed by the city name, with nothing finer.
        reply.addProperty("address", nearest.get("provname").getAsString() + nearest.get("name").getAsString());
        reply.add("adminregion", region);
        return reply;
    }

    /**
     * The forecast of weather.json for the admin code, dated from today: day i of its lists is
     * today + i. Null for a code it does not know.
     */
    private JsonObject forecast(String adminCode) throws IOException {
        JsonElement known = json("weather.json").getAsJsonObject().get(adminCode);
        if (known == null) {
            return null;
        }
        JsonObject city = known.getAsJsonObject();
        JsonArray weathers = city.getAsJsonArray("weather");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        JsonObject entry = new JsonObject();
        JsonObject location = new JsonObject();
        location.addProperty("admincode", adminCode);
        location.addProperty("adminname", city.get("name").getAsString());
        entry.add("location", location);
        // The publish time is the moment of the request, so every reply looks freshly issued.
        entry.addProperty("publishDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime()));
        JsonObject current = new JsonObject();
        current.add("weather", weathers.get(0));
        current.add("temperature", city.get("temperature"));
        current.add("windDirection", city.get("windDirection"));
        current.add("windPower", city.get("windPower"));
        entry.add("currentWeather", current);
        JsonObject wash = new JsonObject();
        wash.addProperty("type", 9);
        wash.add("desc", city.get("wash"));
        JsonArray indices = new JsonArray();
        indices.add(wash);
        JsonObject index = new JsonObject();
        index.add("indices", indices);
        entry.add("index", index);
        JsonObject air = new JsonObject();
        air.add("aqi", city.get("aqi"));
        air.add("desc", city.get("air"));
        entry.add("weatherAir", air);
        JsonArray forecast = new JsonArray();
        for (int i = 0; i < weathers.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("time", day.format(calendar.getTime()) + "T00:00:00");
            item.add("dayWeather", weathers.get(i));
            // Night weather repeats the day's weather, and wind power and direction come from one
            // value per city, so they are the same on every day.
            item.add("nightWeather", weathers.get(i));
            item.add("dayTemperature", city.getAsJsonArray("day").get(i));
            item.add("nightTemperature", city.getAsJsonArray("night").get(i));
            item.add("dayWindPower", city.get("windPower"));
            item.add("dayWindDirection", city.get("windDirection"));
            forecast.add(item);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        entry.add("forecast", forecast);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }
}
