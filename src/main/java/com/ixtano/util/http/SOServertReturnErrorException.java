package com.ixtano.util.http;

/**
 * The server refused a request (errcode not 0); the message is the server's text for the user.
 */
public class SOServertReturnErrorException extends Exception {

    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
