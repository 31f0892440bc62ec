/*
 * Exposes JsonParser's date reading as a JsonDecoder, so date values are decoded through the same
 * interface as the other value kinds.
 */
package json.reader.adapters;

import android.util.JsonReader;
import json.reader.adapters.JsonParser.JsonDecoder;

final public class DateAdapter implements JsonDecoder {

    //region Fields
    public final static DateAdapter instance = new DateAdapter();
    //endregion

    /**
     * Public Constructor
     */
    public DateAdapter() { }

    //region Implements JsonDecoder
    @Override
    public Object read(JsonReader reader) {
        // How the value becomes a date is decided wholly by JsonParser.readDate, and nothing is
        // adjusted here.
        return JsonParser.readDate(reader);
    }
    //endregion

    public static JsonDecoder getInstance() {
        return instance;
    }
}
