/*
 * Abstract base ContentProvider holding one Boolean flag per calling thread.
 */
package com.midetec.skull.wallpaper;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal();
}
