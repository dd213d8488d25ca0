/*
 * Builds a perfect maze over cells that a subclass supplies, keeps a way between two chosen cells
 * and paints both in a 0..1000 square. recreate starts a thread that runs generate. generate
 * collects each neighbour pair once, shuffles the pairs and joins those whose cells lie in
 * different CellSet trees, then swaps in the new cells and fires a "cells" event from that thread.
 * setWayStart and setWayEnd each rerun the breadth first search in findWay, which fires "way".
 * draw reads the current cells, way and walls, and getInsets says how far the walls reach past the
 * square.
 */
package de.torrino.maze;

import de.torrino.gimmix.I18n;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Base of the mazes: generates a perfect maze with randomized Kruskal on a background thread,
 * finds the way between two marked cells and paints it all in the 0..1000 system. The subclass
 * makes the cells and knows their walls.
 */
public abstract class AbstractBasicMaze implements Maze
{
  /**
   * I18n key of the note handed to the progress shower when a generation starts.
   */
  public static final String RESOURCE_NOTE_RECREATION = "ABSTRACT_BASIC_MAZE:noteRecreation";

  /**
   * Neighbour pairs handled between two calls of setProgress.
   */
  private static final int PROGRESS_STEP = 1024;

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Iterated on the Swing event thread in generate's finally block; the copy-on-write list lets a
   * listener be added meanwhile without disturbing that loop.
   */
  private final List<MazeFinishedListener> finishedListeners =
    new CopyOnWriteArrayList<MazeFinishedListener>();
  /**
   * Written by the generating thread and read from other threads, which is why these three fields
   * are volatile.
   */
  private volatile ProgressShower progressShower;
  private volatile boolean duringRecreation = false;
  /**
   * Starts empty, so getCellAt finds no cell before the first successful run; generate replaces
   * the whole array only after all joins are made.
   */
  private volatile MazeCell[] cells = new MazeCell[0];
  /**
   * Changed only by the setters, findWay and generate's reset; way is null whenever an end is
   * missing or cannot be reached.
   */
  private MazeCell wayStart;
  private MazeCell wayEnd;
  private List<MazeCell> way;

  /**
   * Makes a new set of unconnected cells. Called on the generating thread.
   */
  protected abstract MazeCell[] createCells();

  /**
   * Walls of the current cells, in the 0..1000 system.
   */
  protected abstract Shape getWalls();

  /**
   * The current cell whose shape contains the point of the 0..1000 system, else null.
   */
  public abstract MazeCell getCellAt(Point2D point);

  /**
   * Width divided by height.
   */
  public abstract double getPreferredAspectRatio();

  /**
   * Text of the printed info line: the maze's kind, with the flag set also its size.
   */
  public abstract String getInfo(boolean withSize);

  /**
   * Returns the array itself, so a caller that holds it keeps the old cells after a later run
   * swaps in new ones.
   */
  protected MazeCell[] getCells()
  {
    return cells;
  }

  /**
   * Listeners are told when new cells are in place and when the way changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void setProgressShower(ProgressShower progressShower)
  {
    this.progressShower = progressShower;
  }

  public void addMazeFinishedListener(MazeFinishedListener listener)
  {
    finishedListeners.add(listener);
  }

  public boolean isDuringRecreation()
  {
    return duringRecreation;
  }

  /**
   * Generates new cells on a background thread. An aborted or failed run keeps the old cells; the
   * finished listeners are told on the Swing event thread in every case.
   */
  public void recreate()
  {
    // Set before the thread starts so a caller sees the flag at once; generate clears it on every
    // exit.
    duringRecreation = true;
    new Thread(new Runnable()
    {
      public void run()
      {
        generate();
      }
    }, "Maze recreation").start();
  }

