/*
 * A RecyclerView adapter that lists the given books. Each row shows a title and the size of that
 * book's word-id list in BookRepository.wordIdsByParentId, and tapping a row starts
 * StatisticsActivity with the book's id as "parentCategoryId". The list is held by reference, so
 * callers change it and then call load() to redraw.
 */
package s4;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.StatisticsActivity;

import java.util.List;

import v4.Book;
import v4.BookRepository;

/** A row per book with its word count; a row opens the book's statistics. */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.Holder> {
    public final Activity activity;
    public final List<Book> books;

    public BookAdapter(Activity activity, List<Book> books) {
        this.activity = activity;
        this.books = books;
    }

    public void load() {
        // Every visible row is rebound, so each word count is read again from the shared map.
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, count;

        Holder(View row) {
            super(row);
            title = row.findViewById(R.id.txt_bookTitle);
            count = row.findViewById(R.id.txt_bookWordCount);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Book book = books.get(position);
        holder.title.setText(book.title);
        // A book with no entry in the map shows 0 words rather than failing.
        List<Integer> ids = BookRepository.wordIdsByParentId.get(book.id);
        // String.valueOf is required here: setText given a bare int would treat it as a string
        // resource id.
        holder.count.setText(String.valueOf(ids == null ? 0 : ids.size()));
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, StatisticsActivity.class).putExtra("parentCategoryId", book.id)));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
