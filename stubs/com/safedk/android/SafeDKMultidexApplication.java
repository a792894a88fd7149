// Stand-in for the SafeDK SDK: the base Application class, with nothing added here.
package com.safedk.android;

import android.app.Application;

public class SafeDKMultidexApplication extends Application {
}
