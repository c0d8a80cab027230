/*
 * Shows one tailed file as read-only text in a scroll pane. buildText copies the Tail's line
 * buffer, decodes each line and keeps the lines that pass the regex filter, invert flag and
 * blank-line preference; updateText writes that text into the area unless the view is paused.
 * updateFilter compiles a new pattern only when the filter text or case flag changes, then
 * rebuilds. Pause, status and filter state are read by the toolbar and the tab pane.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.Tail;
import com.bridabex.informant.TextFinder;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class TailView extends JScrollPane {

	/**
	 * The tab pane marks the selected view ACTIVE and other views IDLE, leaving UPDATED in place;
	 * UPDATED gives a tab its highlight colour.
	 */
	public enum ViewStatus {
		IDLE,
		UPDATED,
		ACTIVE,
	}
	private static final Logger LOG = Logger.getLogger(TailView.class);
	protected static final PrefsManager prefs = PrefsManager.getInstance();
	/**
	 * Finds any non-whitespace character, so a line of only spaces or tabs counts as empty.
	 */
	protected static final Pattern NONBLANK_PATTERN = Pattern.compile("\\S");
	
	protected static final Color SEARCH_HIGHLIGHT = new Color(0x99CCFF);
	
	private final JTextArea textPane;
	/**
	 * Scratch copy of the tail's lines, refilled on each rebuild.
	 */
	private final Queue<String> buffer = new LinkedList<String>();
	
	private final Tail tail;
	private final transient TextFinder search;
	private String filter;
	private transient Pattern filterPat;
	private transient ViewStatus status = ViewStatus.IDLE;
	private boolean invertFilter;
	private boolean insensitiveFilter;
	private boolean paused;
	private TailContextMenu contextMenu;
	private CloseButtonTab tab;
	
	public TailView(File f, Tail tail) throws FileNotFoundException {
		super();
		this.tail = tail;
		this.filter = "";
		this.invertFilter = false;
		this.insensitiveFilter = false;
		this.filterPat = null;
		this.contextMenu = null;
		this.tab = null;
		
		textPane = new JTextArea();
		textPane.setEditable(false);
		textPane.setFont(tail.getContainer().getDisplayFont());
		// Wrapping is read from preferences once, when the view is built.
		textPane.setLineWrap(prefs.isWrapTextEnabled());
		// A text area moves the focus on Ctrl+Tab and Ctrl+Shift+Tab; the keys go to the tab
		// shortcuts instead.
		textPane.setFocusTraversalKeysEnabled(false);
		setViewportView(textPane);
		
		this.search = new TextFinder(textPane, SEARCH_HIGHLIGHT);
	}
	
	public CloseButtonTab getTab() {
		return tab;
	}

	public void setTab(CloseButtonTab tab) {
		this.tab = tab;
	}

	protected String buildText() {
		StringBuilder b;
		buffer.clear();
		// The lines are copied first and the loop then reads this copy. The builder is sized at
		// 256 chars per line; for example 1000 lines gives an initial capacity of 256000.
		buffer.addAll(getTail().getBuffer());
		b = new StringBuilder(buffer.size() * 256);
		
		boolean emptyLines = prefs.isSkipEmptyLines();
		// If the tail has no encoding, the platform default charset is used.
		Charset encoding = getTail().getEncoding() == null ? Charset.defaultCharset() : getTail().getEncoding();
		for(String raw : buffer) {
			// The tailer reads one char per byte, so each line's bytes are decoded here.
			String line = new String(raw.getBytes(StandardCharsets.ISO_8859_1), encoding);
			// A line is kept when there is no pattern, or when find() differs from the invert flag
			// (match with invert off, or no match with invert on), and it is not a blank line
			// while skipping is on.
			if  ( 
					(filterPat == null || 
						(filterPat.matcher(line).find() != isInvertFilter())
					)
					&& !(	emptyLines && !NONBLANK_PATTERN.matcher(line).find() )
				) {
				b.append(line);
				b.append('\n');
			}
		}
		return b.toString();
	}
	
	public void updateText() {
		// While paused the text area is left as it is; the next updateText after unpausing shows
		// the current buffer.
		if (!isPaused()) {
			textPane.setText(buildText());
			scrollToEnd();
		}
	}
	
	/**
	 * Updates the current filter. If filter is empty, no filtering is done,
	 * and every line from the buffer is shown.
	 * 
	 * Otherwise, attempts to create a pattern from the given filter string.
	 * The text is then rebuilt with the new filter applied.
	 * 
	 * If an invalid filter is supplied, an error box is popped-up.
	 */
	public void updateFilter(String filter, boolean invert, boolean insensitive) {
		// Returns when nothing changed, so repeated combo events do not rebuild the text.
		if (filter.equals(this.filter) && invert == isInvertFilter()
				&& insensitive == isInsensitiveFilter()) {
			return;
		}
		
		boolean oldInsensitive = isInsensitiveFilter();
		invertFilter = invert;
		insensitiveFilter = insensitive;
		// The pattern is recompiled only for new text or a new case flag; a change to invert alone
		// reuses it, because invert is applied in buildText.
		if ( (!filter.equals(this.filter)) || (oldInsensitive != isInsensitiveFilter())) {
			this.filter = filter;
			if("".equals(filter)) {
				filterPat = null;
			} else {
				try {
					if(isInsensitiveFilter()) {
						filterPat = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
					} else {
						filterPat = Pattern.compile(filter);
					}
				} catch (PatternSyntaxException e) {
					DialogHelper.showMessageDialog(TailFrame.getInstance(),
							"Invalid regular expression: " + e.getMessage(),
							"Error",
							JOptionPane.PLAIN_MESSAGE);
					// After a syntax error, all lines are shown, and this.filter keeps the
					// rejected text, so sending the same string again returns early.
					filterPat = null;
				}
			}
		}
		updateText();
	}
	
	public void setStatus(ViewStatus s) {
		this.status = s;
	}
	
	public void scrollToEnd() {
		// Putting the caret after the last character scrolls the area to the newest line.
		textPane.setCaretPosition(textPane.getText().length());
	}
	
	public String getSelectedText() {
		return textPane.getSelectedText();
	}
	
	public void close() {
		buffer.clear();
		// Clears the scratch lines and closes the tail; TailTabPane calls this after removing the
		// view from the pane.
		tail.close();
	}
	
	// Pause/Unpause
	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	public void unpause() {
		paused = false;
		search.reset();
	}
	
	/**
	 * Returns the new state: an unpaused view becomes paused and true is returned.
	 */
	public boolean togglePaused() {
		if(paused)
			unpause();
		else
			pause();
		return paused;
	}

	public TextFinder getSearch() {
		return search;
	}

	public Tail getTail() {
		return tail;
	}

	public String getFilter() {
		return filter;
	}

	public ViewStatus getStatus() {
		return status;
	}

	public JTextArea getTextPane() {
		return textPane;
	}

	public TailContextMenu getContextMenu() {
		return contextMenu;
	}

	public void setContextMenu(TailContextMenu contextMenu) {
		this.contextMenu = contextMenu;
	}

	public boolean isInvertFilter() {
		return invertFilter;
	}

	public boolean isInsensitiveFilter() {
		return insensitiveFilter;
	}
}
