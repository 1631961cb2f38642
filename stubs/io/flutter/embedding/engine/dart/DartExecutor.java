// Stands in for Flutter's DartExecutor: no Dart VM runs. invokeFromDart plays Dart's side of a method
// channel, and the calls sent towards Dart are kept in sent() for a test or the start command to read.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartExecutor implements BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
  private final List<Sent> sent = new CopyOnWriteArrayList<>();

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    // no Dart runs here
  }

  @Override
  public void send(String channel, MethodCall call, MethodChannel.Result callback) {
    sent.add(new Sent(channel, call, callback));
  }

  @Override
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /**
   * Makes the call Dart would make on channel. The reply records the handler's answer; a channel
   * with no handler answers notImplemented, and a handler that throws answers an "error" reply.
   */
  public Reply invokeFromDart(String channel, String method, Object arguments) {
    Reply reply = new Reply();
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
      return reply;
    }
    try {
      handler.onMethodCall(new MethodCall(method, arguments), reply);
    } catch (RuntimeException e) {
      Log.e("DartExecutor", "Failed to handle method call " + method + " on " + channel, e);
      if (!reply.isDone()) {
        reply.error("error", e.getMessage(), null);
      }
    }
    return reply;
  }

  /** The calls sent towards Dart, oldest first. */
  public List<Sent> sent() {
    return sent;
  }

  public static class DartEntrypoint {
    public final String pathToBundle;
    public final String dartEntrypointFunctionName;

    public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
      this.pathToBundle = pathToBundle;
      this.dartEntrypointFunctionName = dartEntrypointFunctionName;
    }
  }

  /** A call sent towards Dart; its callback, if any, is where Dart's answer would go. */
  public static final class Sent {
    public final String channel;
    public final MethodCall call;
    public final MethodChannel.Result callback;

    Sent(String channel, MethodCall call, MethodChannel.Result callback) {
      this.channel = channel;
      this.call = call;
      this.callback = callback;
    }

    @Override
    public String toString() {
      return channel + ": " + call;
    }
  }

  /** A handler's answer to a call from Dart. As in Flutter, a second answer throws. */
  public static final class Reply implements MethodChannel.Result {
    /** "success", "error" or "notImplemented"; null while unanswered. */
    public volatile String kind;
    public volatile Object result;
    public volatile String errorCode;
    public volatile String errorMessage;
    public volatile Object errorDetails;

    public boolean isDone() {
      return kind != null;
    }

    private synchronized void answer(String kind, Object result, String code, String message, Object details) {
      if (this.kind != null) {
        throw new IllegalStateException("Reply already submitted");
      }
      this.result = result;
      this.errorCode = code;
      this.errorMessage = message;
      this.errorDetails = details;
      this.kind = kind;
    }

    @Override
    public void success(Object result) {
      answer("success", result, null, null, null);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      answer("error", null, errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
      answer("notImplemented", null, null, null, null);
    }

    @Override
    public String toString() {
      return "error".equals(kind) ? "error " + errorCode + ": " + errorMessage : kind + (result == null ? "" : " " + result);
    }
  }
}
