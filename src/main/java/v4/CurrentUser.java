package v4;

import io.realm.Realm;

/**
 * The signed-in user, as the last login stored it.
 */
public class CurrentUser {
    public int id;
    public String name;
    public int earnMoneyStatus;

    public static CurrentUser get() {
        Realm realm = Realm.getDefaultInstance();
        CurrentUser user = realm.where(CurrentUser.class).findFirst();
        realm.close();
        return user;
    }
}
