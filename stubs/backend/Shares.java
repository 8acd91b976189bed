/*
 * Sharing in the backend replacement (see Backend): the record of shares ("uid:newsId", kept in
 * Accounts.shareRecords) of the news items that News serves.
 */
package backend;

import java.util.List;
import java.util.Map;

public class Shares {

    public static void register(Backend backend, List<String> records, News news) {
        backend.on("webpage/recordShare", p -> {
            boolean ok = news.find(p.get("newsId")) != null;
            if (ok) {
                synchronized (records) {
                    records.add(p.get("uid") + ":" + p.get("newsId"));
                }
            }
            return Map.of("state", ok);
        });
    }
}
