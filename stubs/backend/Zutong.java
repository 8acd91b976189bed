/*
 * Endpoints of the 祖通 tab for the backend replacement: the card holder and card exchange,
 * activities (create, list, details, ranking, invite), the cashier's donation records and QR
 * codes. The clan's cashier is the user whose id the setting zutong.cashier (a system property)
 * names. Members are the users of Accounts. State in memory, one Zutong per Backend (Zutong.of).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Serves in-memory endpoints for card exchange, activities and donations by registering handlers
 * on a Backend, with one instance per Backend kept in a weak map. Many handlers first resolve the
 * caller from the token through backend.userOf and answer with a map holding "state" (often -1 for
 * an unknown token, 0 for a refusal or empty list, 1 for success) and, for lists, "result". An
 * exchange takes an open Message and adds each user to the other's holder set, then marks the
 * message exchanged, while a refusal marks it refused. Activities keep members in join order with
 * invite counts, and the ranking endpoint sorts by those counts. A donation is recorded only if
 * its list id and type id are known; a donor without a customerId first gets a new account, and a
 * copy of the parameters is stored together with the cashier's id.
 */
public class Zutong {

    /** A request to exchange cards; stateCode 1 open, 2 exchanged, 3 refused. */
    public static class Message {
        public int id, from, to, stateCode = 1;
    }

    public static class Activity {
        public int id, creator;
        public String title, content, start, end;
        /** Members in the order they joined, with how many others each one invited. */
        public final Map<Integer, Integer> members = new LinkedHashMap<>();
    }

    private static final Map<Backend, Zutong> areas = new WeakHashMap<>();

    /** Whose cards each user holds. */
    public final Map<Integer, Set<Integer>> holders = new HashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    /** Donation lists (功德榜) by clan id: id → name. */
    public final Map<String, Map<Integer, String>> gdx = new HashMap<>();
    public final Map<Integer, String> donateTypes = new LinkedHashMap<>();
    public final List<Map<String, String>> donations = new ArrayList<>();
    /** Donation QR codes by the cashier who made them. */
    public final Map<String, Integer> qrCodes = new HashMap<>();
    private final Backend backend;
    private final Accounts accounts;
    private final Random random = new Random();

    private Zutong(Backend backend) {
        this.backend = backend;
        this.accounts = Accounts.of(backend);
        Map<Integer, String> lists = new LinkedHashMap<>();
        lists.put(1, "修谱功德榜");
        gdx.put("1", lists);
        donateTypes.put(1, "个人捐献");
        donateTypes.put(2, "单位捐献");
    }

    public static synchronized Zutong of(Backend backend) {
        Zutong z = areas.get(backend);
        if (z == null) {
            z = new Zutong(backend);
            areas.put(backend, z);
        }
        return z;
    }

    public static void register(Backend backend) {
        final Zutong z = of(backend);
        backend.on("company/get/cards", p -> z.cards(p));
        backend.on("company/get/cardInfo", p -> z.cardInfo(p));
        backend.on("card/find/cardMsg", p -> z.cardMsg(p));
        backend.on("card/find/exchangeInfo", p -> z.details(z.accounts.byId(num(p.get("accountId")))));
        backend.on("card/noPass", p -> z.refuse(p));
        backend.on("customer/save/exchangeCard", p -> z.exchange(p));
        backend.on("activity/create", p -> z.createActivity(p));
        backend.on("activity/find/cardActivity", p -> z.activityList(p));
        backend.on("activity/find/cardActivityById", p -> z.activityById(p));
        backend.on("activity/find/cardActivityRanking", p -> z.ranking(p));
        backend.on("activity/findByMobile", p -> z.findByMobile(p));
        backend.on("activity/invite", p -> z.invite(p));
        backend.on("cashier/check/cashier.do", p -> z.checkCashier(p));
        backend.on("gdx/find/GdxByClanId.do", p -> items(z.gdx.get(p.get("clanId"))));
        backend.on("gdx/find/donateType.do", p -> items(z.donateTypes));
        backend.on("customer/get/customerByUserCode.do", p -> z.findByUserCode(p));
        backend.on("gdx/save/customerDonate.do", p -> z.donate(p));
        backend.on("customer/save/gdxQrCodeState", p -> z.saveQrCode(p));
    }

