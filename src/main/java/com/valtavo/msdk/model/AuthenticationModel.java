/*
 * An immutable pair of an identity status code and a birth string, set once by the constructor.
 */
package com.valtavo.msdk.model;

public class AuthenticationModel {

    private int identity_status;
    private String birth;

    public AuthenticationModel(int identity_status, String birth) {
        this.identity_status = identity_status;
        this.birth = birth;
    }
}
