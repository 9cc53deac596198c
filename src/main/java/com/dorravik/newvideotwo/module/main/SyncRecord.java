/*
 * Mutable, serializable per-category sync state that loadColumnsRunnable builds and hands to the
 * background sync tasks.
 */
package com.dorravik.newvideotwo.module.main;

import java.io.Serializable;

public class SyncRecord implements Serializable
{
    public String name;
    public int rangeStart = 0;
    /**
     * Each record starts with the range 0-199 and offset 0.
     */
    public int rangeEnd = 199;
    public int offset = 0;
    public String categoryId = null;
    public int state = 0;
    public String lastSyncTime = null;
    public String previousSyncTime = "1970-01-01T00:00:00";
    public long elapsedMillis = 0L;
    public int errorCount = 0;
    public long serverTotal = 0L;

    /**
     * Package-private, so only classes in this package can create records.
     */
    SyncRecord() {}
}
