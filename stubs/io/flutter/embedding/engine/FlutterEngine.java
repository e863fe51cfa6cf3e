package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Stand-in for Flutter's engine (not rebuilt here): keeps the initial route and the Dart executor
 * whose messenger carries the method channels.
 */
public class FlutterEngine {

    /** The route the Dart app starts on. */
    public static class NavigationChannel {
        private String initialRoute = "/";

        public void setInitialRoute(String route) {
            initialRoute = route;
        }

        public String getInitialRoute() {
            return initialRoute;
        }
    }

    private final NavigationChannel navigationChannel = new NavigationChannel();
    private final DartExecutor dartExecutor = new DartExecutor();
    private boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
