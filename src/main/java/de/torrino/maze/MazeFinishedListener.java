package de.torrino.maze;

/**
 * Told on the Swing event thread when a run of AbstractBasicMaze.recreate() is over.
 */
public interface MazeFinishedListener
{
  /**
   * @param maze The maze that was recreated.
   * @param exOrErr What the run failed with, or null when it did not fail.
   */
  void finished(Maze maze, Throwable exOrErr);
}
