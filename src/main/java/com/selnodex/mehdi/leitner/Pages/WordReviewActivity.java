/*
 * Looks up one Word in the default Realm by the integer parsed from the "wordId" string extra. It
 * shows the word in bold, then its meaning, definition and sentence as HTML in the details text
 * view.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import io.realm.Realm;

import v4.Word;

/** The word of the "wordId" extra, with its meaning, definition and example. */
public class WordReviewActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Realm realm = Realm.getDefaultInstance();
        // The id travels as a string extra, so it is parsed here, and Integer.valueOf throws
        // NumberFormatException when the extra is missing or not a number.
        Word word = realm.where(Word.class).equalTo("id", Integer.valueOf(getIntent().getStringExtra("wordId"))).findFirst();
        realm.close();
        setHtmlText((TextView) findViewById(R.id.txt_details), "<b>" + word.getWord() + "</b><br/>" + word.getMeaning()
                + "<br/><br/>" + word.getDefinition() + "<br/><br/>" + word.getSentence());
    }
}
