/*
 * Stores strings, byte arrays and serialized objects as files in one directory, and leaves file
 * naming, removal and the size and count bookkeeping to a FileCache. Instances are shared through
 * a static map keyed by directory and process, so repeated lookups for the same directory return
 * one object. Each write removes the old entry, writes the file, then adds it to the store. Each
 * read fetches the file, checks for an optional CacheCodec timestamp header, deletes the entry if
 * that header says it has expired, and returns the payload with the header stripped.
 */
package com.dorletec.common.cache;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiskCache {

    /**
     * The key is the directory's absolute path followed by processKey(); for pid 1234 that is
     * "<dir>_1234".
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    /**
     * Holds the files for this cache: it maps keys to files and is told of every add and remove,
     * so its totals can be checked against the limits.
     */
    private FileCache store;

    public static DiskCache getDefault(Context context) {
        return getNamed(context, "TTCache");
    }


    /**
     * The size limit 52428800 is 50 × 1024 × 1024 bytes; the count limit is Integer.MAX_VALUE. The
     * directory sits under the app's private files directory.
     */
    public static DiskCache getNamed(Context context, String cacheName) {
        // 50 MB size limit
        return getInstance(new File(context.getFilesDir(), cacheName), 52428800L, Integer.MAX_VALUE);
    }


    /**
     * A later call for the same directory returns the existing instance, so the limits from the
     * first call stay in effect and new ones are ignored.
     */
    public static DiskCache getInstance(File dir, long sizeLimit, int countLimit) {
        DiskCache bdc = instances.get(dir.getAbsolutePath() + processKey());
        if (bdc == null) {
            bdc = new DiskCache(dir, sizeLimit, countLimit);
            instances.put(dir.getAbsolutePath() + processKey(), bdc);
        }
        return bdc;
    }

    private static String processKey() {
        int pid = android.os.Process.myPid();
        return "_" + pid;
    }

    private DiskCache(File dir, long sizeLimit, int countLimit) {

        // An existing directory skips creation; if mkdirs fails, construction throws, and no
        // instance is stored in the map.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in" + dir.getAbsolutePath());
        }

        store = new FileCache(dir, sizeLimit, countLimit);
    }

    /**
     * The text is written with no timestamp header, so getAsString does not expire it unless the
     * text happens to start with the header pattern.
     */
    public void put(String key, String value) {
        // The old file leaves the store's totals first, so that an overwrite is counted once.
        store.remove(key);
        File file = store.fileFor(key);

        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs in finally, so the file is added to the store even when the write threw
            // and left it empty or partly written.
            store.add(file);
        }
    }

    public String getAsString(String key) {
        // A key with no entry yields a File that does not exist, and the method returns null.
        File file = store.get(key);
        if (!file.exists()) {
            return null;
        }

        boolean removeFile = false;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String readString = "";
            char[] buffer = new char[1024];
            int count;
            // Reads the file in 1024-character chunks and joins them into one string before the
            // header is checked.
            while ((count = in.read(buffer)) != -1) {
                readString += new String(buffer, 0, count);
            }

            // The header is checked on the full text before it is stripped. Text without a
            // header is returned as is.
            if (CacheCodec.isExpired(readString)) {
                // Deletion is deferred to finally so that it runs after the reader has been
                // closed.
                removeFile = true;
                return null;
            }

            readString = CacheCodec.stripHeader(readString);
            return readString;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (removeFile) {
                remove(key);
            }
        }
        // Reached only when an IOException was caught above.
        return null;
    }

    public void putJson(String key, JSONObject value) {
        put(key, value.toString());
    }

    /**
     * Any exception from parsing is caught and printed, and obj stays null.
     */
    public JSONObject getJson(String key) {
        String jsonString = getAsString(key);
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Follows the same remove, write, add order as the String put, but stores the bytes exactly as
     * given, with no header added.
     */
    public void put(String key, byte[] value) {
        store.remove(key);
        File file = store.fileFor(key);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            store.add(file);
        }
    }

    /**
     * Cache given bytes with a header holding the expiry in seconds
     */
    public void putBytes(String key, byte[] data, int expiry) {
        // With expiry 60, the file holds the current time in milliseconds padded to 13 digits,
        // then "-60 ", then the data.
        put(key, CacheCodec.addHeader(expiry, data));
    }

    /**
     * Get cached bytes
     */
    public byte[] getBytes(String key) {
        RandomAccessFile f = null;
        boolean removeFile = false;
        try {
            File file = store.get(key);
            if (!file.exists()) {
                return null;
            }

            f = new RandomAccessFile(file, "r");
            byte[] byteArray = new byte[(int) f.length()];

            f.read(byteArray);

            // For example, a header written at time T with expiry 60 counts as expired once the
            // clock passes T + 60000 ms. Data without a header never expires here.
            if (CacheCodec.isExpired(byteArray)) {
                removeFile = true;
                return null;
            }

            return CacheCodec.stripHeader(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (removeFile) {
                remove(key);
            }
        }
        return null;
    }

    /**
     * Store data as Java Serialized Object
     */
    public void putSerializable(String key, @Nullable Serializable value) {
        // -1 means no expiry: the serialized bytes are stored without a header.
        putSerializable(key, value, -1);
    }

    /**
     * Store serialized data with approximate expiration time in seconds
     */
    public void putSerializable(String key, Serializable value, int expiry) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            byte[] data = bos.toByteArray();
            // Any other value adds a header. Expiry 0 makes the entry expire as soon as the clock
            // passes its write time.
            if (expiry != -1) {
                putBytes(key, data, expiry);
            } else {
                put(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read and return Java Serialized Object
     */
    public Object getSerializable(String key) {
        // getBytes has already stripped the header and dropped any expired entry, so data is
        // either the plain serialized stream or null.
        byte[] data = getBytes(key);
        if (data != null) {
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);
                return ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public boolean remove(String key) {
        return store.remove(key);
    }

    // ---- members that the earlier version (com.dorletec.ttmall.*) calls ----

    public void put(String key, JSONObject value) {
        putJson(key, value);
    }

    /**
     * The array is stored as its text, and getJSONArray parses it back.
     */
    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * This overload runs only when the argument's static type is Serializable; String and byte[]
     * arguments go to their more specific put overloads.
     */
    public void put(String key, Serializable value) {
        putSerializable(key, value);
    }

    /** A missing entry or unparsable text yields null. */
    public JSONArray getJSONArray(String key) {
        String jsonString = getAsString(key);
        try {
            return jsonString == null ? null : new JSONArray(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
