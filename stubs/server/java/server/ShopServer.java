/*
 * Stand-in for the shop backend (the server behind CONFIG_INFO.CONFIG_BASE_URL), for local runs and tests.
 * JDK HttpServer plus org.json. It answers the calls of shared/API.md with the field names the app's
 * screens read. All state is per instance, in memory, seeded fresh from shop-seed.json (class path).
 * Replies are JSON {code, msg, data}: 1 = success, 22 = not logged in, 0 = refused (msg says why).
 * SMS codes are printed on the console (stand-in for the SMS gateway). Payment never succeeds here.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** 收货地址的九个字段 */
    private static final String[] ADDRESS_KEYS = {"contactName", "contactMobile", "provinceId", "provinceName",
            "cityId", "cityName", "regionId", "regionName", "addressDetail"};
    /** placeholder image colours */
    private static final int[] COLOURS = {0x4A90D9, 0xE67E22, 0x27AE60, 0x8E44AD, 0xC0392B, 0x16A085, 0xF1C40F, 0x7F8C8D};

    /** A refused call: {code, msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: parameters (query, form or multipart text), uploaded files, Host header, user. */
    static class Req {
        final Map<String, List<String>> params = new HashMap<String, List<String>>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        String host;
        JSONObject user;

        void add(String key, String value) {
            if (!params.containsKey(key)) params.put(key, new ArrayList<String>());
            params.get(key).add(value);
        }

        String str(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        List<String> list(String key) {
            List<String> v = params.get(key);
            return v == null ? new ArrayList<String>() : v;
        }

        double dbl(String key, double def) {
            try {
                return Double.parseDouble(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int num(String key, int def) {
            return (int) dbl(key, def);
        }

        /** a filter value: empty or "0" means no filter */
        boolean has(String key) {
            return !str(key).isEmpty() && !str(key).equals("0");
        }

        int uid() {
            return user.optInt("userId");
        }
    }

    private HttpServer http;
    private final JSONArray areas, markets, sellers, goods, cars, goodsTypes, distributions, banners, users,
            addresses, colls, carts, orders, comments, posts;
    private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();  // token -> user
    private final Map<String, String> codes = new HashMap<String, String>();           // mobile -> last code
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();           // uploaded images
    private final Random random = new Random();
    private int lastId = 1000;  // ids of rows made here

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.http.createContext("/", server);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new RuntimeException("ShopServer could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for that mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    private ShopServer() throws IOException, JSONException {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json");
        if (in == null) throw new IOException("shop-seed.json is not on the class path");
        JSONObject seed = new JSONObject(new String(readAll(in), UTF8));
        areas = seed.getJSONArray("areas");
        markets = seed.getJSONArray("markets");
        sellers = seed.getJSONArray("sellers");
        goods = seed.getJSONArray("goods");
        cars = seed.getJSONArray("cars");
        goodsTypes = seed.getJSONArray("goodsTypes");
        distributions = seed.getJSONArray("distributions");
        banners = seed.getJSONArray("banners");
        users = seed.getJSONArray("users");
        addresses = seed.getJSONArray("addresses");
        colls = seed.getJSONArray("colls");
        carts = seed.getJSONArray("carts");
        orders = seed.getJSONArray("orders");
        comments = seed.getJSONArray("comments");
        posts = seed.getJSONArray("posts");
        for (JSONObject o : rows(orders)) fillOrder(o);
        for (JSONObject g : rows(goods)) rate(g);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = parse(ex);
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            if (path.equals("cr_web/Hx/goodsDetail")) {
                JSONObject g = find(goods, "goodsId", r.str("goodsId"));
                send(ex, g == null ? 404 : 200, "text/html; charset=utf-8", goodsPage(g).getBytes(UTF8));
                return;
            }
            JSONObject reply = new JSONObject();
            synchronized (this) {
                try {
                    r.user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                    if (r.user == null && !isPublic(path)) throw new ApiError(22, "请先登录");
                    Object data = call(path, r);
                    reply.put("code", 1).put("msg", "操作成功").put("data", data == null ? JSONObject.NULL : data);
                } catch (ApiError e) {
                    reply.put("code", e.code).put("msg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"code\":500,\"msg\":\"服务器错误\"}".getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static boolean isPublic(String path) {
        return path.startsWith("Login/") || path.startsWith("Register/") || path.startsWith("cr/Index/")
                || path.startsWith("cr/Relevant/") || path.startsWith("cr/Seller/")
                || path.equals("cr/Goods/searchGoodsInfo") || path.equals("cr/Goods/searchCommentList")
                || path.equals("cr/Information/searchList");
    }

    private Object call(String path, Req r) throws Exception {
        switch (path) {
            // 账户
            case "Login/index": return login(r);
            case "Register/getCode": return sendCode(r.str("mobile"), false);
            case "Register/index": return register(r);
            case "Register/forgetPwdGetCode": return sendCode(r.str("mobile"), true);
            case "Register/forgetPwdEdit": return resetPassword(r);
            case "cr/User/updatePwd": return updatePassword(r);
            case "cr/User/searchUserInfo":
                return obj("nickName", r.user.optString("nickName"), "mobile", r.user.optString("mobile"),
                        "header", url(r, r.user.optString("header")));
            case "cr/User/updateUserInfo": return updateUserInfo(r);
            case "cr/User/updateUserHeader": return updateUserHeader(r);
            // 首页、商家、商品
            case "cr/Relevant/getRegionId": return regionId(r);
            case "cr/Relevant/getProvince": return areaList("0");
            case "cr/Relevant/getCity":
            case "cr/Relevant/getRegion": return areaList(r.str("pid"));
            case "cr/Relevant/getCar": return cars;
            case "cr/Relevant/getGoodsType": return goodsTypes;
            case "cr/Relevant/getDistribution": return distributionList(r);
            case "cr/Index/index": return index(r);
            case "cr/Index/searchSeller": return searchSeller(r);
            case "cr/Index/searchGoods": return page(goodsList(r, 0, -1), r);
            case "cr/Seller/searchSellerInfo": return sellerInfo(r);
            case "cr/Seller/searchNewGoods": return page(goodsList(r, r.num("sellerId", -1), 1), r);
            case "cr/Seller/searchUsedGoods": return page(goodsList(r, r.num("sellerId", -1), 0), r);
            case "cr/Goods/searchGoodsInfo": return goodsInfo(r);
            case "cr/Goods/searchCommentList": return commentList(r);
            case "cr/Goods/commentGoods": return commentGoods(r);
            case "cr/Goods/collGoods": return collGoods(r);
            // 购物车、订单、收藏、地址
            case "cr/Cart/addCart": return addCart(r);
            case "cr/Cart/searchCartList": return cartList(r);
            case "cr/Cart/updateCart": return updateCart(r);
            case "cr/Cart/delCart": return delCart(r);
            case "cr/Order/confirmOrder": return confirmOrder(r);
            case "cr/Order/addOrder": return addOrder(r);
            case "cr/Order/payOrder": return payOrder(r);
            case "cr/Order/searchOrderList": return orderList(r);
            case "cr/Order/orderInfo": return orderInfo(r);
            case "cr/Order/deleteOrder": return changeStatus(userOrder(r, "orderId", r.str("orderId")), 1, 1, 0, "只有未付款的订单可以取消");
            case "cr/Order/confirmCollect": return changeStatus(userOrder(r, "orderSn", r.str("orderSn")), 3, 3, 4, "订单尚未发货，不能确认收货");
            case "cr/Order/returnOrder": return changeStatus(userOrder(r, "orderId", r.str("orderId")), 2, 5, 6, "该订单不能申请退款");
            case "cr/User/searchCollGoods": return collList(r);
            case "cr/User/collectAddress": return addressList(r);
            case "cr/User/addCollAddress": return saveAddress(r, null);
            case "cr/User/updateCollAddress": return saveAddress(r, userRow(addresses, r, "coId", "收货地址不存在"));
            case "cr/User/delCollAddress":
                userRow(addresses, r, "coId", "收货地址不存在");
                removeWhere(addresses, "coId", r.str("coId"));
                return null;
            // 社区信息
            case "cr/Information/searchList": return postList(r, false);
            case "cr/User/searchInfomation": return postList(r, true);
            case "cr/Information/add": return savePost(r, null);
            case "cr/Information/update": return savePost(r, userRow(posts, r, "inId", "信息不存在"));
            case "cr/Information/delete":
                userRow(posts, r, "inId", "信息不存在");
                removeWhere(posts, "inId", r.str("inId"));
                return null;
            default:
                throw new ApiError(404, "接口不存在：" + path);
        }
    }

    // ---------------------------------------------------------------- 账户

    private Object login(Req r) {
        JSONObject u = find(users, "mobile", r.str("username"));
        if (u == null) throw fail("该手机号未注册");
        if (!u.optString("password").equals(r.str("password"))) throw fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return obj("token", token, "nickName", u.optString("nickName"), "header", url(r, u.optString("header")),
                "mobile", u.optString("mobile"));
    }

    /** 发送验证码：打印到控制台代替短信 */
    private Object sendCode(String mobile, boolean mustExist) {
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        boolean exists = find(users, "mobile", mobile) != null;
        if (exists && !mustExist) throw fail("该手机号已注册");
        if (!exists && mustExist) throw fail("该手机号未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw fail("验证码错误");
    }

    private Object register(Req r) throws JSONException {
        String mobile = r.str("username");
        if (find(users, "mobile", mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, r.str("code"));
        if (r.str("password").isEmpty()) throw fail("请输入密码");
        users.put(obj("userId", ++lastId, "mobile", mobile, "password", r.str("password"),
                "nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "header", ""));
        return null;
    }

    private Object resetPassword(Req r) throws JSONException {
        JSONObject u = find(users, "mobile", r.str("mobile"));
        if (u == null) throw fail("该手机号未注册");
        checkCode(r.str("mobile"), r.str("code"));
        if (r.str("newPwd").isEmpty()) throw fail("请输入新密码");
        u.put("password", r.str("newPwd"));
        return null;
    }

    private Object updatePassword(Req r) throws JSONException {
        if (!r.user.optString("password").equals(r.str("oldPwd"))) throw fail("原密码错误");
        if (r.str("newPwd").isEmpty()) throw fail("请输入新密码");
        r.user.put("password", r.str("newPwd"));
        return null;
    }

    /** 修改昵称或手机号：没有或为空的字段保持不变 */
    private Object updateUserInfo(Req r) throws JSONException {
        String mobile = r.str("mobile"), nickName = r.str("nickName");
        if (!mobile.isEmpty() && !mobile.equals(r.user.optString("mobile"))) {
            if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
            if (find(users, "mobile", mobile) != null) throw fail("该手机号已被使用");
            r.user.put("mobile", mobile);
        }
        if (!nickName.isEmpty()) r.user.put("nickName", nickName);
        return null;
    }

    private Object updateUserHeader(Req r) throws JSONException {
        byte[] b = r.files.get("file");
        if (b == null || b.length == 0) throw fail("请选择头像图片");
        r.user.put("header", saveFile(b));
        return obj("header", url(r, r.user.optString("header")));
    }

    // ---------------------------------------------------------------- 地区、首页、商家、商品

    private Object regionId(Req r) {
        for (JSONObject a : rows(areas)) {
            JSONObject city = find(areas, "areaId", a.opt("pid"));
            // 区县：上级是城市（城市的上级不是 0）
            if (a.optString("areaName").equals(r.str("regionName")) && city != null && city.optInt("pid") != 0) {
                return a.optString("areaId");
            }
        }
        throw fail("该地区暂未开通");
    }

    private JSONArray areaList(String pid) {
        JSONArray out = new JSONArray();
        for (JSONObject a : rows(areas)) {
            if (a.optString("pid").equals(pid)) out.put(obj("areaId", a.optInt("areaId"), "areaName", a.optString("areaName")));
        }
        return out;
    }

    /** 省市区名称，如 四川省成都市青羊区 */
    private String pcrName(Object regionId) {
        JSONObject region = find(areas, "areaId", regionId);
        if (region == null) return "";
        JSONObject city = find(areas, "areaId", region.opt("pid"));
        JSONObject province = city == null ? null : find(areas, "areaId", city.opt("pid"));
        return (province == null ? "" : province.optString("areaName") + "省")
                + (city == null ? "" : city.optString("areaName") + "市") + region.optString("areaName");
    }

    private JSONArray distributionList(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject d : where(distributions, "sellerId", r.str("sellerId"))) {
            out.put(obj("disId", d.optInt("disId"), "disName", d.optString("disName"), "price", money(d.optDouble("price"))));
        }
        return out;
    }

    private Object index(Req r) {
        String regionId = r.str("regionId");
        double[] point = point(r);
        List<JSONObject> qipei = new ArrayList<JSONObject>();
        for (JSONObject m : where(markets, "regionId", regionId)) {
            qipei.add(obj("qcId", m.optInt("qcId"), "qcName", m.optString("qcName"), "fmImg", url(r, m.optString("img")),
                    "juli", juli(point, m), "pcrName", pcrName(regionId) + m.optString("addressDetail")));
        }
        sortBy(qipei, "juli", false);
        // 推荐：本地区销量最高的商品和评分最高的商家（本地区没有时取全部）
        List<JSONObject> localSellers = where(sellers, "regionId", regionId);
        if (localSellers.isEmpty()) localSellers = rows(sellers);
        List<JSONObject> recomGoods = new ArrayList<JSONObject>(), recomSellers = new ArrayList<JSONObject>();
        for (JSONObject s : localSellers) {
            recomSellers.add(sellerRow(r, s, point));
            for (JSONObject g : where(goods, "sellerId", s.opt("sellerId"))) recomGoods.add(goodsRow(r, g));
        }
        sortBy(recomGoods, "sellNum", true);
        sortBy(recomSellers, "score", true);
        JSONArray bannerList = new JSONArray();
        for (int i = 0; i < banners.length(); i++) bannerList.put(obj("baImg", url(r, banners.optString(i))));
        return obj("records", obj("bannerList", bannerList,
                "recomGoodsList", new JSONArray(recomGoods.subList(0, Math.min(3, recomGoods.size()))),
                "recomSellerList", new JSONArray(recomSellers.subList(0, Math.min(3, recomSellers.size()))),
                "qipeiList", slice(qipei, r)));
    }

    /** 商家搜索：order 0 智能(销量) / 1 距离 / 2 评分 */
    private Object searchSeller(Req r) {
        double[] point = point(r);
        String text = r.str("searchContent");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : rows(sellers)) {
            if (r.has("regionId") && !s.optString("regionId").equals(r.str("regionId"))) continue;
            if (r.has("qcId") && s.optInt("qcId") != r.num("qcId", 0)) continue;
            if (r.has("carId") && !contains(s.optJSONArray("carIds"), r.num("carId", 0))) continue;
            if (!text.isEmpty() && !s.optString("shopName").contains(text) && !s.optString("addressDetail").contains(text)) continue;
            list.add(sellerRow(r, s, point));
        }
        int order = r.num("order", 0);
        sortBy(list, order == 1 ? "juli" : order == 2 ? "score" : "saleNum", order != 1);
        return page(list, r);
    }

    /**
     * 商品列表。sellerId 0 = 全部商家（按 regionId 过滤），isNew 1 新品 / 0 二手 / -1 不限；
     * goodsType "3" = 特价商品（onSale）。order 0 智能(销量) / 1 价格。
     */
    private List<JSONObject> goodsList(Req r, int sellerId, int isNew) {
        String text = r.str("searchContent");
        boolean onSale = "3".equals(r.str("goodsType"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : rows(goods)) {
            JSONObject s = find(sellers, "sellerId", g.opt("sellerId"));
            if (sellerId != 0 ? g.optInt("sellerId") != sellerId
                    : r.has("regionId") && !s.optString("regionId").equals(r.str("regionId"))) continue;
            if (onSale ? g.optInt("onSale") != 1 : isNew >= 0 && g.optInt("isNew") != isNew) continue;
            if (r.has("carId") && !contains(g.optJSONArray("carIds"), r.num("carId", 0))) continue;
            if (r.has("typeId") && g.optInt("typeId") != r.num("typeId", 0)) continue;
            if (!text.isEmpty() && !g.optString("goodsName").contains(text) && !s.optString("shopName").contains(text)) continue;
            list.add(goodsRow(r, g));
        }
        if (r.num("order", 0) == 1) sortBy(list, "prePrice", false);
        else sortBy(list, "sellNum", true);
        return list;
    }

    private Object sellerInfo(Req r) throws JSONException {
        JSONObject s = find(sellers, "sellerId", r.str("sellerId"));
        if (s == null) throw fail("商家不存在");
        return sellerRow(r, s, point(r)).put("showImg", urls(r, s.optJSONArray("imgs")));
    }

    private Object goodsInfo(Req r) throws JSONException {
        JSONObject g = find(goods, "goodsId", r.str("goodsId"));
        if (g == null) throw fail("商品不存在");
        JSONObject s = find(sellers, "sellerId", g.opt("sellerId"));
        boolean coll = r.user != null && userFind(colls, r, "goodsId", g.opt("goodsId")) != null;
        return goodsRow(r, g).put("username", s.optString("username")).put("shopMobile", s.optString("shopMobile"))
                .put("pcrName", pcrName(s.opt("regionId"))).put("addressDetail", s.optString("addressDetail"))
                .put("description", g.optString("description")).put("isColl", coll ? 1 : 0)
                .put("showImg", urls(r, g.optJSONArray("imgs")));
    }

    private static String goodsPage(JSONObject g) {
        String name = g == null ? "商品不存在" : esc(g.optString("goodsName"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + name + "</title></head>"
                + "<body><h3>" + name + "</h3><p>" + (g == null ? "" : esc(g.optString("description"))) + "</p></body></html>";
    }

    private JSONObject sellerRow(Req r, JSONObject s, double[] point) {
        return obj("sellerId", s.optInt("sellerId"), "username", s.optString("username"), "shopName", s.optString("shopName"),
                "fmImg", url(r, s.optJSONArray("imgs").optString(0)), "score", s.optDouble("score"),
                "saleNum", s.optInt("saleNum"), "juli", juli(point, s), "qcId", s.optInt("qcId"),
                "pcrName", pcrName(s.opt("regionId")), "addressDetail", s.optString("addressDetail"),
                "shopMobile", s.optString("shopMobile"));
    }

    private JSONObject goodsRow(Req r, JSONObject g) {
        JSONObject s = find(sellers, "sellerId", g.opt("sellerId"));
        return obj("goodsId", g.optInt("goodsId"), "sellerId", g.optInt("sellerId"), "goodsName", g.optString("goodsName"),
                "fmImg", url(r, g.optJSONArray("imgs").optString(0)), "prePrice", money(g.optDouble("prePrice")),
                "sellNum", g.optInt("sellNum"), "proTime", g.optInt("proTime"), "shopName", s.optString("shopName"),
                "score", g.optDouble("score"), "commentNum", g.optInt("commentNum"),
                "isNew", g.optInt("isNew"), "onSale", g.optInt("onSale"));
    }

    // ---------------------------------------------------------------- 评价、收藏

    private Object commentList(Req r) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : where(comments, "goodsId", r.str("goodsId"))) {
            JSONObject u = find(users, "userId", c.opt("userId"));
            list.add(obj("nickName", u.optString("nickName"), "header", url(r, u.optString("header")),
                    "score", c.optDouble("score"), "content", c.optString("content"), "addTime", c.optString("addTime")));
        }
        Collections.reverse(list);  // 最新的在前
        return page(list, r);
    }

    /** 评价订单中的一个商品；全部评价后订单 4 -> 5 */
    private Object commentGoods(Req r) throws JSONException {
        JSONObject o = userOrder(r, "orderId", r.str("orderId"));
        if (o.optInt("orderStatus") != 4) throw fail("该订单不能评价");
        JSONObject row = find(o.optJSONArray("goodsList"), "goodsId", r.str("goodsId"));
        if (row == null) throw fail("订单中没有该商品");
        if (row.optInt("isComment") == 1) throw fail("该商品已评价");
        comments.put(obj("goodsId", row.optInt("goodsId"), "userId", r.uid(), "score", r.dbl("score", 5),
                "content", r.str("content"), "addTime", now()));
        row.put("isComment", 1);
        boolean all = true;
        for (JSONObject x : rows(o.optJSONArray("goodsList"))) all &= x.optInt("isComment") == 1;
        if (all) o.put("orderStatus", 5);
        rate(find(goods, "goodsId", row.opt("goodsId")));
        return null;
    }

    /** 商品评分 = 评价的平均分（没有评价时 5 分） */
    private void rate(JSONObject g) throws JSONException {
        List<JSONObject> list = where(comments, "goodsId", g.opt("goodsId"));
        double sum = 0;
        for (JSONObject c : list) sum += c.optDouble("score");
        g.put("commentNum", list.size()).put("score", list.isEmpty() ? 5.0 : Math.round(sum / list.size() * 10) / 10.0);
    }

    private Object collGoods(Req r) throws JSONException {
        if (find(goods, "goodsId", r.str("goodsId")) == null) throw fail("商品不存在");
        JSONObject row = userFind(colls, r, "goodsId", r.str("goodsId"));
        if (r.str("type").equals("1")) {
            if (row == null) colls.put(obj("userId", r.uid(), "goodsId", r.num("goodsId", 0), "addTime", now()));
        } else if (r.str("type").equals("2")) {
            if (row != null) colls.remove(indexOf(colls, row));
        } else {
            throw fail("参数错误");
        }
        return null;
    }

    private Object collList(Req r) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : userRows(colls, r)) {
            list.add(goodsRow(r, find(goods, "goodsId", c.opt("goodsId"))).put("addTime", c.optString("addTime")));
        }
        Collections.reverse(list);
        return page(list, r);
    }

    // ---------------------------------------------------------------- 购物车

    private Object addCart(Req r) throws JSONException {
        if (find(goods, "goodsId", r.str("goodsId")) == null) throw fail("商品不存在");
        int num = Math.max(1, r.num("num", 1));
        JSONObject row = userFind(carts, r, "goodsId", r.str("goodsId"));
        if (row == null) carts.put(obj("userId", r.uid(), "goodsId", r.num("goodsId", 0), "num", num));
        else row.put("num", row.optInt("num") + num);
        return null;
    }

    private Object cartList(Req r) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : userRows(carts, r)) {
            list.add(goodsRow(r, find(goods, "goodsId", c.opt("goodsId"))).put("num", c.optInt("num")));
        }
        return page(list, r);
    }

    private Object updateCart(Req r) throws JSONException {
        JSONObject row = userFind(carts, r, "goodsId", r.str("goodsId"));
        if (row == null) throw fail("购物车中没有该商品");
        int num = row.optInt("num") + (r.str("type").equals("1") ? 1 : -1);
        if (num < 1) throw fail("商品数量不能少于1");
        row.put("num", num);
        return null;
    }

    private Object delCart(Req r) {
        JSONObject row = userFind(carts, r, "goodsId", r.str("goodsId"));
        if (row == null) throw fail("购物车中没有该商品");
        carts.remove(indexOf(carts, row));
        return null;
    }

    // ---------------------------------------------------------------- 订单

    /** 确认订单：购物车中的数量，不在购物车中的按 1 件（立即购买） */
    private Object confirmOrder(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : r.list("goodsId")) {
            JSONObject g = find(goods, "goodsId", id);
            if (g == null) throw fail("商品不存在");
            JSONObject row = userFind(carts, r, "goodsId", id);
            out.put(goodsRow(r, g).put("num", row == null ? 1 : row.optInt("num")));
        }
        return out;
    }

    private Object addOrder(Req r) throws JSONException {
        JSONObject address = userFind(addresses, r, "coId", r.str("addressId"));
        if (address == null) throw fail("收货地址不能为空");
        JSONObject dis = find(distributions, "disId", r.str("disType"));
        if (dis == null || !dis.optString("sellerId").equals(r.str("sellerId"))) throw fail("请选择送货方式");
        int payType = r.num("payType", 0);
        if (payType != 1 && payType != 2) throw fail("请选择支付方式");
        String ids = r.str("goodsId").trim();
        JSONArray goodsIds = ids.startsWith("[") ? new JSONArray(ids) : new JSONArray(r.list("goodsId"));
        if (goodsIds.length() == 0) throw fail("请选择商品");
        JSONArray list = new JSONArray();
        for (int i = 0; i < goodsIds.length(); i++) {
            String id = goodsIds.optString(i);
            if (find(goods, "goodsId", id) == null) throw fail("商品不存在");
            JSONObject row = userFind(carts, r, "goodsId", id);
            list.put(obj("goodsId", Integer.parseInt(id), "num", row == null ? 1 : row.optInt("num"), "isComment", 0));
            if (row != null) carts.remove(indexOf(carts, row));
        }
        int orderId = ++lastId;
        JSONObject o = obj("orderId", orderId, "orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId,
                "userId", r.uid(), "sellerId", r.num("sellerId", 0), "coId", address.optInt("coId"), "disId", dis.optInt("disId"),
                "payType", payType, "orderStatus", 1, "addTime", now(), "payTime", "", "disTime", "", "goodsList", list);
        fillOrder(o);
        orders.put(o);
        return payData(o);
    }

    /** 收货地址、配送方式、单价的快照，goodsPrice 与 sumPrice = goodsPrice + freight */
    private void fillOrder(JSONObject o) throws JSONException {
        JSONObject address = find(addresses, "coId", o.opt("coId")), dis = find(distributions, "disId", o.opt("disId"));
        for (String key : ADDRESS_KEYS) o.put(key, address.optString(key));
        o.put("disName", dis.optString("disName")).put("freight", dis.optDouble("price"));
        double sum = 0;
        for (JSONObject row : rows(o.optJSONArray("goodsList"))) {
            double price = find(goods, "goodsId", row.opt("goodsId")).optDouble("prePrice");
            row.put("prePrice", price);
            sum += price * row.optInt("num");
        }
        o.put("goodsPrice", sum).put("sumPrice", sum + dis.optDouble("price"));
    }

    private Object payOrder(Req r) throws Exception {
        JSONObject o = userOrder(r, "orderSn", r.str("orderSn"));
        if (o.optInt("orderStatus") != 1) throw fail("该订单不是待付款订单");
        int payType = r.num("payType", 0);
        if (payType != 1 && payType != 2) throw fail("请选择支付方式");
        o.put("payType", payType);
        return payData(o);
    }

    /** 支付参数：1 支付宝 app 支付的 orderString，2 微信 PayReq 的字段。签名只是替身，支付不会成功。 */
    private JSONObject payData(JSONObject o) throws JSONException {
        String amount = money(o.optDouble("sumPrice"));
        String subject = find(sellers, "sellerId", o.opt("sellerId")).optString("shopName") + "订单" + o.optString("orderSn");
        String timestamp = now();
        if (o.optInt("payType") == 1) {
            Map<String, String> p = new TreeMap<String, String>();
            p.put("app_id", "2021000000000000");
            p.put("biz_content", obj("out_trade_no", o.optString("orderSn"), "total_amount", amount, "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "30m").toString());
            p.put("charset", "utf-8");
            p.put("format", "json");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", timestamp);
            p.put("version", "1.0");
            StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                encoded.append(encoded.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(encode(e.getValue()));
            }
            // Unlike a real Alipay app-pay order string, where sign_type RSA2 means an RSA
            // signature made with the merchant's private key over the sorted parameter string,
            // this sign is only a Base64 SHA-256 digest of that string with no key, so Alipay
            // cannot verify it against any app's public key.
            String sign = java.util.Base64.getEncoder().encodeToString(digest("SHA-256", plain.toString()));
            return obj("orderString", encoded + "&sign=" + encode(sign));
        }
        Map<String, String> p = new TreeMap<String, String>();
        p.put("appid", "wx0000000000000000");
        p.put("partnerid", "1000000001");
        // WeChat Pay issues a real prepayid from its unified-order call; this one is built locally
        // from the order number and a random hex suffix, so WeChat does not know it and a PayReq
        // carrying it cannot complete.
        p.put("prepayid", "wx" + o.optString("orderSn") + Long.toHexString(random.nextLong()));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        StringBuilder sign = new StringBuilder();
        // WeChat Pay's MD5 sign appends the merchant's API key after "key=". Here a fixed text
        // takes that place, so the upper-case hex digest matches no merchant key, even though the
        // field order and format match WeChat's scheme.
        for (byte b : digest("MD5", plain + "key=standin")) sign.append(String.format("%02X", b));
        p.put("sign", sign.toString());
        return new JSONObject(p);
    }

    private Object orderList(Req r) {
        int status = r.num("orderStatus", -1);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : userRows(orders, r)) {
            if (status < 0 || o.optInt("orderStatus") == status) list.add(orderRow(r, o));
        }
        Collections.reverse(list);
        return page(list, r);
    }

    private Object orderInfo(Req r) throws JSONException {
        JSONObject o = userOrder(r, "orderSn", r.str("orderSn"));
        JSONObject out = orderRow(r, o);
        for (String key : ADDRESS_KEYS) out.put(key, o.optString(key));
        // regionNAME、preight：按 app 读取的拼写
        return out.put("regionNAME", o.optString("regionName")).put("disName", o.optString("disName"))
                .put("preight", money(o.optDouble("freight"))).put("disTime", o.optString("disTime"));
    }

    private JSONObject orderRow(Req r, JSONObject o) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows(o.optJSONArray("goodsList"))) {
            JSONObject g = find(goods, "goodsId", row.opt("goodsId"));
            list.put(obj("goodsId", g.optInt("goodsId"), "goodsName", g.optString("goodsName"),
                    "fmImg", url(r, g.optJSONArray("imgs").optString(0)), "prePrice", money(row.optDouble("prePrice")),
                    "num", row.optInt("num"), "isComment", row.optInt("isComment")));
        }
        return obj("orderId", o.optInt("orderId"), "orderSn", o.optString("orderSn"), "sellerId", o.optInt("sellerId"),
                "shopName", find(sellers, "sellerId", o.opt("sellerId")).optString("shopName"),
                "goodsPrice", money(o.optDouble("goodsPrice")), "freight", money(o.optDouble("freight")),
                "sumPrice", money(o.optDouble("sumPrice")), "orderStatus", o.optInt("orderStatus"),
                "payType", o.optInt("payType"), "addTime", o.optString("addTime"), "payTime", o.optString("payTime"),
                "goodsList", list);
    }

    private JSONObject userOrder(Req r, String key, String value) {
        JSONObject o = userFind(orders, r, key, value);
        if (o == null) throw fail("订单不存在");
        return o;
    }

    /** 状态从 [from, to] 变为 next，其他状态拒绝 */
    private Object changeStatus(JSONObject o, int from, int to, int next, String refused) throws JSONException {
        int status = o.optInt("orderStatus");
        if (status < from || status > to) throw fail(refused);
        o.put("orderStatus", next);
        return null;
    }

    // ---------------------------------------------------------------- 收货地址

    private Object addressList(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject a : userRows(addresses, r)) {
            JSONObject row = obj("coId", a.optInt("coId"));
            for (String key : ADDRESS_KEYS) put(row, key, a.optString(key));
            out.put(row);
        }
        return out;
    }

    private Object saveAddress(Req r, JSONObject a) throws JSONException {
        if (a == null) {
            if (r.str("contactName").isEmpty() || r.str("contactMobile").isEmpty() || r.str("addressDetail").isEmpty()) {
                throw fail("请填写完整的收货信息");
            }
            a = obj("coId", ++lastId, "userId", r.uid());
            addresses.put(a);
        }
        for (String key : ADDRESS_KEYS) {
            if (r.params.containsKey(key)) a.put(key, r.str(key));
        }
        return null;
    }

    // ---------------------------------------------------------------- 社区信息

    private Object postList(Req r, boolean mine) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : mine ? userRows(posts, r) : rows(posts)) {
            list.add(obj("inId", p.optInt("inId"), "title", p.optString("title"), "content", p.optString("content"),
                    "mobile", p.optString("mobile"), "img", url(r, p.optString("img")), "addTime", p.optString("addTime")));
        }
        Collections.reverse(list);
        return page(list, r);
    }

    /** 发布或修改；没有新图片时保留原图 */
    private Object savePost(Req r, JSONObject p) throws JSONException {
        if (p == null) {
            if (r.str("title").isEmpty()) throw fail("请填写标题");
            if (r.str("content").isEmpty()) throw fail("请填写内容");
            p = obj("inId", ++lastId, "userId", r.uid(), "img", "", "addTime", now());
            posts.put(p);
        }
        for (String key : new String[]{"title", "content", "mobile"}) {
            if (!r.str(key).isEmpty()) p.put(key, r.str(key));
        }
        byte[] img = r.files.get("img");
        if (img != null && img.length > 0) p.put("img", saveFile(img));
        return null;
    }

    // ---------------------------------------------------------------- 图片

    private String saveFile(byte[] b) {
        String name = "up" + (++lastId) + (b.length > 1 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 ? ".jpg" : ".png");
        files.put(name, b);
        return name;
    }

    private static String url(Req r, String name) {
        return name == null || name.isEmpty() ? "" : "http://" + r.host + "/files/" + name;
    }

    private static JSONArray urls(Req r, JSONArray names) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length(); i++) out.put(url(r, names.optString(i)));
        return out;
    }

    /** 上传的图片原样返回；种子图片是代码生成的单色 PNG */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null && !name.startsWith("up")) b = png(COLOURS[Math.abs(name.hashCode()) % COLOURS.length]);
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        send(ex, 200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", b);
    }

    /** 64x64 单色 PNG */
    static byte[] png(int rgb) throws IOException {
        int size = 64, line = 1 + size * 3;
        byte[] raw = new byte[size * line];
        for (int i = 0; i < raw.length; i++) {
            int x = i % line;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(z);
        deflater.write(raw);
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(LATIN1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(LATIN1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- 请求解析与应答

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        parseForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(r, new String(body, UTF8));
        }
        return r;
    }

    private static void parseForm(Req r, String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** multipart/form-data：文字字段进 params，带 filename 的部分进 files（以字段名为键） */
    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(LATIN1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) break;  // 结束分隔符
            int next = indexOf(data, delim, start);
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(LATIN1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, UTF8);
            Matcher m = namePattern.matcher(head);
            if (m.find()) {
                byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
                if (head.contains("filename=")) r.files.put(m.group(1), content);
                else r.add(m.group(1), new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- 小工具

    private static ApiError fail(String msg) {
        return new ApiError(0, msg);
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    /** 按字段比较（字符串形式，所以 "3" 与 3 相等） */
    private static List<JSONObject> where(JSONArray array, String key, Object value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : rows(array)) {
            if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) list.add(o);
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, Object value) {
        List<JSONObject> list = where(array, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<JSONObject> userRows(JSONArray array, Req r) {
        return where(array, "userId", r.uid());
    }

    private static JSONObject userFind(JSONArray array, Req r, String key, Object value) {
        for (JSONObject o : userRows(array, r)) {
            if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private static JSONObject userRow(JSONArray array, Req r, String key, String missing) {
        JSONObject o = userFind(array, r, key, r.str(key));
        if (o == null) throw fail(missing);
        return o;
    }

    private static void removeWhere(JSONArray array, String key, String value) {
        for (JSONObject o : where(array, key, value)) array.remove(indexOf(array, o));
    }

    private static int indexOf(JSONArray array, JSONObject o) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == o) return i;
        }
        return -1;
    }

    private static boolean contains(JSONArray array, int value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optInt(i) == value) return true;
        }
        return false;
    }

    private static void sortBy(List<JSONObject> list, final String key, final boolean descending) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.optDouble(key), b.optDouble(key));
                return descending ? -c : c;
            }
        });
    }

    /** 分页：page 从 1 开始 */
    private static JSONArray slice(List<JSONObject> list, Req r) {
        int page = Math.max(1, r.num("page", 1)), size = Math.max(1, r.num("pageSize", 10));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.put(list.get(i));
        return out;
    }

    private static JSONObject page(List<JSONObject> list, Req r) {
        return obj("records", slice(list, r), "total", list.size());
    }

    /** pointLat / pointLng，没有时为 null */
    private static double[] point(Req r) {
        double lat = r.dbl("pointLat", Double.NaN), lng = r.dbl("pointLng", Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    /** 距离（米），没有定位时为 0 */
    private static long juli(double[] point, JSONObject o) {
        if (point == null) return 0;
        double la1 = Math.toRadians(point[0]), la2 = Math.toRadians(o.optDouble("lat"));
        double dLat = la2 - la1, dLng = Math.toRadians(o.optDouble("lng") - point[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
