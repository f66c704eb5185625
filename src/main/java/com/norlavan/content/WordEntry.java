/*
 * Stores a word, its translation and its phonetic text, plus a digits string with every '0'
 * removed at construction, so "1020" becomes "12". d must be non-null.
 */
package com.norlavan.content;

public class WordEntry {
    String word;
    String translation;
    String phonetic;
    String digits;

    public String getWord() {
        return this.word;
    }

    public String getTranslation() {
        return this.translation;
    }
    public String getPhonetic() {
        return this.phonetic;
    }
    public WordEntry(String w, String trans, String p, String d) {
        this.word = w;
        this.translation = trans;
        this.phonetic = p;
        this.digits = d.replace("0", "");
    }

    public String toString() {
        return this.word + "-" + this.translation + "-" + this.digits;
    }
}
