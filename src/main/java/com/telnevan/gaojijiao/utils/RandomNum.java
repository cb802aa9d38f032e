/*
 * Shifts value up or down by a random amount from 1 to random, never zero.
 */
package com.telnevan.gaojijiao.utils;

import java.util.Random;

public class RandomNum {

    public static int sum(int value, int random) {
        boolean symbol = new Random().nextBoolean();
        int num = new Random().nextInt(random) + 1;
        return symbol ? value + num : value - num;
    }
}
