package v4;

public class ScoreEntry {
    public String name;
    public int score;
    public int userId;

    public ScoreEntry(String name, int score, int userId) {
        this.name = name;
        this.score = score;
        this.userId = userId;
    }
}
