/*
 * The app's backend for the Me tab (replacement, see Backend): profile, privacy settings, units and
 * positions, invite code, app versions and updates (patches made with Debian's bsdiff), apk
 * downloads, SMS invitations of the user's contacts, and clan posts. Users, their profiles and invite
 * codes are those of Accounts. State in memory; Me.of(backend) reaches it.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class Me {

    /** Days within which a second SMS invitation to the same number asks for confirmation. */
    public static final int SEND_DAY_LIMIT = 7;
    private static final String USER = "https://www.clanapp.example/XcRoleManager/app/";
    private static final String SOCIAL = "https://www.clanapp.example/cn_xc_social/";
    private static final Map<Backend, Me> INSTANCES = new WeakHashMap<>();

    /** Each user's address book as uploaded (getUser): name, phoneNumber; the chat's phone matching reads it too. */
    public final Map<Integer, List<JSONObject>> contacts = new HashMap<>();
    /** Released apks: app name -> version code -> apk bytes. */
    public final Map<String, TreeMap<Integer, byte[]>> apks = new HashMap<>();
    public final Map<Integer, String> secrecy = new HashMap<>();
    public final Map<Integer, JSONArray> companys = new HashMap<>();
    /** SMS invitations: userId, mobile, name, time (ms). */
    public final List<JSONObject> shareRecords = new ArrayList<>();
    public final Map<Integer, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, byte[]> downloads = new HashMap<>();
    private int nextPost = 1;

    public static Me of(Backend backend) {
        return INSTANCES.get(backend);
    }

    public static void register(Backend backend) throws java.io.IOException {
        Me me = new Me();
        INSTANCES.put(backend, me);
        // the packages held at start: stubs/backend/apks/<name>-<versionCode>.apk
        for (File apk : new File("stubs/backend/apks").listFiles()) {
            String[] name = apk.getName().replace(".apk", "").split("-");
            me.apks.computeIfAbsent(name[0], k -> new TreeMap<>()).put(Integer.parseInt(name[1]), Files.readAllBytes(apk.toPath()));
        }
        me.registerUser(backend);
        me.registerVersions(backend);
        me.registerInvites(backend);
        me.registerPosts(backend);
    }

    private static JSONObject state(Object state) {
        JSONObject o = new JSONObject();
        o.put("state", state);
        return o;
    }

    private void registerUser(Backend backend) {
        backend.on("customer/get/customerInfo", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(-3);
            }
            Accounts.User u = Accounts.of(backend).user(p.get("token"));
            JSONObject o = state(1);
            o.put("id", user);
            o.put("name", u.name);
            o.put("realName", u.realName);
            o.put("gender", u.gender == null ? "" : u.gender);
            o.put("mobile", u.mobile);
            o.put("email", u.email);
            o.put("photo", u.photoPath);
            o.put("address", u.address);
            o.put("description", u.description);
            o.put("sites", u.sites);
            o.put("userCode", u.userCode);
            return o;
        });
        backend.on("setting/update/secrecySetting", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(0);
            }
            JSONArray rows = JSON.parseArray(p.get("settingJsonStr"));
            secrecy.put(user, rows.toJSONString());
            return state(1);
        });
        backend.on("company/getByAccountId", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(0);
            }
            if (!companys.containsKey(user)) {
                return state(-2);
            }
            JSONObject o = state(1);
            o.put("companys", companys.get(user));
            return o;
        });
        backend.on("company/save", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(0);
            }
            JSONArray list;
            try {
                list = JSON.parseObject(p.get("companysJsonStr")).getJSONArray("companys");
            } catch (RuntimeException e) {
                return state(-2);
            }
            if (list == null) {
                return state(-2);
            }
            companys.put(user, list);
            return state(1);
        });
        backend.on("customer/get/yaoQingNumber", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(-3);
            }
            JSONObject o = state(1);
            o.put("number", Accounts.of(backend).user(p.get("token")).inviteCode);
            return o;
        });
        backend.on("customer/get/inviteToll", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(-2);
            }
            String code = Accounts.of(backend).user(p.get("token")).inviteCode;
            int toll = 0;
            for (Accounts.User u : new ArrayList<>(Accounts.of(backend).users)) {
                toll += code.equals(u.referrer) ? 1 : 0;
            }
            JSONObject o = state(1);
            o.put("toll", toll);
            return o;
        });
    }

    private void registerVersions(Backend backend) {
        backend.on("version/find/version.do", p -> {
            TreeMap<Integer, byte[]> released = apks.get(p.get("appName"));
            if (released == null || released.isEmpty()) {
                return state(0);
            }
            JSONObject version = new JSONObject();
            version.put("versionCode", released.lastKey());
            version.put("versionName", "1." + released.lastKey());
            JSONObject o = state(1);
            o.put("version", version);
            return o;
        });
        // A patch from the installed version when the server has that apk, else the whole apk.
        backend.on("version/update/apk.do", p -> {
            TreeMap<Integer, byte[]> released = apks.get(p.get("appName"));
            int from = Integer.parseInt(p.get("currentVersionCode"));
            int to = Integer.parseInt(p.get("newestVersionCode"));
            if (released == null || !released.containsKey(to)) {
                return state(0);
            }
            byte[] newApk = released.get(to);
            String name = p.get("appName") + "-" + from + "-" + to;
            JSONObject o = state(1);
            o.put("newMd5", md5(newApk));
            if (released.containsKey(from)) {
                downloads.put(name, bsdiff(released.get(from), newApk));
                o.put("oldMd5", md5(released.get(from)));
                o.put("cover", false);
            } else {
                downloads.put(name, newApk);
                o.put("cover", true);
            }
            o.put("url", USER + "version/download?name=" + name);
            return o;
        });
        backend.on("version/download", p -> downloads.get(p.get("name")));
        // the newest apk held under a name, saved as <name>.apk (the companion app's download); none held answers an error
        backend.on("clanApp/get/apk.do", p -> {
            TreeMap<Integer, byte[]> released = apks.get(p.get("apkName"));
            if (released == null || released.isEmpty()) {
                throw new FileNotFoundException("no apk " + p.get("apkName"));
            }
            return new Backend.NamedFile(p.get("apkName") + ".apk", released.lastEntry().getValue());
        });
    }

    private void registerInvites(Backend backend) {
        backend.on("getUser", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return state(false);
            }
            contacts.put(user, JSON.parseArray(p.get("data"), JSONObject.class));
            return state(true);
        });
        backend.on("checkSend", p -> {
            long since = System.currentTimeMillis() - SEND_DAY_LIMIT * 86400000L;
            boolean sent = false;
            for (JSONObject r : shareRecords) {
                sent |= r.getString("userId").equals(p.get("userId")) && r.getString("mobile").equals(p.get("phoneNumber"))
                        && r.getLongValue("time") > since;
            }
            JSONObject o = state(sent);
            o.put("day", SEND_DAY_LIMIT);
            return o;
        });
        backend.on("save/shareRecord", p -> {
            JSONObject r = new JSONObject();
            r.put("userId", p.get("userId"));
            r.put("mobile", p.get("mobile"));
            r.put("name", p.get("name"));
            r.put("time", System.currentTimeMillis());
            shareRecords.add(r);
            return state(true);
        });
        backend.on("groupByFirstName", p -> {
            Map<String, List<JSONObject>> groups = new TreeMap<>();
            for (JSONObject c : contacts.getOrDefault(Integer.valueOf(p.get("userId")), new ArrayList<>())) {
                groups.computeIfAbsent(c.getString("name").substring(0, 1), k -> new ArrayList<>()).add(c);
            }
            return groupsOf("firstName", groups);
        });
        backend.on("groupByDate", p -> {
            Map<String, List<JSONObject>> groups = new TreeMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (JSONObject r : shareRecords) {
                JSONObject c = new JSONObject();
                c.put("name", r.get("name"));
                c.put("phoneNumber", r.get("mobile"));
                groups.computeIfAbsent(day.format(new Date(r.getLongValue("time"))), k -> new ArrayList<>()).add(c);
            }
            return groupsOf("date", groups);
        });
        backend.on("groupByMySelf", p -> {
            List<JSONObject> same = new ArrayList<>();
            for (JSONObject c : contacts.getOrDefault(Integer.valueOf(p.get("userId")), new ArrayList<>())) {
                if (c.getString("name").startsWith(p.get("firstName"))) {
                    same.add(c);
                }
            }
            JSONObject o = new JSONObject();
            o.put("result", same);
            return o;
        });
    }

    private static JSONObject groupsOf(String key, Map<String, List<JSONObject>> groups) {
        JSONArray result = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
            JSONObject g = new JSONObject();
            g.put(key, e.getKey());
            g.put("contacts", e.getValue());
            result.add(g);
        }
        JSONObject o = state(true);
        o.put("result", result);
        return o;
    }

    private void registerPosts(Backend backend) {
        backend.on("findClanCircleList", p -> {
            boolean mine = Boolean.parseBoolean(p.get("isMine"));
            JSONArray result = new JSONArray();
            for (JSONObject post : posts.values()) {
                if (post.getString("clan_id").equals(p.get("clan_id")) && (!mine || post.getString("uid").equals(p.get("uid")))) {
                    result.add(0, post);
                }
            }
            JSONObject o = state(!result.isEmpty());
            o.put("result", result);
            return o;
        });
        backend.on("addCircle", p -> {
            String content = p.get("content");
            JSONArray imgs = JSON.parseArray(p.get("imgList"));
            if (content == null || content.trim().isEmpty() || imgs == null || imgs.size() > 3) {
                return state(false);
            }
            int id = nextPost++;
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                images.put(id + "-" + i, Base64.getDecoder().decode(imgs.getJSONObject(i).getString("img")));
                urls.add(SOCIAL + "circleImg?img=" + id + "-" + i);
            }
            Accounts.User author = Accounts.of(backend).byId(Integer.parseInt(p.get("uid")));
            JSONObject post = new JSONObject();
            post.put("id", id);
            post.put("uid", p.get("uid"));
            post.put("clan_id", p.get("clan_id"));
            post.put("nickname", author == null ? null : author.name);
            post.put("photo", author == null ? null : author.photoPath);
            post.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            post.put("content", content);
            post.put("imgList", urls);
            posts.put(id, post);
            return state(true);
        });
        backend.on("delCircle", p -> state(posts.remove(Integer.valueOf(p.get("id"))) != null));
        backend.on("circleImg", p -> images.get(p.get("img")));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The patch from one apk to another, made by Debian's bsdiff. */
    private static byte[] bsdiff(byte[] oldApk, byte[] newApk) throws Exception {
        File dir = Files.createTempDirectory("bsdiff").toFile();
        File o = new File(dir, "old.apk");
        File n = new File(dir, "new.apk");
        File patch = new File(dir, "update.patch");
        Files.write(o.toPath(), oldApk);
        Files.write(n.toPath(), newApk);
        Process process = new ProcessBuilder("bsdiff", o.getPath(), n.getPath(), patch.getPath()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("bsdiff failed");
        }
        byte[] bytes = Files.readAllBytes(patch.toPath());
        for (File f : new File[]{o, n, patch, dir}) {
            f.delete();
        }
        return bytes;
    }
}
