package com.norvomex.module.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.androidnetworking.AndroidNetworking;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norvomex.landlord.log.Logger;
import com.norvomex.module.base.constants.BundleKey;
import com.norvomex.module.base.constants.PrefKey;
import com.norvomex.module.base.model.CityCode;
import com.norvomex.module.base.model.HouseFields;
import com.norvomex.module.base.model.LoginResult;
import com.norvomex.module.base.model.PushMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application of both app modules: it keeps the login state, the user's data and the app's
 * settings in SharedPreferences under the PrefKey names, starts ARouter, AndroidNetworking and the
 * WeChat API, and owns the custom server domain that every request is sent to when it is set.
 */
public class BaseApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI wxApi;

    private SharedPreferences preferences;

    private final List<Activity> activities = new ArrayList<>();

    private boolean foreground;

    private boolean appRunning;

    private boolean mainActivityOnCreated;

    private int notificationId;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("base_application", Context.MODE_PRIVATE);
        appRunning = true;
        ARouter.init(this);
        AndroidNetworking.initialize(this, new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(toCustomDomain(chain.request())))
                .build());
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * Sends the request to the custom domain's scheme, host and port, keeping its path and query,
     * with the user's session token when the request carries none.
     */
    private Request toCustomDomain(Request request) {
        if (request.header("token") == null && !token().isEmpty()) {
            request = request.newBuilder().header("token", token()).build();
        }
        HttpUrl domain = HttpUrl.parse(getCustomDomain());
        if (domain == null) {
            return request;
        }

        HttpUrl url = request.url().newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .build();
        return request.newBuilder().url(url).build();
    }

    // region preferences

    private String getString(PrefKey key) {
        return preferences.getString(key.name(), "");
    }

    private void putString(PrefKey key, String value) {
        preferences.edit().putString(key.name(), value == null ? "" : value).apply();
    }

    private boolean getBoolean(PrefKey key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    private void putBoolean(PrefKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    private int getInt(PrefKey key) {
        return preferences.getInt(key.name(), 0);
    }

    private void putInt(PrefKey key, Integer value) {
        preferences.edit().putInt(key.name(), value == null ? 0 : value).apply();
    }

    // endregion

    // region server domain

    public String getCustomDomain() {
        return getString(PrefKey.FAKE_URL);
    }

    public void setCustomDomain(String domain) {
        putString(PrefKey.FAKE_URL, domain);
    }

    // endregion

    // region activities and app state

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every activity the app has opened.
     */
    public void exitApp() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void setAppRunning(boolean running) {
        appRunning = running;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isAppForeground() {
        return foreground;
    }

    public void setIsMainActivityOnCreated(boolean created) {
        mainActivityOnCreated = created;
    }

    public boolean isMainWindowStarted() {
        return mainActivityOnCreated;
    }

    /**
     * This is the landlord app; a guest app's application answers true.
     */
    public boolean isGuest() {
        return false;
    }

    // endregion

    // region login state and user data

    public void saveLoginResult(LoginResult result) {
        putBoolean(PrefKey.IS_LOGIN, true);
        putString(PrefKey.TOKEN, result.getToken());
        putInt(PrefKey.USER_ID, result.getUserId());
        putString(PrefKey.USER_TIM_SIGN, result.getTimSig());
        updateLoginResult(result);
    }

    /**
     * Stores the user's data from a login result, leaving the session as it is.
     */
    public void updateLoginResult(LoginResult result) {
        putString(PrefKey.USER_NICKNAME, result.getNickname());
        putString(PrefKey.USER_ICON, result.getProfilePhotoUrl());
        putString(PrefKey.USER_HOME_BACKGROUND, result.getBackgroundImage());
        putString(PrefKey.USER_PHONE, result.getPhone());
        putString(PrefKey.INVITE_CODE, result.getInvitationCode());
        putBoolean(PrefKey.USER_IS_AUTHED, isOne(result.isVerified()));
        putBoolean(PrefKey.IS_HOST, isOne(result.isHost()));
        putBoolean(PrefKey.IS_HOST_VERIFIED, isOne(result.isHostVerified()));
        putBoolean(PrefKey.IS_WEIXIN_BOUND, isOne(result.getWeixinBound()));
        putBoolean(PrefKey.HAS_PASSWORD, isOne(result.getHasPassword()));
        putBoolean(PrefKey.IS_ZHIMA_AUTHED, isOne(result.isZhimaAuthed()));
        putBoolean(PrefKey.IS_TEST_USER, isOne(result.isBetaTester()));
        if (result.getRegisterAt() != null) {
            preferences.edit().putLong(PrefKey.REGISTER_DATE.name(), result.getRegisterAt()).apply();
        }
    }

    private static boolean isOne(Integer value) {
        return value != null && value == 1;
    }

    public boolean isLoggedIn() {
        return getBoolean(PrefKey.IS_LOGIN, false);
    }

    public String token() {
        return getString(PrefKey.TOKEN);
    }

    public int getUserId() {
        return getInt(PrefKey.USER_ID);
    }

    /**
     * Whether the user passed the beta-tester validation.
     */
    public boolean isValidated() {
        return getBetaTester();
    }

    public boolean getBetaTester() {
        return getBoolean(PrefKey.IS_TEST_USER, false);
    }

    public void setBetaTester(boolean betaTester) {
        putBoolean(PrefKey.IS_TEST_USER, betaTester);
    }

    /**
     * A user becomes a host with the first house published.
     */
    public boolean hasPublishedHouse() {
        return getBoolean(PrefKey.IS_HOST, false);
    }

    public boolean isPhoneBound() {
        return !getString(PrefKey.USER_PHONE).isEmpty();
    }

    public boolean isWeChatBound() {
        return getBoolean(PrefKey.IS_WEIXIN_BOUND, false);
    }

    public String getClientId() {
        return getString(PrefKey.CLIENT_ID);
    }

    public void setClientId(String clientId) {
        putString(PrefKey.CLIENT_ID, clientId);
    }

    /**
     * Logs the user out: the user's data goes, the app's own settings stay.
     */
    public void resetUserState() {
        SharedPreferences.Editor editor = preferences.edit();
        for (PrefKey key : PrefKey.values()) {
            if (!key.getDefaultValue()) {
                editor.remove(key.name());
            }
        }
        editor.apply();
    }

    /**
     * Drops the data cached from the server; the chosen server domain stays.
     */
    public void resetAppData() {
        SharedPreferences.Editor editor = preferences.edit();
        for (PrefKey key : PrefKey.values()) {
            if (key.getDefaultValue() && key != PrefKey.FAKE_URL) {
                editor.remove(key.name());
            }
        }
        editor.apply();
    }

    public void logout() {
        resetUserState();
    }

    public void clearLoginInfo() {
        resetUserState();
    }

    public void clearLolipopCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    // endregion

    // region cities, cached as JSON under their PrefKey names

    public CityCode getLocationCity() {
        return new Gson().fromJson(getString(PrefKey.LOCATION_CITY), CityCode.class);
    }

    public List<CityCode> getAllCities() {
        return getCities(PrefKey.ALL_CITYS);
    }

    public List<CityCode> getHotCities() {
        return getCities(PrefKey.HOT_CITYS);
    }

    /**
     * The cities cached under this key; until something caches them, the ones the app ships in
     * assets/cities.json under the same key.
     */
    private List<CityCode> getCities(PrefKey key) {
        String json = getString(key);
        if (json.isEmpty()) {
            try (InputStreamReader reader = new InputStreamReader(getAssets().open("cities.json"), "UTF-8")) {
                json = new JsonParser().parse(reader).getAsJsonObject().get(key.name()).toString();
            } catch (IOException e) {
                json = "";
            }
        }
        List<CityCode> cities = new Gson().fromJson(json, new TypeToken<List<CityCode>>() {
        }.getType());
        return cities == null ? Collections.<CityCode>emptyList() : cities;
    }

    // endregion

    // region chat

    /** The IM client (Tencent IM) of this app. */
    public TIMManager getTimManager() {
        return TIMManager.getInstance();
    }

    /** The user's IM account: the user id with the side's suffix. */
    private String chatIdentifier() {
        return getUserId() + (isGuest() ? "_tenant" : "_landlord");
    }

    /**
     * Logs the signed-in user into IM with the signature of the login; the screens hear of it by
     * "login_im_success_broadcast", and of a login elsewhere, which puts this one offline, by
     * "tim_status_change_broadcast" with status -1.
     */
    public void loginChatServer() {
        if (!isLoggedIn() || isImLoggedIn()) {
            return;
        }
        getTimManager().setForceOfflineListener(() -> {
            putBoolean(PrefKey.TIM_IS_OFFLINE, true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tim_status_change_broadcast").putExtra(BundleKey.STATUS.name(), -1));
        });
        getTimManager().login(chatIdentifier(), getString(PrefKey.USER_TIM_SIGN), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.INSTANCE.error("BaseApplication", "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                putBoolean(PrefKey.TIM_IS_OFFLINE, false);
                LocalBroadcastManager.getInstance(BaseApplication.this).sendBroadcast(new Intent("login_im_success_broadcast"));
            }
        });
    }

    public void logoutChatServer() {
        getTimManager().logout(null);
    }

    public boolean isImLoggedIn() {
        return chatIdentifier().equals(getTimManager().getLoginUser());
    }

    public boolean isLastChatConnected() {
        return isImLoggedIn();
    }

    /** Whether a login elsewhere has put this IM account offline. */
    public boolean isImOffline() {
        return getBoolean(PrefKey.TIM_IS_OFFLINE, false);
    }

    public void relogin() {
        loginChatServer();
    }

    /** The words chat hides, comma-separated (the server's chat settings). */
    public String getSpChatWordFilterGroup() {
        return getString(PrefKey.CHAT_WORD_FILTER);
    }

    public void setSpChatWordFilterGroup(String words) {
        putString(PrefKey.CHAT_WORD_FILTER, words);
    }

    /** Runs of this many digits or more are hidden in chat; 0 hides none. */
    public int getSpChatNumLength() {
        return getInt(PrefKey.CHAT_NUM_LENGTH);
    }

    public void setSpChatNumLength(int length) {
        putInt(PrefKey.CHAT_NUM_LENGTH, length);
    }

    public String getAvatarUrl() {
        return getString(PrefKey.USER_ICON);
    }

    // endregion

    // region login and settings

    public boolean isSystemBookNotify() {
        return getBoolean(PrefKey.ALLOW_BOOK_NOTIFICATION, true);
    }

    public void setSystemBookNotify(boolean allow) {
        putBoolean(PrefKey.ALLOW_BOOK_NOTIFICATION, allow);
    }

    /** Whether the server sends the user a text message for each booking (its noticeOption). */
    public boolean isSmsBookNotify() {
        return getBoolean(PrefKey.ALLOW_SMS_NOTIFICATION, true);
    }

    public void setSmsBookNotify(boolean allow) {
        putBoolean(PrefKey.ALLOW_SMS_NOTIFICATION, allow);
    }

    // endregion

    // region profiles and stories

    public static final String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";

    private OSS ossClient;

    private String ossEndpoint;

    /**
     * The OSS client photos are uploaded with. Its endpoint is the custom server domain when one
     * is set, like every other request of the app.
     */
    public OSS getOssClient() {
        String endpoint = getCustomDomain().isEmpty() ? OSS_ENDPOINT : getCustomDomain();
        if (ossClient == null || !endpoint.equals(ossEndpoint)) {
            ossClient = new OSSClient(this, endpoint,
                    new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"));
            ossEndpoint = endpoint;
        }
        return ossClient;
    }

    // endregion

    // region wallet, invitations and direct selling

    public String getNickname() {
        return getString(PrefKey.USER_NICKNAME);
    }

    public String getInviteCode() {
        return getString(PrefKey.INVITE_CODE);
    }

    /**
     * The host is the signed-in user: its host page, and the reservationId its direct-selling
     * mini-program page is opened with, are its user id.
     */
    public int getHostId() {
        return getUserId();
    }

    public int getReservationId() {
        return getUserId();
    }

    /**
     * Whether the server has certified the user's real name (isVerified of the login result).
     */
    public boolean isRealNameAuthed() {
        return getBoolean(PrefKey.USER_IS_AUTHED, false);
    }

    /**
     * The URL of the user's direct-selling mini-program code, once fetched.
     */
    public String getQrCodeUrl() {
        return getString(PrefKey.DIRECT_SELLING_MINI_PARAM_QR_CODE);
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        putString(PrefKey.DIRECT_SELLING_MINI_PARAM_QR_CODE, qrCodeUrl);
    }

    /**
     * The poster is drawn on the user's home background.
     */
    public String getPosterBgUrl() {
        return getString(PrefKey.USER_HOME_BACKGROUND);
    }

    /**
     * Where the poster was saved, once saved.
     */
    public String getPosterPath() {
        return getString(PrefKey.POSTER);
    }

    public void setPosterPath(String posterPath) {
        putString(PrefKey.POSTER, posterPath);
    }

    // endregion

    // region house wizard and profile

    private HouseFields houseFields;

    /**
     * The house field dictionary (property types, scenery, facilities, house rules, bed types, the
     * wizard's stages, new-house discount cut-off days), read from assets/house_fields.json. The
     * wizard changes the objects it is given, so each wizard run starts from a fresh copy after
     * clearCache().
     */
    public HouseFields getHouseFields() {
        if (houseFields == null) {
            try (InputStream in = getAssets().open("house_fields.json")) {
                houseFields = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), HouseFields.class);
            } catch (IOException e) {
                Logger.INSTANCE.error("BaseApplication", "house fields: " + e);
            }
        }
        return houseFields;
    }

    public void clearCache() {
        houseFields = null;
    }

    public String getToken() {
        return token();
    }

    public void setToken(String token) {
        putString(PrefKey.TOKEN, token);
    }

    public boolean isHost() {
        return getBoolean(PrefKey.IS_HOST, false);
    }

    public void setHost(boolean host) {
        putBoolean(PrefKey.IS_HOST, host);
    }

    public boolean isHostVerified() {
        return getBoolean(PrefKey.IS_HOST_VERIFIED, false);
    }

    public void setHostVerified(boolean verified) {
        putBoolean(PrefKey.IS_HOST_VERIFIED, verified);
    }

    /** Gender and birthday come from the real-name authentication once it is done. */
    public boolean isProfileLocked() {
        return getBoolean(PrefKey.USER_IS_AUTHED, false);
    }

    public void saveNickname(String nickname) {
        putString(PrefKey.USER_NICKNAME, nickname);
    }

    public void saveProfilePhotoUrl(String url) {
        putString(PrefKey.USER_ICON, url);
    }

    // endregion

    // region main screen

    /** Validated beta testers hand out beta invitation codes (InvitationCodeActivity). */
    public boolean getInvitationCodeEnabled() {
        return getBetaTester();
    }

    /** When the user registered, in epoch milliseconds (registerAt of the login result). */
    public long getRegisterTime() {
        return preferences.getLong(PrefKey.REGISTER_DATE.name(), 0L);
    }

    // endregion

    // region own home page

    /** Whether the user authorised Alipay to show the Zhima credit score (isZhimaAuthed). */
    public boolean getZhimaAuthorized() {
        return getBoolean(PrefKey.IS_ZHIMA_AUTHED, false);
    }

    public void setZhimaAuthorized(boolean authorized) {
        putBoolean(PrefKey.IS_ZHIMA_AUTHED, authorized);
    }

    // endregion

    // region push messages


    public int nextNotificationId() {
        return ++notificationId;
    }

    /**
     * A push that arrives from the push service is shown in the notification bar, when the user
     * allows it.
     */
    public void handlePushMessage(PushMessage pushMessage) {
        if (isShowPushNotification()) {
            showPushNotification(pushMessage);
        }
    }

    /**
     * The app module posts the notification; a tap opens NotificationActivity.
     */
    public void showPushNotification(PushMessage pushMessage) {
    }

    public boolean isShowPushNotification() {
        return isSystemNewMessage();
    }

    public void pushMessageList(PushMessage pushMessage) {
        showPushNotification(pushMessage);
    }

    /**
     * The push that was tapped before the main window ran, kept for MainActivity to handle.
     */
    public String getSavedPushMessage() {
        return getString(PrefKey.PENDING_PUSH_MESSAGE);
    }

    public void setSavedPushMessage(String pushMessage) {
        putString(PrefKey.PENDING_PUSH_MESSAGE, pushMessage);
    }

    public boolean isSystemNewMessage() {
        return getBoolean(PrefKey.ALLOW_NEW_MESSAGE, true);
    }

    public void setSystemNewMessage(boolean allow) {
        putBoolean(PrefKey.ALLOW_NEW_MESSAGE, allow);
    }

    // endregion
}
