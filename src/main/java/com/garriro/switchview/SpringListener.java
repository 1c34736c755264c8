package com.garriro.switchview;

/**
 * There are no default methods, so every implementation must override all four callbacks, even
 * with empty bodies.
 */
public interface SpringListener {

  /**
   * This method is called at each simulation step of the spring loop while the
   * spring is not at rest.
   */
  void onSpringUpdate(Spring spring);

  /**
   * This method is called when the spring loop is at rest.
   */
  void onSpringAtRest(Spring spring);

  /**
   * This method is called when the spring has become active.
   */
  void onSpringActivate(Spring spring);

  /**
   * This method is called when the spring's end state has changed.
   */
  void onSpringEndStateChange(Spring spring);
  
}
