package com.selnodex.mehdi.leitner.Pages;

import java.util.Comparator;

import v4.Book;

/** Books in their order, then by title. */
public class BookComparator implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        return a.order != b.order ? Integer.compare(a.order, b.order) : a.title.compareTo(b.title);
    }
}
