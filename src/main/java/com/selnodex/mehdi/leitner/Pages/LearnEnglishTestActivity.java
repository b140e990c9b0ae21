/*
 * Runs a lesson test. onCreate builds a list of test items, either generated from the category's
 * Realm words or taken from a stored LessonTest, and shows them one per page in a ViewPager.
 * handleContinue checks the current page's answer on the first press of the continue button and
 * moves to the next page on the second. rebuildAnswerMaps keys answers, translations and hints by
 * page index, and it is run again whenever a wrongly answered item is appended to the end of the
 * list. Much of the shared state is static and is reset in onCreate. finishLesson stores progress
 * and new words in Realm, then may open a listening or reading test.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;
import com.varunest.sparkbutton.SparkButton;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import r.DifficultyHelper;

import s4.SentencePagerAdapter;

import v4.LessonGroup;
import v4.RealmHelper;

import w4.CantSpeakClickListener;
import w4.SoundCompletionListener;
import w4.PlaybackCompletionListener;
import w4.SpeechProgressRunnable;
import w4.WebViewScriptRunnable;
import w4.PronounceClickListener;
import w4.TextScriptRunnable;
import w4.SlowSpeakRunnable;
import w4.AddToCartSheet;

import x4.Preferences;

/**
 * Uses from BaseActivity the lesson type, speech helpers, progress saving, localized strings, the
 * networkLost flag and the header view.
 */
public class LearnEnglishTestActivity extends BaseActivity {
    public ProgressBar completedProgress;
    public TextView completedWordsText;
    public TextView praiseText;
    public Realm realm;
    public static ViewPager pager;
    /**
     * Test items for this run, one per pager page. The list grows during the test, because a
     * wrongly answered item is appended again at the end.
     */
    public static ArrayList questions;
    /**
     * Position of the page being shown. It is the key into answers, translations, hints and the
     * other per-page maps.
     */
    public static int currentIndex;
    public ArrayList praises = new ArrayList<>();
    public LinearLayout wrongAnswerBox, wrongTranslationBox, rightTranslationBox, rightAnswerBox, wrongAnswerHintBox, rightAnswerHintBox;
    public LinearLayout rightAnswerLayout;
    /**
     * The sentence that matchesAnyAnswer compares with the accepted answers, and that fillBlank
     * puts into a template.
     */
    public static String targetSentence;
    public RelativeLayout pronounceButton, hintButton;
    public LinearLayout cantSpeakBox;
    public static LinearLayout continueButton;
    public TextView continueText, wrongAnswerText, wrongAnswerHint, wrongAnswerTitle, rightAnswerText, rightAnswerHint, rightAnswerTranslation, wrongAnswerTranslation, wrongAnswerTranslationTitle, rightAnswerTranslationTitle;
    /**
     * Translation text per page index, recreated by rebuildAnswerMaps.
     */
    public static HashMap translations;
    /**
     * answers holds the expected text per page, or, for choice items, the index of the correct
     * choice as a string. hints holds the hint text shown under the result.
     */
    public static HashMap answers, hints;

    /**
     * answered lets a continue press through instead of showing a toast. advancing makes the next
     * press move to the next page instead of checking the answer.
     */
    public static boolean answered, advancing;
    /**
     * Starts at 1 so the counter reads "1/N" on the first page. It rises by one for each correct
     * answer and each skipped page.
     */
    public int answeredCount = 1;
    /**
     * Set once from the starting size of questions. Repeated items appended later do not raise it,
     * so progress is measured against the original count.
     */
    public int totalQuestions;
    public int questionType;
    /**
     * Per-page maps keyed by index. In scriptHtml, the text before "<script>" is run in the
     * matching web view after a correct answer.
     */
    public static HashMap webViews, pageViews, scriptHtml;
    public Intent speechIntent;
    public AlertDialog acceptDialog;
    public androidx.appcompat.app.AlertDialog downloadDialog;
    /**
     * typedText is compared by the kind 10 check and recognizedText by the kind 2 check.
     */
    public static String typedText = "", recognizedText = "";
    /**
     * Marks the end of the part of an answer text that is compared or spoken; what follows it is
     * dropped.
     */
    public String separator = "@@";

    public TextView currentTimeText, fullTimeText;
    /**
     * Seek step of the audio buttons, in milliseconds.
     */
    public int forwardStepMs = 5000;
    public int backwardStepMs = 5000;
    public MediaPlayer player;

    public List<String> currentWords = new ArrayList<>();
    /**
     * For kind 3 and kind 4 items, wordsByIndex holds the lowercased words of the answer, and
     * phoneticByIndex holds the answer text passed through G.wrapWordsInSpans.
     */
    public HashMap wordsByIndex = new HashMap<>();
    public HashMap phoneticByIndex = new HashMap<>();
    public HashMap extraByIndex = new HashMap<>();

    public ImageView noWifiIcon, microphoneIcon, playStateIcon;
    public LinearLayout sparkBackground, micBackground, soundControls;
    public SparkButton microphoneButton;
    public SentencePagerAdapter pagerAdapter;
    public SpeechRecognizer recognizer = null;
    public static v4.LessonTest.TestItem currentQuestion;
    /**
     * True while the last page is shown. A correct answer then turns the continue button into the
     * end-test button.
     */
    public boolean lastQuestion = false;
    /**
     * Set by a correct answer on the last page, so that the next continue press calls
     * finishLesson.
     */
    public boolean endTestPending = false;
    /**
     * Remembers that the last checked answer was wrong, so that advancing slides the hint button
     * out again.
     */
    public boolean wrongAnswered = false;

    /**
     * Playback position in milliseconds, moved by the fast-forward and fast-backward buttons.
     */
    public double playPosition;
    public CircularSeekBar soundSeekBar;
    public List<LessonGroup> lessonGroups;
    /**
     * hasContent means the category has lesson groups (for group lessons, also tests in the first
     * group), so a listening or reading test can follow. playing tells the play button whether to
     * start or pause.
     */
    public boolean hasContent = false, playing = false;
    /**
     * Text the typed-answer checks compare. It is reset to "" in onCreate and on every page
     * change.
     */
    public static String answerInput;

