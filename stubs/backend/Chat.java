/*
 * The chat module of the app's backend (module 4, cn_xc_social): users' public profiles (of the
 * users of Accounts),
 * friends and friend requests, groups, phone-contact matching, another member's card (company/get,
 * module 1, with the units saved through company/save), and the RongCloud token
 * (chat/getToken asks the RongCloud stand-in's server API for it). State in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import io.rong.cloud.RongCloud;

public class Chat {

    private static final Map<Backend, Chat> states = new HashMap<>();

    /** Friends of each user, with the remark the user gave them. */
    public final Map<Integer, Map<Integer, String>> friends = new HashMap<>();
    /** Friend requests: id, uid (from), fid (to), remark, state (2 waiting, 1 added). */
    public final List<Map<String, Object>> applies = new ArrayList<>();
    /** Groups: group_id, groupName, createId, members, clan_id. */
    public final Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
    /** "userId/groupId" of the groups saved to a user's list. */
    public final Set<String> collects = new TreeSet<>();
    /** The phone numbers of each user's address book, as uploaded. */
    public final Map<Integer, List<String>> phoneBooks = new HashMap<>();

    public static Chat of(Backend backend) {
        return states.get(backend);
    }

    private final Accounts accounts;

    private Chat(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The public profile of a user of Accounts: userId, nickname, photo, mobile; null for no such user. */
    private Map<String, Object> profile(int id) {
        Accounts.User u = accounts.byId(id);
        return u == null ? null : map("userId", u.id, "nickname", u.name, "photo", u.photoPath == null ? "" : u.photoPath,
                "mobile", u.mobile);
    }

    public static void register(Backend backend) {
        final Chat c = new Chat(Accounts.of(backend));
        states.put(backend, c);
        backend.on("chat/getToken", p -> {
            String user = p.get("userId");
            if (c.profile(Integer.parseInt(user)) == null) {
                return map("code", 404);
            }
            return map("code", 200, "result", map("userId", user, "token", RongCloud.getToken(user)));
        });
        backend.on("getUserInfo", p -> c.profile(Integer.parseInt(p.get("uid"))));
        backend.on("searchUser", p -> {
            List<Object> found = new ArrayList<>();
            String word = p.get("word") == null ? "" : p.get("word");
            for (Accounts.User u : new ArrayList<>(c.accounts.users)) {
                if (!word.isEmpty() && (u.name.contains(word) || word.equals(u.mobile) || word.equals(String.valueOf(u.id)))) {
                    found.add(c.profile(u.id));
                }
            }
            return map("state", !found.isEmpty(), "result", found);
        });
        backend.on("friendList", p -> {
            List<Object> list = new ArrayList<>();
            for (Integer f : c.friendsOf(Integer.parseInt(p.get("uid"))).keySet()) {
                list.add(c.profile(f));
            }
            return map("state", !list.isEmpty(), "result", list);
        });
        backend.on("isFriend", p -> map("state",
                c.friendsOf(Integer.parseInt(p.get("uid"))).containsKey(Integer.parseInt(p.get("targetId")))));
        backend.on("setRemark", p -> {
            Map<Integer, String> mine = c.friendsOf(Integer.parseInt(p.get("uid")));
            Integer fid = Integer.parseInt(p.get("fid"));
            boolean ok = mine.containsKey(fid);
            if (ok) {
                mine.put(fid, p.get("remark"));
            }
            return map("state", ok);
        });
        backend.on("delFriend", p -> {
            int uid = Integer.parseInt(p.get("uid"));
            int fid = Integer.parseInt(p.get("fid"));
            boolean ok = c.friendsOf(uid).remove(fid) != null;
            c.friendsOf(fid).remove(uid);
            return map("state", ok);
        });
        backend.on("addApply", p -> {
            int uid = Integer.parseInt(p.get("uid"));
            int fid = Integer.parseInt(p.get("fid"));
            if (uid == fid || c.profile(fid) == null || c.friendsOf(uid).containsKey(fid)) {
                return map("state", false);
            }
            c.applies.add(map("id", c.applies.size() + 1, "uid", uid, "fid", fid, "remark", p.get("remark"), "state", 2));
            return map("state", true);
        });
        backend.on("addApplyList", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : c.applies) {
                if (a.get("fid").toString().equals(p.get("uid"))) {
                    Map<String, Object> from = c.profile((Integer) a.get("uid"));
                    list.add(map("id", a.get("id"), "userId", a.get("uid"), "nickname", from.get("nickname"),
                            "photo", from.get("photo"), "remark", a.get("remark"), "state", a.get("state")));
                }
            }
            return map("state", !list.isEmpty(), "result", list);
        });
        backend.on("updAddApply", p -> {
            int id = Integer.parseInt(p.get("id"));
            if (id < 1 || id > c.applies.size()) {
                return map("state", false);
            }
            Map<String, Object> a = c.applies.get(id - 1);
            a.put("state", Integer.parseInt(p.get("state")));
            if ((Integer) a.get("state") == 1) {
                c.friendsOf((Integer) a.get("uid")).put((Integer) a.get("fid"), "");
                c.friendsOf((Integer) a.get("fid")).put((Integer) a.get("uid"), "");
            }
            return map("state", true);
        });
        backend.on("findPhoneList", p -> {
            int uid = Integer.parseInt(p.get("userId"));
            List<Object> list = new ArrayList<>();
            List<String> book = c.phoneBooks.get(uid);
            for (String phone : book == null ? new ArrayList<String>() : book) {
                Map<String, Object> row = map("userId", 0, "phoneNumber", phone, "state", 3);
                for (Accounts.User u : new ArrayList<>(c.accounts.users)) {
                    if (phone.equals(u.mobile)) {
                        row.put("userId", u.id);
                        row.put("state", c.friendsOf(uid).containsKey(u.id) ? 1 : 2);
                    }
                }
                list.add(row);
            }
            return list;
        });
        backend.on("chat/createGroup", p -> {
            List<Integer> members = new ArrayList<>();
            members.add(Integer.parseInt(p.get("createId")));
            for (String id : p.get("userIds").split(",")) {
                if (!id.isEmpty() && !members.contains(Integer.parseInt(id))) {
                    members.add(Integer.parseInt(id));
                }
            }
            int id = c.groups.size() + 1;
            c.groups.put(id, map("group_id", id, "groupName", "群聊", "createId", members.get(0),
                    "members", members, "clan_id", p.get("clan_id")));
            List<String> ids = new ArrayList<>();
            members.forEach(m -> ids.add(String.valueOf(m)));
            RongCloud.createGroup(String.valueOf(id), ids);
            return map("state", members.size() > 1, "groupId", id);
        });
        backend.on("chat/updateGroupInfo", p -> {
            Map<String, Object> g = c.groups.get(Integer.parseInt(p.get("groupId")));
            if (g != null) {
                g.put("groupName", p.get("groupName"));
            }
            return map("state", g != null);
        });
        backend.on("chat/getGroupInfo", p -> c.groups.get(Integer.parseInt(p.get("groupId"))));
        backend.on("chat/dismissGroup", p -> {
            Map<String, Object> g = c.groups.get(Integer.parseInt(p.get("groupId")));
            boolean ok = g != null && g.get("createId").toString().equals(p.get("userId"));
            if (ok) {
                c.groups.remove(Integer.parseInt(p.get("groupId")));
                RongCloud.dismissGroup(p.get("groupId"));
            }
            return map("state", ok);
        });
        backend.on("user/getGroupList", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : c.groups.values()) {
                if (c.collects.contains(p.get("userId") + "/" + g.get("group_id"))) {
                    list.add(c.groupFor(g, p.get("userId")));
                }
            }
            return list;
        });
        backend.on("user/getGroupInfo", p -> {
            List<Object> list = new ArrayList<>();
            Map<String, Object> g = c.groups.get(Integer.parseInt(p.get("groupId")));
            if (g != null) {
                list.add(c.groupFor(g, p.get("userId")));
            }
            return list;
        });
        backend.on("user/updateCollect", p -> {
            String key = p.get("userId") + "/" + p.get("groupId");
            boolean ok = c.groups.containsKey(Integer.parseInt(p.get("groupId")));
            if (ok && Boolean.parseBoolean(p.get("state"))) {
                c.collects.add(key);
            } else {
                c.collects.remove(key);
            }
            return map("state", ok);
        });
        backend.on("company/get", p -> {
            Integer user = backend.userOf(p.get("token"));
            if (user == null) {
                return map("state", 0);
            }
            int target = Integer.parseInt(p.get("targetId"));
            Accounts.User u = c.accounts.byId(target);
            if (u == null) {
                return map("state", -1);
            }
            Map<String, Object> card = map("name", u.name, "photo", u.photoPath, "mobile", u.mobile,
                    "address", u.address, "sites", u.sites, "description", u.description,
                    "gender", u.gender, "friend", c.friendsOf(user).containsKey(target),
                    "companys", Me.of(backend).companys.get(target));
            return map("state", 1, "result", card);
        });
        backend.on("group/detailInfo", p -> {
            Map<String, Object> g = c.groups.get(Integer.parseInt(p.get("groupId")));
            List<Object> list = new ArrayList<>();
            if (g != null) {
                for (Object id : (List<?>) g.get("members")) {
                    list.add(c.profile((Integer) id));
                }
            }
            return map("state", g != null, "result", list);
        });
    }

    private Map<Integer, String> friendsOf(int uid) {
        if (!friends.containsKey(uid)) {
            friends.put(uid, new LinkedHashMap<Integer, String>());
        }
        return friends.get(uid);
    }

    private Map<String, Object> groupFor(Map<String, Object> g, String userId) {
        return map("group_id", g.get("group_id"), "groupName", g.get("groupName"),
                "collect", collects.contains(userId + "/" + g.get("group_id")));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
