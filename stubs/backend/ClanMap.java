/*
 * The surname store map's endpoints of the app's backend (clanMap/*, module 3): the store types,
 * the stores members upload (kept in memory with their pictures) and the search for stores of a
 * type within a distance of a point. Pictures are served back by bgo/clan/loadImages.do.
 */
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClanMap {

    /** The store types a member can choose from; the id is their place in the list plus one. */
    static final String[] TYPES = {"餐饮", "酒店", "超市", "建材", "服装", "其他"};

    private final Backend backend;
    private final List<Map<String, Object>> stores = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private ClanMap(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend backend) {
        ClanMap map = new ClanMap(backend);
        backend.on("clanMap/findByAll.do", map::types);
        backend.on("clanMap/saveClanMap.do", map::save);
        backend.on("clanMap/findClanMap.do", map::find);
        backend.on("clanMap/findClanMapID.do", map::details);
        backend.on("bgo/clan/loadImages.do", p -> images(map, p.get("imagePath")));
    }

    private static Object images(ClanMap map, String path) {
        byte[] image = path == null ? null : map.images.get(path);
        if (image == null) {
            throw new IllegalArgumentException("no such image: " + path);
        }
        return image;
    }

    private Object types(Map<String, String> p) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            result.add(row("id", i + 1, "name", TYPES[i]));
        }
        return row("state", p.get("clanId") != null, "result", result);
    }

    /** token is the member's user id; it has to be one of a logged-in session. */
    private synchronized Object save(Map<String, String> p) {
        int type = number(p.get("store_type_id"));
        boolean member = backend.tokens.containsValue(number(p.get("token")));
        if (!member || blank(p.get("store_name")) || blank(p.get("address")) || type < 1 || type > TYPES.length) {
            return row("state", false);
        }
        int id = stores.size() + 1;
        List<String> pictures = new ArrayList<>();
        for (String key : new String[]{"picture_one", "picture_two", "picture_three"}) {
            if (!blank(p.get(key))) {
                String path = "clanMap/" + id + "_" + (pictures.size() + 1) + ".jpg";
                images.put(path, Base64.getDecoder().decode(p.get(key)));
                pictures.add(path);
            }
        }
        stores.add(row("id", id, "clan_id", p.get("clan_id"), "user", number(p.get("token")),
                "store_name", p.get("store_name"), "describes", p.get("describe"), "type", TYPES[type - 1],
                "address", p.get("address"), "contacts", p.get("contacts"), "contact_phone", p.get("contact_phone"),
                "lat", Double.parseDouble(p.get("lat")), "lng", Double.parseDouble(p.get("lon")), "pictures", pictures));
        return row("state", true, "result", id);
    }

    /** Stores of the clan whose type (or name) is storeType within distance km, nearest first (desc 1) or last. */
    private synchronized Object find(Map<String, String> p) {
        final double lat = Double.parseDouble(p.get("lat"));
        final double lng = Double.parseDouble(p.get("lng"));
        double distance = Double.parseDouble(p.get("distance"));
        String wanted = p.get("storeType");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : stores) {
            boolean kind = s.get("type").equals(wanted) || ((String) s.get("store_name")).contains(wanted);
            if (s.get("clan_id").equals(p.get("clan_id")) && kind && km(s, lat, lng) <= distance) {
                List<?> pictures = (List<?>) s.get("pictures");
                found.add(row("id", s.get("id"), "store_name", s.get("store_name"), "address", s.get("address"),
                        "img", pictures.isEmpty() ? "" : pictures.get(0), "defaultImg", "",
                        "lat", s.get("lat"), "lng", s.get("lng")));
            }
        }
        Comparator<Map<String, Object>> near = Comparator.comparingDouble(s -> km(s, lat, lng));
        found.sort("2".equals(p.get("desc")) ? near.reversed() : near);
        return row("state", !found.isEmpty(), "result", found);
    }

    private synchronized Object details(Map<String, String> p) {
        int id = number(p.get("id"));
        if (id < 1 || id > stores.size()) {
            return row("state", false);
        }
        Map<String, Object> s = stores.get(id - 1);
        List<Map<String, Object>> imageList = new ArrayList<>();
        for (Object path : (List<?>) s.get("pictures")) {
            imageList.add(row("img", path));
        }
        return row("state", true, "store_name", s.get("store_name"), "describes", s.get("describes"),
                "contacts", s.get("contacts"), "contact_phone", s.get("contact_phone"), "address", s.get("address"),
                "imageList", imageList, "latitude", s.get("lat"), "longitude", s.get("lng"));
    }

    private static double km(Map<String, Object> s, double lat, double lng) {
        double sLat = (Double) s.get("lat");
        double sLng = (Double) s.get("lng");
        double h = Math.pow(Math.sin(Math.toRadians(sLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(sLat)) * Math.pow(Math.sin(Math.toRadians(sLng - lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
