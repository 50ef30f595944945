/*
 * Builds a random maze with an iterative depth-first search: a stack of grid points grows by
 * carving into a random unvisited neighbour and shrinks when none remain, so every cell ends
 * linked to (0,0) by exactly one path. toString draws the grid as text, three characters per cell
 * per side, highest row first.
 */
package com.brivilia.cannonblast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MazeGrid 
{
	int height;
	int width;
	/**
	 * Indexed [row][column]. By the carving below, a cell's wallRight stands for the wall shared
	 * with the cell one column lower, and wallBelow for the one shared with the cell one row
	 * lower.
	 */
	public MazeCell[][] cells;
	
	public MazeGrid(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		// Width and height must both be at least 1, otherwise the start cell access below fails.
		cells = new MazeCell[height][width];
		for(int col = 0; col < width; col++)
		{
			for(int row = 0; row < height; row++)
			{
				cells[row][col] = new MazeCell(); 
			}
		}
		
		// The start cell is visited and has both of its walls open
		 
		cells[0][0].wallBelow = false;
		// (0,0) has no lower column or row, so these two flags only open the grid's outer edge.
		cells[0][0].wallRight = false;
		cells[0][0].unvisited = false;
		Random random = new Random();
		byte[] directions = new byte[4];
		// Entry 0 keeps its default 0, so the array starts as {0,1,2,3}: 0 lowers the row, 1
		// raises the column, 2 raises the row, 3 lowers the column.
		directions[1] = 1;
		directions[2] = 2;
		directions[3] = 3;
		List<GridPoint> points = new ArrayList<GridPoint>();
		points.add(new GridPoint(0,0));
		
		while(!points.isEmpty())
		{
			// Peek rather than pop, so top is tried again once the branch through its new
			// neighbour is exhausted.
			GridPoint top = points.get(points.size()-1);
			shuffleDirections(random,directions);
			// Visit an unvisited neighbour of top, if possible
			boolean visited = false;
			for(byte dir : directions)
			{
				int x = 0;
				int y = 0;
				switch(dir)
				{
					case 0:
						y = -1;
						break;
					case 1:
						x = 1;
						break;
					case 2:
						y = 1;
						break;
					case 3:
						x = -1;
						break;
				}
				GridPoint nextPoint = new GridPoint(top.column+x,top.row+y);
				if(nextPoint.column<0 || nextPoint.row <0 || nextPoint.column>=width || nextPoint.row>=height)
				{
					//outside the maze area
				}
				else if(cells[nextPoint.row][nextPoint.column].unvisited)
				{
					//unvisited. carve the way.
					cells[nextPoint.row][nextPoint.column].unvisited = false;
					// Each branch clears the flag on whichever of the two cells has the higher
					// index, e.g. moving left from column 3 to column 2 clears column 3's
					// wallRight.
					if(x>0)
					{
						cells[nextPoint.row][nextPoint.column].wallRight = false;
					}
					else if(x<0)
					{
						cells[top.row][top.column].wallRight = false;
					}
					else if(y>0)
					{
						cells[nextPoint.row][nextPoint.column].wallBelow = false;
					}
					else if(y<0)
					{
						cells[top.row][top.column].wallBelow = false;
					}
					points.add(nextPoint);
					visited = true;
					break;
				}
			}
			//no possible destinations -- back up
			if(!visited)
			{
				points.remove(points.size()-1);
			}
				
		}
	}
	private void shuffleDirections(Random random, byte[] directions) 
	{
		// Shuffle the directions so that there is no pattern in which direction we visit things.
		for(int x = 0; x < 4 ; x++) 
		{
		    byte temp = directions[x];
		    // Each slot swaps with any of the four slots, so the order changes on every pass.
		    int randomIdx = random.nextInt(4); 
		    directions[x] = directions[randomIdx];
		    directions[randomIdx] = temp;
		}
	}
	public String toString()
	{
		StringBuilder mazeString =  new StringBuilder("\n");
		for(int row=0; row<height; row++)
		{
			StringBuilder line1 = new StringBuilder("Z");
			StringBuilder line2 = new StringBuilder("Z");
			StringBuilder line3 = new StringBuilder("Z");
			for(int col=0; col<width; col++)
			{
				// Rows print from height-1 down to 0, so row 0 is the bottom line, wallBelow is
				// drawn under its cell and wallRight as an X at the left of the cell's block.
				MazeCell cell = cells[height-1-row][col];
				if(cell.wallBelow)
				{
					if(cell.wallRight)
					{
						line1.append("X  ");
						line2.append("X  ");
						line3.append("XXX");
					}
					else
					{
						line1.append("   ");
						line2.append("   ");
						line3.append("XXX");
					}
				}
				else
				{
					if(cell.wallRight)
					{
						line1.append("X  ");
						line2.append("X  ");
						line3.append("X  ");
					}
					else
					{
						line1.append("   ");
						line2.append("   ");
						line3.append("X  ");
					}
				}
			}
			line1.append("Z");
			line2.append("Z");
			line3.append("Z");
			mazeString.append(line1.toString() + "\n");
			mazeString.append(line2.toString() + "\n");
			mazeString.append(line3.toString() + "\n");
		}
		return mazeString.toString();
	}
}
