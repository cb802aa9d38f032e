// Stands in for SuperSLiM's LinearSLM: the id of sections whose items fill one row each.
package com.tonicartos.superslim;

public class LinearSLM {
    public static final int ID = 1;
}
