/*
 * Wraps JsonParser's static string reading in a JsonDecoder, so string decoding can be handed
 * around as an object.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class StringAdapter implements JsonDecoder {

    //region Fields
    public final static StringAdapter instance = new StringAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public StringAdapter() { }

    //region Implements JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // This method only forwards the reader, and the string or failure comes from
        // JsonParser.readString.
        return JsonParser.readString(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        // Returns the instance created when the class loads, typed as the interface rather than
        // the concrete class.
        return instance;
    }
}
