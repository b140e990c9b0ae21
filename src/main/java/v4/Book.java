package v4;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * A book of words, a part of one, or a lesson of it. Ids of parts and lessons are codes: "12r3" is
 * part 3 of book 12, and "12r3c1" a lesson on that part whose kind is the text after "c".
 */
public class Book {
    /** How a game is opened to practise the words of a book already in the Leitner boxes. */
    public static final int PRACTICE_MODE = 3;
    /** A lesson whose questions all come with sound. */
    public static final int TYPE_GROUP = 2;
    public static Book defaultBook;

    public String id;
    public int order;
    public String parentId = "0";
    public int type;
    public String title;
    public String description;
    public int level;
    public String image;
    public int free;
    public int visible;
    public int sentenceFlag;
    public int wordFlag;
    public String year = "";
    public int isDefault;
    public List<Integer> wordIds = new ArrayList<>();

    public Book() {
    }

    public Book(String id, int order, String parentId, int type, String title, String description, int level, String image,
                int free, int visible, int sentenceFlag, int wordFlag) {
        this.id = id;
        this.order = order;
        this.parentId = parentId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.level = level;
        this.image = image;
        this.free = free;
        this.visible = visible;
        this.sentenceFlag = sentenceFlag;
        this.wordFlag = wordFlag;
    }

    public static Book findById(String id) {
        for (Book book : BookRepository.books) {
            if (book.id.equals(id)) return book;
        }
        return null;
    }

    public static Book fromCode(String code) {
        return findById(code);
    }

    /** The id of the book a part or lesson code belongs to: "12r3c1" gives "12". */
    public static String parseCode(String code) {
        return code.contains("r") ? code.substring(0, code.indexOf("r")) : code;
    }

    public static List<Book> findByYear(String year) {
        List<Book> found = new ArrayList<>();
        for (Book book : BookRepository.books) {
            if (year.equals(book.year)) found.add(book);
        }
        return found;
    }

    /** The stored words of the books and their parts. */
    public static ArrayList<Word> wordsOf(List<Book> books) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<Word> words = new ArrayList<>(RealmHelper.getWords(realm, books));
        realm.close();
        return words;
    }
}
