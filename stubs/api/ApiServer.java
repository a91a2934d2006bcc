/*
 * Replacement of the app's API server. Every call is a urlencoded form POST to <base>/api/api and
 * the form field api_name picks the method. Replies use the {"code","error_msg","data"} envelope
 * and are computed from in-memory data loaded from the resource /api/seed.json, fresh per instance.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiServer {

    static final String SEED = "/api/seed.json";

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final MockWebServer server = new MockWebServer();
    final List<Map<String, String>> requests = new ArrayList<>();
    final Map<String, Integer> shares = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();

    final JsonArray users, amounts, interviews, messages;
    final JsonObject logistics, pay;
    int nextOrderId;

    public ApiServer() {
        JsonObject seed = loadSeed();
        users = seed.getAsJsonArray("users");
        amounts = seed.getAsJsonArray("amounts");
        interviews = seed.getAsJsonArray("interviews");
        messages = seed.getAsJsonArray("messages");
        logistics = seed.getAsJsonObject("logistics");
        pay = seed.getAsJsonObject("pay");
        nextOrderId = pay.get("first_order_id").getAsInt();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    static JsonObject loadSeed() {
        try (InputStream in = ApiServer.class.getResourceAsStream(SEED)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** Binds 127.0.0.1 on a free port. */
    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** For example "http://127.0.0.1:41234/"; the app posts to baseUrl() + "api/api". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The decoded form of every request received on /api/api, oldest first. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized int shareCount(String way) {
        Integer count = shares.get(way);
        return count == null ? 0 : count;
    }

    synchronized MockResponse handle(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !"/api/api".equals(request.getRequestUrl().encodedPath())) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        requests.add(Collections.unmodifiableMap(form));
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(dispatch(form)));
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    JsonObject dispatch(Map<String, String> form) {
        String name = form.get("api_name");
        switch (name == null ? "" : name) {
            case "dszg.user.getUserInfo": return userInfo(form);
            case "dszg.user.getAmountList": return amountList(form);
            case "dszg.order.createMemberOrder": return createOrder(form);
            case "dszg.pay.getPayInfoByAmountId": return payInfo(form);
            case "dszg.job.getInterview": return interviews(form);
            case "dszg.job.setInterviewStatus": return interviewStatus(form);
            case "user.order.getLogistics": return logistics(form);
            case "dszg.message.getMessageList": return messages(form);
            case "dszg.user.getShareNumbers": return share(form);
            default: return envelope("404", "unknown api", null);
        }
    }

    JsonObject userInfo(Map<String, String> form) {
        JsonObject user = find(users, "token", form.get("token"));
        if (user == null) {
            return envelope("1002", "登录已失效，请重新登录", null);
        }
        user = user.deepCopy();
        // expire_time is the number of days left until end_time, never negative.
        long end = (long) num(str(user, "end_time"), 0);
        long left = Math.max(0, end - System.currentTimeMillis() / 1000);
        user.addProperty("expire_time", String.valueOf((left + 86399) / 86400));
        return envelope("0", "", user);
    }

    /** Only a signed-in user (a known token) gets the amounts. */
    JsonObject amountList(Map<String, String> form) {
        if (find(users, "token", form.get("token")) == null) {
            return envelope("1002", "登录已失效，请重新登录", null);
        }
        JsonObject data = new JsonObject();
        data.add("list", amounts.deepCopy());
        return envelope("0", "", data);
    }

    /** The callers read this reply two envelopes deep; success is inner code "1". */
    JsonObject createOrder(Map<String, String> form) {
        JsonObject amount = find(amounts, "amount_id", form.get("amount_id"));
        if (amount == null) {
            JsonObject inner = envelope("0", "会员套餐不存在", null);
            inner.remove("data");
            return envelope("0", "", inner);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", String.valueOf(nextOrderId++));
        data.addProperty("pay_amount", new BigDecimal(str(amount, "amount_num"))
                .multiply(new BigDecimal(str(amount, "amount_value"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject user = find(users, "token", form.get("token"));
        JsonObject order = data.deepCopy();
        order.addProperty("subject", str(amount, "amount_title"));
        order.addProperty("user_id", user == null ? null : str(user, "user_id"));
        orders.put(str(data, "order_id"), order);
        return envelope("0", "", envelope("1", "", data));
    }

    JsonObject payInfo(Map<String, String> form) {
        JsonObject order = orders.get(form.get("order_id"));
        if (order == null) {
            return envelope("2001", "订单不存在", null);
        }
        String orderId = str(order, "order_id");
        String tag = form.get("pay_tag");
        if ("mobile_wxpay".equals(tag)) {
            // Keys are added in alphabetical order, which is the order WeChat signs them in.
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", str(pay, "wx_appid"));
            wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("partnerid", str(pay, "wx_partnerid"));
            // Unlike a real server, this makes no call to WeChat for a prepay id: the id is
            // derived from the order id alone, so the same order always gets the same prepayid.
            wx.addProperty("prepayid", "wx" + md5("prepay:" + orderId).substring(0, 28));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, JsonElement> entry : wx.entrySet()) {
                sign.append(entry.getKey()).append('=').append(entry.getValue().getAsString()).append('&');
            }
            wx.addProperty("paySign", md5(sign + "key=" + str(pay, "wx_key")).toUpperCase());
            order.addProperty("pay_tag", tag);
            return envelope("0", "", wx);
        }
        if ("mobile_alipay".equals(tag)) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderId);
            biz.addProperty("total_amount", str(order, "pay_amount"));
            biz.addProperty("subject", str(order, "subject"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String unsigned = "app_id=" + str(pay, "ali_app_id") + "&biz_content=" + gson.toJson(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
            order.addProperty("pay_tag", tag);
            // The sign is a lowercase MD5 hex of the unsigned string, not the RSA2 (SHA-256 with
            // RSA) signature that sign_type declares and Alipay checks, so only the shape of the
            // order string matches a real one.
            return envelope("0", "", new JsonPrimitive(unsigned + "&sign=" + md5(unsigned)));
        }
        return envelope("2002", "不支持的支付方式", null);
    }

    /** status "0" (or absent) means every invitation status. */
    JsonObject interviews(Map<String, String> form) {
        String effective = form.get("is_effective");
        String status = form.get("status");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : interviews) {
            JsonObject row = element.getAsJsonObject();
            if (!eq(row, "user_id", form.get("user_id"))) continue;
            if (!blank(effective) && !eq(row, "is_effective", effective)) continue;
            if (!blank(status) && !"0".equals(status) && !eq(row, "invitation_status", status)) continue;
            JsonObject copy = row.deepCopy();
            copy.remove("user_id");
            hits.add(copy);
        }
        return envelope("0", "", page(hits, form.get("firstRow"), form.get("fetchNum"), "interview_list", true));
    }

    JsonObject interviewStatus(Map<String, String> form) {
        JsonObject row = find(interviews, "application_id", form.get("application_id"));
        if (row == null || !eq(row, "user_id", form.get("user_id"))) {
            return envelope("3001", "面试邀请不存在", null);
        }
        String status = form.get("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            return envelope("3002", "无效的操作状态", null);
        }
        row.addProperty("invitation_status", status);
        return envelope("0", "", new JsonPrimitive("1".equals(status) ? "已接受面试邀请" : "已拒绝面试邀请"));
    }

    /** An unknown order still answers code "0", with a message string as data that the caller toasts. */
    JsonObject logistics(Map<String, String> form) {
        JsonElement model = logistics.get(form.get("order_id"));
        return envelope("0", "", model == null ? new JsonPrimitive("暂无物流信息") : model.deepCopy());
    }

    JsonObject messages(Map<String, String> form) {
        String type = form.get("message_type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            if (blank(type) || eq(message, "message_type", type)) {
                hits.add(message.deepCopy());
            }
        }
        return envelope("0", "", page(hits, form.get("first_row"), form.get("fetch_num"), "message_list", false));
    }

    JsonObject share(Map<String, String> form) {
        String way = form.get("share_way") == null ? "" : form.get("share_way");
        int count = shareCount(way) + 1;
        shares.put(way, count);
        JsonObject data = new JsonObject();
        data.addProperty("share_way", way);
        data.addProperty("share_num", String.valueOf(count));
        return envelope("0", "", data);
    }

    static JsonObject envelope(String code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("error_msg", message);
        result.add("data", data == null ? JsonNull.INSTANCE : data);
        return result;
    }

    /**
     * One page of rows from firstRow (default 0, fetchNum default 10). nextFirstRow is firstRow plus
     * the rows returned, as text for the interview list and as a number for the message list.
     */
    static JsonObject page(List<JsonObject> rows, String firstRow, String fetchNum, String listKey, boolean nextAsText) {
        int first = Math.max(0, (int) num(firstRow, 0));
        int fetch = (int) num(fetchNum, 10);
        JsonArray list = new JsonArray();
        for (int i = first; i < rows.size() && list.size() < fetch; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_num", String.valueOf(rows.size()));
        int next = first + list.size();
        data.add("nextFirstRow", nextAsText ? new JsonPrimitive(String.valueOf(next)) : new JsonPrimitive(next));
        data.add(listKey, list);
        return data;
    }

    static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement element : rows) {
            if (eq(element.getAsJsonObject(), key, value)) return element.getAsJsonObject();
        }
        return null;
    }

    static boolean eq(JsonObject row, String key, String value) {
        return value != null && value.equals(str(row, key));
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Accepts "10" and also "10.0", which the app's Parser produces for JS numbers. */
    static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }
}
