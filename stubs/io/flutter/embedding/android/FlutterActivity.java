package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's embedding (an engine, not rebuilt here): hosts the engine that
 * provideFlutterEngine gives (or a new one on getInitialRoute), shows the route it runs in place of
 * the Flutter UI, and destroys the engine with the activity only when shouldDestroyEngineWithHost.
 */
public class FlutterActivity extends Activity {

    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = provideFlutterEngine(this);
        if (engine == null) {
            engine = new FlutterEngine(this);
            engine.getNavigationChannel().setInitialRoute(getInitialRoute());
        }
        TextView view = new TextView(this);
        view.setText(engine.getNavigationChannel().getInitialRoute());
        setContentView(view);
        view.post(this::onFlutterUiDisplayed);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    public String getInitialRoute() {
        return "/";
    }

    public boolean shouldDestroyEngineWithHost() {
        return true;
    }

    /** The first frame of the Flutter UI is shown. */
    public void onFlutterUiDisplayed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shouldDestroyEngineWithHost()) engine.destroy();
    }
}
