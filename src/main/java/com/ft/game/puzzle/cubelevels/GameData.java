/*
 * Snapshot of a square grid together with the next value, the score and the best score, with a
 * text form for saving and restoring it. Cells are joined by commas, rows by semicolons, and then
 * the next value, score and best score follow, each after a colon. For example, the grid
 * [[1,0],[0,2]] with next 3, score 10 and best 20 becomes "1,0;0,2:3:10:20".
 */
package com.ft.game.puzzle.cubelevels;

public class GameData {
    int[][] grid;
    int next;
    int score;
    int bestScore;

    public GameData(int[][] grid , int next, int score, int bestScore){
        // Both dimensions come from the row count, so the input grid is treated as square and the
        // rows are copied element by element.
        this.grid = new int[grid.length][grid.length];
        this.next = next;
        for (int i = 0; i < grid.length; i++) {
            System.arraycopy(grid[i], 0, this.grid[i], 0, grid.length);
        }
        this.score = score;
        this.bestScore = bestScore;
    }

    public String getGameDataString(){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid.length; j++) {
                sb.append(grid[i][j]);
                if(j != grid.length-1){
                    sb.append(",");
                }
            }
            if(i != grid.length-1){
                sb.append(";");
            }
        }
        sb.append(":").append(next).append(":").append(score);
        sb.append(":").append(bestScore);
        return sb.toString();
    }

    public static GameData restoreFromString(String str){
        String[] stable_data = str.split(":");
        String[] gridline = stable_data[0].split(";");
        // The size is taken from the number of rows; a non-numeric field makes Integer.parseInt
        // throw NumberFormatException, and a missing field causes an index exception.
        int [][] grid = new int[gridline.length][gridline.length];
        for (int i = 0; i < gridline.length; i++) {
            String[] grids = gridline[i].split(",");
            for (int j = 0; j < grids.length; j++) {
                grid[i][j] = Integer.parseInt(grids[j]);
            }
        }
        int next = Integer.parseInt(stable_data[1]);
        int score = Integer.parseInt(stable_data[2]);
        int bestScore = Integer.parseInt(stable_data[3]);
        return new GameData(grid, next, score,bestScore);
    }
}
