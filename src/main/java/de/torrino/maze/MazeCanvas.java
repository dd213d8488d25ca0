/*
 * Shows a maze in a Swing panel, lets the user hover over cells and pick the start and end of a
 * way, shows a progress view during long maze operations, and prints the maze on one or several
 * sheets. The maze always draws into a logical 1000×1000 space, which each paint or print path
 * scales to fit the available area at the maze's preferred aspect ratio. Property changes on the
 * paint properties or the maze call redraw, which marks the cached screen image stale. The next
 * paint rebuilds that image and records the centring offset, which mouse lookup and the hover
 * highlight then reuse. The maze reports progress through start, setProgress and end. Each Swing
 * update from those calls is posted with invokeLater, and the abort flag is returned from
 * setProgress.
 */
package de.torrino.maze;

import de.torrino.gimmix.I18n;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class MazeCanvas extends JPanel implements ProgressShower, Printable, MazeFinishedListener
{
  public static final String RESOURCE_BUTTON_ABORT = "MAZE_CANVAS:buttonAbort";
  public static final String MESSAGE_CREATION_EXCEPTION = "MAZE_CANVAS:messageCreationException";
  public static final String TITLE_CREATION_EXCEPTION = "MAZE_CANVAS:titleCreationException";

  /**
   * The maze this canvas draws and prints; it also calls back into this canvas through the
   * progress and finished listeners registered in the constructor.
   */
  private final AbstractBasicMaze maze;
  /**
   * Cached image of the whole component, without the hover highlight. It is rebuilt only when the
   * component size changes or explicitRepaint is set.
   */
  private Image buffer;
  /**
   * Set by redraw and cleared by paint once the buffer has been redrawn.
   */
  private boolean explicitRepaint;
  /**
   * Cell under the mouse pointer, painted magenta over the buffer; null once the pointer leaves
   * the component.
   */
  private MazeCell mouseCell = null;
  /**
   * Offset of the maze area inside the component, written while the buffer is rebuilt. It stays
   * {0, 0} until the first paint, so mouse lookups before then are uncentred.
   */
  private float[] translation = {0F, 0F};

  private final CardLayout cardLayout;
  private static final String STANDARD_VIEW = "Standard";
  private static final String PROGRESS_VIEW = "Progress";

  private final JLabel noteLabel;
  private final JProgressBar progressBar;
  /**
   * Written on the event thread by the abort button and reset by start and end, all under this
   * canvas's monitor, so setProgress sees the latest value.
   */
  private boolean abortAction = false;
  /**
   * Non-null while the 500 ms wait before the progress view appears is pending. end clears it so
   * that a pending switch is dropped.
   */
  private Thread delayThread;

  private final MazeComponent mazeComponent;

  private final MazePaintPropertiesProvider drawProperties;
  private final MazePrintPropertiesProvider printProperties;

  private final JButton abortButton;

  /**
   * Returns the ratio of the larger to the smaller value, so the result is at least 1 and ignores
   * orientation. For example, proportion(2, 4) and proportion(4, 2) both give 2.
   */
  private static double proportion(double p1, double p2)
  {
    assert p1 > 0;
    assert p2 > 0;
    return p1 > p2 ? p1/p2 : p2/p1;
  }

  public MazeCanvas(AbstractBasicMaze maze, MazePaintProperties drawProperties,
                    MazePrintProperties printProperties)
  {
    this.maze = maze;
    this.drawProperties = drawProperties;
    this.printProperties = printProperties;
    setMinimumSize(new Dimension(100, 100));
    // The inner component paints from its own cached image (buffer).
    setDoubleBuffered(false);

    // One listener serves both sources, so any paint-property or maze change forces the buffer to
    // be rebuilt. Print properties are not watched because printing draws fresh each time.
    PropertyChangeListener redrawListener = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        redraw();
      }
    };
    drawProperties.addPropertyChangeListener(redrawListener);
    maze.addPropertyChangeListener(redrawListener);

    // Layout für Progress Bar
    cardLayout = new CardLayout();
    // Two cards share the panel: the maze component and the centred progress view. Only one is
    // visible at a time.
    setLayout(cardLayout);
    mazeComponent = new MazeComponent();
    add(mazeComponent, STANDARD_VIEW);

    // Glue on all four sides centres the note, progress bar and abort button in the progress view.
    Box outer = Box.createHorizontalBox();
    add(outer, PROGRESS_VIEW);
    outer.add(Box.createHorizontalGlue());
    Box inner = Box.createVerticalBox();
    outer.add(inner);
    outer.add(Box.createHorizontalGlue());
    inner.add(Box.createVerticalGlue());
    noteLabel = new JLabel("");
    inner.add(noteLabel);
    progressBar = new JProgressBar();
    progressBar.setStringPainted(true);
    inner.add(progressBar);
    abortButton = new JButton(I18n.getString(RESOURCE_BUTTON_ABORT));
    inner.add(abortButton);
    // Runs on the event thread. Disabling the button keeps the flag set until the next start,
    // which re-enables it.
    abortButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        synchronized(MazeCanvas.this)
        {
          abortAction = true;
          abortButton.setEnabled(false);
        }
      }
    });
    inner.add(Box.createVerticalGlue());
    // From here on, the maze drives start, setProgress, end and finished on this canvas.
    maze.setProgressShower(this);
    maze.addMazeFinishedListener(this);
  }

  public AbstractBasicMaze getMaze()
  {
    return maze;
  }

  /**
   * The Swing setup is posted at once, but the progress card appears only after 500 ms. If end
   * runs first, delayThread is already null when the posted check runs, so short operations never
   * show the card. A second start while a wait is pending reuses that wait.
   */
  public synchronized void start(final String note, final int maxValue)
  {
    abortAction = false;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        abortButton.setEnabled(true);
        abortButton.setCursor(Cursor.getDefaultCursor());
        noteLabel.setText(note);
        progressBar.setMaximum(maxValue);
        progressBar.setValue(0);
      }
    });
    if (delayThread == null)
    {
      delayThread = new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            // An interrupt is swallowed, which only makes the card appear earlier.
            Thread.sleep(500);
          }
          catch(InterruptedException e)
          {
          }
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              synchronized(MazeCanvas.this)
              {
                // Re-checked under the monitor because end may have cleared the field during the
                // sleep.
                if (delayThread != null)
                {
                  cardLayout.show(MazeCanvas.this, PROGRESS_VIEW);
                  delayThread = null;
                }
              }
            }
          });
        }
      });
      delayThread.start();
    }

  }

  /**
   * Returns the abort flag as it stood at the call; the bar update itself happens later on the
   * event thread.
   */
  public synchronized boolean setProgress(final int value)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        progressBar.setValue(value);
      }
    });
    return abortAction;
  }

  /**
   * Clearing delayThread cancels a pending switch to the progress card, and the posted runnable
   * returns to the maze view.
   */
  public synchronized void end()
  {
    abortAction = false;
    delayThread = null;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        cardLayout.show(MazeCanvas.this, STANDARD_VIEW);
        setCursor(Cursor.getDefaultCursor());
      }
    });
  }

  public synchronized int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
  throws PrinterException
  {
    return mazeComponent.print(graphics, pageFormat, pageIndex);
  }

  /**
   * Diese Klasse beinhaltet ein Fenster, das das Labyrinth
   * auf den freien Platz aufzeichnen kann.
   */
  private class MazeComponent extends JComponent implements Printable
  {
    /**
     * Shrinks the printed maze to 98 % of its area, leaving a small margin inside the page.
     */
    private static final double SIZE_REDUCE_FACTOR = 0.98;
    /**
     * Space reserved for the info line on a single sheet; multi-sheet prints shift the maze by the
     * same amount in both directions.
     */
    private static final double TEXT_OFFSET = 10;
    /**
     * Font size of the info line, also used as its baseline offset from the imageable top.
     */
    private static final int INFO_FONT_SIZE = 5;

    public MazeComponent()
    {
      // Only the highlight changes here, so the repaint draws from the existing buffer without
      // rebuilding it.
      addMouseMotionListener(new MouseMotionAdapter()
      {
        @Override
        public void mouseMoved(MouseEvent e)
        {
          mouseCell = maze.getCellAt(correctMousePosition(e.getX(), e.getY()));
          MazeComponent.this.repaint();
        }
      });
      addMouseListener(new MouseAdapter()
      {
        @Override
        public void mouseExited(MouseEvent e)
        {
          mouseCell = null;
          MazeComponent.this.repaint();
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
          Point2D mousePosition = correctMousePosition(e.getX(), e.getY());
          MazeCell cell = maze.getCellAt(mousePosition);
          if (e.getButton() == MouseEvent.BUTTON1)
          {
            if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0)
            {
              maze.setWayEnd(cell);
            }
            else
            {
              maze.setWayStart(cell);
            }
          }
          else if (e.getButton() == MouseEvent.BUTTON3)
          {
            maze.setWayEnd(cell);
          }
        }
      });
    }

    /**
     * Umrechnen der Mausposition in die Koordinaten des Labyrinths.
     * <p />
     * Diese Methode rechnet die Koordinaten der Mausposition auf dem Bildschirm
     * in Koordinaten um, auf denen das Labyrinth sitzt. Man beachte, dass diese
     * Methode void für void nur funktioniert, wenn paint(../) schon aufgerufen
     * wurde, da verschiedene, von der Fenstergröße abhängje Parameter hier hin-
     * einspielen.
     *
     * @param originalX Originale X-Maus-Position
     * @param originalY Originale Y-Maus-Position
     * @return Korrigierte Position.
     */
    private Point2D correctMousePosition(int originalX, int originalY)
    {
      // Must match the size calculation in paint: a 5-pixel margin on each side, then fitting to
      // the aspect ratio. For example, a 510×310 component with ratio 2 gives width 500 and height
      // 250, with translation (5, 30). The pointer position (255, 155) then maps to (1000·250/500,
      // 1000·125/250) = (500, 500).
      Dimension size = getSize();
      float width = size.width - 10;
      float height = size.height - 10;

      if (width/height > maze.getPreferredAspectRatio())
      {
        width = (float)(height * maze.getPreferredAspectRatio());
      }
      else
      {
        height = (int)(width/maze.getPreferredAspectRatio());
      }

      return new Point2D.Float(
        1000 * (originalX - translation[0])/width,
        1000 * (originalY - translation[1])/height);
    }

    /**
     * Tatsächliches Zeichen des Labyrinths.
     * <p />
     * Die Methode paint(../) des Fensters zeichnet das Labyrinth auf
     * den freien Platz des Fensters. Um die Originalgröße des Labyrinths
     * beizubehalten, wird bei längeren/breiteren Fenstern automatisch ein
     * Rand hinzugefügt. Also entweder oben und unten oder links
     * und rechts.
     *
     * @param g Der Grafikkontext, zu dem das Labyrinth hin gezeichnet wird.
     */
    @Override
    public void paint(Graphics g)
    {
      // While the maze is being rebuilt nothing is drawn, not even the background, and the buffer
      // stays as it was.
      if (maze.isDuringRecreation())
        return;

      super.paint(g);
      Graphics2D g2 = (Graphics2D)g;

      Dimension size = getSize();
      float width = size.width - 10;
      float height = size.height - 10;

      if (width/height > maze.getPreferredAspectRatio())
      {
        width = (float)(height * maze.getPreferredAspectRatio());
      }
      else
      {
        height = (int)(width/maze.getPreferredAspectRatio());
      }

      // The buffer covers the full component, not just the maze area, so it is drawn at the
      // origin.
      boolean newBuffer = buffer == null || buffer.getWidth(this) != size.width || buffer.getHeight(this) != size.height;
      if (explicitRepaint || newBuffer)
      {
        // Buffer neu erstellen?
        if (newBuffer)
          buffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        explicitRepaint = false;
        Graphics2D graphics = (Graphics2D)buffer.getGraphics();

        // Clears the image to fully transparent pixels, so an old drawing does not show through
        // and the margins reveal the background painted by super.paint.
        graphics.setBackground(new Color(0, 0, 0, 0));
        graphics.clearRect(0, 0, size.width, size.height);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                                  RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
                                  RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON);

        // Stores the centring offset as a side effect, for correctMousePosition and the highlight
        // below.
        graphics.translate(
          translation[0] = (size.width - width)/2,
          translation[1] = (size.height - height)/2);
        // Maps the maze's 0..1000 logical range onto the fitted width and height.
        graphics.scale(width/1000, height/1000);
        maze.draw(new Graphics2DMazePainter(graphics), drawProperties);
        graphics.dispose();
      }
      
      g2.drawImage(buffer, 0, 0, this);
      // The highlight is drawn straight onto g with the same transform as the buffer, so it never
      // becomes part of the cached image.
      if (mouseCell != null)
      {
        g2.translate(translation[0], translation[1]);
        g2.scale(width/1000, height/1000);
        g2.setPaint(Color.magenta);
        g2.fill(mouseCell.getShape());
      }
    }

    /**
     * Applies the page transform to g2d and returns the maze size in page units, or null when
     * pageIndex is past the last sheet. In single-sheet mode only page 0 exists; otherwise the
     * number of sheets follows from the chosen tiling.
     */
    private FloatDimension preparePrintGraphics(
        Graphics2D g2d, PageFormat pageFormat, int pageIndex, String info)
    {
      if (printProperties.getBlowUpFactor() == MazePrintPropertiesProvider.BlowUpFactor.BLOW_UP_SINGLE)
      {
        if (pageIndex == 0)
        {
          final double ix = pageFormat.getImageableX();
          final double iy = pageFormat.getImageableY();
          double imageableWidth = pageFormat.getImageableWidth();
          double imageableHeight = pageFormat.getImageableHeight();
          final double infoSpace;

          if (info != null)
          {
            g2d.setFont(new Font("SansSerif", Font.PLAIN, INFO_FONT_SIZE));
            g2d.setColor(Color.black);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                                 RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.drawString(info, (float)ix, (float)iy + INFO_FONT_SIZE);
            infoSpace = TEXT_OFFSET;
          }
          else
          {
            infoSpace = 0;
          }

          // When a wide maze meets a portrait imageable area, or a tall maze meets a landscape
          // one, the code rotates by 90° about the centre of a square whose side is the shorter
          // page edge. It then swaps the imageable dimensions to match.
          if ((maze.getPreferredAspectRatio() > 1 && imageableWidth < imageableHeight) ||
            (maze.getPreferredAspectRatio() < 1 && imageableHeight < imageableWidth))
          {
            double temp = Math.min(pageFormat.getWidth(), pageFormat.getHeight());
            g2d.rotate(Math.PI/2, temp/2, temp/2);
            temp = imageableWidth;
            imageableWidth = imageableHeight;
            imageableHeight = temp;
          }

          // The info line's space is taken from the height after any swap.
          imageableHeight -= infoSpace;

          double width = imageableWidth * SIZE_REDUCE_FACTOR;
          double height = imageableHeight * SIZE_REDUCE_FACTOR;
          if (width/height > maze.getPreferredAspectRatio())
            width = height * maze.getPreferredAspectRatio();
          else
            height = (int)(width/maze.getPreferredAspectRatio());

          // Labyrinth, das in einem weißen Kasten liegt, übersetzen
          g2d.translate((imageableWidth - width)/2 + ix, (imageableHeight - height)/2 + iy + infoSpace);
          return new FloatDimension((float)width, (float)height);
        }
      }
      else
      {
        final double ix = pageFormat.getImageableX();
        final double iy = pageFormat.getImageableY();
        final double pageWidth = pageFormat.getImageableWidth();
        final double pageHeight = pageFormat.getImageableHeight();

        // Beschränkung, damit das ganze nicht auf Biegen und Brechen noch irgendwie ganz passt
        final double proportion = proportion(maze.getPreferredAspectRatio(), 1);

        Fit[] fits = null;
        // Fit takes the height factor first, so Fit(2, 1) means two sheets stacked vertically and
        // one sheet wide.
        switch(printProperties.getBlowUpFactor())
        {
          case BLOW_UP_DOUBLE:
            fits = new Fit[]{ new Fit(2, 1), new Fit(1, 2) };
            break;
          case BLOW_UP_QUAD:
            fits = new Fit[]{ new Fit(4, 1), new Fit(2, 2), new Fit(1, 4) };
            break;
          case BLOW_UP_EIGHT:
            fits = new Fit[]{ new Fit(8, 1), new Fit(4, 2), new Fit(2, 4), new Fit(1, 8) };
            break;
          case BLOW_UP_SIXTEEN:
            fits = new Fit[]{ new Fit(16, 1), new Fit(8, 2), new Fit(4, 4), new Fit(2, 8), new Fit(1, 16) };
            break;
        }

        // Orders the tilings by how closely their printable area, minus a 20-unit margin, matches
        // the maze's proportion. For example, with 500×700 imageable sheets, BLOW_UP_DOUBLE and a
        // maze ratio of 1.4, Fit(2, 1) gives 480×1380 (2.875, off by about 2.05). Fit(1, 2) gives
        // 980×680 (about 1.44, off by about 1.03), so two sheets side by side win.
        Arrays.sort(fits, new Comparator<Fit>()
        {
          public int compare(Fit o1, Fit o2)
          {
            double p1 = proportion(o1.getProportion(pageWidth, pageHeight, 20, 20), proportion);
            double p2 = proportion(o2.getProportion(pageWidth, pageHeight, 20, 20), proportion);
            
            if (p1 < p2)
              return -1;
            else if (p1 > p2)
              return +1;
            else
              return 0;
          }
        });

        // Ist das überhaupt erfüllbar?
        Fit bestFit = fits[0];
        // The chosen tiling has n·m sheets; any higher index falls through to return null.
        if (pageIndex < bestFit.getWidthFactor() * bestFit.getHeightFactor())
        {
          final int n = bestFit.getWidthFactor();
          final int m = bestFit.getHeightFactor();

          double width = n * pageWidth - 20;
          double height = m * pageHeight - 20;

          // The info line is printed only on the first sheet.
          if (info != null && pageIndex == 0)
          {
            g2d.setFont(new Font("SansSerif", Font.PLAIN, INFO_FONT_SIZE));
            g2d.setColor(Color.black);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                                 RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.drawString(info, (float)ix, (float)iy + INFO_FONT_SIZE);
          }

          // Koordinatensystem auf die richtige Seite setzen
          final Graphics2D tempG2d = (Graphics2D)g2d.create();
          tempG2d.translate(
            ix - (pageIndex % n) * pageWidth,
            iy - (pageIndex/n) * pageHeight);

          tempG2d.setFont(new Font("SansSerif", Font.PLAIN, 10));
          tempG2d.setColor(Color.black);
          // Every sheet walks all tiles in the same order, so a given cut gets the same letter on
          // both sheets that share it. Marks that fall outside the current sheet simply do not
          // show. For example, with n = 2 and m = 1, tile 1 gets 'A' at the top and 'B' at the
          // bottom of the vertical cut.
          char c = 'A';
          for( int i = bestFit.getWidthFactor()*bestFit.getHeightFactor()-1; i >= 0; i--)
          {
            int row = i / n;
            int col = i % n;
            // Try to establish bordering
            if (row == 0 && col > 0)
            {
              setHorizontalFitter(tempG2d, (float)(col*pageWidth), 4, c++);
            }
            if (row == m - 1 && col > 0)
            {
              setHorizontalFitter(tempG2d, (float)(col*pageWidth), (float)((row+1)*pageHeight - 4), c++);
            }
            if (col == 0 && row > 0)
            {
              setVerticalFitter(tempG2d, 4, (float)(row*pageHeight), c++);
            }
            if (col == n - 1 && row > 0)
            {
              setVerticalFitter(tempG2d, (float)((col+1)*pageWidth - 4), (float)(row*pageHeight), c++);
            }
          }
          tempG2d.dispose();
          final double cx;
          final double cy;
          // Same orientation test as the single-sheet case. When the tiled area is rotated, the
          // sheet's offset is measured with swapped page dimensions.
          if ((maze.getPreferredAspectRatio() > 1 && width < height) ||
            (maze.getPreferredAspectRatio() < 1 && height < width))
          {
            double temp = Math.min(pageFormat.getWidth(), pageFormat.getHeight());
            g2d.rotate(Math.PI/2, temp/2, temp/2);
            temp = width;
            width = height;
            height = temp;
            cx = pageHeight * (pageIndex / bestFit.getWidthFactor());
            cy = pageWidth * (pageIndex % bestFit.getWidthFactor());
          }
          else
          {
            cx = pageWidth * (pageIndex % bestFit.getWidthFactor());
            cy = pageHeight * (pageIndex / bestFit.getWidthFactor());
          }

          // Fits the maze at its aspect ratio into 98 % of the tiled area.
          double printWidth = width * SIZE_REDUCE_FACTOR;
          double printHeight = height * SIZE_REDUCE_FACTOR;
          if (printWidth/printHeight > maze.getPreferredAspectRatio())
            printWidth = printHeight * maze.getPreferredAspectRatio();
          else
            printHeight = printWidth/maze.getPreferredAspectRatio();

          // Labyrinth, das in einem weißen Kasten liegt, übersetzen
          g2d.translate((width - printWidth)/2 + ix - cx + TEXT_OFFSET,
            (height - printHeight)/2 + iy - cy + TEXT_OFFSET);
          return new FloatDimension((float)printWidth, (float)printHeight);
        }
      }
      return null;
    }

    /**
     * Fills a horizontal bow-tie, two triangles meeting at (x, y) with half-size 4, and writes the
     * letter on its left and right. The even-odd rule keeps the self-crossing path as two filled
     * triangles.
     */
    private void setHorizontalFitter(final Graphics2D tempG2d, final float x, final float y, final char text)
    {
      final float size = 4;
      GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
      path.moveTo(x - size, y - size);
      path.lineTo(x + size, y + size);
      path.lineTo(x + size, y - size);
      path.lineTo(x - size, y + size);
      path.closePath();
      tempG2d.fill(path);
      tempG2d.drawString(Character.toString(text),  x - size - 8, y + size);
      tempG2d.drawString(Character.toString(text),  x + size + 1, y + size);
    }

    /**
     * Same mark turned vertically, with triangles above and below (x, y) and the letter written
     * above and below.
     */
    private void setVerticalFitter(final Graphics2D tempG2d, final float x, final float y, final char text)
    {
      final float size = 4;
      GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
      path.moveTo(x - size, y - size);
      path.lineTo(x + size, y + size);
      path.lineTo(x - size, y + size);
      path.lineTo(x + size, y - size);
      path.closePath();
      tempG2d.fill(path);
      tempG2d.drawString(Character.toString(text),  x - size, y - size - 3);
      tempG2d.drawString(Character.toString(text),  x - size, y + size + 9);
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    throws PrinterException
    {
      Graphics2D g2d = (Graphics2D)graphics;

      // The info text is fetched only when the print properties ask for it.
      FloatDimension fd = preparePrintGraphics(g2d, pageFormat, pageIndex,
        printProperties.isPrintInfo() ? maze.getInfo(true) : null);
      if (fd != null)
      {
        // Scales the maze's 1000-unit space onto the size returned for this sheet.
        g2d.scale(fd.width/1000, fd.height/1000);
        maze.draw(new Graphics2DMazePainter(g2d), printProperties);
        return Printable.PAGE_EXISTS;
      }
      else
      {
        return Printable.NO_SUCH_PAGE;
      }
    }
    
  }

  /**
   * Marks the buffer stale and asks for a repaint within 50 ms, so a burst of property changes
   * collapses into few rebuilds.
   */
  public void redraw()
  {
    explicitRepaint = true;
    repaint(50);
  }

  /**
   * Shows an error dialog when creation failed, formatted from the throwable's class, message and
   * string form, and repaints either way.
   */
  public void finished(Maze maze, Throwable exOrErr)
  {
    if (exOrErr != null)
    {
      JOptionPane.showMessageDialog(MazeCanvas.this,
        I18n.format(MESSAGE_CREATION_EXCEPTION, exOrErr.getClass(), exOrErr.getMessage(), exOrErr.toString()),
        I18n.getString(TITLE_CREATION_EXCEPTION),
        JOptionPane.ERROR_MESSAGE);
    }
    repaint();
  }

  /**
   * Renders the maze into any given Graphics2D, such as an export image, without touching the
   * screen buffer or translation. The maze's insets, scaled by size.width/1000, are removed first.
   * Unequal insets shift the centre by half their difference; for example, left 20 and right 0
   * move the maze 10 units right.
   */
  public void paintToGraphics(Graphics2D g2d, Dimension size, MazePaintPropertiesProvider drawProperties)
  {
    final Insets insets = maze.getInsets(drawProperties, size.width/1000f);
    float width = size.width - insets.left - insets.right;
    float height = size.height - insets.top - insets.bottom;

    if (width/height > maze.getPreferredAspectRatio())
    {
      width = (float)(height * maze.getPreferredAspectRatio());
    }
    else
    {
      height = (int)(width/maze.getPreferredAspectRatio());
    }

    g2d.setBackground(new Color(0, 0, 0, 0));
    g2d.clearRect(0, 0, size.width, size.height);
    
    g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g2d.translate(
      (size.width - width)/2 + (insets.left - insets.right)/2f,
      (size.height - height)/2 + (insets.top - insets.bottom)/2f
      );
    g2d.scale(width/1000, height/1000);
    maze.draw(new Graphics2DMazePainter(g2d), drawProperties);
  }

  /**
   * A tiling of widthFactor sheets across and heightFactor sheets down.
   */
  private static class Fit
  {
    private final int heightFactor;
    private final int widthFactor;

    public Fit(int heightFactor, int widthFactor)
    {
      this.heightFactor = heightFactor;
      this.widthFactor = widthFactor;
    }

    public int getHeightFactor()
    {
      return heightFactor;
    }

    public int getWidthFactor()
    {
      return widthFactor;
    }

    /**
     * Returns the elongation of the tiled area after removing the margins ox and oy. For example,
     * two 500-wide sheets across and one 700-high sheet down with margins of 20 give 980/680 ≈
     * 1.44.
     */
    public double getProportion(double pageWidth, double pageHeight, double ox, double oy)
    {
      return proportion( widthFactor * pageWidth - ox, heightFactor * pageHeight - oy);
    }
  }

  /**
   * Carries the fitted maze size from preparePrintGraphics to print, which reads the fields
   * directly.
   */
  private static class FloatDimension
  {
    private final float width;
    private final float height;

    public FloatDimension(float width, float height)
    {
      this.width = width;
      this.height = height;
    }

    public float getWidth()
    {
      return width;
    }

    public float getHeight()
    {
      return height;
    }
  }

}
