/*
 * Wraps JsonParser's static array reading in a JsonDecoder, so array decoding can be passed around
 * and called as an object.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class ArrayAdapter implements JsonDecoder {

    //region Fields
    public final static ArrayAdapter instance = new ArrayAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public ArrayAdapter() { }

    //region Implements JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // No state is kept, so the shared instance and any newly built one read the same way.
        return JsonParser.readArray(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        return instance;
    }
}
