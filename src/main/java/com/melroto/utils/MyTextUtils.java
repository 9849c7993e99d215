/*
 * Converts a single digit to a Unicode subscript character.
 */
package com.melroto.utils;

public class MyTextUtils {
    public static String subscript(int val) {
        // Values 0 to 9 map to subscript digits; anything else, including 10 or negatives, gives
        // the subscript plus sign.
        return val == 0 ? "\u2080" :
               val == 1 ? "\u2081" :
               val == 2 ? "\u2082" :
               val == 3 ? "\u2083" :
               val == 4 ? "\u2084" :
               val == 5 ? "\u2085" :
               val == 6 ? "\u2086" :
               val == 7 ? "\u2087" :
               val == 8 ? "\u2088" :
               val == 9 ? "\u2089" : "\u208A";
    }
}
