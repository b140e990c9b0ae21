/*
 * Shows a grid of letters in which the user finds placed words by dragging across them.
 * onTouchEvent turns each touch position into a grid cell. ACTION_DOWN fixes the start cell.
 * Moves, and the final lift, move the end cell only while it stays on a straight line from the
 * start. On the lift, wordAt looks up the selected span. onTouchEvent and onDraw share the
 * selection fields, and startRow = -1 means no drag is in progress. onDraw paints found words and
 * the live selection as wide round-capped lines beneath the letters.
 */
package com.selnodex.mehdi.leitner.Elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import v4.WordPlacement;

/**
 * A grid of letters. Dragging along a row, a column or a diagonal selects the letters on the way;
 * a selection from one end of a placed word to the other, in either direction, marks the word
 * found and tells the listener.
 */
public class WordSearchView extends View {
    public interface OnWordSearchedListener {
        void onWordSearched(String word);
    }

    /**
     * Empty arrays let cellSize, touch handling and drawing run before setLetters or setWords are
     * called. The column count is read from row 0.
     */
    private char[][] letters = new char[0][0];
    private WordPlacement[] words = new WordPlacement[0];
    private OnWordSearchedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * startRow = -1 means no drag is in progress. The other three fields matter only while
     * startRow >= 0.
     */
    private int startRow = -1, startColumn, endRow, endColumn;

    public WordSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGridTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setLetters(char[][] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setWords(WordPlacement[] words) {
        this.words = words;
        invalidate();
    }

    public void setOnWordSearchedListener(OnWordSearchedListener listener) {
        this.listener = listener;
    }

    /**
     * A square cell is the smaller of width per column and height per row, so the whole grid fits.
     * For example, a 600x800 view with a 10x10 grid gives min(60, 80) = 60. An empty grid yields 1
     * so callers never divide by zero.
     */
    private float cellSize() {
        return letters.length == 0 ? 1 : Math.min(getWidth() / (float) letters[0].length, getHeight() / (float) letters.length);
    }

    /** Whether the cells lie on one row, column or diagonal. */
    public static boolean inLine(int fromRow, int fromColumn, int toRow, int toColumn) {
        // The same cell counts as in line. For (2,3) to (5,6), both differences are 3, so the
        // cells are on a diagonal. For (0,0) to (1,2), the differences are 1 and 2, so the result
        // is false.
        return fromRow == toRow || fromColumn == toColumn || Math.abs(toRow - fromRow) == Math.abs(toColumn - fromColumn);
    }

    /** The placed word running from one cell to the other, in either direction, or null. */
    public WordPlacement wordAt(int fromRow, int fromColumn, int toRow, int toColumn) {
        for (WordPlacement word : words) {
            // Only exact end cells match. A selection that covers part of a word, or runs past it,
            // finds nothing. If two placements match, the first one in the array wins.
            if (word.startRow == fromRow && word.startColumn == fromColumn && word.endRow == toRow && word.endColumn == toColumn
                    || word.startRow == toRow && word.startColumn == toColumn && word.endRow == fromRow && word.endColumn == fromColumn) {
                return word;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0 || !isEnabled()) return false;
        // The coordinate is divided by the cell size and clamped, so a finger outside the view
        // selects the edge cell. With a 60px cell, y=130 gives row 2, y=-5 truncates to 0, and a y
        // past the bottom gives the last row.
        int row = Math.max(0, Math.min(letters.length - 1, (int) (event.getY() / cellSize())));
        int column = Math.max(0, Math.min(letters[0].length - 1, (int) (event.getX() / cellSize())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRow = endRow = row;
                startColumn = endColumn = column;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down is ignored. A move off the line keeps the last
                // valid end, so the selection stays straight.
                if (startRow >= 0 && inLine(startRow, startColumn, row, column)) {
                    endRow = row;
                    endColumn = column;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no drag in progress only triggers a redraw.
                if (startRow < 0) break;
                if (inLine(startRow, startColumn, row, column)) {
                    endRow = row;
                    endColumn = column;
                }
                WordPlacement word = wordAt(startRow, startColumn, endRow, endColumn);
                // The drag is cleared before the listener runs, so the next draw shows no orange
                // selection.
                startRow = -1;
                // Selecting a word that was already found does not notify the listener again.
                if (word != null && !word.found) {
                    word.found = true;
                    if (listener != null) listener.onWordSearched(word.word);
                }
                break;
        }
        // Returning true claims the gesture, so the later MOVE and UP events arrive here.
        invalidate();
        return true;
    }

    private void mark(Canvas canvas, int fromRow, int fromColumn, int toRow, int toColumn, int color) {
        float cell = cellSize();
        markPaint.setColor(color);
        // An 80% cell-wide stroke with round caps covers the letters at both ends of the span.
        markPaint.setStrokeWidth(cell * 0.8f);
        canvas.drawLine((fromColumn + 0.5f) * cell, (fromRow + 0.5f) * cell, (toColumn + 0.5f) * cell, (toRow + 0.5f) * cell, markPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Found marks are painted first, then the selection, then the letters, so the translucent
        // bands stay under the text.
        for (WordPlacement word : words) {
            if (word.found) mark(canvas, word.startRow, word.startColumn, word.endRow, word.endColumn, Color.argb(120, 42, 245, 152));
        }
        if (startRow >= 0) mark(canvas, startRow, startColumn, endRow, endColumn, Color.argb(120, 255, 132, 0));
        float cell = cellSize();
        for (int r = 0; r < letters.length; r++) {
            for (int c = 0; c < letters[r].length; c++) {
                // The x value is the cell centre, used with centred alignment. The baseline is
                // dropped by a third of the text size to roughly centre the glyphs vertically.
                canvas.drawText(String.valueOf(letters[r][c]).toUpperCase(), (c + 0.5f) * cell, (r + 0.5f) * cell + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }
}
