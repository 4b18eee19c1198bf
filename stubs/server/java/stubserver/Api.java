// Stand-in for the app's API server (https://api.example/<uri>): one request, answered from State.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.State.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Api {
    static class Err extends RuntimeException {
        final String status;
        final Map<String, Object> data;

        Err(String status, Object... kv) {
            super(status);
            this.status = status;
            data = kv.length == 0 ? null : m(kv);
        }
    }

    private static final Random RND = new Random();
    private static final long FOREVER = new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTimeInMillis();
    private final State s;
    private final JsonObject p;
    private final String auth;
    private final double[] here;
    private final User me;
    String token;

    Api(State s, JsonObject p, Map<String, String> h) {
        this.s = s;
        this.p = p;
        auth = h.get("Authorization");
        Integer sn = auth == null ? null : s.tokens.get(auth);
        me = sn == null ? null : s.users.get(sn);
        String rl = h.get("Request-Location");
        here = rl == null ? null : loc(JsonParser.parseString(rl).getAsJsonObject());
        if (me != null && here != null) me.loc = here;
    }

    Object call(String uri) {
        switch (uri) {
            case "users/getRandomProfileImage":
                return randomImage();
            case "users/createWithDeviceKey": {
                JsonObject u = obj(p, "user");
                checkUser(u, null);
                User n = new User();
                n.sn = s.nextUser++;
                n.point = s.num("startPoint");
                n.master = s.masters.contains(str(u, "nickName"));
                n.sbToken = UUID.randomUUID().toString();
                n.loc = here;
                setUser(n, u);
                device(n);
                s.users.put(n.sn, n);
                token = s.newToken(n);
                return m("token", token);
            }
            case "users/login": {
                User u = me();
                if (u.blockEnd > System.currentTimeMillis())
                    throw new Err("blockUser", "blockEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.blockEnd)), "reason", u.blockReason);
                device(u);
                return m("userSn", u.sn, "token", auth, "profile", u.profile, "profileImage", u.image,
                        "profileThumbnailUrl", u.image, "sbAccessToken", u.sbToken);
            }
            case "users/loginById": {
                User u = s.user(str(p, "id"));
                if (u == null || !u.password.equals(str(p, "password"))) throw new Err("loginFail");
                device(u);
                token = s.newToken(u);
                return m("token", token);
            }
            case "users/updateAccount": {
                User o = s.user(str(p, "id"));
                if (o != null && o != me()) throw new Err("duplicateId");
                me().id = str(p, "id");
                me.password = str(p, "password");
                return true;
            }
            case "users/readProfile":
                return p.has("userSn") ? account(found(s.users.get(p.get("userSn").getAsInt()))) : account(me());
            case "users/findById":
                return account(found(s.user(str(p, "id"))));
            case "users/updateProfile": {
                JsonObject u = obj(p, "user");
                checkUser(u, me());
                setUser(me, u);
                return profile(me);
            }
            case "users/readList": {
                JsonObject c = obj(p, "criteria");
                double[] at = where(obj(c, "location"));
                String sex = str(c, "sex"), scope = str(c, "scope"), before = str(p, "lastUserLoginTime");
                long max = before == null ? Long.MAX_VALUE : parse(before);
                return s.users.values().stream()
                        .filter(u -> u != me() && (sex == null || "N".equals(sex) || sex.equals(u.sex)) && u.lastLogin < max
                                && inScope(scope, dist(at, u.loc)))
                        .sorted(Comparator.comparingLong(u -> -u.lastLogin)).limit(count())
                        .map(u -> put(profile(u), "distance", dist(at, u.loc), "lastLoginTime", fmt(u.lastLogin)))
                        .collect(Collectors.toList());
            }
            case "users/isUser":
                return me != null;
            case "users/attendance": {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (day.equals(me().attendanceDay)) throw new Err("alreadyAttendance");
                int pts = s.num("attendancePoint");
                me.attendanceDay = day;
                me.point += pts;
                return m("updatedPoint", pts);
            }
            case "users/reportUser": {
                record(s.reports, found(s.users.get(p.get("targetUserSn").getAsInt())));
                return true;
            }
            case "users/checkTimeToAutoFeed": {
                long since = System.currentTimeMillis() - 3 * 3600_000L;
                boolean wrote = s.feeds.stream().anyMatch(f -> f.writer == me().sn && f.created > since);
                return m("result", !wrote, "feelings", s.feelings.stream().map(f -> m("feeling", f)).collect(Collectors.toList()));
            }
            case "feed/readList":
            case "feed/readMyList": {
                boolean mine = uri.endsWith("MyList");
                JsonObject c = obj(p, "criteria");
                double[] at = where(obj(c, "location"));
                Set<Integer> cats = ints(c.get("category"));
                String scope = str(c, "scope");
                int last = p.has("lastFeedSn") ? p.get("lastFeedSn").getAsInt() : Integer.MAX_VALUE;
                List<Feed> all = new ArrayList<>(s.feeds);
                Collections.reverse(all);
                return all.stream().filter(f -> f.talkSn < last && (!mine || f.writer == me().sn)
                                && (cats.isEmpty() || !Collections.disjoint(cats, f.category)) && (mine || inScope(scope, dist(at, f.loc))))
                        .limit(count())
                        .map(f -> m("talkSn", f.talkSn, "content", f.content, "user", profile(s.users.get(f.writer)),
                                "distance", dist(at, f.loc), "createDate", fmt(f.created)))
                        .collect(Collectors.toList());
            }
            case "feed/write": {
                User u = me();
                forbidden(str(p, "content"));
                Feed f = new Feed();
                f.talkSn = s.nextFeed++;
                f.writer = u.sn;
                f.content = str(p, "content");
                f.category = ints(p.get("category"));
                double[] c = loc(obj(p, "coords"));
                f.loc = c != null ? c : u.loc;
                f.created = s.now();
                s.feeds.add(f);
                return true;
            }
            case "feed/deleteFeed": {
                int sn = p.get("talkSn").getAsInt();
                Feed f = s.feeds.stream().filter(x -> x.talkSn == sn).findFirst().orElseThrow(() -> new Err("No Feed"));
                if (f.writer != me().sn) throw new Err("notOwner");
                return s.feeds.remove(f);
            }
            case "chat/getSendPoint":
                return s.num("sendPoint." + (p.has("sex") ? str(p, "sex") : me().sex));
            case "chat/startMessage": {
                User t = found(s.users.get(p.get("targetUserSn").getAsInt()));
                int cost = s.num("sendPoint." + me().sex);
                if (me.point < cost) throw new Err("lack point");
                me.point -= cost;
                s.send(s.channel(me.sn, t.sn), me, str(p, "message"));
                return me.point;
            }
            case "chat/deleteMessage": {
                Channel c = s.channels.get(str(p, "channelUrl"));
                return s.member(c, me().sn) && s.channels.remove(c.url) != null;
            }
            case "notice/readList": {
                int last = p.has("lastNoticeSn") ? p.get("lastNoticeSn").getAsInt() : Integer.MAX_VALUE;
                return s.notices.stream().sorted(Comparator.comparingInt(n -> -n.noticeSn)).filter(n -> n.noticeSn < last).limit(count())
                        .map(n -> m("noticeSn", n.noticeSn, "title", n.title, "content", n.content, "createDate", fmt(n.created)))
                        .collect(Collectors.toList());
            }
            case "purchase/androidV2": {
                JsonObject d = JsonParser.parseString(str(p, "purchaseData")).getAsJsonObject();
                String order = str(d, "orderId"), product = str(d, "productId");
                if (s.purchases.stream().anyMatch(r -> r.key.equals(order))) throw new Err("alreadyPaiedOrderId");
                String pack = s.conf.getProperty("pack." + product);
                if (pack == null) throw new Err("invalidProduct");
                int[] v = Stream.of(pack.trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
                Event r = record(s.purchases, me());
                r.key = order;
                r.text = product;
                r.point = v[0] + v[1] + RND.nextInt(v[2] - v[1] + 1);
                me.point += r.point;
                return m("token", str(d, "purchaseToken"), "point", r.point);
            }
            case "picture/searchImg": {
                String url = s.pictures.get(me().sn + ":" + str(p, "originPath"));
                return url == null ? null : m("url", url);
            }
            case "picture/addImg":
                s.pictures.put(me().sn + ":" + str(p, "originPath"), str(p, "imageUrl"));
                return true;
            case "admin/blockUser": {
                User t = found(s.users.get(master().get("userSn").getAsInt()));
                String days = str(p, "duration").replaceAll("\\D", "");
                t.blockEnd = days.isEmpty() ? FOREVER : System.currentTimeMillis() + Long.parseLong(days) * 86400_000L;
                t.blockReason = str(p, "reason");
                Event r = record(s.blocks, t);
                r.key = str(p, "duration");
                r.text = t.blockReason;
                return true;
            }
            case "admin/changePoint":
                found(s.users.get(master().get("targetUserSn").getAsInt())).point = p.get("point").getAsInt();
                return true;
            case "sb/channels": {
                User u = sb();
                return s.channels.values().stream().filter(c -> s.member(c, u.sn) && !c.msgs.isEmpty())
                        .sorted(Comparator.comparingLong(c -> -c.msgs.get(c.msgs.size() - 1).timestamp))
                        .map(c -> m("channelUrl", c.url, "members", Arrays.stream(c.members).mapToObj(sn -> {
                            User x = s.users.get(sn);
                            return m("userId", String.valueOf(sn), "nickName", x.nickName, "profileThumbnailUrl", x.image);
                        }).collect(Collectors.toList()), "lastMessage", c.msgs.get(c.msgs.size() - 1), "unreadCount", s.unread(c, u.sn)))
                        .collect(Collectors.toList());
            }
            case "sb/messages": {
                User u = sb();
                Channel c = myChannel(u);
                if (!c.msgs.isEmpty()) c.read.put(u.sn, c.msgs.get(c.msgs.size() - 1).messageId);
                return c.msgs;
            }
            case "sb/send": {
                User u = sb();
                return s.send(myChannel(u), u, str(p, "message"));
            }
            case "sb/unreadCount": {
                User u = sb();
                return s.channels.values().stream().filter(c -> s.member(c, u.sn)).mapToInt(c -> s.unread(c, u.sn)).sum();
            }
            default:
                throw new NoSuchElementException(uri);
        }
    }

    private User me() {
        if (me == null) throw new Err("invalidToken");
        return me;
    }

    private JsonObject master() {
        if (!me().master) throw new Err("notMaster");
        return p;
    }

    private User sb() {
        User u = null;
        try {
            u = s.users.get(Integer.valueOf(str(p, "userId")));
        } catch (NumberFormatException ignored) {
        }
        if (u == null || !u.sbToken.equals(str(p, "accessToken"))) throw new Err("invalidToken");
        return u;
    }

    private Channel myChannel(User u) {
        Channel c = s.channels.get(str(p, "channelUrl"));
        if (!s.member(c, u.sn)) throw new Err("No Channel");
        return c;
    }

    private static User found(User u) {
        if (u == null) throw new Err("No User");
        return u;
    }

    private Event record(List<Event> list, User target) {
        Event r = new Event();
        r.by = me().sn;
        r.target = target.sn;
        r.time = s.now();
        list.add(r);
        return r;
    }

    private String randomImage() {
        return s.imageUrl(s.images.get(RND.nextInt(s.images.size())));
    }

    private void device(User u) {
        if (p.has("deviceKey")) u.deviceKey = str(p, "deviceKey");
        if (p.has("pushToken")) u.pushToken = str(p, "pushToken");
        u.lastLogin = s.now();
    }

    private void checkUser(JsonObject u, User self) {
        String nick = str(u, "nickName");
        if (nick == null || nick.isEmpty() || !nick.equals(nick.replaceAll("\\s", ""))) throw new Err("nickNameNoSpace");
        forbidden(nick + " " + str(u, "profile"));
        if (s.users.values().stream().anyMatch(o -> o != self && nick.equals(o.nickName))) throw new Err("duplicateNickname");
    }

    private void forbidden(String text) {
        for (String w : s.forbidden) if (text != null && text.contains(w)) throw new Err("contentsContainsForbiddenWord", "forbiddenWord", w);
    }

    private void setUser(User n, JsonObject u) {
        n.nickName = str(u, "nickName");
        n.profile = str(u, "profile");
        if (u.has("sex")) n.sex = str(u, "sex");
        n.old = u.has("old") ? u.get("old").getAsInt() : 0;
        String img = str(u, "profileImage");
        n.image = img != null ? img : n.image != null ? n.image : randomImage();
    }

    private Map<String, Object> account(User u) {
        boolean self = u == me();
        Map<String, Object> r = m("user", profile(u), "distance", self ? null : dist(me.loc, u.loc));
        if (self || me.master) r.put("account", m("id", u.id, "point", u.point));
        if (self) r.put("isMaster", u.master);
        return r;
    }

    private static Map<String, Object> profile(User u) {
        return m("userSn", u.sn, "nickName", u.nickName, "old", u.old, "sex", u.sex, "profile", u.profile,
                "profileImage", u.image, "profileThumbnailUrl", u.image);
    }

    private double[] where(JsonObject l) {
        double[] at = loc(l);
        return at != null ? at : me != null ? me.loc : here;
    }

    private static boolean inScope(String scope, Double d) {
        return "near".equals(scope) ? d != null && d <= 10 : !"around".equals(scope) || d != null && d <= 50;
    }

    static Double dist(double[] a, double[] b) {
        if (a == null || b == null) return null;
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    private static double[] loc(JsonObject l) {
        if (l == null || !l.has("latitude") || !l.has("longitude") || l.get("latitude").isJsonNull() || l.get("longitude").isJsonNull()) return null;
        return new double[]{l.get("latitude").getAsDouble(), l.get("longitude").getAsDouble()};
    }

    private int count() {
        return p.has("count") ? p.get("count").getAsInt() : 20;
    }

    private static Set<Integer> ints(JsonElement e) {
        Set<Integer> r = new HashSet<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> r.add(x.getAsInt()));
        return r;
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(t));
    }

    private static long parse(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(d).getTime();
        } catch (ParseException e) {
            throw new Err("invalidDate");
        }
    }

    private static Map<String, Object> put(Map<String, Object> r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> m(Object... kv) {
        return put(new LinkedHashMap<>(), kv);
    }
}