    public Message message(int from, int to) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.from = from;
        m.to = to;
        messages.add(m);
        return m;
    }

    private static int num(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static Map<String, Object> state(Object state) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("state", state);
        return out;
    }

    private static Map<String, Object> result(Object state, Object result) {
        Map<String, Object> out = state(state);
        out.put("result", result);
        return out;
    }

    private static Object items(Map<Integer, String> map) {
        if (map == null || map.isEmpty()) {
            return state(-1);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : map.entrySet()) {
            list.add(new JSONObject().fluentPut("id", e.getKey()).fluentPut("name", e.getValue()));
        }
        return result(1, list);
    }

    private Object cards(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        List<Object> list = new ArrayList<>();
        for (int id : holders.getOrDefault(user, new HashSet<>())) {
            Accounts.User c = accounts.byId(id);
            list.add(new JSONObject().fluentPut("id", c.id).fluentPut("exchangePeopleId", c.id)
                    .fluentPut("realName", c.realName).fluentPut("companyName", c.companyName)
                    .fluentPut("industryName", c.industryName).fluentPut("contactNumber", c.mobile)
                    .fluentPut("thumbnailPhoto", c.photoPath));
        }
        return list.isEmpty() ? state(0) : result(1, list);
    }

    private Object cardInfo(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        int card = num(p.get("cardId"));
        return holders.getOrDefault(user, new HashSet<>()).contains(card) ? details(accounts.byId(card)) : state(0);
    }

    private Object details(Accounts.User c) {
        if (c == null) {
            return state(0);
        }
        List<Object> companys = new ArrayList<>();
        if (c.companyName != null) {
            companys.add(new JSONObject().fluentPut("companyName", c.companyName).fluentPut("jobName", c.jobName));
        }
        return new JSONObject(state(1)).fluentPut("photo", c.photoPath)
                .fluentPut("name", c.realName).fluentPut("description", c.description).fluentPut("companys", companys);
    }

    private Object cardMsg(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        List<Object> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.to == user) {
                list.add(new JSONObject().fluentPut("id", m.id).fluentPut("stateCode", m.stateCode)
                        .fluentPut("sendAccountId", m.from).fluentPut("sendName", accounts.byId(m.from).realName));
            }
        }
        return list.isEmpty() ? state(0) : result(1, list);
    }

    private Message openMessage(String id) {
        int msgId = num(id);
        for (Message m : messages) {
            if (m.id == msgId && m.stateCode == 1) {
                return m;
            }
        }
        return null;
    }

    private Object refuse(Map<String, String> p) {
        Message m = openMessage(p.get("msgId"));
        if (m == null) {
            return state(0);
        }
        m.stateCode = 3;
        return state(1);
    }

    private Object exchange(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        int other = num(p.get("accountId1"));
        Message m = openMessage(p.get("msgId"));
        if (other == user || m == null || accounts.byId(other) == null) {
            return state(0);
        }
        holders.computeIfAbsent(user, k -> new HashSet<>()).add(other);
        holders.computeIfAbsent(other, k -> new HashSet<>()).add(user);
        m.stateCode = 2;
        return state(1);
    }

    private Object createActivity(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state("-1");
        }
        JSONObject json = JSON.parseObject(p.get("activityJsonStr"));
        Activity a = new Activity();
        a.title = json.getString("title");
        a.content = json.getString("content");
        a.start = json.getString("start");
        a.end = json.getString("end");
        if (a.title == null || a.title.isEmpty() || date(a.start) == null || date(a.end) == null
                || date(a.end).before(date(a.start))) {
            return state("0");
        }
        a.id = activities.size() + 1;
        a.creator = user;
        a.members.put(user, 0);
        String ids = p.get("customerIds");
        if (ids != null) {
            for (String id : ids.split(",")) {
                a.members.put(Integer.parseInt(id), 0);
            }
        }
        activities.put(a.id, a);
        return state("1");
    }

    private static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject record(Activity a) {
        Date today = date(new SimpleDateFormat("yyyy-M-d").format(new Date()));
        return new JSONObject().fluentPut("id", a.id).fluentPut("title", a.title).fluentPut("content", a.content)
                .fluentPut("startTime", a.start).fluentPut("endTime", a.end)
                .fluentPut("count", a.members.size()).fluentPut("colse", date(a.end).before(today));
    }

    private Object activityList(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        List<Object> list = new ArrayList<>();
        for (Activity a : activities.values()) {
            if (a.members.containsKey(user)) {
                list.add(record(a));
            }
        }
        return list.isEmpty() ? state(0) : result(1, list);
    }

    private Activity visible(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        Activity a = activities.get(num(p.get("actId")));
        return user != null && a != null && a.members.containsKey(user) ? a : null;
    }

    private Object activityById(Map<String, String> p) {
        Activity a = visible(p);
        return a == null ? state(0) : result(1, record(a));
    }

    /** Members by the number of people they invited, most first. */
    private Object ranking(Map<String, String> p) {
        Activity a = visible(p);
        if (a == null) {
            return state(0);
        }
        List<Map.Entry<Integer, Integer>> order = new ArrayList<>(a.members.entrySet());
        order.sort((x, y) -> y.getValue() - x.getValue());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : order) {
            Accounts.User m = accounts.byId(e.getKey());
            list.add(new JSONObject().fluentPut("rownum", list.size() + 1).fluentPut("count", e.getValue())
                    .fluentPut("realName", m == null ? null : m.realName).fluentPut("thumbnailPhoto", m == null ? null : m.photoPath));
        }
        return result(1, list);
    }

    private Object findByMobile(Map<String, String> p) {
        if (backend.userOf(p.get("token")) == null) {
            return state(-1);
        }
        List<Object> list = new ArrayList<>();
        for (Accounts.User m : new ArrayList<>(accounts.users)) {
            if (m.mobile != null && m.mobile.equals(p.get("mobile"))) {
                list.add(new JSONObject().fluentPut("id", String.valueOf(m.id)).fluentPut("realName", m.realName)
                        .fluentPut("photoPath", m.photoPath));
            }
        }
        return list.isEmpty() ? state(0) : result(1, list);
    }

    private Object invite(Map<String, String> p) {
        Activity a = visible(p);
        if (a == null) {
            return state(-1);
        }
        int member = num(p.get("customerId"));
        if (a.members.containsKey(member) || accounts.byId(member) == null) {
            return state(0);
        }
        int user = backend.userOf(p.get("token"));
        a.members.put(user, a.members.get(user) + 1);
        a.members.put(member, 0);
        return state(1);
    }

    private Object checkCashier(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        // the clan appoints its cashier outside the app: the setting zutong.cashier names the user id
        return state(String.valueOf(user).equals(System.getProperty("zutong.cashier")) ? 1 : 2);
    }

    private Object findByUserCode(Map<String, String> p) {
        for (Accounts.User m : new ArrayList<>(accounts.users)) {
            if (m.userCode.equals(p.get("userCode"))) {
                return new JSONObject(state(1)).fluentPut("customerId", m.id).fluentPut("realName", m.realName)
                        .fluentPut("description", m.description).fluentPut("address", m.address).fluentPut("photoPath", m.photoPath);
            }
        }
        return state(-1);
    }

    /** Records a donation; a donor without an account (no customerId) gets one, returned with its password. */
    private Object donate(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        boolean known = false;
        for (Map<Integer, String> lists : gdx.values()) {
            known |= lists.containsKey(num(p.get("gdxId")));
        }
        int customer = num(p.get("customerId"));
        if (!known || !donateTypes.containsKey(num(p.get("donateType"))) || customer != 0 && accounts.byId(customer) == null) {
            return state(0);
        }
        Map<String, Object> out = state(1);
        if (customer == 0) {
            Accounts.User donor = accounts.add(null, String.valueOf(100000 + random.nextInt(900000)));
            donor.name = p.get("donateName");
            donor.realName = p.get("donateName");
            donor.address = p.get("address");
            donor.photoPath = p.get("photo");
            out.put("userCode", donor.userCode);
            out.put("password", donor.password);
            p.put("customerId", String.valueOf(donor.id));
        }
        p.put("cashier", String.valueOf(user));
        donations.add(new HashMap<>(p));
        return out;
    }

    private Object saveQrCode(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null || p.get("qrCode") == null) {
            return state(0);
        }
        qrCodes.put(p.get("qrCode"), user);
        return state(1);
    }
}
