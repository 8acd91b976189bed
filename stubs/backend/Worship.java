/*
 * Online worship of the replacement backend (the app's modules 3, 5 and 6): the ancestors, the
 * catalogues (oblation types and items, oration prices, music) and the worship devices come from
 * worship.json beside this file; the user's chosen ancestor, bought orations and worship records
 * are kept in memory. The catalogue's media files are served under media/<name>. The worship
 * device is bound to the user whose id the setting worship.device.user (a system property) names.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Worship {

    private static final String MEDIA = "https://www.clanapp.example/media/";

    private final Backend backend;
    private final JSONObject data;
    /** The ancestor each user worships (user id -> ancestor id). */
    private final Map<Integer, Integer> chosen = new HashMap<>();
    /** Bought orations by "user/ancestor": content and bought length. */
    private final Map<String, JSONObject> eulogies = new HashMap<>();
    /** One worship = one user's offerings to one ancestor on one day. */
    private final List<JSONObject> worships = new ArrayList<>();

    private Worship(Backend backend) throws IOException {
        this.backend = backend;
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/worship.json")), StandardCharsets.UTF_8));
    }

    public static void register(Backend backend) throws IOException {
        Worship w = new Worship(backend);
        // module 5: catalogues
        backend.on("findSacrificeType", p -> w.data.getJSONArray("types"));
        backend.on("findSacrificeByTypeId", p -> w.items(p, i -> true));
        backend.on("findSacrificeByTypeIdAndPrice", p -> w.items(p, i -> {
            double price = i.getDoubleValue("sacrificePrice");
            return price >= Double.parseDouble(p.get("minPrice")) && price <= Double.parseDouble(p.get("maxPrice"));
        }));
        backend.on("findFuneralOrationAll", p -> w.data.getJSONArray("orations"));
        backend.on("findMusicAll", p -> w.music());
        backend.on("findSacrifiedByPlay", w::sacrificePlay);
        for (Map.Entry<String, Object> file : w.data.getJSONObject("media").entrySet()) {
            backend.on("media/" + file.getKey(), p -> file.getValue());
        }
        // module 3: ancestors, orations, records
        backend.on("worship/findFuzzy.do", w::findFuzzy);
        backend.on("worship/findDefault.do", w::findDefault);
        backend.on("worship/save/ancestralId.do", w::saveAncestor);
        backend.on("worship/save/eulogy.do", p -> w.saveEulogy(p, false));
        backend.on("worship/update/eulogy.do", p -> w.saveEulogy(p, true));
        backend.on("worship/save/worshipRecord.do", w::saveRecord);
        backend.on("worship/find/worshipRecordByCustomerId.do", p -> {
            Integer user = backend.userOf(p.get("token"));
            return w.page(p, x -> user != null && x.getIntValue("userId") == user, "id", "detailName", "time");
        });
        backend.on("worship/find/worshipRecordByDetailId.do", p -> w.page(p,
                x -> x.getString("detailId").equals(p.get("detailId")), "id", "userName", "time"));
        backend.on("worship/find/worshipRecordByWorshipId.do", w::offerings);
        // module 6: the worship device bound to the user
        backend.on("isHaveUser", p -> state(w.player(p) == null ? 0 : 1));
        backend.on("findByPlayer", p -> {
            JSONObject player = w.player(p);
            return player == null ? state(0) : player;
        });
    }

    private static JSONObject state(int state) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("state", state);
        return out;
    }

    private static JSONObject list(List<?> result) {
        JSONObject out = state(result.isEmpty() ? 0 : 1);
        out.put("result", result);
        return out;
    }

    private List<JSONObject> items(Map<String, String> p, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : data.getJSONArray("items").toJavaList(JSONObject.class)) {
            if (item.getString("sacrificeTypeId").equals(p.get("typeId")) && filter.test(item)) {
                JSONObject o = new JSONObject(item);
                o.put("sacrificePhoto", MEDIA + item.getIntValue("sacrificeId") + ".png");
                o.put("sacrificePlay", MEDIA + item.getString("play"));
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject item(String id) {
        for (JSONObject item : data.getJSONArray("items").toJavaList(JSONObject.class)) {
            if (item.getString("sacrificeId").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private JSONArray music() {
        JSONArray out = new JSONArray();
        for (JSONObject m : data.getJSONArray("music").toJavaList(JSONObject.class)) {
            JSONObject o = new JSONObject(m);
            o.put("musicPhoto", MEDIA + "music" + m.getIntValue("id") + ".png");
            o.put("musicPlayPath", MEDIA + m.getString("file"));
            out.add(o);
        }
        return out;
    }

    private Object sacrificePlay(Map<String, String> p) {
        JSONObject item = item(p.get("sacrificeId"));
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("id", p.get("sacrificeId"));
        out.put("SacrificeMusic", item == null || item.getString("music").isEmpty() ? "" : MEDIA + item.getString("music"));
        if (item != null) {
            out.put("sacrificeName", item.getString("sacrificeName"));
            out.put("sacrificePlay", MEDIA + item.getString("play"));
            out.put("price", item.getString("sacrificePrice"));
            out.put("typeId", item.getString("sacrificeTypeId"));
        }
        return out;
    }

    private JSONObject ancestor(Object id) {
        for (JSONObject a : data.getJSONArray("ancestors").toJavaList(JSONObject.class)) {
            if (a.getString("id").equals(String.valueOf(id))) {
                return a;
            }
        }
        return null;
    }

    private Object findFuzzy(Map<String, String> p) {
        List<JSONObject> found = new ArrayList<>();
        String name = p.get("name");
        for (JSONObject a : data.getJSONArray("ancestors").toJavaList(JSONObject.class)) {
            if (a.getString("clanId").equals(p.get("clanId")) && (name == null || a.getString("name").contains(name))) {
                found.add(a);
            }
        }
        JSONObject out = list(found);
        out.put("state", found.isEmpty() ? -1 : 1);
        return out;
    }

    private Object findDefault(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        JSONObject a = ancestor(chosen.get(user));
        List<JSONObject> result = new ArrayList<>();
        if (a != null) {
            result.add(a);
        }
        return list(result);
    }

    private Object saveAncestor(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        JSONObject a = ancestor(p.get("ancestralId"));
        if (a == null) {
            return state(0);
        }
        chosen.put(user, a.getIntValue("id"));
        return state(1);
    }

    /** Saves a bought oration, or edits one within the length bought for it. */
    private Object saveEulogy(Map<String, String> p, boolean update) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        String key = user + "/" + p.get("detailId");
        JSONObject eulogy = update ? eulogies.get(key) : new JSONObject();
        if (ancestor(p.get("detailId")) == null || eulogy == null) {
            return state(0);
        }
        int count = update ? eulogy.getIntValue("count") : Integer.parseInt(p.get("charNumber"));
        if (p.get("content").length() > count) {
            return state(0);
        }
        eulogy.put("count", count);
        eulogy.put("content", p.get("content"));
        eulogy.put("price", p.get("tollPrice"));
        eulogies.put(key, eulogy);
        return state(1);
    }

    private Object saveRecord(Map<String, String> p) {
        Integer user = backend.userOf(p.get("token"));
        if (user == null) {
            return state(-1);
        }
        JSONObject a = ancestor(p.get("detailId"));
        if (a == null) {
            return state(0);
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject worship = null;
        for (JSONObject x : worships) {
            if (x.getIntValue("userId") == user && x.getIntValue("detailId") == a.getIntValue("id") && x.getString("time").equals(day)) {
                worship = x;
            }
        }
        if (worship == null) {
            worship = new JSONObject(new LinkedHashMap<>());
            worship.put("id", worships.size() + 1);
            worship.put("userId", user);
            worship.put("userName", Accounts.of(backend).byId(user).name);
            worship.put("detailId", a.getIntValue("id"));
            worship.put("detailName", a.getString("name"));
            worship.put("time", day);
            worship.put("offerings", new ArrayList<JSONObject>());
            worships.add(worship);
        }
        JSONObject offering = new JSONObject(new LinkedHashMap<>());
        offering.put("oblationId", p.get("oblationId"));
        offering.put("name", p.get("name"));
        offering.put("price", p.get("price"));
        ((List<JSONObject>) worship.get("offerings")).add(offering);
        JSONObject out = state(1);
        out.put("worshipId", worship.getIntValue("id"));
        return out;
    }

    private Object page(Map<String, String> p, Predicate<JSONObject> filter, String... fields) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : worships) {
            if (filter.test(x)) {
                JSONObject row = new JSONObject();
                for (String f : fields) {
                    row.put(f, x.get(f));
                }
                rows.add(row);
            }
        }
        return list(page(rows, p));
    }

    private Object offerings(Map<String, String> p) {
        for (JSONObject x : worships) {
            if (x.getString("id").equals(p.get("worshipId"))) {
                return list(page((List<JSONObject>) x.get("offerings"), p));
            }
        }
        return list(new ArrayList<>());
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("pageIndex")) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private JSONObject player(Map<String, String> p) {
        for (JSONObject player : data.getJSONArray("players").toJavaList(JSONObject.class)) {
            if (String.valueOf(p.get("redis_id")).equals(System.getProperty("worship.device.user"))) {
                player.put("redis_id", p.get("redis_id"));
                return player;
            }
        }
        return null;
    }
}
