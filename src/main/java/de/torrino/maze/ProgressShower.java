package de.torrino.maze;

/**
 * Shows the progress of a long run, such as the generation of a maze, and lets the user abort it.
 */
public interface ProgressShower
{
  /**
   * Called when the run begins.
   *
   * @param note Text that tells what runs.
   * @param maxValue Progress value at which the run is done.
   */
  void start(String note, int maxValue);

  /**
   * @return true when the user asked to abort the run.
   */
  boolean setProgress(int value);

  /**
   * Called when the run ends, in any way.
   */
  void end();
}
