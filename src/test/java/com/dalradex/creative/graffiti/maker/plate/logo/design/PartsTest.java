/*
 * Unit tests for helpers run in isolation, each test building its own objects. Two factories wrap
 * strings in android.util.JsonReader: json gives a strict reader for whole documents, and value
 * gives a lenient reader for one bare value. The JSON tests check which Java types the adapters
 * produce and that malformed input throws. The pool test checks reset and reuse on release, and
 * the animation test reads the sizes reported at two seek points.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import androidx.core.util.Pools.Pool;

import com.example.appcenter.autoimageslider.IndicatorView.animation.type.DropAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.moreapps.slider.indicator.view.animation.data.value.IndicatorValues;
import app.pool.Pools;
import app.pool.StateVerifier;
import json.reader.adapters.DateAdapter;
import json.reader.adapters.JsonParser;
import json.reader.adapters.ObjectAdapter;

/** The parts no screen calls yet: JSON reader, object pools, drop animation. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * A strict reader, which accepts only an object or an array at the top level.
     */
    static JsonReader json(String text) {
        return new JsonReader(new StringReader(text));
    }

    /** A reader that takes a bare value as the whole document. */
    static JsonReader value(String text) {
        JsonReader reader = json(text);
        // Lenient mode is what lets a lone string such as a quoted timestamp be read as the whole
        // document.
        reader.setLenient(true);
        return reader;
    }

    @Test
    public void jsonParserReadsNestedDocumentIntoJavaValues() {
        // Expected mapping: keys keep document order, integers become Long, decimals become
        // Double, JSON null becomes null, and arrays become List, nested to any depth.
        Map<?, ?> map = (Map<?, ?>) ObjectAdapter.getInstance().read(json(
                "{\"name\":\"logo\",\"count\":3,\"scale\":1.5,\"saved\":true,\"note\":null,"
                        + "\"layers\":[{\"color\":-16777216},[],false,\"x\"]}"));
        assertEquals(Arrays.asList("name", "count", "scale", "saved", "note", "layers"),
                Arrays.asList(map.keySet().toArray()));
        assertEquals("logo", map.get("name"));
        assertEquals(3L, map.get("count"));
        assertEquals(1.5, map.get("scale"));
        assertEquals(true, map.get("saved"));
        assertNull(map.get("note"));
        List<?> layers = (List<?>) map.get("layers");
        assertEquals(-16777216L, ((Map<?, ?>) layers.get(0)).get("color"));
        assertTrue(((List<?>) layers.get(1)).isEmpty());
        assertEquals(false, layers.get(2));
        assertEquals("x", layers.get(3));
        // The expected value is the epoch milliseconds of that UTC instant, so the adapter must
        // honour the trailing Z.
        assertEquals(new Date(1589704200000L),
                DateAdapter.getInstance().read(value("\"2020-05-17T08:30:00Z\"")));
    }

    @Test
    public void jsonParserFailsOnMalformedDocument() {
        // An array closed by a brace and a string that is no timestamp must both throw instead of
        // returning a partial result.
        assertThrows(RuntimeException.class, () -> JsonParser.readObject(json("{\"a\":[1,2}")));
        assertThrows(RuntimeException.class, () -> DateAdapter.getInstance().read(value("\"soon\"")));
    }

    /**
     * A minimal Poolable whose StateVerifier lets the test observe the released and acquired
     * states.
     */
    static class Item implements Pools.Poolable {
        final StateVerifier verifier = StateVerifier.create();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsHandBackReleasedObjectsReset() {
        // A pool bounded to one object. release returns true when the object is kept. The released
        // item's verifier then throws, and acquire returns that same instance with its verifier
        // cleared.
        Pool<Item> pool = Pools.createBoundedPool(1, Item::new);
        Item item = pool.acquire();
        assertTrue(pool.release(item));
        assertThrows(IllegalStateException.class, item.getVerifier()::throwIfReleased);
        assertSame(item, pool.acquire());
        item.getVerifier().throwIfReleased();

        // The list pool hands back the same list, but empty after it held "a".
        Pool<List<String>> lists = Pools.createListPool();
        List<String> list = lists.acquire();
        list.add("a");
        lists.release(list);
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());
    }

    @Test
    public void dropAnimationSeekProgressReportsSizes() {
        // A one-element array, because a lambda cannot assign a local variable. It holds the last
        // values the animation reported.
        final IndicatorValues[] reported = new IndicatorValues[1];
        DropAnimation animation = new DropAnimation(value -> reported[0] = value);
        animation.setDuration(100);
        // The duration and sizes are fixed so that the seeks below give exact integer results.
        animation.animateSizes(10, 30, 10, 20, 6);

        // First half: height grows and radius shrinks while width starts.
        animation.seekProgress(0.25f);
        // At 0.25 and 0.75 the height and radius read the same (15 and 5), while the width moves
        // from 12 to 27.
        assertEquals(Arrays.asList(12, 15, 5), Arrays.asList(
                reported[0].getWidth(), reported[0].getHeight(), reported[0].getRadius()));
        // Second half: height and radius go back while width ends.
        animation.seekProgress(0.75f);
        assertEquals(Arrays.asList(27, 15, 5), Arrays.asList(
                reported[0].getWidth(), reported[0].getHeight(), reported[0].getRadius()));
    }
}
