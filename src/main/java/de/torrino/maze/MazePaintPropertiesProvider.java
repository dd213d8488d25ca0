/*
 * Read-only view of the painting colours and wall width, which draw and getInsets in
 * AbstractBasicMaze query on each call.
 */
package de.torrino.maze;

import java.awt.Color;

/**
 * Colours and line width that a maze is painted with.
 */
public interface MazePaintPropertiesProvider
{
  Color getBackgroundColor();

  Color getWallColor();

  /**
   * Width of the walls in maze units (the maze spans 0..1000).
   */
  float getWallWidth();

  /**
   * Colour of the way, its start and its end.
   */
  Color getWayColor();
}
