/*
 * Robolectric tests that pin AppUtils helpers to exact outputs: string joins and builders, small
 * arithmetic formulas with a protobuf length-and-tag write, and Dropbox Stone helpers that write
 * JSON fields and read them back. Robolectric supplies the Android classes the helpers use, such
 * as Bundle and RecyclerView.
 */
package app.util

import androidx.recyclerview.widget.RecyclerView
import com.dropbox.core.stone.StoneSerializer
import com.dropbox.core.stone.StoneSerializers
import com.dropbox.core.v2.teamlog.EventDetails
import com.dropbox.core.v2.teamlog.EventType
import com.fasterxml.jackson.core.JsonFactory
import com.google.protobuf.BinaryWriter
import org.conscrypt.OpenSSLProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.StringWriter
import java.util.Date
import kotlin.jvm.functions.Function1

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    /**
     * Compares toString output, so builders match by their content and null matches the text null.
     */
    private fun eq(want: String, got: Any?) = assertEquals(want, got.toString())

    @Test
    fun theStringBuildersJoinTheirParts() {
        // A null part is written as the text null, as in Java string concatenation.
        eq("a1null2", AppUtils.concatStringIntStringInt("a", 1, null, 2))
        eq("a1b2c", AppUtils.concatStringIntStringIntString("a", 1, "b", 2, "c"))
        eq("a7", AppUtils.concatStringLong("a", 7L))
        eq("anullc", AppUtils.concatStringFragmentString("a", null, "c"))
        eq("a[1]", AppUtils.concatStringObject("a", listOf(1)))
        eq("ab", AppUtils.concatTwoStrings("a", "b"))
        eq("abc", AppUtils.concatThreeStrings("a", "b", "c"))
        eq("a1", AppUtils.concatStringInt("a", 1))
        eq("a1b", AppUtils.concatStringIntString("a", 1, "b"))
        // The result still starts with x, because these helpers append to the builder they are
        // given.
        eq("x1c", AppUtils.appendIntChar(StringBuilder("x"), 1, 'c'))
        eq("x1s", AppUtils.appendIntString(StringBuilder("x"), 1, "s"))
        eq("x2s", AppUtils.appendLongString(StringBuilder("x"), 2L, "s"))
        eq("xab", AppUtils.appendTwoStrings(StringBuilder("x"), "a", "b"))
        eq("xabc", AppUtils.appendThreeStrings(StringBuilder("x"), "a", "b", "c"))
        eq("xabcd", StringBuilder("x").also { AppUtils.appendFourStrings(it, "a", "b", "c", "d") })
        eq("s", AppUtils.newStringBuffer("s"))
        eq("s", AppUtils.newBuilderWithString("s"))
        // The leading int is a capacity only and never shows in the text.
        eq("abcd", AppUtils.newBuilderWithCapacityFourStrings(1, "a", "b", "c", "d"))
        eq("a1b", AppUtils.newBuilderStringIntString("a", 1, "b"))
        eq("a1b2c", AppUtils.newBuilderStringIntStringIntString("a", 1, "b", 2, "c"))
        eq("ab", AppUtils.newBuilderTwoStrings("a", "b"))
        eq("abc", AppUtils.newBuilderThreeStrings("a", "b", "c"))
        eq("a1", AppUtils.newBuilderCapacityStringInt(1, "a", 1))
        // The format helpers' leading int is also absent from the result: 1, a, 1, b, 2 gives
        // a1b2.
        eq("a1b2", AppUtils.formatFiveParts(1, "a", 1, "b", 2))
        eq("ab", AppUtils.formatThreeParts(1, "a", "b"))
        eq("abc", AppUtils.formatFourParts(1, "a", "b", "c"))
        eq("abcd", AppUtils.formatFiveStrings(1, "a", "b", "c", "d"))
        eq("xAPP_LINK_TEAM_DETAILS", AppUtils.appendEventDetailsTagName(EventDetails.Tag.APP_LINK_TEAM_DETAILS, StringBuilder("x")))
        eq("xAPP_LINK_TEAM", AppUtils.appendEventTypeTagName(EventType.Tag.APP_LINK_TEAM, StringBuilder("x")))
        // invokeCharAt hands the char at index 1, b, to the function, and its result B is what
        // gets compared.
        @Suppress("UNCHECKED_CAST") // the helper takes the Java-side Function1
        eq("B", AppUtils.invokeCharAt("abc", 1, { c: Char -> c.uppercaseChar() } as Function1<Char, Any?>))
        eq("v", AppUtils.newBundleWithString("k", "v").getString("k"))
        // Only the prefix is checked, since a View's toString goes on with a hash code that
        // differs per instance.
        assertTrue(AppUtils.appendExceptionLabel(RecyclerView(RuntimeEnvironment.getApplication()), StringBuilder("x"))
            .startsWith("x androidx.recyclerview.widget.RecyclerView{"))
        // A java.security.Provider is a Properties map, so here it serves as the store the helpers
        // put into.
        val provider = OpenSSLProvider()
        eq("", AppUtils.putTwoPairsNewBuilder(provider, "k1", "v1", "k2", "v2"))
        // Appends a and b to x, then stores that builder under k3, which reads back as xab.
        AppUtils.appendAndPutBuilder(StringBuilder("x"), "a", "b", provider, "k3")
        eq("v1 v2 xab", listOf("k1", "k2", "k3").joinToString(" ") { provider[it].toString() })
        val map = LinkedHashMap<Any?, Any?>()
        assertSame(AppUtils.putNewLinkedListEntry(map, "a"), map["a"])
        assertSame(AppUtils.putNewListEntry(map, "b"), map["b"])
    }

    @Test
    fun theArithmeticHelpersComputeTheirFormulas() {
        assertEquals(6, AppUtils.stringLengthOffset(null, 2))
        assertEquals(7f, AppUtils.scaleAndOffset(5f, 2f, 2f, 1f))
        assertEquals(10, AppUtils.sumFourInts(1, 2, 3, 4))
        assertEquals(("ab".hashCode() + 1) * 3, AppUtils.hashCodeScaled("ab", 1, 3))
        // 11 matches 7 * 3 = 21, cut to 10 by integer division by 2, plus 1.
        assertEquals(11, AppUtils.scaleDivideOffset(7, 3, 2, 1))
        val writes = ArrayList<String>()
        // The stub reports 52 bytes written, so from 40 the helper writes length 52 - 40 = 12,
        // then tag 3 with wire type 2.
        AppUtils.writeVarintAndTag(object : BinaryWriter() {
            override fun getTotalBytesWritten() = 52
            override fun writeTag(fieldNumber: Int, wireType: Int) { writes += "tag $fieldNumber $wireType" }
            override fun writeVarint32(value: Int) { writes += "varint $value" }
        }, 40, 3, 2)
        // The varint comes first because BinaryWriter fills its buffer from the end, which puts
        // the tag before the length in the bytes.
        assertEquals(listOf("varint 12", "tag 3 2"), writes)
    }

    @Suppress("UNCHECKED_CAST")
    private fun any(s: StoneSerializer<*>) = s as StoneSerializer<Any?>

    @Test
    fun theStoneFieldHelpersWriteAndReadAJsonStream() {
        val out = StringWriter()
        val g = JsonFactory().createGenerator(out)
        g.writeStartObject()
        AppUtils.writeNullableStringField(g, "n").serialize(null, g)
        any(AppUtils.writeNullableTimestampField(g, "t")).serialize(Date(0), g)
        g.writeFieldName("a")
        // Each chained helper writes its value into the field already named, names the next field
        // and returns the serializer the next call uses: x goes to a, then b is opened.
        val b = AppUtils.serializeStringField(any(StoneSerializers.string()), "x", g, "b")
        val c = AppUtils.serializeStringBooleanField(any(b), "y", g, "c")
        AppUtils.serializeBooleanField(true, any(c), g, "l").serialize(false, g)
        g.writeFieldName("k")
        // Writes [1] into k and opens m; the returned list serializer then writes 3 and a null
        // element.
        any(AppUtils.serializeUInt64ListField(any(StoneSerializers.list(StoneSerializers.uInt64())), listOf(1L), g, "m"))
            .serialize(listOf(3L, null), g)
        g.writeEndObject()
        g.close()
        // The exact text fixes field order and value formats, so any change in a helper breaks
        // this match.
        val json = """{"n":null,"t":"1970-01-01T00:00:00Z","a":"x","b":"y","c":true,"l":false,"k":[1],"m":[3,null]}"""
        assertEquals(json, out.toString())

        // The reader gets the same JSON without c and l, so the field after b is k.
        val p = JsonFactory().createParser(json.replace("\"c\":true,\"l\":false,", ""))
        p.nextToken()
        p.nextToken()
        // Reads alternate: first a check of the current field name, then a read of that field's
        // value.
        assertTrue(AppUtils.matchCurrentFieldName(p, "n"))
        assertNull(AppUtils.deserializeNullableString(p))
        assertTrue(AppUtils.matchCurrentFieldName(p, "t"))
        assertEquals(Date(0), AppUtils.deserializeNullableTimestamp(p))
        assertEquals("x", AppUtils.expectFieldReadString("a", p, p))
        assertTrue(AppUtils.matchCurrentFieldName(p, "b"))
        assertEquals("y", AppUtils.deserializeNullableString(p))
        assertTrue(AppUtils.matchCurrentFieldName(p, "k"))
        assertEquals(listOf(1L), AppUtils.deserializeUInt64List(p))
        assertFalse(AppUtils.matchCurrentFieldName(p, "x"))
        assertEquals(listOf(3L, null), AppUtils.deserializeUInt64List(p))
    }
}
