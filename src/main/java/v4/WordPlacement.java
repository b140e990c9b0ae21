package v4;

/** A word laid in the word search grid, from its first letter's cell to its last one's. */
public class WordPlacement {
    public final String word;
    public final int startRow, startColumn, endRow, endColumn;
    public boolean found;

    public WordPlacement(String word, int startRow, int startColumn, int endRow, int endColumn) {
        this.word = word;
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;
    }
}
