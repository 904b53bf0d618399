/*
 * Static shortcuts to the PropertiesStore singleton, always passing the application context. Each
 * call reads the config file again, and each write rewrites it.
 */
package cn.dravadex.app.base.config;

import android.content.Context;

import java.util.Properties;

public class PropertiesHelper {

    public static boolean hasKey(Context context, String key) {
        // Loads and parses the whole file just to test one key.
        return loadAll(context).containsKey(key);
    }

    public static void saveAll(Context context, Properties properties) {
        PropertiesStore.getInstance(context.getApplicationContext()).mergeProperties(properties);
    }

    public static Properties loadAll(Context context) {
        return PropertiesStore.getInstance(context.getApplicationContext()).loadProperties();
    }

    public static void putValue(Context context, String key, String value) {
        PropertiesStore.getInstance(context.getApplicationContext()).setProperty(key, value);
    }

    public static String getValue(Context context, String key) {
        return PropertiesStore.getInstance(context.getApplicationContext()).getProperty(key);
    }

    /**
     * Any number of keys can be removed with one read and one write.
     */
    public static void removeValues(Context context, String... key) {
        PropertiesStore.getInstance(context.getApplicationContext()).removeProperties(key);
    }
}
