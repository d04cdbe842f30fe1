/*
 * Sets up process-wide services when the app starts and keeps a register of open activities.
 * onCreate stores the application context in a static field, configures logging and the default
 * uncaught-exception handler, and points the platform at the server URL. It then wires push
 * messaging, the image cache path, push registration and crash handling, and finally loads two
 * optional modules by reflection. Activities register through addActivity and removeActivty, so
 * the stack can be searched by class, checked for its top entry, or emptied except for chosen
 * classes.
 */
package com.pelmedex.offline;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hysd.android.platform.base.config.PlatformConfig;
import com.hysd.android.platform.base.manager.ApplicationExceptionHandler;
import com.hysd.android.platform.base.manager.BaseApplication;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.Logger;
import com.pelmedex.offline.config.JmedConfig;
import com.pelmedex.offline.umeng.UmengSendMsg;
import com.pelmedex.offline.user.UserContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

public class EngineerApplication extends BaseApplication {
    private static final String TAG = "EngineerApplication";
    /**
     * Static and null until onCreate runs; initSky and initRepair pass it to the modules they
     * load.
     */
    public static Context mContext;
    public static PushAgent mPushAgent;


    /**
     * Raw Stack whose last element is the top, so peek returns the most recently added activity.
     */
    private Stack mActivityStack = new Stack();

    public void onCreate() {
        super.onCreate();
        // Assigned first because the handler on the next lines and both reflective module loads
        // read this field.
        mContext = getApplicationContext();
        Logger.initLogger(2, true, JmedConfig.LOG);
        // Installed before the rest of setup so a failure in the steps below reaches it;
        // CrashHandler.init runs later in the same method.
        Thread.setDefaultUncaughtExceptionHandler(new ApplicationExceptionHandler(mContext));
        Logger.e(TAG, "onCreate");

        // Set before any push or module setup so later request code reads this server URL.
        PlatformConfig.setValue("SERVICES_URL", JmedConfig.SERVER_URL);
        xmppInit();
        initDir();
        initUmengRegistrar();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        initSky();
        initRepair();
    }


    private void initSky() {
        try {
            // Loaded by name so a build without this class still starts: ClassNotFoundException, a
            // missing public no-arg constructor or a missing init(Context) is caught and only
            // logged. getDeclaredMethod finds init only if this class declares it itself, not if
            // it is inherited.
            Class clazz = Class.forName("com.pelmedex.offline.MyApp");
            Object skyManager = clazz.newInstance();
            Method initMethod = clazz.getDeclaredMethod("init", new Class[]{Context.class});
            initMethod.invoke(skyManager, new Object[]{mContext});
        } catch (Exception e) {
            Log.e("initSky", "initSky", e);
        }
    }

    private void initRepair() {
        try {
            // Same reflective pattern as initSky for a second optional module; its failures are
            // also only logged.
            Class clazz = Class.forName("com.skyworth.repairement.MyApp");
            Object skyManager = clazz.newInstance();
            Method initMethod = clazz.getDeclaredMethod("init", new Class[]{Context.class});
            initMethod.invoke(skyManager, new Object[]{mContext});
        } catch (Exception e) {
            Log.e("initRepair", "initRepair", e);
        }
    }

    private void xmppInit() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.setPushCheck(true);
        // The registration id is written to UserContext whenever this callback fires, which can
        // replace the cached id stored by initUmengRegistrar.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                UserContext.setuMengToken(registrationId);
                Log.e("umeng push onRegistered", "deviceToken:" + registrationId);
            }
        });
        // Custom push payloads are not shown by the library; they are passed straight to
        // UmengSendMsg for parsing.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                UmengSendMsg.analyticalUMessage(msg);
            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                UmengSendMsg.analyticalNotificationUMessage(msg, context);
            }
        });
    }

    private void initDir() {
        ImageLoaderManager.getIntance().setCachePath(JmedConfig.IMAGE_CACHE);
    }

    /**
     * The cached registration id can be null or empty before the first registration; such values
     * are skipped, leaving any token already in UserContext.
     */
    protected void initUmengRegistrar() {
        PushAgent.getInstance(this).onAppStart();
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(true);
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        if (null != deviceToken && !deviceToken.isEmpty())
            UserContext.setuMengToken(deviceToken);
        Log.e(TAG, "initUmengRegistrar.deviceToken: " + deviceToken);
    }

    /**
     * Activity管理器：压栈
     *
     * @param activity
     */
    public synchronized void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * Activity管理器：出栈
     *
     * @param activity
     */
    public synchronized void removeActivty(Activity activity) {
        // Stack.remove(Object) drops the first element equal to the argument; an activity not in
        // the stack is ignored.
        mActivityStack.remove(activity);
    }

    /**
     * 清空Activity堆栈元素
     *
     * @param ignoredClasses 排除项
     */
    public synchronized void cleanStack(List<Class<?>> ignoredClasses) {
        // Walks from the top down so removing index i never shifts an entry not yet visited.
        // Example: stack [A, B, C] with B's class ignored: i=2 finishes C, i=1 keeps B, i=0
        // finishes A, leaving [B]. An empty list finishes every activity.
        Activity activity;
        int length = mActivityStack.size();
        for (int i = length - 1; i >= 0; i--) {
            activity = (Activity) mActivityStack.get(i);
            boolean ignored = false;
            for (Class<?> ignoredClass : ignoredClasses) {// 例外Activity
                if (ignoredClass.isInstance(activity)) {
                    ignored = true;
                    break;
                }
            }
            if (!ignored) {
                Logger.e(TAG, "Finish Activity = " + activity.getClass().getName());
                mActivityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 判断当前Activtiy是否在栈顶
     */
    public boolean isCurrentActivity(Activity activity) {
        // Compares by identity with the top entry; the emptiness check comes first because peek on
        // an empty Stack throws EmptyStackException.
        if (BeanUtils.isNotEmpty(mActivityStack) && null != activity && activity == mActivityStack.peek()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前Activtiy是否在栈顶
     */
    public boolean isCurrentActivity(Class<?> clazz) {
        if (BeanUtils.isNotEmpty(mActivityStack) && null != clazz) {
            Activity aty = (Activity) mActivityStack.peek();
            // isInstance is also true for subclasses, so a subclass of clazz on top counts as a
            // match.
            return clazz.isInstance(aty);
        }
        return false;
    }

    /**
     * 根据ClassName获取具体实例
     */
    public Activity getActivity(Class<?> clz) {
        // Scans from the bottom, so the oldest matching activity is returned; null when none
        // matches.
        Activity aty = null;
        for (int i = 0; i < mActivityStack.size(); i++) {
            if (clz.isInstance(mActivityStack.get(i))) {
                aty = (Activity) mActivityStack.get(i);
                break;
            }
        }
        return aty;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    private static ApplicationListener skyListener;
    private static ApplicationListener repairListener;

    public static void setSkyListener(ApplicationListener skyListener) {
        EngineerApplication.skyListener = skyListener;
    }

    public static void setRepairListener(ApplicationListener repairListener) {
        EngineerApplication.repairListener = repairListener;
    }


    public interface ApplicationListener {
        public void onCreate(Context context);
    }

}
