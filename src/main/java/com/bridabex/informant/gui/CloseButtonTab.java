/*
 * Builds the header component for one tail view's tab in the main frame's tab pane. It holds a
 * title label copied from the pane and a borderless close button drawn with an XIcon that
 * highlights on hover. addCloseButton keeps one header per view by caching it on the view with
 * setTab and installing it with setTabComponentAt. The button, or a middle click when the
 * preference allows, asks the pane to close the view. Because the header sits over the tab, its
 * mouse listener converts drags and left-button presses and releases to pane coordinates and
 * re-dispatches them. A popup trigger shows the view's context menu instead.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Component to be used as "Tab" in JTabbedPane.
 * Contains a JButton to "close" the tab it represents.
 */
public class CloseButtonTab extends JPanel {

    private final JLabel lbTitle;
    private final JButton btClose;
    private final TailTabPane pane;
    private final TailView tailTab;

    /**
     * Reuses the header already stored on the view. Only when none exists is one built, installed
     * at index and stored, so repeated calls for the same view add nothing and ignore index.
     */
    public static CloseButtonTab addCloseButton(TailView tailTab, int index) {
        CloseButtonTab tab = tailTab.getTab();

        if (tab == null) {
            tab = new CloseButtonTab(tailTab, index);
            TailFrame.getInstance().getTabPane().setTabComponentAt(index, tab);
            tailTab.setTab(tab);
        }

        return tab;
    }

    public CloseButtonTab(TailView tab, int index) {
        tailTab = tab;
        pane = TailFrame.getInstance().getTabPane();

        setOpaque(false);
        // The title is copied once here; the label does not track the pane's title afterwards, so
        // renames must go through setTitle.
        lbTitle = new JLabel(pane.getTitleAt(index),
                                       javax.swing.SwingConstants.LEFT);
        add(lbTitle);

        final XIcon closeIcon = new XIcon();
        closeIcon.setSize(13);
        btClose = new JButton(closeIcon);
        // The preferred size is read from the icon after setSize, so the button is exactly as
        // large as the sized icon.
        btClose.setPreferredSize(new Dimension(closeIcon.getIconWidth(),
                                                 closeIcon.getIconHeight()));
        
        btClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                    pane.closeTab(tailTab);
            }
        });

        btClose.addMouseListener(new MouseAdapter() {
            /** Show mouse-over effect by setting the icon */
            @Override
            public void mouseEntered(MouseEvent me) {
                closeIcon.setMouseOver(true);
                btClose.repaint();
            }

            /** Hide mouse-over effect by setting the icon */
            @Override
            public void mouseExited(MouseEvent me) {
                    closeIcon.setMouseOver(false);
                    btClose.repaint();
            }
        });
        // Fill, border and focus are turned off so only the icon is drawn and clicking the button
        // cannot take keyboard focus.
        btClose.setContentAreaFilled(false);
        btClose.setBorderPainted(false);
        btClose.setFocusable(false);
        add(btClose);

        // Add mouse listener to make contex menu work for the entire tab
        TabMouseListener ml = new TabMouseListener();
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    public void setTitle(String title) {
        lbTitle.setText(title);
    }

    @Override
    public void setBackground(Color c) {
        // A null colour makes the panel transparent instead of passing null to the superclass. Any
        // other colour turns opacity on, because a non-opaque panel does not paint its background.
        if (c == null) {
            setOpaque(false);
        } else {
            setOpaque(true);
            super.setBackground(c);
        }
    }

    /**
     * Mouse listener that forwards selected mouse events to the TailTabPane
     * to allow for context menu to be displayed
     */
    private class TabMouseListener extends MouseAdapter {

        @Override
        public void mouseDragged(MouseEvent e) {
            // Drags are converted into the pane's coordinate space and re-dispatched, so the pane
            // receives them as if they had hit the tab directly.
            pane.dispatchEvent(SwingUtilities.convertMouseEvent(
                    e.getComponent(), e, pane));
        }

        @Override
        public void mousePressed(MouseEvent e) {
            handleClick(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            handleClick(e);
        }

        /**
         * Called on both press and release because which one counts as a popup trigger depends on
         * the platform. The popup check comes first, so a trigger is never treated as a close or a
         * forwarded click.
         */
        protected void handleClick(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // The menu's actions work on the selected tab, so this tab is selected first.
                pane.setSelectedComponent(tailTab);
                tailTab.getContextMenu().show(e.getComponent(),
                        e.getX(), e.getY());
            } else if (SwingUtilities.isMiddleMouseButton(e)
                    && PrefsManager.getInstance().isMiddleClickClose()) {
                pane.closeTab(tailTab);
            } else if (e.getButton() == MouseEvent.BUTTON1) {
                // Only left-button events are forwarded to the pane. Events from other buttons
                // that are not handled above are dropped here.
                pane.dispatchEvent(SwingUtilities.convertMouseEvent(
                    e.getComponent(), e, pane));
            }
        }
    }
}
