package com.dornelio.mncommonlibrary;

import android.app.Application;

/**
 * Holds the Application for the common library's helpers (toasts and the like).
 */
public class MBaseManager {
    /**
     * Null until init runs, so every helper that reads getApplication depends on init being called
     * first.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
