/*
 * Opens shop.db once and keeps one DaoSession for the app's life. getInstance is synchronized and
 * builds a new manager only on first use or when the application object has changed.
 */
package com.renletra.geekbuying.db.manager;

import android.content.Context;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.db.DaoMaster;
import com.renletra.geekbuying.db.DaoSession;

/**
 * The app's local database (countries, browsing history), opened once per application.
 */
public class DaoManager {
    private static final String DB_NAME = "shop.db";
    private static DaoManager instance;

    private final Context context;
    private final DaoSession daoSession;

    private DaoManager(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        // The database is opened with DevOpenHelper, so a schema version change drops and
        // recreates both tables.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DaoManager getInstance() {
        Context app = GKApplication.getInstance();
        if (instance == null || instance.context != app) {
            instance = new DaoManager(app);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
