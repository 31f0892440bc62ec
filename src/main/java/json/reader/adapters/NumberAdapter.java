/*
 * Adapts JsonParser's static number reading to the JsonDecoder interface, so numbers are decoded
 * through a reusable, stateless object.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class NumberAdapter implements JsonDecoder {

    //region Fields
    public final static NumberAdapter instance = new NumberAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public NumberAdapter() { }

    //region Implements JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // Which numeric type comes back is decided by JsonParser.readNumber, since this method
        // only forwards the reader.
        return JsonParser.readNumber(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        return instance;
    }
}
