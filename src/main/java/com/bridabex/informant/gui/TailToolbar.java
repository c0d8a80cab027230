/*
 * Builds the toolbar above a tail view: pause and clear-file buttons bound to shared actions, an
 * editable regex filter combo, a clear-filter button drawn with XIcon, and Invert and Insensitive
 * toggles. Every filter control ends in filterChanged, which sends the combo text and both toggle
 * states to the current TailView through updateFilter. setTab goes the other way, loading a view's
 * saved filter settings into the controls. Until setTab is given a view, filter edits change
 * nothing.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.TailContainer;
import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.PauseAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class TailToolbar extends JToolBar {
	
	/**
	 * Backing model of the filter combo. It is created in the constructor before initComponents
	 * installs it.
	 */
	private final FilterComboModel filterModel;
	private final TailContainer parent;
	private TailView tab;

	/**
	 * Creates new form TailToolbar
	 */
	public TailToolbar(TailContainer parent) {
		// parent has to be assigned before initComponents, which reads its ActionManager.
		this.parent = parent;
		this.filterModel = new FilterComboModel();
		initComponents();
	}
	
	public TailView getTab() {
		return tab;
	}
	
	public void setTab(TailView tab) {
		// The view is assigned before the controls change, because setting the combo selection
		// fires filterChanged, which reads getTab() and the toggle buttons; so the buttons are set
		// first.
		this.tab = tab;
		
		if (tab == null) {
			// With no view, clearing the combo fires filterChanged, which returns at once because
			// getTab() is null.
			filterCombo.setSelectedItem("");
			invertButton.setSelected(false);
			insensitiveButton.setSelected(false);
			pauseButton.setText("Pause");
		} else {
			invertButton.setSelected(tab.isInvertFilter());
			insensitiveButton.setSelected(tab.isInsensitiveFilter());
			filterCombo.setSelectedItem(tab.getFilter());
			// Only the label changes here; what the button does comes from the PauseAction
			// installed in initComponents.
			pauseButton.setText(tab.isPaused() ? "Unpause" : "Pause");
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		pauseButton = new JButton();
		clearFileButton = new JButton();
		filterLabel = new JLabel();
		filterCombo = new JComboBox();
		clearFilterButton = new JButton();
		invertButton = new JToggleButton();
		insensitiveButton = new JToggleButton();

		setFloatable(false);
		setRollover(true);

		// The buttons share Action objects looked up by class, so their behaviour and enabled
		// state follow those actions rather than this toolbar.
		ActionManager actions = parent.getActionManager();

		pauseButton.setAction(actions.getAction(PauseAction.class));
		pauseButton.setFocusable(false);
		pauseButton.setHorizontalTextPosition(SwingConstants.CENTER);
		pauseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		add(pauseButton);

		clearFileButton.setAction(actions.getAction(ClearFileAction.class));
		clearFileButton.setFocusable(false);
		clearFileButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearFileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		add(clearFileButton);

		addSeparator();

		filterLabel.setText("Filter Regex: ");
		add(filterLabel);

		filterCombo.setEditable(true);
		filterCombo.setModel(filterModel);
		filterCombo
				.setToolTipText("Only show lines matching the given regular expression.");
		// An editable combo fires this both when an item is picked and when typed text is
		// committed, so either one reapplies the filter.
		filterCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged();
			}
		});
		add(filterCombo);
		filterCombo.getAccessibleContext().setAccessibleName("Filter Regex");

		// With size 15 and margins {3,3,0,3} (top, left, bottom, right), the icon reports 15+3+3 =
		// 21 by 15+3+0 = 18 pixels, and the button's preferred size uses these numbers.
		XIcon clearIcon = new XIcon();
		clearIcon.setSize(15);
		clearIcon.setMargins(new int[] { 3, 3, 0, 3 });

		clearFilterButton.setIcon(clearIcon);
		clearFilterButton
				.setToolTipText("Clear the current filter and stop filtering.");
		clearFilterButton.setContentAreaFilled(false);
		clearFilterButton.setBorderPainted(false);
		clearFilterButton.setPreferredSize(new Dimension(clearIcon
				.getIconWidth(), clearIcon.getIconHeight()));
		clearFilterButton.setFocusable(false);
		clearFilterButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearFilterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearFilterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// If setting the combo already applied the empty filter, the explicit call that
				// follows finds nothing changed and updateFilter returns early.
				filterCombo.setSelectedItem("");
				filterChanged();
			}
		});
		// The hover flag only swaps the icon's colours; the icon does not repaint itself, so the
		// button is repainted here.
		clearFilterButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent me) {
				clearIcon.setMouseOver(true);
				clearFilterButton.repaint();
			}

			@Override
			public void mouseExited(MouseEvent me) {
				clearIcon.setMouseOver(false);
				clearFilterButton.repaint();
			}
		});
		add(clearFilterButton);

		invertButton.setText("Invert");
		invertButton
				.setToolTipText("When selected, only show lines that do NOT match the filter pattern.");
		invertButton.setFocusable(false);
		invertButton.setHorizontalTextPosition(SwingConstants.CENTER);
		invertButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Toggling Invert reapplies the combo's current text. For example, text "ERROR" with
		// Invert on shows only lines that contain no match for ERROR.
		invertButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged();
			}
		});
		add(invertButton);

		insensitiveButton.setText("Insensitive");
		insensitiveButton
				.setToolTipText("When selected, RegEx will be run case-insensitive.");
		insensitiveButton.setFocusable(false);
		insensitiveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		insensitiveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Toggling Insensitive makes the view recompile its pattern, because the case flag is part
		// of the compiled Pattern.
		insensitiveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged();
			}
		});
		add(insensitiveButton);
	}
	
	private void filterChanged() {
		// Nothing happens without a view or with a null selection; otherwise the item's string
		// form is taken as the regex.
		if (getTab() != null && filterCombo.getSelectedItem() != null) {
			String filter = filterCombo.getSelectedItem().toString();
			getTab().updateFilter(filter, invertButton.isSelected(),
					insensitiveButton.isSelected());
		}
	}

	// Variables declaration
	private JButton clearFileButton;
	/**
	 * These controls are created in initComponents, which the constructor runs, so they are set
	 * before any listener can fire.
	 */
	private JButton clearFilterButton;
	private JComboBox filterCombo;
	private JLabel filterLabel;
	private JToggleButton insensitiveButton;
	private JToggleButton invertButton;
	private JButton pauseButton;
	// End of variables declaration
}
