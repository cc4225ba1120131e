/*
 * Stand-in for the app's server and its news feed, which can't be had here. It answers every call
 * that the app makes (see ../shared/server.md of the project) from the small catalog beside it:
 * it issues the AES key and IV at init, decrypts each request's "data" field with them, and
 * filters, pages and searches the catalog, records the poll answers it is sent, builds the RSS
 * feed and draws a small PNG for each image URL it hands out. A body it cannot decrypt gets an
 * HTTP 400. It listens on a free loopback port; the app reaches it through the system property
 * "app.server".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {
    private static final int PER_PAGE = 6;
    private static final String IMAGES = "https://img.example/img/";

    private final JSONObject catalog;
    private final String key = randomText();
    private final String iv = randomText();
    private final List<String> deviceIds = new ArrayList<>();
    private final JSONArray savedAnswers = new JSONArray();
    private HttpServer server;

    public StubServer() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("catalog.json")) {
            catalog = new JSONObject(readAll(in));
        }
    }

    /** Starts on a free loopback port and points the app at it; returns the origin. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        String origin = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("app.server", origin);
        return origin;
    }

    public void stop() {
        System.clearProperty("app.server");
        server.stop(0);
    }

    /** The device ids that asked for a key. */
    public synchronized List<String> deviceIds() {
        return new ArrayList<>(deviceIds);
    }

    /** Every poll answer posted to savepolls, in order. */
    public synchronized JSONArray savedAnswers() {
        return savedAnswers;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".png")) {
                reply(exchange, 200, "image/png", png(path));
            } else if (path.startsWith("/news/rss/")) {
                reply(exchange, 200, "application/rss+xml", rss().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                Map<String, String> form = form(exchange);
                String call = path.substring("/api/".length());
                Object answer;
                if (call.equals("init")) {
                    answer = init(form.get("id"));
                } else {
                    String data = decrypt(form.get("data"));
                    if (data == null) {
                        reply(exchange, 400, "text/plain", "cannot decrypt".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    answer = answer(call, data, form);
                }
                if (answer == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    reply(exchange, 200, "application/json", new JSONObject().put("data", answer).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            System.out.println("stand-in: " + e + " for " + exchange.getRequestURI());
            try {
                reply(exchange, 500, "text/plain", new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    /** Answers one call from its decrypted data; the form also holds the query's fields. */
    private Object answer(String call, String data, Map<String, String> form) throws Exception {
        switch (call) {
            case "home":
                return "mind_home_data".equals(new JSONObject(data).optString("var")) ? home() : null;
            case "category":
                return "mind_category_data".equals(new JSONObject(data).optString("var")) ? categoryRows() : null;
            case "company": {
                JSONObject request = new JSONObject(data);
                return companies(request.optInt("sor") == 1, Integer.parseInt(form.containsKey("page") ? form.get("page") : "1"));
            }
            case "products": {
                JSONObject request = new JSONObject(data);
                boolean indian = request.optInt("sor") == 1;
                JSONArray products = new JSONArray();
                for (JSONObject product : list("products")) {
                    if (product.getString("cat").equals(request.getString("id"))
                            && isIndian(find("companies", product.getString("compId"))) == indian) {
                        products.put(product(product));
                    }
                }
                return products;
            }
            case "productbycompany": {
                String id = new JSONObject(data).getString("id");
                JSONArray products = new JSONArray();
                for (JSONObject product : list("products")) {
                    if (product.getString("compId").equals(id)) {
                        products.put(product(product));
                    }
                }
                return products;
            }
            case "apps": {
                JSONArray installed = new JSONArray(data);
                JSONArray apps = new JSONArray();
                for (JSONObject app : list("apps")) {
                    for (int i = 0; i < installed.length(); i++) {
                        if (installed.getString(i).equals(app.getString("pkg"))) {
                            apps.put(app(app));
                        }
                    }
                }
                return apps;
            }
            case "smapps": {
                JSONArray similar = find("apps", new JSONObject(data).getString("id")).getJSONArray("similar");
                JSONArray apps = new JSONArray();
                for (int i = 0; i < similar.length(); i++) {
                    apps.put(app(find("apps", similar.getString(i))));
                }
                return apps;
            }
            case "desc":
                return desc(new JSONObject(data));
            case "search":
                return search(new JSONObject(data).getString("q").toLowerCase());
            case "polls": {
                JSONObject surveys = catalog.getJSONObject("surveys");
                String id = new JSONObject(data).getString("id");
                return surveys.has(id) ? surveys.getJSONArray(id) : new JSONArray();
            }
            case "savepolls": {
                JSONArray answers = new JSONArray(data);
                synchronized (this) {
                    for (int i = 0; i < answers.length(); i++) {
                        savedAnswers.put(answers.getJSONObject(i));
                    }
                }
                return new JSONObject().put("saved", answers.length());
            }
            default:
                return null;
        }
    }

    private synchronized JSONObject init(String deviceId) throws Exception {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        deviceIds.add(deviceId);
        return new JSONObject().put("key", key).put("iv", iv).put("ad_count", 3);
    }

    /** The home rows, with each "from" reference filled from the catalog. */
    private JSONArray home() throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject spec : list("home")) {
            JSONObject row = new JSONObject(spec.toString());
            row.remove("from");
            row.remove("ids");
            if (spec.has("ids")) {
                JSONArray ids = spec.getJSONArray("ids");
                JSONArray children = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    children.put(item(spec.getString("from"), ids.getString(i)));
                }
                row.put("data", children);
            } else if (spec.has("from")) {
                JSONObject item = item(spec.getString("from"), spec.getString("id"));
                for (Iterator<String> names = item.keys(); names.hasNext(); ) {
                    String name = names.next();
                    if (!row.has(name)) {
                        row.put(name, item.get(name));
                    }
                }
            }
            rows.put(row);
        }
        return rows;
    }

    private JSONObject item(String from, String id) throws Exception {
        JSONObject item = find(from, id);
        if (from.equals("products")) {
            return product(item);
        } else if (from.equals("companies")) {
            return company(item);
        }
        return category(item);
    }

    private JSONArray categoryRows() throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject group : list("groups")) {
            JSONArray categories = new JSONArray();
            JSONArray ids = group.getJSONArray("categories");
            for (int i = 0; i < ids.length(); i++) {
                categories.put(category(find("categories", ids.getString(i))));
            }
            rows.put(new JSONObject().put("id", group.getString("id")).put("name", group.getString("name"))
                    .put("view_type", 3).put("is_product", 1).put("data", categories));
        }
        return rows;
    }

    private JSONObject companies(boolean indian, int page) throws Exception {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject company : list("companies")) {
            if (isIndian(company) == indian) {
                matching.add(company);
            }
        }
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(matching.size(), page * PER_PAGE); i++) {
            pageItems.put(company(matching.get(i)));
        }
        return new JSONObject().put("total", matching.size()).put("per_page", PER_PAGE).put("data", pageItems);
    }

    private JSONObject desc(JSONObject request) throws Exception {
        String type = request.getString("t");
        String id = request.getString("id");
        JSONObject item = find(type.equals("pr") ? "products" : type.equals("comp") ? "companies" : "categories", id);
        if (item == null) {
            return null;
        }
        String detail;
        if (type.equals("pr")) {
            JSONObject company = find("companies", item.getString("compId"));
            detail = "Made by " + company.getString("name") + " of " + company.getString("country") + ".";
        } else if (type.equals("comp")) {
            detail = "Based in " + item.getString("country") + ".";
        } else {
            detail = "See the Indian and other makers of " + item.getString("name") + ".";
        }
        return new JSONObject().put("desc", "<h2>" + item.getString("name") + "</h2><p>" + item.getString("about") + "</p><p>" + detail + "</p>")
                .put("short_desc", item.getString("about")).put("img", image(type, id));
    }

    private JSONObject search(String q) throws Exception {
        JSONArray products = new JSONArray(), companies = new JSONArray(), categories = new JSONArray();
        for (JSONObject product : list("products")) {
            if (product.getString("name").toLowerCase().contains(q)) {
                products.put(product(product));
            }
        }
        for (JSONObject company : list("companies")) {
            if (company.getString("name").toLowerCase().contains(q)) {
                companies.put(company(company));
            }
        }
        for (JSONObject category : list("categories")) {
            if (category.getString("name").toLowerCase().contains(q)) {
                categories.put(category(category));
            }
        }
        return new JSONObject().put("products", products).put("company", companies).put("category", categories);
    }

    private JSONObject product(JSONObject product) throws Exception {
        JSONObject company = find("companies", product.getString("compId"));
        return new JSONObject().put("id", product.getString("id")).put("name", product.getString("name"))
                .put("short_desc", product.getString("about")).put("image", image("pr", product.getString("id")))
                .put("cat", find("categories", product.getString("cat")).getString("name"))
                .put("compId", company.getString("id")).put("company", company.getString("name"))
                .put("country", company.getString("country"));
    }

    private JSONObject company(JSONObject company) throws Exception {
        return new JSONObject().put("id", company.getString("id")).put("name", company.getString("name"))
                .put("short_desc", company.getString("about")).put("country", company.getString("country"))
                .put("image", image("comp", company.getString("id")));
    }

    private JSONObject category(JSONObject category) throws Exception {
        return new JSONObject().put("id", category.getString("id")).put("name", category.getString("name"))
                .put("image", image("cat", category.getString("id")));
    }

    private JSONObject app(JSONObject app) throws Exception {
        return new JSONObject().put("id", app.getString("id")).put("name", app.getString("name"))
                .put("pkg", app.getString("pkg")).put("country", app.getString("country"))
                .put("image", image("app", app.getString("id"))).put("cn", app.getJSONArray("similar").length());
    }

    private static String image(String kind, String id) {
        return IMAGES + kind + "-" + id + ".png";
    }

    private boolean isIndian(JSONObject company) throws Exception {
        return company.getString("country").equalsIgnoreCase("india");
    }

    private JSONObject find(String list, String id) throws Exception {
        for (JSONObject item : list(list)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> list(String name) throws Exception {
        JSONArray array = catalog.getJSONArray(name);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private String rss() throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Make in India</title>");
        int i = 0;
        for (JSONObject news : list("news")) {
            i++;
            xml.append("<item><title>").append(news.getString("title")).append("</title>")
                    .append("<link>https://news.example/story/").append(i).append("</link>")
                    .append("<pubDate>").append(news.getString("date")).append("</pubDate>")
                    .append("<author>").append(news.getString("author")).append("</author>")
                    .append("<enclosure url=\"").append(image("news", String.valueOf(i))).append("\" type=\"image/png\"/></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String decrypt(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws Exception {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = readAll(in);
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        if (status != 200) {
            System.out.println("stand-in: " + status + " for " + exchange.getRequestURI());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String randomText() {
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            text.append(Integer.toHexString(random.nextInt(16)));
        }
        return text.toString();
    }
}
