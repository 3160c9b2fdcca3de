package edu.fhm.cs.rs;

import java.awt.Color;

/**
 * Stand-in for the maker's separate colour utility, which no registry serves: just the members
 * this project calls. Gives count light hues, evenly spread around the colour wheel, whose
 * components range from base to 255.
 */
public class Shades {

  private final int count;

  private final int base;

  /**
   * Construct a palette.
   *
   * @param count number of hues.
   * @param base lowest colour component, 0 to 255.
   */
  public Shades(final int count, final int base) {
    this.count = count;
    this.base = base;
  }

  /**
   * Get a colour; an index past count wraps.
   *
   * @param i colour index.
   * @return HTML colour like "#c0ffc0".
   */
  public String shadehex(final int i) {
    final float hue = (float) Math.floorMod(i, count) / count;
    return String.format("#%06x", Color.HSBtoRGB(hue, 1f - base / 255f, 1f) & 0xffffff);
  }
}
