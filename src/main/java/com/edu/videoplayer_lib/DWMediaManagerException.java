/*
 * Exception whose message tells callers to run DWMediaManager.init(context) first.
 */
package com.edu.videoplayer_lib;

/**
 * DWMediaManager 在 init 之前被创建时抛出
 */
public class DWMediaManagerException extends Exception {

    public DWMediaManagerException() {
        super("DWMediaManager.init(context) must be called first");
    }
}
