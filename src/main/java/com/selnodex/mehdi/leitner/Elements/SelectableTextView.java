/*
 * Turns a short tap on the text into a dictionary lookup. The word under the finger is cut out
 * between spaces or newlines, loses one trailing punctuation mark, and is then lowercased and
 * stripped of digits and quote marks. The cleaned word is looked up in the Realm Word table, first
 * as it is, then with a trailing "ies" changed to "y", or with the first matching entry of
 * BaseActivity.wordSuffixes removed. A match stores its id in the static
 * RealmHelper.selectedWordId and opens an AddToCartSheet on BaseActivity.currentActivity. A miss
 * shows a toast instead.
 */
package com.selnodex.mehdi.leitner.Elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;

import io.realm.Realm;
import io.realm.RealmQuery;

import v4.RealmHelper;
import v4.Word;

import w4.AddToCartSheet;

public class SelectableTextView extends AppCompatTextView {
    /**
     * Time of the last ACTION_DOWN. It is compared on ACTION_UP to tell a tap from a long press.
     */
    public long lastTouchTime;

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true on DOWN is what makes the view receive the matching UP event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            long currentTouchTime = System.currentTimeMillis();
            // A press counts as a tap if it lasts less than twice the system tap timeout. For
            // example, with a 100 ms timeout, any press shorter than 200 ms qualifies.
            if ((currentTouchTime - lastTouchTime) < (ViewConfiguration.getTapTimeout() * 2)) {
                int offset = 0;
                offset = getOffsetForPosition(event.getX(), event.getY());

                String text = getText().toString();
                // An empty text has no word to tap.
                if (text.length() == 0)
                    return true;
                // Tapping past the last character gives an offset equal to the length, so it steps
                // back onto the last character.
                if (text.length() == offset)
                    offset = offset - 1;

                // A tap on a space selects the word to its left.
                if (text.charAt(offset) == ' ')
                    offset = offset - 1;

                // Both scans move outward until they hit a separator or run off the text, and the
                // catches clamp the result to 0 or to the length. Example: in "go home", a tap at
                // offset 4 stops prevSpace at the space at 2, and nextSpace runs off the end to 7.
                // The substring " home" is then trimmed to "home".
                int prevSpace = offset;
                int nextSpace = offset;
                try {
                    while (text.charAt(prevSpace) != ' ' && text.charAt(prevSpace) != '\n')
                        prevSpace--;
                } catch (java.lang.StringIndexOutOfBoundsException e) {
                    prevSpace = 0;
                }
                try {
                    while (text.charAt(nextSpace) != ' ' && text.charAt(nextSpace) != '\n')
                        nextSpace++;
                } catch (java.lang.StringIndexOutOfBoundsException e) {
                    nextSpace = text.length();
                }

                // drop trailing punctuation from the tapped word
                int lastIndex = nextSpace - 1;
                // Only one trailing mark is removed, so "home." becomes "home" but "home?!" keeps
                // its "?".
                if (text.charAt(lastIndex) == ',' || text.charAt(lastIndex) == '.' || text.charAt(lastIndex) == '!' || text.charAt(lastIndex) == '?' || text.charAt(lastIndex) == ':' || text.charAt(lastIndex) == ';')
                   nextSpace--;

                String selectedWord = "";
                try {
                    selectedWord = text.substring(prevSpace, nextSpace);
                } catch (Exception e) {

                }


                // Reset first, so an id left over from an earlier tap cannot open the sheet.
                RealmHelper.selectedWordId = 0;
                String selectedWordClean = selectedWord.trim().toLowerCase().replaceAll("\\d","").replaceAll("[\\,':;.?!‘/“\"]","");
                Realm realm = Realm.getDefaultInstance();
                try {
                    RealmQuery query = realm.where(Word.class);
                    query.equalTo("word", selectedWordClean);
                    Word word = (Word) query.findFirst();
                    if (word != null)
                        RealmHelper.selectedWordId = word.getId();
                    else {

                        Word baseWord;
                        if (!selectedWordClean.endsWith("ies")) {
                            // retry with a known suffix removed
                            for (int i=0; i<BaseActivity.wordSuffixes.length; i++) {
                                if (selectedWordClean.endsWith(BaseActivity.wordSuffixes[i])) {
                                    String stem = selectedWordClean.substring(0, selectedWordClean.length()-BaseActivity.wordSuffixes[i].length());
                                    RealmQuery suffixQuery = realm.where(Word.class);
                                    suffixQuery.equalTo("word", stem);
                                    baseWord = (Word) suffixQuery.findFirst();
                                    if (baseWord != null) {
                                        RealmHelper.selectedWordId = baseWord.getId();
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Words ending in "ies" are looked up with it replaced by "y", e.g.
                            // "stories" becomes "story". If there is no match, the catch below
                            // shows the same toast.
                            String stem = selectedWordClean.substring(0, selectedWordClean.length()-3) + "y";
                            RealmQuery pluralQuery = realm.where(Word.class);
                            pluralQuery.equalTo("word", stem);
                            baseWord = (Word) pluralQuery.findFirst();
                            RealmHelper.selectedWordId = baseWord.getId();
                        }
                    }

                    // Only ids above 0 count as a match. The value stays 0 when no lookup
                    // succeeded.
                    if (RealmHelper.selectedWordId > 0){
                        AddToCartSheet addToCartSheet = new AddToCartSheet();
                        addToCartSheet.show(BaseActivity.currentActivity.getSupportFragmentManager(), "addToCartBottomSheet");
                    } else {
                        Toast.makeText(BaseActivity.currentActivity,
                                BaseActivity.currentActivity.getResources().getString(R.string.toast_no_word_matches_selection),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(BaseActivity.currentActivity, BaseActivity.currentActivity.getResources().getString(R.string.toast_no_word_matches_selection), Toast.LENGTH_SHORT).show();
                }

                return true;
            }
            // A press that is held too long is not handled as a tap.
            return false;
        }



        // MOVE, CANCEL and all other actions are consumed as well, so no other touch handling
        // reaches this view.
        return true;
    }
}
