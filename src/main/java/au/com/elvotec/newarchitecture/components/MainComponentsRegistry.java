package au.com.elvotec.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/**
 * Class responsible to load the custom Fabric Components. This class has native methods and needs a
 * corresponding C++ implementation/header in order to work properly.
 */
public class MainComponentsRegistry {
  static {
    // Runs on first use of the class, so the native library is loaded before initHybrid is ever
    // called.
    SoLoader.loadLibrary("fabricjni");
  }

  /**
   * Ties the native peer created by initHybrid to this object.
   */
  private final HybridData mHybridData;

  private native HybridData initHybrid(ComponentFactory componentFactory);

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  /**
   * Callers may ignore the returned instance.
   */
  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
