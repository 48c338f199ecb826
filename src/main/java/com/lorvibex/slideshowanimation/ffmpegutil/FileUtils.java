/*
 * Filesystem helpers for deleting files and directory trees, adding a .nomedia marker file, and
 * getting folders under the device's public external storage directories. deleteFolder hands a
 * file to deleteFile and a directory to deleteDirectory. deleteDirectory empties the directory
 * through deleteFileInDirectory, which calls deleteDirectory again for each subdirectory, and then
 * removes the now-empty directory. The typed getters pass an Environment directory constant to
 * getExtStoragePublicFile or getExtStoragePublicFolder, which create the public folder and the app
 * subfolder when they are absent.
 */
package com.lorvibex.slideshowanimation.ffmpegutil;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Does nothing when the path does not exist. An existing marker is left as it is, and an
	 * IOException is only printed, so callers never learn of a failure.
	 */
	public static final void createNoMediaFile(String path) {
		File folder = new File(path);
		if (folder.exists()) {
			File noMediaFile = new File(folder, ".nomedia");
			if (!noMediaFile.exists()) {
				try {
					noMediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除目录（包括其中的所有文件）
	 * 
	 * @param sPath
	 *            被删除目录的路径
	 * @return 删除成功为true，否则为false
	 */
	public static boolean deleteDirectory(String sPath) {
		// Because && short-circuits, the directory itself is removed only after every entry in it
		// was deleted; a missing path or a regular file returns false and deletes nothing.
		return deleteFileInDirectory(sPath) && new File(sPath).delete();
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的绝对路径
	 * @return 删除成功为true，否则为false
	 */
	public static boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			// Stays false for a directory or a missing path, so this never removes folders.
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 删除文件夹下所有文件
	 * 
	 * @param sPath
	 *            被删除文件夹路径
	 * @return 删除成功为true，否则为false
	 */
	public static boolean deleteFileInDirectory(String sPath) {
		// 如果sPath不以文件分割符结尾，自动添加文件分割符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			// A regular file also ends here, so calling this on a file deletes nothing and returns
			// false.
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// The loop stops at the first entry that fails, so false can mean a partial deletion with
		// earlier entries already gone. An empty directory skips the loop and returns true.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				// Recursion goes one level deeper per nested folder, through deleteDirectory and
				// back into this method.
				if (!flag) {
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 根据路径删除指定的目录或文件
	 * 
	 * @param sPath
	 *            要删除的目录或文件
	 * @return 删除成功返回 true，否则返回 false。
	 */
	public static boolean deleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			// A missing path counts as failure, not as already deleted.
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	/**
	 * Unlike deleteFile, this also removes an empty directory. It ignores the result of delete, so
	 * callers cannot tell whether anything was removed.
	 */
	public static void delteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static final File getExtStorageAlarmsFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_ALARMS, appFolder, file);
	}

	public static final File getExtStorageAlarmsFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_ALARMS, appFolder);
	}

	public static final File getExtStorageDCIMFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_DCIM, appFolder, file);
	}

	public static final File getExtStorageDCIMFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_DCIM, appFolder);
	}

	public static final File getExtStorageDownloadsFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_DOWNLOADS, appFolder, file);
	}

	public static final File getExtStorageDownloadsFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_DOWNLOADS, appFolder);
	}

	public static final File getExtStorageMovieFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_MOVIES, appFolder, file);
	}

	public static final File getExtStorageMovieFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_MOVIES, appFolder);
	}

	public static final File getExtStorageMusicFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_MUSIC, appFolder, file);
	}

	public static final File getExtStorageMusicFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_MUSIC, appFolder);
	}

	public static final File getExtStorageNotificationsFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_NOTIFICATIONS, appFolder, file);
	}

	public static final File getExtStorageNotificationsFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_NOTIFICATIONS, appFolder);
	}

	public static final File getExtStoragePicturesFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_PICTURES, appFolder, file);
	}

	public static final File getExtStoragePicturesFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_PICTURES, appFolder);
	}

	public static final File getExtStoragePodcastsFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_PODCASTS, appFolder, file);
	}

	public static final File getExtStoragePodcastsFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_PODCASTS, appFolder);
	}

	public static final File getExtStoragePublicFile(String dir, String subdir, String name) {
		// For (DIRECTORY_MOVIES, "app", "a.mp4") the result is <public Movies>/app/a.mp4. The two
		// folders are created here if needed, but the file itself is not.
		File parent = getExtStoragePublicFolder(dir, subdir);
		return new File(parent, name);
	}

	public static final File getExtStoragePublicFolder(String dir) {
		File folder = Environment.getExternalStoragePublicDirectory(dir);
		// mkdir creates only the last path level and its result is ignored, so the returned folder
		// may still not exist.
		if (!folder.exists()) {
			folder.mkdir();
		}
		return folder;
	}

	public static final File getExtStoragePublicFolder(String dir, String subdir) {
		File parent = getExtStoragePublicFolder(dir);
		File folder = new File(parent, subdir);
		// With one mkdir, a nested subdir such as "a/b" is created only when "a" already exists.
		if (!folder.exists()) {
			folder.mkdir();
		}
		return folder;
	}

	public static final File getExtStorageRingtonesFile(String appFolder, String file) {
		return getExtStoragePublicFile(Environment.DIRECTORY_RINGTONES, appFolder, file);
	}

	public static final File getExtStorageRingtonesFolder(String appFolder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_RINGTONES, appFolder);
	}
}
