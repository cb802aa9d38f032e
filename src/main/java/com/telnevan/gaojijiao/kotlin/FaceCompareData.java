/*
 * Holds three public values that start as false, an empty text and false, each also readable
 * through a matching getter.
 */
package com.telnevan.gaojijiao.kotlin;

public class FaceCompareData {
    public boolean IsSuccess = false;
    public String CompareStr = "";
    public boolean IsShowContinue = false;

    public boolean getIsSuccess() { return IsSuccess; }
    public String getCompareStr() { return CompareStr; }
    public boolean getIsShowContinue() { return IsShowContinue; }
}
