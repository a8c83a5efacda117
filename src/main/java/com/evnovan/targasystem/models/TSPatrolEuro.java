/*
 * Pairs an int amount with its display label; toString returns just the label.
 */
package com.evnovan.targasystem.models;

public class TSPatrolEuro {

    public int euro;
    public String label;

    public TSPatrolEuro(int euro, String label) {
        this.euro = euro;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
