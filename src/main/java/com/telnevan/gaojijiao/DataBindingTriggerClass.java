/*
 * Declares an empty public class with no fields or methods.
 */
package com.telnevan.gaojijiao;

public class DataBindingTriggerClass {
}
