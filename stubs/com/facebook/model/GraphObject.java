// Stand-in for the Facebook SDK 3.x GraphObject (the SDK can't be had here): a typed view of a JSON object,
// where a getter reads the Graph API field of its name (getFirstName() reads "first_name").
package com.facebook.model;

import org.json.JSONObject;

import java.lang.reflect.Proxy;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    final class Factory {
        public static <T extends GraphObject> T create(final JSONObject json, Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
                if (m.getDeclaringClass() == Object.class)
                    return m.invoke(json, args);
                if (m.getName().equals("getInnerJSONObject"))
                    return json;
                return json.opt(m.getName().substring(3).replaceAll("(?<=.)(?=[A-Z])", "_").toLowerCase());
            }));
        }
    }
}
