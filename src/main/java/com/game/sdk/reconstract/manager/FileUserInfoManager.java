/*
 * Persists the account list as one file under the app's files dir. The list is Java-serialized and
 * Base64-encoded, and it is written whole on each save and read whole on each read, with no copy
 * kept in memory. readList and writeList are package-level so the older-location class can use the
 * same format for its paths. Read and write failures are logged, not thrown, and a failed read
 * gives an empty list.
 */
package com.game.sdk.reconstract.manager;

import android.util.Base64;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved account list (files dir + /guaimao/cache/account, Base64 of a serialized list), last login first.
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getName();
    private static FileUserInfoManager instance;

    public static FileUserInfoManager getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManager();
        }
        return instance;
    }

    public String getFilePath() {
        // Needs Platform's context to be set; the path is the same for every user.
        return Platform.getInstance().getContext().getFilesDir() + "/guaimao/cache/account";
    }

    /** Read from the file on each call; empty when missing. */
    public List<User> getUserList() {
        return readList(getFilePath());
    }

    /** The last logged-in account, null when there is none. */
    public User getLastUser() {
        List<User> list = getUserList();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Puts the user first, replacing the entry with the same uid. */
    public void saveUser(User user) {
        List<User> list = getUserList();
        // Walks backwards so that removing an index does not skip the next entry. Every entry with
        // the same uid is dropped, not just the first. Entries with a null uid never match and
        // stay.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).uid != null && list.get(i).uid.equals(user.uid)) {
                list.remove(i);
            }
        }
        // Example: with [u1, u2, u3] saved, saveUser(u3') gives [u3', u1, u2], so getLastUser
        // returns u3'.
        list.add(0, user);
        writeList(getFilePath(), list);
    }

    @SuppressWarnings("unchecked")
    static List<User> readList(String path) {
        File file = new File(path);
        List<User> list = new ArrayList<>();
        if (!file.exists()) {
            return list;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads the whole file in one go; the int cast limits it to files under 2 GB.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            // Decodes with the same Base64.DEFAULT flag that writeList encodes with. addAll runs
            // only after readObject succeeds, so data that is not a List, or a failure partway,
            // gives an empty result.
            Object data = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(bytes, Base64.DEFAULT))).readObject();
            if (data instanceof List) {
                list.addAll((List<User>) data);
            }
        } catch (Exception e) {
            ULogUtil.e(TAG, "[readList] failed, " + path, e);
        }
        return list;
    }

    static void writeList(String path, List<User> list) {
        File file = new File(path);
        // Creates the folders on the first save. Opening with append false truncates, so the file
        // holds only the latest list.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(bytes);
            // Writes a new ArrayList, so the top-level serialized object is always an ArrayList
            // whatever List type the caller passed.
            objectOut.writeObject(new ArrayList<>(list));
            // Closing the object stream flushes its buffer, so the byte array is complete before
            // it is encoded.
            objectOut.close();
            out.write(Base64.encode(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            ULogUtil.e(TAG, "[writeList] failed, " + path, e);
        }
    }
}