  private void generate()
  {
    // Read once, so a shower set while the run goes on cannot get end without start.
    final ProgressShower shower = progressShower;
    Throwable failure = null;
    try
    {
      MazeCell[] newCells = createCells();
      // maxValue is cells minus one because a perfect maze over n cells needs exactly n - 1 joins,
      // the value the join loop reports; for 12 x 7 that is 83.
      if (shower != null)
        shower.start(I18n.getString(RESOURCE_NOTE_RECREATION), newCells.length - 1);

      List<MazeCell[]> pairs = new ArrayList<MazeCell[]>();
      // Gives each cell a fresh one-cell set and collects every neighbour pair once, kept only
      // from the lower ID, so a 12 x 7 grid yields its 149 adjacent pairs (11 x 7 across, 12 x 6
      // down) once each.
      for (int i = 0; i < newCells.length; i++)
      {
        // Progress stays 0 in this loop; only the join loop reports a growing value.
        if (aborted(shower, i, 0))
          return;
        MazeCell cell = newCells[i];
        cell.setSet(new CellSet());
        for (MazeCell neighbour : cell.getNeighbours())
        {
          if (cell.getID() < neighbour.getID())
            pairs.add(new MazeCell[]{ cell, neighbour });
        }
      }
      // The random order of the pairs is what makes each run a different maze.
      Collections.shuffle(pairs);

      int joins = 0;
      // A pair whose cells already share a root would close a loop, so it is skipped; otherwise
      // the cells are connected and set1's tree hangs under set0's root. With n cells this makes
      // exactly n - 1 joins, and every cell reaches every other one by a single way.
      for (int i = 0; i < pairs.size(); i++)
      {
        // Checks every PROGRESS_STEP pairs and reports the joins so far; an abort returns into
        // finally with no failure and leaves the old cells and way ends as they were.
        if (aborted(shower, i, joins))
          return;
        MazeCell[] pair = pairs.get(i);
        CellSet set0 = ((CellSet)pair[0].getSet()).root();
        CellSet set1 = ((CellSet)pair[1].getSet()).root();
        if (set0 != set1)
        {
          pair[0].connectTo(pair[1]);
          // Correct only because set1 is a root; hanging a set that is not a root would split its
          // old tree.
          set1.parent = set0;
          joins++;
        }
      }

      // The old way ends belong to the replaced cells, so they are dropped before the new cells
      // become visible; no "way" event goes out here, only the "cells" event below.
      wayStart = null;
      wayEnd = null;
      way = null;
      cells = newCells;
      // Cleared before the event, so the repaint that it causes paints the new cells.
      duringRecreation = false;
      // Fired on the generating thread, not the Swing thread; with an old value of null it always
      // goes out.
      changeSupport.firePropertyChange("cells", null, newCells);
    }
    catch(Throwable t)
    {
      failure = t;
    }
    finally
    {
      // Repeated here so that an abort or a failure also clears the flag.
      duringRecreation = false;
      if (shower != null)
        shower.end();
      final Throwable exOrErr = failure;
      // Posted after end, so listeners run on the Swing event thread with the failure, or with
      // null after a normal finish or an abort.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          for (MazeFinishedListener listener : finishedListeners)
            listener.finished(AbstractBasicMaze.this, exOrErr);
        }
      });
    }
  }

  /**
   * Asks the shower every PROGRESS_STEP steps whether the user pressed abort.
   */
  private static boolean aborted(ProgressShower shower, int step, int value)
  {
    // The step test comes first, so the shower is asked only at steps 0, 1024, 2048 and so on; a
    // null shower never aborts.
    return step % PROGRESS_STEP == 0 && shower != null && shower.setProgress(value);
  }

  /**
   * Null clears the start.
   */
  public void setWayStart(MazeCell wayStart)
  {
    this.wayStart = wayStart;
    // Every call reruns the search and fires "way", even when the value has not changed.
    findWay();
  }

  /**
   * Null clears the end.
   */
  public void setWayEnd(MazeCell wayEnd)
  {
    this.wayEnd = wayEnd;
    findWay();
  }

  /**
   * The cells from the way start to the way end, or null while one of them is not set.
   */
  public List<MazeCell> getWay()
  {
    return way;
  }

  /**
   * Breadth first search along the connections from the way start to the way end.
   */
  private void findWay()
  {
    way = null;
    if (wayStart != null && wayEnd != null)
    {
      Map<MazeCell, MazeCell> previous = new HashMap<MazeCell, MazeCell>();
      ArrayDeque<MazeCell> queue = new ArrayDeque<MazeCell>();
      // The start maps to itself, so previous serves both as the visited set and as the back
      // links.
      previous.put(wayStart, wayStart);
      queue.add(wayStart);
      // Stops as soon as the end is reached; breadth first order makes the way found a shortest
      // one, and in a perfect maze the only one.
      while (!queue.isEmpty() && !previous.containsKey(wayEnd))
      {
        MazeCell cell = queue.poll();
        for (MazeCell neighbour : cell.getConnectedNeighbours())
        {
          if (!previous.containsKey(neighbour))
          {
            previous.put(neighbour, cell);
            queue.add(neighbour);
          }
        }
      }
      if (previous.containsKey(wayEnd))
      {
        way = new ArrayList<MazeCell>();
        // Walks the back links from the end to the start, then reverses them; when start and end
        // are the same cell the loop runs zero times and the way is that one cell.
        for (MazeCell cell = wayEnd; cell != wayStart; cell = previous.get(cell))
          way.add(cell);
        way.add(wayStart);
        Collections.reverse(way);
      }
    }
    // Fires even when way stays null, because PropertyChangeSupport skips only equal values that
    // are not null.
    changeSupport.firePropertyChange("way", null, way);
  }

  /**
   * The background over 0..1000, the way start and end cells, the way through the cells' centres,
   * then the walls.
   */
  public void draw(MazePainter painter, MazePaintPropertiesProvider properties)
  {
    // Order matters: later fills cover earlier ones, so the walls painted last stay on top of the
    // way.
    painter.fill(new Rectangle2D.Float(0, 0, 1000, 1000), properties.getBackgroundColor());
    if (wayStart != null)
      painter.fill(wayStart.getShape(), properties.getWayColor());
    if (wayEnd != null)
      painter.fill(wayEnd.getShape(), properties.getWayColor());
    if (way != null)
    {
      Path2D path = new Path2D.Double();
      for (MazeCell cell : way)
      {
        Rectangle2D bounds = cell.getShape().getBounds2D();
        // The first centre starts the path and each later one adds a line, giving a polyline
        // through the cell centres drawn at the wall width.
        if (path.getCurrentPoint() == null)
          path.moveTo(bounds.getCenterX(), bounds.getCenterY());
        else
          path.lineTo(bounds.getCenterX(), bounds.getCenterY());
      }
      painter.draw(path, properties.getWayColor(), properties.getWallWidth());
    }
    painter.draw(getWalls(), properties.getWallColor(), properties.getWallWidth());
  }

  /**
   * Each side is the half wall width that reaches past the 0..1000 box, times scale, rounded up.
   */
  public Insets getInsets(MazePaintPropertiesProvider properties, float scale)
  {
    // Example: wall width 10 at scale 1.5 gives ceil(7.5) = 8 pixels on each side.
    int inset = (int)Math.ceil(properties.getWallWidth()/2 * scale);
    return new Insets(inset, inset, inset, inset);
  }

  /**
   * Set of the cells joined so far, kept in each cell with setSet. Sets form trees; the root
   * stands for the whole set.
   */
  private static class CellSet
  {
    /**
     * A new set is its own root.
     */
    private CellSet parent = this;

    private CellSet root()
    {
      CellSet set = this;
      while (set.parent != set)
      {
        // Path halving: each step points a set at its grandparent, so later root() calls on the
        // same tree take fewer steps.
        set.parent = set.parent.parent;
        set = set.parent;
      }
      return set;
    }
  }
}
