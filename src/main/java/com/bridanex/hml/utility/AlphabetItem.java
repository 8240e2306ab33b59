package com.bridanex.hml.utility;

/**
 * One letter of the affirmation list's index: the first position whose title starts with it.
 */
public class AlphabetItem {
    public int position;
    public String word;
    public boolean isActive;

    public AlphabetItem(int position, String word, boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }
}
