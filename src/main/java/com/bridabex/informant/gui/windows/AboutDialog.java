/*
 * Builds a fixed-size modal about window. The constructor sets the window icons, places the dialog
 * 20 pixels right of and below its parent, lets initComponents create, lay out and pack every
 * component, and then fills in the version text. Three clickable labels pass a URI string to
 * linkClicked, which hands it to the desktop handler and logs failures. The OK button or the
 * window's close button disposes the dialog; main shows it on its own and exits the JVM when its
 * window is closed.
 */
package com.bridabex.informant.gui.windows;

import com.bridabex.informant.IconManager;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;

public class AboutDialog extends JDialog {
    /**
     * Used only by linkClicked, to record URI and launch failures.
     */
    private static final Logger LOG = Logger.getLogger(AboutDialog.class);
    
	/**
	 * parent must be non-null because its location is read. modal goes to JDialog, but
	 * initComponents then calls setModal(true), so the dialog ends up modal whatever is passed.
	 */
	public AboutDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		
		// Window icons come from the shared IconManager instance.
		this.setIconImages(IconManager.getInstance().getIconImages());
		
		// Keep the dialog close to the parent window
		this.setLocation(parent.getLocation().x+20, parent.getLocation().y+20);
		
		// Every component field is null until this runs, so the version text and the default
		// button can only be set after it. Setting the version here also overwrites the
		// placeholder that initComponents puts in the label.
		initComponents();
		
		// Set current version
		this.versionLabel.setText("v1.5.0-a5");
		
		// Pressing Enter fires OK, which disposes the dialog.
		getRootPane().setDefaultButton(okButton);
	}
    
    /**
     * Creates every component, wires the link and button listeners, arranges everything with
     * GroupLayout and packs. It must run before any component field is used.
     */
    private void initComponents() {

		logoLabel = new JLabel();
		appNameLabel = new JLabel();
		versionLabel = new JLabel();
		byLineLabel = new JLabel();
		copyrightLabel = new JLabel();
		wwwLabel = new JLabel();
		makerLogoLabel = new JLabel();
		okButton = new JButton();
		supportLabel = new JLabel();
		supportEmailLabel = new JLabel();
		supportWwwLabel = new JLabel();

		// Closing disposes rather than hides, so showing the dialog again needs a new instance.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("About Informant");
		setModal(true);
		// With resizing off, the size that pack computes at the end is the final one.
		setResizable(false);

		// The image is loaded from the root of the classpath.
		logoLabel.setIcon(new ImageIcon(getClass().getResource("/Informant-Logo-128.png")));

		appNameLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 24));
		appNameLabel.setText("Rogue Informant");

		// The constructor replaces this placeholder once this method returns.
		versionLabel.setText("[version]");

		byLineLabel.setText("Development by Jordan Ellis");

		copyrightLabel.setText("\u00a92012 Acme Widgets, Inc.");

		// Blue text and a hand cursor mark the label as a link; a click reaches linkClicked.
		wwwLabel.setForeground(new java.awt.Color(0, 0, 255));
		wwwLabel.setText("www.app-vendor.example");
		wwwLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
		wwwLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// The target adds an http scheme and a trailing slash to the displayed text, so
				// that the URI has a scheme for the desktop handler.
				linkClicked("http://www.app-vendor.example/");
			}
		});

		makerLogoLabel.setIcon(new ImageIcon(getClass().getResource("/Rogue-Logo-128.png")));

		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});

		supportLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		supportLabel.setText("Support:");

		supportEmailLabel.setForeground(new java.awt.Color(0, 0, 255));
		supportEmailLabel.setText("support@app-vendor.example");
		supportEmailLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
		supportEmailLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// A mailto URI goes through the same browse call as the web links.
				linkClicked("mailto:support@app-vendor.example");
			}
		});

		supportWwwLabel.setForeground(new java.awt.Color(0, 0, 255));
		supportWwwLabel.setText("http://support.app-vendor.example/");
		supportWwwLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
		supportWwwLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// The target differs from the displayed text: it uses https and a deeper path.
				linkClicked("https://support.app-vendor.example/forum");
			}
		});

		// Horizontally, OK sits in its own row indented by a fixed 216 pixels. The left logo is
		// held at 128 pixels, the text column between the logos stretches, and the maker logo sits
		// at the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGap(216, 216, 216)
							.addComponent(okButton)
							.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(logoLabel, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
									.addComponent(supportLabel)
									.addGap(0, 0, Short.MAX_VALUE))
								.addComponent(appNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(versionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(copyrightLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(byLineLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(wwwLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(supportEmailLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(supportWwwLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(makerLogoLabel)))
					.addContainerGap())
		);
		// Vertically, the text column sits beside the two logos, and the support lines follow
		// beneath them. The last gap absorbs any spare height, which keeps OK at the bottom.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(appNameLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(versionLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(copyrightLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(wwwLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(byLineLabel))
						.addComponent(makerLogoLabel)
						.addComponent(logoLabel))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(supportLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(supportWwwLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(supportEmailLabel)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(okButton)
					.addContainerGap())
		);

		// Sizes the dialog from its components' preferred sizes.
		pack();
	}

	/**
	 * When the platform has no Desktop support, a click does nothing. A malformed string raises
	 * URISyntaxException and a failed launch raises IOException; both are logged and the dialog
	 * stays open.
	 */
	private void linkClicked(String url) {
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (URISyntaxException ex) {
                LOG.error("Unable to open hyperlink: " + ex.getMessage(), ex);
            } catch (IOException ex) {
                LOG.error("Unable to open hyperlink: " + ex.getMessage(), ex);
            }
        }
    }

	public static void main(String args[]) {
		try {
			// If the system look and feel cannot be set, the exception is ignored and the default
			// look and feel stays.
			javax.swing.UIManager.setLookAndFeel( javax.swing.UIManager.getSystemLookAndFeelClassName() );
		}
		catch (Exception ex) {}

		// The dialog is created and shown on the Swing event thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The new JFrame is never shown and serves only as the parent. Its default
				// location of 0,0 places the dialog at 20,20.
				AboutDialog dialog = new AboutDialog(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						// Only a close request from the window fires windowClosing. OK calls
						// dispose, which does not, so it does not reach this exit.
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	
	/**
	 * All component fields are assigned in initComponents.
	 */
	private JLabel wwwLabel;
	private JLabel supportLabel;
	private JLabel supportEmailLabel;
	private JLabel supportWwwLabel;
	private JLabel appNameLabel;
	private JLabel byLineLabel;
	private JLabel copyrightLabel;
	private JLabel logoLabel;
	private JLabel makerLogoLabel;
	private JButton okButton;
	private JLabel versionLabel;

}
