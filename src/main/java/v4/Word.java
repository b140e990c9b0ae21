package v4;

/**
 * A stored word with its texts and its place in the Leitner boxes: leitnerLevel -1 is unread, 0 to
 * 8 are the boxes, and reviewTime is when it is next due.
 */
public class Word {
    public int id;
    public String word = "";
    public String details = "";
    public String sentenceHtml = "";
    public String translation = "";
    public String sentence = "";
    public String numberText = "";
    public String extra = "";
    public int wordLength;
    public int leitnerLevel = -1;
    public long reviewTime;

    public Word() {
    }

    public Word(int id, String english, String details, String sentenceHtml, String translation, String sentence, String numberText, String extra) {
        this.id = id;
        this.word = english;
        this.details = details;
        this.sentenceHtml = sentenceHtml;
        this.translation = translation;
        this.sentence = sentence;
        this.numberText = numberText;
        this.extra = extra;
        this.wordLength = english.length();
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getEnglish() {
        return word;
    }

    public String getDetails() {
        return details;
    }

    public String getDefinition() {
        return details;
    }

    public String getSentenceHtml() {
        return sentenceHtml;
    }

    public String getTranslation() {
        return translation;
    }

    public String getMeaning() {
        return translation;
    }

    public String getSentence() {
        return sentence;
    }

    public String getNumberText() {
        return numberText;
    }

    public String getExtra() {
        return extra;
    }

    /** Two copies of the same stored word are the same word. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Word && ((Word) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
