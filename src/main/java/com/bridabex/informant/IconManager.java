/*
 * Loads the application icon at several sizes from the classpath once, when the class initializes,
 * and shares them through a single instance. The constructor reads each listed resource in turn
 * and logs and skips any that is missing or unreadable, so the list keeps the listed order but may
 * hold fewer entries.
 */
package com.bridabex.informant;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class IconManager {
    public static IconManager getInstance() { return instance; }
    
    /**
     * Ordered smallest to largest, so the last loaded image is the largest one available.
     */
    private static final String[] ICON_FILES = { "Informant-Logo-16.png",
                                            "Informant-Logo-32.png",
                                            "Informant-Logo-64.png",
                                            "Informant-Logo-128.png",
                                            "Informant-Logo-256.png"};
    private final List<BufferedImage> iconImages = new ArrayList<BufferedImage>();
    
    private IconManager() {
        for (String fileName : ICON_FILES) {
            // ImageIO.read leaves the stream open, so the try closes it.
            try (InputStream iconFile = this.getClass().getResourceAsStream("/" + fileName)) {
                if (iconFile != null) {
                    BufferedImage appIcon = ImageIO.read(iconFile);
                    iconImages.add(appIcon);
                } else {
                    LOG.warn("Unable to load application icon, file not found: " + fileName);
                }
            } catch (IOException ex) {
                LOG.warn("Unable to load application icon " + fileName + ": " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Returns the list held by the instance, not a copy.
     */
    public List<BufferedImage> getIconImages() {
        return this.iconImages;
    }
    
    /** Logger instance for this class */
    private static final Logger LOG = Logger.getLogger(IconManager.class);
    
    /**
     * Declared after LOG because static fields initialize in textual order, and the constructor
     * needs the logger to be set already.
     */
    private static final IconManager instance = new IconManager();
}
