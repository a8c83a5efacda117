/*
 * Holds a single public boolean, set through its constructor and left mutable.
 */
package com.evnovan.targasystem.models;

public class TSInvokeCamStatus {

    public boolean isAlive;

    public TSInvokeCamStatus( boolean isAlive ) {
        this.isAlive = isAlive;
    }

}
