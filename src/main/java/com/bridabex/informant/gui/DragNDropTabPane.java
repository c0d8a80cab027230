package com.bridabex.informant.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs the user reorders by dragging a tab with the mouse onto another tab's
 * place.
 */
public class DragNDropTabPane extends JTabbedPane {
	
	/**
	 * Told after a dragged tab has moved from oldIndex to newIndex.
	 */
	public interface TabOrderChangeListener {
		public void tabOrderChanged(int oldIndex, int newIndex);
	}
	
	private final List<TabOrderChangeListener> listeners = new ArrayList<TabOrderChangeListener>();
	
	// Index of the tab the mouse was pressed on, -1 for none.
	private int dragIndex = -1;
	private boolean dragging = false;
	
	public DragNDropTabPane() {
		super();
		MouseAdapter ml = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dragIndex = indexAtLocation(e.getX(), e.getY());
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				dragging = dragIndex >= 0;
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// A release without a drag, or off the tabs, moves nothing.
				int target = indexAtLocation(e.getX(), e.getY());
				boolean move = dragging && target >= 0 && target != dragIndex;
				if(move)
					moveTab(dragIndex, target);
				dragging = false;
				dragIndex = -1;
				// Selected once the drag is over, so listeners see the new order.
				if(move)
					setSelectedIndex(target);
			}
		};
		addMouseListener(ml);
		addMouseMotionListener(ml);
	}
	
	public void addTabOrderChangeListener(TabOrderChangeListener l) {
		listeners.add(l);
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	private void moveTab(int oldIndex, int newIndex) {
		Component view = getComponentAt(oldIndex);
		Component tabComponent = getTabComponentAt(oldIndex);
		String title = getTitleAt(oldIndex);
		Icon icon = getIconAt(oldIndex);
		String tip = getToolTipTextAt(oldIndex);
		Color background = getBackgroundAt(oldIndex);
		
		removeTabAt(oldIndex);
		insertTab(title, icon, view, tip, newIndex);
		setTabComponentAt(newIndex, tabComponent);
		setBackgroundAt(newIndex, background);
		
		for(TabOrderChangeListener l : listeners)
			l.tabOrderChanged(oldIndex, newIndex);
	}
}
