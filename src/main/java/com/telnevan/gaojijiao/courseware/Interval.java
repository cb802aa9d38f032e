/*
 * Holds a closed range whose left end is fixed and whose right end can be moved later.
 */
package com.telnevan.gaojijiao.courseware;

/**
 * 时间片段 [left, right]，两端都包含在内
 */
public class Interval {
    private int left;
    private int right;

    public Interval(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public Interval(Interval interval) {
        this(interval.left, interval.right);
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public boolean isContain(int point) {
        // Both ends count: [3, 5] contains 3 and 5 but not 6.
        return point >= left && point <= right;
    }
}
