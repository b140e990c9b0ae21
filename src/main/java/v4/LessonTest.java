/*
 * Holds a lesson's questions and turns the lesson JSON into them. fromJson reads the lesson's id,
 * title, hints and items, and hands each item to TestItem.fromJson. That method fills whichever of
 * the sentence, blanks, pairItem and pairs parts the JSON has. The nested types only carry data,
 * and the TestItem constructors derive the type and answer text for questions built in code.
 * RealmHelper.init fills the lessonTests map from the stored lessons, keyed by id.
 */
package v4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions of a lesson. A question's type picks how it is asked and checked (see
 * LearnEnglishTestActivity.rebuildAnswerMaps): 1 fills a blank, 2 is a text to read, 3 offers
 * choices, 4 and 5 are said aloud, 6 to 9 are typed or heard sentences, 0 and 10 pair words with
 * their meanings, 11 marks the parts of a text.
 */
public class LessonTest {
    /**
     * Lesson id to its questions; RealmHelper.init replaces the whole map on each call.
     */
    public static HashMap<String, LessonTest> lessonTests = new HashMap<>();

    public String id;
    public List<TestItem> items = new ArrayList<>();
    public String title = "";
    public List<String> hints = new ArrayList<>();

    public LessonTest() {
    }

    /**
     * The raw List is stored as given, without a copy, so later changes to that list show in the
     * lesson.
     */
    public LessonTest(String id, List items, String title, List<String> hints) {
        this.id = id;
        this.items = items;
        this.title = title;
        this.hints = hints;
    }

    /** A copy, so that questions asked again do not change the lesson. */
    public ArrayList getItems() {
        // The list is new but its TestItem objects are shared, so changing an item through it
        // still changes the lesson.
        return new ArrayList<>(items);
    }

