package com.selritia.timecard;

import org.androidannotations.annotations.EApplication;

/**
 * The kiosk's application: the framework's application as it is; Application_ and MyApplication
 * add the threading of its actions and caches.
 */
@EApplication
public class Application extends org.zenbenia.framework.Application {
}
