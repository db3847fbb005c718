/*
 * Replays a JSON list of calls against the plug-in inside one Robolectric test. Each entry is
 * echoed first, so the callbacks, events and started Activities that ExampleHost.call prints
 * appear after it.
 */
package com.sytator.example;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the example host on the calls file named by -Dcalls (README): a JSON array of
 * {"name", "method", "args": [...], "wait": millis}.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "example/calls.json");
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        // setup() takes the Activity through create, start and resume before the host attaches its
        // page to it.
        ExampleHost host = new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());
        for (Object entry : calls) {
            JSONObject call = (JSONObject) entry;
            System.out.println("call " + call.getString("name") + "." + call.getString("method") + " "
                    + JSON.toJSONString(call.getJSONArray("args")));
            JSONArray args = call.getJSONArray("args");
            // A missing "args" becomes an empty array, so only methods with no plain parameters
            // match. A missing "wait" reads as 0, so settle idles the main looper once.
            host.call(call.getString("name"), call.getString("method"),
                    args == null ? new JSONArray() : args, call.getLongValue("wait"));
        }
    }
}
