/*
 * Shows the saved bookmarks in an editable two-column table and writes them back when Done is
 * pressed. The table model takes its list from PrefsManager once, when it is built; cell edits
 * change the Bookmark objects in that list, and Remove deletes entries from it. Done ends any open
 * edit, passes the list to PrefsManager.setBookmarks and has the parent TailFrame's menu bar
 * rebuild its bookmarks menu. Closing the window instead skips both the save and the rebuild.
 */
package com.bridabex.informant.gui.windows;

import com.bridabex.informant.Bookmark;
import com.bridabex.informant.IconManager;
import com.bridabex.informant.PrefsManager;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.AbstractTableModel;

public class BookmarksDialog extends JDialog {
	private final PrefsManager prefs = PrefsManager.getInstance();
	/**
	 * Kept so that Done can reach the parent's menu bar after saving.
	 */
	private final TailFrame tailFrame;
	private final BookmarksTableModel tableModel;

	/**
	 * The dialog is modal to parent. The table model must exist before initComponents, because
	 * initComponents installs it in the table.
	 */
	public BookmarksDialog(TailFrame parent) {
		super(parent, true);
		
		tailFrame = parent;
		tableModel = new BookmarksTableModel();

		this.setIconImages(IconManager.getInstance().getIconImages());
		
		// Keep the dialog close to the parent window
		this.setLocation(parent.getLocation().x+20, parent.getLocation().y+20);

		initComponents();
		getRootPane().setDefaultButton(doneButton);
	}
	
	/**
	 * Row i shows bookmark i of the list: column 0 holds the name and column 1 holds the path.
	 */
	private class BookmarksTableModel extends AbstractTableModel {
		private List<Bookmark> bookmarks;
		
		public BookmarksTableModel() {
			super();
			// Fetched only once, so later changes to the preferences are not seen until a new
			// dialog is built.
			bookmarks = prefs.getBookmarks();
		}

		@Override
		public int getRowCount() {
			return getBookmarks().size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj = null;
			
			switch (columnIndex) {
				case 0:
					obj = getBookmarks().get(rowIndex).getName();
					break;
				case 1:
					obj = getBookmarks().get(rowIndex).getPath();
					break;
			}
			
			return obj;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			String name = null;
			
			switch (columnIndex) {
				case 0:
					name = "Name";
					break;
				case 1:
					name = "Path";
					break;
			}
			
			return name;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		/**
		 * Every cell is editable with JTable's default editor for String columns.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					getBookmarks().get(rowIndex).setName(aValue.toString());
					break;
				case 1:
					getBookmarks().get(rowIndex).setPath(aValue.toString());
					break;
			}
			
			fireTableCellUpdated(rowIndex, columnIndex);
		}
		
		/**
		 * Later rows shift down by one index. The delete event makes the JTable drop the row and
		 * adjust its selection.
		 */
		public void removeRow(int rowIndex) {
			getBookmarks().remove(rowIndex);
			fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		public List<Bookmark> getBookmarks() {
			return bookmarks;
		}
	}
	
	private void initComponents() {
		removeButton = new JButton();
		doneButton = new JButton();
		bookmarksScrollPane = new JScrollPane();
		bookmarksTable = new JTable();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Bookmarks");
		setModal(true);

		removeButton.setText("Remove");
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});

		doneButton.setText("Done");
		doneButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				doneButtonActionPerformed(evt);
			}
		});

		bookmarksTable.setModel(tableModel);
		bookmarksScrollPane.setViewportView(bookmarksTable);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(bookmarksScrollPane, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(removeButton)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(doneButton)))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(bookmarksScrollPane, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(removeButton)
						.addComponent(doneButton))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		pack();
	}

	private void removeButtonActionPerformed(ActionEvent evt) {
		// This is a view index, but no sorter or filter is installed, so it equals the model
		// index. It is -1 when no row is selected.
		int idx = bookmarksTable.getSelectedRow();
		// Nothing selected
		if (idx < 0) {
			return;
		}
		tableModel.removeRow(idx);
	}

	private void doneButtonActionPerformed(ActionEvent evt) {
		dispose();
		// A cell still being edited keeps what was typed in it.
		if (bookmarksTable.isEditing()) {
			bookmarksTable.getCellEditor().stopCellEditing();
		}
		// The whole list is saved, with its edits and removals.
		prefs.setBookmarks(tableModel.getBookmarks());
		// The menu is rebuilt after saving so that it reflects the new list.
		tailFrame.getTailMenuBar().rebuildBookmarksMenu();
	}
	
	/**
	 * All component fields are assigned in initComponents.
	 */
	private JTable bookmarksTable;
	private JButton removeButton;
	private JButton doneButton;
	private JScrollPane bookmarksScrollPane;
}
