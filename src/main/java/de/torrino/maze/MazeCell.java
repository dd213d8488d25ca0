package de.torrino.maze;

import java.awt.Shape;

/**
 * Klasse zur Darstellung einer einzelnen Zelle des Labyrinths.
 */
public abstract class MazeCell
{
  /**
   * A tag kept per cell. This class only stores and returns it and starts it as null.
   */
  private Object set;

  public Object getSet()
  {
    return set;
  }

  public void setSet(Object set)
  {
    this.set = set;
  }

  /**
   * Erstellt eine neue Verbindung zwischen dieser Zelle und der im Parameter
   * uebergebenen Zelle.
   *
   * @param other Eine beliebige, dieser Zelle benachbarte Zelle
   */
  public abstract void connectTo(MazeCell other);

  /**
   * Bestimmt die Zellen, die sich im Umkreis dieser Zelle befinden.
   *
   * @return Die benachbarten Zellen dieser Zelle.
   */
  public abstract MazeCell[] getNeighbours();

  /**
   * Liefert alle Zellen, mit denen diese Zelle verbunden ist.
   *
   * @return Array mit allen Nachbarn.
   */
  public abstract MazeCell[] getConnectedNeighbours();

  /**
   * Abfragen nach dem eigentlichen Labyrinth, das diese Zelle beinhaltet.
   *
   * @return Instanz des Labyrinth-Objektes.
   */
  public abstract Maze getMaze();

  /**
   * Abfragen nach der Form der Zelle
   *
   * @return Eine Shape-Instanz, die die Form dieser Zelle beschreibt.
   */
  public abstract Shape getShape();

  /**
   * Identifier of the cell. What it means is left to subclasses.
   */
  public abstract int getID();
}
