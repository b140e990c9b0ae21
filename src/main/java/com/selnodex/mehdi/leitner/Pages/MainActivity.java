/*
 * Main menu screen with buttons that open the other screens and start games. onCreate fills a
 * spinner with the books that have words to play. onGameClicked sets the shared game mode and
 * level, then passes the chosen book to the game. onResume reloads the store data, so changes made
 * on other screens or after a login are picked up.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;

import s4.BookSpinnerAdapter;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;

/**
 * The main screen: a button for each part of the app.
 */
public class MainActivity extends BaseActivity {
    public Spinner bookSpinner;
    public CheckBox practiceBox, levelTwoBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The books to play: all words, or a book with words that is not left out of the games.
        ArrayList<Book> books = BookRepository.getAllBooks();
        // The default book, books left out of games and books with no words are all removed. The
        // rest are sorted by order, then by title.
        books.remove(Book.defaultBook);
        for (String id : booksToRemoveFromGames) books.remove(Book.findById(id));
        books.removeIf(book -> RealmHelper.getWordsForCategory(book.id).isEmpty());
        Collections.sort(books, new BookComparator());
        // A placeholder book with id "0" sits first and stands for all words. onGameClicked sends
        // no book for it.
        books.add(0, new Book("0", 0, "0", 0, getString(R.string.activity_main_all_words), "", 1, "", 1, 1, 0, 0));
        bookSpinner = findViewById(R.id.spinner_gameBook);
        bookSpinner.setAdapter(new BookSpinnerAdapter(this, books));
        practiceBox = findViewById(R.id.checkBox_practice);
        levelTwoBox = findViewById(R.id.checkBox_level2);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The words and boxes may have changed on other screens or by a login.
        Realm realm = Realm.getDefaultInstance();
        RealmHelper.init(realm);
        realm.close();
    }

    public void onScreenClicked(View view) {
        int id = view.getId();
        // Any button not matched below opens the lesson categories screen.
        Class<?> screen = LearnEnglishCategoriesActivity.class;
        if (id == R.id.btn_statistics) screen = StatisticBooksActivity.class;
        if (id == R.id.btn_highScores) screen = HighScoresActivity.class;
        if (id == R.id.btn_profile) screen = ProfileActivity.class;
        if (id == R.id.btn_ourProducts) screen = OurProductsActivity.class;
        if (id == R.id.btn_pay) screen = PayActivity.class;
        if (id == R.id.btn_billingTest) screen = TestActivity.class;
        if (id == R.id.btn_crossWord) screen = CrossWordActivity.class;
        startActivity(new Intent(this, screen));
    }

    public void onGameClicked(View view) {
        int id = view.getId();
        // Any button not matched below starts the mix-and-match test.
        Class<?> game = MixAndMatchTestActivity.class;
        if (id == R.id.btn_hangman) game = HangmanGameActivity.class;
        if (id == R.id.btn_spellingBee) game = SpellingBeeGameActivity.class;
        if (id == R.id.btn_wordSearch) game = WordSearchActivity.class;
        // These two static fields hold the checkbox choices, so the game reads them after it
        // starts.
        activityType = practiceBox.isChecked() ? Book.PRACTICE_MODE : 1;
        gameLevel = levelTwoBox.isChecked() ? 2 : 1;
        Intent intent = new Intent(this, game);
        Book book = (Book) bookSpinner.getSelectedItem();
        // The game gets "parentCategoryId" only when a real book is selected, not the all-words
        // entry.
        if (!book.id.equals("0")) intent.putExtra("parentCategoryId", book.id);
        startActivity(intent);
    }
}
