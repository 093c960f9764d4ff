package com.brirovio.sina.libcommon.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks texts (room titles) against the banned words: those kept in memory, and those of the
 * downloaded word file (one word a line). Each check answers 0 when the text holds a banned word,
 * 1 when it is clean.
 */
public class WordFilter {
    private final Set<String> memoryWords = new HashSet<>();

    public void addWord(String word) {
        memoryWords.add(word);
    }

    public int isLegalWithinMem(String text) {
        for (String word : memoryWords) {
            if (!word.isEmpty() && text.contains(word)) {
                return 0;
            }
        }
        return 1;
    }

    public int isLegalWithinFile(String text) {
        File file = WordDataLoader.filePath == null ? null : new File(WordDataLoader.filePath);
        if (file == null || !file.exists()) {
            return 1;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String word;
            while ((word = reader.readLine()) != null) {
                word = word.trim();
                if (!word.isEmpty() && text.contains(word)) {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
