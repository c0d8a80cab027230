/*
 * Modal dialog that loads each preference it shows into a spinner, combo box or check box when
 * built, and writes them all back to the PrefsManager singleton only when OK is pressed.
 * initComponents creates, wires and lays out the controls; okButtonActionPerformed reads every
 * control, stores it, then pushes font and wrap to the parent TailFrame before disposing. Numeric
 * limits live in the spinner models, so a value outside a spinner's range never reaches the
 * matching setter.
 */
package com.bridabex.informant.gui.windows;

import com.bridabex.informant.IconManager;
import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.RecentFilterStore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Shows the current preferences and saves them through PrefsManager on OK. Cancel, or closing the
 * window, saves nothing; the two Clear buttons act at once.
 */
public class PreferencesDialog extends JDialog {
	/**
	 * The same singleton supplies the initial control values in initComponents and receives the
	 * edited ones in okButtonActionPerformed.
	 */
	private final PrefsManager prefs = PrefsManager.getInstance();
	/**
	 * Kept so the Clear Recent Files button and OK can reach the main window after construction.
	 */
	private final TailFrame tailFrame;

	/**
	 * parent must not be null: its location places the dialog, and OK applies the font and wrap
	 * to its tabs.
	 */
	public PreferencesDialog(TailFrame parent) {
		// Modal, so setVisible(true) blocks the caller until dispose runs from OK, Cancel or the
		// window's close box.
		super(parent, true);
		
		tailFrame = parent;

		this.setIconImages(IconManager.getInstance().getIconImages());
		
		// Keep the dialog close to the parent window
		this.setLocation(parent.getLocation().x+20, parent.getLocation().y+20);

		// Must run before the next line, because okButton is null until initComponents creates it.
		initComponents();
		// Pressing Enter anywhere in the dialog triggers OK and so saves.
		getRootPane().setDefaultButton(okButton);
	}
	
	/**
	 * Builds every control from the stored preferences, attaches the button handlers and packs the
	 * dialog; all the component fields stay null until this has run.
	 */
	private void initComponents() {
		// Spinners take only numbers, within the range each setter stores.
		maxRecentFilesSpinner = new JSpinner(new SpinnerNumberModel(prefs.getMaxRecentFiles(), 0, Integer.MAX_VALUE, 1));
		// Minimum 0 here and for the file count above; the model's maximum keeps the spinner from
		// producing a value beyond int.
		maxRecentFiltersSpinner = new JSpinner(new SpinnerNumberModel(prefs.getMaxRecentFilters(), 0, Integer.MAX_VALUE, 1));
		// The arrows step by 100 lines, e.g. 200 becomes 300, while typed values can be any number
		// from 0 up.
		scrollbackSpinner = new JSpinner(new SpinnerNumberModel(prefs.getScrollback(), 0, Integer.MAX_VALUE, 100));
		// A Long model, unlike the int spinners, so the byte count is not capped at the int range;
		// OK reads it back with longValue.
		initialLoadSpinner = new JSpinner(new SpinnerNumberModel(Long.valueOf(prefs.getInitialLoadBytes()),
				Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1000)));
		// The combo lists the font family names installed in the local graphics environment.
		fontCombo = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// The combo is not editable, so if the stored name is not in the list the selection stays
		// on the first family, and pressing OK saves that family instead.
		fontCombo.setSelectedItem(prefs.getFont());
		// Minimum 1, so a font of size zero can never be stored.
		fontSizeSpinner = new JSpinner(new SpinnerNumberModel(prefs.getFontSize(), 1, Integer.MAX_VALUE, 1));
		
		wrapTextCheckBox = new JCheckBox("Wrap text", prefs.isWrapTextEnabled());
		skipEmptyLinesCheckBox = new JCheckBox("Skip empty lines", prefs.isSkipEmptyLines());
		reopenFilesCheckBox = new JCheckBox("Reopen files at start", prefs.isReopenFilesEnabled());
		// Only stored on OK; nothing here switches the look and feel of the running program.
		systemLAFCheckBox = new JCheckBox("Use the system look and feel (from the next start)", prefs.isSystemLAF());
		autoUpdateCheckBox = new JCheckBox("Check for updates at start", prefs.isAutoUpdateCheckEnabled());
		closeFloatsCheckBox = new JCheckBox("Closing a floating window returns it to a tab", prefs.isCloseFloatsToTab());
		confirmClearAllCheckBox = new JCheckBox("Confirm Clear All Open Files", prefs.isConfirmClearAll());
		middleClickCloseCheckBox = new JCheckBox("Middle-click closes a tab", prefs.isMiddleClickClose());
		showHiddenFilesCheckBox = new JCheckBox("Show hidden files in Open", prefs.isShowHiddenFiles());
		
		clearRecentFilesButton = new JButton("Clear Recent Files");
		clearRecentFiltersButton = new JButton("Clear Recent Filters");
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");

		// Closing with the window's close box disposes without calling okButtonActionPerformed,
		// exactly as Cancel does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Preferences");
		setModal(true);

