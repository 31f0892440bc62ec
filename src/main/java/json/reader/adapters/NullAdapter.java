/*
 * Makes JsonParser's null reading available as a JsonDecoder object, matching the adapters for the
 * other JSON value kinds.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class NullAdapter implements JsonDecoder {

    //region Fields
    public final static NullAdapter instance = new NullAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public NullAdapter() { }

    //region Implements JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // The Object that JsonParser.readNull gives back is passed on unchanged.
        return JsonParser.readNull(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        // Returns the instance built when the class loads, typed as JsonDecoder so callers need
        // not know this class.
        return instance;
    }
}
