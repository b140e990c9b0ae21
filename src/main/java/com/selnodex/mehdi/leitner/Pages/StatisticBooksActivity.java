/*
 * Shows the user's books, sorted, in a vertical list. The list is rebuilt from BookRepository on
 * every resume. Users whose userType is not 4 get the edit controls hidden, and their list leaves
 * out the default book and each book whose id is in booksToRemoveFromGames. The login reply fills
 * that id set on the splash screen.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.ArrayList;
import java.util.Collections;

import s4.BookAdapter;

import v4.Book;
import v4.BookRepository;

public class StatisticBooksActivity extends BaseActivity {
    public RecyclerView booksRecycler;
    public ArrayList<Book> books = new ArrayList<>();
    public BookAdapter bookAdapter;
    public int scrollPosition;

    public void goToViewAll(View view) {
        startActivity(new Intent(this, StatisticsActivity.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        scrollPosition = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_books);

        LinearLayout editBooksLayout = findViewById(R.id.linear_controls);
        // Only userType 4 keeps the book edit controls.
        if (userType != 4) {
            editBooksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list is reloaded on each resume, so books changed on another screen show up when the
        // user returns.
        books = BookRepository.getAllBooks();

        if (userType != 4) {
            books.remove(Book.defaultBook);
            for (String id : booksToRemoveFromGames) {
                books.remove(Book.findById(id));
            }
        }
        // Books are sorted after filtering, by the order BookComparator defines.
        Collections.sort(books, new BookComparator());
        booksRecycler = findViewById(R.id.recycler_statistic_books);
        bookAdapter = new BookAdapter(this, books);
        bookAdapter.load();
        booksRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        booksRecycler.setAdapter(bookAdapter);
        // scrollPosition is set to 0 in onCreate, before the first resume.
        booksRecycler.scrollToPosition(scrollPosition);
    }
}
