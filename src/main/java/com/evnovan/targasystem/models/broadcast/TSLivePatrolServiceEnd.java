package com.evnovan.targasystem.models.broadcast;

/**
 * Bus event that marks the end of a patrol; state defaults to true, so a plain new instance
 * already carries that signal.
 */
public class TSLivePatrolServiceEnd {
    public boolean state = true; // indicate that patrol is ended
}
