package com.facebook.react;

import au.com.elvotec.reactnative.adloader.RNAdLoaderPackage;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's linked packages, as React Native's autolinking writes this class in an app's build:
 * React Native's own package, then the ad loader's.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new MainReactPackage(),
        new RNAdLoaderPackage()));
  }
}
