package com.bridabex.informant;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * A class for searching and highlighting a string in a Text Component.
 */
public class TextFinder {

  /**
   * Start offsets of every match, in ascending order and never overlapping. currentMatch indexes
   * into this list.
   */
  private final List<Integer> matches;

  private final JTextComponent comp;

  private final DefaultHighlighter.DefaultHighlightPainter painter;

  private int currentMatch;

  private boolean active;

  public TextFinder(JTextComponent component, Color color) {
    this.comp = component;
    this.painter = new DefaultHighlighter.DefaultHighlightPainter(color);
    this.matches = new ArrayList<Integer>();
    this.active = false;
  }

  /** Do whatever is necessary to reset the search/find state. */
  public void reset() {
    clearHighlights();
    this.currentMatch = 0;
    this.matches.clear();
    this.active = false;
  }

  /** Clear the highlights on the document created by this search. */
  public void clearHighlights() {
    Highlighter h = comp.getHighlighter();
    Highlighter.Highlight[] highlights = h.getHighlights();
    for (int i = 0; i < highlights.length; i++) {
      Highlighter.Highlight hilite = highlights[i];

      // Only highlights drawn with this finder's painter are removed, so other highlights on the
      // component stay in place.
      if (hilite.getPainter().equals(this.painter)) {
        h.removeHighlight(hilite);

      }
    }
  }

  /** Perform the search, returning the character offset of the first occurrence or -1 on not found. */
  public int find(String word) {
    int firstIndex = -1;

    // Reset runs first, so a null, empty or unreadable search leaves no old highlights and
    // isActive() returns false.
    reset();

    if (word == null || "".equals(word)) {
      return -1;
    }

    Highlighter highlighter = comp.getHighlighter();
    String content = null;

    try {
      Document d = comp.getDocument();
      // Both the text and the search string are lowercased, which makes the search
      // case-insensitive.
      content = d.getText(0, d.getLength()).toLowerCase();

    } catch (BadLocationException e) {
      return -1;
    }

    String search = word.toLowerCase();
    int lastIndex = 0;
    int wordSize = search.length();

    while ((lastIndex = content.indexOf(search, lastIndex)) != -1) {
      int endIndex = lastIndex + wordSize;
      matches.add(lastIndex);
      try {
        highlighter.addHighlight(lastIndex, endIndex, painter);

      } catch (BadLocationException e) {
        // ignore
      }

      if (firstIndex == -1) {
        firstIndex = lastIndex;
      }
      // The next search resumes at the end of this match, so matches never overlap. For example,
      // "aa" in "aaaa" gives offsets 0 and 2.
      lastIndex = endIndex;
    }

    if (firstIndex >= 0) {
      scrollTo(firstIndex);
    }

    // Active is set even when nothing matched, as long as the text could be read.
    active = true;
    return firstIndex;
  }

  /** Scroll down to the next match and return its character offset or -1 if none found. */
  public int findNext() {
    int result = -1;
    // Index 0 is the match that find() already scrolled to. This stops at the last match and does
    // not wrap around.
    if (currentMatch < matches.size()-1) {
      currentMatch++;
      result = matches.get(currentMatch);
      scrollTo(result);
    }

    return result;
  }

  protected void scrollTo(int offset) {
    comp.setCaretPosition(offset);
  }

  public List<Integer> getMatches() {
    return matches;
  }

  public int getCurrentMatch() {
    return currentMatch;
  }

  public void setCurrentMatch(int currentMatch) {
    this.currentMatch = currentMatch;
  }

  public boolean isActive() {
    return active;
  }

}
