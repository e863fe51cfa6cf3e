package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for Flutter's Dart executor (the Dart VM is not rebuilt here): it is also the messenger
 * of the method channels, and callFromDart delivers a call as the Dart side would send it.
 */
public class DartExecutor {

    /** Where Dart starts. */
    public static class DartEntrypoint {
        public final String function;

        public DartEntrypoint(String function) {
            this.function = function;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** No Dart VM runs here: calls come through callFromDart. */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    public DartExecutor getBinaryMessenger() {
        return this;
    }

    /** Registers (or, with null, removes) the handler of channel; a later one replaces it. */
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A call from Dart on channel; result.notImplemented() when nothing handles the channel. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }
}
