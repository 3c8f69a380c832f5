// Stand-in for the AutoLayout library: the base activity of screens laid out for the design size.
package com.zhy.autolayout;

import android.app.Activity;

/**
 * Empty here, so nothing is scaled, unlike AutoLayout's activity.
 */
public class AutoLayoutActivity extends Activity {
}
