/*
 * Exposes the OBD SDK to the app as a lazily created singleton that wraps native methods. init
 * must run first: it starts the native environment and authorization, reads a date-keyed native
 * flag to decide on OBD logging, copies the bundled system database into the private data
 * directory when it is missing or outdated, starts the native SDK and stores the caller's
 * listener. Native code reports to one internal listener, which passes each event to a copy of the
 * registered caller list. The native query and setter wrappers return an empty value or false
 * while mInited is false. cleanup undoes init and allows it to run again.
 */
package com.ellaza.obd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 对外提供OBD接口调用的单例类
/// <summary>
public final class Manager
{
    private static final String DEFAULT_USER_DB_NAME = "obd_sqlite.db";

    /**
     * The same name is used for the asset under res/ and for the copied file in mPrivateDataPath.
     */
    private static final String DEFAULT_SYS_DB_NAME = "obd_sys.db";
    
    private static final String LOG_REPORTER_PATH = "logreporter";

    private static final String TAG ="[Manager]";

    /**
     * Stays 0 unless init receives an Activity, because only then are display metrics read. Being
     * static, it keeps its last value across cleanup.
     */
    private static int DEFAULT_DPI = 0;
    /**
     * Raised by init and cleared by cleanup. The native wrappers check it, and a second init does
     * nothing while it is set.
     */
    private static boolean mInited = false;
    /**
     * The application context stored by init and set to null by cleanup. createHttpHandler passes
     * it on.
     */
    private static Context mContext = null;
    /**
     * The only listener handed to native code. It is built once in the constructor and forwards to
     * mListenerList.
     */
    private static Listener mInternalListener = null;
    /**
     * Caller listeners. The list object is also the lock for changes and for the copy made during
     * dispatch.
     */
    private static ArrayList<Listener> mListenerList = null;
    private static Application sAppInstance;
    /**
     * Set only when the native log flag's "obd" entry equals the fixed token checked in init. It
     * is read through needObdLog.
     */
    private static boolean mNeedObdLog = false;

    /**
     * The parent of getFilesDir(), optionally with the package name swapped. It holds the system
     * database and is passed to nativeInit.
     */
    private static String mPrivateDataPath = null;

    /**
     * Passed to each SdkHttpHandler that createHttpHandler builds.
     */
    private static String mAdditionalData = null;

    
    /**
     * Event codes passed as the first argument of Listener.onEvent. They are grouped in numeric
     * ranges per feature: account events 1 to 23, fence events 302 to 310, trip events 401 to 417,
     * and OTA and car-status events 601 to 618. Because they are compile-time constants, callers
     * read them as Manager.Event.name without an instance of this inner class.
     */
    public class Event {
        public static final int registerSucc = 1;
        public static final int registerFailed = 2;
        public static final int getActivateCodeSucc = 3;
        public static final int getActivateCodeFailed = 4;
        public static final int activateSucc = 5;
        public static final int activateFailed = 6;
        public static final int loginSucc = 7;
        public static final int loginFailed = 8;
        public static final int logoutSucc = 9;
        public static final int logoutFailed = 10;
        public static final int retrievePasswordSucc = 11;
        public static final int retrievePasswordFailed = 12;
        public static final int modifyPasswordSucc = 13;
        public static final int modifyPasswordFailed = 14;
        public static final int setUserInfoSucc = 15;
        public static final int setUserInfoFailed = 16;
        public static final int getUserInfoSucc = 17;
        public static final int getUserInfoFailed = 18;
        public static final int setPhotoSucc = 19;
        public static final int setPhotoFailed = 20;
        public static final int getPhotoSucc = 21;
        public static final int getPhotoFailed = 22;
        public static final int getPhotoNotSet = 23;

        public static final int setVehicleFileSucc = 150;
        public static final int setVehicleFileFailed = 151;
        public static final int getVehicleFileSucc = 152;
        public static final int getVehicleFileNotSetCar = 153;
        public static final int getVehicleFileNotBindVin = 154;
        public static final int getVehicleFileNotBindSn = 155;
        public static final int getVehicleFileFailed = 156;
        public static final int getBindDeviceSucc = 157;
        public static final int getBindDeviceFailed = 158;

        public static final int setPushBindSucc = 141;
        public static final int setPushBindFailed = 142;

