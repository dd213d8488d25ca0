/*
 * Holds the colours and wall width for painting and announces each change through
 * PropertyChangeSupport; MazePrintProperties adds its own properties and fires them through the
 * protected firePropertyChange.
 */
package de.torrino.maze;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Paint properties whose setters tell the registered listeners of each change.
 */
public class MazePaintProperties implements MazePaintPropertiesProvider
{
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Defaults are a white background, black walls two maze units wide and a red way.
   */
  private Color backgroundColor = Color.white;
  private Color wallColor = Color.black;
  private float wallWidth = 2;
  private Color wayColor = Color.red;

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * A setter that stores a value equal to the old one fires nothing, since PropertyChangeSupport
   * skips equal values that are not null; float and boolean values arrive boxed, so this holds for
   * them too.
   */
  protected void firePropertyChange(String name, Object oldValue, Object newValue)
  {
    changeSupport.firePropertyChange(name, oldValue, newValue);
  }

  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  public void setBackgroundColor(Color backgroundColor)
  {
    Color old = this.backgroundColor;
    this.backgroundColor = backgroundColor;
    firePropertyChange("backgroundColor", old, backgroundColor);
  }

  public Color getWallColor()
  {
    return wallColor;
  }

  public void setWallColor(Color wallColor)
  {
    Color old = this.wallColor;
    this.wallColor = wallColor;
    firePropertyChange("wallColor", old, wallColor);
  }

  public float getWallWidth()
  {
    return wallWidth;
  }

  public void setWallWidth(float wallWidth)
  {
    float old = this.wallWidth;
    this.wallWidth = wallWidth;
    firePropertyChange("wallWidth", old, wallWidth);
  }

  public Color getWayColor()
  {
    return wayColor;
  }

  public void setWayColor(Color wayColor)
  {
    Color old = this.wayColor;
    this.wayColor = wayColor;
    firePropertyChange("wayColor", old, wayColor);
  }
}
