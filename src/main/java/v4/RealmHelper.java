package v4;

import com.selnodex.mehdi.leitner.G;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the stored words, and keeps the word lists and Leitner boxes the screens share.
 */
public class RealmHelper {
    /** Days from today until a word in each of the nine boxes is reviewed again. */
    public static int[] dayOffsets = {0, 1, 2, 4, 7, 14, 30, 60, 120};
    /** The review date of each box, counted from the app's start. */
    public static ArrayList<Long> dateMillis = new ArrayList<>();
    public static RealmResults<Word> allWords, activeWords;
    /** The words in the Leitner boxes. */
    public static ArrayList<Word> words = new ArrayList<>();
    /** Word id to its box, -1 for a word not read yet. */
    public static HashMap<Integer, Integer> wordBoxes = new HashMap<>();
    public static HashMap cache = new HashMap<>();
    public static int selectedWordId;

    public static void init(Realm realm) {
        BookRepository.init(realm);
        allWords = realm.where(Word.class).findAll();
        activeWords = realm.where(Word.class).lessThan("reviewTime", G.startTimeMillis).greaterThan("leitnerLevel", -1).lessThan("leitnerLevel", 8).findAll();
        words = new ArrayList<>(realm.where(Word.class).greaterThan("leitnerLevel", -1).findAll());
        wordBoxes = new HashMap<>();
        for (Word word : allWords) {
            wordBoxes.put(word.id, word.leitnerLevel);
        }
        LessonTest.lessonTests = new HashMap<>();
        for (LessonTest test : realm.where(LessonTest.class).findAll()) {
            LessonTest.lessonTests.put(test.id, test);
        }
        LessonGroup.groupsById = new HashMap<>();
        for (LessonGroup group : realm.where(LessonGroup.class).findAll()) {
            LessonGroup.groupsById.computeIfAbsent(group.categoryId, k -> new ArrayList<>()).add(group);
        }
    }

    public static ArrayList<Word> parseWords(JSONArray array) throws JSONException {
        ArrayList<Word> parsed = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Word word = new Word(item.getInt("id"), item.getString("word"), item.optString("details"), item.optString("sentenceHtml"),
                    item.optString("translation"), item.optString("sentence"), item.optString("numberText"), item.optString("extra"));
            word.leitnerLevel = item.optInt("leitnerLevel", -1);
            word.reviewTime = item.optLong("reviewTime");
            parsed.add(word);
        }
        return parsed;
    }

    public static void saveWords(Realm realm, List<Word> list) {
        realm.beginTransaction();
        for (Word word : list) {
            realm.copyToRealmOrUpdate(word);
        }
        realm.commitTransaction();
    }

    /** Stores the signed-in user from a login reply, in place of the one stored before. */
    public static void saveResponseData(JSONObject response) throws JSONException {
        CurrentUser user = new CurrentUser();
        user.id = response.getInt("user_id");
        user.name = response.getString("user_name");
        user.earnMoneyStatus = response.optInt("earnMoneyStatus");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(CurrentUser.class);
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        realm.close();
    }

    /** The words of the given books (as books, book ids, or words of them) and of their parts. */
    public static RealmResults<Word> getWords(Realm realm, List<?> books) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Object item : books) {
            if (item instanceof Word) {
                ids.add(((Word) item).id);
            } else {
                String bookId = item instanceof Book ? ((Book) item).id : String.valueOf(item);
                List<Integer> bookWords = BookRepository.wordIdsByParentId.get(bookId);
                if (bookWords != null) ids.addAll(bookWords);
            }
        }
        return realm.where(Word.class).in("id", ids.toArray(new Integer[0])).findAll();
    }

    /** The words of the given books that are already in the Leitner boxes. */
    public static RealmResults<Word> findPracticeWords(Realm realm, List<?> books) {
        return getWords(realm, books).where().greaterThan("leitnerLevel", -1).findAll();
    }

    /** The part of a book a lesson is on: "12r3c1" gives ["12r3"]. */
    public static List<String> getCategory(String categoryId) {
        List<String> ids = new ArrayList<>();
        ids.add(categoryId.replaceAll("c[0-9]*$", ""));
        return ids;
    }

    public static List<Word> getWordsForCategory(String categoryId) {
        Realm realm = Realm.getDefaultInstance();
        List<Word> found = new ArrayList<>(getWords(realm, getCategory(categoryId)));
        realm.close();
        return found;
    }

    public static RealmResults<Word> queryWords(Realm realm, String bookId) {
        List<String> ids = new ArrayList<>();
        ids.add(bookId);
        return getWords(realm, ids);
    }
}