		// Clears through the main window rather than PrefsManager directly.
		clearRecentFilesButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tailFrame.clearRecentFiles();
			}
		});
		// Recent filters are cleared through their own store singleton, not through the frame.
		clearRecentFiltersButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				RecentFilterStore.getInstance().removeAll();
			}
		});
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		// Only disposes; the values in the controls are simply discarded.
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});

		// Zero rows with two columns lets GridLayout add as many rows as needed, each holding the
		// label and then the field that addField puts in.
		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
		addField(fields, "Maximum recent files:", maxRecentFilesSpinner);
		addField(fields, "Maximum recent filters:", maxRecentFiltersSpinner);
		addField(fields, "Scrollback lines:", scrollbackSpinner);
		addField(fields, "Initial load (bytes):", initialLoadSpinner);
		addField(fields, "Font:", fontCombo);
		addField(fields, "Font size:", fontSizeSpinner);

		// One check box per row, in the order they are added.
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.add(wrapTextCheckBox);
		options.add(skipEmptyLinesCheckBox);
		options.add(reopenFilesCheckBox);
		options.add(systemLAFCheckBox);
		options.add(autoUpdateCheckBox);
		options.add(closeFloatsCheckBox);
		options.add(confirmClearAllCheckBox);
		options.add(middleClickCloseCheckBox);
		options.add(showHiddenFilesCheckBox);

		// TRAILING packs the buttons toward the end of the row, so OK and Cancel come last.
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(clearRecentFilesButton);
		buttons.add(clearRecentFiltersButton);
		buttons.add(okButton);
		buttons.add(cancelButton);

		// Fields on top, options filling the middle, buttons along the bottom, inside a 10-pixel
		// empty margin.
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.NORTH);
		content.add(options, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		// Sizes the dialog to its components' preferred sizes.
		pack();
	}

	/**
	 * Adds the label and its field as two consecutive cells, so with the two-column grid each pair
	 * forms one row; setLabelFor ties the label to its field.
	 */
	private void addField(JPanel panel, String text, JComponent field) {
		JLabel label = new JLabel(text);
		label.setLabelFor(field);
		panel.add(label);
		panel.add(field);
	}

	/**
	 * Each spinner value is cast to Number because the models hand back Integer or Long objects.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		prefs.setMaxRecentFiles(((Number) maxRecentFilesSpinner.getValue()).intValue());
		prefs.setMaxRecentFilters(((Number) maxRecentFiltersSpinner.getValue()).intValue());
		prefs.setScrollback(((Number) scrollbackSpinner.getValue()).intValue());
		prefs.setInitialLoadBytes(((Number) initialLoadSpinner.getValue()).longValue());
		prefs.setFont((String) fontCombo.getSelectedItem());
		prefs.setFontSize(((Number) fontSizeSpinner.getValue()).intValue());
		prefs.setWrapTextEnabled(wrapTextCheckBox.isSelected());
		prefs.setSkipEmptyLines(skipEmptyLinesCheckBox.isSelected());
		prefs.setReopenFilesEnabled(reopenFilesCheckBox.isSelected());
		prefs.setSystemLAF(systemLAFCheckBox.isSelected());
		prefs.setAutoUpdateCheckEnabled(autoUpdateCheckBox.isSelected());
		prefs.setCloseFloatsToTab(closeFloatsCheckBox.isSelected());
		prefs.setConfirmClearAll(confirmClearAllCheckBox.isSelected());
		prefs.setMiddleClickClose(middleClickCloseCheckBox.isSelected());
		// All setters run before the font is built below, so the font reads back whatever name and
		// size PrefsManager actually stored.
		prefs.setShowHiddenFiles(showHiddenFilesCheckBox.isSelected());

		// Font and wrap apply to the open tabs at once; the rest is read where it is used.
		tailFrame.updateFont(new Font(prefs.getFont(), Font.PLAIN, prefs.getFontSize()));
		// The parent's open tabs are rewrapped from the stored value, not straight from the check
		// box.
		tailFrame.updateWrap(prefs.isWrapTextEnabled());
		// Disposing also releases the modal block in whichever caller showed the dialog.
		dispose();
	}
	
	/**
	 * Declared after the methods but assigned only in initComponents.
	 */
	private JSpinner maxRecentFilesSpinner;
	private JSpinner maxRecentFiltersSpinner;
	private JSpinner scrollbackSpinner;
	private JSpinner initialLoadSpinner;
	private JComboBox<String> fontCombo;
	private JSpinner fontSizeSpinner;
	private JCheckBox wrapTextCheckBox;
	private JCheckBox skipEmptyLinesCheckBox;
	private JCheckBox reopenFilesCheckBox;
	private JCheckBox systemLAFCheckBox;
	private JCheckBox autoUpdateCheckBox;
	private JCheckBox closeFloatsCheckBox;
	private JCheckBox confirmClearAllCheckBox;
	private JCheckBox middleClickCloseCheckBox;
	private JCheckBox showHiddenFilesCheckBox;
	private JButton clearRecentFilesButton;
	private JButton clearRecentFiltersButton;
	private JButton okButton;
	private JButton cancelButton;
}
