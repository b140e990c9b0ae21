/*
 * Fills a fixed letter grid as a crossword from a Realm word list. onCreate loads the words of the
 * books found for one year and keeps only those without dots, hyphens, underscores or spaces. Each
 * onCreateTestClicked run is a depth-first search: findOpenSlot picks the first row or column run
 * still holding '?', a Realm like query lists the words that fit it, and one is written into the
 * grid. After each placement, finished runs must be known words and partly filled runs must still
 * match one. candidatesCache keeps each placed slot with its untried words, so the search can step
 * back.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import androidx.appcompat.app.AppCompatActivity;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import v4.Book;
import v4.RealmHelper;
import v4.Word;

/**
 * The grid, the cache and the word results are instance state shared by onCreate and every later
 * click, so a second click starts from whatever the first one left in grid.
 */
public class CrossWordActivity extends AppCompatActivity {
    public Realm realm;
    ArrayList<CrossWordSpan> wordSpans = new ArrayList<>();
    /**
     * The dictionary for every pattern and existence check; it is set in onCreate, so a click
     * before that would find it null.
     */
    public RealmResults<Word> wordResults;
    /**
     * Scans all rows first and then all columns, and returns the first maximal run of non-'*'
     * cells that still contains '?'. For the starting grid this is row 0, column 0, horizontal,
     * length 5, word "a????". Returns null once no run has a '?', which is what stops the search.
     * Assumes a non-empty, rectangular table.
     */
    public static CrossWordSpan findOpenSlot(String[][] table) {
        // finding open slots in rows
        for (int i = 0; i < table.length; i++) {
            // Start of the current run; after a '*' at column j, the next run starts at j + 1.
            int beginningColumn = 0;
            String currentSpanString = "";
            for (int j = 0; j < table[i].length; j++) {
                if (!table[i][j].equals("*")) {
                    currentSpanString += table[i][j];
                } else {
                    // A run is only reported when the row meets a '*' or its end, so the span's
                    // word holds the whole run, including the letters placed around its blanks.
                    if (currentSpanString.length() > 0 && currentSpanString.contains("?")) {
                        return new CrossWordSpan(i, beginningColumn, false,
                                currentSpanString.length(), currentSpanString);
                    }
                    currentSpanString = "";
                    beginningColumn = j + 1;
                }
            }
            // Catches a run that reaches the last column without a closing '*'. For row 3 "??*??"
            // with rows 0 to 2 full, the '*' at column 2 returns (3, 0, horizontal, 2, "??") here
            // first.
            if (currentSpanString.length() > 0 && currentSpanString.contains("?")) {
                return new CrossWordSpan(i, beginningColumn, false,
                        currentSpanString.length(), currentSpanString);
            }
        }
        // finding open slots in columns
        for (int i = 0; i < table[0].length; i++) {
            // Same scan turned sideways; it is reached only when no row has an open run, so
            // horizontal slots are always filled before vertical ones.
            int beginningRow = 0;
            String currentSpanString = "";
            for (int j = 0; j < table.length; j++) {
                if (!table[j][i].equals("*")) {
                    currentSpanString += table[j][i];
                } else {
                    if (currentSpanString.length() > 0 && currentSpanString.contains("?")) {
                        return new CrossWordSpan(beginningRow, i, true,
                                currentSpanString.length(), currentSpanString);
                    }
                    beginningRow = j + 1;
                    currentSpanString = "";
                }
            }
            if (currentSpanString.length() > 0 && currentSpanString.contains("?")) {
                return new CrossWordSpan(beginningRow, i, true,
                        currentSpanString.length(), currentSpanString);
            }
        }
        return null;
    }

    /**
     * A run of cells, given by its first cell, direction, length and the text read from the grid
     * when it was found. equals and hashCode are not overridden, so as a map key each instance
     * matches only itself, even when another span covers the same cells.
     */
    public static final class CrossWordSpan {
        public int startingRow;
        public int startingColumn;
        public boolean isVertical;
        public int length;
        public String word;

        public CrossWordSpan(int startingRow, int startingColumn, boolean isVertical, int length, String word) {
            this.startingRow = startingRow;
            this.startingColumn = startingColumn;
            this.isVertical = isVertical;
            this.length = length;
            this.word = word;
        }