        public static final int setPushRemindInfoUploadSucc = 120;
        public static final int setPushRemindInfoUploadFailed = 121;
        public static final int getPushRemindInfoSucc = 122;
        public static final int getPushRemindInfoFailed = 123;

        public static final int getOilInfoSucc = 133;
        public static final int getOilInfoFailed = 134;

        public static final int getArealistSucc = 131;
        public static final int getArealistFailed = 132;

        public static final int setFencPositionSucc = 305;
        public static final int setFencPositionFailed = 306;
        public static final int updFencPositionSucc = 307;
        public static final int updFencPositionFailed = 308;
        public static final int delFencPositionSucc = 309;
        public static final int delFencPositionFailed = 310;

        public static final int getFencPositionSucc = 302;
        public static final int getFencPositionFailed = 303;
        public static final int getFencPositionNoData = 304;

        public static final int getConditionInfoSucc = 300;
        public static final int getConditionInfoFailed = 301;

        public static final int getOneNewestTripSucc = 401;
        public static final int getOneNewestTripUpdated = 403;
        public static final int getOneNewestTripNoRecord = 404;
        public static final int getOneNewestTripFailed = 402;

        public static final int getTripByTripIdSucc = 405;
        public static final int getTripByTripIdFailed = 406;

        public static final int clearAllLocalCacheSucc = 407;
        public static final int clearAllLocalCacheFailed = 408;

        public static final int getMonthTripSucc = 410;
        public static final int getMonthTripUpdate = 411;
        public static final int getMonthTripNoRecord = 412;
        public static final int getMonthTripFail = 413;

        public static final int getDayTripIndexSucc = 414;
        public static final int getDayTripIndexUpdate = 415;
        public static final int getDayTripIndexNoRecord = 416;
        public static final int getDayTripIndexFail = 417;

        public static final int getNewestCheckInfoSucc = 501;
        public static final int getNewestCheckInfoFailed = 502;
        public static final int getNewestCheckInfoUpdated = 503;
        public static final int getNewestCheckInfoNoRecord = 504;

        public static final int carInfoWriteDatabaseSucc = 102;
        public static final int carInfoWriteDatabaseFailed = 103;
        public static final int carInfoUploadSucc = 104;
        public static final int carInfoUploadFailed = 105;
        public static final int queryRemoteCarModelInfoSucc = 106;
        public static final int queryRemoteCarModelInfoFailed = 107;

        public static final int bindSnSucc = 50;
        public static final int bindSnFailed = 51;
        public static final int unbindSnSucc = 52;
        public static final int unbindSnFailed = 53;

        public static final int getIsSpecialOtaBinSucc = 601;
        public static final int getIsSpecialOtaBinFailed = 602;
        public static final int getOriginalDataCarStatusSucc = 603;
        public static final int getOriginalDataCarStatusFailed = 604;
        public static final int getExuSpecialCarOtaCmdSucc = 605;
        public static final int getExuSpecialCarOtaCmdFailed = 606;
        public static final int getSpecialCarOtaBinVersionInfoSucc = 607;
        public static final int getSpecialCarOtaBinVersionInfoFailed = 608;
        public static final int getSpecialCarOtaFunSwitchSucc = 609;
        public static final int getSpecialCarOtaFunSwitchFailed = 610;
        public static final int getSpecialCarOtaSurpportListSucc = 611;
        public static final int getSpecialCarOtaSurpportListFailed = 612;
        public static final int getOriginalDataCarDoorStatusSucc = 613;
        public static final int getOriginalDataCarDoorStatusFailed = 614;
        public static final int getOriginalDataCarWindowsStatusSucc = 615;
        public static final int getOriginalDataCarWindowsStatusFailed = 616;
        public static final int getOriginalDataCarLightsStatusSucc = 617;
        public static final int getOriginalDataCarLightsStatusFailed = 618;
    }

    /**
     * 事件监听器
     */
    public static interface Listener {
        /**
         * @param event 事件代码,为Manager.Event中定义的值
         * @param result 事件附带的数据
         */
        public void onEvent(int event, Object result);
    }

    /**
     * 将事件分发给已注册的监听器
     * @param event 事件代码
     * @param detail 详细描述
     */
    void notifyObdListeners(final int event, final Object detail) {
        // Events raised on the Java side take the same route as native ones, so they are also
        // dropped when mInited is false.
        if (mInternalListener != null) {
            mInternalListener.onEvent(event, detail);
        }
    }

