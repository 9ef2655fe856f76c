/*
 * Callback that receives the id of a triggered action.
 */
package com.ft.game.puzzle.cubelevels;

public interface Communicator {
    public void actionPerformed(int id);
}
