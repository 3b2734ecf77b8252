/*
 * Persists Serializable objects with Java object streams and judges freshness by the file's
 * modification time. It also keeps single strings in SharedPreferences. saveObject takes a
 * directory and a name, while loadObject and isCacheValid take the joined path, so callers must
 * build the same path + separator + name string for all three.
 */
package com.evrovan.feedads;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存
 */
public class FileCache {
    /**
     * Returns 0 on success, -1 for a null argument or a failed write, -2 if creating the directory
     * throws and -3 if creating the file throws.
     */
    public static int saveObject(Serializable obj, String path, String filename) {
        int flag = -1;
        if (null == obj || null == path || null == filename) {
            return flag;
        }

        File file = new File(path);
        if(!file.exists()){
            try {
                // Only a thrown exception maps to -2. A false return from mkdirs falls through to
                // the file step.
                file.mkdirs();
            } catch (Exception e) {
                return -2;
            }
        }

        File cacheFile = new File(path + File.separator + filename);
        if(!cacheFile.exists()){
            try {
                cacheFile.createNewFile();
            } catch (Exception e) {
                return -3;
            }
        }

        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            // Opening the output stream truncates an existing file, so each save replaces the
            // previous object.
            out = new FileOutputStream(cacheFile);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(obj);
            objOut.flush();
            flag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A stream that was never opened is still null here. The resulting exception is caught
            // so the second close still runs.
            try {
                objOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Returns null for a null or empty path, a missing file, or any read or deserialization
     * failure. Callers cast the result to the type they saved.
     */
    public static Serializable loadObject(String pathAndFilename) {
        if (null == pathAndFilename || pathAndFilename.length() <= 0) {
            return null;
        }
        Serializable obj = null;
        File cacheFile = new File(pathAndFilename);
        if (!cacheFile.exists()) {
            return obj;
        }

        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            in = new FileInputStream(cacheFile);
            objIn = new ObjectInputStream(in);
            obj = (Serializable) objIn.readObject();
        } catch (FileNotFoundException e) {

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                objIn.close();
            } catch (Exception e) {

            }
            try {
                in.close();
            } catch (Exception e) {

            }
        }
        return obj;
    }

    public static boolean isCacheValid(String pathAndFilename, int validTime){
        File file = new File(pathAndFilename);
        // validTime is in seconds. With 600, the file counts as valid only if it was modified
        // within the last 600000 ms. A missing file is never valid.
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > validTime * 1000) {
            return false;
        }
        return true;
    }

    public static void savePreference(Context context, String key, String value) {
        // The key names the preferences file as well as the entry inside it, so each key gets its
        // own preferences file.
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static String getPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved for the key.
        return preferences.getString(key, "");
    }

}
