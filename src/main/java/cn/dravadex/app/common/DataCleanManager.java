/*
 * Measures and deletes the app's cached data in three places: the internal cache directory, the
 * databases directory under /data/data/<package>, and the external cache directory only while
 * external storage is mounted. getTotalCacheSize sums the three with the recursive getFolderSize
 * and turns the byte count into a readable string with getFormatSize, while clearAllCache removes
 * the same three places with the recursive deleteDir.
 */
package cn.dravadex.app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

	/**
	 * Databases count toward the total, matching the set of places clearAllCache removes.
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		cacheSize += getFolderSize(new File("/data/data/" + context.getPackageName() + "/databases"));
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
	 * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
	 * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
	 */
	public static void clearAllCache(Context context) {
	    deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		    deleteDir(context.getExternalCacheDir());
		}
		deleteDir(new File("/data/data/" + context.getPackageName() + "/databases"));
	}
	/**
	 * 递归删除文件或文件夹(包括文件夹本身)
	 */
	private static boolean deleteDir(File dir) {
	    // Children are removed depth-first before the directory itself, since delete fails on a
	    // non-empty directory; the first failure stops the walk and returns false, leaving the
	    // remaining entries in place.
	    if (dir != null && dir.isDirectory()) {
	       String[] children = dir.list();
	       for (int i = 0; children != null && i < children.length; i++) {
	          boolean success = deleteDir(new File(dir, children[i]));
	          if (!success) {
	             return false;
	          }
	       }
	    }
	    // A plain file skips the loop and is deleted directly; null gives false. The directory
	    // passed in is itself deleted, so the cache and databases directories are removed, not
	    // just emptied.
	    return dir != null && dir.delete();
	}

	/**
	 * 获取目录文件大小
	 */
	public static long getFolderSize(File dir) throws Exception {
		long size = 0;
		// Any exception, such as calling listFiles on a null dir or reading length on a null list,
		// is caught and printed, so the method returns what it summed so far, 0 in those cases.
		try {
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	/**
	 * 格式化单位
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Example: 500 bytes gives 500.0B, because a double is concatenated; 1536 bytes gives
		// kiloByte 1.5, printed as 1.50KB with two decimals rounded half up.
		if (kiloByte < 1) {
			return size + "B";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

}
