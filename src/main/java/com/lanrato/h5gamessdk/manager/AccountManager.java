package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved login accounts (most recent first, one per name, kept in the app prefs as a JSON array)
 * and the UI-mode flags set from game.cfg and the init config.
 */
public class AccountManager {

    /**
     * Prefs key of the saved-account JSON array, e.g. [{"name":"a","pwd":"x"}]. Accounts saved
     * under any other key are not read.
     */
    private static final String KEY_ACCOUNT_LIST = "KEY_ACCOUNT_LIST";

    private static AccountManager instance;

    private boolean isGuestModel = false;
    private boolean isShowLogo = false;
    private boolean isNoLogoAndFloatStyle = false;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {

    }

    public void setGuestModel(boolean guestModel) {
        isGuestModel = guestModel;
    }

    public void setLogoModel(boolean showLogo) {
        isShowLogo = showLogo;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public void setNoLogoAndFloatStyle(boolean noLogoAndFloatStyle) {
        isNoLogoAndFloatStyle = noLogoAndFloatStyle;
    }

    public boolean isNoLogoAndFloatStyle() {
        return isNoLogoAndFloatStyle;
    }

    /**
     * Nothing to prepare: the saved accounts are read from the prefs each time they are asked for.
     */
    public void initAccount() {
    }

    /**
     * A new list of the saved accounts, most recent first; never null.
     */
    public synchronized List<Account> getAccountsList(Context context) {
        return loadAccounts(context);
    }

    /**
     * Saves the account as the most recent one, replacing any saved account of the same name.
     */
    public synchronized void addAccount(Context context, Account account) {
        List<Account> list = loadAccounts(context);
        // Removing first keeps one entry per name and moves a re-saved account to the front: [a,
        // b, c] plus b gives [b, a, c].
        removeByName(list, account.getName());
        list.add(0, account);
        saveAccounts(context, list);
    }

    public synchronized void removeAccount(Context context, Account account) {
        List<Account> list = loadAccounts(context);
        // The prefs are rewritten only when an account of that name was found.
        if (removeByName(list, account.getName())) {
            saveAccounts(context, list);
        }
    }

    /**
     * Removes the first match only, which is enough while addAccount keeps names unique.
     * TextUtils.equals also matches two null names.
     */
    private boolean removeByName(List<Account> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getName(), name)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private List<Account> loadAccounts(Context context) {
        List<Account> list = new ArrayList<Account>();
        try {
            // The "[]" default makes a first run read as an empty list instead of failing.
            JSONArray array = new JSONArray(ApplicationPrefUtils.getString(context, KEY_ACCOUNT_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // An item without "name" throws, and the catch then returns only the accounts read
                // before it. A missing "pwd" reads as "".
                list.add(new Account(item.getString("name"), item.optString("pwd")));
            }
        } catch (Exception e) {
            Logger.e("load accounts failed: " + e.getMessage());
        }
        return list;
    }

    private void saveAccounts(Context context, List<Account> list) {
        try {
            JSONArray array = new JSONArray();
            for (Account account : list) {
                JSONObject item = new JSONObject();
                item.put("name", account.getName());
                // org.json drops a key put with null, so a null password is saved without "pwd"
                // and reads back as "".
                item.put("pwd", account.getPwd());
                array.put(item);
            }
            // The whole list is written each time; nothing is merged with what is stored.
            ApplicationPrefUtils.setString(context, KEY_ACCOUNT_LIST, array.toString());
        } catch (Exception e) {
            Logger.e("save accounts failed: " + e.getMessage());
        }
    }
}
