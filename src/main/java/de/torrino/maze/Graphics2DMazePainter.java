/*
 * Carries maze painting onto a Graphics2D: each call sets the colour, and draw also sets a
 * square-capped, mitred stroke whose width is in maze units because the caller's transform scales
 * it; both stay set on the Graphics2D afterwards.
 */
package de.torrino.maze;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Paints on a Graphics2D whose transformation already maps the 0..1000 maze system.
 */
public class Graphics2DMazePainter implements MazePainter
{
  private final Graphics2D g2d;

  public Graphics2DMazePainter(Graphics2D g2d)
  {
    this.g2d = g2d;
  }

  public void draw(Shape shape, Color color, float lineWidth)
  {
    g2d.setColor(color);
    g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
    g2d.draw(shape);
  }

  public void fill(Shape shape, Color color)
  {
    g2d.setColor(color);
    g2d.fill(shape);
  }
}
