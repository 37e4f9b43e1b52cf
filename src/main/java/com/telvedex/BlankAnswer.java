package com.telvedex;

/**
 * The answer behind one exam blank: the sentence as written and without its punctuation.
 */
public class BlankAnswer {
    final String original;
    final String normalized;

    public BlankAnswer(String original, String normalized) {
        this.original = original;
        this.normalized = normalized;
    }
}
