/*
 * Sharing in the backend replacement (see Backend): the share data of a news item and the record
 * of shares ("uid:newsId", kept in Accounts.shareRecords). The news items are catalogue data, seeded from stubs/backend/news.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public class Shares {

    public static void register(Backend backend, List<String> records) {
        List<JSONObject> news = JSON.parseArray(read(), JSONObject.class);
        backend.on("news/applyNews", p -> {
            JSONObject n = byId(news, p.get("id"));
            if (n == null) {
                throw new IllegalArgumentException("no news " + p.get("id"));
            }
            return Map.of("title", n.getString("subject"), "description", n.getString("description"),
                    "imgPath", n.getString("img_path"));
        });
        backend.on("webpage/recordShare", p -> {
            boolean ok = byId(news, p.get("newsId")) != null;
            if (ok) {
                synchronized (records) {
                    records.add(p.get("uid") + ":" + p.get("newsId"));
                }
            }
            return Map.of("state", ok);
        });
    }

    private static JSONObject byId(List<JSONObject> news, String id) {
        for (JSONObject n : news) {
            if (n.getString("id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static String read() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/backend/news.json")), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("stubs/backend/news.json", e);
        }
    }
}
