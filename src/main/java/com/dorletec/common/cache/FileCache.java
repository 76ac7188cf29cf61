/*
 * Keeps files under one directory as an LRU cache bounded by file count and total bytes. fileFor
 * maps each key to a file named after the key's hashCode. Callers write that file and then call
 * add, which evicts the least recently used tracked files before counting the new one. get
 * refreshes a file's access time, and remove deletes the file and untracks it. A background thread
 * started by the constructor registers files already in the directory.
 */
package com.dorletec.common.cache;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 将string的key对应的value缓存在文件中，限制缓存文件的数目和总大小。
 * 缓存文件(数目或大小)达到限制时，按照最近最少使用原则删除文件。
 */
public class FileCache {
    private final long maxBytes;
    private final int maxCount;
    private final AtomicLong totalBytes;
    private final AtomicInteger fileCount;

    private File cacheDir;

    /**
     * Holds the access time in milliseconds for each tracked file. The same time is written to
     * lastModified, so a later scan recovers the order.
     */
    private Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

    public FileCache(File cacheDir, long maxBytes, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxBytes = maxBytes;
        this.maxCount = maxCount;
        totalBytes = new AtomicLong();
        fileCount = new AtomicInteger();
        scanExistingFiles();
    }

    /**
     * Runs asynchronously, so add may be called before existing files are counted. Files that add
     * has already registered are skipped so they are not counted twice.
     */
    private void scanExistingFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    int totalBytes = 0;
                    int fileCount = 0;
                    for (File file : files) {
                        if (fileTimes.containsKey(file)) {
                            continue;
                        }
                        totalBytes += fileSize(file);
                        fileCount++;
                        fileTimes.put(file, file.lastModified());
                    }
                    FileCache.this.totalBytes.addAndGet(totalBytes);
                    FileCache.this.fileCount.addAndGet(fileCount);
                }
            }
        }).start();
    }

    private long fileSize(File file) {
        if (file != null && file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    public void add(final File file) {
        // The count limit is applied first. With maxCount 10 and 10 tracked files, the oldest file
        // is evicted before the new one is counted.
        while (fileCount.get() + 1 > maxCount) {
            long evictBytes = evictOldest();
            totalBytes.addAndGet(-evictBytes);
            fileCount.addAndGet(-1);
        }
        fileCount.addAndGet(1);
        long fileSize = fileSize(file);
        // The byte limit is applied next. With maxBytes 100, a total of 90 and a 30-byte file, the
        // oldest files are evicted until the total plus 30 is at most 100.
        while (totalBytes.get() + fileSize > maxBytes) {
            long evictBytes = evictOldest();
            totalBytes.addAndGet(-evictBytes);
        }
        totalBytes.addAndGet(fileSize);
        Long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
        fileTimes.put(file, currentTime);
    }

    public File get(String key) {
        File file = fileFor(key);
        // Only an existing file gets its time refreshed. The returned File may not exist, so
        // callers must check.
        if (file.exists()) {
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            fileTimes.put(file, currentTime);
        }
        return file;
    }

    public boolean remove(String key) {
        File file = fileFor(key);
        long fileSize = fileSize(file);
        // Counters drop only if the file was tracked. The method still returns true whenever the
        // delete succeeds.
        if (file.delete()) {
            if (fileTimes.remove(file) != null) {
                totalBytes.addAndGet(-fileSize);
                fileCount.addAndGet(-1);
            }
            return true;
        }
        return false;
    }

    public File fileFor(String key) {
        // Keys with equal hashCode values, such as "Aa" and "BB", map to the same file name.
        return new File(cacheDir, key.hashCode() + "");
    }

    private long evictOldest() {
        if (fileTimes.isEmpty()) {
            return 0L;
        }
        Set<Map.Entry<File, Long>> fileTimeEntries = fileTimes.entrySet();
        Map.Entry<File, Long> oldestFileTime = null;
        // Iterating a synchronizedMap view requires manual locking on the map itself.
        synchronized (fileTimes) {
            for (Map.Entry<File, Long> fileTime : fileTimeEntries) {
                if (oldestFileTime == null) {
                    oldestFileTime = fileTime;
                } else if (fileTime.getValue() < oldestFileTime.getValue()) {
                    oldestFileTime = fileTime;
                }
            }
        }
        long fileSize = 0L;
        if (oldestFileTime != null) {
            // The size is read before deleting, since length reads 0 afterwards. The entry leaves
            // the map only when the delete succeeds.
            fileSize = fileSize(oldestFileTime.getKey());
            if (oldestFileTime.getKey().delete()) {
                fileTimes.remove(oldestFileTime.getKey());
            }
        }
        return fileSize;
    }

}
