/*
 * Shows a modal dialog telling the user that a newer release exists, with the installed and latest
 * version strings, and records the user's answer in the shared preferences. The constructor builds
 * the widgets through initComponents and only then fills in the version labels and the default
 * button, because those fields are null until initComponents runs. Both buttons write the offered
 * version number to preferences and dispose the dialog. They differ only in the time they store:
 * -1 for ignore, or the current time plus one day for remind. The link label opens the system
 * browser when the platform supports it and closes the dialog only if that succeeds.
 */
package com.bridabex.informant.gui.windows;

import com.bridabex.informant.IconManager;
import com.bridabex.informant.PrefsManager;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * <p>Form to notify the user of new app updates.</p>
 * 
 */
public class UpdateDialog extends JDialog {
//--------------------------------------------------------------
//  Private Static Constants
//--------------------------------------------------------------
    /**
     * Set up a log4j Logger instance.
     */
    private static final Logger LOG = Logger.getLogger(UpdateDialog.class);

    /**
     * The number of milliseconds to wait until prompting the user again
     * (1 day).
     */
    private static final int SNOOZE_MILLIS = 86400000;
//--------------------------------------------------------------
//  Private Variables
//--------------------------------------------------------------
    private final transient PrefsManager prefs = PrefsManager.getInstance();

    /**
     * The latest version available
     */
    private final int versionInt;
//--------------------------------------------------------------
//  Public Methods
//--------------------------------------------------------------

    /**
     * Creates new form UpdateDialog
     */
    public UpdateDialog(java.awt.Frame parent, String versionString, int versionInt) {
        // The second argument makes the dialog modal, so the caller is blocked until one of the
        // handlers disposes it or the window is closed.
        super(parent, true);
        this.versionInt = versionInt;
        this.setIconImages(IconManager.getInstance().getIconImages());
        // Places the dialog 50 pixels right of and below the parent's top-left corner; parent must
        // not be null, since its location is read here.
        this.setLocation(parent.getLocation().x + 50, parent.getLocation().y + 50);
        this.initComponents();

        // Must run after initComponents, which creates this label and gives it only the bare
        // prefix text.
        this.currentVersionLabel.setText("Currently installed: 1.5.0-a5");
        this.latestVersionLabel.setText("Latest available: " + versionString);

        // Make this the default button so that Enter means remind me later.
        this.getRootPane().setDefaultButton(remindButton);
    }
//--------------------------------------------------------------
//  Private Methods
//--------------------------------------------------------------
    private void initComponents() {

        headingLabel = new javax.swing.JLabel();
        currentVersionLabel = new javax.swing.JLabel();
        latestVersionLabel = new javax.swing.JLabel();
        updateLinkLabel = new javax.swing.JLabel();
        ignoreButton = new javax.swing.JButton();
        remindButton = new javax.swing.JButton();

        // Closing through the window frame just disposes the dialog; no preference is written,
        // because only the two button handlers touch prefs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rogue Informant Update");
        setModal(true);
        setResizable(false);

        headingLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
        headingLabel.setText("A new version of Rogue Informant is available.");

        currentVersionLabel.setText("Currently installed: ");

        latestVersionLabel.setText("Latest available: ");

        // The blue text and the hand cursor make a plain label look like a hyperlink; only the
        // mouse listener below reacts to it, through mouseClicked.
        updateLinkLabel.setForeground(new java.awt.Color(0, 0, 255));
        updateLinkLabel.setText("Click here to download the latest version.");
        updateLinkLabel.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
        updateLinkLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                updateLinkClicked(evt);
            }
        });

        ignoreButton.setText("Ignore Update");
        ignoreButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ignoreButtonActionPerformed(evt);
            }
        });

        remindButton.setText("Remind Me Later");
        remindButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remindButtonActionPerformed(evt);
            }
        });

        // Horizontally, the two buttons share one row with a stretchable gap that pushes remind to
        // the right edge, while the four labels stack left-aligned above it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(ignoreButton)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(remindButton))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(headingLabel)
                                .addComponent(currentVersionLabel)
                                .addComponent(latestVersionLabel)
                                .addComponent(updateLinkLabel))
                            .addGap(0, 0, Short.MAX_VALUE)))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The gap of at least 38 pixels between the link label and the button row grows if the
        // dialog gets taller; the buttons are aligned on their text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(headingLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(currentVersionLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(latestVersionLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(updateLinkLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(ignoreButton)
                        .addComponent(remindButton))
                    .addContainerGap())
        );

        // Sizes the dialog to its components' preferred sizes; because the dialog is not
        // resizable, that size stays fixed.
        pack();
    }

    private void ignoreButtonActionPerformed(ActionEvent evt) {
        // Stores the same version number that the remind path stores, so the two choices differ
        // only in the time written next.
        this.prefs.setIgnoreVersion(this.versionInt);

        // Reset the prompt time just in case.
        this.prefs.setIgnoreVersionTime(-1L);

        // Quit out
        this.dispose();
    }

    private void updateLinkClicked(MouseEvent evt) {
        // When Desktop is unsupported, the click does nothing and the dialog stays open for a
        // button choice.
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(new URI("http://www.updates.example/informant/"));
                // Reached only if browse returned without throwing, so a failed launch leaves the
                // dialog open and writes nothing to preferences.
                UpdateDialog.this.dispose();
            } catch (URISyntaxException ex) {
                // The URI constructor throws this for a malformed string, and browse throws
                // IOException if the browser can't be launched; both are only logged.
                UpdateDialog.LOG.error("Unable to open hyperlink: " + ex.getMessage(), ex);
            } catch (IOException ex) {
                UpdateDialog.LOG.error("Unable to open hyperlink: " + ex.getMessage(), ex);
            }
        }
    }

    private void remindButtonActionPerformed(ActionEvent evt) {
        this.prefs.setIgnoreVersion(this.versionInt);
        // The int constant is widened to long before the addition, so it can't overflow; for
        // example, a current time of t milliseconds stores t + 86,400,000 (24 × 60 × 60 × 1000).
        this.prefs.setIgnoreVersionTime(new Date().getTime() + UpdateDialog.SNOOZE_MILLIS);

        // Quit out
        this.dispose();
    }
//--------------------------------------------------------------
//  Custom Declarations
//--------------------------------------------------------------
    // Variables declaration - do not modify
    private javax.swing.JLabel currentVersionLabel;
    private javax.swing.JButton ignoreButton;
    private javax.swing.JLabel headingLabel;
    private javax.swing.JLabel latestVersionLabel;
    private javax.swing.JButton remindButton;
    private javax.swing.JLabel updateLinkLabel;
    // End of variables declaration
}
