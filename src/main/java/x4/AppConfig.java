package x4;

import java.util.ArrayList;
import java.util.Random;

import v4.WordPlacement;

/**
 * Sizes and limits of the games, and the word search puzzle being built.
 */
public class AppConfig {
    public static int maxWordLength = 10;
    public static int altMaxWordLength = 12;
    public static int maxCustomWordLength = 12;

    public static int rows = 8, columns = 8, cellCount = 64, minWords = 20;
    public static String secretWord = "";
    public static Random random = new Random();
    /** The eight steps a word can run in, each {column step, row step}. */
    public static final int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};

    public static class Puzzle {
        public char[][] grid = new char[rows][columns];
        public ArrayList<WordPlacement> words = new ArrayList<>();
    }
}
