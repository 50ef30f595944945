package com.brivilia.cannonblast;

/** A cell of a MazeGrid: its wall below, its wall to the right and whether the carving has reached it. */
public class MazeCell {
    public boolean wallBelow = true;
    public boolean wallRight = true;
    public boolean unvisited = true;
}
