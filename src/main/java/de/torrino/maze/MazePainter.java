/*
 * Drawing target for AbstractBasicMaze.draw; Graphics2DMazePainter implements it on a Graphics2D
 * whose transform maps the maze's coordinates.
 */
package de.torrino.maze;

import java.awt.Color;
import java.awt.Shape;

/**
 * Target that a maze paints on, in its 0..1000 system on both axes.
 */
public interface MazePainter
{
  /**
   * Draws the outline of the shape.
   *
   * @param lineWidth Width of the line in maze units.
   */
  void draw(Shape shape, Color color, float lineWidth);

  void fill(Shape shape, Color color);
}
