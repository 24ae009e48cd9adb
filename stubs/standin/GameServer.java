/*
 * Stand-in for the app's own game server (the PHP pages under /sqlAction_lorlador/ named in comm/LorlaDorApi),
 * which can't be had. One in-memory HTTP server on 127.0.0.1 (a free port): it answers the app's form-encoded
 * POSTs with JSON built from what earlier requests stored, nothing canned (but what a test fixes) and no game
 * rules beyond storing, counting and returning.
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class GameServer {
    /** The version the app posts as nowVersion (MainTopFragment.versionCheck). */
    public static final String VERSION = "1.11.14";
    static final String[] CATS = {"score_off_a", "score_off_b", "score_off_c", "score_on_a", "score_on_b", "score_on_c"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        String uuid, name = "", token, nameId, pass, key, shoutId;
        int imgNo;
        int[] score = new int[6];
        User(String uuid) { this.uuid = uuid; }
    }

    static class Room {
        int no;
        Map<String, String> f;
        String created = now();
        List<Map<String, Object>> players = new ArrayList<>();
        Set<String> watchers = new HashSet<>();
        Map<Integer, Integer> votes = new HashMap<>();
        Map<String, Set<Integer>> timeVotes = new HashMap<>();
        LocalDateTime start, finish;
        Integer reversal, next;
    }

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer http;
    private String version = VERSION, freeMatch = "ok";
    private final Map<String, Integer> bans = new HashMap<>();
    private final Map<String, Object> fixed = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final List<Object[]> scoreLog = new ArrayList<>();
    private final List<String[]> blocks = new ArrayList<>();
    private final Map<String, Integer> relations = new LinkedHashMap<>();
    private final Set<String> unread = new HashSet<>();
    private final List<Map<String, Object>> friendLines = new ArrayList<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Map<String, Object>> chat = new ArrayList<>();
    private int seq;

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static GameServer start() {
        try {
            return new GameServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public synchronized void setVersion(String v) { version = v; }

    public synchronized void ban(String uuid, int banFlag) { bans.put(uuid, banFlag); }

    /** The push token ww_setToken stored for the uuid, or null. */
    public synchronized String token(String uuid) { return users.containsKey(uuid) ? users.get(uuid).token : null; }

    /** The answer of ww_checkFreeMatchAvailable: "ok" (default) or "ng". */
    public synchronized void setFreeMatchAvailable(String result) { freeMatch = result; }

    /** A reply for fix(): the connection drops with no answer, as when the network fails. */
    public static final Object DROP = new Object();

    /** Answers ep (e.g. "ww_searchFreeRoom") with reply, for null with an error status, until unfix(). */
    public synchronized void fix(String ep, Object reply) { fixed.put(ep, reply); }

    public synchronized void unfix() { fixed.clear(); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String ep = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                f.putIfAbsent(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Object reply;
        byte[] body;
        synchronized (this) {
            reply = fixed.containsKey(ep) ? fixed.get(ep) : answer(ep, f);
            body = reply == null || reply == DROP ? new byte[0] : json.writeValueAsBytes(reply);
        }
        if (reply == DROP) {
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Date stamps in Japan time, the zone the app parses the chat dates in. */
    static String now() { return LocalDateTime.now(ZoneId.of("Asia/Tokyo")).format(DATE); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    static String s(Map<String, String> f, String k) { return f.getOrDefault(k, ""); }

    static int i(Map<String, String> f, String k) {
        try {
            return Integer.parseInt(s(f, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> ok() { return m("result", "success"); }

    static Map<String, Object> failed() { return m("result", "failed"); }

    private User user(String uuid) { return users.computeIfAbsent(uuid, User::new); }

    private String name(String uuid) { return users.containsKey(uuid) ? users.get(uuid).name : ""; }

    private int img(String uuid) { return users.containsKey(uuid) ? users.get(uuid).imgNo : 0; }

    /** The caller of a friend/profile call: my_uuid with its uuid_key, or null. */
    private User me(Map<String, String> f) {
        User u = users.get(s(f, "my_uuid"));
        return u != null && u.key != null && u.key.equals(s(f, "uuid_key")) ? u : null;
    }

    private boolean blocked(String user, String blocked) {
        return blocks.stream().anyMatch(b -> b[0].equals(user) && b[1].equals(blocked));
    }

    static String pair(String a, String b) { return a.compareTo(b) < 0 ? "F " + a + " " + b : "F " + b + " " + a; }

    static boolean wolf(Room r, int userId) {
        return Arrays.stream(s(r.f, "worfPerson").split(",")).anyMatch(p -> p.trim().equals(String.valueOf(userId)));
    }

    static String subject(Room r, int userId) { return s(r.f, wolf(r, userId) ? "worf_word" : "villager_word"); }

    private Object answer(String ep, Map<String, String> f) {
        switch (ep) {
            case "ww_versionCheck_new_android":
                return version.equals(f.get("nowVersion")) ? m("result", "nowVersionIsNew", "ver", version)
                        : m("result", "old", "ver", version, "title", "Update", "comment", "Version " + version + " is out.");
            case "ww_regist_user_info": {
                if (!s(f, "keyWord").equals("regist")) return failed();
                User u = user(s(f, "uuid"));
                u.name = s(f, "userName");
                u.imgNo = i(f, "imgNo");
                return ok();
            }
            case "ww_setToken": {
                User u = users.get(s(f, "uuid"));
                if (u == null || !s(f, "uuid_key").equals(u.key)) return failed();
                u.token = s(f, "token");
                return ok();
            }
            case "ww_myProfilePost": {
                User u = me(f);
                if (u == null) return m("e", "inputError");
                u.name = s(f, "myName");
                u.imgNo = i(f, "myIconNo");
                return m("e", "success", "uuid", u.uuid, "myName", u.name);
            }
            case "ww_checkid_for_shout_new": return checkId(f);
            case "ww_createid_for_shout": {
                String id = s(f, "createId");
                if (id.isEmpty() || s(f, "createPass").isEmpty() || s(f, "uuid").isEmpty()) return m("e", "inputError");
                if (accounts.containsKey(id)) return m("e", "nameidIsRegistered");
                User u = user(s(f, "uuid"));
                u.nameId = id;
                u.pass = s(f, "createPass");
                u.key = UUID.randomUUID().toString();
                u.shoutId = String.valueOf(++seq);
                accounts.put(id, u.uuid);
                return m("e", "yes", "shoutID", u.shoutId, "uuid_key", u.key, "uuid", u.uuid, "myName", u.name);
            }
            case "ww_socore_vote":
            case "ww_fund_vote": {
                if (!s(f, "keyWord").equals("scoreAdd")) return failed();
                User u = user(s(f, "uuid"));
                if (u.name.isEmpty()) {
                    u.name = s(f, "userName");
                    u.imgNo = i(f, "imgNo");
                }
                int[] d = new int[6];
                for (int k = 0; k < 6; k++) u.score[k] += d[k] = i(f, CATS[k]);
                scoreLog.add(new Object[]{u.uuid, LocalDate.now(), d});
                return ok();
            }
            case "ww_checkMyScore": {
                User u = users.get(s(f, "uuid"));
                if (u == null) return failed();
                Map<String, Object> data = m();
                for (int k = 0; k < 6; k++) {
                    final int kk = k;
                    long above = users.values().stream().filter(o -> o.score[kk] > u.score[kk]).count();
                    data.put(CATS[k], List.of(m(CATS[k], u.score[k], "rank", above + 1)));
                }
                return m("result", "success", "data", data);
            }
            case "ww_checkOurScore_new":
            case "ww_intaval_our_rank_simple": return ranking(ep.equals("ww_checkOurScore_new"), f);
            case "ww_checkBanId_v2": {
                Integer flag = bans.get(s(f, "id"));
                return flag == null ? m("result", "noBan") : m("result", "banId", "banFlag", flag);
            }
            case "ww_send_block":
                if (blocked(s(f, "user_uuid"), s(f, "blocked_uuid"))) return m("result", "alreadyBlocked");
                blocks.add(new String[]{s(f, "user_uuid"), s(f, "blocked_uuid"), s(f, "state"), now()});
                return ok();
            case "ww_myblock_list":
            case "ww_myblocked_list": {
                int mine = ep.equals("ww_myblock_list") ? 0 : 1;
                List<Object> data = new ArrayList<>();
                for (String[] b : blocks) {
                    if (!b[mine].equals(s(f, "uuid"))) continue;
                    String other = b[1 - mine];
                    data.add(m("user_uuid", b[0], "blocked_uuid", b[1], "name", name(other), "imgNo", img(other),
                            "state", Integer.valueOf(b[2].isEmpty() ? "0" : b[2]), "date", b[3]));
                }
                return m("result", "success", "data", data);
            }
            case "ww_block_release":
                blocks.removeIf(b -> b[0].equals(s(f, "user_uuid")) && b[1].equals(s(f, "blocked_uuid")));
                return ok();
            case "ww_room_block_info": {
                Room r = rooms.get(i(f, "roomNo"));
                int blocked = 0, blocking = 0;
                String me = s(f, "uuid");
                for (Map<String, Object> p : r == null ? List.<Map<String, Object>>of() : r.players) {
                    if (blocked((String) p.get("uuid"), me)) blocked++;
                    if (blocked(me, (String) p.get("uuid"))) blocking++;
                }
                return m("result", "success", "data", m("blocked", blocked, "blocking", blocking));
            }
            case "ww_sendFriendAction": {
                User u = me(f);
                String to = s(f, "friend_uuid");
                if (u == null || !users.containsKey(to)) return m("e", "inputError");
                if (relations.containsKey(pair(u.uuid, to))) return m("e", "alreadyFriend");
                if (relations.containsKey("R " + u.uuid + " " + to)) return m("e", "alreadySend");
                if (relations.remove("R " + to + " " + u.uuid) != null) {
                    relations.put(pair(u.uuid, to), ++seq);
                    return m("e", "friend");
                }
                relations.put("R " + u.uuid + " " + to, ++seq);
                return m("e", "sendRequest");
            }
            case "ww_getFriend": {
                User u = me(f);
                List<Object> list = new ArrayList<>();
                if (u == null) return list;
                String st = s(f, "state");
                relations.forEach((k, id) -> {
                    String[] p = k.split(" ");
                    String other = null;
                    if (st.equals("friend") && p[0].equals("F") && (p[1].equals(u.uuid) || p[2].equals(u.uuid))) {
                        other = p[1].equals(u.uuid) ? p[2] : p[1];
                    } else if (p[0].equals("R") && st.equals("receiveFriendRequest") && p[2].equals(u.uuid)) {
                        other = p[1];
                    } else if (p[0].equals("R") && st.equals("sendingFriendRequest") && p[1].equals(u.uuid)) {
                        other = p[2];
                    }
                    if (other != null) {
                        list.add(m("uuid", other, "myName", name(other), "myIconNo", img(other), "friendId", id,
                                "unread_flag", unread.contains(u.uuid + " " + other) ? 1 : 0));
                    }
                });
                return list;
            }
            case "ww_deleteFriend": {
                User u = me(f);
                if (u == null) return m("e", "inputError");
                String to = s(f, "friend_uuid");
                if (s(f, "state").equals("deleteFriend")) {
                    relations.remove(pair(u.uuid, to));
                } else {
                    relations.remove("R " + u.uuid + " " + to);
                    relations.remove("R " + to + " " + u.uuid);
                }
                return ok();
            }
            case "ww_getFriendGroupMember": {
                User u = me(f);
                if (u == null) return List.of();
                String to = s(f, "friend_uuid");
                return List.of(m("user_uuid", u.uuid, "myName", u.name, "myIconNo", u.imgNo),
                        m("user_uuid", to, "myName", name(to), "myIconNo", img(to)));
            }
            case "ww_friendChatSend_v2": {
                User u = me(f);
                if (u == null) return m("create", "failed");
                String to = s(f, "friend_uuid");
                friendLines.add(m("_id", ++seq, "room_uuid", s(f, "room_uuid"), "send_uuid", u.uuid, "receive_uuid", to,
                        "messageType", s(f, "messageType"), "message", s(f, "message"), "date", now(), "userName", u.name,
                        "iconNo", i(f, "iconNo"), "contentsNo", i(f, "contentsNo")));
                unread.add(to + " " + u.uuid);
                return m("create", "success");
            }
            case "ww_friendChatRead": {
                User u = me(f);
                if (u == null) return List.of();
                String to = s(f, "friend_uuid");
                unread.remove(u.uuid + " " + to);
                return friendLines.stream().filter(l -> (int) l.get("_id") > i(f, "readLine")
                        && (l.get("send_uuid").equals(u.uuid) && l.get("receive_uuid").equals(to)
                        || l.get("send_uuid").equals(to) && l.get("receive_uuid").equals(u.uuid))).collect(Collectors.toList());
            }
            case "ww_createroom_new":
            case "ww_createNextRoom": {
                Room r = new Room();
                r.no = rooms.size() + 1;
                r.f = f;
                rooms.put(r.no, r);
                Room old = ep.equals("ww_createNextRoom") ? rooms.get(i(f, "nowRoomNo")) : null;
                if (old != null) old.next = r.no;
                r.players.add(member(r, f, 1));
                return m("roomNo", r.no, "createDate", r.created, "subject", subject(r, 1), "userId", 1);
            }
            case "ww_room_and_reEntryRoom": return join(f);
        }
        Room r = rooms.get(i(f, "roomNo"));
        switch (ep) {
            case "ww_room_info":
                if (r == null) return failed();
                return m("result", "success", "data", List.of(m("capacity", i(r.f, "capacity"), "gm", i(r.f, "gm"),
                        "free", i(r.f, "free"), "host_name", s(r.f, "host_name"), "room_title", s(r.f, "room_title"),
                        "room_description", s(r.f, "room_description"), "worfNum", i(r.f, "worfNum"),
                        "worfPerson", s(r.f, "worfPerson"), "gm_reversal", r.reversal)));
            case "ww_gm_reversal":
                if (r == null || r.reversal != null) return failed();
                r.reversal = i(f, "gmReversal");
                return ok();
            case "ww_existInRoom":
                return r == null ? m() : m("existNum", r.players.size(), "capacity", i(r.f, "capacity"));
            case "ww_entryMember":
                return r == null ? List.of() : r.players;
            case "ww_checkNextRoom":
                r = rooms.get(i(f, "nowRoomNo"));
                return r == null || r.next == null ? failed() : m("result", String.valueOf(r.next));
            case "ww_setGameFinishTime_ver2":
                if (r == null) return failed();
                if (r.start == null) {
                    r.start = LocalDateTime.now();
                    r.finish = r.start.plusSeconds(i(f, "gameTime"));
                }
                return ok();
            case "ww_getGameTimeInfo": {
                if (r == null) return m("result", m("status", "failed"));
                if (r.start == null) return m("result", m("status", "waiting"));
                LocalDateTime now = LocalDateTime.now();
                long remaining = ChronoUnit.SECONDS.between(now, r.finish);
                return m("result", m("status", remaining > 0 ? "playing" : "finished", "start_time", r.start.format(DATE),
                        "finish_time", r.finish.format(DATE), "now", now.format(DATE), "remainingTime", remaining));
            }
            case "ww_changeGameFinishTime_ver2": {
                if (r == null || r.start == null) return failed();
                String st = s(f, "state");
                r.finish = st.equals("up") ? r.finish.plusSeconds(60) : st.equals("down") ? r.finish.minusSeconds(60)
                        : st.equals("finish") ? LocalDateTime.now() : r.finish;
                return ok();
            }
            case "ww_time_change_vote": {
                if (r == null) return failed();
                Set<Integer> asked = r.timeVotes.computeIfAbsent(s(f, "requestType"), k -> new HashSet<>());
                asked.add(i(f, "userId"));
                int cap = i(r.f, "capacity");
                return m("result", "success", "data", m("capacity", cap, "voteNum", asked.size(),
                        "execution", asked.size() * 2 > cap, "requestType", s(f, "requestType")));
            }
            case "ww_chatSend": {
                if (r == null) return failed();
                chat.add(m("_id", String.valueOf(++seq), "message", s(f, "message"), "roomNo", String.valueOf(r.no),
                        "userName", s(f, "userName"), "date", now(), "imgNo", i(f, "myImageNumber"),
                        "content_no", i(f, "content_no"), "imgColor", s(f, "imgColor"), "userNo", s(f, "userId"),
                        "uuid", s(f, "uuid"), "worfFlag", wolf(r, i(f, "userId")) ? "1" : "0",
                        "message_type", s(f, "message_type"), "language", s(f, "language")));
                return ok();
            }
            case "ww_chatRead_v2":
            case "ww_getChatAll": {
                int from = ep.equals("ww_chatRead_v2") ? i(f, "readLine") : 0;
                return chat.stream().filter(l -> l.get("roomNo").equals(s(f, "roomNo"))
                        && Integer.parseInt((String) l.get("_id")) > from).collect(Collectors.toList());
            }
            case "ww_worfVote":
                if (r == null) return failed();
                r.votes.put(i(f, "userId"), i(f, "voteNo"));
                return ok();
            case "ww_worfVoteResult":
            case "ww_worfVoteResult_OnlyVote": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> p : r == null ? List.<Map<String, Object>>of() : r.players) {
                    int id = (int) p.get("userId");
                    if (ep.equals("ww_worfVoteResult") || r.votes.containsKey(id)) {
                        list.add(m("userId", id, "role", wolf(r, id) ? 1 : 0, "doubtNum", r.votes.getOrDefault(id, -1)));
                    }
                }
                return list;
            }
            case "ww_checkFreeMatchAvailable":
                return m("result", freeMatch);
            case "ww_searchFreeRoom": {
                List<Object> data = new ArrayList<>();
                LocalDateTime now = LocalDateTime.now();
                for (Room o : rooms.values()) {
                    boolean finished = o.finish != null && !o.finish.isAfter(now);
                    String st = s(f, "state");
                    if (i(o.f, "free") <= 0 || !s(o.f, "language").equals(s(f, "language"))
                            || st.equals("playing") && (o.start == null || finished) || st.equals("finished") && !finished) {
                        continue;
                    }
                    data.add(m("_no", o.no, "free", i(o.f, "free"), "gm", i(o.f, "gm"), "capacity", i(o.f, "capacity"),
                            "maxNum", o.players.size(), "maxRomNum", o.watchers.size(), "host_name", s(o.f, "host_name"),
                            "room_title", s(o.f, "room_title"), "room_description", s(o.f, "room_description"),
                            "senior", i(o.f, "senior"), "sexy", i(o.f, "sexy"), "special", i(o.f, "special"),
                            "frankly", i(o.f, "frankly"),
                            "users_uuid", o.players.stream().map(p -> (String) p.get("uuid")).collect(Collectors.joining(",")),
                            "language", s(o.f, "language"), "room_icon_image_number", i(o.f, "room_icon_image_number")));
                }
                return data.isEmpty() ? m("result", "none") : m("result", "success", "data", data);
            }
        }
        return null;
    }

    private Object checkId(Map<String, String> f) {
        String name = s(f, "name"), uuid = s(f, "uuid");
        if (name.isEmpty() || s(f, "pass").isEmpty() || uuid.isEmpty()) return m("e", "inputError");
        User u = users.get(accounts.get(name));
        if (u == null) {
            User own = users.get(uuid);
            return own != null && own.nameId != null ? m("e", "nameIsNotCorrect") : m("e", "AllNothing");
        }
        if (!uuid.equals("login") && !uuid.equals(u.uuid)) return m("e", "nameidIsRegistered");
        if (!u.pass.equals(s(f, "pass"))) return m("e", "passIsNotCorrect");
        return m("e", "success", "uuid", u.uuid, "uuid_key", u.key, "shoutID", u.shoutId, "myName", u.name);
    }

    private Object ranking(boolean total, Map<String, String> f) {
        String cat = s(f, "category");
        String base = total ? cat : cat.substring(0, Math.max(0, cat.lastIndexOf('_')));
        String period = cat.substring(base.length()).replace("_", "");
        int k = Arrays.asList(CATS).indexOf(base);
        if (k < 0 || !total && !List.of("day", "week", "month").contains(period)) return failed();
        Map<String, Integer> points = new HashMap<>();
        if (total) {
            users.values().forEach(u -> points.put(u.uuid, u.score[k]));
        } else {
            LocalDate today = LocalDate.now();
            for (Object[] e : scoreLog) {
                LocalDate d = (LocalDate) e[1];
                boolean in = period.equals("day") ? d.equals(today) : period.equals("week")
                        ? d.with(DayOfWeek.MONDAY).equals(today.with(DayOfWeek.MONDAY)) : d.withDayOfMonth(1).equals(today.withDayOfMonth(1));
                if (in) points.merge((String) e[0], ((int[]) e[2])[k], Integer::sum);
            }
        }
        List<Object> data = points.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()))
                .skip(Math.max(0, i(f, "limitNumBg"))).limit(Math.max(0, i(f, "limitNum")))
                .map(e -> m("name", name(e.getKey()), "idStr", e.getKey(), "imgNo", img(e.getKey()), "uuid", e.getKey(), cat, e.getValue()))
                .collect(Collectors.toList());
        return m("result", "success", "data", data);
    }

    private Map<String, Object> member(Room r, Map<String, String> f, int userId) {
        return m("roomNo", r.no, "userId", userId, "userName", s(f, "userName"), "imgNo", i(f, "myImageNumber"),
                "imgColor", i(f, "imgColor"), "shoutId", i(f, "shoutId"), "uuid", s(f, "uuid"));
    }

    private Object join(Map<String, String> f) {
        Room r = rooms.get(i(f, "roomNo"));
        if (r == null) return m("e", "none");
        String uuid = s(f, "uuid"), type;
        int userId;
        Map<String, Object> in = r.players.stream().filter(p -> p.get("uuid").equals(uuid)).findFirst().orElse(null);
        if (in != null) {
            userId = (int) in.get("userId");
            type = "playerreEntryUser";
        } else if (r.players.size() < i(r.f, "capacity")) {
            userId = r.players.size() + 1;
            type = "player";
            r.players.add(member(r, f, userId));
            r.watchers.remove(uuid);
        } else if (i(f, "romSelect") == 1) {
            userId = 0;
            type = "rom";
            r.watchers.add(uuid);
        } else {
            return m("e", "fill");
        }
        return m("userId", userId, "userType", type, "gm", i(r.f, "gm"), "gameTime", i(r.f, "gameTime"),
                "createDate", r.created, "subject", subject(r, userId), "worf_word", s(r.f, "worf_word"),
                "villager_word", s(r.f, "villager_word"), "hint_1", s(r.f, "hint_1"), "hint_2", s(r.f, "hint_2"),
                "hint_3", s(r.f, "hint_3"), "room_title", s(r.f, "room_title"), "room_description", s(r.f, "room_description"),
                "franklyroom", i(r.f, "frankly"), "seniorroom", i(r.f, "senior"), "sexyroom", i(r.f, "sexy"),
                "specialroom", i(r.f, "special"));
    }
}
