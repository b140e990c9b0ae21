package r;

import java.util.Set;

/**
 * Reads the app's numbered codes: question types, game ids and lesson group types.
 */
public class DifficultyHelper {
    /**
     * The position of a code that counts from 1 (a question type, a game id, a lesson group
     * type): 1 gives 0. A question of type 0, the word pairs a lesson builds from its words, is
     * asked as the word pairs of type 10.
     */
    public static int ordinal(int code) {
        return code == 0 ? 9 : code - 1;
    }

    /** Whether a mix-and-match level (1 words, 3 definitions, 4 translations) was chosen. */
    public static boolean isEnabled(Set<Integer> selectedLevels, int level) {
        return selectedLevels.contains(level);
    }

    /** The word search level, from 1 (meanings shown, most points) to 3 (words shown). */
    public static int getLevel(int difficultyLevel) {
        return Math.max(1, Math.min(3, difficultyLevel));
    }
}
