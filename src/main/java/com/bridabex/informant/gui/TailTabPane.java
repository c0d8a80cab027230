/*
 * Shows one tab per tailed file and keeps a LinkedList of TailView objects in the same
 * left-to-right order as the visible tabs, so a list index can be used as a tab index. addTab puts
 * the view in the list before the pane, and closeTab takes it out of the list before the pane, so
 * change events fired by the pane see the new list. A drag reorder moves the list entry to match.
 * Selection changes mark views ACTIVE or IDLE, and updateTabs colours each tab from its view's
 * status and pause state.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.Tail;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TailTabPane extends DragNDropTabPane {
	
	// Tab colors
	private static final Color UPDATED_TAB_COLOR = new Color(0xCCFFCC);
	private static final Color PAUSED_TAB_COLOR = new Color(0xFFFF99);
	
	// List of tabs.
	// Used to keep track of overall coordination between tab information +
	// keeps tabs in order left-to-right, top-to-bottom.
	private final LinkedList<TailView> tabs = new LinkedList<TailView>();
	private final TailFrame frame;
	
	public TailTabPane(TailFrame f) {
		super();
		// Attach references and listeners
		this.frame = f;
		addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
            	tabChangeHandler(evt);
            }
        });
        addTabOrderChangeListener(new TabOrderChangeListener(){
			public void tabOrderChanged(int oldIndex, int newIndex) {
				// Moving the entry keeps the list in step with the reordered pane; without it,
				// updateTabs and getCurrentView would use the wrong views.
				TailView tab = tabs.remove(oldIndex);
				tabs.add(newIndex, tab);
				frame.updateStatus();
			}
        });
	}
	
	/**
	 * Wraps past the end: with 3 tabs and index 2 selected, (2+1)%3 = 0. Needs at least one tab,
	 * since a zero count makes the modulo throw ArithmeticException.
	 */
	public void nextTab() {
		setSelectedIndex((getSelectedIndex()+1)%getTabCount());
	}
	
	public void prevTab() {
		// Adding the count keeps the operand non-negative: with 3 tabs and index 0 selected,
		// (0-1+3)%3 = 2.
		setSelectedIndex((getSelectedIndex()-1+getTabCount())%getTabCount());
	}
	
	public TailView getCurrentView() {
		// Returns null when the pane's selected index is beyond the list, which can happen while
		// closeTab has removed a view from the list but the pane still holds it.
		if(tabs.isEmpty() || getSelectedIndex() >= tabs.size())
			return null;
		else
			return tabs.get(getSelectedIndex());
	}
	
	public int getTabIndex(TailView tab) {
		return tabs.indexOf(tab);
	}
	
	public synchronized void addTab(Tail tail) {
		TailView tab = tail.getView();
		
		// The view is added to the list first, so the change event fired by addTab finds it;
		// indexOf then gives its position at the end.
		tabs.add(tab);
		addTab(tail.getFile().getName(), tab);
		CloseButtonTab.addCloseButton(tab, tabs.indexOf(tab));
		TabContextMenu.addContextMenu(frame, tab, tabs.indexOf(tab));
		// The tail starts only after its view is on screen with its tab controls.
		tail.start();
		
		setSelectedComponent(tab);
		tab.requestFocusInWindow();
	}
	
	public synchronized void closeTab(TailView tab) {
		tabs.remove(tab);
		remove(tab);
		tab.close();
		frame.updateStatus();
	}
	
	public synchronized void closeAll() {
		while(!tabs.isEmpty()) {
			// Always takes the head; the loop ends when closeTab has emptied the list.
			closeTab(tabs.element());
		}
	}
	
	public void closeAllExcept(TailView currentTab) {
		// Closes a copy, because closeTab removes from tabs while the loop runs. If currentTab is
		// null or not in the list, every tab is closed.
		List<TailView> toClose = new ArrayList<TailView>(tabs);
		toClose.remove(currentTab);
		for(TailView t : toClose) {
			closeTab(t);
		}
	}
	
	public void updateTabs() {
		// Skipped during a drag, while list indices and pane indices may not match.
		if(isDragging())
			return;
		
		for(TailView t : tabs) {
			if(t.getTab() == null)
				continue;
			
			int tabIdx = tabs.indexOf(t);
			// UPDATED wins over paused; a view that is neither has its colour cleared to null.
			if(t.getStatus() == TailView.ViewStatus.UPDATED) {
				t.getTab().setBackground(UPDATED_TAB_COLOR);
				setBackgroundAt(tabIdx, UPDATED_TAB_COLOR);
			} else if(t.isPaused()) {
				t.getTab().setBackground(PAUSED_TAB_COLOR);
				setBackgroundAt(tabIdx, PAUSED_TAB_COLOR);
			} else {
				t.getTab().setBackground(null);
				setBackgroundAt(tabIdx, null);
			}
		}
	}
	
	public List<TailView> getTabs() {
		// Returns the live list, not a copy, so any change a caller makes alters this pane's
		// bookkeeping.
		return tabs;
	}
	
	private void tabChangeHandler(ChangeEvent evt){
		TailView tab = getCurrentView();
		boolean statusChange = false;
		
		if(tab != null) {
			tab.setStatus(TailView.ViewStatus.ACTIVE);
			statusChange = true;
		}
		
		for (TailView t : tabs) {
			// Views still marked UPDATED keep that mark when the user switches away, so their tabs
			// stay highlighted until selected.
			if( (t != getCurrentView()) &&
				(t.getStatus() != TailView.ViewStatus.UPDATED) ) {
				t.setStatus(TailView.ViewStatus.IDLE);
				statusChange = true;
			}
        }
		
		if(statusChange)
			frame.updateStatus();
	}
	
}
