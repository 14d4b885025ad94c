// Stand-in for Qt for Android's QtActivity, which loads Qt's native libraries and the app's native code.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * Adds nothing to Activity here, unlike Qt's class, whose onCreate starts Qt.
 */
public class QtActivity extends Activity {
}
