package com.ft.game.puzzle.cubelevels;

import java.util.ArrayList;

/**
 * The board as a graph in which each cell joins its up, down, left and right neighbours of the
 * same level.
 */
class Graph {
    private final Cell[][] grid;

    Graph(Cell[][] grid) {
        this.grid = grid;
    }

    /**
     * Breadth-first search from (row, col).
     * @return the cells of the start cell's level that touch it directly or through each other,
     * the start cell first
     */
    public ArrayList<Node> bfs(int row, int col) {
        ArrayList<Node> found = new ArrayList<>();
        boolean[][] seen = new boolean[grid.length][grid.length];
        found.add(new Node(row, col, grid[row][col].getLevel()));
        seen[row][col] = true;
        int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int k = 0; k < found.size(); k++) {
            Node n = found.get(k);
            for (int[] step : steps) {
                int r = n.row + step[0], c = n.col + step[1];
                if (r >= 0 && r < grid.length && c >= 0 && c < grid.length && !seen[r][c]
                        && grid[r][c].getLevel() == n.getLevel()) {
                    seen[r][c] = true;
                    found.add(new Node(r, c, n.getLevel()));
                }
            }
        }
        return found;
    }
}
