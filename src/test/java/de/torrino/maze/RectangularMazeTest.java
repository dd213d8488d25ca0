/*
 * Tests generation and way finding on RectangularMaze: that a run makes a perfect maze, that abort
 * and failure end cleanly, that the way follows connections and that point lookup matches the
 * grid. The static recreate helper, which MazeCanvasTest uses too, turns the asynchronous run into
 * a blocking call.
 */
package de.torrino.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RectangularMazeTest
{
  /**
   * Recreates the maze, waits until its finished listeners are told and returns the throwable
   * they got.
   */
  static Throwable recreate(AbstractBasicMaze maze) throws InterruptedException
  {
    // The latch blocks until the listener runs on the Swing thread, and the one-element array
    // carries the throwable out of the anonymous class. Each call adds another listener; older
    // ones only count down their used latches.
    final CountDownLatch latch = new CountDownLatch(1);
    final Throwable[] result = new Throwable[1];
    maze.addMazeFinishedListener(new MazeFinishedListener()
    {
      public void finished(Maze finishedMaze, Throwable exOrErr)
      {
        result[0] = exOrErr;
        latch.countDown();
      }
    });
    maze.recreate();
    // Fails the test if the run takes longer than 10 seconds.
    assertTrue(latch.await(10, TimeUnit.SECONDS));
    return result[0];
  }

  @Test
  public void recreatedMazeIsPerfect() throws Exception
  {
    RectangularMaze maze = new RectangularMaze(12, 7);
    assertNull(recreate(maze));
    MazeCell[] cells = maze.getCells();
    assertEquals(84, cells.length);

    int connections = 0;
    for (MazeCell cell : cells)
      connections += cell.getConnectedNeighbours().length;
    // Each connection is seen from both of its cells, hence the halving. 83 connections for 84
    // cells, together with all 84 cells being reached below, means a tree, so there is exactly one
    // way between any two cells.
    assertEquals(83, connections / 2);

    Set<MazeCell> reached = new HashSet<MazeCell>();
    ArrayDeque<MazeCell> queue = new ArrayDeque<MazeCell>();
    queue.add(cells[0]);
    while (!queue.isEmpty())
    {
      MazeCell cell = queue.poll();
      if (reached.add(cell))
        queue.addAll(Arrays.asList(cell.getConnectedNeighbours()));
    }
    assertEquals(84, reached.size());
  }

  @Test
  public void abortKeepsOldCellsAndStillEnds() throws Exception
  {
    RectangularMaze maze = new RectangularMaze(10, 10);
    assertNull(recreate(maze));
    MazeCell[] oldCells = maze.getCells();
    final boolean[] ended = { false };
    maze.setProgressShower(new ProgressShower()
    {
      public void start(String note, int maxValue)
      {
      }

      public boolean setProgress(int value)
      {
        // Aborts at the first check, step 0 of the cell loop, before any pair is joined.
        return true;
      }

      public void end()
      {
        ended[0] = true;
      }
    });

    // An abort is not a failure, so the listener gets null.
    assertNull(recreate(maze));
    assertSame(oldCells, maze.getCells());
    assertTrue(ended[0]);
    assertFalse(maze.isDuringRecreation());
  }

  @Test
  public void impossibleSizeReachesListener() throws Exception
  {
    RectangularMaze maze = new RectangularMaze(-5, 10);
    // -5 x 10 gives an array length of -50, and the cells stay the initial empty array.
    assertTrue(recreate(maze) instanceof NegativeArraySizeException);
    assertEquals(0, maze.getCells().length);
  }

  @Test
  public void wayLeadsFromStartToEndAlongConnections() throws Exception
  {
    RectangularMaze maze = new RectangularMaze(15, 15);
    recreate(maze);
    MazeCell[] cells = maze.getCells();
    maze.setWayStart(cells[0]);
    // With only the start set there is no way.
    assertNull(maze.getWay());
    // Cell 224 is the bottom right cell of the 15 x 15 grid.
    maze.setWayEnd(cells[224]);

    List<MazeCell> way = maze.getWay();
    assertSame(cells[0], way.get(0));
    assertSame(cells[224], way.get(way.size() - 1));
    for (int i = 1; i < way.size(); i++)
      assertTrue(Arrays.asList(way.get(i - 1).getConnectedNeighbours()).contains(way.get(i)));

    // New cells clear both ends.
    recreate(maze);
    // After the new run only the end is set, so the way stays null.
    maze.setWayEnd(maze.getCells()[3]);
    assertNull(maze.getWay());
  }

  @Test
  public void cellAtPointOrNullOutside() throws Exception
  {
    RectangularMaze maze = new RectangularMaze(4, 2);
    // Before the first run there are no cells, so any point gives null.
    assertNull(maze.getCellAt(new Point2D.Double(500, 500)));
    recreate(maze);

    MazeCell cell = maze.getCellAt(new Point2D.Double(600, 700));
    assertEquals(6, cell.getID());
    assertTrue(cell.getShape().contains(600, 700));
    // x = -1 gives column floor(-0.004) = -1, and y = 1000 gives row 2; both lie outside the grid.
    assertNull(maze.getCellAt(new Point2D.Double(-1, 500)));
    assertNull(maze.getCellAt(new Point2D.Double(500, 1000)));
  }
}