    /**
     * 获取Manager实例
     */
    public static Manager getInstance() {
        // The holder class loads on the first call. The constructor, together with the internal
        // listener and list it creates, therefore runs once and lazily, under the JVM's
        // class-initialization guarantees.
        return SingletonHolder.instance;
    }

    /**
     * 初始化OBD服务
     * @param ctx 应用Context
     * @param listener OBD接口的回调接口
     * @param appPath 应用程序的路径
     */
    public void init(Context ctx, Listener listener, String appPath)
    {
        // Same as the four-argument form with no additional package name.
        init(ctx, listener, appPath, null);
    }

    /**
     * 初始化OBD服务
     * @param ctx 应用Context
     * @param listener OBD接口的回调接口
     * @param appPath 应用程序的路径
     * @param additionalPackageName 底层存放数据的包名，一般为null
     */
    public void init(Context ctx, Listener listener, String appPath, String additionalPackageName)
    {
        // All overloads end here. The last ManagerParams argument is passed as null.
        init(ctx, new ManagerParams(listener, appPath, additionalPackageName, null));
    }

    /**
     * 带入参数的初始化
     * @param ctx 应用程序Context
     * @param params 初始化OBD业务所需要的参数
     */
    public void init(final Context ctx, final ManagerParams params) {
        // The flag is raised before any setup step, so a repeated call returns at once until
        // cleanup clears it.
        if (!mInited) {
            mInited = true;
            final String appPath = params.appPath;
            // The native environment starts with the Context as given, so an Activity can supply
            // the screen DPI. The application context is stored only afterwards.
            initNaviEngine(ctx, appPath, "mapbar_obd");
            mContext = ctx.getApplicationContext();
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Today's date, formatted as year-month-day, is passed as bytes to the native log-flag
            // check. A JSON reply turns logging on only when its "obd" string equals the fixed
            // token.
            CharSequence date = DateFormat.format("yyyy-MM-dd", c.getTime());
            String logflag = NativeEnv.checkLogFlag(date.toString().getBytes());
            if (logflag != null) {
                try {
                    // Malformed JSON or a missing "obd" key throws JSONException, which is
                    // swallowed and leaves logging off.
                    JSONObject json = new JSONObject(logflag);
                    String flag = json.getString("obd");
                    if (flag.equals("goldbo")) {
                        mNeedObdLog = true;
                    }
                } catch (JSONException e) {
                }
            }
            // Both branches start from the parent of the files directory. With an additional
            // package name, every occurrence of this app's package name in that path is replaced,
            // for example ".../com.a.app" with "com.b" becomes ".../com.b".
            if (params.additionalPackageName == null) {
                mPrivateDataPath = mContext.getFilesDir().getParentFile().getAbsolutePath();
            } else {
                mPrivateDataPath = mContext.getFilesDir().getParentFile().getAbsolutePath();
                mPrivateDataPath = mPrivateDataPath.replace(mContext.getPackageName(), params.additionalPackageName);
            }
            
            String sysDbFullname = mPrivateDataPath + "/" + DEFAULT_SYS_DB_NAME;
            // Because || short-circuits, nativeIsSysDbUpToDate only runs when the file already
            // exists.
            File sysDbFile = new File(sysDbFullname);
			// 系统库不存在或版本过旧时，从assets中复制
			if (!sysDbFile.exists() || !nativeIsSysDbUpToDate(sysDbFullname)) {
				// Copies the asset in 4096-byte chunks and stops at the first read that returns no
				// bytes. try-with-resources closes both streams. An IOException is only logged,
				// and init continues with whatever file is on disk.
				try (InputStream sysDbDataInputStream = mContext.getAssets().open("res/"+ DEFAULT_SYS_DB_NAME);
						FileOutputStream sysDbDataOutputStream = new FileOutputStream(sysDbFile)) {
					byte[] buf = new byte[4096];
					int bytesRead = sysDbDataInputStream.read(buf);
					while (bytesRead > 0) {
						sysDbDataOutputStream.write(buf, 0, bytesRead);
						bytesRead = sysDbDataInputStream.read(buf);
					}
					sysDbDataOutputStream.flush();
				} catch (IOException e) {
					Log.e(LogTag.LAUNCH, "系统库复制失败：" + e);
				}
			}
            // Runs after the copy, so the native side opens the refreshed system database. It
            // receives the data path and a GUID from GUIDController.
            nativeInit(new InitSdkData(mPrivateDataPath, GUIDController.getRandomGUID(mContext)));

            // CarSet is set up after the native SDK and torn down in cleanup.
            CarSet.getInstance().Init();


            // The internal listener is attached to native code only while the caller list is
            // empty, which holds after construction or cleanup. Later listeners share that single
            // native registration.
            if (mListenerList.size() == 0) {
                nativeAddListener(mInternalListener);
            }
            synchronized (mListenerList) {
                mListenerList.add(params.listener);
            }
        }
    }

