/*
 * Stand-in for Firebase's InstanceIdResult (Google's cloud can't be reached here): the token of
 * this install.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
