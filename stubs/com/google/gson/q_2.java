// Stands in for Gson's obfuscated JSON parse exception: unchecked, thrown on malformed JSON.
package com.google.gson;

public class q_2 extends RuntimeException {
    public q_2(String message, Throwable cause) {
        super(message, cause);
    }
}
