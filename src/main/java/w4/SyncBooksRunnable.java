/*
 * Opens the default Realm and writes each entry of the reply's books array as a Book inside one
 * transaction. It then rebuilds BookRepository from that Realm, and the Realm is closed in every
 * case.
 */
package w4;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.Book;
import v4.BookRepository;

/** Stores the books of the login reply's "books" and reloads the book lists. */
public class SyncBooksRunnable implements Runnable {
    public final JSONObject response;

    public SyncBooksRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        Realm realm = Realm.getDefaultInstance();
        try {
            JSONArray books = response.getJSONArray("books");
            realm.beginTransaction();
            for (int i = 0; i < books.length(); i++) {
                JSONObject json = books.getJSONObject(i);
                // The id and title keys are required. Missing optional keys fall back as follows:
                // parentId to "0", visible to 1, other numbers to 0 and other strings to empty.
                Book book = new Book(json.getString("id"), json.optInt("order"), json.optString("parentId", "0"), json.optInt("type"),
                        json.getString("title"), json.optString("description"), json.optInt("level"), json.optString("image"),
                        json.optInt("free"), json.optInt("visible", 1), json.optInt("sentenceFlag"), json.optInt("wordFlag"));
                book.year = json.optString("year");
                book.isDefault = json.optInt("isDefault");
                JSONArray wordIds = json.optJSONArray("wordIds");
                // A missing wordIds array leaves the book's id list untouched.
                for (int j = 0; wordIds != null && j < wordIds.length(); j++) {
                    book.wordIds.add(wordIds.getInt(j));
                }
                // copyToRealmOrUpdate replaces a stored object with the same primary key, so a
                // repeated sync updates books instead of adding copies.
                realm.copyToRealmOrUpdate(book);
            }
            realm.commitTransaction();
            BookRepository.init(realm);
        } catch (JSONException e) {
            // On a JSON error the commit and BookRepository.init are skipped, and only the stack
            // trace is printed.
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }
}