    /**
     * Tries each accepted answer of the current page against targetSentence, and returns true on
     * the first one that matches.
     */
    public static boolean matchesAnyAnswer() {
        String answerChoices = (String) answers.get(currentIndex);

        // accepted answers are separated by "00"
        for (String possibleAnswer : answerChoices.split("00")) {

            String[] userWords = targetSentence.replaceAll("[^A-Za-z]+", "").toLowerCase().replaceAll("[^A-Za-z]+", "").split(" ");
            String[] correctWords = possibleAnswer.replaceAll("[^A-Za-z]+", "").toLowerCase().split(" ");

            boolean isExactMatch = true;
            if (userWords.length != correctWords.length) {
                isExactMatch = false;
            } else {
                for (int i = 0; i < userWords.length; i++) {
                    if (!userWords[i].equals(correctWords[i])) {
                        isExactMatch = false;
                        break;
                    }
                }
            }

            if (isExactMatch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the whole texts, ignoring only case; spaces and punctuation must match exactly.
     * Example: "Go home" matches "go home" but not "go home.".
     */
    public static boolean isTypedAnswerCorrect() {
        String typedAnswerNormalized = answerInput.toLowerCase();
        String correctAnswerNormalized = ((String) answers.get(currentIndex)).toLowerCase();
        return typedAnswerNormalized.equals(correctAnswerNormalized);
    }

    public static String fillBlank(String str) {
        String updatedString = str;

        int firstPlaceHolderIndex = str.indexOf("....");
        // a "...." placeholder after the start of the sentence takes the answer
        if (firstPlaceHolderIndex > 0) {
            // An answer starting with an apostrophe also takes the space before the placeholder,
            // so it joins the previous word: "Tom .... car" with "'s" gives "Tom's car".
            if (targetSentence.charAt(0) == '\'') {
                updatedString = str.replace(" ....", targetSentence);
            } else {
                updatedString = str.replace("....", targetSentence);
            }
        } else {
            updatedString = targetSentence;
        }
        return updatedString;
    }

    /**
     * Accepted answers are joined with "00", and this returns the first one. Example:
     * "drink00like" gives "drink"; a text without "00" comes back whole.
     */
    public static String firstPart(String str) {
        return str.split("00")[0];
    }

    // turns every ((text)) into highlighted html
    public static String highlightBlanks(String html) {
        String result = html;
        // Each pass replaces the first "((" and the first "))" with the markup. Example: "I ((am))
        // here" becomes "I <b><u><font color='blue'>am</u></b> here". The loop stops once either
        // marker is missing.
        while (result.contains("((") || result.contains("))")) {
            int openIndex = result.indexOf("((");
            int closeIndex = result.indexOf("))");
            if (openIndex > -1 && closeIndex > -1) {
                String before = result.substring(0, openIndex);
                String after = result.substring(closeIndex + 2, result.length());
                result = before + "<b><u><font color='blue'>" + result.substring(openIndex + 2, closeIndex) + "</u></b>" + after;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Builds one multiple-choice item for word, with up to three other words from words as wrong
     * choices. flag chooses what the template shows. Returns null for a word whose English text is
     * "null".
     */
    public static v4.LessonTest.TestItem buildQuestion(v4.Word word, List words, int flag) {
        List<v4.Word> wordsCopy = new ArrayList<v4.Word>(words);
        // Keeps three distractors. Example: with 10 words this is 6; after word is removed 9
        // remain, 6 are dropped from the shuffled front, and 3 are left. With fewer than 4 words
        // the count is negative, the loop does not run, and every other word stays.
        int choicesForTesting = wordsCopy.size() - 4;
        wordsCopy.remove(word);
        Collections.shuffle(wordsCopy);
        for (int index = 0; index < choicesForTesting; index++) {
            wordsCopy.remove(0);
        }
        wordsCopy.add(word);

        G.extractBetweenNumbers(word.getNumberText(), true);

        String templateSentenceString = word.getEnglish();
        // The string "null" marks a word with no English text. buildQuestionList drops the
        // resulting null items.
        if (word.getEnglish().equals("null")) {
            return null;
        }
        Boolean hideTemplate = true;

        String actualSentence = word.getEnglish();

        // For flag 1, the word's English is looked up in the lowercased sentence and replaced by
        // "....". If it is not found, the whole sentence is the template.
        if (flag == 1) {
            actualSentence = G.extractBetweenNumbers(word.getSentence(), false);
            int pos = actualSentence.toLowerCase().indexOf(word.getEnglish());
            String actualSentenceWithBlank = "";
            if (pos > -1) {
                actualSentenceWithBlank = actualSentence.substring(0, pos) + "...." + actualSentence.substring((pos + word.getEnglish().length()), actualSentence.length()).trim();
                templateSentenceString = actualSentenceWithBlank;
            } else {
                templateSentenceString = actualSentence;
            }
        }

        // For flag 2 the template is the translation and the choices are English. For flag 3 it is
        // the English, shown unhidden, and choiceText makes the choices translations.
        if (flag == 2) {
            templateSentenceString = word.getTranslation().trim();
        }

        if (flag == 3) {
            templateSentenceString = word.getEnglish().trim();
            hideTemplate = false;
        }

        // For flag 4, the two coloured spans are cut out of the sentence HTML, the remaining tags
        // are stripped, and Html.fromHtml turns entities into plain text.
        if (flag == 4) {
            Pattern translationTextPattern = Pattern.compile("<span style=\"background-color:#9b59b6\">(.*)</span>");
            String rowTranslationTextNoBoldPattern = "<span style=\"background-color:#8e44ad\">(.*)</span>";
            String translationTextHtml = word.getSentenceHtml();
            translationTextHtml = translationTextHtml.replaceAll(translationTextPattern.pattern(), "").replaceAll(rowTranslationTextNoBoldPattern, "");
            translationTextHtml = translationTextHtml.trim();
            templateSentenceString = Html.fromHtml(translationTextHtml.replaceAll("\\<[^>]*>", "")).toString();
            hideTemplate = true;
        }

        List<v4.LessonTest.Choice> choices = new ArrayList<v4.LessonTest.Choice>();
        // The correct choice is always at index 0 of the list. rebuildAnswerMaps finds it by its
        // correct flag, not by its position.
        choices.add(new v4.LessonTest.Choice(choiceText(word, flag), word.getExtra(), true));

        List<v4.Word> wordsCopy2 = new ArrayList<v4.Word>(wordsCopy);

        // The word is removed again so it cannot also appear as a wrong choice.
        wordsCopy2.remove(word);
        Collections.shuffle(wordsCopy2);
        for (int i = 0; i < wordsCopy2.size(); i++) {
            v4.Word choiceWord = wordsCopy2.get(i);
            choices.add(new v4.LessonTest.Choice(choiceText(choiceWord, flag), choiceWord.getExtra(), false));
        }

        return new v4.LessonTest.TestItem(new v4.LessonTest.SentenceQuestion(templateSentenceString, actualSentence, "", null, words.size() < 4 ? 1 : 0, false, false, hideTemplate, choices, ""), "", false);
    }

    /**
     * Builds one listening item per word that has a sentence. The item pairs text derived from the
     * word's number text with the sentence with periods removed. type 1 gives items of type 7 and
     * type 2 gives items of type 6. Words whose derived text is empty or "null" give null, and
     * these are removed before the result is shuffled. Any other type adds nothing.
     */
    public static ArrayList buildListeningQuestions(int type, List words) {
        ArrayList questions = new ArrayList();
        ArrayList defs1 = new ArrayList();
        ArrayList listeningQuestions = new ArrayList();

        for (Iterator i = words.iterator(); i.hasNext(); ) {
            v4.Word word = (v4.Word) i.next();

            if (word.getSentence() != null && !word.getSentence().equals("null")) {
                switch (type) {
                    case 1:
                        String phoneticText = G.extractBetweenNumbers(G.toPersianDigits(word.getNumberText()), true);
                        String sentenceText = G.extractBetweenNumbers(word.getSentence(), false).replaceAll("\\.", "");

                        v4.LessonTest.TestItem heardQuestion;
                        if (!phoneticText.equals("null") && !phoneticText.equals("")) {
                            v4.LessonTest.PairItem phoneticPair = new v4.LessonTest.PairItem(phoneticText.trim(), sentenceText.trim(), "", "");
                            heardQuestion = new v4.LessonTest.TestItem(phoneticPair, 7, "", false);
                        } else {
                            heardQuestion = null;
                        }

                        listeningQuestions.add(heardQuestion);
                        break;
                    case 2:
                        String phoneticText2 = G.extractBetweenNumbers(G.toPersianDigits(word.getNumberText()), true);
                        String sentenceText2 = G.extractBetweenNumbers(word.getSentence(), false).replaceAll("\\.", "");

                        v4.LessonTest.TestItem typedQuestion;
                        if (!phoneticText2.equals("null") && !phoneticText2.equals("")) {
                            v4.LessonTest.PairItem phoneticPair = new v4.LessonTest.PairItem(phoneticText2.trim(), sentenceText2.trim(), "", "");
                            typedQuestion = new v4.LessonTest.TestItem(phoneticPair, 6, "", false);
                        } else {
                            typedQuestion = null;
                        }

                        listeningQuestions.add(typedQuestion);
                        break;
                }
            }
        }
        defs1.removeAll(Collections.singleton(null));
        Collections.shuffle(defs1);
        listeningQuestions.removeAll(Collections.singleton(null));
        Collections.shuffle(listeningQuestions);

        questions.addAll(defs1);
        questions.addAll(listeningQuestions);
        return questions;
    }

    /**
     * Makes up to two items per word: a translation-template block (flag 2) followed by an
     * English-template block (flag 3). Each block is shuffled on its own, so every translation
     * item comes before every English one. Example: 5 words give up to 10 items.
     */
    public static ArrayList buildQuestionList(List words) {
        ArrayList translationQuestions = new ArrayList();
        for (Iterator i = words.iterator(); i.hasNext(); ) {
            v4.Word word = (v4.Word) i.next();
            translationQuestions.add(buildQuestion(word, words, 2));
        }
        Collections.shuffle(translationQuestions);


        ArrayList wordQuestions = new ArrayList();
        for (Iterator i = words.iterator(); i.hasNext(); ) {
            v4.Word word = (v4.Word) i.next();
            v4.LessonTest.TestItem question = buildQuestion(word, words, 3);
            wordQuestions.add(question);
        }
        Collections.shuffle(wordQuestions);

        ArrayList questions = new ArrayList();
        questions.addAll(translationQuestions);
        questions.addAll(wordQuestions);
        questions.removeAll(Collections.singleton(null));
        return questions;
    }

    /**
     * Builds a single matching item holding one pair per word. type 3 pairs English with the
     * translation, and type 4 pairs it with the sentence HTML minus its coloured spans. Any other
     * type pairs English with "".
     */
    public static v4.LessonTest.TestItem buildWordPairs(List words, int type) {
        Pattern getBoldTextPattern = Pattern.compile("<span style=\"background-color:#9b59b6\">(.*)</span>");
        String translationTextNoBold = "<span style=\"background-color:#8e44ad\">(.*)</span>";
        List<v4.LessonTest.WordPair> pairs = new ArrayList<v4.LessonTest.WordPair>();

        for (Iterator i = words.iterator(); i.hasNext(); ) {
            v4.Word word = (v4.Word) i.next();
            String text = "";
            switch (type) {
                case 3:
                    text = word.getTranslation();
                    break;
                case 4:
                    text = word.getSentenceHtml().replaceAll(getBoldTextPattern.pattern(), "").replaceAll(translationTextNoBold, "");
                    // A word whose remaining text is empty or "null" gets no pair at all.
                    if (text.equals("null") || text.trim().equals("")) {
                        continue;
                    }
            }

            pairs.add(new v4.LessonTest.WordPair(word.getEnglish(), text));
        }
        pairs.removeAll(Collections.singleton(null));

        return new v4.LessonTest.TestItem(pairs, 0, "", "", "", false);
    }

    /**
     * Only type 3 returns the translation; every other type returns the trimmed English.
     */
    public static String choiceText(v4.Word word, int type) {
        String choiceTextResult = word.getEnglish().trim();
        switch (type) {
            case 1:
                break;
            case 2:
                choiceTextResult = word.getEnglish().trim();
                break;
            case 3:
                choiceTextResult = word.getTranslation().trim();
                break;
            default:
                choiceTextResult = word.getEnglish().trim();
        }

        return choiceTextResult;
    }

    /**
     * Also writes the static answered flag. A gray button therefore means a continue press will
     * only show the "enter all choices" toast.
     */
    public static void setContinueColor(Boolean correct) {
        answered = correct;
        if (correct) {
            continueButton.setBackgroundResource(R.drawable.learn_english_bg_green_gradient_button);
        } else {
            continueButton.setBackgroundResource(R.drawable.bg_gray_gradient_button);
        }
    }

    @Override
    public final void onNetworkLost() {
        // Shares the connection state through BaseActivity's networkLost flag and shows the
        // no-Wi-Fi icon.
        networkLost = true;
        noWifiIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNetworkRestored() {
        // Clears the flag and hides the icon again.
        networkLost = false;
        noWifiIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a dialog with localized title, text and buttons. The accept and cancel buttons are
     * handled by DownloadAcceptListener and DownloadCancelListener.
     */
    @Override
    public final void showDownloadDialog() {
        String buttonOkLabel = getLocalizedString(this, R.string.btn_accept);
        String buttonNoLabel = getLocalizedString(this, R.string.btn_cancel);
        String msgTitle = getLocalizedString(this, R.string.dialog_download_GoogleApp_app_title);
        String msg = getLocalizedString(this, R.string.dialog_download_GoogleApp_app_desc);

        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom).create();

        TextView titleView = new TextView(this);
        titleView.setText(msgTitle);
        titleView.setPadding(50, 50, 50, 50);
        titleView.setTextColor(getResources().getColor(R.color.colorTextLight));
        // The gravity comes from a localized string parsed as an integer, so the text side follows
        // the language. A non-numeric value makes parseInt throw.
        titleView.setGravity(Integer.parseInt(getLocalizedString(this, R.string.left_right_dir)));
        titleView.setTextSize(20);

        dialog.setCustomTitle(titleView);

        dialog.setTitle(msgTitle);
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonOkLabel, new DownloadAcceptListener());
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonNoLabel, new DownloadCancelListener());
        dialog.show();

        // The message view is looked up only after show(), because AlertDialog puts its content
        // views in place when it is shown.
        TextView messageView = dialog.findViewById(android.R.id.message);
        messageView.setGravity(Integer.parseInt(getLocalizedString(this, R.string.left_right_dir)));
        messageView.setTextSize(12);
    }

    /**
     * Ends the screen; its View parameter fits a click handler.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Must run after every change to questions, because all three maps are keyed by page position.
     * answers and translations are recreated, while hints is kept and overwritten index by index.
     * The branch depends on the kind returned by DifficultyHelper.ordinal.
     */
    public final void rebuildAnswerMaps() {
        answers = new HashMap();
        translations = new HashMap();

        for (int i = 0; i < questions.size(); i++) {
            v4.LessonTest.TestItem question = (v4.LessonTest.TestItem) questions.get(i);
            switch (DifficultyHelper.ordinal(question.type)) {
                // For a choice item the answer is the index of the correct choice: when the third
                // choice is correct, "2" is stored.
                case 2:
                    hints.put(i, question.sentence.hint);
                    List<v4.LessonTest.Choice> choices = question.sentence.choices;
                    for (int choiceIndex = 0; choiceIndex < choices.size(); choiceIndex++) {
                        if (choices.get(choiceIndex).correct) {
                            answers.put(i, "" + choiceIndex);
                            break;
                        }
                    }
                    break;
                case 0:
                    answers.put(i, question.blankParts().answer);
                    translations.put(i, question.blankParts().translation);
                    hints.put(i, question.blankParts().hint);
                    break;
                // Kind 1 stores only a hint, taken from the item's text, and no answer.
                case 1:
                    hints.put(i, question.text);
                    break;
                case 3:
                    answers.put(i, question.blanks.answer);
                    hints.put(i, question.blanks.hint);
                    break;
                case 4:
                    translations.put(i, question.blanks.translation);
                    hints.put(i, question.blanks.hint);
                    break;
                // For kinds 5 and 7, the text before the separator is cleaned and stored. Example:
                // "run@@fast" keeps "run" before G.cleanWordText.
                case 5:
                case 7:
                    String blanksText = question.blanks.answer;
                    if (blanksText.indexOf(separator) > -1) {
                        blanksText = blanksText.substring(0, blanksText.indexOf(separator));
                    }
                    String cleanText = G.cleanWordText(blanksText);
                    answers.put(i, cleanText);
                    translations.put(i, question.blanks.translation);
                    hints.put(i, question.blanks.hint);
                    break;
                case 6:
                case 8:
                    String blanksText2 = question.blanks.answer;
                    if (blanksText2.indexOf(separator) > -1) {
                        blanksText2 = blanksText2.substring(0, blanksText2.indexOf(separator) + 1);
                    }

                    String cleanText2 = G.cleanWordText(blanksText2);
                    answers.put(i, cleanText2);
                    translations.put(i, question.blanks.translation);
                    hints.put(i, question.blanks.hint);
                    break;
                // Kind 9 reads its answer, translation and hint from the word pair instead of the
                // blanks.
                case 9:
                    String blanksText9 = question.wordPair.answer;
                    if (blanksText9.indexOf(separator) > -1) {
                        blanksText9 = blanksText9.substring(0, blanksText9.indexOf(separator) + 1);
                    }

                    String cleanText9 = G.cleanWordText(blanksText9);
                    answers.put(i, cleanText9);
                    translations.put(i, question.wordPair.translation);
                    hints.put(i, question.wordPair.hint);
                    break;
                case 10:
                    // Kind 10 stores the item's HTML with the "((" and "))" markers removed, and
                    // uses its translation as the hint.
                    answers.put(i, question.pairItem.html.replaceAll("\\(\\(", "").replaceAll("\\)\\)", "").trim());
                    hints.put(i, question.pairItem.translation);
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_english_test);

        realm = Realm.getDefaultInstance();

        headerView.setVisibility(View.GONE);
        // Static fields keep their values from an earlier run of this screen, so they are reset
        // here before anything reads them.
        questions = new ArrayList();
        currentIndex = 0;
        webViews = new HashMap();
        pageViews = new HashMap();
        scriptHtml = new HashMap();
        advancing = false;
        answered = false;
        answerInput = "";
        answers = new HashMap();
        hints = new HashMap();
        wrongAnswerBox = findViewById(R.id.linear_wrongAnswer);
        wrongAnswerHintBox = findViewById(R.id.linear_wrongAnswerHint);

        rightAnswerLayout = findViewById(R.id.linear_rightAnswer);
        rightAnswerHintBox = findViewById(R.id.linear_rightAnswerHint);
        rightAnswerBox = findViewById(R.id.linear_rightAnswerBox);
        rightTranslationBox = findViewById(R.id.linear_rightAnswerTranslationBox);
        wrongTranslationBox = findViewById(R.id.linear_wrongAnswerTranslationBox);
        continueButton = findViewById(R.id.linear_continue);
        // A user press passes false: it checks the answer first and advances only on the next
        // press.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                handleContinue(false);
            }
        });

        continueText = findViewById(R.id.txt_continue);
        wrongAnswerText = findViewById(R.id.txt_wrongAnswer);
        wrongAnswerHint = findViewById(R.id.txt_wrongAnswerHint);
        wrongAnswerTitle = findViewById(R.id.txt_wrongAnswerTitle);
        rightAnswerText = findViewById(R.id.txt_rightAnswer);
        rightAnswerHint = findViewById(R.id.txt_rightAnswerHint);
        praiseText = findViewById(R.id.txt_rightAnswerTitle);
        rightAnswerTranslation = findViewById(R.id.txt_rightAnswerTranslation);
        wrongAnswerTranslation = findViewById(R.id.txt_wrongAnswerTranslation);

        wrongAnswerTranslationTitle = findViewById(R.id.txt_wrongAnswerTranslationTitle);
        rightAnswerTranslationTitle = findViewById(R.id.txt_rightAnswerTranslationTitle);

        pronounceButton = findViewById(R.id.relative_pronounce);
        cantSpeakBox = findViewById(R.id.linear_cantSpeak);

        hintButton = findViewById(R.id.relative_hint);
        hintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(G.appContext, LearnEnglishLessonHints.class);
                startActivity(intent);
            }
        });


        Intent intent = null;
        v4.LessonTest lessonTest = null;
        // For lesson type 0, questions are generated from the category's words, and the text after
        // the first "c" of the category id chooses the generator. Example: "12r3c1" gives "1".
        if (BaseActivity.lessonType == 0) {
            List<v4.Word> categoryWords = RealmHelper.getWordsForCategory(LearnEnglishCategoriesActivity.categoryId);
            String categoryIdSuffix = LearnEnglishCategoriesActivity.categoryId.contains("c") ? LearnEnglishCategoriesActivity.categoryId.substring(LearnEnglishCategoriesActivity.categoryId.indexOf("c") + 1, LearnEnglishCategoriesActivity.categoryId.length()) : "";
            switch (categoryIdSuffix) {
                case "1":
                    List<v4.Word> mutableWords = categoryWords;
                    // With fewer than four words, words from the related category are added until
                    // there are four. The related id is the part before "r", so "12r3c1" gives
                    // "12", and words already present are excluded. Words are added to the list
                    // that getWordsForCategory returned.
                    if (categoryWords.size() < 4) {
                        int numberOfAdditionalWords = 4 - categoryWords.size();
                        String relatedCategoryId = null;
                        if (LearnEnglishCategoriesActivity.categoryId.contains("r") && LearnEnglishCategoriesActivity.categoryId.contains("c")) {
                            relatedCategoryId = LearnEnglishCategoriesActivity.categoryId.substring(0, LearnEnglishCategoriesActivity.categoryId.indexOf("r"));
                        }
                        List<v4.Word> availableWords = new ArrayList<v4.Word>(RealmHelper.queryWords(realm, relatedCategoryId));
                        availableWords.removeAll(mutableWords);
                        Collections.shuffle(availableWords);
                        for (int i = 0; i < numberOfAdditionalWords; i++) {
                            mutableWords.add(availableWords.get(i));
                        }
                    }
                    lessonTest = new v4.LessonTest(LearnEnglishCategoriesActivity.categoryId, LearnEnglishTestActivity.buildQuestionList(mutableWords), "", new ArrayList<String>());
                    break;
                case "2":
                    // Suffix "2" makes a single matching item of English and translations.
                    ArrayList wordPairQuestions = new ArrayList();
                    wordPairQuestions.add(buildWordPairs(categoryWords, 3));
                    lessonTest = new v4.LessonTest(LearnEnglishCategoriesActivity.categoryId, wordPairQuestions, "", new ArrayList<String>());
                    break;
                case "3":
                    // Suffix "3" makes listening items of type 7.
                    lessonTest = new v4.LessonTest(LearnEnglishCategoriesActivity.categoryId, LearnEnglishTestActivity.buildListeningQuestions(1, categoryWords), "", new ArrayList<String>());
                    break;
                default:
                    lessonTest = new v4.LessonTest(LearnEnglishCategoriesActivity.categoryId, LearnEnglishTestActivity.buildQuestionList(categoryWords), "", new ArrayList<String>());
                    break;
            }
        } else {
            // Other lesson types read flags from the Book decoded from the category id.
            // sentenceFlag adds the generated and matching items, and wordFlag adds typed
            // listening items (type 6). Stored LessonTest items are appended after them, and nulls
            // are dropped.
            v4.Book book = v4.Book.fromCode(v4.Book.parseCode(LearnEnglishCategoriesActivity.categoryId));
            if (book.sentenceFlag == 1 || book.wordFlag == 1) {
                ArrayList lessonQuestions = new ArrayList();
                int sentenceFlag = book.sentenceFlag;
                int wordFlag = book.wordFlag;
                List<v4.Word> categoryWords = RealmHelper.getWordsForCategory(LearnEnglishCategoriesActivity.categoryId);
                List questionList = new ArrayList();
                if (sentenceFlag == 1) {
                    questionList.addAll(LearnEnglishTestActivity.buildQuestionList(categoryWords));
                    List wordPairQuestionList = new ArrayList();
                    wordPairQuestionList.add(LearnEnglishTestActivity.buildWordPairs(categoryWords, 3));
                    questionList.addAll(wordPairQuestionList);
                }
                if (wordFlag == 1) {
                    questionList.addAll(LearnEnglishTestActivity.buildListeningQuestions(2, categoryWords));
                }
                lessonQuestions.addAll(questionList);
                if (v4.LessonTest.lessonTests.get(LearnEnglishCategoriesActivity.categoryId) != null) {
                    lessonQuestions.addAll(v4.LessonTest.lessonTests.get(LearnEnglishCategoriesActivity.categoryId).getItems());
                }
                lessonQuestions.removeAll(Collections.singleton(null));
                lessonTest = new v4.LessonTest(LearnEnglishCategoriesActivity.categoryId, lessonQuestions, "", new ArrayList<String>());
            } else {
                // With neither flag set, the stored LessonTest is used as it is. If none is
                // stored, questions stays the empty list made above.
                lessonTest = v4.LessonTest.lessonTests.get(LearnEnglishCategoriesActivity.categoryId);
            }
        }

        if (lessonTest != null) {
            questions = lessonTest.getItems();
        }

        lessonGroups = LessonGroup.groupsById.get(LearnEnglishCategoriesActivity.categoryId);
        if (lessonGroups != null) {
            // A group lesson counts as having content only when its first group has tests; any
            // other lesson with groups always does.
            if (BaseActivity.lessonType == v4.Book.TYPE_GROUP) {
                hasContent = lessonGroups.get(0).tests.size() > 0;
            } else {
                hasContent = true;
            }
        }
        // With no questions, the lesson goes straight to the listening or reading test of its
        // group, if there is one, and this screen closes. A group of another type has no such
        // test to open.
        if (questions.size() == 0) {
            if (hasContent) {
                int groupType = DifficultyHelper.ordinal(lessonGroups.get(0).type);
                switch (groupType) {
                    case 0:
                        intent = new Intent(this, ListeningTestActivity.class);
                        break;
                    case 1:
                        intent = new Intent(this, ReadingTestActivity.class);
                        break;
                    case 2:
                        break;
                }
                if (intent != null) {
                    intent.putExtra("categoryId", LearnEnglishCategoriesActivity.categoryId);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "!!!!!!!!this lesson is empty!!!!!!!", Toast.LENGTH_SHORT).show();
            }
            finish();
        } else {
            // The first page is set up here, because the page-change listener is only called when
            // the page changes. Raw type 7 or 9 is spoken unless the item has its own sound; type
            // 4 or 5 shows the pronounce and can't-speak controls.
            currentQuestion = (v4.LessonTest.TestItem) questions.get(0);
            questionType = ((v4.LessonTest.TestItem) questions.get(0)).type;

            if (questionType == 7 || questionType == 9) {
                if (!currentQuestion.hasSound) {
                    BaseActivity.speak(((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer);
                }
            }

            if (questionType == 5 || questionType == 4) {
                pronounceButton.setVisibility(View.VISIBLE);
                cantSpeakBox.setVisibility(View.VISIBLE);
            } else {
                pronounceButton.setVisibility(View.GONE);
                cantSpeakBox.setVisibility(View.GONE);
            }

            completedProgress = findViewById(R.id.progress_completedWords);
            completedWordsText = findViewById(R.id.txt_completedWords);
            totalQuestions = questions.size();
            // With a single item, the first page is already the last one.
            if (totalQuestions == 1) {
                lastQuestion = true;
            }
            completedProgress.setMax(totalQuestions);
            completedProgress.setProgress(answeredCount);
            completedWordsText.setText("" + answeredCount + "/" + questions.size());

            questionType = ((v4.LessonTest.TestItem) questions.get(0)).type;

            rebuildAnswerMaps();

            // For kind 3 and kind 4 items, the answer is lowercased and split into words for
            // wordsByIndex, and its span-wrapped form goes to phoneticByIndex.
            for (int i = 0; i < questions.size(); i++) {
                v4.LessonTest.TestItem question = (v4.LessonTest.TestItem) questions.get(i);

                String typeText = "";
                boolean isBlanks = false;

                switch (DifficultyHelper.ordinal(question.type)) {
                    case 3:
                    case 4:
                        typeText = question.blanks.answer.toLowerCase();
                        isBlanks = true;
                        break;
                }

                List<String> wordsList;
                if (isBlanks) {
                    wordsList = new ArrayList();
                    String typeText2 = G.extractBetweenNumbers(typeText, false);
                    String[] wordsArray = G.cleanWordText(typeText2).split(" ");

                    for (String word : wordsArray) {
                        wordsList.add(word);
                    }
                    List<String> lowercaseWords = new ArrayList();
                    for (String word : wordsList) {
                        lowercaseWords.add(word.toLowerCase());
                    }
                    wordsByIndex.put(i, lowercaseWords);
                    typeText2 = G.wrapWordsInSpans(typeText);
                    phoneticByIndex.put(i, typeText2);
                }
            }

            noWifiIcon = findViewById(R.id.img_noWifi);

            continueText = findViewById(R.id.txt_continue);

            microphoneButton = findViewById(R.id.sparkButton_microphone);
            microphoneButton.setClickable(false);
            microphoneButton.setEnabled(false);
            microphoneButton.setAnimationSpeed(2.0f);

            sparkBackground = findViewById(R.id.linear_sparkBackground);
            micBackground = findViewById(R.id.linear_micBackground);
            microphoneIcon = findViewById(R.id.img_microphone);

            pronounceButton.setOnClickListener(new PronounceClickListener(this));

            cantSpeakBox.setOnClickListener(new CantSpeakClickListener(this));

            // Null for a first page that is not kind 3 or 4, since only those indices are filled.
            currentWords = (List) wordsByIndex.get(0);

            pagerAdapter = new SentencePagerAdapter(this);
            pager = findViewById(R.id.viewPager_TranslateSentenceToEnglishTest);
            pager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrollStateChanged(int state) {
                }

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Runs on every page change. It resets the per-page state, and
                // setContinueColor(false) also clears answered, so a new page must be answered
                // before continuing.
                @Override
                public final void onPageSelected(int position) {
                    BaseActivity.stopSpeaking(G.appContext);
                    setContinueColor(false);
                    int lastPage = pager.getAdapter().getCount() - 1;
                    if (lastPage == position) {
                        lastQuestion = true;
                    } else {
                        lastQuestion = false;
                    }
                    currentIndex = position;
                    questionType = ((v4.LessonTest.TestItem) questions.get(currentIndex)).type;
                    if (questionType == 7 || questionType == 9) {
                        if (!((v4.LessonTest.TestItem) questions.get(currentIndex)).hasSound) {
                            BaseActivity.speak(((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer);
                        }
                    }
                    if (questionType == 5 || questionType == 4) {
                        pronounceButton.setVisibility(View.VISIBLE);
                        cantSpeakBox.setVisibility(View.VISIBLE);
                    } else {
                        pronounceButton.setVisibility(View.GONE);
                        cantSpeakBox.setVisibility(View.GONE);
                    }
                    advancing = false;
                    answerInput = "";
                    continueText.setText(getLocalizedString(getApplicationContext(), R.string.activity_create_sentence_see_result));
                    YoYo.with(Techniques.SlideOutDown).delay(100).duration(200).playOn(rightAnswerLayout);
                    YoYo.with(Techniques.SlideOutDown).delay(100).duration(200).playOn(wrongAnswerBox);

                    completedProgress.setProgress(answeredCount);
                    completedWordsText.setText("" + answeredCount + "/" + totalQuestions);

                    // The new praise is set at 300 ms, once the slide-out (100 ms delay plus 200
                    // ms) has hidden the result box.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Collections.shuffle(praises);
                            praiseText.setText((String) praises.get(0));
                        }
                    }, 300L);
                    currentWords = (List) wordsByIndex.get(currentIndex);

                    // With autoAdvance off, pronunciation items (types 4 and 5) are skipped.
                    // handleContinue(true) counts the item and moves on; on the last page,
                    // finishLesson is called instead.
                    if (!Preferences.autoAdvance && (questionType == 5 || questionType == 4)) {
                        if (!lastQuestion) {
                            handleContinue(true);
                            return;
                        } else {
                            finishLesson();
                        }
                    }

                    speakCurrentQuestion();
                    if (((v4.LessonTest.TestItem) LearnEnglishTestActivity.questions.get(currentIndex)).hasSound) {
                        soundControls.setVisibility(View.VISIBLE);
                    } else {
                        soundControls.setVisibility(View.GONE);
                    }

                    currentQuestion = (v4.LessonTest.TestItem) LearnEnglishTestActivity.questions.get(currentIndex);
                    setupSoundFile();
                }
            });
            // Praises are loaded here too, because praiseText is filled before onResume runs.
            loadPraises();
            Collections.shuffle(praises);
            praiseText.setText((String) praises.get(0));
            speakCurrentQuestion();
            BaseActivity.resetLessonState();

            setupSoundFile();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (BaseActivity.soundHolder != null) {
            BaseActivity.soundHolder.player.stop();
        }
        LearnEnglishCategoriesActivity.inLesson = false;
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.handler.removeCallbacks(this.progressUpdater);
        this.progressUpdater = null;
        realm.close();
    }

