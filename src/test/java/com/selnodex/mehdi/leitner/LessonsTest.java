/*
 * Robolectric tests of the lesson screens: choosing a lesson, answering and checking questions,
 * repeating wrong ones, the progress stored in Preferences.categoryProgress, the screens that
 * follow a lesson, speech, sound playback and the rules that compare answers. open() goes through
 * the categories screen the way a user does; answer(), rightAnswer(), check() and finish() then
 * work through the static fields of LearnEnglishTestActivity (questions, currentIndex, pageViews),
 * so they act on the lesson opened most recently. Each question takes two presses of continue: the
 * first checks the answer, the second moves on. The @Before method restores the static settings
 * that tests change.
 */
package com.selnodex.mehdi.leitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishCategoriesActivity;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishLessonHints;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;
import com.selnodex.mehdi.leitner.Pages.ListeningTestActivity;
import com.selnodex.mehdi.leitner.Pages.ReadingTestActivity;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import r.DifficultyHelper;

import v4.LessonGroup;
import v4.LessonTest;
import v4.RealmHelper;
import v4.Word;

import x4.Preferences;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    static {
        // Makes sure the shared backend is running and its URLs are set before any test of this
        // class runs.
        AppTestSupport.server();
    }

    @Before
    public void setUp() {
        // Every sound lasts 60,000 ms, which the player shows as 01:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Realm realm = Realm.getDefaultInstance();
        RealmHelper.init(realm);
        realm.close();
        // autoAdvance is static and shared, so each test starts with it on.
        Preferences.autoAdvance = true;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the lesson on the categories screen, as a user does, and returns the test screen it opens. */
    static LearnEnglishTestActivity open(String lessonId) {
        return Robolectric.buildActivity(LearnEnglishTestActivity.class, choose(lessonId)).setup().get();
    }

    static Intent choose(String lessonId) {
        LearnEnglishCategoriesActivity categories = Robolectric.buildActivity(LearnEnglishCategoriesActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        AppTestSupport.texts(categories.getWindow().getDecorView(), texts);
        // The categories screen shows no view-all control.
        assertFalse(texts.contains(categories.getString(R.string.btn_view_all)));
        RecyclerView list = LearnEnglishCategoriesActivity.categoryList;
        // Rows exist only once the list is measured and laid out, so the list is given an exact
        // 480 by 4000 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_bookTitle);
            // Clicks each row whose title equals the title of the lesson's book.
            if (title.getText().toString().equals(v4.Book.findById(lessonId).title)) list.getChildAt(i).performClick();
        }
        Intent intent = shadowOf(categories).getNextStartedActivity();
        // The click stores the lesson id in the categories screen's static categoryId.
        assertEquals(lessonId, LearnEnglishCategoriesActivity.categoryId);
        return intent;
    }

    static View page(int index) {
        return (View) LearnEnglishTestActivity.pageViews.get(index);
    }

    static List<View> views(View root) {
        // Collects the root and every view below it, depth first, parents before their children.
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** Answers the current page through its views: the given choice, or the given text in each box. */
    static void answer(LearnEnglishTestActivity test, String text) {
        LessonTest.TestItem question = (LessonTest.TestItem) LearnEnglishTestActivity.questions.get(LearnEnglishTestActivity.currentIndex);
        // Question types 4 and 5 are spoken answers, so the can't-speak control is pressed first
        // to get the page to accept a typed or chosen answer.
        if (question.type == 4 || question.type == 5) test.findViewById(R.id.linear_cantSpeak).performClick();
        List<View> inputs = new ArrayList<>();
        for (View view : views(page(LearnEnglishTestActivity.currentIndex))) {
            if (view instanceof EditText) inputs.add(view);
            else if (view instanceof Button && ((Button) view).getText().toString().equals(text)) view.performClick();
        }
        String[] parts = text.split(" ");
        // With several boxes each one gets its own word; with a single box it gets the whole text.
        for (int i = 0; i < inputs.size(); i++) {
            ((EditText) inputs.get(i)).setText(inputs.size() > 1 ? partFor(question, inputs, i, parts) : text);
        }
    }

    /** Word pairs are shown in shuffled order: each box gets the word of the meaning above it. */
    static String partFor(LessonTest.TestItem question, List<View> inputs, int box, String[] parts) {
        ViewGroup page = (ViewGroup) inputs.get(box).getParent();
        // The meaning shown for a box is the view just before it in the same parent.
        String meaning = ((TextView) page.getChildAt(page.indexOfChild(inputs.get(box)) - 1)).getText().toString();
        for (LessonTest.WordPair pair : question.pairs) {
            if (pair.translation.equals(meaning)) return pair.answer;
        }
        // When no pair has that meaning, the box gets the word at its own position in the split
        // text.
        return parts[box];
    }

    /** The right answer of the current question, as a user would give it. */
    static String rightAnswer() {
        int index = LearnEnglishTestActivity.currentIndex;
        LessonTest.TestItem question = (LessonTest.TestItem) LearnEnglishTestActivity.questions.get(index);
        // The answer depends on the question's kind: the correct choice's text, "OK", the word of
        // a pair, the pair text with its parentheses removed ("(go)es" gives "goes"), or else the
        // first form of the blank's answer.
        switch (DifficultyHelper.ordinal(question.type)) {
            case 2:
                for (LessonTest.Choice choice : question.sentence.choices) if (choice.correct) return choice.text;
            case 1:
                return "OK";
            case 9:
                return question.wordPair.answer;
            case 10:
                return question.pairItem.html.replaceAll("[()]", "");
            default:
                // For an answer "go00went@@...", the text before "@@" is "go00went" and
                // firstPart() keeps "go".
                return LearnEnglishTestActivity.firstPart(question.blanks.answer.split("@@")[0]);
        }
    }

    static void check(LearnEnglishTestActivity test) {
        // Presses continue and runs the work it posts, so the page and its static fields are up to
        // date for the next step.
        test.findViewById(R.id.linear_continue).performClick();
        idle();
    }

    @Test
    public void wordLessonIsAskedCheckedRepeatedAndFinished() {
        Realm realm = Realm.getDefaultInstance();
        Word first = realm.where(Word.class).equalTo("id", 1).findFirst();
        // Puts word 1 back to level -1, both in the store and in RealmHelper's cached boxes, so
        // the lesson's effect on it can be seen at the end.
        first.leitnerLevel = -1;
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(first);
        realm.commitTransaction();
        realm.close();
        RealmHelper.wordBoxes.put(1, -1);
        LearnEnglishTestActivity test = open("1r1c1");
        assertEquals(16, LearnEnglishTestActivity.questions.size());
        assertEquals("1/16", test.completedWordsText.getText().toString());

        check(test);
        // Checking with no answer shows a toast and stays on the page.
        assertEquals(test.getString(R.string.toast_should_enter_all_choices), ShadowToast.getTextOfLatestToast());
        LessonTest.TestItem asked = (LessonTest.TestItem) LearnEnglishTestActivity.questions.get(0);
        String wrong = asked.sentence.choices.get(1).text;
        answer(test, wrong);
        check(test);
        assertEquals(View.VISIBLE, test.wrongAnswerBox.getVisibility());
        // A wrong choice shows the wrong-answer box with the correct choice, which is choice 0.
        assertEquals(asked.sentence.choices.get(0).text, test.wrongAnswerText.getText().toString());
        // A wrong answer adds the question again at the end: 16 becomes 17.
        assertEquals(17, LearnEnglishTestActivity.questions.size());
        // The second press moves to the next question.
        check(test);
        assertEquals(1, LearnEnglishTestActivity.currentIndex);

        answer(test, rightAnswer());
        check(test);
        assertEquals(View.VISIBLE, test.rightAnswerLayout.getVisibility());
        // One right answer stores 6 as the lesson's percentage.
        assertEquals("6", Preferences.categoryProgress.get("1r1c1"));
        // Each pass first moves on from the answered page, then answers the new one and checks it.
        while (!test.isFinishing()) {
            check(test);
            if (test.isFinishing()) break;
            answer(test, rightAnswer());
            check(test);
        }
        // The loop ends at index 16, the last of the 17 questions.
        assertEquals(16, LearnEnglishTestActivity.currentIndex);
        assertEquals("t-f", Preferences.categoryProgress.get("1r1c1"));
        // Finishing the lesson marks it and 1r1 as t-f.
        assertEquals("t-f", Preferences.categoryProgress.get("1r1"));
        realm = Realm.getDefaultInstance();
        // The lesson moved word 1 from level -1 to 0.
        assertEquals(0, realm.where(Word.class).equalTo("id", 1).findFirst().leitnerLevel);
        realm.close();
    }

    /** Answers every question right, then presses on once more to end the lesson. */
    static void finish(LearnEnglishTestActivity test) {
        // Stops a lesson that never ends after 100 questions instead of looping forever.
        int guard = 0;
        while (!test.isFinishing()) {
            if (++guard > 100) throw new AssertionError("lesson does not end");
            answer(test, rightAnswer());
            check(test);
            // The first press checks the answer, the second moves to the next page or, after the
            // last, ends the lesson.
            check(test);
        }
    }

    @Test
    public void listeningLessonSpeaksEachSentenceAndLeadsToItsListening() {
        LearnEnglishTestActivity test = open("1r1c3");
        assertEquals(8, LearnEnglishTestActivity.questions.size());
        LessonTest.TestItem first = (LessonTest.TestItem) LearnEnglishTestActivity.questions.get(0);
        // The listening lesson starts with a type 7 question and speaks its answer.
        assertEquals(7, first.type);
        assertEquals(first.blanks.answer, shadowOf(BaseActivity.textToSpeech).getLastSpokenText());
        test.slowSpeak(null);
        // The slow speech is posted, so half a second of looper time passes before the spoken text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(first.blanks.answer, shadowOf(BaseActivity.textToSpeech).getLastSpokenText());
        finish(test);
        // A finished listening lesson opens the listening screen, whose text begins with its
        // title.
        Intent listening = shadowOf(test).getNextStartedActivity();
        assertEquals(ListeningTestActivity.class.getName(), listening.getComponent().getClassName());
        TextView content = Robolectric.buildActivity(ListeningTestActivity.class, listening).setup().get().findViewById(R.id.txt_details);
        assertTrue(content.getText().toString().startsWith("Listening: at home"));
    }

    @Test
    public void bookLessonAndStoredLessonRunTheSameWay() {
        LearnEnglishTestActivity book = open("2r1c0");
        // This book lesson builds 8 + 8 + 1 + 8 = 25 questions.
        assertEquals(8 + 8 + 1 + 8, LearnEnglishTestActivity.questions.size());
        finish(book);
        assertEquals("t-f", Preferences.categoryProgress.get("2r1c0"));

        // A group of type 3 is added for the stored lesson; opening its hint on the way, it ends
        // as np-t-f rather than t-f.
        LessonGroup.groupsById.put("3r1c0", List.of(groupOfType(3, "3r1c0")));
        LearnEnglishTestActivity stored = open("3r1c0");
        assertEquals(8, LearnEnglishTestActivity.questions.size());
        stored.findViewById(R.id.relative_hint).performClick();
        finish(stored);
        assertEquals("np-t-f", Preferences.categoryProgress.get("3r1c0"));
    }

    @Test
    public void eachSpeakButtonShownSaysItsPagesText() {
        List<String> labels = new ArrayList<>();
        // The labels of the four speak buttons.
        for (int label : new int[]{R.string.btn_speak, R.string.btn_slow_speak, R.string.btn_speak_question, R.string.btn_speak_sentence}) {
            labels.add(RuntimeEnvironment.getApplication().getString(label));
        }
        int pressed = 0;
        for (String lesson : new String[]{"1r1c1", "1r1c2", "1r1c3", "3r1c0"}) {
            LearnEnglishTestActivity test = open(lesson);
            for (int i = 0; i < LearnEnglishTestActivity.questions.size(); i++) {
                // Each page is shown in turn, so its buttons are laid out and on screen.
                LearnEnglishTestActivity.pager.setCurrentItem(i, false);
                idle();
                for (View view : views(test.getWindow().getDecorView())) {
                    // Only buttons with a speak label that are at least partly visible on screen
                    // are pressed.
                    if (!(view instanceof Button) || !labels.contains(((Button) view).getText().toString())
                            || !view.getGlobalVisibleRect(new android.graphics.Rect())) continue;
                    // Clearing the last spoken text makes a press that says nothing leave null, so
                    // it fails the check below.
                    shadowOf(BaseActivity.textToSpeech).clearLastSpokenText();
                    view.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    String said = shadowOf(BaseActivity.textToSpeech).getLastSpokenText();
                    // The spoken text must exist and not be digits only; the pattern also matches
                    // the empty string, so an empty text fails too.
                    assertTrue(lesson + " page " + i + ": " + said, said != null && !said.matches("[0-9]*"));
                    pressed++;
                }
            }
        }
        // More than 20 presses over the four lessons make sure the loop tested real buttons.
        assertTrue(pressed > 20);
    }

    @Test
    public void aQuestionWithItsOwnSoundIsNotReadAloudAndHeardSentencesAreShuffled() {
        LessonTest.TestItem plain = new LessonTest.TestItem();
        plain.type = 9;
        plain.blanks = new LessonTest.BlankParts("", "Tea, please.", "", "");
        // A plain type 9 question and the first question of 3r1c1 go in front of 3r1c0's
        // questions, so page 1 holds a question with its own sound.
        LessonTest.lessonTests.get("3r1c0").items.addAll(0, List.of(plain, LessonTest.lessonTests.get("3r1c1").items.get(0)));
        open("3r1c0");
        shadowOf(BaseActivity.textToSpeech).clearLastSpokenText();
        LearnEnglishTestActivity.pager.setCurrentItem(1, false);
        idle();
        // Showing the question with its own sound reads nothing aloud.
        assertEquals(null, shadowOf(BaseActivity.textToSpeech).getLastSpokenText());

        java.util.Set<String> firstHeard = new java.util.HashSet<>();
        for (int i = 0; i < 10; i++) {
            // Builds the listening questions ten times; the first answer differs at least once,
            // since the sentences are shuffled.
            LessonTest.TestItem first = (LessonTest.TestItem) LearnEnglishTestActivity.buildListeningQuestions(1, RealmHelper.getWordsForCategory("1r1c3")).get(0);
            firstHeard.add(first.blanks.answer);
        }
        assertTrue(firstHeard.size() > 1);
    }

    @Test
    public void lessonsWithoutQuestionsOpenTheirContentOrSayTheyAreEmpty() {
        // Only create() runs, since a lesson without questions finishes during it.
        LearnEnglishTestActivity reading = Robolectric.buildActivity(LearnEnglishTestActivity.class, choose("3r2c0")).create().get();
        assertTrue(reading.isFinishing());
        Intent content = shadowOf(reading).getNextStartedActivity();
        assertEquals(ReadingTestActivity.class.getName(), content.getComponent().getClassName());
        // A reading lesson opens the reading screen with its id in the categoryId extra.
        assertEquals("3r2c0", content.getStringExtra("categoryId"));

        LearnEnglishTestActivity empty = Robolectric.buildActivity(LearnEnglishTestActivity.class, choose("3r3c0")).create().get();
        assertTrue(empty.isFinishing());
        // A lesson with nothing to show finishes with a toast.
        assertEquals("!!!!!!!!this lesson is empty!!!!!!!", ShadowToast.getTextOfLatestToast());

        LessonGroup.groupsById.put("3r3c0", List.of(groupOfType(3, "3r3c0")));
        LearnEnglishTestActivity otherContent = Robolectric.buildActivity(LearnEnglishTestActivity.class, choose("3r3c0")).create().get();
        assertTrue(otherContent.isFinishing());
        // With a group whose type has no screen of its own, the lesson finishes without starting
        // anything.
        assertNull(shadowOf(otherContent).getNextStartedActivity());
    }

    /** A lesson group of a type that has no test screen of its own. */
    static LessonGroup groupOfType(int type, String lessonId) {
        LessonGroup group = new LessonGroup();
        group.categoryId = lessonId;
        group.type = type;
        group.tests.add("Talk about your day.");
        return group;
    }

    @Test
    public void sentenceMarkersOutOfOrderKeepTheWholeTextAndADateOutOfFormGivesZero() {
        // The text between the "1." and "2." markers is kept; with markers out of order, or only
        // "2.", the whole text comes back, and an empty date gives 0.
        assertEquals("I eat.", G.extractBetweenNumbers("1. I eat. 2. ", false));
        assertEquals("a 2. b 1. c", G.extractBetweenNumbers("a 2. b 1. c", false));
        assertEquals("Hi 2. there", G.extractBetweenNumbers("Hi 2. there", false));
        assertEquals(0, G.parseDateMillis(""));
    }

    @Test
    public void soundLessonPlaysSeeksAndTheNoWifiIconFollowsTheNetwork() {
        LearnEnglishTestActivity test = open("3r1c1");
        assertEquals(View.VISIBLE, test.soundControls.getVisibility());
        // The full time comes from the 60,000 ms duration set in setUp().
        assertEquals("01:00", test.fullTimeText.getText().toString());
        test.findViewById(R.id.img_playSoundFile).performClick();
        assertTrue(test.playing);
        assertTrue(test.player.isPlaying());
        test.findViewById(R.id.img_soundFileFastForward).performClick();
        // Fast forward moves the play position to 5000 ms.
        assertEquals(5000, test.playPosition, 0);
        test.findViewById(R.id.img_soundFileFastBackward).performClick();
        assertEquals(5000, test.playPosition, 0);
        test.findViewById(R.id.img_playSoundFile).performClick();
        assertFalse(test.playing);

        test.findViewById(R.id.img_playSoundFile).performClick();
        // Moving to another page stops playback.
        LearnEnglishTestActivity.pager.setCurrentItem(1, false);
        idle();
        assertFalse(test.playing);
        // With no media info the player cannot play, so pressing play leaves playing false.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        test.findViewById(R.id.img_playSoundFile).performClick();
        assertFalse(test.playing);
        test.findViewById(R.id.img_playSoundFile).performClick();
        test.slowSpeak(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Slow speech on page 1 says that page's sentence.
        assertEquals("Do you like tea?", shadowOf(BaseActivity.textToSpeech).getLastSpokenText());

        assertEquals(View.INVISIBLE, test.noWifiIcon.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) test.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and broadcasting the change makes the no-wifi icon visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        test.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, test.noWifiIcon.getVisibility());
    }

    @Test
    public void sayingASentenceWithoutARecognizerOffersTheGoogleApp() {
        LearnEnglishTestActivity test = open("3r1c0");
        // Page 3 has a pronounce button; with no speech recognizer available, pressing it opens a
        // dialog offering to get a speech app.
        LearnEnglishTestActivity.pager.setCurrentItem(3, false);
        idle();
        assertEquals(View.VISIBLE, test.pronounceButton.getVisibility());
        test.pronounceButton.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(test.getString(R.string.dialog_download_GoogleApp_app_desc), message.getText().toString());
        // The message is left-aligned, checked through the horizontal part of its gravity.
        assertEquals(android.view.Gravity.LEFT, message.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store page of the speech app.
        assertEquals("market://details?id=com.google.android.googlequicksearchbox", shadowOf(test).getNextStartedActivity().getData().toString());
        test.findViewById(R.id.linear_cantSpeak).performClick();
        // Pressing can't-speak lets the question be checked, and it counts as answered right.
        check(test);
        assertEquals(View.VISIBLE, test.rightAnswerLayout.getVisibility());
    }

    @Test
    public void answerRulesMatchLettersFillBlanksAndMarkParts() {
        LearnEnglishTestActivity.answers = new java.util.HashMap();
        LearnEnglishTestActivity.currentIndex = 0;
        // Answers are joined by "00": "It's a cat!00a dog" holds two accepted answers.
        LearnEnglishTestActivity.answers.put(0, "It's a cat!00a dog");
        LearnEnglishTestActivity.targetSentence = "its  a CAT";
        // The match ignores case, punctuation, apostrophes and extra spaces, so "its  a CAT"
        // matches the first answer and "A dog." the second, while "a cats" matches neither.
        assertTrue(LearnEnglishTestActivity.matchesAnyAnswer());
        LearnEnglishTestActivity.targetSentence = "A dog.";
        assertTrue(LearnEnglishTestActivity.matchesAnyAnswer());
        LearnEnglishTestActivity.targetSentence = "a cats";
        assertFalse(LearnEnglishTestActivity.matchesAnyAnswer());

        LearnEnglishTestActivity.targetSentence = "goes";
        // fillBlank puts the target in place of "...."; when the blank opens the sentence, only
        // the target comes back.
        assertEquals("She goes to school.", LearnEnglishTestActivity.fillBlank("She .... to school."));
        assertEquals("goes", LearnEnglishTestActivity.fillBlank(".... to school."));
        assertEquals("go", LearnEnglishTestActivity.firstPart("go00went"));
        // highlightBlanks marks text in double parentheses in bold, underlined and blue, and
        // leaves an unclosed "((" as it is.
        assertEquals("a <b><u><font color='blue'>b</u></b> c", LearnEnglishTestActivity.highlightBlanks("a ((b)) c"));
        assertEquals("a ((b c", LearnEnglishTestActivity.highlightBlanks("a ((b c"));
    }

    @Test
    public void lessonHintsShowTheQuestionsAndTheLessonsHints() {
        open("3r1c0");
        // The hints screen reads the current question, so the index is set to 0; it shows three
        // hints separated by blank lines.
        LearnEnglishTestActivity.currentIndex = 0;
        TextView hints = Robolectric.buildActivity(LearnEnglishLessonHints.class).setup().get().findViewById(R.id.txt_details);
        assertEquals("Use the -s form after she.\n\nAdd -s to the verb after he, she and it.\n\nUse do and does in questions.", hints.getText().toString());
    }
}
