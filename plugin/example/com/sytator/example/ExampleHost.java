package com.sytator.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: plays the uni-app runtime's part for this plug-in on Robolectric's Android. It reads
 * the plug-in registry (assets/dcloud_uniplugins.json), calls each hook's onCreate with the Application,
 * creates the named module or component with a WXSDKInstance on a plain host Activity and calls its
 * methods with JSON arguments, printing each JSCallback.invoke and fireEvent as JSON and naming each
 * Activity that a call starts.
 */
public class ExampleHost {
    /** What came back to the page: callbacks, events and started Activities, in order. */
    public final List<String> output = new ArrayList<>();
    public final List<Object> callbacks = new ArrayList<>();
    public final List<String> eventTypes = new ArrayList<>();
    public final List<Map<String, Object>> events = new ArrayList<>();
    public final List<Intent> started = new ArrayList<>();

    public final Activity activity;
    public final WXSDKInstance instance;
    private final FrameLayout page;
    private final Map<String, JSONObject> plugins = new HashMap<>();
    private final Map<String, Object> created = new HashMap<>();

    public ExampleHost(Activity activity) throws Exception {
        this.activity = activity;
        // A device with its shared storage mounted, as the page's phone has.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page = new FrameLayout(activity);
        activity.setContentView(page);
        instance = new WXSDKInstance(activity);
        instance.setEventListener((type, params) -> {
            eventTypes.add(type);
            events.add(params);
            print("event " + type + " " + JSON.toJSONString(params));
        });
        JSONObject registry;
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            registry = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        Application application = activity.getApplication();
        for (Object entry : registry.getJSONArray("nativePlugins")) {
            JSONObject nativePlugin = (JSONObject) entry;
            String hooksClass = nativePlugin.getString("hooksClass");
            if (hooksClass != null) {
                ((UniAppHookProxy) Class.forName(hooksClass).newInstance()).onCreate(application);
            }
            for (Object plugin : nativePlugin.getJSONArray("plugins")) {
                plugins.put(((JSONObject) plugin).getString("name"), (JSONObject) plugin);
            }
        }
    }

    /** The module or component registered under name, created on first use as the runtime does. */
    public Object get(String name) throws Exception {
        Object object = created.get(name);
        if (object != null) {
            return object;
        }
        JSONObject plugin = plugins.get(name);
        if (plugin == null) {
            throw new IllegalArgumentException("not registered: " + name);
        }
        Class<?> type = Class.forName(plugin.getString("class"));
        if ("component".equals(plugin.getString("type"))) {
            WXComponent<?> component = (WXComponent<?>) type
                    .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                    .newInstance(instance, null, new BasicComponentData(name, name));
            View view = component.createView();
            page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            object = component;
        } else {
            UniDestroyableModule module = (UniDestroyableModule) type.newInstance();
            module.setInstance(instance);
            object = module;
        }
        created.put(name, object);
        settle(0);
        return object;
    }

    /**
     * Calls the public method of that name whose arguments, JSCallbacks aside, match args in number;
     * each JSCallback receives what the page would. Then lets the main thread run for waitMillis.
     */
    public void call(String name, String methodName, JSONArray args, long waitMillis) throws Exception {
        Object target = get(name);
        Method method = null;
        for (Method candidate : target.getClass().getMethods()) {
            int plain = 0;
            for (Class<?> parameter : candidate.getParameterTypes()) {
                plain += parameter == JSCallback.class ? 0 : 1;
            }
            if (candidate.getName().equals(methodName) && plain == args.size()) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name + "." + methodName + " with " + args.size() + " arguments");
        }
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == JSCallback.class) {
                String label = name + "." + methodName;
                values[i] = (JSCallback) data -> {
                    callbacks.add(data);
                    print("callback " + label + " " + JSON.toJSONString(data));
                };
            } else {
                values[i] = JSON.parseObject(JSON.toJSONString(args.get(next++)), types[i]);
            }
        }
        method.invoke(target, values);
        settle(waitMillis);
    }

    public void call(String name, String methodName, Object... args) throws Exception {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.add(arg);
        }
        call(name, methodName, array, 0);
    }

    /** Runs the main thread's pending work, for waitMillis at least, and names started Activities. */
    public void settle(long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
                started.add(intent);
                print("started " + (intent.getComponent() == null ? intent.getAction()
                        : intent.getComponent().getClassName()));
            }
            if (System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } while (System.currentTimeMillis() < end);
    }

    private void print(String line) {
        output.add(line);
        System.out.println(line);
    }
}