    public static LessonTest fromJson(JSONObject json) throws JSONException {
        // A missing id throws JSONException. A missing title becomes the empty string, since
        // optString defaults to "".
        LessonTest test = new LessonTest(json.getString("id"), new ArrayList<TestItem>(), json.optString("title"), new ArrayList<String>());
        // items is required: without it the whole parse fails with JSONException.
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            test.items.add(TestItem.fromJson(items.getJSONObject(i)));
        }
        JSONArray hints = json.optJSONArray("hints");
        // hints is optional, and the null check in the loop condition turns a missing array into
        // an empty list.
        for (int i = 0; hints != null && i < hints.length(); i++) {
            test.hints.add(hints.getString(i));
        }
        return test;
    }

    /**
     * A single question; only the parts its type uses are set, and the others stay null or empty.
     */
    public static class TestItem {
        public int type;
        public boolean hasSound;
        public String soundFile = "";
        public String text = "";
        public SentenceQuestion sentence;
        public BlankParts blanks;
        public WordPair wordPair;
        public PairItem pairItem;
        public List<WordPair> pairs = new ArrayList<>();

        public TestItem() {
        }

        /** A question with choices. */
        public TestItem(SentenceQuestion sentence, String soundFile, boolean hasSound) {
            // This constructor always marks the question as type 3, whatever the sentence holds.
            this.type = 3;
            this.sentence = sentence;
            this.soundFile = soundFile;
            this.hasSound = hasSound;
        }

        /** A sentence to write down: the pair's text is the answer, its translation the prompt. */
        public TestItem(PairItem pairItem, int type, String soundFile, boolean hasSound) {
            this.type = type;
            this.pairItem = pairItem;
            // The blank's template is empty and the pair's html becomes its answer, so
            // blankParts() gives the whole html as the answer.
            this.blanks = new BlankParts("", pairItem.html, pairItem.translation, pairItem.hint);
            this.soundFile = soundFile;
            this.hasSound = hasSound;
        }

        /** Words to pair with their meanings; the answer is the words in the order of the pairs. */
        public TestItem(List<WordPair> pairs, int type, String hint, String translation, String soundFile, boolean hasSound) {
            this.type = type;
            this.pairs = pairs;
            StringBuilder answer = new StringBuilder();
            for (WordPair pair : pairs) {
                // Answers are joined with single spaces: pairs with answers "red" and "blue" give
                // "red blue", and an empty list gives "".
                answer.append(answer.length() > 0 ? " " : "").append(pair.answer);
            }
            this.wordPair = new WordPair(answer.toString(), translation);
            this.wordPair.hint = hint;
            this.soundFile = soundFile;
            this.hasSound = hasSound;
        }

        public BlankParts blankParts() {
            return blanks;
        }

        /**
         * Called from LessonTest.fromJson for each element of items.
         */
        static TestItem fromJson(JSONObject json) throws JSONException {
            TestItem item = new TestItem();
            // type is required; hasSound, soundFile and text fall back to false, "" and "".
            item.type = json.getInt("type");
            item.hasSound = json.optBoolean("hasSound");
            item.soundFile = json.optString("soundFile");
            item.text = json.optString("text");
            JSONObject part = json.optJSONObject("sentence");
            if (part != null) {
                List<Choice> choices = new ArrayList<>();
                JSONArray array = part.getJSONArray("choices");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject choice = array.getJSONObject(i);
                    // Each choice needs text and correct, while extra defaults to "".
                    choices.add(new Choice(choice.getString("text"), choice.optString("extra"), choice.getBoolean("correct")));
                }
                // Questions read from JSON have no image, fewChoices 0 and multiple false; only
                // silent and hideTemplate come from the JSON.
                item.sentence = new SentenceQuestion(part.getString("template"), part.optString("actual"), part.optString("hint"), null, 0,
                        false, part.optBoolean("silent"), part.optBoolean("hideTemplate"), choices, part.optString("answer"));
            }
            if ((part = json.optJSONObject("blanks")) != null) {
                // Only answer is required in blanks, and the other three default to "".
                item.blanks = new BlankParts(part.optString("template"), part.getString("answer"), part.optString("translation"), part.optString("hint"));
            }
            if ((part = json.optJSONObject("pairItem")) != null) {
                // A missing view gives "", so useWebView is false unless view is exactly "web".
                item.pairItem = new PairItem(part.optString("translation"), part.getString("html"), part.optString("hint"), part.optString("view"));
            }
            JSONArray pairs = json.optJSONArray("pairs");
            if (pairs != null) {
                List<WordPair> list = new ArrayList<>();
                for (int i = 0; i < pairs.length(); i++) {
                    list.add(new WordPair(pairs.getJSONObject(i).getString("answer"), pairs.getJSONObject(i).getString("translation")));
                }
                // When pairs exist, a new item is returned in place of the one built so far. It
                // keeps type, sound and text, but any sentence, blanks or pairItem read above are
                // not carried over. Its hint and translation come from the item's top level, not
                // from the pairs.
                TestItem paired = new TestItem(list, item.type, json.optString("hint"), json.optString("translation"), item.soundFile, item.hasSound);
                paired.text = item.text;
                return paired;
            }
            return item;
        }
    }

    public static class SentenceQuestion {
        public String template = "";
        public String actual = "";
        public String hint = "";
        public String image;
        public int fewChoices;
        public boolean multiple;
        public boolean silent;
        public boolean hideTemplate;
        public List<Choice> choices = new ArrayList<>();
        public String answer = "";

        public SentenceQuestion() {
        }

        public SentenceQuestion(String template, String actual, String hint, String image, int fewChoices, boolean multiple,
                                boolean silent, boolean hideTemplate, List<Choice> choices, String answer) {
            this.template = template;
            this.actual = actual;
            this.hint = hint;
            this.image = image;
            this.fewChoices = fewChoices;
            this.multiple = multiple;
            this.silent = silent;
            this.hideTemplate = hideTemplate;
            this.choices = choices;
            this.answer = answer;
        }
    }

    public static class Choice {
        public String text = "";
        public String extra = "";
        public boolean correct;

        public Choice() {
        }

        public Choice(String text, String extra, boolean correct) {
            this.text = text;
            this.extra = extra;
            this.correct = correct;
        }
    }

    /** A sentence with a "...." blank, its answer ("00" between accepted answers), translation and hint. */
    public static class BlankParts {
        public String template = "";
        public String answer = "";
        public String translation = "";
        public String hint = "";

        public BlankParts() {
        }

        public BlankParts(String template, String answer, String translation, String hint) {
            this.template = template;
            this.answer = answer;
            this.translation = translation;
            this.hint = hint;
        }
    }

    /**
     * One word and its meaning; for a pairs question, TestItem stores the joined answer, the
     * item's translation and its hint in one of these.
     */
    public static class WordPair {
        public String answer = "";
        public String translation = "";
        public String hint = "";

        public WordPair() {
        }

        public WordPair(String answer, String translation) {
            this.answer = answer;
            this.translation = translation;
        }
    }

    /** A text whose ((marked)) parts are the answer. */
    public static class PairItem {
        public String translation = "";
        public String html = "";
        public String hint = "";
        public boolean useWebView;

        public PairItem() {
        }

        /**
         * view must not be null, because equals is called on it; fromJson passes "" for a missing
         * key.
         */
        public PairItem(String translation, String html, String hint, String view) {
            this.translation = translation;
            this.html = html;
            this.hint = hint;
            // The comparison is case-sensitive, so "Web" gives false.
            this.useWebView = view.equals("web");
        }
    }
}
