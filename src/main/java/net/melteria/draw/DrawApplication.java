package net.melteria.draw;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DexLoadChecker;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.headers.HeaderInjector;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.spectrum.SpectrumSoLoader;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;

import app.util.FolderManager;

import app.state.AppConstants;
import app.state.PaletteManager;
import app.state.ResourceKeys;

import app.lifecycle.ForegroundTimeManager;

import app.database.ActivityStackManager;
import app.database.ApiClient;
import app.database.DraftDao;

import app.crypto.StringCipher;

/**
 * Application entry point; sets up shared services on start.
 */
public class DrawApplication extends Application {

    private static DrawApplication instance = null;
    public boolean appReady = false;
    /** Set once the splash has started the app, so later launches route links into the running app. */
    public boolean launched = false;
    public static final String configKey = StringCipher.decrypt("");

    public static boolean isDebugBuild;

    public static RequestOptions defaultImageOptions = new RequestOptions()
            .placeholder(R.drawable.small_default_head)
            .error(R.drawable.small_default_head)
            .dontAnimate()
            .transform(new CircleCropTransform());


    static {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, R.color.colorAccent);
                layout.setEnableHeaderTranslationContent(false);
                return new MaterialHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {

                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    public static DrawApplication getInstance(){
        return instance;
    }


    /**
     * Lazily created proxy cache with a 1GB size limit.
     */
    private HttpProxyCacheServer proxyCache;

    public static HttpProxyCacheServer getProxyCache() {
        DrawApplication app = getInstance();
        if (app.proxyCache == null) {
            app.proxyCache = app.createProxyCache();
        }
        return app.proxyCache;
    }

    private HttpProxyCacheServer createProxyCache() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)
                .headerInjector(new HeaderInjector() {
                    @Override
                    public Map<String, String> addHeaders(String url) {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put(StringCipher.decrypt(""), ResourceKeys.proxyCacheDir);
                        return headers;
                    }
                })
                .build();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        MultiDex.install(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DexLoadChecker.checkDexLoad(instance);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JsonUtils.configureMapper();
        ToastHelper.init(this);
        ApiClient.initHttp();
        ApiClient.initAuth();
        DraftDao.getInstance().open(this);

        PaletteManager.getInstance().loadSettings();

        FolderManager.init(this);

        ActivityStackManager.getInstance().init(this);

        SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);

        initReserved();


        ForegroundTimeManager.register(this);
        SpectrumSoLoader.init(this, new SpectrumSoLoader.SystemSoLoaderImpl());

        AppConstants.migrated = AppPreferences.isMigrated();
    }

    private void initReserved() {
    }


}
