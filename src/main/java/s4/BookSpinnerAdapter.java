/*
 * An ArrayAdapter of Book objects for a spinner, built on the platform's simple spinner layouts.
 * Both the closed spinner and its drop-down list show each book's title in place of the default
 * toString text.
 */
package s4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import v4.Book;

/** The books to choose from, by title. */
public class BookSpinnerAdapter extends ArrayAdapter<Book> {
    public BookSpinnerAdapter(Context context, List<Book> books) {
        super(context, android.R.layout.simple_spinner_item, books);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The base adapter has already filled the view with the item's toString(); this line
        // overwrites that text with the title.
        view.setText(getItem(position).title);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).title);
        return view;
    }
}
