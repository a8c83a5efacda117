package com.evnovan.targasystem.models;

/**
 * Carries one public isAlive flag, fixed by the constructor.
 */
public class TSAliveActivityEvent {
    public boolean isAlive;

    public TSAliveActivityEvent(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
