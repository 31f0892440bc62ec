/*
 * Exposes JsonParser's object reading as a JsonDecoder, so nested JSON objects decode through the
 * same interface as plain values.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class ObjectAdapter implements JsonDecoder {

    //region Fields
    public final static ObjectAdapter instance = new ObjectAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public ObjectAdapter() { }

    //region Implements JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // Forwards the reader unchanged, and the result and its type come from
        // JsonParser.readObject.
        return JsonParser.readObject(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        // Any caller can share this instance because the class holds no per-call state.
        return instance;
    }
}
