/*
 * The news part (module 2, news/*) of the app's backend replacement: the clan's activities for the
 * home carousel, its news by city, the share data of one news item, and each item's picture. Items
 * come from the plain data file news.txt beside this file, their pictures from images/<id>.png.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class News {

    static final String PAGE = "https://www.portal.example/cn_xc_news/app/getNewsDetaild.jsp?id=";

    /** The items of news.txt, each as its fields: kind, id, clan_id, city, date, subject, description. */
    final List<String[]> items = new ArrayList<>();

    public static News register(Backend backend) throws IOException {
        News news = new News();
        for (String line : Files.readAllLines(Paths.get("stubs/backend/news.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                news.items.add(line.split("\\|", -1));
            }
        }
        backend.on("news/activityList", p -> news.list("activity", p.get("clan_id"), null));
        backend.on("news/newsList", p -> news.list("news", p.get("clan_id"), p.get("city_name")));
        backend.on("news/applyNews", p -> {
            String[] item = news.find(p.get("id"));
            if (item == null) {
                return Collections.singletonMap("message", "no such news");
            }
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", item[5]);
            share.put("description", item[6]);
            share.put("imgPath", image(item));
            return share;
        });
        for (String[] item : news.items) {
            byte[] png = Files.readAllBytes(Paths.get("stubs/backend/images/" + item[1] + ".png"));
            backend.on("news/" + item[1] + ".png", p -> png);
        }
        return news;
    }

    /** The item with this id, or null. */
    String[] find(String id) {
        for (String[] item : items) {
            if (item[1].equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The items of one kind for a clan and, when a city is given, that city. */
    List<Map<String, Object>> list(String kind, String clanId, String city) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] item : items) {
            if (item[0].equals(kind) && item[2].equals(clanId) && (city == null || item[3].equals(city))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Integer.parseInt(item[1]));
                m.put("date", item[4]);
                m.put("subject", item[5]);
                m.put("description", item[6]);
                m.put("img_path", image(item));
                m.put("url", PAGE + item[1]);
                out.add(m);
            }
        }
        return out;
    }

    static String image(String[] item) {
        return "https://images.example/news/" + item[1] + ".png";
    }
}
