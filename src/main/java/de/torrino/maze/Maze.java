package de.torrino.maze;

/**
 * A maze as its cells and its finished listeners know it. AbstractBasicMaze implements it.
 */
public interface Maze
{
}
