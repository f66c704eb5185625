/*
 * Holds three strings set at construction, with no setters. It prints them joined by hyphens, so
 * "a", "b", "c" gives "a-b-c".
 */
package com.norlavan.content;

public class TripleKey {
    String first;
    String second;
    String third;

    public TripleKey(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String toString() {
        return this.first + "-" + this.second + "-" + this.third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