    /**
     * Reads the display density only when given an Activity, then starts NativeEnv with the app
     * path, name and density, and initializes Auth. A non-zero Auth state is only logged at debug
     * level and any exception is printed, so init always carries on.
     */
    private void initNaviEngine(final Context context, String appPath, String appName) {
        DisplayMetrics dm = new DisplayMetrics();
        if (!(context instanceof Activity)) {
            if (Log.isLoggable(LogTag.LAUNCH, 2)) {
                Log.d(LogTag.LAUNCH, "mContext should be Activity");
            }
        } else {
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            DEFAULT_DPI = dm.densityDpi;
        }
        NativeEnvParams param = new NativeEnvParams(appPath, appName, DEFAULT_DPI, 0, "", null);
        NativeEnv.init(context, param);
        try {
            int state_value = Auth.getInstance().init("obd", "obd");
            if(state_value == 0) {
                if (Log.isLoggable(LogTag.LAUNCH, 2)) {
                    Log.d(LogTag.LAUNCH, " 电子眼授权成功：state_value:" + state_value);
                }
            } else {
                if (Log.isLoggable(LogTag.LAUNCH, 2)) {
                    Log.d(LogTag.LAUNCH, " 电子眼授权失败：state_value:" + state_value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Log.isLoggable(LogTag.LAUNCH, 2)) {
            Log.d(LogTag.LAUNCH,new StringBuilder()
                    .append("  引擎初始化:key==> , appPath:").append(appPath)
                    .append(" , DEFAULT_DPI:").append(DEFAULT_DPI)
                    .append(" , appName:").append(appName)
                    .append("  ,packetLoc:").append("0")
                    .toString());

        }
    }

    /**
     * Stores the Application for getAppInstance. This is independent of init, and cleanup never
     * resets it.
     */
    public static void onApplicationonCreate(Application app) {
        sAppInstance = app;
    }

    protected static Application getAppInstance() {
        return sAppInstance;
    }

    private static class SingletonHolder {
        public static final Manager instance = new Manager();
    }

    /**
     * Builds the internal listener and the caller list once. Both objects live for the rest of the
     * process, because cleanup empties the list but keeps the objects.
     */
    private Manager() {
        mInternalListener = new Listener() {
            @Override
            public void onEvent(int event, Object param) {

                if(Log.isLoggable(LogTag.FRAMEWORK, 2)) {
                    Log.ds(LogTag.FRAMEWORK, "  event:" + event + "   result:" + param);
                }
                // Events that arrive before init or after cleanup are dropped.
                if (!mInited) {
                    return;
                }

                synchronized (mListenerList) {
                    // Iterating a copy keeps the loop valid when a listener adds or removes
                    // listeners inside onEvent. The lock is reentrant, so such calls on the same
                    // thread do not block.
                    ArrayList<Listener> listeners = new ArrayList<Listener>(mListenerList);
                    for (Listener listener : listeners) {
                        // init and addListener store listeners without a null check, so null
                        // entries are skipped here.
                        if (listener != null) {
                            listener.onEvent(event, param);
                        }
                    }
                }
            }
        };
        mListenerList = new ArrayList<Listener>();
    }

    /**
     * 清理OBD中的缓存数据，并停止sdk运行
     * sdk可重复启动
     */
    public void cleanup() {
        // The flag is cleared first so that late native events are dropped. Then the caller list
        // is emptied, the internal listener is detached, the native SDK and CarSet are stopped,
        // and the native environment goes last. Because the list ends up empty, a later init
        // reattaches the internal listener.
        if (mInited) {
            mInited = false;
            synchronized (mListenerList) {
                if (mListenerList.size() > 0) {
                    mListenerList.clear();
                }
            }
            nativeRemoveListener(mInternalListener);
            nativeCleanup();
            CarSet.getInstance().Cleanup();
            mContext = null;
            NativeEnv.cleanup();
        }
    }

    /**
     * 增加Obd监听器
     * @param listener 监听器
     */
    public boolean addListener(Listener listener)
    {
        // Before init, this returns false and stores nothing. ArrayList accepts duplicates, so a
        // listener added twice gets each event twice and needs two removals.
        if (mInited) {
            if (mListenerList.size() == 0) {
                nativeAddListener(mInternalListener);
            }
            synchronized (mListenerList) {
                return mListenerList.add(listener);
            }
        }
        return false;
    }

    /**
     * 移除OBD监听器
     * @param listener 监听器
     */
    public void removeListener(Listener listener) {
        // remove drops only the first matching entry. Once the list is empty the internal listener
        // is detached from native code, and the next addListener reattaches it.
        if (mInited) {
            synchronized (mListenerList) {
                if (mListenerList.size() > 0) {
                    mListenerList.remove(listener);
                }
                if (mListenerList.size() == 0 && mInternalListener != null) {
                    nativeRemoveListener(mInternalListener);
                }
            }
        }
    }
    
    /**
     * Implemented in native code. init calls nativeInit once per start, and cleanup calls
     * nativeCleanup once per stop.
     */
    private static native void nativeInit(InitSdkData param);
    private static native void nativeCleanup();
    private static native void nativeAddListener(Listener listener);
    private static native void nativeRemoveListener(Listener listener);

    private static native String[] nativeGetCarBrandSections();
    private static native CarBrandListItem[] nativeGetCarBrandsBySection(String Section);
    private static native CarBrandListItem[] nativeGetCarBrandsBySectionIndex(int index);
    private static native String[] nativeGetCarModelsByBrand(String Brand);
    private static native CarGenerationListItem[] nativeGetCarGenerationsByModel(String Brand, String Model);
    private static native BrandSearchResult[] nativeSearchCarBrandsByKeyword(String Key);
    private static native String nativeGetCarPlateInitials();
    private static native boolean nativeVerifyCarNumber(String carNum);
    
    private static native String nativeGetVersion();
    private static native String nativeGetProductId();
    private static native void  nativeSwitchModel(boolean successive);
    private static native boolean nativeGetSwitchModel();
    private static native boolean nativeSetAuthServerHost(String host);
    private static native boolean nativeSetObdServerHost(String host);
    private static native String nativeGetAuthServerHost();
    private static native String nativeGetObdServerHost();
    /**
     * Given the full path of the system database, it decides whether the file on disk must be
     * replaced from assets.
     */
    private static native boolean nativeIsSysDbUpToDate(String sysDbFullname);

    /**
     * 获取OBD品牌车型的所有分类
     * @return 分类列表
     */
    public String[] getCarBrandSections() {
        // Each query wrapper returns the native result once initialized, and otherwise an empty
        // array of the matching type rather than null.
        if (mInited) {
            return nativeGetCarBrandSections();
        } else {
            return new String[0];
        }
    }

    /**
     * 通过某个分类获取属于该分类的汽车品牌列表
     * @param section 汽车品牌搜索范围
     * @return 汽车品牌列表
     */
    public CarBrandListItem[] getCarBrandsBySection(String section) {
        if (mInited) {
            return nativeGetCarBrandsBySection(section);
        } else {
            return new CarBrandListItem[0];
        }
    }

    /**
     * 通过某个分类返回汽车品牌的列表
     * @param sectionIndex 组号
     * @return 属于该组号的车型品牌列表
     */
    public CarBrandListItem[] getCarBrandsBySectionIndex(int sectionIndex) {
        if (mInited) {
            // The index goes to native code unchanged; there is no range check on the Java side.
            return nativeGetCarBrandsBySectionIndex(sectionIndex);
        } else {
            return new CarBrandListItem[0];
        }
    }

    /**
     * 获取某品牌所有车型名称列表
     * @param brand 品牌
     * @return 车型名称列表
     */
    public String[] getCarModelsByBrand(String brand) {
        if (mInited) {
            return nativeGetCarModelsByBrand(brand);
        } else {
            return new String[0];
        }
    }

    /**
     * 根据车型品牌和车型名称获取该车型的具体配置信息列表
     * @param brand 品牌
     * @param model 车型
     * @return 车型的具体配置信息
     */
    public CarGenerationListItem[] getCarGenerationsByModel(
            String brand, String model) {
        if (mInited) {
            return nativeGetCarGenerationsByModel(brand, model);
        } else {
            return new CarGenerationListItem[0];
        }
    }

    /**
     * 根据输入的车型名称
     * 模糊匹配得到配置清单列表
     * @param keyword 要搜索的关键字
     * @return 车型搜索结果
     */
    public BrandSearchResult[] searchCarBrandsByKeyword(String keyword) {
        if (mInited) {
            return nativeSearchCarBrandsByKeyword(keyword);
        } else {
            return new BrandSearchResult[0];
        }
    }
    
    /**
     * 获取所有车牌省份简称
     */
    public char[] getCarPlateInitials() {
        if (mInited) {
            // The native string holds one entry per char, so a three-character string yields a
            // three-element array.
            String ret = nativeGetCarPlateInitials();
            return ret.toCharArray();
        } else {
            return new char[0];
        }
    }

    /**
     * 检查输入的车牌号是否合法
     * @param carNum 车牌号
     */
    public boolean verifyCarNumber(String carNum) {
        if (mInited) {
            // Before init this returns false, the same value as for a rejected number.
            return nativeVerifyCarNumber(carNum);
        } else {
            return false;
        }
    }

    public String getVersion() {
        // Returns an empty string before init.
        if (mInited) {
            return nativeGetVersion();
        } else {
            return "";
        }
    }

    /**
     * 切换OBD设备时调用此函数
     * @param successive 传给底层的切换方式标志
     */
    public void SwitchModel(boolean successive) {
        if (mInited) {
            // Ignored before init.
            nativeSwitchModel(successive);
        }
    }

    public boolean GetSwitchModel() {
        // Reports false before init.
        boolean successive = false;
        if (mInited) {
            successive = nativeGetSwitchModel();
        }
        return successive;
    }


    /**
     * 切换Auth服务器地址
     * 
     * @param url
     *                服务器地址
     * @return 如果成功则返回true
     */
    public boolean setAuthServerHost(String url) {
        // False both before init and when native code rejects the host.
        boolean result = false;
        if (mInited) {
            result = nativeSetAuthServerHost(url);
        }
        return result;
    }

    /**
     * 切换Obd服务器地址
     * 
     * @param url
     *                服务器地址
     * @return 如果成功则返回true
     */
    public boolean setObdServerHost(String url) {
        // False both before init and when native code rejects the host.
        boolean result = false;
        if (mInited) {
            result = nativeSetObdServerHost(url);
        }
        return result;
    }

     /**
      * Forwards to NaviCoreUtil without checking mInited.
      */
     public void speak(String text){
         NaviCoreUtil.speak(text);
     }


    /**
     * Meaningful only after init has read the log flag. cleanup leaves the value unchanged.
     */
    public boolean needObdLog() {
        return mNeedObdLog;
    }

    public String getProductId() {
        // Returns an empty string before init.
        if (mInited) {
            return nativeGetProductId();
        } else {
            return "";
        }
    }
    
    /**
     * 获取sdk中配置的Auth服务器地址
     */
    public String getAuthServerHost() {
        if (mInited) {
            return nativeGetAuthServerHost();
        } else {
            return "";
        }
    }

    /**
     * 获取sdk中配置的Obd服务器地址
     */
    public String getObdServerHost() {
        if (mInited) {
            return nativeGetObdServerHost();
        } else {
            return "";
        }
    }

    /**
     * Returns a fixed address that depends neither on init nor on setObdServerHost.
     */
    public static String getObdSDKTripServerHost() {
        return "http://obd.vendor.example/api2";
    }
    
    SdkHttpHandler createHttpHandler() {
        // Returns null before init. Each later call builds a new handler from the stored
        // application context and mAdditionalData.
        if (!mInited) {
            return null;
        }
        return new SdkHttpHandler(mContext, mAdditionalData);
    }
}
