package com.brivilia.cannonblast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Deque;

public class MazeGridTest {

    /** A cell's wallBelow closes it from the cell below, its wallRight from the cell to its left, as the level builds it. */
    @Test
    public void everyCellIsReachableByExactlyOneWay() {
        // Five columns by four rows, indexed as cells[row][col].
        MazeGrid grid = new MazeGrid(5, 4);
        boolean[][] seen = new boolean[4][5];
        Deque<int[]> todo = new ArrayDeque<int[]>();
        todo.push(new int[] { 0, 0 });
        seen[0][0] = true;
        int reached = 1, passages = 0;
        while (!todo.isEmpty()) {
            int[] cell = todo.pop();
            int row = cell[0], col = cell[1];
            int[][] next = { { row - 1, col }, { row + 1, col }, { row, col - 1 }, { row, col + 1 } };
            // The two cells on either side of a wall read the same flag, so an open wall counts
            // once from each side.
            boolean[] open = { row > 0 && !grid.cells[row][col].wallBelow, row < 3 && !grid.cells[row + 1][col].wallBelow,
                    col > 0 && !grid.cells[row][col].wallRight, col < 4 && !grid.cells[row][col + 1].wallRight };
            for (int i = 0; i < 4; i++) {
                if (open[i]) {
                    passages++;
                    // A cell is marked when pushed, so it enters the stack only once.
                    if (!seen[next[i][0]][next[i][1]]) {
                        seen[next[i][0]][next[i][1]] = true;
                        reached++;
                        todo.push(next[i]);
                    }
                }
            }
        }
        // Every one of the 5 x 4 = 20 cells is reached from the corner. A connected grid with 19
        // passages has no loop.
        assertEquals(20, reached);
        assertEquals(2 * 19, passages); // a tree: each passage is seen from both sides
    }
}
