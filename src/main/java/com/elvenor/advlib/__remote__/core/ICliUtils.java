package com.elvenor.advlib.__remote__.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the host app's core that the bidding module uses.
 */
public class ICliUtils {

    /**
     * Builds a map by chained appends, keeping insertion order.
     */
    public static class MapFactory<K, V> {
        private final Map<K, V> map = new LinkedHashMap<>();

        public MapFactory<K, V> append(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> getMap() {
            return map;
        }
    }

    public static class APKUtils {
        /**
         * @return the app's versionCode, 0 when it can't be read
         */
        public static int getAppVersionCode(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * @return the app's versionName, null when it can't be read
         */
        public static String getAppVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class ContextUtil {
        /**
         * @return the running application, found through ActivityThread; null outside an app
         */
        public static Context getAppContext() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
