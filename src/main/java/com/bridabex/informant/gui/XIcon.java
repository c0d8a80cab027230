/*
 * Paints a round close mark: a filled circle with an outline and an X, drawn with one of two
 * colour sets chosen by the mouseOver flag. Size and margins set both where the shapes are drawn
 * and the width and height the icon reports. The toolbar sets the flag on mouse enter and exit and
 * repaints the button.
 */
package com.bridabex.informant.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

class XIcon implements Icon
{

  /**
   * Field initialisers run in order, so outlineNormal and outlineMouseover copy the bgNormal value
   * present at construction; calling setBgNormal later leaves them unchanged.
   */
  private Color   bgNormal        = new Color( 0.7f, 0.7f, 0.7f );

  private Color   xNormal         = new Color( 1.0f, 1.0f, 1.0f ); // default
                                                                   // white

  private Color   outlineNormal   = bgNormal;                      // default
                                                                   // same as
                                                                   // bgNormal

  private Color   bgMouseover     = xNormal;                       // default
                                                                   // same as
                                                                   // xNormal

  private Color   xMousover       = new Color( 1.0f, 0.1f, 0.1f ); // default
                                                                   // red

  private Color   outlineMouseover= bgNormal;                      // default
                                                                   // same as
                                                                   // bgNormal

  private Stroke  xStroke         = new BasicStroke( 1.4f,
                                      BasicStroke.CAP_ROUND,
                                      BasicStroke.JOIN_MITER );

  private Stroke  outlineStroke   = new BasicStroke();

  /**
   * Diameter of the circle in pixels.
   */
  private int     size            = 15;

  /**
   * Index 1 is the x offset and index 0 the y offset when painting; the reported width adds
   * indices 1 and 3, the height adds 0 and 2.
   */
  private int[]   margins         = new int[] {
      0, 0, 0, 0                 };                              // top, left,
                                                                  // bottom,
                                                                  // right

  private boolean mouseOver       = false;

  public XIcon()
  {
  }

  public void paintIcon( Component c, Graphics g, int x, int y )
  {
    // Assumes a Graphics2D, which Swing passes to icons, so strokes and rendering hints can be
    // set.
    Graphics2D g2 = (Graphics2D) g;
    // Drawn relative to the icon's place in the component, (x, y); restored at the end.
    g2.translate( x, y );
    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON );

    // draw circle
    g2.setColor( mouseOver ? bgMouseover : bgNormal );
    g2.fillOval( margins[1], margins[0], size, size );

    // draw circle outline
    g2.setColor( mouseOver ? outlineMouseover : outlineNormal );
    g2.setStroke( outlineStroke );
    // drawOval covers width+1 pixels, so size-1 keeps the outline within the same 15 pixels as the
    // filled circle when size is 15.
    g2.drawOval( margins[1], margins[0], size - 1, size - 1 );

    // draw X
    int offset = 4;
    g2.setColor( mouseOver ? xMousover : xNormal );
    g2.setStroke( xStroke );
    g2.drawLine( margins[1] + offset, margins[0] + offset, margins[1] + size
        - offset - 1, margins[0] + size - offset - 1 );
    g2.drawLine( margins[1] + size - offset - 1, margins[0] + offset,
      margins[1] + offset, margins[0] + size - offset - 1 );
    // Translates back so the caller's Graphics coordinates are as they were before painting.
    g2.translate( -x, -y );
  }

  public int getIconWidth()
  {
    // For example, size 15 with left and right margins 3 gives 21.
    return size + margins[1] + margins[3];
  }

  public int getIconHeight()
  {
    // For example, size 15 with top margin 3 and bottom margin 0 gives 18.
    return size + margins[0] + margins[2];
  }

  // getter/setter
  public Color getBgNormal()
  {
    return bgNormal;
  }

  public void setBgNormal( Color bgNormal )
  {
    this.bgNormal = bgNormal;
  }

  public Color getxNormal()
  {
    return xNormal;
  }

  public void setxNormal( Color xNormal )
  {
    this.xNormal = xNormal;
  }

  public Color getOutlineNormal()
  {
    return outlineNormal;
  }

  public void setOutlineNormal( Color outlineNormal )
  {
    this.outlineNormal = outlineNormal;
  }

  public Color getBgMouseover()
  {
    return bgMouseover;
  }

  public void setBgMouseover( Color bgMouseover )
  {
    this.bgMouseover = bgMouseover;
  }

  public Color getxMousover()
  {
    return xMousover;
  }

  public void setxMousover( Color xMousover )
  {
    this.xMousover = xMousover;
  }

  public Color getOutlineMouseover()
  {
    return outlineMouseover;
  }

  public void setOutlineMouseover( Color outlineMouseover )
  {
    this.outlineMouseover = outlineMouseover;
  }

  public Stroke getxStroke()
  {
    return xStroke;
  }

  public void setxStroke( Stroke xStroke )
  {
    this.xStroke = xStroke;
  }

  public Stroke getOutlineStroke()
  {
    return outlineStroke;
  }

  public void setOutlineStroke( Stroke outlineStroke )
  {
    this.outlineStroke = outlineStroke;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize( int size )
  {
    this.size = size;
  }

  public int[] getMargins()
  {
    // Returns the stored array itself, so changing it alters the next paint and the reported size.
    return margins;
  }

  public void setMargins( int[] margins )
  {
    // Stores the caller's array, which must hold at least four entries for painting and sizing.
    this.margins = margins;
  }

  public boolean isMouseOver()
  {
    return mouseOver;
  }

  public void setMouseOver( boolean mouseOver )
  {
    // Only sets the flag; the caller must repaint for the new colours to appear.
    this.mouseOver = mouseOver;
  }
}
