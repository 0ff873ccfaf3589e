/*
 * Checks that a SkyData packet survives being written and parsed back, through both its text form
 * and its byte form. The packet holds awkward characters, a byte array, a string list and a nested
 * SkyData. The file also checks that a packet read in is written out byte for byte as it came, and
 * that missing keys or undecodable text give null or zero rather than an exception. It then checks
 * that SkyDataComposer output reads back through SkyDataDecomposer, and exercises SkyJSONUtil and
 * MD5.
 */
package com.obbetia.framework.skysdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyDataTest {

	@Test
	public void packetRoundTrips() {
		SkyData inner = new SkyData();
		inner.add("name", "inner");
		SkyData data = new SkyData();
		// The value mixes '=', ';', a backslash and a newline, characters a key=value text form
		// could take as separators, and the next assertion requires them back unchanged.
		data.add("text", "a=b;c\\d\nnext");
		data.add("count", 42);
		data.add("ratio", 1.5f);
		data.add("on", true);
		// (byte) 255 is -1 as a Java byte, so the round trip must keep the full unsigned range.
		data.add("raw", new byte[] {0, 1, (byte) 255});
		// "y,z" must come back as one element, not split at its comma, and the non-ASCII entry
		// must come back unchanged.
		data.add("list", new ArrayList<String>(Arrays.asList("x", "y,z", "中文")));
		data.add("inner", inner);

		SkyData text = new SkyData(data.toString());
		assertEquals("a=b;c\\d\nnext", text.getString("text"));
		assertEquals(42, text.getInt("count"));
		// A delta of 0 works because 1.5 is exact in binary floating point.
		assertEquals(1.5f, text.getFloat("ratio"), 0);
		assertTrue(text.getBoolean("on"));
		assertArrayEquals(new byte[] {0, 1, (byte) 255}, text.getBytes("raw"));
		assertEquals(Arrays.asList("x", "y,z", "中文"), text.getStringList("list"));
		assertEquals("inner", text.getSkyData("inner").getString("name"));

		// The byte form goes through the byte[] constructor, the counterpart of the text one.
		assertEquals(42, new SkyData(data.toBytes()).getInt("count"));
	}

	@Test
	public void aReadPacketIsWrittenOnAsItCame() {
		SkyData data = new SkyData();
		data.add("count", 42);
		String text = data.toString();

		// Output from either constructor must equal the input exactly, so parsing and rewriting
		// loses nothing.
		assertEquals(text, new SkyData(text.getBytes()).toString());
		assertArrayEquals(text.getBytes(), new SkyData(text).toBytes());
	}

	@Test
	public void missingKeysAndBrokenTextGiveDefaults() {
		// An empty packet has no keys after a text round trip: object getters give null, while
		// getInt gives 0.
		SkyData data = new SkyData(new SkyData().toString());
		assertNull(data.getString("none"));
		assertEquals(0, data.getInt("none"));
		assertNull(data.getStringList("none"));

		// This is valid Base64 whose content is no packet, and reading a key from it gives null
		// instead of throwing.
		SkyData broken = new SkyData(Base64.encodeToString("not zipped".getBytes()));
		assertNull(broken.getString("text"));
	}

	@Test
	public void composerTextIsReadByTheDecomposer() {
		SkyDataComposer composer = new SkyDataComposer();
		// The ';' inside the value must not cut it short when the decomposer reads it.
		composer.addValue("name", "SKY_CFG;1");
		composer.addValue("enable", true);
		SkyDataDecomposer decomposer = new SkyDataDecomposer(composer.toString());
		assertEquals("SKY_CFG;1", decomposer.getStringValue("name"));
		// A boolean added to the composer is read back as the string "true".
		assertEquals("true", decomposer.getStringValue("enable"));
		assertNull(decomposer.getStringValue("start"));
	}

	@Test
	public void jsonAndMd5() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", 7);
		String json = SkyJSONUtil.getInstance().compile(map);
		// The anonymous TypeReference subclass carries the generic type, so map values come back
		// as Integer.
		Map<String, Integer> back = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<Map<String, Integer>>() {
		});
		assertEquals(Integer.valueOf(7), back.get("id"));
		List<Integer> list = SkyJSONUtil.getInstance().parseArray("[1,2]", Integer.class);
		assertEquals(Arrays.asList(1, 2), list);
		// Both an empty string and malformed JSON give null rather than an exception.
		assertNull(SkyJSONUtil.getInstance().parseObject("", Map.class));
		assertNull(SkyJSONUtil.getInstance().parse("{broken", Map.class));

		// This is the well-known MD5 digest of "abc", expected in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5s("abc"));
	}
}
