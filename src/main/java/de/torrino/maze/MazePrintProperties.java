/*
 * Adds the page count and the info line to the paint properties and fires their changes through
 * the inherited support.
 */
package de.torrino.maze;

/**
 * Print properties whose setters tell the registered listeners of each change.
 */
public class MazePrintProperties extends MazePaintProperties implements MazePrintPropertiesProvider
{
  /**
   * By default a maze prints on one page with its info line.
   */
  private BlowUpFactor blowUpFactor = BlowUpFactor.BLOW_UP_SINGLE;
  private boolean printInfo = true;

  public BlowUpFactor getBlowUpFactor()
  {
    return blowUpFactor;
  }

  public void setBlowUpFactor(BlowUpFactor blowUpFactor)
  {
    BlowUpFactor old = this.blowUpFactor;
    this.blowUpFactor = blowUpFactor;
    firePropertyChange("blowUpFactor", old, blowUpFactor);
  }

  public boolean isPrintInfo()
  {
    return printInfo;
  }

  public void setPrintInfo(boolean printInfo)
  {
    boolean old = this.printInfo;
    this.printInfo = printInfo;
    firePropertyChange("printInfo", old, printInfo);
  }
}
