/*
 * Stores JSON objects and arrays as UTF-8 text, one file per key inside an ACache folder of the
 * app cache directory. get hands out a shared instance and replaces it when the context's cache
 * directory differs from the one held. The put methods serialize through write. The getAs methods
 * read the whole file back through read and parse it, answering null when the file is absent,
 * unreadable or not valid JSON of the asked kind. write and read are synchronized on the instance,
 * so a read never overlaps a write made through the same instance.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File cache: one file per key under cacheDir/ACache.
 */
public class ACache {
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    // one instance per cache directory
    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    public void put(String key, JSONObject value) {
        write(key, value.toString());
    }

    public void put(String key, JSONArray value) {
        write(key, value.toString());
    }

    // 不存在或读不出时返回 null
    public JSONObject getAsJSONObject(String key) {
        String s = read(key);
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String s = read(key);
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    private File fileOf(String key) {
        // The file name is the decimal text of key.hashCode(), so the same key always maps to the
        // same file; a null key throws NullPointerException here.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, String value) {
        // mkdirs creates the folder on first use and does nothing when it already exists; without
        // it FileOutputStream fails on a missing folder, and write only prints the stack trace.
        cacheDir.mkdirs();
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(fileOf(key)), "UTF-8");
            out.write(value);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized String read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined without them; JSON text from
            // toString holds no raw line breaks, so parsing gives the same value.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
