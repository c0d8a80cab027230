/*
 * Common base for the menu actions: the constructor stores name, tooltip, mnemonic and accelerator
 * as Action values. ActionManager sets the owner after construction, and getContainer and
 * getCurrentView reach the container through that owner, so they fail until setOwner has run.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.TailContainer;
import com.bridabex.informant.gui.TailView;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Define common attributes for actions
 * 
 */
public abstract class BaseAction extends AbstractAction {
  private ActionManager owner;

  protected BaseAction(String name, String shortDesc, Integer mnemonic, KeyStroke shortcut) {
    super(name);

    putValue(Action.SHORT_DESCRIPTION, shortDesc);
    putValue(Action.MNEMONIC_KEY, mnemonic);
    putValue(Action.ACCELERATOR_KEY, shortcut);
    
  }
  

  /**
   * The platform's menu shortcut modifier, for example Ctrl on most systems.
   */
  protected static final int META_KEY = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

  /** Return an accelerator for the given key using <code>META_KEY</code>. */
  protected static KeyStroke getShortcut(int vk, boolean shift, boolean alt) {
    // Example: getShortcut(VK_W, true, false) gives META_KEY | SHIFT_DOWN_MASK, which is
    // Ctrl+Shift+W where the menu key is Ctrl.
    int mask = META_KEY;  
    if (shift) {
      mask |= KeyEvent.SHIFT_DOWN_MASK;
    }
    if (alt) {
      mask |= KeyEvent.ALT_DOWN_MASK;
    }
    return KeyStroke.getKeyStroke(vk, mask);
  }

  /** Manager that created this action */
  public ActionManager getOwner() {
    return owner;
  }

  public void setOwner(ActionManager owner) {
    this.owner = owner;
  }

  protected TailContainer getContainer() {
    return owner.getContainer();
  }

  protected TailView getCurrentView() {
    return owner.getContainer().getCurrentView();
  }
}
