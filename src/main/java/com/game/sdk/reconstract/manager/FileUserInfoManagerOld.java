package com.game.sdk.reconstract.manager;

import android.os.Environment;

import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * The account list of older versions on external storage, copied into FileUserInfoManager's file
 * through FileUserInfoManagerCache.
 */
public class FileUserInfoManagerOld {
    private static FileUserInfoManagerOld instance;

    public static FileUserInfoManagerOld getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManagerOld();
        }
        return instance;
    }

    public String getFilePath() {
        // Lies on external storage, outside the app's files dir.
        return Environment.getExternalStorageDirectory() + "/guaimao/account";
    }

    /** Empty when the file is missing. */
    public List<User> getUserList() {
        // Same Base64 list format as the current file.
        return FileUserInfoManager.readList(getFilePath());
    }

    /**
     * Adds the accounts not yet in the cache-dir list (by uid) after its entries; Platform then has
     * FileUserInfoManagerCache copy that list into the current one.
     */
    public void saveToCache() {
        String path = FileUserInfoManagerCache.getInstance().getFilePath();
        List<User> list = FileUserInfoManager.readList(path);
        for (User old : getUserList()) {
            boolean found = false;
            // A cache entry with a null uid never matches, so an old account with any uid is still
            // added.
            for (User user : list) {
                if (user.uid != null && user.uid.equals(old.uid)) {
                    found = true;
                }
            }
            if (!found) {
                // Appended after the cache entries, so the cache list keeps its order in front.
                list.add(old);
            }
        }
        // Written back even when nothing was added.
        FileUserInfoManager.writeList(path, list);
    }
}
