/*
 * Kinds of bracket that can enclose a formula group, plus NONE.
 */
package com.sydario.android.chemistry.parser;

enum GroupBracket {ROUND, SQUARE, CORN, FIG, NONE}
