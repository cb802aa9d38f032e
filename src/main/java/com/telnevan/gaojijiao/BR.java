/*
 * Gives each binding variable name a fixed int id, from 0 for _all up to 9 for viewmodel, so code
 * can refer to them by number.
 */
package com.telnevan.gaojijiao;

public class BR {
  public static final int _all = 0;
  public static final int chatFragment = 1;
  public static final int checkUnique = 2;
  public static final int errorFragment = 3;
  public static final int errorModel = 4;
  public static final int handsupViewModel = 5;
  public static final int message = 6;
  public static final int pptviewmodel = 7;
  public static final int user = 8;
  public static final int viewmodel = 9;
}
