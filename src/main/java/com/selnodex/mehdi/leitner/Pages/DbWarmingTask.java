package com.selnodex.mehdi.leitner.Pages;

import io.realm.Realm;

import v4.RealmHelper;

/**
 * Opens the store and loads the books, words and boxes while the splash screen shows.
 */
public class DbWarmingTask implements Runnable {
    @Override
    public void run() {
        Realm realm = Realm.getDefaultInstance();
        RealmHelper.init(realm);
        realm.close();
    }
}
