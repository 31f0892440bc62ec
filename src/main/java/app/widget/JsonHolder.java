/*
 * Wraps one mutable JSONObject reference, which is null until assigned.
 */
package app.widget;

import org.json.JSONObject;

public class JsonHolder {
    public JSONObject json;

    public JsonHolder() {
        json = null;
    }

}
