/*
 * Accounts of the backend replacement (see Backend): verification codes (it stands in for the
 * SMS and e-mail gateway too: it makes each code, keeps it, checks it and prints it to its log),
 * registration, login (password or third-party), session tokens and their renewal, password
 * reset and change, and the user-info check. It is the replacement's one store of users: every
 * other area takes users, names, phones and ids from it, and keys what it keeps more by the id.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Accounts {

    /** A user of the app; other areas read and fill the profile fields. */
    public static class User {
        public int id;
        public String account;
        public String password;
        public String name;
        public String realName;
        public String description;
        public String companyName;
        public String photoPath;
        public String mobile, email, gender, address, sites, jobName, industryName;
        /** The code a member is found by (donations, QR codes); it is also the login of a donor's account. */
        public String userCode;
        public String inviteCode;
        /** The invite code given at registration, or null. */
        public String referrer;
    }

    private static final Map<Backend, Accounts> OF = new IdentityHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final List<User> users = new ArrayList<>();
    /** News shares recorded by webpage/recordShare, as "uid:newsId". */
    public final List<String> shareRecords = new ArrayList<>();
    /** Codes sent, by phone number or e-mail address. */
    private final Map<String, String> codes = new HashMap<>();
    /** Accounts whose code was checked, until they register or reset their password. */
    private final Set<String> verified = new HashSet<>();
    /** Pending e-mail registrations: address to password. */
    private final Map<String, String> mailPasswords = new HashMap<>();
    /**
     * Every token handed out and not renewed yet, with its user and the mac it was given to. A
     * session lapses when its token leaves backend.tokens; update/token still renews it.
     */
    private final Map<String, Object[]> issued = new HashMap<>();
    private final Backend backend;

    private Accounts(Backend backend) {
        this.backend = backend;
    }

    /** The accounts of a backend. */
    public static synchronized Accounts of(Backend backend) {
        return OF.get(backend);
    }

    public static void register(Backend backend) {
        Accounts a = new Accounts(backend);
        synchronized (Accounts.class) {
            OF.put(backend, a);
        }
        backend.on("customer/send/sms", p -> a.sendSms(p.get("mobile"), p.get("mark")));
        backend.on("customer/send/mail", a::sendMail);
        backend.on("customer/check/code", p -> a.checkCode(p.get("regAccount"), p.get("code")));
        backend.on("customer/reg", a::register);
        backend.on("customer/login", a::login);
        backend.on("customer/umengLogin", a::umengLogin);
        backend.on("customer/update/token", a::updateToken);
        backend.on("customer/reset/password", a::resetPassword);
        backend.on("customer/check/userInfo", a::checkUserInfo);
        backend.on("customer/mdy/password", a::changePassword);
    }

    public synchronized User find(String account) {
        for (User u : users) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** The user of a session token, or null. */
    public synchronized User user(String token) {
        Integer id = backend.userOf(token);
        return id == null ? null : byId(id);
    }

    public synchronized User byId(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private synchronized Map<String, Object> sendSms(String mobile, String mark) {
        boolean ok = mobile != null && mobile.matches("1\\d{10}")
                && !("MDYPASSWORD".equals(mark) && find(mobile) == null);
        if (ok) {
            send(mobile, "SMS");
        }
        return Map.of("state", ok);
    }

    private synchronized Map<String, Object> sendMail(Map<String, String> p) {
        String mail = p.get("mail");
        boolean ok = mail != null && mail.contains("@") && find(mail) == null
                && p.get("password") != null && p.get("password").equals(p.get("confirmPassword"));
        if (ok) {
            mailPasswords.put(mail, p.get("password"));
            send(mail, "mail");
        }
        return Map.of("state", ok);
    }

    private void send(String to, String how) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(to, code);
        System.out.println("backend: " + how + " to " + to + ": 验证码 " + code);
    }

    private synchronized Map<String, Object> checkCode(String account, String code) {
        boolean ok = code != null && code.equals(codes.get(account));
        if (ok) {
            codes.remove(account);
            verified.add(account);
        }
        return Map.of("state", ok);
    }

    /** The code sent last to an account (what the person reads on the phone or in the mail). */
    public synchronized String codeSentTo(String account) {
        return codes.get(account);
    }

    private synchronized Map<String, Object> register(Map<String, String> p) {
        String username = p.get("username");
        int state;
        if (find(username) != null) {
            state = 0;
        } else if (p.get("password") == null || !p.get("password").equals(p.get("confirmPassword"))) {
            state = -1;
        } else if (!verified.remove(username)) {
            state = -2;     // no checked code for this account
        } else {
            User u = add(username, p.get("password"));
            u.referrer = p.get("referenceNumber");
            state = 1;
        }
        return Map.of("state", state);
    }

    /** A new user with the next id; with no account given, the user code is the login. */
    public synchronized User add(String account, String password) {
        User u = new User();
        for (User other : users) {
            u.id = Math.max(u.id, other.id);
        }
        u.id++;
        u.userCode = String.valueOf(100000 + u.id);
        u.account = account == null ? u.userCode : account;
        u.password = password;
        u.name = u.account;
        u.mobile = u.account.matches("1\\d{10}") ? u.account : null;
        u.email = u.account.contains("@") ? u.account : null;
        u.inviteCode = String.format("%06d", 100000 + u.id);
        users.add(u);
        return u;
    }

    private synchronized Map<String, Object> login(Map<String, String> p) {
        User u = find(p.get("username"));
        if (u == null) {
            return Map.of("state", -1);
        }
        if (!u.password.equals(p.get("password"))) {
            return Map.of("state", -2);
        }
        return session(u, p.get("mac"));
    }

    private synchronized Map<String, Object> umengLogin(Map<String, String> p) {
        if (p.get("param") == null || p.get("channel") == null) {
            return Map.of("state", -1);
        }
        String account = p.get("channel") + "_" + p.get("param");
        User u = find(account);
        if (u == null) {
            u = add(account, UUID.randomUUID().toString());
        }
        return session(u, p.get("mac"));
    }

    private Map<String, Object> session(User u, String mac) {
        String token = UUID.randomUUID().toString().replace("-", "");
        backend.tokens.put(token, u.id);
        issued.put(token, new Object[]{u, String.valueOf(mac)});
        return Map.of("state", 1, "key", token, "id", u.id, "name", u.name, "account", u.account);
    }

    private synchronized Map<String, Object> updateToken(Map<String, String> p) {
        Object[] session = issued.get(p.get("token"));
        if (session == null) {
            return Map.of("state", -2);
        }
        if (!session[1].equals(p.get("mac"))) {
            return Map.of("state", -1);
        }
        backend.tokens.remove(p.get("token"));
        issued.remove(p.get("token"));
        return Map.of("state", 1, "key", session((User) session[0], (String) session[1]).get("key"));
    }

    private synchronized Map<String, Object> resetPassword(Map<String, String> p) {
        User u = find(p.get("username"));
        int state;
        if (p.get("password") == null || !p.get("password").equals(p.get("confirmPassword"))) {
            state = 0;
        } else if (u == null) {
            state = -1;
        } else if (u.password.equals(p.get("password"))) {
            state = -2;
        } else if (!verified.remove(u.account)) {
            state = -3;     // no checked code for this account
        } else {
            u.password = p.get("password");
            state = 1;
        }
        return Map.of("state", state);
    }

    private synchronized Map<String, Object> changePassword(Map<String, String> p) {
        User u = find(p.get("username"));
        int state;
        if (u == null) {
            state = 2;
        } else if (!u.password.equals(p.get("oldPassword"))) {
            state = -1;
        } else if (p.get("password") == null || !p.get("password").equals(p.get("confirmPassword"))) {
            state = 0;
        } else if (u.password.equals(p.get("password"))) {
            state = -2;
        } else {
            u.password = p.get("password");
            state = 1;
        }
        return Map.of("state", state);
    }

    private synchronized Map<String, Object> checkUserInfo(Map<String, String> p) {
        User u = user(p.get("token"));
        if (u == null) {
            return Map.of("state", -1);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("state", 1);
        boolean isNull = u.realName == null || u.realName.isEmpty();
        out.put("isNull", isNull);
        // the card exchange also asks (isCheckAll) whether the card lacks a description or a unit
        out.put("prompt", !isNull && "true".equals(p.get("isCheckAll")) && (u.description == null || u.companyName == null));
        out.put("name", u.realName);
        out.put("description", u.description);
        out.put("photoPath", u.photoPath);
        return out;
    }
}
