/*
 * One-method callback that passes an int state to its implementer.
 */
package com.bridanex.hml.interfaces;

public interface CallListener {
    public void callReceived(int state);
}
