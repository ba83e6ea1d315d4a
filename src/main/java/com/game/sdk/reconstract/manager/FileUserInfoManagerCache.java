/*
 * Keeps a singleton, in-memory list of User accounts. On first access the list is loaded from a
 * Base64 text file of a Java-serialized list under the app cache directory. saveToCache serializes
 * the same list and writes it as Base64 to a file with the same relative name under the files
 * directory. The cached list and the files-directory path are shared state set on first use. Read
 * and write failures are only logged; a failed read ends as an empty list.
 */
package com.game.sdk.reconstract.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUserInfoManagerCache {
	private static final String TAG = FileUserInfoManagerCache.class.getName();
	private static final String NEW_ACCOUNT_FILE_NAME = "/guaimao/cache/account";
	/**
	 * Null until the first getUserList call and never null afterwards; that call hands this same
	 * object to every caller.
	 */
	private List<User> mAccoutList;
	private static FileUserInfoManagerCache mInstance;
	private static Object lock = new Object();
	private String newFilePath;

	private FileUserInfoManagerCache() {

	}

	/**
	 * 单例模式
	 */
	public static FileUserInfoManagerCache getInstance() {
		if (mInstance == null) {
			synchronized (lock) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (mInstance == null) {
					mInstance = new FileUserInfoManagerCache();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 获取账号列表
	 * @return 账号列表
	 */
	public List<User> getUserList() {
		// The file is read at most once: a missing or unreadable file is replaced by an empty
		// list, so later calls skip the read.
		if (mAccoutList == null) {
			mAccoutList = getUserListFromFile();
		}
		if (mAccoutList == null) {
			mAccoutList = new ArrayList<User>();
		}
		return mAccoutList;
	}

	private List<User> getUserListFromFile() {
		List<User> userList = null;
		File file = new File(getFilePath());
		if (!file.exists()) {
			ULogUtil.w(TAG, "file account is not exists !!!");
			return userList;
		}
		String base64String;
		try {
			StringBuilder stringBuilder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line = reader.readLine();
			// Rejoins lines with the platform separator and drops any final line break, so
			// "AB\nCD\n" becomes "AB" + separator + "CD".
			if (line != null) {
				stringBuilder.append(line);
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(System.getProperty("line.separator")).append(line);
				}
			}
			reader.close();
			base64String = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return userList;
		}
		// An empty file returns null here, before any decoding is attempted.
		if (TextUtils.isEmpty(base64String)) {
			ULogUtil.w(TAG, "file account is emtpy !!!");
			return userList;
		}
		try {
			byte[] bytesFromBase64 = Base64.decode(base64String, Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytesFromBase64);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			Object readWriteUserObjectList = objectInputStream.readObject();
			// Only the outer type is checked; the elements are cast to User without checking.
			if (readWriteUserObjectList instanceof List) {
				userList = (List<User>) readWriteUserObjectList;
			} else {
				ULogUtil.w(TAG, "[getUserListFromFile] raed base64 can not convert to list !!!");
			}
		} catch (Exception e) {
			ULogUtil.e(TAG, "[getUserListFromFile] failed,", e);
		}
		ULogUtil.d(TAG, "[getUserListFromFile] user list size: " + (userList == null ? "0" : userList.size()));
		return userList;
	}

	public String getFilePath() {
		// Rebuilt on every call from the cache directory, for example
		// "<cacheDir>/guaimao/cache/account".
		return Platform.getInstance().getContext().getCacheDir() + NEW_ACCOUNT_FILE_NAME;
	}


	public void saveToCache() {
		// This writes the in-memory list from getUserList, so entries that callers added to it
		// are kept; a missing or unreadable file gives an empty list.
		List<User> saveUserList = getUserList();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
			objectOutputStream.writeObject(saveUserList);
			String base64String = new String(Base64.encode(outputStream.toByteArray(), Base64.DEFAULT));
			// The target is under the files directory (getDiskCacheDir), while getUserListFromFile
			// reads from the cache directory (getFilePath): the list is copied into the file that
			// FileUserInfoManager reads.
			File file = new File(getDiskCacheDir());
			// Only the parent folders are created; FileWriter creates the file, and false makes it
			// overwrite instead of append.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
			writer.write(base64String);
			writer.close();
		} catch (Exception e) {
			ULogUtil.e(TAG, "[saveUserListToFile] error,", e);
		}
	}

	/**
	 * 获取文件缓存目录
	 * @return 文件缓存目录
	 */
	public String getDiskCacheDir() {
		// The path is built once from the files directory and reused afterwards.
		if (TextUtils.isEmpty(newFilePath)) {
			newFilePath = Platform.getInstance().getContext().getFilesDir() + NEW_ACCOUNT_FILE_NAME;
		}
		return newFilePath;
	}
}
