package v4;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored books, and the ids of the words of each book together with its parts.
 */
public class BookRepository {
    public static ArrayList<Book> books = new ArrayList<>();
    public static HashMap<String, List<Integer>> wordIdsByParentId = new HashMap<>();

    public static synchronized void init(Realm realm) {
        books = new ArrayList<>(realm.where(Book.class).findAll());
        wordIdsByParentId = new HashMap<>();
        Book.defaultBook = null;
        for (Book book : books) {
            if (book.isDefault == 1) Book.defaultBook = book;
            List<Integer> ids = new ArrayList<>();
            for (Book part : getBooksByParentId(book.id)) ids.addAll(part.wordIds);
            wordIdsByParentId.put(book.id, ids);
        }
    }

    /** The books a user chooses from: those that are not part of another book. */
    public static ArrayList<Book> getAllBooks() {
        ArrayList<Book> all = new ArrayList<>();
        for (Book book : books) {
            if ("0".equals(book.parentId)) all.add(book);
        }
        return all;
    }

    /** The book with all its parts and lessons. */
    public static List<Book> getBooksByParentId(String parentId) {
        List<Book> found = new ArrayList<>();
        Book book = Book.findById(parentId);
        if (book != null) found.add(book);
        for (Book child : books) {
            if (parentId.equals(child.parentId)) found.addAll(getBooksByParentId(child.id));
        }
        return found;
    }

    public static List<String> getSubCategoryIds(String parentId) {
        List<String> ids = new ArrayList<>();
        for (Book book : getBooksByParentId(parentId)) ids.add(book.id);
        return ids;
    }

    /** The lessons, whose ids end in the kind of test: "12r3c1". */
    public static List<Book> getLessonCategories() {
        List<Book> lessons = new ArrayList<>();
        for (Book book : books) {
            if (book.id.matches(".*r[0-9]+c[0-9]+")) lessons.add(book);
        }
        return lessons;
    }
}
