/*
 * Application start-up in a set order: the superclass setup, the static instance, Fresco, the
 * routes and ARouter, the IM kit and its listener, then the account store. The account store must
 * be initialised before its token is read to decide on auto-login. Route registration reads the
 * routes package through the class loader, from both directories and jars, and collects the simple
 * class names. Every group class is registered under the name after its prefix before ARouter.init
 * runs.
 */
package com.midaza.suichat.components.base;

import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.account.LoginManagerKit;
import com.tencent.qcloud.tim.uikit.component.account.MyAccountListener;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The app's start: the HTTP client (TXApplication), the router, the IM kit with the forced-offline
 * listener, the saved account, and the automatic login when a token is saved. Without a token
 * the launcher, the login screen, stays.
 */
public class BaseAppLication extends TXApplication {

    /**
     * The package of the generated route classes. It is used as the prefix of full class names
     * and, with dots turned into slashes, as a resource path.
     */
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    /**
     * Group class names start with this, and the rest of the name is the group, so
     * ARouter$$Group$$chat would register the group chat.
     */
    private static final String GROUP_PREFIX = "ARouter$$Group$$";

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static BaseAppLication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so that everything started below can already reach it.
        instance = this;
        // Fresco for the SimpleDraweeViews, with its native code off: the pipeline's memory is
        // Java buffers and pictures are decoded by the platform.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
        initRouter();
        // Initialised before the listener is added and before the account calls below.
        TUIKit.init(this, BaseConstants.SDKAPPID);
        TUIKit.addIMEventListener(new MyAccountListener());
        AccountManager.instance().init(this);
        // Only a saved, non-empty token triggers autoLogin; a null or empty token leaves the user
        // logged out.
        if (!TextUtils.isEmpty(AccountManager.instance().getUserToken())) {
            LoginManagerKit.instance().autoLogin();
        }
    }

    /**
     * ARouter finds the generated route tables by scanning the app's dex files, and finds none
     * where the classes are not in dex files (on the JVM). So the route groups found on the class
     * path are registered before init, which looks up ARouter's own interceptor service in them.
     */
    private void initRouter() {
        try {
            for (String name : routeClassNames()) {
                // Names without the group prefix are skipped.
                if (name.startsWith(GROUP_PREFIX)) {
                    // The class is loaded by its full name and built through its public
                    // no-argument constructor. A failure at any step ends in the
                    // IllegalStateException below.
                    IRouteGroup group = (IRouteGroup) Class.forName(ROUTES_PACKAGE + "." + name)
                            .getConstructor().newInstance();
                    LogisticsCenter.addRouteGroupDynamic(name.substring(GROUP_PREFIX.length()), group);
                }
            }
        } catch (Exception e) {
            // Any reflection or I/O failure stops start-up with the cause attached, rather than
            // letting the app start with routes missing.
            throw new IllegalStateException("Cannot read the route tables", e);
        }
        // Runs after registration, so init sees the groups that were already added.
        ARouter.init(this);
    }

    /** The simple names of the classes in the route package, from class directories and jars. */
    private static Set<String> routeClassNames() throws Exception {
        // A TreeSet drops names found twice across class path entries and sorts them, so the
        // groups register in alphabetical order.
        Set<String> names = new TreeSet<>();
        String path = ROUTES_PACKAGE.replace('.', '/');
        // getResources returns every class path entry that holds this path, so one call covers
        // several directories and jars.
        Enumeration<URL> urls = BaseAppLication.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            // Only file and jar URLs are read; any other kind of URL adds no names.
            if ("file".equals(url.getProtocol())) {
                // list returns null when the path is not a readable directory, and that case is
                // treated as an empty directory.
                String[] files = new File(url.toURI()).list();
                for (String file : files != null ? files : new String[0]) {
                    if (file.endsWith(".class")) {
                        // Strips the six characters of ".class", so ARouter$$Group$$chat.class
                        // becomes ARouter$$Group$$chat.
                        names.add(file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                // The jar holding this package is opened, and every entry in it is scanned, not
                // only the entries of this package.
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().getName();
                    // Keeps only direct children. An entry must start with the package path and a
                    // slash, end in .class, and contain no further slash, so classes in
                    // subpackages are left out.
                    if (entry.startsWith(path + "/") && entry.endsWith(".class")
                            && entry.indexOf('/', path.length() + 1) < 0) {
                        // Cuts off the package path and its slash at the front and ".class" at the
                        // end.
                        names.add(entry.substring(path.length() + 1, entry.length() - 6));
                    }
                }
            }
        }
        return names;
    }
}
