/*
 * Configures the React Native host with developer support turned off, packages from the autolinked
 * PackageList, "index" as the JS entry module, a custom TurboModule delegate builder, and a JSI
 * package that supplies Fabric as the UIManager. When the JSI modules are resolved, the UIManager
 * provider builds a component factory and registers core and app components into it. It then wraps
 * the instance manager's view managers in a registry, and hands both to a FabricJSIModuleProvider.
 */
package au.com.elvotec.newarchitecture;

import android.app.Application;

import au.com.elvotec.newarchitecture.components.MainComponentsRegistry;
import au.com.elvotec.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // Always false, so developer support stays off for every run that uses this host.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    @SuppressWarnings("UnnecessaryLocalVariable")
    List<ReactPackage> packages = new PackageList(this).getPackages();

    return packages;
  }

  @Override
  protected String getJSMainModuleName() {
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder
      getReactPackageTurboModuleManagerDelegateBuilder() {
    // The builder creates MainApplicationTurboModuleManagerDelegate instances, whose native side
    // decides which TurboModules can be created.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(
          ReactApplicationContext reactApplicationContext,
          JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();
        // Exactly one spec is returned, and it has the UIManager type, so the JSI package supplies
        // only the Fabric UIManager.
        specs.add(new JSIModuleSpec() {
          @Override
          public JSIModuleType getJSIModuleType() {
            return JSIModuleType.UIManager;
          }

          @Override
          public JSIModuleProvider<UIManager> getJSIModuleProvider() {
            final ComponentFactory componentFactory = new ComponentFactory();
            // The core registration and the app's own registration both fill the same factory,
            // which is then passed to the Fabric provider.
            CoreComponentsRegistry.register(componentFactory);

            // Register components which are in this app

            MainComponentsRegistry.register(componentFactory);

            final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

            // View managers are taken, or created, for the given application context and wrapped
            // in a registry that Fabric uses alongside the component factory.
            ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

            return new FabricJSIModuleProvider(
                reactApplicationContext,
                componentFactory,
                new EmptyReactNativeConfig(),
                viewManagerRegistry);
          }
        });
        return specs;
      }
    };
  }
}
