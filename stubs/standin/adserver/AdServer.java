/*
 * Stand-in for the ad server that the ad SDK (com.dallero.sdk) talks to at ConfigPrefs.getSdkBaseUrl:
 * a small HTTP server on 127.0.0.1 that answers each endpoint the SDK calls (UrlBuilder,
 * EndpointResolver, RequestHandler) in the shapes its parsers read, from the ad units and ads it is
 * given at start. It registers devices, hands out ad tokens and checks them, records stats, error logs
 * and installs, and serves the resources zip (plain labelled icons and the font beside this file),
 * the start page and the ads' end cards with their pictures.
 */
package standin.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AdServer {

    /** An ad unit: rewarded units always load; interstitial ones by count or by minutes ("count"/"time"). */
    public static class Unit {
        final String code;
        final boolean rewarded;
        final String rule;
        final int value;

        public Unit(String code, boolean rewarded, String rule, int value) {
            this.code = code;
            this.rewarded = rewarded;
            this.rule = rule;
            this.value = value;
        }
    }

    /** An ad of a unit: type 0 is an image ad (an end card), 1 a video ad; it may advertise a package. */
    public static class Ad {
        final int id;
        final String unitCode;
        final int type;
        final String packageName;

        public Ad(int id, String unitCode, int type, String packageName) {
            this.id = id;
            this.unitCode = unitCode;
            this.type = type;
            this.packageName = packageName;
        }
    }

    private enum TokenState {ISSUED, USED, EXPIRED}

    /** The icons of the resources zip: file, the word it shows and its colour. */
    private static final String[][] RESOURCE_ICONS = {{"ic_clear2.png", "Close", "C62828"},
            {"ic_volum_enable2.png", "Sound", "2E7D32"}, {"ic_volumn_disable2.png", "Muted", "616161"},
            {"ic_download.png", "Download", "1565C0"}};

    private final HttpServer server;
    private final Map<String, Unit> units = new LinkedHashMap<>();
    private final List<Ad> ads;
    private final Map<String, Integer> devices = new ConcurrentHashMap<>();
    private final Map<String, TokenState> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    public AdServer(int port, List<Unit> units, List<Ad> ads) throws IOException {
        for (Unit unit : units) {
            this.units.put(unit.code, unit);
        }
        this.ads = ads;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms posted to a path (e.g. "api/v1/setstat"), oldest first. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    /** The id of the device with this android id, registered on first sight. */
    public synchronized int register(String androidId) {
        return devices.computeIfAbsent(androidId, id -> devices.size() + 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                received.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())).add(form);
                Map<String, Object> answer = answer(path, form);
                body = answer == null ? null : render(answer).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("img/Resources3.zip")) {
                body = resourcesZip();
                type = "application/zip";
            } else if (path.equals("resources/intro.html")) {
                body = "<html><body>Loading the ad</body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else if (path.matches("creative/\\d+\\.html")) {
                String id = path.replaceAll("\\D", "");
                body = ("<html><body><img src=\"" + url() + "media/" + id + ".png\"/></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else if (path.matches("media/\\d+\\.png")) {
                body = picture(Integer.parseInt(path.replaceAll("\\D", "")));
                type = "image/png";
            } else {
                body = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        if (path.equals("api/v1/setdeviceid")) {
            String androidId = form.get("androidId");
            return response(2001, "deviceId", register(androidId == null ? UUID.randomUUID().toString() : androidId));
        }
        if (path.equals("api/v1/initialize")) { // the app's config and units, whatever the device id
            return initialize();
        }
        if (!devices.containsValue(parseInt(form.get("deviceId")))) {
            return response(3003);
        }
        switch (path) {
            case "api/getad":
            case "api/checkValidity":
                return adFor(form, path.equals("api/checkValidity"));
            case "api/v1/setstat":
                tokens.replace(String.valueOf(form.get("verifyToken")), TokenState.ISSUED, TokenState.USED);
                return response(2001);
            case "api/v1/setinstallstat":
            case "api/v1/setremovestat":
            case "api/v1/setsdklog":
                return response(2001);
            case "api/token-valid":
                return verify(form.get("verifyToken"));
            default:
                return null;
        }
    }

    private Map<String, Object> initialize() {
        List<Object> unitList = new ArrayList<>();
        int id = 0;
        for (Unit unit : units.values()) {
            unitList.add(map("id", ++id, "style_id", 1, "name", unit.code, "unitCode", unit.code,
                    "type", unit.rewarded ? "rewarded" : "interstitial", "close_enable", unit.rewarded ? 0 : 1,
                    "sub_type", "default", "adType", 1, "popup_enable", 0,
                    "value", map("type", unit.rule, "value", String.valueOf(unit.value))));
        }
        List<Object> creatives = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.type == 0) {
                creatives.add(map("id", ad.id, "link", url() + "creative/" + ad.id + ".html",
                        "media_file", Collections.singletonList(url() + "media/" + ad.id + ".png")));
            }
        }
        Map<String, Object> answer = response(2001,
                "cacheTime", 15, "trackTime", 10, "SDKFont", "font.ttf", "SDKBaseURL", url(),
                "SDKColor", map("end_pic_background", "#dddddd", "video_player_background", "#000000",
                        "loading_view_background", "#000000", "image_stroke", "#ffffff", "remaining_time", "#eeeeee",
                        "progress_background", "#cccccc", "PROGRESS_indicator", "#1D4477", "COLOR_PRIMARY", "#1D4477",
                        "WAITING_TEXT_COLOR", "#c5c8cb"),
                "SDKSize", map("margin_5", 5, "margin_4", 4, "icon_size", 30, "icon_size_large", 56,
                        "end_pic_stroke", 2, "end_pic_padding", 8, "progress_size", 30, "progress_size_large", 50,
                        "progress_height", 4),
                "SDKMessages", map("loadingText", "Loading", "endPicLabel", "Install"),
                "responseTime", now("HH:mm:ss"), "responseDate", now("yyyy-MM-dd"), "duplicationCheck", false,
                "startPicURL", url() + "resources/intro.html", "intervalProcess", 90, "displayExitDialog", true,
                "callToAction_download_count", creatives.size(), "creative", creatives, "units", unitList);
        return answer;
    }

    /** A new ad of the unit with a new token; for a validity check, 2002 while the ad's token is unused. */
    private Map<String, Object> adFor(Map<String, String> form, boolean validityCheck) {
        String unitCode = form.get("unitCode");
        if (!units.containsKey(unitCode)) {
            return response(4008);
        }
        if (validityCheck) {
            return tokens.get(String.valueOf(form.get("verifyToken"))) == TokenState.ISSUED ? response(2002) : response(4001);
        }
        for (Ad ad : ads) {
            if (ad.unitCode.equals(unitCode)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, TokenState.ISSUED);
                String page = url() + "creative/" + ad.id + ".html";
                String picture = url() + "media/" + ad.id + ".png";
                String packageName = ad.packageName == null ? "" : ad.packageName;
                return response(2001, "id", ad.id, "type", ad.type, "logo", picture, "orientation", 1,
                        "name", "Ad " + ad.id, "link", ad.type == 0 ? page : url() + "video/" + ad.id + ".mp4",
                        "endPic", picture, "endWeb", page,
                        "action", packageName.isEmpty() ? page : "market://details?id=" + packageName,
                        "smsTxt", "", "actionType", packageName.isEmpty() ? 1 : 2, "packageName", packageName,
                        "forceLink", 0, "forceTxt", "", "multimediaId", ad.id, "startPicUrl", picture,
                        "tariff", 100, "token", token, "adUnitId", unitCode);
            }
        }
        return response(4003);
    }

    /** 2001 once for a token whose ad was reported (then it expires), 4004 if unused, 4001 if unknown. */
    private Map<String, Object> verify(String token) {
        TokenState state = token == null ? null : tokens.get(token);
        if (state == null) {
            return response(4001);
        }
        if (state == TokenState.ISSUED) {
            return response(4004);
        }
        if (state == TokenState.USED) {
            tokens.put(token, TokenState.EXPIRED);
            return response(2001);
        }
        return response(4005);
    }

    private Map<String, Object> response(int code, Object... fields) {
        Map<String, Object> answer = map("time", now("HH:mm:ss"), "date", now("yyyy-MM-dd"),
                "responseCode", code, "responseMessage", code / 1000 == 2 ? "SUCCESS" : "ERROR " + code);
        answer.putAll(map(fields));
        return answer;
    }

    private byte[] resourcesZip() throws IOException {
        byte[] fontFile;
        try (InputStream in = AdServer.class.getResourceAsStream("font.ttf")) {
            fontFile = in.readAllBytes();
        }
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(fontFile)).deriveFont(24f);
        } catch (FontFormatException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] icon : RESOURCE_ICONS) {
                zip.putNextEntry(new ZipEntry(icon[0]));
                zip.write(icon(icon[1], new Color(Integer.parseInt(icon[2], 16)), font));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("font.ttf"));
            zip.write(fontFile);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A rounded square of the SDK's icon size (30 dp, at 3 px a dp) in the colour, its word on it in white. */
    private static byte[] icon(String word, Color color, Font font) throws IOException {
        BufferedImage image = new BufferedImage(90, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillRoundRect(0, 0, 90, 90, 24, 24);
        g.setFont(font.deriveFont(Math.min(24f, 24f * 80 / g.getFontMetrics(font).stringWidth(word))));
        g.setColor(Color.WHITE);
        g.drawString(word, (90 - g.getFontMetrics().stringWidth(word)) / 2, 45 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        return png(image);
    }

    /** An ad's picture: a 320 x 240 rectangle in a colour of the ad's own. */
    private static byte[] picture(int adId) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(adId * 0.13f, 0.6f, 0.85f));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String render(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(render(entry.getKey())).append(':').append(render(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(render(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        return String.valueOf(value);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Starts the server by hand: {@code AdServer PORT [unit:CODE:rewarded|interstitial:count|time:N]...
     * [ad:ID:UNIT:image|video[:PACKAGE]]...}; with no units or ads given it serves a rewarded video
     * unit and an interstitial image unit, one ad each.
     */
    public static void main(String[] args) throws IOException {
        List<Unit> units = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        for (String arg : Arrays.asList(args).subList(1, args.length)) {
            String[] part = arg.split(":");
            if (part[0].equals("unit")) {
                units.add(new Unit(part[1], part[2].equals("rewarded"), part[3], Integer.parseInt(part[4])));
            } else {
                ads.add(new Ad(Integer.parseInt(part[1]), part[2], part[3].equals("image") ? 0 : 1, part.length > 4 ? part[4] : null));
            }
        }
        if (units.isEmpty()) {
            units.add(new Unit("rewarded-video", true, "count", 1));
            units.add(new Unit("interstitial-image", false, "count", 1));
            ads.add(new Ad(1, "rewarded-video", 1, null));
            ads.add(new Ad(2, "interstitial-image", 0, null));
        }
        AdServer server = new AdServer(Integer.parseInt(args[0]), units, ads);
        System.out.println("Ad server stand-in at " + server.url());
    }
}
