// Stand-in for the app's server (the HTTP API behind com.lorretia.zjz.api.ApiService). The real
// server can't be had, so this small server on 127.0.0.1 does the work of every endpoint the app's
// jobs call, with its state in memory (fastjson JSONObject/JSONArray shaped like the JSON the app
// reads), loaded at start from a seed data file (stubs/server/data.json by default).
// No payment ever reaches it: orders stay unpaid unless a test changes data().
package com.lorretia.zjz.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

public class StubServer {

    private static final String PREFIX = "/s/adr/";
    private static final long EXPIRY_MS = 30 * 60 * 1000L;

    private final HttpServer http;
    private final ExecutorService executor;
    private final JSONObject data;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final String baseUrl;

    private StubServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
        String text = new String(Files.readAllBytes(Paths.get(dataFile == null ? "stubs/server/data.json" : dataFile)),
                StandardCharsets.UTF_8);
        data = JSON.parseObject(text.replace("{base}", baseUrl));
        data.put("tokens", new JSONObject());
        data.put("codes", new JSONObject());
        data.put("previews", new JSONObject());
        data.put("events", new JSONArray());
        files.put("placeholder.png", encode(solid(295, 413, new Color(0x43, 0x8E, 0xDB)), "png"));
        seed();
        http.createContext(PREFIX, this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server; port 0 takes a free port; dataFile null means stubs/server/data.json. */
    public static StubServer start(int port, String dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The login code made for this mobile and not yet used (also printed: the SMS gateway stand-in). */
    public String lastCode(String mobile) {
        synchronized (data) {
            return data.getJSONObject("codes").getString(mobile);
        }
    }

    /** The live state; tests may read and change it (synchronize on it while changing). */
    public JSONObject data() {
        return data;
    }

    // ---------------------------------------------------------------- seed

    /** Fills the seed orders out from the ids they name (photo, spec, address, express type). */
    private void seed() {
        JSONObject users = data.getJSONObject("users");
        for (String mobile : users.keySet()) {
            JSONObject user = users.getJSONObject(mobile);
            for (String key : new String[]{"addresses", "photos", "orders", "feedback"}) {
                if (user.getJSONArray(key) == null) user.put(key, new JSONArray());
            }
            for (Object f : user.getJSONArray("feedback")) {
                JSONObject fb = (JSONObject) f;
                fb.put("createTimeMs", parseTime(fb.getString("createTime")));
                fb.put("avatar", "feed".equals(fb.getString("feedbackType")) ? user.getString("avatar") : baseUrl + "files/placeholder.png");
            }
            JSONArray orders = user.getJSONArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                JSONObject seedOrder = orders.getJSONObject(i);
                long created = "now".equals(seedOrder.getString("createTime")) ? System.currentTimeMillis()
                        : parseTime(seedOrder.getString("createTime"));
                JSONObject photo = find(user.getJSONArray("photos"), "id", seedOrder.get("photoId"));
                JSONObject spec = find(data.getJSONArray("specs"), "id", seedOrder.get("specId"));
                JSONObject order = newOrder(seedOrder.getIntValue("id"), seedOrder.getString("orderNumber"),
                        seedOrder.getIntValue("type"), photo, spec, created);
                if (order.getIntValue("type") == 2) {
                    fillPrint(order, user, find(user.getJSONArray("addresses"), "id", seedOrder.get("addressId")),
                            seedOrder.getIntValue("expressType"), seedOrder.getIntValue("printCount"));
                }
                for (String key : new String[]{"amount", "refundAmount", "payTime", "refundTime", "expressNumber"}) {
                    if (seedOrder.containsKey(key)) order.put(key, seedOrder.get(key));
                }
                order.put("status", seedOrder.getIntValue("status"));
                orders.set(i, order);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        try {
            if (path.startsWith("files/")) {
                byte[] bytes = files.get(path.substring("files/".length()));
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
                }
                return;
            }
            if (path.startsWith("h5/")) {
                String title = path.equals("h5/agreement.html") ? "用户协议" : path.equals("h5/share.html") ? "证件照" : null;
                if (title == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page(title).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            JSONObject body = parseBody(ex.getRequestBody());
            JSONObject reply;
            synchronized (data) {
                reply = route(path, query, body, token(ex), ex);
            }
            int code = reply == NOT_FOUND ? 404 : 200;
            if (reply == NOT_FOUND) reply = fail(404, "接口不存在: " + path);
            System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " -> status " + reply.get("status"));
            send(ex, code, "application/json; charset=utf-8",
                    JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    JSON.toJSONString(fail(500, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final JSONObject NOT_FOUND = new JSONObject();

    private JSONObject route(String path, Map<String, String> q, JSONObject b, String token, HttpExchange ex) {
        switch (path) {
            case "user/verifyCode": return verifyCode(b);
            case "user/login": return login(b, ex);
            case "photo/spec/list": return ok(page(data.getJSONArray("specs"), 1, Integer.MAX_VALUE, true));
            case "photo/spec/search": return searchSpecs(q);
            case "photo/preview": return preview(b);
            case "photo/print/preview": return printPreview(b);
            case "photo/preview/status": return data.getBooleanValue("previewOpen") ? ok(result("可以制作"))
                    : fail(1, "制作服务维护中，请稍后再试");
            case "help/list": {
                JSONObject d = new JSONObject();
                d.put("helpList", data.getJSONArray("help"));
                return ok(d);
            }
            case "address/express/list": {
                JSONObject d = new JSONObject();
                d.put("data", data.getJSONArray("express"));
                return ok(d);
            }
            case "sys/app/version": return ok(data.getJSONObject("version"));
            case "sys/app/shareInfo": return ok(data.getJSONObject("shareInfo"));
            case "sys/app/msg": return ok(data.getJSONObject("serverMessage"));
            case "sys/app/alert": return ok(data.getJSONObject("alert"));
            case "util/upload": return upload(b);
            case "statistics/track/event": {
                JSONObject e = new JSONObject();
                e.put("event", q.get("event"));
                data.getJSONArray("events").add(e);
                return ok(result("ok"));
            }
            default: break;
        }
        JSONObject user = user(token);
        boolean known = path.startsWith("user/") || path.startsWith("photo/") || path.startsWith("order/")
                || path.startsWith("feedback/") || path.startsWith("address/");
        if (!known) return NOT_FOUND;
        if (user == null) return fail(401, "请先登录");
        switch (path) {
            case "user/index": return ok(publicUser(user));
            case "photo/list": return ok(page(user.getJSONArray("photos"), intOf(q.get("pageNo"), 1),
                    data.getIntValue("photoPageSize"), false));
            case "photo/delete": return deletePhoto(user, b);
            case "photo/submit": return submitPhoto(user, b);
            case "photo/print/submit": return submitPrint(user, b);
            case "order/list/v2": return ok(page(orders(user), intOf(q.get("pageNo"), 1), data.getIntValue("orderPageSize"), false));
            case "order/detail/v2":
            case "order/pay/status": {
                JSONObject order = findOrder(user, intOf(q.get("orderId"), 0), q.get("orderNumber"));
                return order == null ? fail(404, "订单不存在") : ok(order);
            }
            case "order/pay": return prePay(user, b);
            case "order/print/price": return printPrice(user, q);
            case "order/print/confirm": return confirmReceipt(user, b);
            case "feedback/list": return feedbackList(user, q);
            case "feedback/add": return feedbackAdd(user, b);
            case "address/list": {
                JSONObject d = new JSONObject();
                d.put("data", user.getJSONArray("addresses"));
                return ok(d);
            }
            default: return NOT_FOUND;
        }
    }

    // ---------------------------------------------------------------- login

    private JSONObject verifyCode(JSONObject b) {
        String mobile = b.getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail(1, "请输入正确的手机号");
        String code = String.format("%04d", random.nextInt(10000));
        data.getJSONObject("codes").put(mobile, code);
        System.out.println("[stub-server] SMS to " + mobile + ": 验证码 " + code);
        return ok(result("验证码已发送"));
    }

    private JSONObject login(JSONObject b, HttpExchange ex) {
        String mobile = b.getString("mobile");
        String code = b.getString("code");
        String expected = mobile == null ? null : data.getJSONObject("codes").getString(mobile);
        if (expected == null || !expected.equals(code)) return fail(1, "验证码错误");
        data.getJSONObject("codes").remove(mobile);
        JSONObject users = data.getJSONObject("users");
        JSONObject user = users.getJSONObject(mobile);
        if (user == null) {
            user = new JSONObject();
            user.put("id", 1000 + users.size() + 1);
            user.put("nickname", "用户" + mobile.substring(7));
            user.put("avatar", "");
            user.put("gender", 0);
            for (String key : new String[]{"addresses", "photos", "orders", "feedback"}) user.put(key, new JSONArray());
            users.put(mobile, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.getJSONObject("tokens").put(token, mobile);
        ex.getResponseHeaders().add("Set-Cookie", "accessToken=" + token + "; Path=/");
        JSONObject d = new JSONObject();
        d.put("token", token);
        d.put("user", publicUser(user));
        return ok(d);
    }

    private JSONObject publicUser(JSONObject user) {
        JSONObject u = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar", "gender"}) u.put(key, user.get(key));
        return u;
    }

    private String token(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("accessToken");
        if (token != null && !token.isEmpty()) return token;
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("accessToken")) return kv[1];
            }
        }
        return null;
    }

    private JSONObject user(String token) {
        String mobile = token == null ? null : data.getJSONObject("tokens").getString(token);
        return mobile == null ? null : data.getJSONObject("users").getJSONObject(mobile);
    }

    // ---------------------------------------------------------------- specs, photos

    private JSONObject searchSpecs(Map<String, String> q) {
        String keyword = q.get("keyword") == null ? "" : q.get("keyword").trim();
        JSONArray hits = new JSONArray();
        for (Object o : data.getJSONArray("specs")) {
            JSONObject spec = (JSONObject) o;
            if (spec.getString("name").contains(keyword) || spec.getString("instruction").contains(keyword)) hits.add(spec);
        }
        return ok(page(hits, intOf(q.get("pageNo"), 1), data.getIntValue("specPageSize"), true));
    }

    private JSONObject preview(JSONObject b) {
        JSONObject spec = find(data.getJSONArray("specs"), "id", b.get("specId"));
        if (spec == null) return fail(1, "请选择证件照尺寸");
        BufferedImage source = decodeImage(b.getString("file"));
        if (source == null) return fail(2, "照片无法识别，请重新拍摄");
        int w = spec.getIntValue("width"), h = spec.getIntValue("height");
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // crop the source to the spec's aspect ratio around its centre, then scale
        double ratio = (double) w / h;
        int cw = source.getWidth(), ch = source.getHeight();
        if ((double) cw / ch > ratio) cw = (int) Math.round(ch * ratio); else ch = (int) Math.round(cw / ratio);
        int cx = (source.getWidth() - cw) / 2, cy = (source.getHeight() - ch) / 2;
        g.drawImage(source, 0, 0, w, h, cx, cy, cx + cw, cy + ch, null);
        g.dispose();
        JSONArray list = new JSONArray();
        int background = scaled.getRGB(0, 0);
        for (Object c : spec.getJSONArray("colors")) {
            String colorTone = (String) c;
            String photoNumber = "P" + nextId("preview", 5000);
            files.put(photoNumber + ".jpg", encode(recolor(scaled, background, Color.decode(colorTone)), "jpg"));
            JSONObject p = new JSONObject();
            p.put("photoNumber", photoNumber);
            p.put("photoUrl", baseUrl + "files/" + photoNumber + ".jpg");
            p.put("colorTone", colorTone);
            p.put("amount", spec.getString("amount"));
            p.put("chekedStatus", 0);
            p.put("specId", spec.getIntValue("id"));
            p.put("specName", spec.getString("name"));
            data.getJSONObject("previews").put(photoNumber, p);
            list.add(p);
        }
        JSONObject d = new JSONObject();
        d.put("photoList", list);
        return ok(d);
    }

    /** Keeps an uploaded image (Base64 in "file") as a JPEG and answers the URL it is served at. */
    private JSONObject upload(JSONObject b) {
        BufferedImage image = decodeImage(b.getString("file"));
        if (image == null) return fail(1, "图片无法识别");
        String name = "U" + nextId("upload", 7000) + ".jpg";
        files.put(name, encode(image, "jpg"));
        JSONObject d = new JSONObject();
        d.put("url", baseUrl + "files/" + name);
        return ok(d);
    }

    /** The print sheet for a preview: as many copies of the photo as fit the sheet. */
    private JSONObject printSheet(String photoNumber) {
        JSONObject p = data.getJSONObject("previews").getJSONObject(photoNumber);
        if (p == null) return null;
        if (p.getString("printPhotoUrl") == null) {
            JSONObject spec = find(data.getJSONArray("specs"), "id", p.get("specId"));
            JSONObject sheet = data.getJSONObject("sheet");
            int sw = sheet.getIntValue("width"), sh = sheet.getIntValue("height"), gap = sheet.getIntValue("gap");
            int w = spec.getIntValue("width"), h = spec.getIntValue("height");
            int cols = Math.max(1, (sw - gap) / (w + gap)), rows = Math.max(1, (sh - gap) / (h + gap));
            BufferedImage photo = decodeBytes(files.get(photoNumber + ".jpg"));
            BufferedImage page = solid(sw, sh, Color.WHITE);
            Graphics2D g = page.createGraphics();
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) g.drawImage(photo, gap + c * (w + gap), gap + r * (h + gap), w, h, null);
            }
            g.dispose();
            files.put(photoNumber + "-print.jpg", encode(page, "jpg"));
            p.put("printPhotoUrl", baseUrl + "files/" + photoNumber + "-print.jpg");
            p.put("includeCount", cols * rows);
        }
        return p;
    }

    private JSONObject printPreview(JSONObject b) {
        JSONObject p = printSheet(b.getString("photoNumber"));
        if (p == null) return fail(1, "照片不存在，请重新拍摄");
        JSONObject spec = find(data.getJSONArray("specs"), "id", p.get("specId"));
        JSONObject d = new JSONObject();
        d.put("printPhotoUrl", p.getString("printPhotoUrl"));
        d.put("printPrice", spec.getString("firstPrintPrice"));
        d.put("includeCount", p.getIntValue("includeCount"));
        d.put("spec", orderSpec(spec));
        return ok(d);
    }

    /** The user's album entry for a preview (added when the preview is first ordered). */
    private JSONObject albumPhoto(JSONObject user, String photoNumber) {
        JSONObject photo = find(user.getJSONArray("photos"), "photoNumber", photoNumber);
        if (photo != null) return photo;
        JSONObject p = printSheet(photoNumber);
        if (p == null) return null;
        photo = new JSONObject();
        photo.put("id", nextId("photo", 3100));
        photo.put("photoNumber", photoNumber);
        photo.put("image", p.getString("photoUrl"));
        photo.put("printImage", p.getString("printPhotoUrl"));
        photo.put("specId", p.getIntValue("specId"));
        photo.put("specName", p.getString("specName"));
        photo.put("includeCount", p.getIntValue("includeCount"));
        user.getJSONArray("photos").add(0, photo);
        return photo;
    }

    /** A photo by id: from the user's album, or the photo of one of the user's orders. */
    private JSONObject photoById(JSONObject user, Object id) {
        JSONObject photo = find(user.getJSONArray("photos"), "id", id);
        for (Object o : user.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (photo == null && String.valueOf(order.getJSONObject("photo").get("id")).equals(String.valueOf(id))) {
                photo = order.getJSONObject("photo").clone();
                photo.put("specId", order.getJSONObject("spec").get("id"));
            }
        }
        return photo;
    }

    private JSONObject deletePhoto(JSONObject user, JSONObject b) {
        JSONObject photo = find(user.getJSONArray("photos"), "id", b.get("photoId"));
        if (photo == null) return fail(1, "照片不存在");
        user.getJSONArray("photos").remove(photo);
        return ok(result("删除成功"));
    }

    // ---------------------------------------------------------------- orders

    private JSONObject newOrder(int id, String number, int type, JSONObject photo, JSONObject spec, long created) {
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("orderNumber", number);
        order.put("type", type);
        order.put("status", 10);
        order.put("amount", spec.getString("amount"));
        order.put("refundAmount", "0.00");
        order.put("createTime", format(created));
        order.put("expireUtc", created + EXPIRY_MS);
        order.put("payTime", "");
        order.put("refundTime", "");
        JSONObject op = new JSONObject();
        op.put("id", photo.getIntValue("id"));
        op.put("image", photo.getString("image"));
        op.put("printImage", photo.getString("printImage"));
        op.put("includeCount", photo.getIntValue("includeCount"));
        order.put("photo", op);
        order.put("spec", orderSpec(spec));
        return order;
    }

    private JSONObject orderSpec(JSONObject spec) {
        JSONObject s = new JSONObject();
        for (String key : new String[]{"id", "name", "instruction"}) s.put(key, spec.get(key));
        return s;
    }

    /** Print fields of a type 2 order: address, express, copies and the prices they make. */
    private void fillPrint(JSONObject order, JSONObject user, JSONObject address, int expressType, int printCount) {
        JSONObject spec = find(data.getJSONArray("specs"), "id", order.getJSONObject("spec").get("id"));
        JSONObject price = price(spec, expressType, printCount);
        order.putAll(price);
        order.put("expressCompany", find(data.getJSONArray("express"), "id", expressType).getString("name"));
        order.put("expressNumber", "");
        order.put("recipientsName", address.getString("name"));
        order.put("recipientsMobile", address.getString("mobile"));
        for (String key : new String[]{"province", "city", "district", "detailedAddress"}) order.put(key, address.getString(key));
    }

    private JSONObject price(JSONObject spec, int expressType, int printCount) {
        JSONObject express = find(data.getJSONArray("express"), "id", expressType);
        if (express == null || printCount < 1) return null;
        BigDecimal first = new BigDecimal(spec.getString("firstPrintPrice"));
        BigDecimal each = new BigDecimal(spec.getString("printPrice"));
        BigDecimal post = new BigDecimal(express.getString("price"));
        BigDecimal total = first.add(each.multiply(BigDecimal.valueOf(printCount - 1))).add(post);
        JSONObject p = new JSONObject();
        p.put("firstPrintAmount", money(first));
        p.put("printAmount", money(each));
        p.put("expressPrice", money(post));
        p.put("printCount", printCount);
        p.put("amount", money(total));
        return p;
    }

    private JSONObject submitPhoto(JSONObject user, JSONObject b) {
        String photoNumber = b.getString("photoNumber");
        JSONObject photo = photoNumber == null ? null : albumPhoto(user, photoNumber);
        if (photo == null) return fail(1, "照片不存在，请重新拍摄");
        JSONObject spec = find(data.getJSONArray("specs"), "id", photo.get("specId"));
        int id = nextId("order", 9100);
        JSONObject order = newOrder(id, orderNumber(id), 1, photo, spec, System.currentTimeMillis());
        user.getJSONArray("orders").add(order);
        return ok(order);
    }

    private JSONObject submitPrint(JSONObject user, JSONObject b) {
        JSONObject photo = b.getString("photoNumber") != null && !b.getString("photoNumber").isEmpty()
                ? albumPhoto(user, b.getString("photoNumber"))
                : photoById(user, b.get("photoId"));
        if (photo == null) return fail(1, "照片不存在");
        JSONObject address = find(user.getJSONArray("addresses"), "id", b.get("addressId"));
        if (address == null) return fail(2, "请添加收货信息");
        int expressType = intOf(b.getString("expressType"), 0);
        int printCount = intOf(b.getString("printCount"), 0);
        JSONObject spec = find(data.getJSONArray("specs"), "id", photo.get("specId"));
        if (price(spec, expressType, printCount) == null) return fail(3, "请选择快递方式和冲印数量");
        int id = nextId("order", 9100);
        JSONObject order = newOrder(id, orderNumber(id), 2, photo, spec, System.currentTimeMillis());
        fillPrint(order, user, address, expressType, printCount);
        user.getJSONArray("orders").add(order);
        return ok(order);
    }

    private JSONObject printPrice(JSONObject user, Map<String, String> q) {
        String photoNumber = q.get("photoNumber");
        Object specId = null;
        if (photoNumber != null && !photoNumber.isEmpty()) {
            JSONObject p = data.getJSONObject("previews").getJSONObject(photoNumber);
            JSONObject photo = find(user.getJSONArray("photos"), "photoNumber", photoNumber);
            specId = p != null ? p.get("specId") : photo != null ? photo.get("specId") : null;
        } else {
            JSONObject photo = photoById(user, q.get("photoId"));
            specId = photo == null ? null : photo.get("specId");
        }
        if (specId == null) return fail(1, "照片不存在");
        JSONObject price = price(find(data.getJSONArray("specs"), "id", specId),
                intOf(q.get("expressType"), 0), intOf(q.get("printCount"), 0));
        return price == null ? fail(2, "请选择快递方式和冲印数量") : ok(price);
    }

    /** The user's orders, newest first; unpaid orders past their expiry are closed (status 0). */
    private JSONArray orders(JSONObject user) {
        JSONArray sorted = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object o : user.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("status") == 10 && order.getLongValue("expireUtc") < now) order.put("status", 0);
            sorted.add(order);
        }
        sorted.sort((a, c) -> Integer.compare(((JSONObject) c).getIntValue("id"), ((JSONObject) a).getIntValue("id")));
        return sorted;
    }

    private JSONObject findOrder(JSONObject user, int orderId, String orderNumber) {
        for (Object o : orders(user)) {
            JSONObject order = (JSONObject) o;
            if (orderId != 0 ? order.getIntValue("id") == orderId : order.getString("orderNumber").equals(orderNumber)) return order;
        }
        return null;
    }

    private JSONObject prePay(JSONObject user, JSONObject b) {
        JSONObject order = findOrder(user, intOf(b.getString("orderId"), 0), b.getString("orderNumber"));
        if (order == null) return fail(1, "订单不存在");
        if (order.getIntValue("status") != 10) return fail(2, order.getIntValue("status") == 0 ? "订单已过期" : "订单无需支付");
        String payType = b.getString("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) return fail(3, "请选择支付方式");
        String subject = order.getJSONObject("spec").getString("name") + (order.getIntValue("type") == 2 ? "冲印" : "电子照");
        JSONObject d = new JSONObject();
        if ("1".equals(payType)) {
            JSONObject w = new JSONObject(true);
            w.put("appid", "wx0000000000000000");
            w.put("partnerid", "1900000000");
            w.put("prepayid", "wx" + order.getString("orderNumber"));
            w.put("noncestr", md5(order.getString("orderNumber") + System.nanoTime()).substring(0, 16));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("package1", "Sign=WXPay");
            w.put("sign", md5(w.toJSONString()).toUpperCase());
            d.put("weixinParameter", w);
        } else {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", order.getString("orderNumber"));
            biz.put("total_amount", order.getString("amount"));
            biz.put("subject", subject);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            String info = "app_id=2021000000000000&biz_content=" + biz.toJSONString()
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + format(System.currentTimeMillis())
                    + "&version=1.0";
            // The sign is the MD5 hex digest of the order string rather than an RSA-SHA256
            // signature, although the string names sign_type=RSA2; Alipay's app payment checks
            // RSA2 signatures against the merchant's key, so it would refuse this string.
            d.put("alipayParameter", info + "&sign=" + md5(info));
        }
        return ok(d);
    }

    private JSONObject confirmReceipt(JSONObject user, JSONObject b) {
        JSONObject order = findOrder(user, intOf(b.getString("orderId"), 0), b.getString("orderNumber"));
        if (order == null) return fail(1, "订单不存在");
        if (order.getIntValue("status") != 22) return fail(2, "订单未发货，无法确认收货");
        order.put("status", 24);
        return ok(result("确认收货成功"));
    }

    // ---------------------------------------------------------------- feedback

    /** Page 1 holds the newest messages; each page is oldest first, as the chat shows it. */
    private JSONObject feedbackList(JSONObject user, Map<String, String> q) {
        JSONArray all = user.getJSONArray("feedback");
        int size = Math.max(1, intOf(q.get("pageSize"), 50));
        int pageNo = Math.max(1, intOf(q.get("pageNo"), 1));
        int end = Math.max(0, all.size() - (pageNo - 1) * size), start = Math.max(0, end - size);
        JSONObject d = new JSONObject();
        d.put("data", new JSONArray(all.subList(start, end)));
        d.put("pageNo", pageNo);
        d.put("nextCursor", start > 0 ? pageNo + 1 : 0);
        return ok(d);
    }

    private JSONObject feedbackAdd(JSONObject user, JSONObject b) {
        String content = b.getString("content") == null ? "" : b.getString("content");
        String images = b.getString("images") == null ? "" : b.getString("images");
        if (content.isEmpty() && images.isEmpty()) return fail(1, "内容不能为空");
        if (content.length() > 300) return fail(2, "内容不能超过300字");
        JSONArray all = user.getJSONArray("feedback");
        all.add(feedback("feed", images.isEmpty() ? "text" : "image", content, images, user.getString("avatar")));
        all.add(feedback("response", "text", images.isEmpty() ? "收到您的反馈：“" + content + "”，客服会尽快回复。"
                : "收到您发送的图片，客服会尽快查看。", "", baseUrl + "files/placeholder.png"));
        return ok("发送成功");
    }

    private JSONObject feedback(String type, String msgType, String content, String images, String avatar) {
        JSONObject f = new JSONObject();
        f.put("feedbackType", type);
        f.put("msgType", msgType);
        f.put("content", content);
        f.put("images", images);
        f.put("avatar", avatar);
        f.put("createTimeMs", System.currentTimeMillis());
        return f;
    }

    // ---------------------------------------------------------------- helpers

    /** A page of a list: {"data": [...], "nextCursor": next page or 0 on the last}. */
    private JSONObject page(JSONArray all, int pageNo, int size, boolean unchecked) {
        pageNo = Math.max(1, pageNo);
        int start = (int) Math.min(all.size(), (long) (pageNo - 1) * size), end = (int) Math.min(all.size(), (long) start + size);
        JSONArray items = new JSONArray();
        for (Object o : all.subList(start, end)) {
            JSONObject item = ((JSONObject) o).clone();
            if (unchecked) item.put("isChecked", 0);
            items.add(item);
        }
        JSONObject d = new JSONObject();
        d.put("data", items);
        d.put("nextCursor", end < all.size() ? pageNo + 1 : 0);
        return d;
    }

    private static JSONObject find(JSONArray list, String key, Object value) {
        if (list == null || value == null) return null;
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            if (item.get(key) != null && String.valueOf(item.get(key)).equals(String.valueOf(value))) return item;
        }
        return null;
    }

    private int nextId(String kind, int from) {
        JSONObject ids = data.getJSONObject("nextIds");
        if (ids == null) data.put("nextIds", ids = new JSONObject());
        int id = ids.containsKey(kind) ? ids.getIntValue(kind) : from;
        ids.put(kind, id + 1);
        return id;
    }

    private static String orderNumber(int id) {
        return "ZJZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id);
    }

    private static JSONObject ok(Object d) {
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("message", "success");
        r.put("data", d);
        return r;
    }

    private static JSONObject fail(int status, String message) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("message", message);
        r.put("data", null);
        return r;
    }

    private static JSONObject result(String msg) {
        JSONObject r = new JSONObject();
        r.put("msg", msg);
        return r;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    /** A JSON object body (also one sent as a JSON string, or as a form). */
    private static JSONObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String text = buf.toString("UTF-8").trim();
        if (text.isEmpty()) return new JSONObject();
        if (text.startsWith("{") || text.startsWith("\"")) {
            Object v = JSON.parse(text);
            if (v instanceof String) v = JSON.parse((String) v);
            if (v instanceof JSONObject) return (JSONObject) v;
        }
        return new JSONObject(new HashMap<String, Object>(parseQuery(text)));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String page(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>欢迎使用证件照服务。您上传的照片仅用于制作证件照，订单完成30天后自动删除。</p>"
                + "<p>电子照支付后可保存到相册；冲印订单支付后48小时内发货。</p></body></html>";
    }

    private static BufferedImage decodeImage(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        int comma = base64.indexOf("base64,");
        try {
            return decodeBytes(Base64.getMimeDecoder().decode(comma >= 0 ? base64.substring(comma + 7) : base64));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static BufferedImage decodeBytes(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null || image.getWidth() < 1) return null;
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, Color.WHITE, null);
            g.dispose();
            return rgb;
        } catch (IOException e) {
            return null;
        }
    }

    private static BufferedImage solid(int w, int h, Color color) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return image;
    }

    /** Replaces the pixels close to the photo's background (its corner colour) by the new colour. */
    private static BufferedImage recolor(BufferedImage image, int background, Color to) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        int br = (background >> 16) & 0xff, bg = (background >> 8) & 0xff, bb = background & 0xff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int d = Math.abs(((p >> 16) & 0xff) - br) + Math.abs(((p >> 8) & 0xff) - bg) + Math.abs((p & 0xff) - bb);
                out.setRGB(x, y, d < 60 ? to.getRGB() : p);
            }
        }
        return out;
    }

    private static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
