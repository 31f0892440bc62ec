/*
 * Exposes JsonParser's static boolean reading through the JsonDecoder interface, so callers can
 * pick this object to decode boolean values.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class BooleanAdapter implements JsonDecoder {

    //region Fields
    public final static BooleanAdapter instance = new BooleanAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public BooleanAdapter() { }

    //region JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // The reader goes straight through, and the result and any failure come from
        // JsonParser.readBoolean unchanged.
        return JsonParser.readBoolean(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        return instance;
    }
}
