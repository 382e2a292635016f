package au.com.elvotec;

import android.app.Application;

import au.com.elvotec.newarchitecture.MainApplicationReactNativeHost;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

/**
 * The app's Application: React Native takes its packages from this host.
 */
public class MainApplication extends Application implements ReactApplication {
  private final ReactNativeHost mReactNativeHost = new MainApplicationReactNativeHost(this);

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
