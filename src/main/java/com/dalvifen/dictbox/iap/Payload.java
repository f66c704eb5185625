/*
 * Holds one string in a public field that callers may read or replace at any time.
 */
package com.dalvifen.dictbox.iap;

public class Payload {
    public Payload(String value) {
        this.value = value;
    }
    public String value = "";

}
