/*
 * Pairs an element symbol with an amount; the fields can be set only within the parser package.
 */
package com.sydario.android.chemistry.parser;

public class CompositionEntry {
    String elementSymbol;
    float amount;

    public String getElementSymbol() {
        return elementSymbol;
    }

    public float getAmount() {
        return amount;
    }
}
