/*
 * Serializable so that a list of entries can be kept in a fragment's Bundle arguments.
 */
package v4;

import java.io.Serializable;

public class ScoreEntry implements Serializable {
    public String name;
    public int score;
    public int userId;

    public ScoreEntry(String name, int score, int userId) {
        this.name = name;
        this.score = score;
        this.userId = userId;
    }
}
