// Stand-in for the app's backend server, NOT the real server: in-memory state loaded from seed.json
// and the rules of every endpoint the client calls; each reply is computed from that state and the request.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {
    static final String[] TABLES = {"users", "classes", "goods", "ads", "collections", "joins", "reviews",
            "appeals", "replies", "messages", "scores", "exps", "brokerages"};
    final Map<String, List<JSONObject>> t = new HashMap<>();
    final JSONObject config, app, rules;
    final Map<String, String[]> codes = new HashMap<>();     // target -> {code, expiry ms}
    final Map<String, List<Long>> sends = new HashMap<>();   // target -> send times
    final Map<String, byte[]> files = new HashMap<>();       // "dir/base name" -> uploaded bytes
    final Set<String> seedImages = new HashSet<>();          // "dir/base name" of seed images
    final SecureRandom rnd = new SecureRandom();
    Map<String, String> p;
    long now;

    Api(String seed) throws JSONException {
        JSONObject s = new JSONObject(seed);
        now = System.currentTimeMillis();
        for (String n : TABLES) {
            List<JSONObject> l = new ArrayList<>();
            JSONArray a = s.optJSONArray(n);
            for (int i = 0; a != null && i < a.length(); i++) l.add(relTimes(a.getJSONObject(i)));
            t.put(n, l);
        }
        config = s.getJSONObject("config");
        app = s.getJSONObject("app");
        rules = s.getJSONObject("rules");
        for (JSONObject g : t.get("goods")) {
            seedImages.add("goods/" + base(g.optString("img")));
            JSONArray a = g.optJSONArray("imgs");
            for (int i = 0; a != null && i < a.length(); i++) seedImages.add("goods/" + base(a.getString(i)));
        }
        for (JSONObject a : t.get("ads")) seedImages.add("ad/" + base(a.optString("url")));
        for (JSONObject r : t.get("reviews")) seedImages.add(config.optString("orderImgSavePath") + "/" + base(r.optString("img")));
        for (String n : new String[]{"appeals", "replies"})
            for (JSONObject a : t.get(n))
                for (String f : a.optString("proof").split(","))
                    if (!f.isEmpty()) seedImages.add(config.optString("appealImgSavePath") + "/" + base(f));
        for (JSONObject u : t.get("users")) {
            String img = u.optString("img");
            if (img.contains("/img/")) seedImages.add(base(img.substring(img.indexOf("/img/") + 5)));
        }
    }

    /** Seed values such as "-90m" are minutes from the start, turned into epoch ms. */
    JSONObject relTimes(JSONObject o) throws JSONException {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            if (v instanceof String && ((String) v).matches("[+-]\\d+m"))
                o.put(k, now + Long.parseLong(((String) v).replace("m", "").replace("+", "")) * 60000L);
        }
        return o;
    }

    // ---- helpers ----
    String q(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    int qi(String k, int d) { try { return Integer.parseInt(q(k)); } catch (NumberFormatException e) { return d; } }
    List<JSONObject> T(String n) { return t.get(n); }
    int rule(String k) { return rules.optInt(k); }
    static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms)); }
    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }
    static double num(JSONObject o, String k) { try { return Double.parseDouble(o.optString(k, "0")); } catch (NumberFormatException e) { return 0; } }

    JSONObject find(String table, String key, String val) {
        if (val.isEmpty()) return null;
        for (JSONObject o : T(table)) if (val.equals(o.optString(key)) && !o.optBoolean("deleted")) return o;
        return null;
    }
    List<JSONObject> where(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : T(table)) if (!o.optBoolean("deleted") && f.test(o)) l.add(o);
        return l;
    }
    List<JSONObject> newestFirst(List<JSONObject> l, String key) {
        l.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        return l;
    }
    int nextId(String table, String key) {
        int m = 0;
        for (JSONObject o : T(table)) m = Math.max(m, o.optInt(key));
        return m + 1;
    }
    JSONObject add(String table, JSONObject o) { T(table).add(o); return o; }
    JSONObject user(String id) { return find("users", "userid", id); }
    JSONObject login(String name) { JSONObject u = find("users", "username", name); return u != null ? u : find("users", "mobile", name); }
    JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.optString(k, ""));
        return o;
    }
    List<JSONObject> slice(List<JSONObject> l) {
        int start = Math.max(0, qi("start", 0)), limit = Math.max(1, qi("limit", 20));
        return start >= l.size() ? new ArrayList<>() : l.subList(start, Math.min(l.size(), start + limit));
    }
    /** Form C: {"rows":[...]} for one page. */
    String rows(List<JSONObject> page) { return "{\"rows\":" + new JSONArray(page) + "}"; }
    /** Form C': the literal [] for an empty page. */
    String rowsOrEmpty(List<JSONObject> page) { return page.isEmpty() ? "[]" : rows(page); }
    int grade(int exp) { return exp < 250 ? 1 : exp < 1000 ? 2 : exp < 3000 ? 3 : exp < 10000 ? 4 : 5; }
    static String base(String name) {   // file name without extension and size suffix (_187, _187_187, _187_)
        int slash = name.lastIndexOf('/');
        String dir = name.substring(0, slash + 1), n = name.substring(slash + 1);
        int dot = n.lastIndexOf('.');
        if (dot > 0) n = n.substring(0, dot);
        return dir + n.replaceFirst("(_\\d+(_\\d*)?)+$", "");
    }
    void inform(String userid, int userType, int type, String title, String text) throws JSONException {
        add("messages", obj("id", nextId("messages", "id"), "userid", userid, "userType", userType, "type", type,
                "title", title, "smsMsg", text, "time", now, "read", false));
    }
    void log(String table, String userid, String describe, String key, int amount) throws JSONException {
        add(table, obj("userid", userid, "gettime", now, "describe", describe, key, amount));
    }

    // ---- verification codes ----
    /** Issues a code for target unless it was sent rule("codeSendLimit") times in 30 minutes: true when sent. */
    boolean issue(String target) {
        List<Long> l = sends.computeIfAbsent(target, k -> new ArrayList<>());
        l.removeIf(x -> x < now - 30 * 60000L);
        if (l.size() >= rule("codeSendLimit")) return false;
        l.add(now);
        codes.put(target, new String[]{String.format("%06d", rnd.nextInt(1000000)), "" + (now + rule("codeMinutes") * 60000L)});
        return true;
    }
    /** 1 code right, 0 no code or expired, -1 wrong code. A right code is used up. */
    int check(String target, String code) {
        String[] c = codes.get(target);
        if (c == null || Long.parseLong(c[1]) < now) return 0;
        if (!c[0].equals(code)) return -1;
        codes.remove(target);
        return 1;
    }
    synchronized String lastCode(String target) { String[] c = codes.get(target); return c == null ? null : c[0]; }

    /** Lazy timer: an order still without its number after closePostTime is given up. */
    void expire() {
        for (JSONObject j : T("joins"))
            if (!j.optBoolean("deleted") && j.optInt("flag") == 0 && j.optLong("closePostTime") < now) giveUp(j);
    }
    void giveUp(JSONObject j) {
        try {
            j.put("deleted", true);
            JSONObject g = find("goods", "goodsid", j.optString("goodsid"));
            if (g != null) g.put("lastnum", g.optInt("lastnum") + 1);
        } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    /** Answers one call: "module/name" of /app/module/name.do. Returns the body, or null when unknown. */
    synchronized String call(String name, Map<String, String> params) throws JSONException {
        p = params;
        now = System.currentTimeMillis();
        expire();
        switch (name) {
            // ---- start-up ----
            case "vblclass/list": {
                JSONArray a = new JSONArray();
                for (JSONObject c : T("classes"))
                    if (q("parentid").isEmpty() || q("parentid").equals(c.optString("parentid")))
                        a.put(pick(c, "classid", "classname", "parentid"));
                return a.toString();
            }
            case "vblconfig/select": {
                JSONObject o = new JSONObject();
                for (String k : q("confignames").split(",")) if (config.has(k.trim())) o.put(k.trim(), config.getString(k.trim()));
                return o.toString();
            }
            case "vblapp/getNewApp": return pick(app, "version", "path", "content").toString();
            // ---- accounts ----
            case "usersinfo/applogin": return appLogin();
            case "usersinfo/appqqlogin": {
                JSONObject u = find("users", "qqOpenid", q("openid"));
                if (u == null) return obj("userid", -1, "content", "该QQ未绑定").toString();
                if (u.optBoolean("locked")) return obj("userid", -3, "content", "帐号已锁定").toString();
                return loginReply(u);
            }
            case "usersinfo/getregistercodebyemail":
                if (find("users", "username", q("loginname")) != null) return "-103";
                if (find("users", "email", q("email")) != null) return "-4";
                return q("email").contains("@") && issue(q("email")) ? "1" : "0";
            case "usersinfo/getregistercodebysms":
                if (find("users", "username", q("username")) != null) return "-104";
                if (find("users", "mobile", q("mobile")) != null) return "-106";
                if (!q("mobile").matches("1\\d{10}")) return "0";
                return issue(q("mobile")) ? "1" : "-201";
            case "usersinfo/emailregister": return register("email", "emailcode", -5);
            case "usersinfo/smsregister": return register("mobile", "smscode", -6);
            case "usersinfo/activationemail": {
                JSONObject u = find("users", "username", q("username"));
                if (u == null) return "-2";
                if (!u.optString("email").equalsIgnoreCase(q("email"))) return "-3";
                if (check(q("email"), q("emailcode")) != 1) return "-4";
                u.put("emailVerified", true);
                return "1";
            }
            case "usersinfo/usersecurity": {
                JSONObject u = login(q("loginname"));
                if (u == null) return obj("result", -2).toString();
                return obj("result", 1, "mobile", u.optString("mobile"), "email", u.optString("email")).toString();
            }
            case "usersinfo/getupdatepasswordcodebyemail": {
                JSONObject u = login(q("loginname"));
                if (u == null || !u.optString("email").equalsIgnoreCase(q("email"))) return "-103";
                return issue(q("email")) ? "1" : "-1";
            }
            case "usersinfo/getupdateloginpasswordsmscode":
                if (find("users", "mobile", q("mobile")) == null) return "-103";
                return issue(q("mobile")) ? "1" : "-201";
            case "usersinfo/updateloginpasswordbyemailcode": return resetPassword("email", "emailcode", -4);
            case "usersinfo/updateloginpasswordbysmscode": return resetPassword("mobile", "smscode", -106);
            case "usersinfo/appqqbinding": {
                JSONObject u = login(q("username"));
                if (u == null) return "-2";
                if (u.optBoolean("locked")) return "-4";
                if (!u.optString("password").equals(q("password"))) return "-3";
                JSONObject other = find("users", "qqOpenid", q("openid"));
                if (q("openid").isEmpty() || other != null && other != u) return "0";
                bindQq(u);
                return u.optString("userid");
            }
            case "usersinfo/appqqregisterbysmscode": {
                if (!q("mobile").matches("1\\d{10}")) return "-8";
                if (find("users", "username", q("username")) != null) return "-1";
                if (find("users", "mobile", q("mobile")) != null) return "-7";
                int c = check(q("mobile"), q("smscode"));
                if (c != 1) return c == 0 ? "-107" : "-3";
                JSONObject u = newUser(true);
                u.put("mobile", q("mobile"));
                if (q("openid").isEmpty() || find("users", "qqOpenid", q("openid")) != null) return "-5";
                bindQq(u);
                return u.optString("userid");
            }
            // ---- goods, ads, collections ----
            case "vblgoods/page": return goodsPage();
            case "vblgoodsadvert/grid": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject a : where("ads", a -> a.optString("plateid").equals(q("plateid"))
                        && a.optString("modularid").equals(q("modularid")))) l.add(pick(a, "url", "clickip"));
                return rows(l);
            }
            case "vblgoods/info": return detail(q("buyeruid"));
            case "vblgoodscollec/info": return detail(q("usersid"));
            case "vblgoodscollec/page": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : newestFirst(where("collections", c -> c.optString("usersid").equals(q("usersid"))), "id")) {
                    JSONObject g = find("goods", "goodsid", c.optString("goodsid"));
                    if (g == null) continue;
                    JSONObject r = goodsRow(g);
                    r.put("id", c.optString("id"));
                    l.add(r);
                }
                return rows(slice(l));
            }
            case "vblgoodscollec/insert": {
                JSONObject g = find("goods", "goodsid", q("goodsid"));
                if (g == null || user(q("usersid")) == null) return obj("bool", false, "content", "收藏失败").toString();
                for (JSONObject c : where("collections", c -> c.optString("usersid").equals(q("usersid"))
                        && c.optString("goodsid").equals(q("goodsid"))))
                    return obj("bool", false, "content", "已收藏", "id", c.optString("id")).toString();
                int id = nextId("collections", "id");
                add("collections", obj("id", id, "usersid", q("usersid"), "goodsid", q("goodsid")));
                return obj("bool", true, "content", "收藏成功", "id", "" + id).toString();
            }
            case "vblgoodscollec/delete": {
                JSONObject c = find("collections", "id", q("id"));
                if (c == null) return obj("bool", false, "content", "收藏不存在").toString();
                T("collections").remove(c);
                return obj("bool", true, "content", "删除成功").toString();
            }
            case "vblgoods/goodsBuy": return buy();
            case "buyers/selectJoin": {
                JSONObject j = join(q("goodsid"), q("buyeruid"));
                return (j == null ? obj("joinid", "", "flag", "") : pick(j, "joinid", "flag")).toString();
            }
            // ---- buyer orders ----
            case "buyers/listOrder": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject j : newestFirst(where("joins", j -> j.optString("buyeruid").equals(q("buyeruid"))
                        && (q("flag").isEmpty() || j.optString("flag").equals(q("flag")))), "created")) l.add(orderRow(j));
                return rows(slice(l));
            }
            case "buyers/giveUpOrder": {
                JSONObject j = find("joins", "joinid", q("joinid"));
                if (j == null || !j.optString("buyeruid").equals(q("doUserId")) || j.optInt("flag") != 0 && j.optInt("flag") != 6)
                    return obj("result", 0).toString();
                giveUp(j);
                return obj("result", 1).toString();
            }
            case "buyers/insertOrderNo": return orderNo(true);
            case "buyers/updateOrderNo": return orderNo(false);
            case "buyers/shareOrder": {
                JSONObject j = find("joins", "joinid", q("joinid"));
                int f = j == null ? 0 : j.optInt("flag");
                if (j == null || !j.optString("buyeruid").equals(q("buyeruid")) || f < 1 || f == 3 || f == 6
                        || j.optString("isShowOrder").equals("1") || q("img").isEmpty()) return obj("result", 0).toString();
                add("reviews", obj("joinid", q("joinid"), "goodsid", j.optString("goodsid"), "buyeruid", q("buyeruid"),
                        "content", q("content"), "img", q("img"), "w", q("img_width"), "h", q("img_height"), "time", now));
                j.put("isShowOrder", "1");
                JSONObject u = user(q("buyeruid"));
                if (u != null) {
                    u.put("score", u.optInt("score") + rule("baskScore"));
                    log("scores", u.optString("userid"), "晒单奖励", "score", rule("baskScore"));
                }
                return obj("result", 1).toString();
            }
            case "buyers/selectShareOrder": {
                JSONObject r = find("reviews", "joinid", q("joinid"));
                if (r == null) return obj("result", 0, "img", "", "content", "").toString();
                JSONObject o = pick(r, "joinid", "goodsid", "img", "content", "w", "h");
                o.put("result", 1);
                return o.toString();
            }
            case "buyers/deleteShareOrder": {
                JSONObject r = find("reviews", "joinid", q("joinid"));
                if (r == null || !q("buyeruid").isEmpty() && !r.optString("buyeruid").equals(q("buyeruid")))
                    return obj("result", 0).toString();
                T("reviews").remove(r);
                JSONObject j = find("joins", "joinid", q("joinid"));
                if (j != null) j.put("isShowOrder", "0");
                return obj("result", 1).toString();
            }
            // ---- seller activities ----
            case "vblgoods/getActivityList": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject g : newestFirst(where("goods", g -> g.optString("userid").equals(q("userid"))
                        && (q("goodsType").equals("-1") || q("goodsType").isEmpty() || g.optString("goodsType").equals(q("goodsType")))), "created")) {
                    JSONObject r = pick(g, "goodsid", "userid", "goodstitle", "img", "goodsType", "costmoney", "num", "discount");
                    r.put("username", sellerName(g)).put("status", status(g)).put("lastNum", g.optString("lastnum"));
                    l.add(r);
                }
                return rows(slice(l));
            }
            case "vblgoods/delActivity": {
                JSONObject g = find("goods", "goodsid", q("goodsid"));
                if (g == null || !g.optString("userid").equals(q("userid")) || g.optInt("goodsType") != 0)
                    return obj("result", "0").toString();
                g.put("deleted", true);
                return obj("result", "1").toString();
            }
            case "vblgoods/addActivityTime": {
                JSONObject g = find("goods", "goodsid", q("goodsid"));
                if (g == null || !g.optString("userid").equals(q("userid")) || status(g) != 2
                        || !Arrays.asList("7", "10", "14").contains(q("days"))) return obj("result", "0").toString();
                g.put("endtime", Math.max(g.optLong("endtime"), now) + qi("days", 0) * 86400000L);
                return obj("result", "1").toString();
            }
            case "vblgoods/getActivityBuyers": {
                JSONObject g = find("goods", "goodsid", q("goodsid"));
                List<JSONObject> l = new ArrayList<>();
                if (g != null && (q("userid").isEmpty() || g.optString("userid").equals(q("userid"))))
                    for (JSONObject j : newestFirst(where("joins", j -> j.optString("goodsid").equals(q("goodsid"))), "created"))
                        l.add(pick(j, "buyername", "tradeNo", "flag"));
                return rows(slice(l));
            }
            // ---- user centre ----
            case "user/getUserinfo": return userInfo();
            case "user/updateSignIn": {
                JSONObject u = user(q("userid"));
                if (u == null || fmt(u.optLong("lastSignDate")).substring(0, 10).equals(fmt(now).substring(0, 10)))
                    return obj("result", 0).toString();
                u.put("lastSignDate", now).put("score", u.optInt("score") + rule("signScore"))
                        .put("experience", u.optInt("experience") + rule("signExperience"));
                log("scores", q("userid"), "每日签到", "score", rule("signScore"));
                log("exps", q("userid"), "每日签到", "experience", rule("signExperience"));
                return obj("result", 1).toString();
            }
            case "message/getlist": {
                List<JSONObject> page = slice(newestFirst(where("messages", m -> m.optString("userid").equals(q("userid"))
                        && m.optString("userType").equals(q("userType")) && m.optString("type").equals(q("type"))), "time"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject m : page) {
                    m.put("read", true);
                    l.add(obj("title", m.optString("title"), "smsMsg", m.optString("smsMsg"), "readTime", fmt(m.optLong("time"))));
                }
                return rowsOrEmpty(l);
            }
            case "vblusersscore/list": return records("scores", "score");
            case "vblusersexperience/list": return records("exps", "experience");
            case "vbluserbrokerage/selectuserbrokerage": {
                JSONObject u = user(q("userid"));
                if (u == null) return "[]";
                double amount = num(u, "brokerageAmount"), drawn = num(u, "brokerageDrawn");
                return obj("amount", amount == 0 ? "0" : money(amount), "drawmoney", money(drawn), "balance", money(amount - drawn)).toString();
            }
            case "vbluserbrokerage/userbrokerage": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject b : slice(newestFirst(where("brokerages", b -> b.optString("userid").equals(q("userid"))), "dateline")))
                    l.add(obj("username", b.optString("username"), "dateline", fmt(b.optLong("dateline")), "brokerage", b.optString("brokerage")));
                return l.isEmpty() && qi("start", 0) == 0 ? "[]" : rows(l);
            }
            // ---- appeals ----
            case "vblappeal/addappeal": return addAppeal();
            case "vblappeal/receiveappeal":
            case "vblappeal/sendappeal": {
                boolean got = name.contains("receive");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject a : slice(newestFirst(where("appeals", a -> got ? a.optString("touserid").equals(q("appealuserid"))
                        : a.optString("appealuserid").equals(q("appealuserid")) && a.optString("userstatus").equals(q("userstatus"))), "lastdate"))) {
                    JSONObject r = pick(a, "id", "joinid", "goodsid", "goodstitle", "appealuserid", "appealusername", "touserid", "tousername", "message");
                    r.put("state", a.optInt("state")).put("lastdate", fmt(a.optLong("lastdate"))).put("recordtime", fmt(a.optLong("recordtime")));
                    if (got) r.put("tousername", "");
                    l.add(r);
                }
                return rowsOrEmpty(l);
            }
            case "vblappeal/appealdetail": {
                JSONObject a = find("appeals", "id", q("id"));
                JSONArray arr = new JSONArray();
                if (a == null) return arr.toString();
                arr.put(detailRow(a, a.optString("appealusername"), a.optString("tousername")));
                for (JSONObject r : where("replies", r -> r.optString("appealid").equals(q("id")))) {
                    boolean fromAppellant = r.optString("userid").equals(a.optString("appealuserid"));
                    arr.put(detailRow(r, r.optString("username"), fromAppellant ? a.optString("tousername") : a.optString("appealusername")));
                }
                return arr.toString();
            }
            case "vblappeal/replyappeal": {
                JSONObject a = find("appeals", "id", q("id"));
                boolean appellant = a != null && a.optString("appealuserid").equals(q("userid"));
                if (a == null || a.optInt("state") > 1 || q("message").isEmpty()
                        || !appellant && !a.optString("touserid").equals(q("userid"))) return obj("result", 0).toString();
                JSONObject u = user(q("userid"));
                add("replies", obj("appealid", q("id"), "userid", q("userid"), "username", u == null ? q("username") : u.optString("username"),
                        "message", q("message"), "proof", q("proof"), "recordtime", now));
                a.put("state", appellant ? 0 : 1).put("lastdate", now);
                inform(appellant ? a.optString("touserid") : a.optString("appealuserid"), appellant ? 2 : 1, 2, "申诉回复",
                        "您的申诉《" + a.optString("goodstitle") + "》有新的回复");
                return obj("result", 1).toString();
            }
            case "vblappeal/revokeappeal": {
                JSONObject a = find("appeals", "id", q("id"));
                if (a == null || !a.optString("appealuserid").equals(q("userid")) || a.optInt("state") > 1)
                    return obj("result", 0).toString();
                if (find("joins", "joinid", a.optString("joinid")) == null) return obj("result", -1).toString();
                a.put("state", 2).put("lastdate", now);
                return obj("result", 1).toString();
            }
            default: return null;
        }
    }

    // ---- accounts ----
    String loginReply(JSONObject u) throws JSONException {
        String img = u.optString("img").isEmpty() ? u.optString("qqphoto") : u.optString("img");
        return obj("userid", u.optInt("userid"), "username", u.optString("username"), "img", img, "content", "登录成功").toString();
    }
    String appLogin() throws JSONException {
        JSONObject u = login(q("username"));
        if (u == null) return obj("userid", -2, "content", "用户名或密码错误").toString();
        if (u.optBoolean("locked")) return obj("userid", -3, "content", "帐号已锁定").toString();
        if (u.optInt("failedLogins") >= rule("maxFailedLogins")) return obj("userid", -105, "content", "密码错误已达三次").toString();
        if (!u.optString("password").equals(q("password"))) {
            u.put("failedLogins", u.optInt("failedLogins") + 1);
            return u.optInt("failedLogins") >= rule("maxFailedLogins") ? obj("userid", -105, "content", "密码错误已达三次").toString()
                    : obj("userid", -2, "content", "用户名或密码错误").toString();
        }
        if (!u.optBoolean("emailVerified", true)) return obj("userid", -4, "content", "邮箱未验证").toString();
        u.put("failedLogins", 0);
        return loginReply(u);
    }
    JSONObject newUser(boolean emailVerified) throws JSONException {
        return add("users", obj("userid", nextId("users", "userid"), "username", q("username"), "password", q("password"),
                "email", "", "emailVerified", emailVerified, "mobile", "", "img", "", "score", 0, "experience", 0,
                "lastSignDate", 0, "failedLogins", 0, "availableBalance", "0.00", "brokerageAmount", "0", "brokerageDrawn", "0"));
    }
    String register(String contact, String codeKey, int takenCode) throws JSONException {
        if (q("username").isEmpty() || q("password").isEmpty() || q(contact).isEmpty()) return "0";
        if (find("users", "username", q("username")) != null) return "-1";
        if (find("users", contact, q(contact)) != null) return "" + takenCode;
        int c = check(q(contact), q(codeKey));
        if (c != 1) return c == 0 ? "-2" : "-3";
        JSONObject u = newUser(!contact.equals("email"));
        u.put(contact, q(contact));
        JSONObject ref = user(q("popularize_uid"));
        if (ref != null) {
            u.put("popularizeUid", ref.optString("userid"));
            String b = rules.optString("referralBrokerage");
            add("brokerages", obj("userid", ref.optString("userid"), "username", q("username"), "dateline", now, "brokerage", b));
            ref.put("brokerageAmount", money(num(ref, "brokerageAmount") + Double.parseDouble(b)));
        }
        return u.optString("userid");
    }
    String resetPassword(String contact, String codeKey, int wrongCode) throws JSONException {
        JSONObject u = login(q("username"));
        if (u == null) return "-2";
        if (!u.optString(contact).equalsIgnoreCase(q(contact))) return "-3";
        if (check(q(contact), q(codeKey)) != 1) return "" + wrongCode;
        if (q("password").isEmpty()) return "0";
        u.put("password", q("password")).put("failedLogins", 0);
        return "1";
    }
    void bindQq(JSONObject u) throws JSONException {
        u.put("qqOpenid", q("openid")).put("qqname", q("qqname")).put("qqphoto", q("qqphoto"));
        if (u.optString("img").isEmpty()) u.put("img", q("qqphoto"));
    }

    // ---- goods ----
    JSONObject goodsRow(JSONObject g) throws JSONException {
        JSONObject r = pick(g, "goodsid", "img", "goodstitle", "costmoney", "price", "num", "nextsplituplinenum", "source");
        return r.put("lastnum", g.optInt("lastnum")).put("singlecash", g.optDouble("singlecash", 0));
    }
    String sellerName(JSONObject g) { JSONObject s = user(g.optString("userid")); return s == null ? "" : s.optString("username"); }
    /** 0 pending review, 1 running, 2 ended (its time can be extended). */
    int status(JSONObject g) { return g.optInt("goodsType") == 0 ? 0 : g.optLong("endtime") > now ? 1 : 2; }
    String goodsPage() throws JSONException {
        String cls = q("classparentid"), kw = q("keyword");
        List<JSONObject> l = where("goods", g -> g.optInt("goodsType") == 1 && g.optLong("endtime") > now
                && (q("state").isEmpty() || g.optString("state").equals(q("state")))
                && (kw.isEmpty() || g.optString("goodstitle").contains(kw))
                && (cls.isEmpty() || cls.equals("0") || cls.equals(g.optString("classid")) || cls.equals(classParent(g.optString("classid")))));
        String[][] sorts = {{"sortmoney", "costmoney"}, {"sorttime", "created"}, {"sortlook", "views"}, {"sortnum", "sold"}};
        Comparator<JSONObject> c = (a, b) -> Long.compare(b.optLong("created"), a.optLong("created"));
        for (String[] s : sorts)
            if (q(s[0]).equals("0") || q(s[0]).equals("1")) {
                Comparator<JSONObject> by = Comparator.comparingDouble(o -> num(o, s[1]));
                c = q(s[0]).equals("1") ? by.reversed() : by;
            }
        l.sort(c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : slice(l)) out.add(goodsRow(g));
        return rows(out);
    }
    String classParent(String classid) { JSONObject c = find("classes", "classid", classid); return c == null ? "" : c.optString("parentid"); }
    JSONObject join(String goodsid, String buyeruid) {
        List<JSONObject> l = where("joins", j -> j.optString("goodsid").equals(goodsid) && j.optString("buyeruid").equals(buyeruid));
        return l.isEmpty() ? null : l.get(0);
    }
    String detail(String uid) throws JSONException {
        JSONObject g = find("goods", "goodsid", q("goodsid"));
        if (g == null) return obj("result", -2, "content", "商品不存在").toString();
        g.put("views", g.optInt("views") + 1);
        JSONObject r = goodsRow(g);
        for (String k : new String[]{"ordertype", "taokouling", "orderurl", "couponhref", "detail", "backmoney", "discount", "classid", "state", "userid"})
            r.put(k, g.optString(k, ""));
        JSONArray imgs = g.optJSONArray("imgs");
        List<String> names = new ArrayList<>();
        for (int i = 0; imgs != null && i < imgs.length(); i++) names.add(imgs.getString(i));
        r.put("username", sellerName(g)).put("imgs", names.isEmpty() ? g.optString("img") : String.join(",", names))
                .put("starttime", "" + g.optLong("starttime")).put("endtime", "" + g.optLong("endtime"))
                .put("systemtime", fmt(now)).put("views", "" + g.optInt("views")).put("sold", "" + g.optInt("sold"));
        JSONObject j = join(g.optString("goodsid"), uid);
        r.put("joinid", j == null ? "" : j.optString("joinid")).put("flag", j == null ? "" : j.optString("flag"));
        List<JSONObject> c = where("collections", o -> o.optString("usersid").equals(uid) && o.optString("goodsid").equals(q("goodsid")));
        r.put("iscollect", c.isEmpty() ? "0" : "1").put("collectid", c.isEmpty() ? "" : c.get(0).optString("id"));
        return r.toString();
    }
    String buy() throws JSONException {
        JSONObject u = user(q("buyeruid")), g = find("goods", "goodsid", q("goodsid"));
        if (u == null) return obj("result", -1, "content", "用户不存在").toString();
        if (u.optBoolean("locked")) return obj("result", -3, "content", "帐号已锁定").toString();
        if (g == null || g.optInt("goodsType") != 1) return obj("result", -2, "content", "活动不存在").toString();
        if (g.optInt("state") != 1 || g.optLong("starttime") > now || g.optLong("endtime") < now)
            return obj("result", -4, "content", "活动未开始或已结束").toString();
        if (join(q("goodsid"), q("buyeruid")) != null) return obj("result", -5, "content", "您已抢购过该商品").toString();
        if (g.optInt("lastnum") <= 0) return obj("result", -6, "content", "商品已抢完").toString();
        String id = "" + nextId("joins", "joinid");
        add("joins", obj("joinid", id, "goodsid", q("goodsid"), "buyeruid", u.optString("userid"), "buyername", u.optString("username"),
                "sellerid", g.optString("userid"), "seller", sellerName(g), "tradeNo", "", "flag", "0", "isShowOrder", "0",
                "isUpdateOrderNo", "1", "closePostTime", now + rule("closePostMinutes") * 60000L, "orderDateline", 0,
                "errorordertime", 0, "backmoneydate", 0, "costmoney", g.optString("costmoney"), "backMoney", g.optString("backmoney"),
                "created", now));
        g.put("lastnum", g.optInt("lastnum") - 1).put("sold", g.optInt("sold") + 1);
        return obj("result", 1, "joinid", id, "content", "").toString();
    }

    // ---- orders ----
    JSONObject orderRow(JSONObject j) throws JSONException {
        JSONObject g = find("goods", "goodsid", j.optString("goodsid"));
        if (g == null) g = new JSONObject();
        JSONObject r = pick(j, "joinid", "goodsid", "costmoney", "backMoney", "flag", "isShowOrder", "isUpdateOrderNo",
                "buyeruid", "buyername", "tradeNo", "seller", "sellerid");
        for (String k : new String[]{"closePostTime", "errorordertime", "backmoneydate", "orderDateline"}) r.put(k, "" + j.optLong(k));
        return r.put("goodstitle", g.optString("goodstitle")).put("img", g.optString("img")).put("systemtime", fmt(now))
                .put("orderUrl", g.optString("ordertype").equals("5") ? "goTotaobaoAPP" : g.optString("orderurl"));
    }
    /** insert: 1 set; update: 3 a wrong number fixed, 2 a pending number changed; 0 not allowed, -1 number taken, -2 no such join. */
    String orderNo(boolean insert) throws JSONException {
        JSONObject j = find("joins", "joinid", q("joinid"));
        if (j == null || !j.optString("buyeruid").equals(q("buyeruid"))) return obj("result", -2).toString();
        JSONObject other = find("joins", "tradeNo", q("tradeNo"));
        if (other != null && other != j) return obj("result", -1).toString();
        int f = j.optInt("flag"), r;
        if (!q("tradeNo").matches("\\w+")) r = 0;
        else if (insert) r = f == 0 ? 1 : 0;
        else r = f == 6 ? 3 : f == 1 && j.optString("isUpdateOrderNo").equals("1") ? 2 : 0;
        if (r == 0) return obj("result", 0).toString();
        j.put("tradeNo", q("tradeNo"));
        if (r == 2) j.put("isUpdateOrderNo", "0");
        else j.put("flag", "1").put("orderDateline", now).put("backmoneydate", now + rule("backMoneyDays") * 86400000L);
        return obj("result", r).toString();
    }
    /** Server-side order review and rebate steps that no client screen drives (test hook). */
    synchronized boolean setFlag(String joinid, int flag) throws JSONException {
        now = System.currentTimeMillis();
        JSONObject j = find("joins", "joinid", joinid);
        if (j == null) return false;
        j.put("flag", "" + flag);
        if (flag == 6) j.put("errorordertime", now + rule("fixHours") * 3600000L);
        if (flag == 5) inform(j.optString("buyeruid"), 1, 2, "返现到账", "订单" + j.optString("tradeNo") + "返现" + j.optString("backMoney") + "元已到账");
        return true;
    }

    // ---- user centre ----
    String userInfo() throws JSONException {
        JSONObject u = user(q("userid"));
        if (u == null) return obj("result", -2, "content", "用户不存在").toString();
        int type = qi("userType", 1);
        int unread = where("messages", m -> m.optString("userid").equals(q("userid")) && m.optInt("userType") == type && !m.optBoolean("read")).size();
        if (type == 2) return obj("availableBalance", u.optString("availableBalance", "0.00"), "unReadCount", unread).toString();
        double total = 0, cost = 0, back = 0, pending = 0;
        for (JSONObject j : where("joins", j -> j.optString("buyeruid").equals(q("userid")) && j.optInt("flag") > 0)) {
            JSONObject g = find("goods", "goodsid", j.optString("goodsid"));
            total += g == null ? 0 : num(g, "price");
            cost += num(j, "costmoney");
            if (j.optInt("flag") == 5) back += num(j, "backMoney");
            else if (j.optInt("flag") <= 4) pending += num(j, "backMoney");
        }
        return obj("username", u.optString("username"), "grader", "" + grade(u.optInt("experience")), "experience", u.optString("experience"),
                "score", u.optString("score"), "totalPrice", money(total), "totalCostMoney", money(cost), "backMoney", money(back),
                "pendingMoney", money(pending), "unReadCount", "" + unread, "img", u.optString("img"),
                "lastSignDate", "" + u.optLong("lastSignDate")).toString();
    }
    String records(String table, String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : slice(newestFirst(where(table, r -> r.optString("userid").equals(q("userid"))), "gettime")))
            l.add(obj("gettime", fmt(r.optLong("gettime")), "describe", r.optString("describe"), key, r.optString(key)));
        return rowsOrEmpty(l);
    }

    // ---- appeals ----
    String addAppeal() throws JSONException {
        JSONObject j = find("joins", "joinid", q("joinid"));
        if (j == null || !j.optString("buyeruid").equals(q("appealuserid"))) return obj("result", -1).toString();
        if (q("message").isEmpty() || !where("appeals", a -> a.optString("joinid").equals(q("joinid")) && a.optInt("state") < 2).isEmpty())
            return obj("result", 0).toString();
        int id = nextId("appeals", "id");
        add("appeals", obj("id", "" + id, "joinid", q("joinid"), "goodsid", q("goodsid"), "goodstitle", q("goodstitle"),
                "appealuserid", q("appealuserid"), "appealusername", q("appealusername"), "touserid", q("touserid"),
                "tousername", q("tousername"), "message", q("message"), "proof", q("proof"), "appealtype", q("appealtype"),
                "userstatus", q("userstatus").isEmpty() ? "1" : q("userstatus"), "buyercontact", q("buyercontact"),
                "state", 0, "recordtime", now, "lastdate", now));
        inform(q("touserid"), 2, 2, "收到申诉", q("appealusername") + "对《" + q("goodstitle") + "》提出了申诉");
        return obj("result", 1, "id", "" + id).toString();
    }
    JSONObject detailRow(JSONObject o, String from, String to) throws JSONException {
        return obj("recordtime", fmt(o.optLong("recordtime")), "appealusername", from, "tousername", to,
                "message", o.optString("message"), "proof", o.optString("proof"));
    }

    // ---- files ----
    /** Stores an upload under configName's folder and returns its name relative to the display base. */
    String upload(String configName, String fileName, byte[] data) throws JSONException {
        String dir = config.optString(configName);
        if (dir.isEmpty() || data == null) return obj("result", 0, "content", "上传失败").toString();
        synchronized (this) {
            String name = new SimpleDateFormat("yyyyMM", Locale.ROOT).format(new Date()) + "/" + (files.size() + 1) + "_"
                    + fileName.replaceAll("[^\\w.]", "_");
            files.put(dir + "/" + base(name), data);
            return obj("filepath", name).toString();
        }
    }
    /** An image under /img/: an uploaded file, or a solid-colour placeholder for a seed image; null when unknown. */
    synchronized byte[] image(String path) {
        String key = base(path);
        if (files.containsKey(key)) return files.get(key);
        if (!seedImages.contains(key)) return null;
        int rgb = key.hashCode() & 0x7f7f7f | 0x404040;
        return Png.encode(200, 200, (x, y) -> rgb);
    }
    /** The promotion QR code of a user: a PNG of the link a new user registers by; empty when unknown. */
    synchronized byte[] qr(String userid) {
        JSONObject u = user(userid);
        if (u == null) return new byte[0];
        return Png.qr(config.optString("popularizeUrl") + u.optString("userid") + "_" + u.optString("username"));
    }
    static String utf8(byte[] b) { return new String(b, StandardCharsets.UTF_8); }
}
