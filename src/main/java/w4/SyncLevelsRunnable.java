/*
 * Writes the reply's lessons and lessonGroups into the default Realm in one transaction and
 * mirrors them in the static LessonTest.lessonTests map and the LessonGroup.groupsById lists. Both
 * arrays are read before the transaction begins, so a missing key writes nothing.
 */
package w4;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.LessonGroup;
import v4.LessonTest;

/** Stores the lessons and lesson groups of the login reply's "lessons" and "lessonGroups". */
public class SyncLevelsRunnable implements Runnable {
    public final JSONObject response;

    public SyncLevelsRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        Realm realm = Realm.getDefaultInstance();
        try {
            JSONArray lessons = response.getJSONArray("lessons");
            JSONArray groups = response.getJSONArray("lessonGroups");
            realm.beginTransaction();
            for (int i = 0; i < lessons.length(); i++) {
                LessonTest test = LessonTest.fromJson(lessons.getJSONObject(i));
                realm.copyToRealmOrUpdate(test);
                // The map is keyed by id, so a lesson sent again replaces its earlier entry.
                LessonTest.lessonTests.put(test.id, test);
            }
            for (int i = 0; i < groups.length(); i++) {
                JSONObject json = groups.getJSONObject(i);
                LessonGroup group = new LessonGroup();
                group.categoryId = json.getString("categoryId");
                group.type = json.getInt("type");
                // The id joins category and type, so category 7 with type 2 gives "7:2" and each
                // category and type pair yields one id.
                group.id = group.categoryId + ":" + group.type;
                group.title = json.optString("title");
                JSONArray tests = json.getJSONArray("tests");
                for (int j = 0; j < tests.length(); j++) {
                    group.tests.add(tests.getString(j));
                }
                realm.copyToRealmOrUpdate(group);
                // Any group of the same type is dropped from the category's list before the new
                // one is added, keeping one group per type in step with the Realm replace.
                // computeIfAbsent creates the list on first use.
                LessonGroup.groupsById.computeIfAbsent(group.categoryId, k -> new ArrayList<>()).removeIf(g -> g.type == group.type);
                LessonGroup.groupsById.get(group.categoryId).add(group);
            }
            realm.commitTransaction();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }
}
