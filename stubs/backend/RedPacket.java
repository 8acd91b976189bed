/*
 * Stand-in for the red-packet payment service that the wallet module (com.velnetor.rylib) calls at
 * api.redpacket.example: it is not rebuilt. A plain stand-in answers each call the module makes
 * (tokens, single and group envelopes, bank list, real-name and card checks, SMS codes, setting and
 * resetting the pay password, the device data it collects) with its state in memory, and keeps each
 * user's balance. A payment never completes: it is answered unpaid unless a test sets paysComplete.
 * The packet's page (Pages) opens a paid packet for its receiver, whose balance it adds to.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

public class RedPacket {

    /** Only a test sets this; while false every payment is answered unpaid. */
    public static boolean paysComplete = false;

    /** The wallet of one app user (custUid). */
    public static class Wallet {
        public String realName, identityNo, phone, payPwd;
        public final List<String> cards = new ArrayList<>();
        /** The balance in fen. */
        public int fen;
    }

    /** A red packet waiting for its payment; a group packet has a group and a number of shares. */
    public static class Envelope {
        public Wallet sender;
        public String receiver, group, summary;
        public int fen, number = 1;
        public boolean paid, opened;
    }

    private static final String[][] BANKS = {
            {"0102", "工商银行", "622202"}, {"0105", "建设银行", "621700"},
            {"0103", "农业银行", "622848"}, {"0308", "招商银行", "622588"}};
    private static final int MAX_FEN = 20000;

    public static Map<String, Wallet> wallets;
    public static Map<String, Envelope> envelopes;
    /** The last code each phone was sent by SMS. */
    public static Map<String, String> sms;
    /** The device data the module collects (ReqApi.init). */
    public static List<Map<String, String>> devices;
    /** The wallet of each user and web token handed out. */
    static Map<String, Wallet> tokens;
    private static Map<String, String> codes;

    public static void register(Backend backend) {
        wallets = new HashMap<>();
        envelopes = new HashMap<>();
        sms = new HashMap<>();
        devices = new ArrayList<>();
        tokens = new HashMap<>();
        codes = new HashMap<>();
        backend.on("rongcloud/findUserToken.shtml", p -> token(p, "userToken"));
        backend.on("rongcloud/getWebToken.shtml", p -> token(p, "webToken"));
        backend.on("rongcloud/single.shtml", RedPacket::single);
        backend.on("rongcloud/group.shtml", RedPacket::group);
        backend.on("rongcloud/pay.shtml", RedPacket::pay);
        backend.on("mobileDate/collectData.shtml", p -> {
            devices.add(p);
            System.out.println("backend: device data " + p);
            return ok(map());
        });
        backend.on("rongcloud/banklist.shtml", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] b : BANKS) {
                list.add(map("id", Integer.parseInt(b[0]), "bankname", b[1], "logo_url", ""));
            }
            return ok(map("bankList", list));
        });
        backend.on("rongcloud/certify.shtml", RedPacket::certify);
        backend.on("rongcloud/vailBankInfo.shtml", RedPacket::bankInfo);
        backend.on("rongcloud/vailCardSendCode.shtml", p -> sendCode(p, false));
        backend.on("rongcloud/resetTranPwdSendCode.shtml", p -> sendCode(p, true));
        backend.on("rongcloud/bindCardVailCode.shtml", RedPacket::bindCard);
        backend.on("rongcloud/setTranPwd.shtml", p -> {
            Wallet w = tokens.get(p.get("userToken"));
            if (w == null) {
                return fail("userToken无效");
            }
            if (empty(p.get("aesTranPwd"))) {
                return fail("支付密码不能为空");
            }
            w.payPwd = p.get("aesTranPwd");
            return ok(map());
        });
        backend.on("rongcloud/resetTranPwd.shtml", p -> {
            Wallet w = tokens.get(p.get("userToken"));
            if (w == null) {
                return fail("userToken无效");
            }
            if (!checkCode(p.get("mobileToken"), p.get("mobiletelno"), p.get("phoneCode"))) {
                return fail("验证码不正确");
            }
            w.payPwd = p.get("aesTranPwd");
            return ok(map());
        });
    }

    private static Object token(Map<String, String> p, String field) {
        if (empty(p.get("partnerId")) || empty(p.get("rongCloudToken")) || empty(p.get("custUid"))) {
            return fail("用户信息不完整");
        }
        Wallet w = wallets.computeIfAbsent(p.get("custUid"), k -> new Wallet());
        String token = UUID.randomUUID().toString();
        tokens.put(token, w);
        return ok(map(field, token, "maxLimitMoney", String.valueOf(MAX_FEN / 100)));
    }

    private static Object single(Map<String, String> p) {
        return envelope(p, p.get("receiveUserid"), null, 1);
    }

    private static Object group(Map<String, String> p) {
        return envelope(p, null, p.get("groupId"), Integer.parseInt(p.get("number")));
    }

    private static Object envelope(Map<String, String> p, String receiver, String group, int number) {
        Wallet w = tokens.get(p.get("userToken"));
        if (w == null) {
            return fail("userToken无效");
        }
        int fen = Integer.parseInt(p.get("money"));
        if (number < 1 || fen < number || fen > MAX_FEN * number) {
            return fail("单个红包金额应在0.01元到" + MAX_FEN / 100 + "元之间");
        }
        if (empty(receiver) && empty(group)) {
            return fail("没有收红包的人");
        }
        Envelope e = new Envelope();
        e.sender = w;
        e.receiver = receiver;
        e.group = group;
        e.number = number;
        e.summary = p.get("summary");
        e.fen = fen;
        String id = "E" + (envelopes.size() + 1);
        envelopes.put(id, e);
        boolean hasPwd = w.payPwd != null;
        List<Map<String, Object>> cards = new ArrayList<>();
        for (String card : w.cards) {
            cards.add(map("bankCardNo", card, "bankCardNoDesc", card.substring(card.length() - 4)));
        }
        return ok(map("envelopeId", id, "balance", yuan(w.fen), "myBankcards", cards,
                "isVailPwd", hasPwd ? "1" : "0", "bSetPwd", hasPwd ? "0" : "1"));
    }

    private static Object pay(Map<String, String> p) {
        Wallet w = tokens.get(p.get("userToken"));
        if (w == null) {
            return fail("userToken无效");
        }
        Envelope e = envelopes.get(p.get("envelopeId"));
        if (e == null || e.sender != w) {
            return fail("红包不存在");
        }
        if (w.payPwd != null && !w.payPwd.equals(p.get("aesTranPwd"))) {
            return fail("支付密码错误");
        }
        if (!paysComplete) {
            return fail("支付未完成");
        }
        e.paid = true;
        // the balance pays what it can; the rest is the payment that paysComplete stands for
        w.fen -= Math.min(w.fen, e.fen);
        return ok(map());
    }

    static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static Object certify(Map<String, String> p) {
        Wallet w = tokens.get(p.get("userToken"));
        if (w == null) {
            return fail("userToken无效");
        }
        if (empty(p.get("realName")) || !String.valueOf(p.get("identityNo")).matches("\\d{15}|\\d{17}[\\dXx]")) {
            return fail("姓名或身份证号不正确");
        }
        w.realName = p.get("realName");
        w.identityNo = p.get("identityNo");
        return ok(map());
    }

    private static Object bankInfo(Map<String, String> p) {
        Wallet w = tokens.get(p.get("userToken"));
        if (w == null) {
            return fail("userToken无效");
        }
        String card = String.valueOf(p.get("bankCardNo"));
        for (String[] b : BANKS) {
            if (card.startsWith(b[2])) {
                return ok(map("bankCardNo", card, "bankNo", b[0], "bankName", b[1], "realName", w.realName,
                        "identityNo", w.identityNo, "isAuthentication", w.cards.isEmpty() ? "0" : "1"));
            }
        }
        return fail("暂不支持该银行卡");
    }

    private static Object sendCode(Map<String, String> p, boolean reset) {
        Wallet w = tokens.get(p.get("userToken"));
        if (w == null) {
            return fail("userToken无效");
        }
        String phone = p.get("mobileNo");
        if (!String.valueOf(phone).matches("1\\d{10}")) {
            return fail("手机号不正确");
        }
        if (reset && (!Objects.equals(p.get("realName"), w.realName) || !Objects.equals(p.get("identityNo"), w.identityNo)
                || !phone.equals(w.phone))) {
            return fail("信息与实名认证不符");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        String mobileToken = UUID.randomUUID().toString();
        codes.put(mobileToken, phone + ":" + code);
        sms.put(phone, code);
        return ok(map("mobileToken", mobileToken));
    }

    private static Object bindCard(Map<String, String> p) {
        Wallet w = tokens.get(p.get("userToken"));
        if (w == null) {
            return fail("userToken无效");
        }
        if (!checkCode(p.get("mobileToken"), p.get("mobiletelno"), p.get("phoneCode"))) {
            return fail("验证码不正确");
        }
        w.realName = p.get("realname");
        w.identityNo = p.get("identityno");
        w.phone = p.get("mobiletelno");
        w.cards.add(p.get("bankCardNo"));
        return ok(map());
    }

    private static boolean checkCode(String mobileToken, String phone, String code) {
        return mobileToken != null && (phone + ":" + code).equals(codes.get(mobileToken)) && codes.remove(mobileToken) != null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Map<String, Object> m) {
        m.put("respstat", "0000");
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("respstat", "0001", "respmsg", msg);
    }
}
