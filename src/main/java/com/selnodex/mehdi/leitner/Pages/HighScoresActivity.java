/*
 * Shows leaderboards: onCreate sends one score request and fills the book spinner,
 * ScoresResponseListener fills the shared score maps and then calls setupTabs, and page scrolling
 * updates the user's score label through updateScoreText. Both maps use string keys: "0" for the
 * overall total, a bare game id, "-<bookId>" for a book, or "<gameId>-<bookId>" for both. Four
 * pages show the lists stored under "0" to "3", and a sliding indicator view follows the pager.
 * setupTabs must run only after the response has filled scoresByGame, because each page takes its
 * list from that map when it is created.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import i0.TimeoutRetryPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import r.DifficultyHelper;

import s4.BookSpinnerAdapter;
import s4.FragmentPagesAdapter;

import u4.ScoreListFragment;

import v4.Book;
import v4.BookRepository;

public class HighScoresActivity extends BaseActivity {
    public String scoresUrl = G.apiBaseUrl + "/getAllScore";
    public ProgressBar progressBar;
    public TextView scoreText;
    public TabLayout tabLayout;
    public View indicator;
    public FragmentPagesAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Static, and reset in onCreate; setupTabs appends the four page fragments in tab order, so
     * index i is the page at tab i.
     */
    public static ArrayList adapters = new ArrayList();
    /**
     * Both are replaced on each successful response: scoresByGame maps a key to a list of
     * ScoreEntry, and userScoreByGame maps the same key to the user's own ScoreEntry.
     */
    public HashMap scoresByGame = new HashMap(),  userScoreByGame = new HashMap();
    public ArrayList gameIds = new ArrayList(), bookGameIds = new ArrayList();
    public HashMap userNames = new HashMap();
    /**
     * selectedKey is rebuilt by updateScoreText; a selectedBookId of "0" means the All Books entry
     * added in onCreate.
     */
    public String selectedKey = "0", selectedBookId = "0";
    /**
     * Pager position, where 0 is the overall total.
     */
    public int selectedGameId = 0;
    /**
     * Pixel width of one tab, measured after layout; until then it is 0 and the indicator stays at
     * margin 0.
     */
    public int tabWidth;
    public Spinner bookSelector;
    public ArrayList books;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_scores);

        progressBar = findViewById(R.id.progress_LoadHighScores);
        adapters = new ArrayList();

        // The listeners read viewPager and bookSelector, which are assigned below, so this relies
        // on the response arriving after onCreate returns.
        sendRequest("getHighScores", scoresUrl);

        TextView userNameText = findViewById(R.id.txt_userName);
        userNameText.setText(userName);
        headerView.setVisibility(View.GONE);

        scoreText = findViewById(R.id.txt_userScore);

        tabLayout = findViewById(R.id.tab);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);

        // The spinner lists every book except the default book and those in
        // booksToRemoveFromGames, plus an All Books entry with id "0" that selects the game-only
        // keys.
        books = BookRepository.getAllBooks();
        books.remove(Book.defaultBook);
        for (String bookId : booksToRemoveFromGames) {
            books.remove(Book.findById(bookId));
        }
        books.add(new Book("0", 0, "0", 0, "All Books", "Collection Of Your Leitner Words",
                1, "books_all.jpg", 1, 1, 0, 0));
        Collections.sort(books, new BookComparator());

        bookSelector = findViewById(R.id.spinner_bookSelector);
        BookSpinnerAdapter bookSpinnerAdapter = new BookSpinnerAdapter(this, books);
        bookSelector.setAdapter(bookSpinnerAdapter);
    }

    @Override
    public final void sendRequest(final String requestType, final String requestUrl) {
        progressBar.setVisibility(View.VISIBLE);
        Request request = new AppSettingsRequest(requestUrl, new ScoresResponseListener(this, requestType),
                new ScoresErrorListener(this));
        // A new queue is built on each call, with a HurlStack using the app's SSL socket factory;
        // the finished listener stops the queue once its one request ends.
        RequestQueue requestQueue = Volley.newRequestQueue(this, new HurlStack(null, x4.AuthUtils.getSslSocketFactory(this)));
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        request.setRetryPolicy(new TimeoutRetryPolicy(requestTimeout));
        requestQueue.add(request);
    }

    public final void updateScoreText() {
        // Builds a key in the same format ScoresResponseListener stores: book "0" with game 2
        // gives "2", game 0 with book "7" gives "-7", and game 2 with book "7" gives "2-7".
        if (selectedBookId.equals("0"))
            selectedKey = "" + selectedGameId;
        else if (selectedGameId == 0)
            selectedKey = "-" + selectedBookId;
        else
            selectedKey = selectedGameId + "-" + selectedBookId;
        // A key with no stored entry shows 0.
        if (userScoreByGame.get(selectedKey) != null)
            scoreText.setText("" + ((v4.ScoreEntry) userScoreByGame.get(selectedKey)).score);
        else
            scoreText.setText("0");
    }

    public final void setupTabs() {
        pagerAdapter = new FragmentPagesAdapter(getSupportFragmentManager());
        // Pages 0 to 3 take the lists under keys "0" to "3"; a key missing from the response
        // passes null to the fragment.
        ScoreListFragment scoreListFragment = new ScoreListFragment(this, (List) scoresByGame.get("0"));
        adapters.add(scoreListFragment);
        pagerAdapter.addFragment(scoreListFragment);
        scoreListFragment = new ScoreListFragment(this, (List) scoresByGame.get("1"));
        pagerAdapter.addFragment(scoreListFragment);
        adapters.add(scoreListFragment);
        scoreListFragment = new ScoreListFragment(this, (List) scoresByGame.get("2"));
        pagerAdapter.addFragment(scoreListFragment);
        adapters.add(scoreListFragment);
        scoreListFragment = new ScoreListFragment(this, (List) scoresByGame.get("3"));
        pagerAdapter.addFragment(scoreListFragment);
        adapters.add(scoreListFragment);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all four pages alive while swiping.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
        // Each tab shows an icon, and its text is cleared so only the icon is visible.
        ImageView tabIcon = new ImageView(this);
        tabIcon.setImageResource(R.drawable.ic_trophy);
        tabIcon.setPadding(15, 15, 15, 15);
        tabLayout.getTabAt(0).setCustomView(tabIcon);
        tabLayout.getTabAt(0).setText("");
        tabIcon = new ImageView(this);
        tabIcon.setImageResource(R.drawable.img_hangman_5);
        tabIcon.setPadding(10, 10, 10, 10);
        tabLayout.getTabAt(1).setCustomView(tabIcon);
        tabLayout.getTabAt(1).setText("");
        tabIcon = new ImageView(this);
        tabIcon.setImageResource(R.drawable.ic_word_search_game);
        tabIcon.setPadding(15, 15, 15, 15);
        tabLayout.getTabAt(2).setCustomView(tabIcon);
        tabLayout.getTabAt(2).setText("");
        tabIcon = new ImageView(this);
        tabIcon.setImageResource(R.drawable.ic_spelling_bee);
        tabIcon.setPadding(15, 15, 15, 15);
        tabLayout.getTabAt(3).setCustomView(tabIcon);
        tabLayout.getTabAt(3).setText("");

        // Posted so the width is read after layout: a 1080 px TabLayout with 4 tabs gives a 270 px
        // indicator.
        this.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabWidth = tabLayout.getWidth() / tabLayout.getTabCount();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                params.width = tabWidth;
                indicator.setLayoutParams(params);
            }
        });

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                // The position doubles as the game id, so the score label changes while swiping.
                selectedGameId = position;
                // The indicator tracks the swipe: at position 1 with offset 0.5 and tabWidth 270,
                // leftMargin is (0.5 + 1) * 270 = 405.
                params.leftMargin = (int) ((positionOffset + position) * tabWidth);
                indicator.setLayoutParams(params);
                updateScoreText();
            }

            @Override
            public void onPageSelected(final int position) {

            }

        };
        viewPager.addOnPageChangeListener(pageListener);
        // Opens on a tab chosen from selectedGame's ordinal, with the tab selection delayed 200
        // ms; any other ordinal leaves page 0 showing.
        switch (DifficultyHelper.ordinal(selectedGame)) {
            case 1:
                viewPager.setCurrentItem(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(2).select();
                    }
                }, 200);
                break;
            case 0:
                viewPager.setCurrentItem(2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(1).select();
                    }
                }, 200);
                break;
            case 2:
                tabLayout.setScrollPosition(3, 0, true, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(3).select();
                    }
                }, 200);
                break;
        }
    }
}
