/*
 * Extends the paint values by the poster size and the info line switch used for printing.
 */
package de.torrino.maze;

/**
 * Paint properties plus how a maze is printed.
 */
public interface MazePrintPropertiesProvider extends MazePaintPropertiesProvider
{
  /**
   * Number of pages a maze is printed over: one, or a poster of 2 to 16 pages.
   */
  enum BlowUpFactor
  {
    /**
     * MazeCanvasTest expects four pages, indexes 0 to 3, for BLOW_UP_QUAD.
     */
    BLOW_UP_SINGLE, BLOW_UP_DOUBLE, BLOW_UP_QUAD, BLOW_UP_EIGHT, BLOW_UP_SIXTEEN
  }

  BlowUpFactor getBlowUpFactor();

  /**
   * Whether a line with the maze's kind and size is printed above it.
   */
  boolean isPrintInfo();
}
