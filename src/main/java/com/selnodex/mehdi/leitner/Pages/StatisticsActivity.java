/*
 * Sorts a set of word ids into Leitner boxes and draws one progress bar and count per box.
 * loadWordsByLevel takes the ids from the parent category named in the launching intent, or from
 * every Word stored in Realm. It then files each id under its level from RealmHelper.wordBoxes in
 * the wordsByLevel map, with -1 for words without a level. onCreate binds the ten bars and labels
 * and calls updateLevelProgress for levels -1 to 8. That method reads the map and the total id
 * count, so loadWordsByLevel must already have filled them.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import io.realm.RealmResults;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;
import v4.Word;

public class StatisticsActivity extends BaseActivity {

    public TextView unreadCountText, level0CountText, level1CountText, level2CountText, level3CountText, level4CountText, level5CountText, level6CountText, level7CountText, level8CountText;
    /**
     * Keys are the levels -1 to 8, each mapped to a list of word ids; -1 collects unread words and
     * words whose level is unknown.
     */
    public HashMap wordsByLevel = new HashMap();
    /**
     * Every id being counted; its size is the maximum of each bar and the number shown in the
     * title.
     */
    public ArrayList wordIds = new ArrayList();
    public ProgressBar progressUnread, progressLevel0, progressLevel1, progressLevel2, progressLevel3, progressLevel4
            , progressLevel5, progressLevel6, progressLevel7, progressLevel8;
    public String categoryTitle;


    @Override
    public final void loadWordsByLevel() {
        Intent intent = getIntent();

        // Creates an empty list for each of the ten levels first, so the lookups below and in
        // updateLevelProgress find a list for every level in range.
        for (int i = -1; i <= 8; i++) {
            wordsByLevel.put(i, new ArrayList());
        }

        // Check and get the parentCategoryId
        if (intent.hasExtra("parentCategoryId")) {
            String parentCategoryId = intent.getStringExtra("parentCategoryId");
            // The ids come from the parent-id lookup in BookRepository and are appended to
            // whatever wordIds already holds.
            wordIds.addAll((Collection) BookRepository.wordIdsByParentId.get(parentCategoryId));
            Book category = Book.findById(parentCategoryId);
            categoryTitle = category.title;
            // Appends the count, so a category with 12 ids shows its title followed by " (12)".
            categoryTitle += " (" + wordIds.size() + ")";
        } else { // request comes from main page. we should get all words
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Word> allWords = realm.where(Word.class).findAll();
            for (Word w : allWords) {
                wordIds.add(w.getId());
            }
            realm.close();
            categoryTitle = "All Words";
            categoryTitle += " (" + wordIds.size() + ")";
        }



        List<Integer> allWordsIds = new ArrayList();
        for (Object wordId:wordIds){
            int intWordId = 0;
            try {
                // Ids that are not Integers fall back to 0 after the toast.
                intWordId = (Integer) wordId;
            } catch (Exception x) {
                Toast.makeText(StatisticsActivity.this, "hello", Toast.LENGTH_SHORT).show();
                intWordId = 0;
            }
            try {

                // A word missing from wordBoxes gives a null level that fails when unboxed, and a
                // level outside -1..8 finds no list, so both end in the catch below. For example,
                // with wordBoxes holding 42 → 3, id 42 goes to list 3 while an absent id 7 goes to
                // list -1.
                int wordLevel = RealmHelper.wordBoxes.get(intWordId);
                List currentWords = ((List) wordsByLevel.get(wordLevel));
                currentWords.add(intWordId);
                wordsByLevel.put(wordLevel, currentWords);
            } catch (Exception x) {
                // words without a known level are counted as unread
                List currentWords = ((List) wordsByLevel.get(-1));
                currentWords.add(intWordId);
                wordsByLevel.put(-1, currentWords);
            }
        }

    }

    /**
     * Sets the bar's maximum to the total id count and its progress to the level's count, so 10
     * words out of 40 fill a quarter of the bar and show "10".
     */
    public final void updateLevelProgress(ProgressBar progressBar, TextView textView, int level) {
        List currentLevelWords = ((List) wordsByLevel.get(level));

        progressBar.setMax(wordIds.size());
        progressBar.setProgress(currentLevelWords.size());
        textView.setText(currentLevelWords.size() + "");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        headerView.setVisibility(View.GONE);

        TextView titleText = findViewById(R.id.txt_statisticsTitle);
        // categoryTitle is set only in loadWordsByLevel and is null until that runs.
        titleText.setText(categoryTitle);

        progressUnread = findViewById(R.id.progress_unread);
        progressLevel0 = findViewById(R.id.progress_level0);
        progressLevel1 = findViewById(R.id.progress_level1);
        progressLevel2 = findViewById(R.id.progress_level2);
        progressLevel3 = findViewById(R.id.progress_level3);
        progressLevel4 = findViewById(R.id.progress_level4);
        progressLevel5 = findViewById(R.id.progress_level5);
        progressLevel6 = findViewById(R.id.progress_level6);
        progressLevel7 = findViewById(R.id.progress_level7);
        progressLevel8 = findViewById(R.id.progress_level8);

        unreadCountText = findViewById(R.id.txt_progressUnread);
        level0CountText = findViewById(R.id.txt_progressLevel0);
        level1CountText = findViewById(R.id.txt_progressLevel1);
        level2CountText = findViewById(R.id.txt_progressLevel2);
        level3CountText = findViewById(R.id.txt_progressLevel3);
        level4CountText = findViewById(R.id.txt_progressLevel4);
        level5CountText = findViewById(R.id.txt_progressLevel5);
        level6CountText = findViewById(R.id.txt_progressLevel6);
        level7CountText = findViewById(R.id.txt_progressLevel7);
        level8CountText = findViewById(R.id.txt_progressLevel8);


        // Level -1 feeds the unread bar; levels 0 to 8 follow in order.
        updateLevelProgress(progressUnread, unreadCountText, -1);
        updateLevelProgress(progressLevel0, level0CountText, 0);
        updateLevelProgress(progressLevel1, level1CountText, 1);
        updateLevelProgress(progressLevel2, level2CountText, 2);
        updateLevelProgress(progressLevel3, level3CountText, 3);
        updateLevelProgress(progressLevel4, level4CountText, 4);
        updateLevelProgress(progressLevel5, level5CountText, 5);
        updateLevelProgress(progressLevel6, level6CountText, 6);
        updateLevelProgress(progressLevel7, level7CountText, 7);
        updateLevelProgress(progressLevel8, level8CountText, 8);


    }
}
