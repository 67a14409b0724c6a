/*
 * Declaration order runs from NOT_EVALUATED up to VERY_SATISFIED, so ordinal() gives 0 through 4
 * and rises with satisfaction.
 */
package com.fenvifen.constant;

public enum SatisfactionType {
    NOT_EVALUATED, DISSATISFIED, BASIC_SATISFIED, SATISFIED, VERY_SATISFIED,
}
