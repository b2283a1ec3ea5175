/*
 * Pluggable logging contract with verbose, debug, info, warning and error levels, each taking a
 * tag and message and optionally a throwable, and each returning an int.
 */
package com.lanvitia.cfl.view.photoview.log;

public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable t);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable t);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable t);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable t);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable t);
}
