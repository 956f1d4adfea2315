// Stand-in for the outside utility library com.startobj.util: a server answer with errcode != 0, its errmsg as message.
package com.startobj.util.http;

public class SOServertReturnErrorException extends Exception {
    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
