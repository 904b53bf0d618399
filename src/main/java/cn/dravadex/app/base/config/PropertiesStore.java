/*
 * Persists key-value settings as a Properties file named "config" inside the app's private
 * "config" directory. There is no in-memory cache: every read parses the file, and every change
 * loads it, edits the copy and writes the whole file back. Calls can come in any order; a missing
 * file simply reads as empty.
 */
package cn.dravadex.app.base.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesStore {

    private static final String configName = "config";

    private static PropertiesStore instance;
    private static Object lock = new Object();

    private Context context;

    private PropertiesStore() {
    }

    /**
     * Double-checked locking creates one shared instance. The context given on the first call is
     * kept, and contexts passed later are ignored.
     */
    public static PropertiesStore getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PropertiesStore();
                    instance.context = context;
                }
            }
        }
        return instance;
    }

    /*
     * 加载属性
     */
    public Properties loadProperties() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            File dirConf = this.context.getDir(configName, Context.MODE_PRIVATE);
            // A missing or unreadable file is swallowed below, leaving an empty Properties object
            // rather than an exception.
            fis = new FileInputStream(dirConf.getPath() + File.separator + configName);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    public String getProperty(String key) {
        Properties props = loadProperties();
        return props != null ? props.getProperty(key) : null;
    }

    private void saveProperties(Properties props) {
        FileOutputStream fos = null;
        try {
            File dirConf = this.context.getDir(configName, Context.MODE_PRIVATE);
            File conf = new File(dirConf, configName);
            // Opening the stream truncates the file, and store then writes every key again.
            // Failures are printed, not thrown.
            fos = new FileOutputStream(conf);
            props.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 添加属性
     */
    public void mergeProperties(Properties properties) {
        Properties props = loadProperties();
        // Incoming keys overwrite existing ones with the same name; other stored keys are kept.
        props.putAll(properties);
        saveProperties(props);
    }

    /*
     * 添加属性
     */
    public void setProperty(String key, String value) {
        Properties props = loadProperties();
        props.setProperty(key, value);
        saveProperties(props);
    }

    public void removeProperties(String... key) {
        Properties props = loadProperties();
        for (String k : key) {
            // Keys that are not present are ignored.
            props.remove(k);
        }
        saveProperties(props);
    }
}