    /**
     * Runs the progress updates; a new Handler replaces it each time playback starts.
     */
    public Handler handler = new Handler();
    public SpeechProgressRunnable progressUpdater;

    /**
     * Prepares the audio controls for currentQuestion. The file's URL is mediaBaseUrl plus
     * "/listening/" plus its name without ".mp3"; for example, "l1.mp3" becomes
     * ".../listening/l1".
     */
    public final void setupSoundFile() {
        // The previous question's player and progress updates are dropped before the controls are
        // set up for the new one, and nothing is playing any more.
        if (this.player != null) {
            this.player.release();
            this.player = null;
            this.playing = false;
            this.playStateIcon.setImageResource(R.drawable.ic_play);
        }
        if (this.progressUpdater != null) {
            this.handler.removeCallbacks(this.progressUpdater);
            this.progressUpdater = null;
        }
        double duration = 0.0D;
        this.playPosition = 0.0D;
        this.playStateIcon = findViewById(R.id.img_playState);
        this.soundSeekBar = findViewById(R.id.seek_soundFile);
        this.soundSeekBar.setClickable(false);
        this.soundSeekBar.setEnabled(false);
        this.soundSeekBar.setProgress(0.0F);

        soundControls = findViewById(R.id.linear_controls_sound_file);
        ImageView fastForward = findViewById(R.id.img_soundFileFastForward);
        ImageView fastBackward = findViewById(R.id.img_soundFileFastBackward);
        fullTimeText = findViewById(R.id.txt_soundFileFullTime);
        currentTimeText = findViewById(R.id.txt_soundFileCurrentTime);

        String soundFile = "";
        boolean hasSound = false;
        // In a group lesson every item is treated as having a sound file.
        if (BaseActivity.lessonType == v4.Book.TYPE_GROUP) {
            soundFile = currentQuestion.soundFile.substring(0, currentQuestion.soundFile.lastIndexOf(".mp3"));
            hasSound = true;
        } else {
            hasSound = currentQuestion.hasSound;
            if (!hasSound) {
                soundControls.setVisibility(View.GONE);
            } else {
                soundControls.setVisibility(View.VISIBLE);
                soundFile = currentQuestion.soundFile.substring(0, currentQuestion.soundFile.lastIndexOf(".mp3"));
            }
        }

        if (hasSound) {
            // A temporary player is made only to read the duration. Example: 125000 ms is 2
            // minutes and 125 - 120 = 5 seconds, shown as "02:05". The player is released, so
            // player stays null until play is pressed.
            this.player = MediaPlayer.create(G.appContext, Uri.parse("" + BaseActivity.mediaBaseUrl + "/listening/" + soundFile));
            duration = player.getDuration();
            fullTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) duration), TimeUnit.MILLISECONDS.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
            player.release();
            player = null;
            soundSeekBar.setMax((int) duration);

        }

        // The duration is copied into a final local so the click listeners can read it.
        final double fullDuration = duration;
        fastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Steps forward only while the result stays within the duration. Example: at 3000
                // ms in a 6000 ms file, 8000 is too far and nothing changes.
                if (playPosition + (forwardStepMs) <= (int) fullDuration) {
                    playPosition = playPosition + (forwardStepMs);
                    if (player != null) {
                        player.seekTo((int) playPosition);
                    }
                }
            }
        });
        fastBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Steps back only to a position above zero, so at 5000 ms or less the button does
                // nothing.
                if (playPosition - (backwardStepMs) > 0) {
                    playPosition = playPosition - (backwardStepMs);
                    if (player != null) {
                        player.seekTo((int) playPosition);
                    }
                }
            }
        });
        findViewById(R.id.img_playSoundFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String finalSoundFile = "";
                // When nothing is playing, a paused player is resumed, or a new one is created
                // from the current item's file and started with a completion listener.
                if (!playing) {
                    try {
                        if (currentQuestion.hasSound) {
                            finalSoundFile = currentQuestion.soundFile.substring(0, currentQuestion.soundFile.lastIndexOf(".mp3"));
                        }
                        if (player != null) {
                            if (!playing) {
                                player.start();
                            } else {
                                player.stop();
                            }
                        } else {
                            soundSeekBar.setProgress(0.0f);
                            playStateIcon.setImageResource(R.drawable.ic_play);
                            player = MediaPlayer.create(G.appContext, Uri.parse("" + BaseActivity.mediaBaseUrl + "/listening/" + finalSoundFile));
                            if (player.isPlaying()) {
                                player.stop();
                                player.release();
                                player = MediaPlayer.create(G.appContext, Uri.parse("" + BaseActivity.mediaBaseUrl + "listening/" + finalSoundFile));
                            }
                            player.start();
                            player.setOnCompletionListener(new PlaybackCompletionListener(LearnEnglishTestActivity.this));
                        }
                    } catch (Exception e) {
                        // Starting failed: the icon and the playing flag stay as they were.
                        e.printStackTrace();
                        return;
                    }
                    // After a start, the icon switches to pause and a new SpeechProgressRunnable
                    // is posted at once, with pending updates removed first.
                    playStateIcon.setImageResource(R.drawable.ic_pause);
                    playing = true;
                    Handler previousHandler = handler;
                    if (previousHandler != null) {
                        previousHandler.removeCallbacks(progressUpdater);
                        handler = new Handler();
                    }
                    progressUpdater = new SpeechProgressRunnable(LearnEnglishTestActivity.this);
                    previousHandler.postDelayed(progressUpdater, 0L);
                } else {
                    // When already playing, the press pauses playback, and the player stays ready
                    // for a later resume.
                    playStateIcon.setImageResource(R.drawable.ic_play);
                    player.pause();
                    playing = false;
                }
            }
        });
    }

    /**
     * Each user press works in two steps. While advancing is false it checks the current page,
     * shows the right or wrong box and sets advancing; the next press moves the pager on.
     * fromSwipe (true) skips the check, counts the page and advances at once.
     */
    public final void handleContinue(boolean fromSwipe) {
        if (fromSwipe) {
            answered = true;
            advancing = true;
            answeredCount++;
        }
        BaseActivity.stopSpeaking(G.appContext);
        rightAnswerBox.setVisibility(View.GONE);

        // A correct answer on the last page set this flag, so the next press ends the lesson.
        if (endTestPending) {
            finishLesson();
        }


        // answered stays false until something sets it, for example setContinueColor(true); until
        // then the press only shows a toast.
        if (!answered) {
            Toast.makeText(this, getLocalizedString(G.appContext, R.string.toast_should_enter_all_choices), Toast.LENGTH_SHORT).show();
        } else {
            // Playing audio is paused before either advancing or checking.
            if (this.player != null) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                }
                this.playing = false;
                this.playStateIcon.setImageResource(R.drawable.ic_play);
            }

            // Moving the pager triggers onPageSelected, which resets the per-page state for the
            // next item.
            if (advancing) {
                int index = pager.getCurrentItem();
                pager.setCurrentItem(index + 1);
                if (wrongAnswered) {
                    YoYo.with(Techniques.SlideOutRight).delay(100).duration(200).playOn(hintButton);
                }

                if (BaseActivity.soundHolder != null) {
                    BaseActivity.soundHolder.player.stop();
                }
                return;
            } else {
                // The checking step: correct is decided per kind below.
                boolean correct = false;
                rightTranslationBox.setVisibility(View.GONE);
                wrongTranslationBox.setVisibility(View.GONE);

                // Both boxes first show the stored answer. Kinds 0, 2, 7 and 8 then put a fuller
                // text into the wrong-answer box, and raw type 11 shows its highlighted HTML.
                wrongAnswerText.setText((String) answers.get(currentIndex));
                if (questionType == 11) {
                    String newHtml = highlightBlanks(((v4.LessonTest.TestItem) questions.get(currentIndex)).pairItem.html);
                    wrongAnswerText.setText(Html.fromHtml(newHtml, null, null));
                }
                rightAnswerText.setText((String) answers.get(currentIndex));
                rightAnswerTranslation.setText((String) translations.get(currentIndex));
                wrongAnswerTranslation.setText((String) translations.get(currentIndex));

                // When the translation has no Persian in it, both titles are relabelled to mark it
                // as English text; otherwise they keep their own label.
                if (!translations.containsKey(currentIndex) || G.containsPersian((String) translations.get(currentIndex))) {
                    wrongAnswerTranslationTitle.setText(getLocalizedString(this, R.string.activity_learn_english_translation));
                    rightAnswerTranslationTitle.setText(getLocalizedString(this, R.string.activity_learn_english_translation));
                } else {
                    wrongAnswerTranslationTitle.setText("عبارت انگلیسی");
                    rightAnswerTranslationTitle.setText("عبارت انگلیسی");
                }
                // Both hint boxes are hidden when the hint is blank.
                String hint = (String) hints.get(currentIndex);
                if (hint.trim().equals("")) {
                    rightAnswerHintBox.setVisibility(View.GONE);
                    wrongAnswerHintBox.setVisibility(View.GONE);
                } else {
                    rightAnswerHintBox.setVisibility(View.VISIBLE);
                    wrongAnswerHintBox.setVisibility(View.VISIBLE);
                    rightAnswerHint.setText(hint);
                    wrongAnswerHint.setText(hint);
                }

                // The stored answer is spoken unless a kind below sets something else.
                String textToSpeak = (String) answers.get(currentIndex);
                switch (DifficultyHelper.ordinal(questionType)) {
                    case 0:
                        v4.LessonTest.BlankParts blankParts = ((v4.LessonTest.TestItem) questions.get(currentIndex)).blankParts();
                        rightTranslationBox.setVisibility(View.VISIBLE);
                        wrongTranslationBox.setVisibility(View.VISIBLE);
                        if (matchesAnyAnswer()) {

                            textToSpeak = fillBlank(blankParts.template);
                            correct = true;
                        } else {
                            String firstAnswer = firstPart(blankParts.answer);

                            int firstPlaceHolderIndex = blankParts.template.indexOf("....");
                            // a "...." placeholder after the start of the sentence takes the answer
                            if (firstPlaceHolderIndex > 0) {
                                textToSpeak = blankParts.template.replace("....", firstAnswer);
                            } else {
                                textToSpeak = firstAnswer;
                            }

                            wrongAnswerText.setText(textToSpeak);

                            correct = false;
                        }
                        break;
                    // Kinds 1, 3 and 4 are always counted as correct.
                    case 1:
                        correct = true;
                        break;
                    // Kind 2 shows the template filled with the correct choice's text, and speaks
                    // sentence.answer instead when it is not empty. Correctness compares
                    // recognizedText with the stored answer, ignoring case.
                    case 2:
                        v4.LessonTest.SentenceQuestion sentence = ((v4.LessonTest.TestItem) questions.get(currentIndex)).sentence;
                        for (v4.LessonTest.Choice choice : sentence.choices) {
                            if (choice.correct) {
                                textToSpeak = choice.text;

                                int firstPlaceHolderIndex4 = sentence.template.indexOf("....");
                                // a "...." placeholder after the start of the sentence takes the answer
                                if (firstPlaceHolderIndex4 > 0) {
                                    textToSpeak = sentence.template.replace("....", textToSpeak);
                                }

                                wrongAnswerText.setText(textToSpeak);
                                break;
                            }
                        }

                        if (!sentence.answer.equals("")) {
                            textToSpeak = sentence.answer;
                        }

                        correct = recognizedText.toLowerCase().equals(((String) answers.get(currentIndex)).toLowerCase());
                        break;
                    case 3:
                        rightAnswerBox.setVisibility(View.VISIBLE);
                        correct = true;
                        break;
                    case 4:
                        rightTranslationBox.setVisibility(View.VISIBLE);
                        wrongTranslationBox.setVisibility(View.VISIBLE);
                        correct = true;
                        break;
                    // Kinds 5 and 6 compare answerInput with the stored answer, and speak the
                    // answer cut by trimForSpeech.
                    case 5:
                    case 6:
                        rightTranslationBox.setVisibility(View.VISIBLE);
                        wrongTranslationBox.setVisibility(View.VISIBLE);
                        correct = isTypedAnswerCorrect();
                        textToSpeak = trimForSpeech(((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer);
                        break;
                    // Kind 7 is correct if targetSentence matches an accepted answer. When it is
                    // wrong, all accepted answers are listed one per line: "go00goes" shows "go"
                    // and "goes", and the first one is spoken.
                    case 7:
                        correct = matchesAnyAnswer();
                        String[] answerPartsExtras7 = ((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer.split("00");
                        if (correct) {
                            textToSpeak = fillBlank(((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer);
                        } else {
                            String extrasStr7 = "";
                            for (int i = 0; i < answerPartsExtras7.length; i++) {
                                String part = answerPartsExtras7[i];
                                if (i != 0) {
                                    extrasStr7 = extrasStr7 + "\n";
                                }
                                extrasStr7 = extrasStr7 + part;
                            }
                            wrongAnswerText.setText(extrasStr7);
                            textToSpeak = answerPartsExtras7[0];
                        }
                        break;
                    // Kind 8 works like kind 7 but also shows both translation boxes.
                    case 8:
                        rightTranslationBox.setVisibility(View.VISIBLE);
                        wrongTranslationBox.setVisibility(View.VISIBLE);
                        correct = matchesAnyAnswer();
                        String[] answerPartsExtras8 = ((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer.split("00");
                        if (correct) {
                            textToSpeak = fillBlank(((v4.LessonTest.TestItem) questions.get(currentIndex)).blanks.answer);
                        } else {
                            String extrasStr8 = "";
                            for (int i = 0; i < answerPartsExtras8.length; i++) {
                                String part = answerPartsExtras8[i];
                                if (i != 0) {
                                    extrasStr8 = extrasStr8 + "\n";
                                }
                                extrasStr8 = extrasStr8 + part;
                            }
                            wrongAnswerText.setText(extrasStr8);
                            textToSpeak = answerPartsExtras8[0];
                        }
                        break;
                    // Kind 9 is checked like kinds 5 and 6 but speaks the word pair's answer.
                    case 9:
                        rightTranslationBox.setVisibility(View.VISIBLE);
                        wrongTranslationBox.setVisibility(View.VISIBLE);
                        correct = isTypedAnswerCorrect();
                        textToSpeak = trimForSpeech(((v4.LessonTest.TestItem) questions.get(currentIndex)).wordPair.answer);
                        break;
                    // Kind 10 ignores case, spaces, newlines and the "((" "))" markers on both
                    // sides. Example: "((Hello)) World" and "hello world" both become "helloworld"
                    // and match.
                    case 10:
                        correct = typedText.toLowerCase().replaceAll("\\(\\(", "").replaceAll("\\)\\)", "").replaceAll(" ", "").replaceAll("\n", "").trim().equals(((String) answers.get(currentIndex)).replaceAll("\\(\\(", "").replaceAll("\\)\\)", "").replaceAll("\n", "").replaceAll(" ", "").toLowerCase().trim());
                        break;
                }
                // A correct answer raises the counter, turns the button green with the continue
                // label and plays the correct sound.
                if (correct) {
                    answeredCount++;
                    continueText.setText(getLocalizedString(getApplicationContext(), R.string.btn_continue_text));
                    if (lastQuestion) {
                        continueText.setText(getLocalizedString(getApplicationContext(), R.string.btn_end_test));
                        endTestPending = true;
                    }
                    continueButton.setBackgroundResource(R.drawable.learn_english_bg_green_gradient_button);
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    wrongAnswerBox.setVisibility(View.GONE);

                    MediaPlayer mPlayer = MediaPlayer.create(G.appContext, R.raw.correct);
                    mPlayer.setOnCompletionListener(new SoundCompletionListener());
                    mPlayer.start();

                    YoYo.with(Techniques.SlideInUp).delay(0).duration(400).playOn(rightAnswerLayout);
                    wrongAnswered = false;
                } else {
                    // a wrongly answered question is asked again at the end
                    v4.LessonTest.TestItem item = (v4.LessonTest.TestItem) questions.get(currentIndex);
                    questions.add(item);
                    // The maps are rebuilt so the appended item's new last index has its answer
                    // and hint. The adapter is then told that a page was added.
                    rebuildAnswerMaps();
                    pagerAdapter.notifyDataSetChanged();
                    // answered is set so the next press advances even though the answer was wrong.
                    answered = true;
                    continueText.setText(getLocalizedString(getApplicationContext(), R.string.btn_got_it_text));
                    continueButton.setBackgroundResource(R.drawable.learn_english_bg_red_gradient_round_button);
                    wrongAnswerBox.setVisibility(View.VISIBLE);
                    rightAnswerLayout.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideInUp).delay(0).duration(400).playOn(wrongAnswerBox);
                    // A page now follows the current one, so it can no longer be the last.
                    lastQuestion = false;

                    MediaPlayer mPlayer = MediaPlayer.create(G.appContext, R.raw.wrong);
                    mPlayer.setOnCompletionListener(new SoundCompletionListener());
                    mPlayer.start();

                    // The hint button is shown only outside category lessons (lesson type 0).
                    if (BaseActivity.lessonType != 0) {
                        hintButton.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInRight).delay(0).duration(400).playOn(hintButton);
                    }


                    wrongAnswered = true;
                }

                // Items with their own sound file are not spoken. Raw type 11 runs its web view
                // script after a correct answer, or shows the highlighted HTML after a wrong one,
                // each after 400 ms.
                if (!currentQuestion.hasSound) {
                    if (questionType != 11) {
                        BaseActivity.speak(textToSpeak);
                    } else if (!((v4.LessonTest.TestItem) questions.get(currentIndex)).pairItem.useWebView) {
                        if (correct) {
                            String textHtml = (String) scriptHtml.get(currentIndex);
                            String code = textHtml.substring(0, textHtml.indexOf("<script>"));
                            WebView mWebView = (WebView) webViews.get(currentIndex);
                            BaseActivity.delayHandler = new Handler();
                            BaseActivity.delayHandler.postDelayed(new WebViewScriptRunnable(mWebView, code), 400L);
                        } else {
                            String newHtml = highlightBlanks(((v4.LessonTest.TestItem) questions.get(currentIndex)).pairItem.html);
                            BaseActivity.delayHandler = new Handler();
                            BaseActivity.delayHandler.postDelayed(new TextScriptRunnable(wrongAnswerText, newHtml), 400L);
                        }
                    }
                }

            }
            // Set after either result, so the next press moves to the next page.
            advancing = true;
            if (LearnEnglishCategoriesActivity.trackProgress) {
                // answeredCount starts at 1, so one is taken off. Example: with 10 items and
                // answeredCount 4, (3 / 10) * 100 stores "30".
                int progressValue = (int) (((float) (answeredCount - 1) / totalQuestions) * 100.0f);
                Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.categoryId, progressValue + "");
                BaseActivity.saveProgress(Preferences.categoryProgress);
            }
            BaseActivity.dataChanged = true;
        }
    }

    public final String trimForSpeech(String text) {
        String speakText = text;
        if (speakText.indexOf(separator) > -1) {
            speakText = speakText.substring(0, speakText.indexOf(separator));
        } else {
            // a text of single letters is spoken as one word
            String[] wordsExtras = speakText.trim().split(" ");
            boolean singleChar = true;
            for (String wordExtras : wordsExtras) {
                if (wordExtras.trim().length() > 1) {
                    singleChar = false;
                }
            }
            if (singleChar) {
                speakText = speakText.replaceAll(" ", "");
            }
        }
        return speakText;
    }

    @Override
    public final void onPause() {
        // Destroys the speech recognizer and pauses audio, so nothing keeps running while the
        // screen is hidden.
        super.onPause();
        // onResume makes a new recognizer.
        if (recognizer != null) {
            recognizer.destroy();
        }
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.pause();
            }
            this.playing = false;
            this.playStateIcon.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Fills praises with four Persian phrases when the language code is "fa", otherwise with five
     * English ones. Callers shuffle the list and show its first entry.
     */
    public final void loadPraises() {
        praises = new ArrayList();
        if (Preferences.languageCode.equals("fa")) {
            praises.add("آفرین !");
            praises.add("مرحبا !");
            praises.add("عالی بود !");
            praises.add("گل کاشتی !");
        } else {
            praises.add("Awesome !");
            praises.add("Great !");
            praises.add("Cool !");
            praises.add("Excellent !");
            praises.add("Well done !");
        }
    }

    @Override
    public final void onResume() {
        // Reloads the labels and praises, checks the network, and creates the recognizer that
        // onPause destroyed.
        super.onResume();
        wrongAnswerTitle.setText(getLocalizedString(this, R.string.activity_learn_english_incorrect_txt));
        loadPraises();
        checkNetwork();
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // These strings are the values of RecognizerIntent's recognize-speech action and its
        // language-model and language extras.
        speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
        speechIntent.putExtra("android.speech.extra.LANGUAGE", Preferences.speechLanguage);

        if (!BaseActivity.micEnabled) {
            microphoneIcon.setImageResource(R.drawable.ic_microphone_disabled);
        } else {
            microphoneIcon.setImageResource(R.drawable.ic_microphone);
        }
    }

    /**
     * Speaks the first accepted answer after 400 ms through SlowSpeakRunnable. For type 7 the
     * answer is first cut at the separator.
     */
    public void slowSpeak(View view) {
        String answer = (String) answers.get(currentIndex);
        if (questionType == 7) {
            answer = trimForSpeech(answer);
        }
        String toSpeak = firstPart(answer);
        BaseActivity.delayHandler = new Handler();
        BaseActivity.delayHandler.postDelayed(new SlowSpeakRunnable(toSpeak), 400L);
    }

    /**
     * Same text as slowSpeak, but spoken at once through BaseActivity.speak.
     */
    public void speak(View view) {
        String answer = (String) answers.get(currentIndex);

        if (questionType == 7) {
            answer = trimForSpeech(answer);
        }

        BaseActivity.speak(firstPart(answer));
    }

    public void speakChoicesQuestion(View view) {
        BaseActivity.speak(((v4.LessonTest.TestItem) questions.get(currentIndex)).sentence.template);
    }

    public void speakFillInTheBlanksQuestion(View view) {
        BaseActivity.speak(((v4.LessonTest.TestItem) questions.get(currentIndex)).blankParts().template);
    }

    /**
     * Marks the category and its parent as finished, stores the lesson's new words in Leitner box
     * 0, and may open a follow-up listening or reading test before closing.
     */
    public final void finishLesson() {
        RecyclerView categoryList = LearnEnglishCategoriesActivity.categoryList;
        v4.LessonTest lessonTest = v4.LessonTest.lessonTests.get(LearnEnglishCategoriesActivity.categoryId);
        boolean hasPronunciation = false;
        if (lessonTest != null) {
            // Only the stored lesson test is scanned for pronunciation items (types 4 and 5), not
            // the generated questions.
            ArrayList items = new ArrayList<>(lessonTest.items);
            for (int i = 0; i < items.size(); i++) {
                int type = ((v4.LessonTest.TestItem) items.get(i)).type;
                if (type == 5 || type == 4) {
                    hasPronunciation = true;
                    break;
                }
            }
        }
        // The progress marker gets an "np-" prefix when pronunciation items exist but
        // pronunciation is not allowed.
        if (hasPronunciation && !LearnEnglishCategoriesActivity.pronunciationAllowed) {
            Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.categoryId, "np-t-f");
            Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.parentCategoryId, "np-t-f");
        } else {
            Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.categoryId, "t-f");
            Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.parentCategoryId, "t-f");
        }
        BaseActivity.saveProgress(Preferences.categoryProgress);
        // words of the lesson that are still new are stored with box 0
        for (v4.Word word : RealmHelper.getWordsForCategory(LearnEnglishCategoriesActivity.categoryId)) {
            if (word != null) {
                int box = RealmHelper.wordBoxes.get(word.getId());
                // Only words in box -1 or box 0 are written; words already in a higher box keep
                // their state.
                if (box != -1 && box != 0) {
                    continue;
                }
                realm.beginTransaction();
                // The copy has the same id, so copyToRealmOrUpdate replaces the stored word with
                // level 0 and review time 0. wordBoxes is updated to match, and each word is
                // written in its own transaction.
                v4.Word wordCopy = new v4.Word(word.getId(), word.getEnglish(), word.getDetails(), word.getSentenceHtml(), word.getTranslation(), word.getSentence(), word.getNumberText(), word.getExtra());
                wordCopy.leitnerLevel = 0;
                wordCopy.reviewTime = 0L;
                RealmHelper.wordBoxes.put(wordCopy.id, wordCopy.leitnerLevel);
                realm.copyToRealmOrUpdate(wordCopy);
                realm.commitTransaction();
                BaseActivity.dataChanged = true;
            }
        }
        // Group type 0 opens the listening test and type 1 opens the reading test; any other type
        // opens nothing.
        if (hasContent) {
            Intent intent = null;
            int groupType = DifficultyHelper.ordinal(lessonGroups.get(0).type);
            if (groupType != 0) {
                if (groupType == 1) {
                    intent = new Intent(this, ReadingTestActivity.class);
                }
            } else {
                intent = new Intent(this, ListeningTestActivity.class);
            }
            // Only a listening or reading group has a test to open after the lesson.
            if (intent != null) {
                intent.putExtra("categoryId", LearnEnglishCategoriesActivity.categoryId);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Speaks the current item's question when it has no sound file of its own. Kind 0 speaks the
     * template, kind 2 its template unless marked silent, and kinds 6 and 8 the cleaned answer.
     * Kind 10 and the other kinds say nothing.
     */
    public final void speakCurrentQuestion() {
        v4.LessonTest.TestItem question = (v4.LessonTest.TestItem) questions.get(currentIndex);
        if (question.hasSound) {
            return;
        }
        int questionKind = DifficultyHelper.ordinal(question.type);
        boolean silent = false;
        String textToSpeak;
        if (questionKind == 0) {
            textToSpeak = firstPart(question.blankParts().template);
        } else if (questionKind == 2) {
            v4.LessonTest.SentenceQuestion sentence = question.sentence;
            silent = sentence.silent;
            textToSpeak = firstPart(sentence.template);
        } else if (questionKind == 6 || questionKind == 8) {
            String answer = question.blanks.answer;
            // Example: an answer "run@@fast" is cut to "run", cleaned, reduced to its first "00"
            // part and passed through trimForSpeech.
            textToSpeak = trimForSpeech(firstPart(G.cleanWordText(answer.indexOf(separator) > -1 ? answer.substring(0, answer.indexOf(separator)) : answer)));
        } else {
            if (questionKind == 10) {
                silent = true;
            }
            textToSpeak = "";
        }
        // Text containing Persian is not spoken, and neither is an empty text or "null".
        if (!G.containsPersian(textToSpeak) && !textToSpeak.equals("") && !textToSpeak.equals("null") && !silent) {
            BaseActivity.speak(textToSpeak);
        }
    }

    /**
     * Lets JavaScript in the lesson's web views ask for a word popup by the text the user
     * selected.
     */
    public final class WordLookupBridge {
        @JavascriptInterface
        public void showWordPopUp(String selectedWord) {
            // Reset first so that a failed lookup never shows a word chosen earlier.
            RealmHelper.selectedWordId = 0;
            // Example: "Cities2." becomes "cities" after digits and the listed punctuation are
            // removed.
            String word = selectedWord.toLowerCase().replaceAll("\\d", "").replaceAll("[:;.?!]", "");
            // Its own Realm instance is opened and closed here, since JavascriptInterface calls
            // arrive on a WebView thread rather than the UI thread and Realm instances are bound
            // to their thread.
            Realm realm = Realm.getDefaultInstance();
            try {
                RealmQuery query = realm.where(v4.Word.class);
                query.equalTo("word", word);
                v4.Word w = (v4.Word) query.findFirst();
                if (w != null) {
                    RealmHelper.selectedWordId = w.getId();
                } else if (word.endsWith("ies")) {
                    String singular = word.substring(0, word.length() - 3) + "y";
                    RealmQuery query2 = realm.where(v4.Word.class);
                    query2.equalTo("word", singular);
                    RealmHelper.selectedWordId = ((v4.Word) query2.findFirst()).getId();
                } else {
                    // Otherwise each suffix in BaseActivity.wordSuffixes is tried in turn, and the
                    // first stem found in Realm is used.
                    for (int i = 0; i < BaseActivity.wordSuffixes.length; i++) {
                        if (word.endsWith(BaseActivity.wordSuffixes[i])) {
                            String stem = word.substring(0, word.length() - BaseActivity.wordSuffixes[i].length());
                            RealmQuery query2 = realm.where(v4.Word.class);
                            query2.equalTo("word", stem);
                            v4.Word stemWord = (v4.Word) query2.findFirst();
                            if (stemWord != null) {
                                RealmHelper.selectedWordId = stemWord.getId();
                                break;
                            }
                        }
                    }
                }
                // A positive id means a word was found, and the add-to-cart sheet is shown for it.
                if (RealmHelper.selectedWordId > 0) {
                    AddToCartSheet cartSheet = new AddToCartSheet();
                    cartSheet.show(LearnEnglishTestActivity.this.getSupportFragmentManager(), "addToCartBottomSheet");
                } else {
                    Toast.makeText(G.appContext, getLocalizedString(G.appContext, R.string.toast_no_word_matches_selection), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(G.appContext, getLocalizedString(G.appContext, R.string.toast_no_word_matches_selection), Toast.LENGTH_SHORT).show();
            }
            realm.close();
        }
    }
}
