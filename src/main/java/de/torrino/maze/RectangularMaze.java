/*
 * Lays cells out in a grid of columns by rows over the 0..1000 square, numbered row by row so that
 * a cell's ID is also its index in the array. A connection lives as a flag in the left or upper
 * cell of the pair: connectTo sets it, neighbours reads it and getWalls turns it into a missing
 * wall segment. AbstractBasicMaze drives the class, calling createCells on each run and then the
 * queries on whatever cells are current.
 */
package de.torrino.maze;

import de.torrino.gimmix.I18n;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Maze on a grid of rectangular cells. It has no cells before the first recreate().
 */
public class RectangularMaze extends AbstractBasicMaze
{
  public static final String RESOURCE_KIND = "RECTANGULAR_MAZE:kind";
  public static final String MESSAGE_INFO = "RECTANGULAR_MAZE:messageInfo";

  private final int columns;
  private final int rows;

  public RectangularMaze(int columns, int rows)
  {
    this.columns = columns;
    this.rows = rows;
  }

  protected MazeCell[] createCells()
  {
    Cell[] grid = new Cell[columns * rows];
    for (int i = 0; i < grid.length; i++)
      grid[i] = new Cell(grid, i % columns, i / columns);
    return grid;
  }

  /**
   * The outer border plus the right and bottom edge of each cell not connected to that neighbour.
   */
  protected Shape getWalls()
  {
    double width = 1000.0 / columns;
    double height = 1000.0 / rows;
    Path2D walls = new Path2D.Double(new Rectangle2D.Double(0, 0, 1000, 1000));
    for (MazeCell mazeCell : getCells())
    {
      Cell cell = (Cell)mazeCell;
      double right = (cell.column + 1) * width;
      double bottom = (cell.row + 1) * height;
      // Each cell draws only its right and bottom edges, so each inner wall appears once; the last
      // column and the last row are left to the border rectangle.
      if (cell.column < columns - 1 && !cell.connectedRight)
      {
        walls.moveTo(right, cell.row * height);
        walls.lineTo(right, bottom);
      }
      if (cell.row < rows - 1 && !cell.connectedDown)
      {
        walls.moveTo(cell.column * width, bottom);
        walls.lineTo(right, bottom);
      }
    }
    return walls;
  }

  public MazeCell getCellAt(Point2D point)
  {
    MazeCell[] cells = getCells();
    // Example for 4 x 2: (600, 700) gives column floor(2.4) = 2 and row floor(1.4) = 1, which is
    // cell 6; an x or y of 1000 gives 4 or 2, which is outside, so the result is null.
    int column = (int)Math.floor(point.getX() * columns / 1000);
    int row = (int)Math.floor(point.getY() * rows / 1000);
    if (cells.length == 0 || column < 0 || column >= columns || row < 0 || row >= rows)
      return null;
    return cells[row * columns + column];
  }

  public double getPreferredAspectRatio()
  {
    return (double)columns / rows;
  }

  public String getInfo(boolean withSize)
  {
    String kind = I18n.getString(RESOURCE_KIND);
    return withSize ? I18n.format(MESSAGE_INFO, kind, columns, rows) : kind;
  }

  /**
   * Cell in a column and row of the grid. A connection to the right or down is kept in this cell,
   * one to the left or up in that neighbour.
   */
  private class Cell extends MazeCell
  {
    private final Cell[] grid;
    private final int column;
    private final int row;
    private boolean connectedRight;
    private boolean connectedDown;

    public Cell(Cell[] grid, int column, int row)
    {
      this.grid = grid;
      this.column = column;
      this.row = row;
    }

    public void connectTo(MazeCell other)
    {
      // Precondition: other is a grid neighbour of this cell. Cells in the same row lie side by
      // side; with 4 columns, cells 5 and 6 set the connectedRight flag of cell 5, and cells 2 and
      // 6 set the connectedDown flag of cell 2.
      Cell first = getID() < other.getID() ? this : (Cell)other;
      Cell second = first == this ? (Cell)other : this;
      if (first.row == second.row)
        first.connectedRight = true;
      else
        first.connectedDown = true;
    }

    public MazeCell[] getNeighbours()
    {
      return neighbours(false);
    }

    public MazeCell[] getConnectedNeighbours()
    {
      return neighbours(true);
    }

    private MazeCell[] neighbours(boolean connectedOnly)
    {
      int id = getID();
      List<MazeCell> list = new ArrayList<MazeCell>(4);
      // The order is left, up, right, down; for the left and upper neighbours the connection flag
      // is read in that neighbour.
      if (column > 0 && (!connectedOnly || grid[id - 1].connectedRight))
        list.add(grid[id - 1]);
      if (row > 0 && (!connectedOnly || grid[id - columns].connectedDown))
        list.add(grid[id - columns]);
      if (column < columns - 1 && (!connectedOnly || connectedRight))
        list.add(grid[id + 1]);
      if (row < rows - 1 && (!connectedOnly || connectedDown))
        list.add(grid[id + columns]);
      return list.toArray(new MazeCell[list.size()]);
    }

    public Maze getMaze()
    {
      return RectangularMaze.this;
    }

    public Shape getShape()
    {
      // A new rectangle on every call; draw uses the centre of its bounds for the way.
      return new Rectangle2D.Double(column * 1000.0 / columns, row * 1000.0 / rows,
                                    1000.0 / columns, 1000.0 / rows);
    }

    public int getID()
    {
      return row * columns + column;
    }
  }
}
