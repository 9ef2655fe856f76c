package com.ft.game.puzzle.cubelevels;

/**
 * A cell of the board, by row and column, with the level it held when it was found.
 */
class Node {
    int row;
    int col;
    private final int level;

    Node(int row, int col, int level) {
        this.row = row;
        this.col = col;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