        @Override
        public final String toString() {
            return "CrossWordSpan{" +
                    "startingRow=" + startingRow +
                    ", startingColumn=" + startingColumn +
                    ", isVertical=" + isVertical +
                    ", length=" + length +
                    ", word='" + word + '\'' +
                    '}';
        }
    }

    /**
     * A LinkedHashMap that can also be read by position. Its iteration order is insertion order,
     * and put on a key already present keeps that key's place.
     */
    public final class IndexedLinkedMap<K, V> extends LinkedHashMap<K, V> {

        /**
         * Walks the entries from the start, so each lookup costs up to index steps. It returns
         * null when the index is out of range, including -1 on an empty map, which is how the
         * backtracking detects that no slot is left.
         */
        public final Map.Entry<K, V> entryAt(int index) {
            int i = 0;
            for (Map.Entry<K, V> e : this.entrySet()) {
                if (i++ == index)
                    return e;
            }
            return null;
        }
    }

    /**
     * The search stack: each placed slot maps to its still-untried candidate words. The last
     * inserted entry is always the current slot.
     */
    public IndexedLinkedMap<CrossWordSpan, List<Word>> candidatesCache = new IndexedLinkedMap<>();

    /**
     * Four rows of five cells. '?' is an empty cell, '*' a block, and the lower-case "a" a preset
     * letter that the first slot's pattern must keep.
     */
    public String[][] grid = new String[][]{
            new String[]{"a", "?", "?", "?", "?"},
            new String[]{"?", "?", "?", "?", "?"},
            new String[]{"?", "?", "?", "?", "?"},
            new String[]{"?", "?", "*", "?", "?"}
    };
    Map<String, String> cacheOfWordsAndAnswers = new HashMap<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_word);

        // This instance is closed in onDestroy, so it must stay open for every click in between.
        realm = Realm.getDefaultInstance();
        List<Book> bookResults = Book.findByYear("1998");
        ArrayList<Word> bookWords = Book.wordsOf(bookResults);
        // Passing the list through a HashSet drops repeated Word entries and loses their order.
        bookWords = new ArrayList<>(new HashSet<>(bookWords));
        RealmQuery<Word> wordRealmQuery = RealmHelper.getWords(realm, bookWords).where();
        // The chain keeps only words that contain none of '.', '-', '_' or ' '. Each not() negates
        // just the contains that follows it, and the and() calls join the four conditions.
        wordRealmQuery.not();
        wordRealmQuery.contains("word", ".");
        wordRealmQuery.and().not().contains("word", "-");
        wordRealmQuery.and().not().contains("word", "_");
        wordRealmQuery.and();
        wordRealmQuery.not();
        wordRealmQuery.contains("word", " ");
        // Realm query results on this realm are later narrowed with where() for each pattern and
        // existence check.
        wordResults = wordRealmQuery.findAll();
    }

    public void onCreateTestClicked(View view) {
        // tempTable is the same array as grid, not a copy, so filled letters stay in grid after the
        // click.
        String[][] initialTable = grid;
        String[][] tempTable = initialTable;
        // Realm allows only one open transaction per instance, and the cancelTransaction at the
        // end needs one to be open.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        // Set once per click, so only the first candidate list of the run is shuffled, and later
        // lists keep query order.
        boolean shuffled = false;
        search:
        while (true) {
            if (findOpenSlot(tempTable) == null) break;
            // step 1: find a word span that isn't complete.
            CrossWordSpan openSlot = findOpenSlot(tempTable);
            Log.d("cwCrossWordSpan", openSlot.toString());

            // step 2: lookup through that word span

            List<Word> candidates = new ArrayList<>();

            while (true) {
                // The lookup matches only the same span object. A slot newly found by findOpenSlot
                // misses and is queried, while a retry of the same slot, or a slot reached by
                // stepping back, hits.
                if (candidatesCache.get(openSlot) == null) {
                    RealmQuery<Word> wordQuery = wordResults.where();
                    // In a Realm like pattern '?' stands for exactly one character. So "a????"
                    // matches only five-letter words starting with a, in any case, and every
                    // candidate is exactly as long as the slot.
                    wordQuery.like("word", openSlot.word.toLowerCase(), Case.INSENSITIVE);
                    candidates = new ArrayList<>(wordQuery.findAll());
                } else {
                    // On a hit, the current slot is the last inserted entry, so its own list of
                    // untried words is taken.
                    Map.Entry<CrossWordSpan, List<Word>> lastEntry = candidatesCache.entryAt(candidatesCache.size() - 1);
                    candidates = lastEntry == null ? null : lastEntry.getValue();
                }

                if (!shuffled) {
                    Collections.shuffle(candidates);
                    shuffled = true;
                }
                // step 3: Populate words with different orders and possible words
                // A slot with no candidates left gets its cells back as they were when it was
                // found, and the search goes back to the slot before it, with that slot's remaining
                // candidates. With no slot left to go back to, the table has no fill and the search
                // ends.
                while (candidates.size() == 0) {
                    // The cells are written back from the span's word, the text read when the slot
                    // was found, so letters from earlier slots come back and its own blanks become
                    // '?' again.
                    candidatesCache.remove(openSlot);
                    for (int i = 0; i < openSlot.length; i++) {
                        if (openSlot.isVertical) {
                            tempTable[openSlot.startingRow + i][openSlot.startingColumn] = String.valueOf(openSlot.word.charAt(i));
                        } else {
                            tempTable[openSlot.startingRow][openSlot.startingColumn + i] = String.valueOf(openSlot.word.charAt(i));
                        }
                    }
                    // After the removal, the last entry is the slot placed before this one. Its
                    // list already lacks the word currently in its cells, so the next pick
                    // replaces that word.
                    Map.Entry<CrossWordSpan, List<Word>> lastEntry = candidatesCache.entryAt(candidatesCache.size() - 1);
                    openSlot = lastEntry == null ? null : lastEntry.getKey();
                    // An empty cache means every choice for the first slot failed. The search ends
                    // with the grid as restored.
                    if (openSlot == null) break search;

                    candidates = lastEntry.getValue();
                }
                // Only logs that this slot is down to its last candidate; the search goes on the
                // same way.
                if (candidates.size() == 1) {
                    Log.d("cwUncompletedWords", "unBlebabale");
                }

                // populating one word into the table

                Word candidate = candidates.get(candidates.size() - 1);
                // Picking from the end and removing it makes each word tried at most once per
                // slot. Putting the shortened list back keeps the cache in step before any check
                // runs.
                candidates.remove(candidates.size() - 1);
                candidatesCache.put(openSlot, candidates);
                String word = candidate.getWord();
                // Words go in upper case, so a cell filled by the search can be told apart from
                // the preset lower-case letter.
                for (int i = 0; i < openSlot.length; i++) {
                    if (openSlot.isVertical) {
                        tempTable[openSlot.startingRow + i][openSlot.startingColumn] = String.valueOf(word.charAt(i)).toUpperCase();
                    } else {
                        tempTable[openSlot.startingRow][openSlot.startingColumn + i] = String.valueOf(word.charAt(i)).toUpperCase();
                    }
                }
                // Logs the grid row by row after each placement, before the checks decide whether
                // it stays.
                String tableMessage = "...\n";
                tableMessage += "\n";
                for (int i = 0; i < tempTable.length; i++) {
                    for (int j = 0; j < tempTable[0].length; j++) {
                        tableMessage += " "+tempTable[i][j];
                    }
                    tableMessage += "\n";
                }
                Log.d("cwTable", tableMessage);
                // step 4: check rows and clumns that are completed
                // check table columns and row spans
                ArrayList<CrossWordSpan> completedSpans = new ArrayList<>();
                // Collects every run longer than one cell with no '?' left. Single cells are never
                // checked as words.
                for (int i = 0; i < tempTable.length; i++) {
                    String currentSpanString = "";
                    int beginningColumn = 0;
                    for (int j = 0; j < tempTable[i].length; j++) {
                        if (!tempTable[i][j].equals("*")) {
                            currentSpanString += tempTable[i][j];
                        } else {
                            if (currentSpanString.length() > 1 && !currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                                completedSpans.add(new CrossWordSpan(i, beginningColumn, false, currentSpanString.length(), currentSpanString));
                            }
                            currentSpanString = "";
                            beginningColumn = j + 1;
                        }
                    }
                    if (currentSpanString.length() > 1 && !currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                        completedSpans.add(new CrossWordSpan(i, beginningColumn, false, currentSpanString.length(), currentSpanString));
                    }
                }
                for (int i = 0; i < tempTable[0].length; i++) {
                    String currentSpanString = "";
                    int beginningRow = 0;
                    for (int j = 0; j < tempTable.length; j++) {
                        if (!tempTable[j][i].equals("*")) {
                            currentSpanString += tempTable[j][i];
                        } else {
                            if (currentSpanString.length() > 1 && !currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                                completedSpans.add(new CrossWordSpan(beginningRow, i, true, currentSpanString.length(), currentSpanString));
                            }
                            currentSpanString = "";
                            beginningRow = j + 1;
                        }
                    }
                    if (currentSpanString.length() > 1 && !currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                        completedSpans.add(new CrossWordSpan(beginningRow, i, true, currentSpanString.length(), currentSpanString));
                    }
                }

                // check for uncompleted spans
                ArrayList<CrossWordSpan> uncompletedSpans = new ArrayList<>();
                // Collects every run that has at least one '?' and at least one letter. After
                // "APPLE" goes into row 0, column 2 reads "P??" up to the '*', and it must still
                // match some three-letter word starting with p.
                for (int i = 0; i < tempTable.length; i++) {
                    String currentSpanString = "";
                    int beginningColumn = 0;
                    for (int j = 0; j < tempTable[i].length; j++) {
                        if (!tempTable[i][j].equals("*")) {
                            currentSpanString += tempTable[i][j];
                        } else {
                            if (currentSpanString.length() > 0 && currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                                uncompletedSpans.add(new CrossWordSpan(i, beginningColumn, false, currentSpanString.length(), currentSpanString));
                            }
                            currentSpanString = "";
                            beginningColumn = j + 1;
                        }
                    }
                    if (currentSpanString.length() > 0 && currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                        uncompletedSpans.add(new CrossWordSpan(i, beginningColumn, false, currentSpanString.length(), currentSpanString));
                    }
                }
                for (int i = 0; i < tempTable[0].length; i++) {
                    String currentSpanString = "";
                    int beginningRow = 0;
                    for (int j = 0; j < tempTable.length; j++) {
                        if (!tempTable[j][i].equals("*")) {
                            currentSpanString += tempTable[j][i];
                        } else {
                            if (currentSpanString.length() > 0 && currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                                uncompletedSpans.add(new CrossWordSpan(beginningRow, i, true, currentSpanString.length(), currentSpanString));
                            }
                            currentSpanString = "";
                            beginningRow = j + 1;
                        }
                    }
                    if (currentSpanString.length() > 0 && currentSpanString.contains("?") && currentSpanString.replaceAll("\\?", "").length() >0) {
                        uncompletedSpans.add(new CrossWordSpan(beginningRow, i, true, currentSpanString.length(), currentSpanString));
                    }
                }
                // A finished run counts as unknown when no word in wordResults equals it, ignoring
                // case. The loop stops at the first one.
                boolean completedSpanUnknown = false;
                for (CrossWordSpan span : completedSpans) {
                    if ( span.word.contains("?")) {
                        completedSpanUnknown = true;
                    }
                    RealmQuery<Word> wordQuery = wordResults.where();

                    wordQuery.equalTo("word", span.word, Case.INSENSITIVE);
                    if (wordQuery.count() == 0) {
                        completedSpanUnknown = true;
                        break;
                    }
                }
                boolean openSpanUnfillable = false;
                // Fails the placement as soon as one partly filled run has no word in wordResults
                // that matches its pattern.
                for (CrossWordSpan span : uncompletedSpans) {
                    RealmQuery<Word> wordQuery = wordResults.where();
                    wordQuery.like("word", span.word.toLowerCase(), Case.INSENSITIVE);
                    if (wordQuery.count() == 0) {
                        openSpanUnfillable = true;
                        break;
                    }
                }
                // The placement is kept only when neither check failed. Otherwise the same slot gets
                // the next candidate, which overwrites the same cells, so no restore is needed.
                if (!(openSpanUnfillable || completedSpanUnknown))  {
                    // On success the inner loop ends, and the outer loop asks findOpenSlot for the
                    // next run, which sees the letters just placed.
                    candidatesCache.put(openSlot, candidates);

                    break;
                }

            }
        }
        // Ends the click's transaction; the realm stays open for the next click.
        realm.cancelTransaction();
        Log.d("cwUncompletedWords", initialTable.toString());

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the realm opened in onCreate; a click after this point could no longer query it.
        realm.close();
    }
}
