package com.bridabex.informant.actions;

import com.bridabex.informant.TailContainer;
import com.bridabex.informant.gui.TailView;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Handles initialization and storage of actions.
 * 
 */
public class ActionManager {
  private static final Logger LOG = Logger.getLogger(ActionManager.class);

  private TailContainer container;

  /**
   * Cache keyed by canonical class name, holding one shared instance per action class for each
   * manager.
   */
  private Map<String, BaseAction> actionTypes = new HashMap<String, BaseAction>();

  public ActionManager(TailContainer container) {
    this.container = container;
  }

  /**
   * Retrieve the instance of the action for this manager. If the action instance
   * does not exist, it will be created.
   * 
   * @param type
   * @return The instance of the class if found, or a new instance otherwise
   */
  @SuppressWarnings("unchecked")
  public BaseAction getAction(Class type) {
    // The type needs a no-argument constructor. Protected constructors work here because the
    // reflective call is made from this package.
    String typeName = type.getCanonicalName();
    if (!actionTypes.containsKey(typeName)) {
      try {
        BaseAction instance = (BaseAction)type.newInstance();
        instance.setOwner(this);
        actionTypes.put(typeName, instance);

      } catch (InstantiationException ex) {
        LOG.error("Unable to instantiate " + typeName + ": " + ex.getMessage(), ex);

      } catch (IllegalAccessException ex) {
        LOG.error("Insufficient access to instantiate " + typeName + ": " + ex.getMessage(), ex);
      }
    }

    // Returns null if instantiation failed, and the next call tries again. Exceptions thrown by
    // the constructor itself are not caught.
    return actionTypes.get(typeName);
  }

  protected TailContainer getContainer() {
    return container;
  }

  protected TailView getCurrentView() {
    return getContainer().getCurrentView();
  }
}
