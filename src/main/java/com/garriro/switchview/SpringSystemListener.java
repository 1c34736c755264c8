package com.garriro.switchview;

/**
 * The two callbacks bracket one integration run and receive the system being stepped.
 */
public interface SpringSystemListener {

  /**
   * This method is called before a spring integration run is started.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * This method is called after a spring integration run ends.
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);

}
