/*
 * Checks MazeCanvas through its public surface: printing one page or the poster pages, painting to
 * any Graphics2D, marking the way and highlighting a cell with the mouse, the abort button of its
 * progress display, and repainting after a paint property change. Every test starts from a maze
 * generated in setUp, and pictures are checked by counting pixels of one exact colour.
 */
package de.torrino.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.Before;
import org.junit.Test;

/**
 * The canvas on a 20 x 10 maze. At the canvas size 510 x 310 the maze view paints the maze in
 * 500 x 250 pixels from (5, 30), so each cell is 25 pixels square.
 */
public class MazeCanvasTest
{
  private RectangularMaze maze;
  private MazePaintProperties paintProperties;
  private MazePrintProperties printProperties;
  private MazeCanvas canvas;

  @Before
  public void setUp() throws Exception
  {
    maze = new RectangularMaze(20, 10);
    paintProperties = new MazePaintProperties();
    printProperties = new MazePrintProperties();
    // Thick walls keep pixels of the pure wall colour despite antialiasing.
    paintProperties.setWallWidth(10);
    printProperties.setWallWidth(10);
    canvas = new MazeCanvas(maze, paintProperties, printProperties);
    // Waits for the finished listeners, so the cells exist before any test runs.
    RectangularMazeTest.recreate(maze);
  }

  private BufferedImage paintView()
  {
    canvas.setSize(510, 310);
    // Lays out the children at the new size, so the view has its bounds before it paints or
    // receives mouse events.
    canvas.doLayout();
    BufferedImage image = new BufferedImage(510, 310, BufferedImage.TYPE_INT_ARGB);
    // Paints only the first child, the maze view, straight into the image.
    canvas.getComponent(0).paint(image.createGraphics());
    return image;
  }

  private static int count(BufferedImage image, Color color)
  {
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == color.getRGB())
          count++;
    return count;
  }

  private static BufferedImage whitePage()
  {
    // 612 x 792 is letter size in points, the paper of the default PageFormat; the fill covers the
    // whole page, so the black pixels counted later come from the print.
    BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    page.createGraphics().fillRect(0, 0, 612, 792);
    return page;
  }

  @Test
  public void printsOnePageOrThePosterPages() throws Exception
  {
    PageFormat format = new PageFormat();
    BufferedImage page = whitePage();
    assertEquals(Printable.PAGE_EXISTS, canvas.print(page.createGraphics(), format, 0));
    assertTrue(count(page, Color.black) > 0);
    // With the single factor, page index 0 is the only page.
    assertEquals(Printable.NO_SUCH_PAGE, canvas.print(whitePage().createGraphics(), format, 1));

    printProperties.setBlowUpFactor(MazePrintPropertiesProvider.BlowUpFactor.BLOW_UP_QUAD);
    for (int i = 0; i < 4; i++)
      assertEquals(Printable.PAGE_EXISTS, canvas.print(whitePage().createGraphics(), format, i));
    assertEquals(Printable.NO_SUCH_PAGE, canvas.print(whitePage().createGraphics(), format, 4));
  }

  @Test
  public void paintToGraphicsPaintsWalls() throws Exception
  {
    BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
    canvas.paintToGraphics(image.createGraphics(), new Dimension(300, 200), paintProperties);
    assertTrue(count(image, Color.black) > 0);
    assertTrue(count(image, Color.white) > 0);

    // Insets of different size: the maze is centred in the 200 x 200 they leave, so its right
    // wall lies at x = 200.
    RectangularMaze insetMaze = new RectangularMaze(20, 10)
    {
      @Override
      public Insets getInsets(MazePaintPropertiesProvider properties, float scale)
      {
        return new Insets(0, 0, 0, 100);
      }
    };
    RectangularMazeTest.recreate(insetMaze);
    image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
    new MazeCanvas(insetMaze, paintProperties, printProperties)
      .paintToGraphics(image.createGraphics(), new Dimension(300, 200), paintProperties);
    assertEquals(Color.black.getRGB(), image.getRGB(200, 100));
  }

  @Test
  public void mouseMarksWayAndHighlightsCell()
  {
    paintView();
    JComponent view = (JComponent)canvas.getComponent(0);
    // The maze starts at (5, 30) with 25-pixel cells. (17, 42) is (12, 12) inside, cell 0, which
    // button 1 marks as the start; (492, 42) is column 19, row 0, cell 19, which button 3 marks as
    // the end.
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 17, 42, 1, false,
                                      MouseEvent.BUTTON1));
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 492, 42, 1, false,
                                      MouseEvent.BUTTON3));
    List<MazeCell> way = maze.getWay();
    assertSame(maze.getCells()[0], way.get(0));
    assertSame(maze.getCells()[19], way.get(way.size() - 1));

    // Shift with button 1 also sets the end: (492, 267) is (487, 237) inside, column 19, row 9,
    // cell 199, while the start stays at cell 0.
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0,
                                      InputEvent.SHIFT_DOWN_MASK, 492, 267, 1, false,
                                      MouseEvent.BUTTON1));
    way = maze.getWay();
    assertSame(maze.getCells()[0], way.get(0));
    assertSame(maze.getCells()[199], way.get(way.size() - 1));

    assertEquals(0, count(paintView(), Color.magenta));
    // (267, 167) is column 10, row 5; hovering there must bring magenta pixels where there were
    // none before.
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 267, 167, 0, false));
    assertTrue(count(paintView(), Color.magenta) > 0);
  }

  @Test
  public void abortButtonStopsRunUntilEnd()
  {
    // The canvas itself acts as the ProgressShower: setProgress reports the abort click until end
    // resets it.
    canvas.start("note", 10);
    assertFalse(canvas.setProgress(1));
    findButton(canvas).doClick();
    assertTrue(canvas.setProgress(2));
    canvas.end();
    assertFalse(canvas.setProgress(3));
  }

  private static JButton findButton(Container container)
  {
    for (Component component : container.getComponents())
    {
      // Searches depth first through nested containers; the first button found is taken as the
      // abort button.
      JButton button = component instanceof JButton ? (JButton)component
        : component instanceof Container ? findButton((Container)component) : null;
      if (button != null)
        return button;
    }
    return null;
  }

  @Test
  public void paintPropertyChangeRebuildsPicture()
  {
    // Blue is absent at first, so blue pixels after setWallColor prove the picture was painted
    // anew with the changed property.
    assertEquals(0, count(paintView(), Color.blue));
    paintProperties.setWallColor(Color.blue);
    assertTrue(count(paintView(), Color.blue) > 0);
  }
}
