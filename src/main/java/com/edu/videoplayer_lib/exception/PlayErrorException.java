/*
 * Checked exception whose message is the given play error description.
 */
package com.edu.videoplayer_lib.exception;

public class PlayErrorException extends Exception {

    public PlayErrorException(String errorDes){
        super(errorDes);
    }
}
