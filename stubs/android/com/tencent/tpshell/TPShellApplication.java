/*
 * Stand-in for the app protection shell's Application base class
 * (com.tencent.tpshell.TPShellApplication): a plain Application.
 */
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}
