/*
 * Lists the lesson categories with their stored progress. Tapping a row, or one of its play
 * buttons, sets shared static fields before starting the next screen. The list adapter is rebuilt
 * on each resume from BookRepository and Preferences.categoryProgress, so progress saved on other
 * screens shows up on return.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.List;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;

import x4.Preferences;

/**
 * The lessons, each with its progress; choosing one starts its test.
 */
public class LearnEnglishCategoriesActivity extends BaseActivity {
    /**
     * Static fields read by the screens that start from here, such as the lesson test and the
     * hints. They stay set after this screen closes.
     */
    public static String categoryId = "", selectedCategoryId = "", parentCategoryId = "";
    public static boolean inLesson, trackProgress = true, pronunciationAllowed;
    public static RecyclerView categoryList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_books);
        findViewById(R.id.linear_controls).setVisibility(View.GONE);
        findViewById(R.id.btn_viewAll).setVisibility(View.GONE);
        categoryList = findViewById(R.id.recycler_statistic_books);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new adapter on each resume picks up progress saved while another screen was in front.
        categoryList.setAdapter(new CategoryAdapter(BookRepository.getLessonCategories()));
    }

    public final void openLesson(Book lesson) {
        // Both ids point to the lesson. parentCategoryId, lessonType and the microphone permission
        // are copied for the test screen to read.
        categoryId = selectedCategoryId = lesson.id;
        parentCategoryId = lesson.parentId;
        lessonType = lesson.type;
        pronunciationAllowed = micEnabled;
        inLesson = true;
        startActivity(new Intent(this, LearnEnglishTestActivity.class));
    }

    /** Plays the lesson's words as a game in learn mode, which stores the lesson's progress. */
    public final void playLesson(Book lesson, Class<?> game) {
        selectedCategoryId = lesson.id;
        // 0 marks a game opened from a lesson. selectedCategoryId tells the game which lesson's
        // words to play.
        activityType = 0;
        startActivity(new Intent(this, game));
    }

    final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Book> lessons;

        CategoryAdapter(List<Book> lessons) {
            this.lessons = lessons;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_book, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Book lesson = lessons.get(position);
            ((TextView) holder.itemView.findViewById(R.id.txt_bookTitle)).setText(lesson.title);
            // A lesson with no stored progress shows an empty count.
            String progress = Preferences.categoryProgress.get(lesson.id);
            ((TextView) holder.itemView.findViewById(R.id.txt_bookWordCount)).setText(progress == null ? "" : progress);
            holder.itemView.setOnClickListener(v -> openLesson(lesson));
            // Only a lesson on words can be played.
            boolean playable = !RealmHelper.getWordsForCategory(lesson.id).isEmpty();
            for (int id : new int[]{R.id.btn_playHangman, R.id.btn_playSpellingBee}) {
                View play = holder.itemView.findViewById(id);
                play.setVisibility(playable ? View.VISIBLE : View.GONE);
                // The loop variable id is captured for each button, so each click picks its own
                // game.
                play.setOnClickListener(v -> playLesson(lesson, id == R.id.btn_playHangman ? HangmanGameActivity.class : SpellingBeeGameActivity.class));
            }
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }
    }
}
