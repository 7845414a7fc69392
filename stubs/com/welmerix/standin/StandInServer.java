/**
 * Stand-in for the two SDK servers (the sign-in and billing service behind the WELMERIX API of
 * WELMERIXConstants.Url and the Evrelio API of EvrelioConstants, not rebuilt): one JDK HTTP server
 * on 127.0.0.1 (any free port) that answers every API path with {"ResultCode", "ResultMessage",
 * "Data"} computed from the request's form parameters. It keeps accounts, sessions, SMS codes,
 * roles, game orders and trades in memory. Trades stay unpaid (TradeStatus 0) unless a test calls
 * {@link #setTradePaid(String, boolean)}. The launch, version and pay-center answers come from
 * settings with plain defaults that a test may change through the public setters.
 * <pre>
 * StandInServer server = StandInServer.start();
 * System.setProperty("welmerix.server", server.getBaseUrl());
 * </pre>
 */
package com.welmerix.standin;

import com.evrelio.android.sdk.EvrelioConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tandy.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.WELMERIXConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class StandInServer {

    private static final String FILE_PATH = "sdk/File/";
    private static final String PAGE_PATH = "sdk/Page/";
    private static final String OK = "0";

    /** The last SMS code sent to each mobile (kept across servers, read by tests). */
    private static final Map<String, String> sSmsCodes = new ConcurrentHashMap<>();

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Function<Map<String, String>, Reply>> mRoutes = new HashMap<>();
    private HttpServer mServer;
    private String mBaseUrl;
    private String mClientIp = "";

    // ---- data ----
    private final Map<Long, Account> mAccounts = new HashMap<>();
    private final Map<String, Account> mAccountsByName = new HashMap<>();
    private final Map<String, Account> mAccountsByMobile = new HashMap<>();
    private final Map<String, TsUser> mTsUsers = new HashMap<>();
    private final Map<String, Map<String, String>> mRoles = new HashMap<>();
    private final Map<String, GameOrder> mGameOrders = new HashMap<>();
    private final Map<String, Trade> mTrades = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private long mNextUserId = 100001;
    private long mNextTsUserId = 500001;
    private long mNextGameOrder = 10000001;
    private long mNextTrade = 20000001;
    private int mNextFile = 1;
    private String mLastTradeNo;

    // ---- settings ----
    private int mIsUpdate = 0;
    private String mUpdateTitle = "";
    private String mUpdateContent = "";
    private String mUpdateUrl = "";
    private int mSdkStatus = 0;
    private int mIsUP = 1;
    private String mOrderLock;
    private int mRState = 1;
    private boolean mLaunchWithoutData;
    private String mSdkIcon = "";
    private String mSdkLogo = "";
    private String mSdkMenuIcon = "";
    private long mNoticeStamp = 0;
    private long mMenuStamp = 0;
    private final List<Map<String, Object>> mMenus = new ArrayList<>();
    private Map<String, Object> mVersion;
    private long mVersionStamp = 0;
    private long mRealNameProcess = 0;
    private long mGoldCents = 0;
    private int mDiscountPercent = 100;
    private String mDiscountDesc = "";
    private final Map<Long, Voucher> mVouchers = new LinkedHashMap<>();
    private long mNextVoucherId = 1;
    private final Map<Integer, Channel> mChannels = new LinkedHashMap<>();
    private int mNextChannelId = 1;
    private final Map<Integer, Integer> mRechargePrices = new LinkedHashMap<>();

    private StandInServer() {
        addChannel(1, "支付宝", WELMERIXConstants.ProviderCode.AlipayWebPay);
        addChannel(2, "微信支付", WELMERIXConstants.ProviderCode.WeiXinWebPay);
        addChannel(3, "网银支付", WELMERIXConstants.ProviderCode.Yeepay);
        int[] prices = {6, 30, 68, 128, 328, 648};
        for (int i = 0; i < prices.length; i++) {
            mRechargePrices.put(i + 1, prices[i]);
        }

        route(WELMERIXConstants.Url.URL_PUSH_START_DEVICE, this::startSdk);
        route(WELMERIXConstants.Url.URL_PUSH_LOGIN_ACCOUNT, this::welmerixLogin);
        route(WELMERIXConstants.Url.URL_PUSH_GAME_ROLE, p -> pushRole(p, welmerixSession(p)));
        route(WELMERIXConstants.Url.URL_PUSH_GAME_ORDER, this::createGameOrder);
        route(WELMERIXConstants.Url.URL_GAME_ASSETS_INFO, this::welmerixAssets);
        route(WELMERIXConstants.Url.URL_UPDATE_GAME_ORDER, this::welmerixChannelOrder);
        route(WELMERIXConstants.Url.URL_ORDER_RETURN_RESULT, p -> payTrade(p, welmerixSession(p)));

        route(EvrelioConstants.URL_PUSH_START_DEVICE, this::launch);
        route(EvrelioConstants.URL_VERSION_UPDATE, this::versionUpdate);
        route(EvrelioConstants.URL_LOGIN_ACCOUNT, this::loginAccount);
        route(EvrelioConstants.URL_AUTO_LOGIN, this::autoLogin);
        route(EvrelioConstants.URL_LOGOUT, this::logout);
        route(EvrelioConstants.URL_USER_INFO, this::userInfo);
        route(EvrelioConstants.URL_SEND_SMS_CODE, this::sendSmsCode);
        route(EvrelioConstants.URL_REGISTER_MOBILE, this::registerMobile);
        route(EvrelioConstants.URL_REGISTER_QUICK, this::registerQuick);
        route(EvrelioConstants.URL_FORGET_PASSWD, this::forgetPasswd);
        route(EvrelioConstants.URL_CHANGE_PASSWD, this::changePasswd);
        route(EvrelioConstants.URL_UNBIND_MOBILE, this::unbindMobile);
        route(EvrelioConstants.URL_UPLOAD_FILE, this::uploadFile);
        route(EvrelioConstants.URL_GAME_AREA, p -> pushRole(p, session(p)));
        route(EvrelioConstants.URL_GAME_ASSETS_INFO, this::evrelioAssets);
        route(EvrelioConstants.URL_CREATE_GAME_ORDER, this::evrelioChannelOrder);
        route(EvrelioConstants.URL_PAY_TRADE, p -> payTrade(p, session(p)));
        route(EvrelioConstants.URL_RECHARGE_INFO, this::rechargeInfo);
        route(EvrelioConstants.URL_CREATE_ORDER, this::rechargeOrder);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.mServer.createContext("/", server::handle);
        server.mServer.start();
        server.mBaseUrl = "http://127.0.0.1:" + server.mServer.getAddress().getPort() + "/";
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** @return "http://127.0.0.1:PORT/", the value for the "welmerix.server" property. */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** @return the last SMS code sent to mobile, or null. */
    public static String smsCode(String mobile) {
        return sSmsCodes.get(mobile);
    }

    // ---- test setters ----

    /** An account a player registered earlier (password as the SDK sends it: MD5 hex); its user id. */
    public synchronized long addAccount(String name, String mobile, String md5Passwd) {
        Account account = newAccount(name, md5Passwd);
        if (!isEmpty(mobile)) {
            account.mobile = mobile;
            mAccountsByMobile.put(mobile, account);
        }
        return account.userId;
    }

    /** @return true when the account named name has a session (the server has answered its login). */
    public synchronized boolean hasSession(String name) {
        Account account = mAccountsByName.get(name);
        return account != null && account.token != null;
    }

    /** StartSdk: IsUpdate 1 optional / 2 forced update with its dialog text and url (default 0). */
    public synchronized void setUpdate(int isUpdate, String title, String content, String updateUrl) {
        mIsUpdate = isUpdate;
        mUpdateTitle = title;
        mUpdateContent = content;
        mUpdateUrl = updateUrl;
    }

    /** StartSdk: 1 blocks the game; 0 (default) loads the configured bridge, others the Evrelio one. */
    public synchronized void setSdkStatus(int sdkStatus) {
        mSdkStatus = sdkStatus;
    }

    /** Game order: 1 (default) pays in the WELMERIX pay center, 0 through the bridge. */
    public synchronized void setIsUP(int isUP) {
        mIsUP = isUP;
    }

    /** Game order: a message locks paying (answer "Lock" with it); null (default) unlocks. */
    public synchronized void setOrderLock(String message) {
        mOrderLock = message;
    }

    /** Launch report: 0 closes registration (default 1). */
    public synchronized void setRState(int rState) {
        mRState = rState;
    }

    /** Launch report: result 0 with no data block (default false). */
    public synchronized void setLaunchWithoutData(boolean withoutData) {
        mLaunchWithoutData = withoutData;
    }

    /** Launch report: the SDK image urls (default none), e.g. from {@link #putFile(String, byte[])}. */
    public synchronized void setSdkImages(String icon, String logo, String menuIcon) {
        mSdkIcon = icon;
        mSdkLogo = logo;
        mSdkMenuIcon = menuIcon;
    }

    /** Version check: the notice stamp (default 0 = no notice). */
    public synchronized void setNoticeStamp(long stamp) {
        mNoticeStamp = stamp;
    }

    /** Version check: the menu stamp (default 0). */
    public synchronized void setMenuStamp(long stamp) {
        mMenuStamp = stamp;
    }

    /** Version check: adds a toolbar menu (none by default). */
    public synchronized void addMenu(String name, String url, int sortIndex) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("MenuName", name);
        menu.put("MenuUrl", url);
        menu.put("SortIndex", sortIndex);
        mMenus.add(menu);
    }

    /** Version check: a new version, 0 optional / 1 forced (default none). */
    public synchronized void setVersion(int forceUpdate, String title, String content, String url) {
        mVersion = new LinkedHashMap<>();
        mVersion.put("Forceupdate", forceUpdate);
        mVersion.put("Title", title);
        mVersion.put("Content", content);
        mVersion.put("Url", url);
        mVersionStamp++;
    }

    /** Login answers: the real-name step asked for (default 0 = none; no account is verified here). */
    public synchronized void setRealNameProcess(long realNameProcess) {
        mRealNameProcess = realNameProcess;
    }

    /** Evrelio pay center: the gold (乐币) balance in yuan (default 0). */
    public synchronized void setGoldValue(double goldValue) {
        mGoldCents = cents(goldValue);
    }

    /** Evrelio pay center: orders cost percent of their price, with this text (default 100, none). */
    public synchronized void setDiscount(int percent, String desc) {
        mDiscountPercent = percent;
        mDiscountDesc = desc;
    }

    /** Evrelio pay center: adds a voucher usable once on orders of at least restrictValue yuan. */
    public synchronized long addVoucher(String name, double restrictValue, double value) {
        Voucher voucher = new Voucher(mNextVoucherId++, name, cents(restrictValue), cents(value));
        mVouchers.put(voucher.id, voucher);
        return voucher.id;
    }

    /** Removes every pay channel (by default: AlipayWebPay, WeiXinWebPay, Yeepay). */
    public synchronized void clearChannels() {
        mChannels.clear();
    }

    /** Adds a pay channel taking payments through providerCode; @return its channel id. */
    public synchronized int addChannel(int channelType, String name, String providerCode) {
        Channel channel = new Channel(mNextChannelId++, channelType, name, providerCode);
        mChannels.put(channel.id, channel);
        return channel.id;
    }

    /** Marks a trade paid (or unpaid); paying settles its game order or credits a recharge as gold. */
    public synchronized void setTradePaid(String tradeNo, boolean paid) {
        Trade trade = mTrades.get(tradeNo);
        if (trade == null) {
            throw new IllegalArgumentException("no trade " + tradeNo);
        }
        if (paid && !trade.paid) {
            if (trade.gameOrder != null) {
                settle(trade.gameOrder, trade.goldCents, trade.voucherId);
            } else {
                mGoldCents += trade.cents;
            }
        }
        trade.paid = paid;
    }

    /** @return the number of the last trade (channel order) made, or null. */
    public synchronized String lastTradeNo() {
        return mLastTradeNo;
    }

    /** Stores a file the server serves; @return its url. */
    public synchronized String putFile(String name, byte[] content) {
        String key = (mNextFile++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        mFiles.put(key, content);
        return mBaseUrl + FILE_PATH + key;
    }

    // ---- http ----

    private void route(String url, Function<Map<String, String>, Reply> api) {
        mRoutes.put(url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1), api);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Function<Map<String, String>, Reply> api = mRoutes.get(path);
            if (api == null && path.startsWith(FILE_PATH)) {
                byte[] content;
                synchronized (this) {
                    content = mFiles.get(path.substring(FILE_PATH.length()));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, content == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        content == null ? new byte[0] : content);
                return;
            }
            if (api == null && path.startsWith(PAGE_PATH)) {
                String html = page(path.substring(PAGE_PATH.length()), params);
                send(exchange, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Reply reply;
            if (api == null) {
                reply = fail("NotFound", "接口不存在");
            } else {
                synchronized (this) {
                    mClientIp = exchange.getRemoteAddress().getAddress().getHostAddress();
                    reply = isEmpty(params.get("PID")) || isEmpty(params.get("AppKey"))
                            ? fail("ParamError", "应用参数错误") : api.apply(params);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("ResultCode", reply.code);
            body.put("ResultMessage", reply.message);
            body.put("Data", reply.data);
            send(exchange, api == null ? 404 : 200, "application/json; charset=UTF-8",
                    mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses application/x-www-form-urlencoded text (UTF-8). */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    // ---- WELMERIX API ----

    private Reply startSdk(Map<String, String> p) {
        if (isEmpty(p.get("ProductCode"))) {
            return fail("ParamError", "产品参数错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsUpdate", mIsUpdate);
        data.put("SdkStatus", mSdkStatus);
        data.put("Title", mUpdateTitle);
        data.put("Content", mUpdateContent);
        data.put("UpdateUrl", mUpdateUrl);
        return new Reply(OK, mSdkStatus == 1 ? "游戏暂停服务" : "成功", data);
    }

    /** Checks the channel session (an Evrelio user id and token) and answers a WELMERIX session. */
    private Reply welmerixLogin(Map<String, String> p) {
        Account account = mAccounts.get(parseLong(p.get("ChannelUID")));
        if (account == null || account.token == null || !account.token.equals(p.get("ChannelUserToken"))) {
            return fail("LoginError", "渠道账号校验失败，请重新登录");
        }
        String key = p.get("ChannelID") + ":" + account.userId;
        TsUser user = mTsUsers.get(key);
        if (user == null) {
            user = new TsUser(mNextTsUserId++, newCode(), account);
            mTsUsers.put(key, user);
        }
        user.token = newCode();
        user.channelToken = account.token;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UserID", user.id);
        data.put("UserToken", user.token);
        data.put("AutoCode", user.autoCode);
        return ok(data);
    }

    /** Role report of both APIs (account: the request's session, null when it has none). */
    private Reply pushRole(Map<String, String> p, Account account) {
        if (account == null) {
            return relogin();
        }
        if (isEmpty(p.get("RoleCode"))) {
            return fail("RoelError", "角色信息错误");
        }
        Map<String, String> role = new HashMap<>();
        role.put("AreaName", p.get("AreaName"));
        role.put("RoleName", p.get("RoleName"));
        role.put("RoleLevel", p.get("RoleLevel"));
        mRoles.put(account.userId + ":" + p.get("AreaCode") + ":" + p.get("RoleCode"), role);
        return ok(null);
    }

    /** A game order from TSOrderInfo (prices in cents). */
    private Reply createGameOrder(Map<String, String> p) {
        Account account = welmerixSession(p);
        if (account == null) {
            return relogin();
        }
        if (mOrderLock != null) {
            return fail("Lock", mOrderLock);
        }
        long total = parseLong(p.get("TotalPrice"));
        if (isEmpty(p.get("CpOrderNo")) || total <= 0 || parseLong(p.get("UnitPrice")) < 0) {
            return fail("InputError", "订单信息错误");
        }
        GameOrder order = new GameOrder("GO" + (mNextGameOrder++), account.userId, p.get("OrderTitle"));
        mGameOrders.put(order.gameOrderNo, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsUP", mIsUP);
        data.put("GameOrderNo", order.gameOrderNo);
        return ok(data);
    }

    private Reply welmerixAssets(Map<String, String> p) {
        if (welmerixSession(p) == null) {
            return relogin();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ChannelInfo", channels("PayChannel"));
        return ok(data);
    }

    /** A channel order of the WELMERIX pay center (prices in yuan). */
    private Reply welmerixChannelOrder(Map<String, String> p) {
        Account account = welmerixSession(p);
        if (account == null) {
            return relogin();
        }
        GameOrder order = mGameOrders.get(p.get("GameOrderNo"));
        Reply refused = refuseOrder(account, order);
        if (refused != null) {
            return refused;
        }
        long total = cents(p.get("TotalPrice"));
        Channel channel = mChannels.get((int) parseLong(p.get("PayChannelID")));
        if (total <= 0) {
            return fail("InputError", "订单金额错误");
        }
        if (channel == null) {
            return fail("PayError", "支付方式不可用");
        }
        return ok(channelOrder(newTrade(account, order, total, order.title, 0, 0), channel));
    }

    private Reply payTrade(Map<String, String> p, Account account) {
        if (account == null) {
            return relogin();
        }
        Trade trade = mTrades.get(p.get("TradeNo"));
        if (trade == null || trade.account != account) {
            return fail("InputError", "交易不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TradeStatus", trade.paid ? 1 : 0);
        return ok(data);
    }

    // ---- Evrelio API: launch and account ----

    /** SDK status and images; this stand-in has no service (Info) or company details to send. */
    private Reply launch(Map<String, String> p) {
        if (mLaunchWithoutData) {
            return ok(null);
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("RState", mRState);
        Map<String, Object> sdkInfo = new LinkedHashMap<>();
        sdkInfo.put("SDKIcon", mSdkIcon);
        sdkInfo.put("SDKLogo", mSdkLogo);
        sdkInfo.put("SDKMenuIcon", mSdkMenuIcon);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SDKStatus", status);
        data.put("SDKInfo", sdkInfo);
        return ok(data);
    }

    private Reply versionUpdate(Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("NoticeUrl", mBaseUrl + PAGE_PATH + "Notice");
        data.put("UserCenterUrl", mBaseUrl + PAGE_PATH + "UserCenter");
        data.put("VerUdate", mVersionStamp);
        data.put("Version", mVersion);
        data.put("MenuUdate", mMenuStamp);
        data.put("Menus", mMenus);
        data.put("NoticeUdate", mNoticeStamp);
        return ok(data);
    }

    /** UserType "1": a mobile (bound mobile first, then account name); "2": an account name. */
    private Reply loginAccount(Map<String, String> p) {
        String name = p.get("Account");
        Account account = "1".equals(p.get("UserType")) ? mAccountsByMobile.get(name) : null;
        if (account == null) {
            account = mAccountsByName.get(name);
        }
        if (account == null || !account.passwd.equals(p.get("Passwd"))) {
            return fail("LoginError", "账号或密码错误");
        }
        return ok(login(account));
    }

    private Reply autoLogin(Map<String, String> p) {
        Account account = mAccounts.get(parseLong(p.get("UserID")));
        if (account == null || isEmpty(p.get("AutoCode")) || !p.get("AutoCode").equals(account.autoCode)) {
            return relogin();
        }
        return ok(login(account));
    }

    private Reply logout(Map<String, String> p) {
        Account account = session(p);
        if (account != null) {
            account.token = null;
        }
        return ok(null);
    }

    private Reply userInfo(Map<String, String> p) {
        Account account = session(p);
        if (account == null) {
            return relogin();
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("NickName", account.nickName);
        user.put("FaceUrl", account.faceUrl);
        user.put("Mobile", account.mobile);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UserInfo", user);
        return ok(data);
    }

    /** CodeType 1 register (mobile free), 2 forget password (mobile bound), 3 unbind (the user's mobile). */
    private Reply sendSmsCode(Map<String, String> p) {
        String mobile = p.get("Mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("InputError", "手机号码错误");
        }
        String codeType = p.get("CodeType");
        if ("1".equals(codeType) && taken(mobile)) {
            return fail("MobileExist", "该手机号已注册");
        }
        if ("2".equals(codeType) && !mAccountsByMobile.containsKey(mobile)) {
            return fail("MobileError", "该手机号未注册");
        }
        if ("3".equals(codeType)) {
            Account account = session(p);
            if (account == null) {
                return relogin();
            }
            if (!mobile.equals(account.mobile)) {
                return fail("MobileError", "不是绑定的手机号");
            }
        }
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        sSmsCodes.put(mobile, code);
        return new Reply(OK, "验证码已发送", null);
    }

    private Reply registerMobile(Map<String, String> p) {
        String mobile = p.get("Mobile");
        if (!checkSmsCode(mobile, p.get("SmsCode"))) {
            return fail("SmsCodeError", "验证码错误");
        }
        if (taken(mobile)) {
            return fail("MobileExist", "该手机号已注册");
        }
        if (isEmpty(p.get("Passwd"))) {
            return fail("InputError", "密码不能为空");
        }
        Account account = newAccount(mobile, p.get("Passwd"));
        account.mobile = mobile;
        mAccountsByMobile.put(mobile, account);
        return ok(login(account));
    }

    private Reply registerQuick(Map<String, String> p) {
        String name = p.get("Account");
        if (isEmpty(name) || isEmpty(p.get("Passwd"))) {
            return fail("InputError", "账号和密码不能为空");
        }
        if (taken(name)) {
            return fail("AccountExist", "该账号已存在");
        }
        return ok(login(newAccount(name, p.get("Passwd"))));
    }

    private Reply forgetPasswd(Map<String, String> p) {
        String mobile = p.get("Mobile");
        Account account = mAccountsByMobile.get(mobile);
        if (account == null) {
            return fail("MobileError", "该手机号未注册");
        }
        if (!checkSmsCode(mobile, p.get("SmsCode"))) {
            return fail("SmsCodeError", "验证码错误");
        }
        if (isEmpty(p.get("Passwd"))) {
            return fail("InputError", "密码不能为空");
        }
        account.passwd = p.get("Passwd");
        return new Reply(OK, "密码已重置", null);
    }

    private Reply changePasswd(Map<String, String> p) {
        Account account = session(p);
        if (account == null) {
            return relogin();
        }
        if (!account.passwd.equals(p.get("OldPasswd"))) {
            return fail("PasswdError", "原密码错误");
        }
        if (isEmpty(p.get("NewPasswd"))) {
            return fail("InputError", "密码不能为空");
        }
        account.passwd = p.get("NewPasswd");
        return new Reply(OK, "密码已修改", null);
    }

    private Reply unbindMobile(Map<String, String> p) {
        Account account = session(p);
        if (account == null) {
            return relogin();
        }
        if (isEmpty(account.mobile)) {
            return fail("MobileError", "未绑定手机");
        }
        if (!checkSmsCode(account.mobile, p.get("SmsCode"))) {
            return fail("SmsCodeError", "验证码错误");
        }
        mAccountsByMobile.remove(account.mobile);
        account.mobile = "";
        return new Reply(OK, "手机已解绑", null);
    }

    /** Stores the base64 "File"; Type 1 makes it the user's face image. Data: its url. */
    private Reply uploadFile(Map<String, String> p) {
        Account account = session(p);
        if (account == null) {
            return relogin();
        }
        byte[] content;
        try {
            content = Base64.getDecoder().decode(p.get("File") == null ? "" : p.get("File"));
        } catch (IllegalArgumentException e) {
            content = new byte[0];
        }
        if (content.length == 0) {
            return fail("UploadError", "上传失败");
        }
        String url = putFile(isEmpty(p.get("FileName")) ? "file" : p.get("FileName"), content);
        if ("1".equals(p.get("Type"))) {
            account.faceUrl = url;
        }
        return new Reply(OK, "上传成功", url);
    }

    // ---- Evrelio API: pay center and recharge ----

    private Reply evrelioAssets(Map<String, String> p) {
        if (session(p) == null) {
            return relogin();
        }
        long price = cents(p.get("PayPrice"));
        if (price <= 0) {
            return fail("InputError", "订单金额错误");
        }
        Map<String, Object> amount = new LinkedHashMap<>();
        long total = price * mDiscountPercent / 100;
        amount.put("OriginalPrice", yuan(price));
        amount.put("TotalPrice", yuan(total));
        amount.put("DiscountType", total == price ? 0 : 1);
        amount.put("DiscountDesc", mDiscountDesc);
        List<Map<String, Object>> vouchers = new ArrayList<>();
        for (Voucher voucher : mVouchers.values()) {
            if (voucher.restrictCents <= total) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("VoucherID", voucher.id);
                item.put("VoucherName", voucher.name);
                item.put("RestrictValue", yuan(voucher.restrictCents));
                item.put("VoucherValue", yuan(voucher.valueCents));
                vouchers.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GoldValue", yuan(mGoldCents));
        data.put("OrderAmount", amount);
        data.put("ChannelInfo", channels("Channel"));
        data.put("VoucherInfo", vouchers);
        return ok(data);
    }

    /**
     * A channel order of the Evrelio pay center: the voucher and gold are taken off the total, and
     * PayPrice must be what is left. Nothing left: "PaySucess" (settled at once); else "PayBank"
     * with the channel's pay data.
     */
    private Reply evrelioChannelOrder(Map<String, String> p) {
        Account account = session(p);
        if (account == null) {
            return relogin();
        }
        GameOrder order = mGameOrders.get(p.get("GameOrderNo"));
        Reply refused = refuseOrder(account, order);
        if (refused != null) {
            return refused;
        }
        long total = cents(p.get("TotalPrice"));
        if (total <= 0) {
            return fail("InputError", "订单金额错误");
        }
        long voucherId = parseLong(p.get("VoucherID"));
        Voucher voucher = mVouchers.get(voucherId);
        if (voucherId != 0 && (voucher == null || voucher.restrictCents > total)) {
            return fail("RefreshAssets", "代金券不可用");
        }
        long gold = cents(p.get("GoldValue"));
        if (gold < 0 || gold > mGoldCents) {
            return fail("RefreshAssets", "乐币余额不足");
        }
        long left = Math.max(0, total - (voucher == null ? 0 : voucher.valueCents)) - gold;
        if (left < 0 || left != cents(p.get("PayPrice"))) {
            return fail("InputError", "支付金额错误");
        }
        if (left == 0) {
            settle(order, gold, voucherId);
            return new Reply("PaySucess", "支付成功", null);
        }
        Channel channel = mChannels.get((int) parseLong(p.get("ChannelID")));
        if (channel == null) {
            return fail("PayError", "支付方式不可用");
        }
        String title = isEmpty(p.get("OrderTitle")) ? order.title : p.get("OrderTitle");
        return new Reply("PayBank", "请完成支付", channelOrder(newTrade(account, order, left, title, gold, voucherId), channel));
    }

    private Reply rechargeInfo(Map<String, String> p) {
        if (session(p) == null) {
            return relogin();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : mRechargePrices.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("RechargeID", entry.getKey());
            item.put("Price", entry.getValue());
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RechargeList", items);
        data.put("ChannelInfo", channels("Channel"));
        return ok(data);
    }

    /** Method 0: PayTag is a RechargeID; 1: PayTag is a price in yuan. */
    private Reply rechargeOrder(Map<String, String> p) {
        Account account = session(p);
        if (account == null) {
            return relogin();
        }
        int payTag = (int) parseLong(p.get("PayTag"));
        Integer price = "0".equals(p.get("Method")) ? mRechargePrices.get(payTag) : Integer.valueOf(payTag);
        if (price == null || price <= 0) {
            return fail("InputError", "充值金额错误");
        }
        Channel channel = mChannels.get((int) parseLong(p.get("ChannelID")));
        if (channel == null) {
            return fail("PayError", "支付方式不可用");
        }
        Trade trade = newTrade(account, null, price * 100L, "充值" + price + "元", 0, 0);
        return new Reply("PayBank", "请完成支付", channelOrder(trade, channel));
    }

    // ---- helpers ----

    /**
     * The WELMERIX session of a request (the UserID and AutoCode that LoginAccount issued); it
     * stands while the channel session it was issued for does.
     */
    private Account welmerixSession(Map<String, String> p) {
        for (TsUser user : mTsUsers.values()) {
            if (user.id == parseLong(p.get("UserID")) && user.autoCode.equals(p.get("AutoCode"))
                    && user.channelToken.equals(user.account.token)) {
                return user.account;
            }
        }
        return null;
    }

    private Account session(Map<String, String> p) {
        Account account = mAccounts.get(parseLong(p.get("UserID")));
        if (account == null || account.token == null || !account.token.equals(p.get("UserToken"))) {
            return null;
        }
        return account;
    }

    private Account newAccount(String name, String passwd) {
        Account account = new Account(mNextUserId++, name, passwd);
        mAccounts.put(account.userId, account);
        mAccountsByName.put(name, account);
        return account;
    }

    /** A new session (token) for the account; its auto code is issued once. */
    private Map<String, Object> login(Account account) {
        account.token = newCode();
        if (account.autoCode == null) {
            account.autoCode = newCode();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UserID", account.userId);
        data.put("AutoCode", account.autoCode);
        data.put("UserToken", account.token);
        data.put("IsRealName", 0);
        data.put("RealNameProcess", mRealNameProcess);
        return data;
    }

    /** @return true when name is an account name or a bound mobile already. */
    private boolean taken(String name) {
        return mAccountsByName.containsKey(name) || mAccountsByMobile.containsKey(name);
    }

    /** A code is good once. */
    private boolean checkSmsCode(String mobile, String code) {
        if (mobile == null || isEmpty(code) || !code.equals(sSmsCodes.get(mobile))) {
            return false;
        }
        sSmsCodes.remove(mobile);
        return true;
    }

    private Reply refuseOrder(Account account, GameOrder order) {
        if (order == null || order.userId != account.userId) {
            return fail("InputError", "订单不存在");
        }
        return order.paid ? fail("PayError", "订单已支付") : null;
    }

    private void settle(GameOrder order, long goldCents, long voucherId) {
        order.paid = true;
        mGoldCents = Math.max(0, mGoldCents - goldCents);
        mVouchers.remove(voucherId);
    }

    private Trade newTrade(Account account, GameOrder order, long cents, String title, long goldCents, long voucherId) {
        Trade trade = new Trade("T" + (mNextTrade++), account, order, cents, title == null ? "" : title,
                goldCents, voucherId);
        mTrades.put(trade.tradeNo, trade);
        mLastTradeNo = trade.tradeNo;
        return trade;
    }

    /** The pay channels, keyed prefix + ID / Type / Name ("PayChannel" for WELMERIX, "Channel" for Evrelio). */
    private List<Map<String, Object>> channels(String prefix) {
        List<Map<String, Object>> channels = new ArrayList<>();
        for (Channel channel : mChannels.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(prefix + "ID", channel.id);
            item.put(prefix + "Type", channel.type);
            item.put(prefix + "Name", channel.name);
            channels.add(item);
        }
        return channels;
    }

    /** {ProviderCode, PayData, MerchantNo}: PayData shaped as the client of that provider reads it. */
    private Map<String, Object> channelOrder(Trade trade, Channel channel) {
        String cashier = mBaseUrl + PAGE_PATH + "Cashier?TradeNo=" + trade.tradeNo;
        String amount = BigDecimal.valueOf(trade.cents, 2).toPlainString();
        Object payData;
        Map<String, String> map = new LinkedHashMap<>();
        switch (channel.providerCode) {
            case WELMERIXConstants.ProviderCode.Alipay:
                payData = "out_trade_no=" + trade.tradeNo + "&total_amount=" + amount
                        + "&subject=" + URLEncoder.encode(trade.title, StandardCharsets.UTF_8)
                        + "&sign=" + MD5.md5(trade.tradeNo + amount);
                break;
            case WELMERIXConstants.ProviderCode.Yeepay:
                payData = cashier;
                break;
            case WELMERIXConstants.ProviderCode.Ulodepay:
                map.put("return_code", "SUCCESS");
                map.put("result_code", "SUCCESS");
                map.put("mch_id", "standin");
                map.put("trade_type", "h5");
                map.put("prepay_id", trade.token);
                map.put("prepay_url", cashier);
                map.put("sign", MD5.md5(trade.token + trade.tradeNo));
                payData = mGson.toJson(map);
                break;
            case WELMERIXConstants.ProviderCode.Citicpay:
                map.put("TokenID", trade.token);
                map.put("Services", "h5");
                payData = map;
                break;
            case WELMERIXConstants.ProviderCode.WeiXinPayH5:
                map.put("Weburl", cashier);
                payData = map;
                break;
            case WELMERIXConstants.ProviderCode.Smcpay:
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                map.put("merchantNo", "standin");
                map.put("merchantOrderNo", trade.tradeNo);
                map.put("outMemberId", String.valueOf(trade.account.userId));
                map.put("outMemberName", trade.account.name);
                map.put("outMemberMobile", trade.account.mobile);
                map.put("outMemberVerifyStatus", "0");
                map.put("outMemberRegistIP", trade.account.registIp);
                map.put("outMemberRegistTime", trade.account.registTime);
                map.put("userIP", mClientIp);
                map.put("notifyUrl", cashier);
                map.put("amount", amount);
                map.put("currency", "CNY");
                map.put("productName", trade.title);
                map.put("charset", "UTF-8");
                map.put("signType", "MD5");
                map.put("requestTime", now);
                map.put("signMsg", MD5.md5(String.join("|", map.values())));
                payData = map;
                break;
            default:
                // the web pays (AlipayWebPay, WeiXinWebPay, PPTVWebPay...) open the pay page
                map.put("PayUrl", cashier);
                payData = map;
                break;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ProviderCode", channel.providerCode);
        data.put("PayData", payData);
        data.put("MerchantNo", trade.tradeNo);
        return data;
    }

    /** Notice, UserCenter and the Cashier of a trade (its close link tells the pay state). */
    private String page(String name, Map<String, String> params) {
        String title;
        String body;
        if ("Cashier".equals(name)) {
            Trade trade;
            synchronized (this) {
                trade = mTrades.get(params.get("TradeNo"));
            }
            if (trade == null) {
                return null;
            }
            title = "收银台";
            body = "<p>" + escape(trade.title) + " ￥" + BigDecimal.valueOf(trade.cents, 2).toPlainString() + "</p>"
                    + "<p>" + (trade.paid ? "已支付" : "未支付") + "</p>"
                    + "<a href=\"?client=close&payStatus=" + (trade.paid ? "success" : "fail") + "\">返回</a>";
        } else if ("Notice".equals(name)) {
            title = "公告";
            body = "<a href=\"?client=close\">关闭</a>";
        } else if ("UserCenter".equals(name)) {
            title = "用户中心";
            body = "<a href=\"?client=modifypassword\">修改密码</a> <a href=\"?client=modifyphone\">解绑手机</a>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private String newCode() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Yuan text to cents; unreadable text is 0. */
    private static long cents(String yuan) {
        try {
            return yuan == null ? 0 : cents(Double.parseDouble(yuan.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    private static Reply fail(String code, String message) {
        return new Reply(code, message, null);
    }

    private static Reply relogin() {
        return fail(WELMERIXConstants.RESULT_CODE_RELOGIN, "登录已失效，请重新登录");
    }

    // ---- records ----

    private static final class Reply {
        final String code;
        final String message;
        final Object data;

        Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private final class Account {
        final long userId;
        final String name;
        final String registIp = mClientIp;
        final String registTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String passwd;
        String mobile = "";
        String nickName;
        String faceUrl = "";
        String token;
        String autoCode;

        Account(long userId, String name, String passwd) {
            this.userId = userId;
            this.name = name;
            this.passwd = passwd;
            this.nickName = name;
        }
    }

    /** A WELMERIX user of a channel account. */
    private static final class TsUser {
        final long id;
        final String autoCode;
        final Account account;
        String token;
        /** The channel session this WELMERIX session was issued for. */
        String channelToken;

        TsUser(long id, String autoCode, Account account) {
            this.id = id;
            this.autoCode = autoCode;
            this.account = account;
        }
    }

    private static final class GameOrder {
        final String gameOrderNo;
        final long userId;
        final String title;
        boolean paid;

        GameOrder(String gameOrderNo, long userId, String title) {
            this.gameOrderNo = gameOrderNo;
            this.userId = userId;
            this.title = title == null ? "" : title;
        }
    }

    /** A channel order; gold and voucher are taken when it is paid. */
    private final class Trade {
        final String tradeNo;
        final Account account;
        final GameOrder gameOrder;
        final long cents;
        final String title;
        final long goldCents;
        final long voucherId;
        final String token = newCode();
        boolean paid;

        Trade(String tradeNo, Account account, GameOrder gameOrder, long cents, String title, long goldCents,
              long voucherId) {
            this.tradeNo = tradeNo;
            this.account = account;
            this.gameOrder = gameOrder;
            this.cents = cents;
            this.title = title;
            this.goldCents = goldCents;
            this.voucherId = voucherId;
        }
    }

    private static final class Channel {
        final int id;
        final int type;
        final String name;
        final String providerCode;

        Channel(int id, int type, String name, String providerCode) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.providerCode = providerCode;
        }
    }

    private static final class Voucher {
        final long id;
        final String name;
        final long restrictCents;
        final long valueCents;

        Voucher(long id, String name, long restrictCents, long valueCents) {
            this.id = id;
            this.name = name;
            this.restrictCents = restrictCents;
            this.valueCents = valueCents;
        }
    }
}
