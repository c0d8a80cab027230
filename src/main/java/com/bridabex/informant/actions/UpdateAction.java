/*
 * Menu action that starts an update check with the main TailFrame as parent each time it is
 * triggered.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.UpdateChecker;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class UpdateAction extends BaseAction {
    protected UpdateAction() {
        super("Check for Updates", null, KeyEvent.VK_C, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new UpdateChecker is built on every trigger, so no checker state carries over between
        // checks.
        new UpdateChecker(TailFrame.getInstance()).checkUpdate(true);
    }
}
