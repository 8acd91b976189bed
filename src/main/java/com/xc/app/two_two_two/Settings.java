/*
 * Central constants for the app: request codes carried in intents, numeric codes picking which web
 * page to open, key strings, file paths on external storage, and URL pieces for server endpoints.
 * Most endpoint entries are relative paths with no host; URL() joins one to one of seven host
 * bases chosen by a MODULE_ code. Entries that start with https are already complete and usually
 * end in a query key such as "token=" or "clanId=", so callers append the value. The storage paths
 * are built once, when the class is first loaded.
 */
package com.xc.app.two_two_two;

import android.os.Environment;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public class Settings
{
	/**
	 * The three request codes take the values 11 to 13 and the WEB_ codes take 101 to 117, so no
	 * code appears in both groups.
	 */
	public static final int INTENT_REGISTER = 11;
	public static final int INTENT_FORGET_PASSWORD = 12;
	public static final int INTENT_CHANGE_USER_INFO = 13;

	/**
	 * INTENT_TYPE and TAG_WEB_VIEW are plain key strings; they are not endpoints and are never
	 * passed to URL().
	 */
	public static final String INTENT_TYPE = "IntentType";
	public static final String TAG_WEB_VIEW = "WebView";
	/**
	 * The WEB_ codes are consecutive from 101 to 117; a new page type should take 118 or higher so
	 * that no two codes are equal.
	 */
	public static final int WEB_NEWS_MORE = 101;                // 更多新闻资讯
	public static final int WEB_NEWS_SEARCH = 102;              // 搜索新闻资讯
	public static final int WEB_FAMILY_CLAN = 103;              // 宗族族谱
	public static final int WEB_NEWS_CONTRIBUTE = 104;          // 新闻投稿
	public static final int WEB_NEWS_RECOMMEND = 105;           // 推荐新闻列表
	public static final int WEB_GONGDEBANG = 106;               // 功德榜
	public static final int WEB_SHOPPING_MALL = 107;            // 商城
	public static final int WEB_NEWS_LIST = 108;                // 新闻列表
	public static final int WEB_ADVICE_FEDDBACK = 109;          // 意见反馈
	public static final int WEB_AGREEMENT = 110;                // 用户协议
	public static final int WEB_PERSONAL_DETAILS = 111;         // 个人详细
	public static final int WEB_EXCHANGE_CARD = 112;            // 交换名片
	public static final int WEB_WRITE_USER_INFO = 113;          // 填写他人信息
	public static final int WEB_SEARCH_RESOURCE = 114;          // 搜索资源
	public static final int WEB_FORCE_WRITE_USER_INFO = 115;    // 强制填写其他人信息
	public static final int WEB_LOTTERY = 116;                  // 抽奖
	public static final int WEB_INTEGRAL = 117;                 // 积分商城

	public static final String PACKAGE_NAME = "com.xc.app.two_two_two";
	public static final String PACKAGE_NAME_TEST = "com.xc.app.two_two_two.testing";
	public static final String APP_NAME = "高家";
	public static final String SP_NAME = "Settings";
	public static final String DATA = "data";
	public static final String SEPARATOR = "separator";
	/**
	 * Evaluated once, when the class is first loaded, by calling
	 * Environment.getExternalStorageDirectory(). The result ends with File.separator, so a file
	 * name can be appended directly, as PATCH_PATH and UPDATE_APK_PATH do.
	 */
	public static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + APP_NAME + File.separator;

	/**
	 * Both prefixes end in "=", so the caller appends the APK name or clan id. An appended value
	 * that contains reserved characters such as & or spaces must be percent-encoded first.
	 */
	public static final String APK_DOWNLOAD_URL = "https://www.clanapp.example/cn_xc_protal/clanApp/get/ApkStream.do?apkName=";
	public static final String BUSINESS_CARD_SHARE = "https://www.clanapp.example/cn_xc_protal/clanApp/getOnly/clanApp.do?clanId=";

	/**
	 * SHOPPING_MALL and WRITE_USER_INFO are complete URLs, so they need only a token appended.
	 * INTEGRAL, LOTTERY, PERSONAL_DETAILS, SEARCH_RESOURCE and the card entries are relative and
	 * need a host base put in front first.
	 */
	public static final String SHOPPING_MALL = "https://www.clanapp.example/cn_xc_mall/webpage/indexInfo?token=";
	public static final String INTEGRAL = "customer/get/customerVip.do?token=";
	public static final String LOTTERY = "webpage/integralParize?token=";
	public static final String PERSONAL_DETAILS = "customer/get/info?token=";
	public static final String WRITE_USER_INFO = "https://www.clanapp.example/customer/get/info?token=";
	public static final String SEARCH_RESOURCE = "customer/search/resources?token=";
	public static final String FORCE_WRITE_USER_INFO = "card/jump/";
	public static final String EXCHANGE_BUSINESS_CARD = "card/jump/businessCardWeb?token=";

	/**
	 * None of these friend and contact paths carries a host or a leading slash. Each must be
	 * joined to a base, for example through URL(), before it can be requested.
	 */
	public static final String IS_HAVE_USER = "isHaveUser";              // 是否存在此用户
	public static final String SEE_USER_INFO = "getUserInfo";            // 查看用户个人信息
	public static final String SET_REMARK = "setRemark";                 // 设置备注
	public static final String DELETE_FRIEND = "delFriend";              // 删除好友
	public static final String IS_FRIEND = "isFriend";                   // 是否是好友
	public static final String ADD_APPLY_LIST = "addApplyList";          // 添加好友的请求列表-刷新添加请求列表
	public static final String CHECK_PASS = "updAddApply";                 // 同意或拒绝好友请求
	public static final String GREATE_GROUP = "chat/createGroup";            // 创建群
	public static final String SEARCH_FRIEND = "searchUser";            // 搜索好友
	public static final String FRIEND_NAME = "getFriendName.do";                 // 获取好友名称
	public static final String FRIEND_LIST = "friendList";              // 查看好友列表
	public static final String CONTACT_IS_SEND = "checkSend";

	/**
	 * These group paths include their folder segment ("user/", "chat/", "group/"), so the host
	 * base they are joined to must end at the application root.
	 */
	public static final String GROUP_LIST = "user/getGroupList";              // 群管理列表
	public static final String GROUP_INFO = "chat/getGroupInfo";
	public static final String GROUPMEMBER = "group/detailInfo";

	/**
	 * Complete URLs ending in a clan id query key; the clan id is appended by the caller and needs
	 * no host.
	 */
	public static final String CLAN_GONGDEBANG = "https://www.clanapp.example/cn_xc_genealogy/app/gdx/list.do?clanId=";
	public static final String NEWS_MORE = "https://www.clanapp.example/cn_xc_news/app/news_more.jsp?clan_id=";
	public static final String NEWS_CONTRIBUTE = "https://www.clanapp.example/cn_xc_news/webpage/initContribute" + "?clan_id=";
	public static final String NEWS_SEARCH = "https://www.clanapp.example/cn_xc_news/app/news_search.jsp?clan_id=";
	/**
	 * HOME_PAGE and AGREEMENT are page file names, not endpoints. ADVICE_FEEDBACK and the card
	 * entries below are relative paths.
	 */
	public static final String HOME_PAGE = "home.html";
	public static final String ADVICE_FEEDBACK = "allopatric/add/advice";
	public static final String AGREEMENT = "agreement.html";
	public static final String SHARE_ACTIVITY = "card/find/activityAccounts?actId=";
	public static final String EXCHANGE_DETAILS = "card/find/exchangeInfo";
	public static final String REFUSE_EXCHANGE = "card/noPass";
	public static final String BUSINESS_CHANGE_LIST = "card/find/cardMsg";

	/**
	 * HOME_MALL is a complete base URL. The four dynamic and merit names after it are bare
	 * endpoint names with no folder or host.
	 */
	public static final String HOME_MALL = "https://www.clanapp.example/cn_xc_mall/";
	public static final String ALL_DYNAMIC = "findClanCircleList";
	public static final String PUBLISH_DYNAMIC = "addCircle";
	public static final String DELETE_DYNAMIC = "delCircle";
	public static final String SAVE_MERITS = "saveMerits";

	public static final String ADD_UNIT_JOB = "company/save";
	public static final String GET_UNIT_JOB = "company/getByAccountId";
	public static final String BUSINESS_CARD = "company/get";
	public static final String BUSINESS_CARD_LIST = "company/get/cards";
	public static final String BUSINESS_CARD_DETAILS = "company/get/cardInfo";
	public static final String SAVE_EXCHANGE = "customer/save/exchangeCard";

	/**
	 * These are the seven bases that URL() chooses from. Each ends with "/", so a relative path
	 * without a leading slash joins cleanly; for example, URL(MODULE_USER, LOGIN) gives HOST_USER
	 * + "customer/login".
	 */
	public static final String HOST_USER = "https://www.clanapp.example/XcRoleManager/app/";
	public static final String HOST_NEWS = "https://www.clanapp.example/cn_xc_news/";
	public static final String HOST_WEB_FINANCIAL = "https://www.clanapp.example/cn_xc_financial/";
	public static final String HOST_CLAN = "https://www.clanapp.example/cn_xc_genealogy/app/";
	public static final String HOST_CHAT = "https://www.clanapp.example/cn_xc_social/";
	public static final String HOST_MALL = "https://www.clanapp.example/cn_xc_mall/pc/";
	public static final String HOST_PLAYER = "https://www.clanapp.example/cn_xc_video/app/";
	public static final String HOST_WEB_PAGE = "https://www.clanapp.example/XcRoleManager/webPage/";

	/**
	 * URL() does not use these five bases, so callers concatenate them directly. HOST_RED_PACKET
	 * has no trailing slash; it is paired with paths that start with "/", such as CHANGE_BALANCE.
	 * The clanMap/ endpoints below already begin with "clanMap/", so joining them with HOST_CLAN
	 * gives the same prefix that HOST_CLAN_MAP holds.
	 */
	public static final String HOST = "https://www.clanapp.example/";
	public static final String HOST_CLAN_MAP = "https://www.clanapp.example/cn_xc_genealogy/app/clanMap/";
	public static final String HOST_RED_PACKET = "https://rpv2.yunzhanghu.com";
	public static final String HOST_PORTAL = "https://www.clanapp.example/cn_xc_protal/web/";
	public static final String HOST_UPDATE = "https://www.clanapp.example/cn_xc_protal/";

	/**
	 * These lines must stay below APP_FOLDER_PATH. Java rejects a forward reference by simple name
	 * in a static initializer, and static fields are initialized in textual order.
	 */
	public static final String PATCH_NAME = "update.patch";
	public static final String PATCH_PATH = APP_FOLDER_PATH + PATCH_NAME;
	public static final String UPDATE_APK_NAME = "NewApp.apk";
	public static final String UPDATE_APK_PATH = APP_FOLDER_PATH + UPDATE_APK_NAME;

	/**
	 * Any module value outside 1 to 7 makes URL() return null.
	 */
	public static final int MODULE_USER = 1;
	public static final int MODULE_NEWS = 2;
	public static final int MODULE_CLAN = 3;
	public static final int MODULE_CHAT = 4;
	public static final int MODULE_MALL = 5;
	public static final int MODULE_PLAYER = 6;
	public static final int MODULE_WEB_PAGE = 7;

	/**
	 * A message text, not an endpoint path.
	 */
	public static final String SMS_INVITE_REGISTER = "欢迎注册姓承App";

	/**
	 * Paths under "customer/" are joined to a module base in the same way as the other relative
	 * entries; some end in ".do" and some do not, and each must be used exactly as written.
	 */
	public static final String REGISTER_CODE = "customer/send/sms";
	public static final String REGISTER_BY_EMAIL = "customer/send/mail";
	public static final String REGISTER = "customer/reg";
	public static final String RED_PACKAGE_SIGN = "generateSign";
	/**
	 * Starts with "/" because it is joined to HOST_RED_PACKET, which lacks a trailing slash. The
	 * result is exactly one slash between host and path.
	 */
	public static final String CHANGE_BALANCE = "/api/hongbao/payment/money";
	public static final String LOGIN = "customer/login";
	public static final String USER_INFO = "customer/get/customerInfo";
	public static final String UMENG_LONGIN = "customer/umengLogin";
	public static final String UPLOAD_CONTACTS = "getUser";
	public static final String PHONE_CONTACTS = "findPhoneList";
	public static final String CONTACTS_BY_NAME = "groupByMySelf";
	public static final String GROUP_BY_DATE = "groupByDate";
	public static final String GROUP_BY_NAME = "groupByFirstName";

	public static final String USERNAME_IS_EXIST = "customer/check/username";
	public static final String CHECK_USER_INFO = "customer/check/userInfo";
	public static final String CHECK_CODE = "customer/check/code";
	public static final String RESET_PASSWORD = "customer/reset/password";
	public static final String CHANGE_PASSWORD = "customer/mdy/password";
	public static final String CHANGE_INFO = "customer/update/customerInfo";
	public static final String INVITE_CODE = "customer/get/yaoQingNumber";
	public static final String INVITE_SUCCESS_COUNT = "customer/get/inviteToll";
	public static final String FIND_USER = "customer/get/customerByUserCode.do";
	public static final String UPDATE_TOKEN = "customer/update/token";
	public static final String UPDATE_SEND_RECORD = "save/shareRecord";
	public static final String ADD_FRIEND = "addApply";
	public static final String SAVE_PLAYER = "worship/save/ancestralId.do";
	public static final String UPLOAD_STORE_INFO = "clanMap/saveClanMap.do";
	public static final String XINGSHI_STORE_LIST = "clanMap/findClanMap.do";
	public static final String STORE_TYPE = "clanMap/findByAll.do";
	public static final String STORE_DETAILS = "clanMap/findClanMapID.do";
	public static final String GENERATE_TO_SERVICE = "customer/save/gdxQrCodeState";
	public static final String SECRECY_SETTINGS = "setting/update/secrecySetting";
	/**
	 * A complete URL. The image path is appended raw after "imagePath=", so reserved characters in
	 * it must be percent-encoded by the caller.
	 */
	public static final String DOWNLOAD_IMAGE = "https://www.clanapp.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=";
	public static final String CHANGE_STORE_ADDRESS = "clanMap/updateClanMapByID.do";

	public static final String IS_CASHIER = "cashier/check/cashier.do";
	public static final String OBLATION_GIF_MUSIC = "findSacrifiedByPlay";
	public static final String OBLATION_MUSIC_LIST = "findMusicAll";
	public static final String OBLATION_ORATION_PRICE = "findFuneralOrationAll";
	public static final String OBLATION_TYPE = "findSacrificeType";
	public static final String OBLATION_DETAILS = "findSacrificeByTypeId";
	public static final String OBLATION_SCREEN_DATA = "findSacrificeByTypeIdAndPrice";

	public static final String ACTIVITY_LIST = "activity/find/cardActivity";
	public static final String ACTIVITY_DETAILS = "activity/find/cardActivityById";
	public static final String SEARCH_MEMBER = "activity/findByMobile";
	public static final String ACTIVITY_CREATE = "activity/create";
	public static final String ACTIVITY_INVITE = "activity/invite";

	public static final String USER_GROUP_INFO = "user/getGroupInfo";
	public static final String DISMISS_GROUP = "chat/dismissGroup";
	public static final String CHANGE_GROUP_COLLECT = "user/updateCollect";
	public static final String CHANGE_GROUP_NAME = "chat/updateGroupInfo";

	public static final String NEWS_ALL_LIST = "news/newsList";    //宗族新闻列表
	public static final String NEWS_IMAGE = "news/getImage";
	public static final String NEWS_LOCAL = "news/localNews";
	public static final String NEWS_HOT = "news/hotNews";
	public static final String NEWS_NEWEST = "news/latestNews";
	public static final String NEWS_RECOMMEND = "news/activityList";
	public static final String NEWS_SHARE_DATA = "news/applyNews";

	/**
	 * Complete URLs awaiting a clan id, like the other entries above that end in "clan_id=" or
	 * "clanId=".
	 */
	public static final String DROP_DOWN_MORE_NEWS = "https://www.clanapp.example/cn_xc_news/app/index_news_more.jsp?clan_id=";
	public static final String CLAN_HOME = "https://www.clanapp.example/cn_xc_genealogy/app/clandetail/list.do?clanId=";

	public static final String GONGDE_BANGDAN = "gdx/find/GdxByClanId.do";
	public static final String DONATE_TYPE = "gdx/find/donateType.do";
	public static final String COMMIT_DONATE = "gdx/save/customerDonate.do";

	public static final String MY_WORSHIP_RECORD = "worship/find/worshipRecordByCustomerId.do";
	public static final String WORSHIP_RECORD = "worship/find/worshipRecordByDetailId.do";
	public static final String WORSHIP_DETAIL_RECORD = "worship/find/worshipRecordByWorshipId.do";
	public static final String DEFAULT_WORSHIP_INFO = "worship/findDefault.do";
	public static final String DEFAULT_WORSHIP_PEOPLE = "worship/findFuzzy.do";
	public static final String SAVE_BUY_RECORD = "worship/save/worshipRecord.do";
	public static final String E_GRAVE = "worship/get/detailVideo.do";

	public static final String GET_APK_MD5 = "version/update/apk.do";
	public static final String CHANGE_ORATION = "worship/update/eulogy.do";
	public static final String BUY_ORATION = "worship/save/eulogy.do";

	public static final String SAVE_SHARE_RECORD = "webpage/recordShare";

	public static final String CLAN_IS_HAVE = "haveTokenID.do";

	public static final String CLAN_MAX_DAI = "findMaxDai.do";
	public static final String CLAN_SAVE_DETAILS = "saveClanDetailL.do";

	public static final String RANKING = "activity/find/cardActivityRanking";

	public static final String GET_NEW_VERSION = "version/find/version.do";

	/**
	 * Bare endpoint names with no folder segment; the base they are joined to must already include
	 * the full path.
	 */
	public static final String FINDPROVINCE = "findProvince";
	public static final String FINDBYCITY = "findByCity";
	public static final String FINDBYPROID = "findByProId";
	public static final String FINDBYPLAYER = "findByPlayer";

	public static final String RONG_IM_TOKEN = "chat/getToken";

	/**
	 * Picks the host base for module through a chain of equality tests and concatenates apiAddress
	 * to it. For example, URL(MODULE_NEWS, NEWS_HOT) gives HOST_NEWS + "news/hotNews". An unknown
	 * module returns null rather than a string, so callers must check for it. A null apiAddress is
	 * not rejected: string concatenation turns it into the text "null" after the host.
	 */
	public static String URL(int module, String apiAddress)
	{
		return module == MODULE_USER ? HOST_USER + apiAddress : module == MODULE_NEWS ? HOST_NEWS + apiAddress : module == MODULE_CLAN ? HOST_CLAN + apiAddress : module == MODULE_CHAT ? HOST_CHAT + apiAddress : module == MODULE_MALL ? HOST_MALL + apiAddress : module == MODULE_PLAYER ? HOST_PLAYER + apiAddress : module == MODULE_WEB_PAGE ? HOST_WEB_PAGE + apiAddress : null;
	}
}
