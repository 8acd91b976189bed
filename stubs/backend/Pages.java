/*
 * The web pages of the backend replacement (see Backend): plain HTML built from the other areas'
 * state, one for each page the app opens in a WebView (BaseWebActivity's 101-117, the portal's
 * home page, the wallet module's EnBrowserActivity). The news list by category, the search and one
 * item or activity (News); the merit board from the recorded donations (Zutong); the genealogy,
 * the resources search and the business card from the members' profiles (Accounts); the member's
 * own information as a form that saves; a shared card's exchange request; the contribution and advice forms, which keep what is
 * posted; the agreements; the points, lottery and mall pages with the token's user and their
 * records; the wallet and a red packet (RedPacket), whose link opens it.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Pages {

    private static final String WALLET = "https://api.redpacket.example/h5/v1/redEnvelope/";

    /** Contributions posted: clan_id, user_id, title, content. */
    final List<Map<String, String>> contributions = new ArrayList<>();
    /** Advice posted: the user's id and the content. */
    final List<String[]> advice = new ArrayList<>();
    private final Backend backend;
    private final News news;

    private Pages(Backend backend, News news) {
        this.backend = backend;
        this.news = news;
    }

    public static void register(Backend backend, News news) {
        Pages g = new Pages(backend, news);
        backend.on("web/home.html", p -> page("门户网站", g.newsList(null, null)));
        backend.on("news_more.jsp", p -> page("新闻分类", g.newsList(p.get("clan_id"), null)));
        backend.on("news_search.jsp", p -> page("搜索新闻", g.newsList(p.get("clan_id"), p.get("word"))));
        backend.on("getNewsDetaild.jsp", p -> g.item(p.get("id")));
        backend.on("webpage/initContribute", g::contribute);
        backend.on("clandetail/list.do", p -> page("家族族谱", g.members(null)));
        backend.on("gdx/list.do", p -> g.merits(p.get("clanId")));
        backend.on("allopatric/add/advice", g::advice);
        backend.on("web/agreement.html", p -> page("用户服务协议", "<p>使用本应用即表示您同意：所填资料真实；"
                + "不发布违法或侵犯他人权益的内容；您的资料只用于宗亲之间的联系，"
                + "未经您同意不向他人提供。</p>"));
        backend.on("protocol/agreement.html", p -> page("红包用户协议", "<p>红包和钱包由支付服务提供；"
                + "发红包须实名认证并绑定本人银行卡，红包一经领取不能退回。</p>"));
        backend.on("customer/get/info", p -> g.info(p.get("token"), p));
        backend.on("integrityInfoPage", p -> {
            String[] parts = backend.path.split("/");   // .../card/jump/{uid}/{token}/{accountId}/integrityInfoPage
            return g.info(parts[parts.length - 3], p);
        });
        backend.on("card/jump/businessCardWeb", g::card);
        backend.on("customer/search/resources", p -> g.resources(p.get("token"), p.get("word")));
        backend.on("customerVip.do", p -> g.mine("积分", p.get("token")));
        backend.on("integralParize", p -> g.mine("抽奖", p.get("token")));
        backend.on("webpage/indexInfo", p -> g.mine("商城", p.get("token")));
        backend.on("wallets/index.shtml", p -> g.wallet(p.get("webToken")));
        backend.on("redEnvelope/index.shtml", p -> g.packet(p.get("envelopeId"), p.get("webToken"), false));
        backend.on("redEnvelope/grabBriberyMoneyDetail.shtml", p -> g.packet(p.get("envelopeId"), p.get("webToken"), true));
    }

    /** A whole page: its title, as the heading too, and its body. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The text escaped for HTML; null is empty. */
    static String esc(Object text) {
        return (text == null ? "" : String.valueOf(text)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static boolean has(String field, String word) {
        return field != null && field.contains(word);
    }

    /** The items of a clan (all clans when null) under their category, those containing a word when one is given. */
    private String newsList(String clanId, String word) {
        Map<String, StringBuilder> categories = new LinkedHashMap<>();
        for (String[] item : news.items) {
            if ((clanId == null || item[2].equals(clanId)) && (word == null || has(item[5], word) || has(item[6], word))) {
                String category = item[0].equals("activity") ? "活动" : "新闻 · " + item[3];
                categories.computeIfAbsent(category, k -> new StringBuilder()).append("<li><a href=\"")
                        .append(News.PAGE).append(item[1]).append("\"><img src=\"").append(News.image(item))
                        .append("\" width=\"80\"> ").append(esc(item[5])).append("</a> ").append(item[4]).append("</li>");
            }
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, StringBuilder> c : categories.entrySet()) {
            out.append("<h2>").append(esc(c.getKey())).append("</h2><ul>").append(c.getValue()).append("</ul>");
        }
        return out.length() == 0 ? "<p>没有新闻。</p>" : out.toString();
    }

    private String item(String id) {
        String[] item = news.find(id);
        if (item == null) {
            return page("新闻详情", "<p>没有这条新闻。</p>");
        }
        return page(esc(item[5]), "<p>" + item[4] + "</p><img src=\"" + News.image(item) + "\"><p>" + esc(item[6]) + "</p>");
    }

    private static String name(Accounts.User u) {
        return esc(u == null ? "" : u.realName != null && !u.realName.isEmpty() ? u.realName : u.name);
    }

    /** A table of the members with their profiles; with a word, those whose profile contains it. */
    private String members(String word) {
        StringBuilder out = new StringBuilder("<table><tr><th>姓名</th><th>单位</th><th>简介</th></tr>");
        int n = 0;
        for (Accounts.User u : Accounts.of(backend).users) {
            if (word == null || has(u.realName, word) || has(u.companyName, word) || has(u.description, word)) {
                out.append("<tr><td>").append(name(u)).append("</td><td>").append(esc(u.companyName))
                        .append("</td><td>").append(esc(u.description)).append("</td></tr>");
                n++;
            }
        }
        return n == 0 ? "<p>没有找到。</p>" : out.append("</table>").toString();
    }

    private String merits(String clanId) {
        Zutong z = Zutong.of(backend);
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Integer, String> list : z.gdx.getOrDefault(clanId, new HashMap<>()).entrySet()) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> d : z.donations) {
                if (String.valueOf(list.getKey()).equals(d.get("gdxId"))) {
                    rows.add(d);
                }
            }
            rows.sort((x, y) -> Integer.parseInt(y.get("totalDonate")) - Integer.parseInt(x.get("totalDonate")));
            out.append("<h2>").append(esc(list.getValue()))
                    .append("</h2><table><tr><th>捐献人</th><th>类别</th><th>金额</th><th>说明</th></tr>");
            for (Map<String, String> d : rows) {
                out.append("<tr><td>").append(esc(d.get("donateName"))).append("</td><td>")
                        .append(esc(z.donateTypes.get(Integer.parseInt(d.get("donateType"))))).append("</td><td>")
                        .append(esc(d.get("totalDonate"))).append("元</td><td>").append(esc(d.get("description")))
                        .append("</td></tr>");
            }
            out.append("</table>");
        }
        return page("功德榜", out.length() == 0 ? "<p>本宗亲会还没有功德榜。</p>" : out.toString());
    }

    /** The contribution form; a posted title and content are kept. The user's contributions follow. */
    private synchronized String contribute(Map<String, String> p) {
        String note = "";
        if (p.get("title") != null) {
            contributions.add(new HashMap<>(p));
            note = "<p>投稿已收到。</p>";
        }
        StringBuilder mine = new StringBuilder("<h2>我的投稿</h2><ul>");
        for (Map<String, String> c : contributions) {
            if (c.get("user_id").equals(p.get("user_id"))) {
                mine.append("<li>").append(esc(c.get("title"))).append("</li>");
            }
        }
        return page("新闻投稿", note + "<form method=\"post\">标题 <input name=\"title\"><br>"
                + "内容 <textarea name=\"content\"></textarea><br><button type=\"submit\">投稿</button></form>"
                + mine + "</ul>");
    }

    /** The advice form; posted content is kept. The user's advice follows. */
    private synchronized String advice(Map<String, String> p) {
        Accounts.User u = Accounts.of(backend).user(p.get("token"));
        if (u == null) {
            return page("我的建议", "<p>请先登录。</p>");
        }
        String note = "";
        if (p.get("content") != null) {
            advice.add(new String[]{String.valueOf(u.id), p.get("content")});
            note = "<p>谢谢您的建议。</p>";
        }
        StringBuilder mine = new StringBuilder("<h2>我提过的建议</h2><ul>");
        for (String[] a : advice) {
            if (a[0].equals(String.valueOf(u.id))) {
                mine.append("<li>").append(esc(a[1])).append("</li>");
            }
        }
        return page("我的建议", note + "<form method=\"post\"><textarea name=\"content\"></textarea><br>"
                + "<button type=\"submit\">提交</button></form>" + mine + "</ul>");
    }

    /** The member's own information as a form; posted fields are saved to the profile. */
    private String info(String token, Map<String, String> p) {
        Accounts.User u = Accounts.of(backend).user(token);
        if (u == null) {
            return page("个人资料", "<p>请先登录。</p>");
        }
        String note = "";
        if (p.get("realName") != null) {
            synchronized (Accounts.of(backend)) {
                u.realName = p.get("realName");
                u.companyName = p.get("companyName");
                u.description = p.get("description");
            }
            note = "<p>已保存。</p>";
        }
        return page("个人资料", note + "<form method=\"post\">账号 " + esc(u.account)
                + (p.get("address") == null ? "" : "<br>所在地 " + esc(p.get("address")))
                + "<br>姓名 <input name=\"realName\" value=\"" + esc(u.realName) + "\">"
                + "<br>单位 <input name=\"companyName\" value=\"" + esc(u.companyName) + "\">"
                + "<br>简介 <textarea name=\"description\">" + esc(u.description) + "</textarea>"
                + "<br><button type=\"submit\">保存</button></form>");
    }

    /**
     * The card of the token's user. Shared (share=true), it offers its reader, a member who gives
     * account and password, to ask for an exchange, which the card's owner answers on the 祖通 tab.
     */
    private String card(Map<String, String> p) {
        Accounts.User u = Accounts.of(backend).user(p.get("token"));
        if (u == null) {
            return page("名片", "<p>名片不存在。</p>");
        }
        String exchange = "";
        if ("true".equals(p.get("share"))) {
            Accounts.User from = Accounts.of(backend).find(String.valueOf(p.get("account")));
            boolean asked = from != null && from != u && from.password.equals(p.get("password"));
            if (asked) {
                Zutong.of(backend).message(from.id, u.id);
            }
            exchange = (p.get("account") == null ? "" : asked ? "<p>已发送交换请求。</p>" : "<p>账号或密码不正确。</p>")
                    + "<form method=\"post\">账号 <input name=\"account\"> 密码 <input type=\"password\" name=\"password\">"
                    + "<button type=\"submit\">交换名片</button></form>";
        }
        return page("名片", "<p>" + name(u) + "</p><p>单位：" + esc(u.companyName)
                + "</p><p>简介：" + esc(u.description) + "</p><p>账号：" + esc(u.account) + "</p>" + exchange);
    }

    private String resources(String token, String word) {
        if (Accounts.of(backend).user(token) == null) {
            return page("寻找资源", "<p>请先登录。</p>");
        }
        return page("寻找资源", "<form><input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                + "<input name=\"word\" value=\"" + esc(word) + "\"><button type=\"submit\">搜索</button></form>"
                + members(word == null || word.isEmpty() ? null : word));
    }

    /** The token's user and what the replacement holds for them: donations, news shares, sign-ups by their invite code. */
    private String mine(String title, String token) {
        Accounts accounts = Accounts.of(backend);
        Accounts.User u = accounts.user(token);
        if (u == null) {
            return page(title, "<p>请先登录。</p>");
        }
        StringBuilder out = new StringBuilder("<p>" + name(u) + "（" + esc(u.account) + "）</p><h2>捐献</h2><ul>");
        for (Map<String, String> d : Zutong.of(backend).donations) {
            if (String.valueOf(u.id).equals(d.get("customerId"))) {
                out.append("<li>").append(esc(d.get("totalDonate"))).append("元 ").append(esc(d.get("description")))
                        .append("</li>");
            }
        }
        out.append("</ul><h2>分享的新闻</h2><ul>");
        synchronized (accounts.shareRecords) {
            for (String r : accounts.shareRecords) {
                String[] item = r.startsWith(u.id + ":") ? news.find(r.substring(r.indexOf(':') + 1)) : null;
                if (item != null) {
                    out.append("<li>").append(esc(item[5])).append("</li>");
                }
            }
        }
        out.append("</ul><h2>邀请注册</h2><ul>");
        for (Accounts.User other : accounts.users) {
            if (u.inviteCode != null && u.inviteCode.equals(other.referrer)) {
                out.append("<li>").append(name(other)).append("</li>");
            }
        }
        return page(title, out.append("</ul>").toString());
    }

    /** The name of the user a wallet's custUid (the app's user id) names, or the custUid. */
    private String holder(String custUid) {
        Accounts.User u = custUid != null && custUid.matches("\\d+") ? Accounts.of(backend).byId(Integer.parseInt(custUid)) : null;
        return u == null ? esc(custUid) : name(u);
    }

    /** The custUid a wallet belongs to. */
    private static String owner(RedPacket.Wallet w) {
        for (Map.Entry<String, RedPacket.Wallet> e : RedPacket.wallets.entrySet()) {
            if (e.getValue() == w) {
                return e.getKey();
            }
        }
        return null;
    }

    private String wallet(String webToken) {
        RedPacket.Wallet w = RedPacket.tokens.get(webToken);
        if (w == null) {
            return page("我的钱包", "<p>webToken无效</p>");
        }
        StringBuilder out = new StringBuilder("<p>实名：" + (w.realName == null ? "未认证" : esc(w.realName))
                + "</p><p>余额：" + RedPacket.yuan(w.fen) + "元</p><p>支付密码：" + (w.payPwd == null ? "未设置" : "已设置")
                + "</p><h2>银行卡</h2><ul>");
        for (String card : w.cards) {
            out.append("<li>**** ").append(esc(card.substring(Math.max(0, card.length() - 4)))).append("</li>");
        }
        out.append("</ul><h2>发出的红包</h2><ul>");
        for (Map.Entry<String, RedPacket.Envelope> e : RedPacket.envelopes.entrySet()) {
            if (e.getValue().sender == w) {
                out.append("<li>").append(esc(e.getValue().summary)).append(" ")
                        .append(String.format("%.2f", e.getValue().fen / 100.0)).append("元 ")
                        .append(e.getValue().paid ? "已支付" : "未支付").append("</li>");
            }
        }
        return page("我的钱包", out.append("</ul>").toString());
    }

    /**
     * A red packet as the token's wallet sees it. Its receiver gets a link that opens it (isNew=1, and
     * isOver=1 as the packet has one share, which is then the last); following it (open) records the opening.
     */
    private synchronized String packet(String envelopeId, String webToken, boolean open) {
        RedPacket.Envelope e = RedPacket.envelopes.get(envelopeId);
        RedPacket.Wallet w = RedPacket.tokens.get(webToken);
        if (e == null || w == null) {
            return page("红包", "<p>红包不存在。</p>");
        }
        String viewer = owner(w);
        boolean mayOpen = e.paid && viewer.equals(e.receiver) && !e.opened;
        if (open && mayOpen) {
            e.opened = true;
            w.fen += e.fen;
            mayOpen = false;
        }
        String state = !e.paid ? "未支付" : e.opened ? holder(e.receiver) + " 已领取"
                : mayOpen ? "<a href=\"" + WALLET + "grabBriberyMoneyDetail.shtml?envelopeId=" + esc(envelopeId)
                + "&amp;webToken=" + esc(webToken) + "&amp;isNew=1&amp;isOver=1\">拆红包</a>" : "等待领取";
        return page("红包", "<p>" + holder(owner(e.sender)) + " 的红包</p><p>" + esc(e.summary) + "</p><p>"
                + String.format("%.2f", e.fen / 100.0) + "元</p><p>" + state + "</p>");
    }
}
