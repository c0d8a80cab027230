package com.bridabex.informant;

import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.gui.TailView;

import java.awt.Font;
import java.util.List;

/**
 * Interface for containers of tails. Defines methods for retreiving
 * the Tail information displayed, so that components in Tails can have
 * knowledge of their parent frames.
 */
public interface TailContainer
{
    public TailView getCurrentView();
    public ActionManager getActionManager();
    public List<TailView> getViews();
    
    public Font getDisplayFont();
    
    /**
     * Tail.updateView calls this on the event dispatch thread whenever a tab's status may have
     * changed.
     */
    public void updateStatus();
}
