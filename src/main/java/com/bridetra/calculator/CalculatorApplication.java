/*
 * Application entry point. It sets up the plugin manager while the base context is attached, then
 * in onCreate opens the greenDAO database, initialises Bugly from manifest meta-data, reads the
 * channel name and loads key sounds. Umeng is initialised only once the privacy preference is
 * non-zero. The static instance, daoSession and channelName fields are filled in onCreate and stay
 * null until then. Lifecycle callbacks count started activities to tell when the app goes to and
 * returns from the background. After more than five minutes away, it opens SplashUI at most once
 * per calendar day.
 */
package com.bridetra.calculator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.virtualapk.PluginManager;
import com.bridetra.calculator.activity.SplashUI;
import com.bridetra.calculator.common.DateUtil;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.SoundPlayer;
import com.bridetra.calculator.db.DaoMaster;
import com.bridetra.calculator.db.DaoSession;
import com.bridetra.calculator.db.helper.DbOpenHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;

/**
 * 自定义Application
 */

public class CalculatorApplication extends Application {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;


    public static DaoSession getDaoSession(){//获取数据库
        return daoSession;
    }

    /**
     * Goes up by one for each onActivityStarted and down by one for each onActivityStopped, so 0
     * means no activity is visible.
     */
    private int activityCount  = 0;//统计处于前台的activity的数量
    /**
     * Stays 0 until the app first goes to the background, so a cold start never shows the
     * returning splash.
     */
    private long backgroundTime;//记录切换前后台的时间

    /**
     * While true, returning from the background never opens the splash.
     */
    public static boolean skipBackgroundAd = false;

    /**
     * 从后台回来时显示广告页
     * 每天只显示一次
     *
     * @param activity 当前可视化的Activity
     */

    private void showSplashAfterBackground(Activity activity) {
        try {
            long current = System.currentTimeMillis();
            // Example: backgrounded at t and back at t plus 6 minutes gives 360000 ms, which is
            // more than 300000, so the splash is considered; exactly 5 minutes is not.
            if (backgroundTime > 0 && current - backgroundTime > 5 * 60 * 1000) {//从后台回来，且后台在5分钟以上
                if(!(activity instanceof SplashUI) && activity !=null && !activity.isFinishing() && !skipBackgroundAd) {//当前Activity不是广告页才进行显示
                    String lastJumpTime = PreferenceUtils.get("key_background_ad_date",""); //最后一次跳转到闪屏页的日期
                    // An empty value means the splash has never been shown; otherwise the stored
                    // date string must differ from today's.
                    if (TextUtils.isEmpty(lastJumpTime) || !lastJumpTime.equals(DateUtil.getToday())) {//保证每天只显示一次闪屏启动图片
                        Intent intent = new Intent(this, SplashUI.class);
                        intent.putExtra("noJump",true);//标识启动闪屏页
                        activity.startActivity(intent);
                        // The date is written only after startActivity returns, so if it throws,
                        // the catch skips the write and the splash can be tried again on the next
                        // return.
                        PreferenceUtils.put("key_background_ad_date", DateUtil.getToday());//记录当前日期
                    }
                }
            }
            // Overwritten on every foreground return whether or not the splash opened; the next
            // time everything stops, onActivityStopped sets it again.
            backgroundTime = current;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Activity生命周期回调
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override public void onActivityStarted(Activity activity) {
            // Checked before incrementing, so only the first activity to start while none are
            // visible counts as a return from the background.
            if (activityCount == 0) {
                showSplashAfterBackground(activity);//从后台回来
            }
            activityCount++;
        }

        @Override public void onActivityResumed(Activity activity) {
        }

        @Override public void onActivityPaused(Activity activity) {
        }

        @Override public void onActivityStopped(Activity activity) {
            // A rotation stops the old instance before the new one starts, so the count briefly
            // hits 0 and the time is recorded; the quick restart stays well under five minutes and
            // shows no splash.
            activityCount--;
            if (activityCount == 0) {//当前应用程序切到后台
                backgroundTime = System.currentTimeMillis();
            }
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the plugin manager is ready before any other set-up.
        PluginManager.getInstance(base).init();//初始化插件
    }

    @Override public void onCreate() {
        super.onCreate();
        // Set first so code that runs later in onCreate can already use getInstance.
        instance = this;
        initDatabase();//初始化数据库
        initBugly();  //初始化bugly
        channelName = getChannel(); //获取渠道名称

        SoundPlayer.getInstance().loadSounds(this);//加载按键声音

        // Defaults to 0, meaning not agreed; any other stored value counts as agreement.
        int isAgreePrivate = PreferenceUtils.get("key_show_personal_information_dialog",0);//是否同意了隐私政策
        if(isAgreePrivate != 0){ //同意了隐私政策
            UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE,null);
        }
        registerActivityLifecycleCallbacks(lifecycleCallbacks);//注册Activity生命周期回调
    }

    /**
     * 全局单例，获取Application本身
     */
    public static CalculatorApplication getInstance() {
        return instance;
    }

    /**
     * 全局实例
     */
    public static CalculatorApplication instance;

    public static String channelName; //渠道名称

    /**
     * 获取渠道名称
     */
    private String getChannel() {
        try {
            ApplicationInfo info =  getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing UMENG_CHANNEL key returns null rather than the fallback; the fallback is
            // used only when an exception is thrown, for example when metaData is null.
            return info.metaData.getString("UMENG_CHANNEL");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "huawei";
    }

    /**
     * 初始化数据库
     */
    private void initDatabase(){
        DbOpenHelper helper = new DbOpenHelper(this, "calculator.db");
        // Opens the database synchronously at startup; getDaoSession returns null before this runs.
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }


    private void initBugly() {
        try {
            // Set before Bugly.init so automatic upgrade checks are already off when it starts.
            Beta.autoCheckUpgrade = false;//关闭自动检查更新
            ApplicationInfo info =  getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String buglyChannel = info.metaData.getString("UMENG_CHANNEL");
            String buglyAppId = info.metaData.getString("BUGLY_APPID");
            String buglyVersion = info.metaData.getString("BUGLY_APP_VERSION");
            // getBoolean returns false when the key is absent.
            boolean buglyIsDebug = info.metaData.getBoolean("BUGLY_ENABLE_DEBUG");
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(buglyChannel);//设置渠道
            strategy.setAppVersion(buglyVersion);      //App的版本
            Bugly.init(getApplicationContext(), buglyAppId, buglyIsDebug, strategy);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
