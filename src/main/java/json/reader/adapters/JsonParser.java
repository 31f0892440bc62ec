package json.reader.adapters;

import android.util.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads JSON values from an android.util.JsonReader: an array into a List, an object into a Map
 * (in document order), each member decoded by the adapter for its token. Malformed input and read
 * errors come out as a RuntimeException wrapping the cause.
 */
public final class JsonParser {

    /**
     * Reads one value from the reader.
     */
    public interface JsonDecoder {
        Object read(JsonReader reader);
    }

    public static List<Object> readArray(JsonReader reader) {
        try {
            List<Object> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                // decoderFor only peeks, so the chosen decoder consumes the whole value, nested
                // ones included. An empty array gives an empty list.
                list.add(decoderFor(reader).read(reader));
            }
            reader.endArray();
            return list;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, Object> readObject(JsonReader reader) {
        try {
            // Keeps document order. A repeated name keeps its first position but takes the later
            // value.
            Map<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                map.put(name, decoderFor(reader).read(reader));
            }
            reader.endObject();
            return map;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Boolean readBoolean(JsonReader reader) {
        try {
            return reader.nextBoolean();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object readNull(JsonReader reader) {
        try {
            reader.nextNull();
            return null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A whole number that fits a long comes back as a Long, any other number as a Double.
     */
    public static Number readNumber(JsonReader reader) {
        try {
            // JsonReader hands a number over as its text, so the Long or Double choice is made
            // here. "42" gives 42L, "4.2" or "1e3" gives a Double, and "9223372036854775808", one
            // past Long.MAX_VALUE, also gives a Double.
            String number = reader.nextString();
            try {
                return Long.parseLong(number);
            } catch (NumberFormatException notLong) {
                return Double.parseDouble(number);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String readString(JsonReader reader) {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads a date written as an ISO 8601 string in UTC, e.g. "2020-05-17T08:30:00Z".
     */
    public static Date readDate(JsonReader reader) {
        try {
            // Made per call, because a SimpleDateFormat cannot be shared between threads.
            // Locale.US keeps parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The trailing Z is a literal, not a parsed zone, so the time is always taken as UTC.
            // An offset like +02:00, or fractional seconds, fails with ParseException.
            return format.parse(reader.nextString());
        } catch (IOException | ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonDecoder decoderFor(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return ArrayAdapter.getInstance();
            case BEGIN_OBJECT:
                return ObjectAdapter.getInstance();
            case NUMBER:
                return NumberAdapter.getInstance();
            case BOOLEAN:
                return BooleanAdapter.getInstance();
            case NULL:
                return NullAdapter.getInstance();
            default:
                // Strings, and tokens that cannot start a value, which nextString rejects.
                return StringAdapter.getInstance();
        }
    }
}
