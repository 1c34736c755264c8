// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): sign-in that answers with an account made from the platform name.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** No outside client is used, so the stand-in is always ready. */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
        db.userGender = null;
    }

    /** Signs in (an id stable per platform) and answers once through onComplete on the main thread. */
    public void showUser(String account) {
        db.userId = "stub_" + name.toLowerCase();
        db.userName = name + "用户";
        db.userIcon = "";
        db.userGender = "m";
        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
        });
    }

    public PlatformDb getDb() {
        return db;
    }
}
