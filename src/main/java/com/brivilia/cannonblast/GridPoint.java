/*
 * Mutable pair of grid coordinates, holding a column and a row.
 */
package com.brivilia.cannonblast;

public class GridPoint {

    public int column;
    public int row;

    /**
     * The first argument becomes column and the second becomes row.
     */
    public GridPoint(int x,int y){
        this.column = x;
        this.row = y;
    }

}
