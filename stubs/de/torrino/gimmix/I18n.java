package de.torrino.gimmix;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in for the outside library's I18n class, written from its callers in de.torrino.maze: reads
 * the strings of the one bundle de/torrino/maze/Messages.properties.
 */
public final class I18n
{
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("de.torrino.maze.Messages");

  private I18n()
  {
  }

  public static String getString(String key)
  {
    return BUNDLE.getString(key);
  }

  /**
   * The string of the key as a MessageFormat pattern, filled with the arguments.
   */
  public static String format(String key, Object... args)
  {
    return MessageFormat.format(getString(key), args);
  }
}
