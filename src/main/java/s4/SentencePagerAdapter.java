/*
 * Builds each ViewPager page in code from LearnEnglishTestActivity's static questions list. It
 * talks to that activity through its static fields: the answer fields it writes, the pageViews,
 * webViews and scriptHtml maps keyed by page position, and setContinueColor to light Check. The
 * layout branch is chosen by DifficultyHelper.ordinal of the question type, and a row of speak
 * buttons at the top calls back into the activity. Because getItemPosition returns POSITION_NONE,
 * every page is rebuilt when the adapter is notified, and its choices and pairs are reshuffled.
 */
package s4;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Elements.SelectableTextView;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import r.DifficultyHelper;

import v4.LessonTest;

/**
 * A page per lesson question, laid out for its kind (see LessonTest): the question's text, and
 * what the user answers with: a choice (recognizedText), typed text (targetSentence, answerInput
 * or typedText) or the words of word pairs (answerInput). Any answer lights the Check button.
 */
public class SentencePagerAdapter extends PagerAdapter {
    public final LearnEnglishTestActivity activity;

    public SentencePagerAdapter(LearnEnglishTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read from the activity's static list on each call, so a change to that list
        // shows after notifyDataSetChanged.
        return LearnEnglishTestActivity.questions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged
        // instead of keeping the pages it already made.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The list is not typed, hence the cast; an element of another type would throw
        // ClassCastException.
        LessonTest.TestItem question = (LessonTest.TestItem) LearnEnglishTestActivity.questions.get(position);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        // This row is added first so the speak buttons sit above the question. It is filled after
        // the switch, once the question's kind is known.
        LinearLayout speakButtons = new LinearLayout(activity);
        page.addView(speakButtons);
        // ordinal maps type 1 to 0, type 2 to 1 and so on, but type 0 to 9. So case 9 serves types
        // 0 and 10, and case 10 serves type 11.
        switch (DifficultyHelper.ordinal(question.type)) {
            case 0:
                // Type 1 shows the blank template and its translation and is answered by typing
                // the whole sentence into targetSentence.
                sentence(page, question.blankParts().template);
                sentence(page, question.blankParts().translation);
                input(page, text -> LearnEnglishTestActivity.targetSentence = text);
                break;
            case 1:
                sentence(page, question.text);
                Button read = new Button(activity);
                read.setText("OK");
                // Type 2 is a text to read: pressing OK only lights Check and records no answer.
                read.setOnClickListener(v -> LearnEnglishTestActivity.setContinueColor(true));
                page.addView(read);
                break;
            case 2:
                sentence(page, question.sentence.template);
                List<Integer> order = new ArrayList<>();
                // Choices are shown in random order, but each button records its choice's index in
                // the original list. For example, with order [2, 0, 1], the first button records
                // "2".
                for (int i = 0; i < question.sentence.choices.size(); i++) order.add(i);
                Collections.shuffle(order);
                for (int index : order) {
                    Button choice = new Button(activity);
                    choice.setAllCaps(false);
                    choice.setText(question.sentence.choices.get(index).text);
                    choice.setOnClickListener(v -> {
                        LearnEnglishTestActivity.recognizedText = "" + index;
                        LearnEnglishTestActivity.setContinueColor(true);
                    });
                    page.addView(choice);
                }
                break;
            case 3:
            // Types 4 and 5 show the answer and its translation with no input field.
            case 4:
                sentence(page, question.blanks.answer);
                sentence(page, question.blanks.translation);
                break;
            case 5:
            case 6:
                // typed (type 6) or heard (type 7) sentences, checked as typed
                sentence(page, question.blanks.translation);
                input(page, text -> LearnEnglishTestActivity.answerInput = text);
                break;
            case 9:
                // A question with an empty pair list is asked with its single wordPair.
                List<LessonTest.WordPair> pairs = question.pairs.isEmpty() ? Collections.singletonList(question.wordPair) : question.pairs;
                List<EditText> words = new ArrayList<>();
                List<Integer> shown = new ArrayList<>();
                for (int i = 0; i < pairs.size(); i++) shown.add(i);
                // Pairs are shown shuffled, but each field is stored at its pair's own index in
                // inOrder, so the joined answer follows the original order. For example, pairs A,
                // B, C shown as C, A, B still give "a b c" when all three are typed right.
                Collections.shuffle(shown);
                EditText[] inOrder = new EditText[pairs.size()];
                for (int index : shown) {
                    sentence(page, pairs.get(index).translation);
                    // On any edit, the watcher rebuilds the answer from every field in pair order,
                    // trimmed and joined by spaces.
                    inOrder[index] = input(page, text -> {
                        StringBuilder answer = new StringBuilder();
                        for (EditText word : words) answer.append(answer.length() > 0 ? " " : "").append(word.getText().toString().trim());
                        LearnEnglishTestActivity.answerInput = answer.toString();
                    });
                }
                // The watchers read words only on a later text change, and by then every field has
                // been put into words.
                Collections.addAll(words, inOrder);
                break;
            case 10:
                WebView webView = new WebView(activity);
                // JavaScript is enabled so the appended selection script can run and call the
                // bridge.
                webView.getSettings().setJavaScriptEnabled(true);
                // The page's script sees the bridge under the name WordLookup, and the script
                // below calls it with the selected word.
                webView.addJavascriptInterface(activity.new WordLookupBridge(), "WordLookup");
                // Double brackets are removed from the html that is displayed; scriptHtml instead
                // stores the raw html passed through highlightBlanks.
                String html = question.pairItem.html.replaceAll("\\(\\(", "").replaceAll("\\)\\)", "");
                // On each selection change, the trimmed selection, when it is not empty, goes to
                // WordLookup.showWordPopUp.
                String script = "<script>document.addEventListener('selectionchange', function() {"
                        + " var word = window.getSelection().toString().trim(); if (word) WordLookup.showWordPopUp(word); });</script>";
                webView.loadDataWithBaseURL(null, html + script, "text/html", "utf-8", null);
                // Both maps are keyed by page position, for the activity to reach this page's
                // WebView and its alternative html.
                LearnEnglishTestActivity.webViews.put(position, webView);
                LearnEnglishTestActivity.scriptHtml.put(position, LearnEnglishTestActivity.highlightBlanks(question.pairItem.html) + script);
                page.addView(webView);
                sentence(page, question.pairItem.translation);
                input(page, text -> LearnEnglishTestActivity.typedText = text);
                break;
            default:
                // types 8 and 9: the sentence is read in translation or heard, and checked by its letters
                sentence(page, question.blanks.translation);
                input(page, text -> LearnEnglishTestActivity.targetSentence = text);
                break;
        }
        // Each speak button on the pages its handler serves: Speak and Slowly say a text answer, which a text to
        // read, choices and a sentence to say have not.
        int kind = DifficultyHelper.ordinal(question.type);
        if (kind == 0) speakButton(speakButtons, R.string.btn_speak_sentence, activity::speakFillInTheBlanksQuestion);
        if (kind == 2) speakButton(speakButtons, R.string.btn_speak_question, activity::speakChoicesQuestion);
        // For example, type 1 (kind 0) gets the sentence button plus Speak and Slowly, while type
        // 3 (kind 2) gets only the question button.
        if (!Arrays.asList(1, 2, 4).contains(kind)) {
            speakButton(speakButtons, R.string.btn_speak, activity::speak);
            speakButton(speakButtons, R.string.btn_slow_speak, activity::slowSpeak);
        }
        // destroyItem does not remove this entry, so the map holds the last page built for each
        // position.
        LearnEnglishTestActivity.pageViews.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void sentence(LinearLayout page, String text) {
        // Null or empty text adds no view, so a missing part of a question leaves no blank line.
        if (text == null || text.isEmpty()) return;
        TextView view = new SelectableTextView(activity, null);
        BaseActivity.setHtmlText(view, text);
        view.setTextSize(20);
        view.setPadding(0, 16, 0, 16);
        page.addView(view);
    }

    private void speakButton(LinearLayout row, int text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        // Zero width with weight 1 splits the row equally among the buttons present.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Receives the field's whole current text after each edit.
     */
    interface Answer {
        void typed(String text);
    }

    /**
     * Each edit passes the full text to answer and lights Check only while the trimmed text is not
     * empty, so clearing the field dims Check again.
     */
    private EditText input(LinearLayout page, Answer answer) {
        EditText input = new EditText(activity);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                answer.typed(s.toString());
                LearnEnglishTestActivity.setContinueColor(s.toString().trim().length() > 0);
            }
        });
        page.addView(input);
        return input;
    }
}
