package au.com.elvotec.newarchitecture;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import au.com.elvotec.MainApplication;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

import org.mockito.MockedStatic;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's bridge, whose CatalystInstance, JS engine and WritableNativeMap are native:
 * the app's packages come from the Robolectric-created MainApplication's host, UI blocks run at
 * once against React Native's own view hierarchy, and emitted events are recorded.
 */
public class ReactHostPart implements AutoCloseable {
  /** An event that the module emitted to JS. */
  public static class Event {
    public final String name;
    public final JavaOnlyMap data;

    Event(String name, Object data) {
      this.name = name;
      this.data = (JavaOnlyMap) data;
    }

    @Override
    public String toString() {
      return name + " " + data;
    }
  }

  public final MainApplication application;
  public final ReactApplicationContext context;
  public final Map<String, NativeModule> modules = new HashMap<>();
  public final List<ViewManager> viewManagers = new ArrayList<>();
  public final NativeViewHierarchyManager viewHierarchy;
  public final List<Event> events = new ArrayList<>();
  private final ReactQueueConfigurationImpl queues;
  private final MockedStatic<Arguments> arguments;

  public ReactHostPart() {
    application = (MainApplication) RuntimeEnvironment.getApplication();
    List<ReactPackage> packages =
        ((MainApplicationReactNativeHost) application.getReactNativeHost()).getPackages();
    context = new ReactApplicationContext(application);

    // React Native's own package (a TurboReactPackage) is left out: its modules are made lazily on
    // first use and its views need libraries (Fresco, AndroidX widgets) that nothing here uses.
    for (ReactPackage reactPackage : packages) {
      if (!(reactPackage instanceof TurboReactPackage)) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          modules.put(module.getName(), module);
        }
        viewManagers.addAll(reactPackage.createViewManagers(context));
      }
    }
    viewHierarchy = new NativeViewHierarchyManager(new ViewManagerRegistry(viewManagers));

    arguments = mockStatic(Arguments.class);
    arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
    queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(),
        e -> { throw new RuntimeException(e); });
    CatalystInstance catalystInstance = mock(CatalystInstance.class);
    when(catalystInstance.getReactQueueConfiguration()).thenReturn(queues);
    when(catalystInstance.getJSModule(RCTDeviceEventEmitter.class))
        .thenReturn((name, data) -> events.add(new Event(name, data)));
    UIManagerModule uiManager = mock(UIManagerModule.class);
    doAnswer(invocation -> {
      ((UIBlock) invocation.getArgument(0)).execute(viewHierarchy);
      return null;
    }).when(uiManager).addUIBlock(any());
    when(catalystInstance.getNativeModule(UIManagerModule.class)).thenReturn(uiManager);
    context.initializeWithInstance(catalystInstance);
  }

  /** Creates a view as React Native's UI manager does for a JS element of that class. */
  public <T> T createView(int tag, String className) {
    viewHierarchy.createView(new ThemedReactContext(context, application), tag, className, null);
    @SuppressWarnings("unchecked")
    T view = (T) viewHierarchy.resolveView(tag);
    return view;
  }

  /** Ends the host: its lifecycle listeners see the host destroyed. */
  @Override
  public void close() {
    context.onHostDestroy();
    queues.destroy();
    arguments.close();
  }
}
