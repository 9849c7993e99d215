package com.melroto.utils;

public class MathUtils {

    /**
     * The remainder of x divided by m that is never negative: mod(-1, 4) is 3.
     */
    public static int mod(int x, int m) {
        return ((x % m) + m) % m;
    }
}
