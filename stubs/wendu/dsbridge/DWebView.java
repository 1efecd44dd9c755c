/*
 * Stand-in for the JavaScript bridge library's web view: a WebView with JavaScript on that lets the
 * page call @JavascriptInterface methods of registered objects, and native code call the page's
 * handlers.
 *
 * Page -> native: the page calls _dsbridge.call(method, argJson) with argJson
 * {"data": <arg>, "_dscbstub": "<callback name, optional>"}; method is "name" for the default
 * namespace or "namespace.name". The native method gets the argument (a JSON string arrives as that
 * string, anything else as its JSON text, absent/null as null); a method with a second
 * CompletionHandler parameter sends complete(value) back as window.<cbstub>(<value as JSON>).
 * call returns {"code":0} or, when no such method exists, {"code":-1}.
 *
 * Native -> page: callHandler evaluates
 * window._handleMessageFromNative({"method":<name>,"data":<args as JSON array>,"callbackId":<n>});
 * the page answers through _dsbridge.returnValue({"id":<n>,"data":<value>}), which reaches the
 * OnReturnValue given for n. JavaScript is evaluated and values are delivered on the main thread.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DWebView extends WebView {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    private final Map<Integer, OnReturnValue<?>> returnCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextCallbackId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = nextCallbackId.incrementAndGet();
        if (handler != null) {
            returnCallbacks.put(id, handler);
        }
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("data", GSON.toJsonTree(args == null ? new Object[0] : args));
        message.addProperty("callbackId", id);
        evaluate("window._handleMessageFromNative(" + GSON.toJson(message) + ")");
    }

    private void evaluate(String js) {
        onMain(() -> evaluateJavascript(js, null));
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** A JSON string becomes that string, JSON null (or nothing) null, anything else its JSON text. */
    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return e.getAsString();
        }
        return GSON.toJson(e);
    }

    private static Method findMethod(Object target, String name) {
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && (p.length == 1 || (p.length == 2 && p[1] == CompletionHandler.class))) {
                return m;
            }
        }
        return null;
    }

    /** The one interface the page sees, under the name "_dsbridge". */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argJson) {
            JsonObject arg = JsonParser.parseString(argJson).getAsJsonObject();
            Object data = toJava(arg.get("data"));
            String stub = arg.has("_dscbstub") ? arg.get("_dscbstub").getAsString() : null;
            int dot = method.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : method.substring(0, dot));
            Method m = target == null ? null : findMethod(target, method.substring(dot + 1));
            if (m == null) {
                return "{\"code\":-1}";
            }
            try {
                if (m.getParameterTypes().length == 1) {
                    m.invoke(target, data);
                } else {
                    CompletionHandler<Object> handler = value -> {
                        if (stub != null) {
                            evaluate("window." + stub + "(" + GSON.toJson(value) + ")");
                        }
                    };
                    m.invoke(target, data, handler);
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return "{\"code\":0}";
        }

        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void returnValue(String json) {
            JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
            OnReturnValue<Object> handler = (OnReturnValue<Object>) returnCallbacks.remove(answer.get("id").getAsInt());
            if (handler != null) {
                Object value = toJava(answer.get("data"));
                onMain(() -> handler.onValue(value));
            }
        }
    }
}
