/*
 * Starts a demo window by building the maze, frame and canvas on the Swing event thread and
 * showing the 800 x 600 frame. It then starts generation, which runs on its own thread.
 */
package de.torrino.maze;

import de.torrino.gimmix.I18n;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a MazeCanvas on a newly generated RectangularMaze. Arguments: columns and rows.
 */
public class MazeExample
{
  public static final String TITLE_FRAME = "MAZE_EXAMPLE:titleFrame";

  public static void main(String[] args)
  {
    // Both sizes come from the arguments only when there are at least two; otherwise, even with
    // one argument, the maze is 40 x 30.
    final int columns = args.length > 1 ? Integer.parseInt(args[0]) : 40;
    final int rows = args.length > 1 ? Integer.parseInt(args[1]) : 30;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        RectangularMaze maze = new RectangularMaze(columns, rows);
        JFrame frame = new JFrame(I18n.getString(TITLE_FRAME));
        frame.setContentPane(new MazeCanvas(maze, new MazePaintProperties(), new MazePrintProperties()));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        frame.setVisible(true);
        maze.recreate();
      }
    });
  }
}
