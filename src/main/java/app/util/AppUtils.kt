/*
 * Holds stateless helpers, each @JvmStatic so Java calls them as plain static methods: string
 * concatenation and builders, small Int and Float arithmetic, map and Bundle setup, Parcel and
 * Canvas steps, a protobuf length prefix, and steps for writing and reading Dropbox Stone JSON
 * fields. The object has no fields, so calls share no state and may come in any order. The one
 * required order is in the Stone serialize helpers: each writes one value, then the next field
 * name, and returns the serializer for that next value. The file-level suppression lets the file
 * reach members Kotlin would reject as not visible, such as cancelConsumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccess

import com.dropbox.core.stone.StoneSerializer
import com.dropbox.core.stone.StoneSerializerAccess
import com.dropbox.core.stone.StoneSerializers
import com.dropbox.core.v2.teamlog.EventDetails
import com.dropbox.core.v2.teamlog.EventType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzane
import com.google.android.gms.internal.ads.zzbfa
import com.google.android.play.core.internal.ag
import com.google.android.play.core.tasks.i
import com.google.protobuf.BinaryWriter

import java.io.IOException

import kotlin.jvm.functions.Function1

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

import org.conscrypt.OpenSSLProvider

object AppUtils {

    /**
     * Kotlin's String?.plus writes any null operand as "null", so concatStringIntStringInt(null,
     * 1, "x", 2) gives "null1x2"; every concat helper here behaves the same way.
     */
    @JvmStatic
    fun concatStringIntStringInt(a: String?, b: Int, c: String?, d: Int): String = a + b + c + d

    @JvmStatic
    fun concatStringIntStringIntString(a: String?, b: Int, c: String?, d: Int, e: String?): String = a + b + c + d + e

    @JvmStatic
    fun concatStringLong(a: String?, b: Long): String = a + b

    @JvmStatic
    fun concatStringFragmentString(a: String?, b: Fragment?, c: String?): String = a + b + c

    @JvmStatic
    fun concatStringObject(a: String?, b: Any?): String = a + b

    @JvmStatic
    fun concatTwoStrings(a: String?, b: String?): String = a + b

    @JvmStatic
    fun concatThreeStrings(a: String?, b: String?, c: String?): String = a + b + c

    /**
     * Appends to the caller's builder, which keeps the change, and returns the builder's whole
     * content, not only the new parts: a builder holding "n=" with 3 and ';' gives "n=3;".
     */
    @JvmStatic
    fun appendIntChar(sb: StringBuilder, i: Int, c: Char): String {
        sb.append(i); sb.append(c); return sb.toString()
    }

    /**
     * Adds offset to what zzbfa.zzd returns for hashCode and e, passing e on even when null; the
     * Int sum wraps silently on overflow.
     */
    @JvmStatic
    fun sumLongHashOffset(e: Long?, hashCode: Int, offset: Int): Int = zzbfa.zzd(hashCode, e) + offset

    @JvmStatic
    fun appendIntString(sb: StringBuilder, i: Int, s: String?): String {
        sb.append(i); sb.append(s); return sb.toString()
    }

    @JvmStatic
    fun appendLongString(sb: StringBuilder, l: Long, s: String?): String {
        sb.append(l); sb.append(s); return sb.toString()
    }

    @JvmStatic
    fun appendTwoStrings(sb: StringBuilder, a: String?, b: String?): String {
        sb.append(a); sb.append(b); return sb.toString()
    }

    @JvmStatic
    fun appendThreeStrings(sb: StringBuilder, a: String?, b: String?, c: String?): String {
        sb.append(a); sb.append(b); sb.append(c); return sb.toString()
    }

    @JvmStatic
    fun newStringBuffer(s: String?): java.lang.StringBuffer = java.lang.StringBuffer().append(s)

    /**
     * cap only sets the starting capacity, and the builder grows past it; a negative cap throws
     * NegativeArraySizeException before anything is appended.
     */
    @JvmStatic
    fun newBuilderWithCapacityFourStrings(cap: Int, a: String?, b: String?, c: String?, d: String?): java.lang.StringBuilder =
        java.lang.StringBuilder(cap).append(a).append(b).append(c).append(d)

    @JvmStatic
    fun newBuilderWithString(s: String?): java.lang.StringBuilder = StringBuilder().append(s)

    @JvmStatic
    fun newBuilderStringIntString(a: String?, b: Int, c: String?): java.lang.StringBuilder =
        StringBuilder().append(a).append(b).append(c)

    @JvmStatic
    fun newBuilderStringIntStringIntString(a: String?, b: Int, c: String?, d: Int, e: String?): java.lang.StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun newBuilderTwoStrings(a: String?, b: String?): java.lang.StringBuilder =
        StringBuilder().append(a).append(b)

    // A null string counts as "null", as with String.valueOf.
    @JvmStatic
    fun stringLengthOffset(a: String?, offset: Int): Int = a.toString().length + offset

    @JvmStatic
    fun newBuilderThreeStrings(a: String?, b: String?, c: String?): java.lang.StringBuilder =
        StringBuilder().append(a).append(b).append(c)

    /**
     * The pairs go into the provider's table in order, so if c equals a, d replaces b; the
     * returned builder is new, empty and unrelated to dest.
     */
    @JvmStatic
    fun putTwoPairsNewBuilder(dest: OpenSSLProvider, a: String, b: String, c: String, d: String): java.lang.StringBuilder {
        dest.put(a, b)
        dest.put(c, d)
        return java.lang.StringBuilder()
    }

    /**
     * The list is stored before it is returned, so whatever the caller adds later is visible
     * through the map; an existing list under key is replaced, and in insertion-order mode the key
     * keeps its original position.
     */
    @JvmStatic
    fun putNewLinkedListEntry(map: java.util.LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any> {
        val list = ArrayList<Any>()
        map.put(key, list)
        return list
    }

    @JvmStatic
    fun putNewListEntry(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any> {
        val list = ArrayList<Any>()
        map[key] = list
        return list
    }

    // The Int marker parameters are kept for call compatibility and are not used.
    @JvmStatic
    fun restoreCanvasCount(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
        // Pops saves until the save depth equals saveCount, undoing the matrix and clip changes
        // made since then.
        canvas.restoreToCount(saveCount)
    }

    // The Int marker parameters are kept for call compatibility and are not used.
    @JvmStatic
    fun cancelConsumedChannel(startMarker: Int, channel: ReceiveChannel<*>, cause: Throwable?, endMarker: Int) {
        // cancelConsumed is internal to kotlinx.coroutines and is callable here only through the
        // file-level suppression; cause is passed on as given, null included.
        channel.cancelConsumed(cause)
    }

    /**
     * Shifts, scales, then offsets: (5 - 2) * 0.5 + 1 gives 2.5; NaN or infinite inputs carry
     * through.
     */
    @JvmStatic
    fun scaleAndOffset(a: Float, b: Float, scale: Float, offset: Float): Float = (a - b) * scale + offset

    /**
     * BinaryWriter builds output back to front, so the length is written before the tag to place
     * the tag ahead of the length in the final bytes. start must be the byte total taken just
     * before the nested payload was written: with start 10 and 25 bytes written now, the length is
     * 15.
     */
    @JvmStatic
    fun writeVarintAndTag(writer: BinaryWriter, start: Int, fieldNumber: Int, wireType: Int) {
        writer.writeVarint32(writer.getTotalBytesWritten() - start)
        writer.writeTag(fieldNumber, wireType)
    }

    @JvmStatic
    fun sumFourInts(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

    @JvmStatic
    fun appendFourStrings(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        sb.append(a); sb.append(b); sb.append(c); sb.append(d)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun serializeStringField(serializer: StoneSerializer<Any?>, value: String?, g: JsonGenerator, fieldName: String): StoneSerializer<String> {
        serializer.serialize(value, g)
        g.writeFieldName(fieldName)
        return StoneSerializers.string()
    }

    @JvmStatic
    fun appendAndPutBuilder(sb: StringBuilder, a: String?, b: String?, dest: OpenSSLProvider, key: String) {
        sb.append(a); sb.append(b)
        dest.put(key, sb.toString())
    }

    @JvmStatic
    @Throws(IOException::class)
    fun serializeUInt64ListField(serializer: StoneSerializer<Any?>, value: List<*>?, g: JsonGenerator, fieldName: String): StoneSerializer<*> {
        serializer.serialize(value, g)
        g.writeFieldName(fieldName)
        return StoneSerializers.list(StoneSerializers.nullable(StoneSerializers.uInt64()))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun matchCurrentFieldName(p: JsonParser, fieldName: String): Boolean {
        // The name is read before nextToken so the comparison uses the token the parser stood on.
        // The parser moves ahead whether or not the names match, and a null current name gives
        // false.
        val current = p.getCurrentName()
        p.nextToken()
        return fieldName == current
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableStringField(g: JsonGenerator, fieldName: String): StoneSerializer<String?> {
        g.writeFieldName(fieldName)
        return StoneSerializers.nullable(StoneSerializers.string())
    }

    /**
     * "a" has hashCode 97, so offset 1 and scale 31 give (97 + 1) * 31 = 3038; larger results wrap
     * on Int overflow.
     */
    @JvmStatic
    fun hashCodeScaled(a: String, offset: Int, scale: Int): Int = (a.hashCode() + offset) * scale

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableTimestampField(g: JsonGenerator, fieldName: String): StoneSerializer<*> {
        g.writeFieldName(fieldName)
        return StoneSerializers.nullable(StoneSerializers.timestamp())
    }

    @JvmStatic
    fun newBundleWithString(key: String?, value: String?): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    @JvmStatic
    @Throws(IOException::class)
    fun serializeBooleanField(value: Boolean, serializer: StoneSerializer<Any?>, g: JsonGenerator, fieldName: String): StoneSerializer<Boolean> {
        serializer.serialize(value, g)
        g.writeFieldName(fieldName)
        return StoneSerializers.boolean_()
    }

    @JvmStatic
    fun logRemoteException(msg: String?, exc: Throwable?): RemoteException {
        // zzane.zzb gets the message and cause, then a fresh RemoteException carrying neither is
        // returned, not thrown, so the caller decides whether to throw it.
        zzane.zzb(msg, exc)
        return RemoteException()
    }

    @JvmStatic
    fun readBinderWrapper(parcel: Parcel): IObjectWrapper? {
        // The binder is read before recycle because a recycled Parcel must not be read again; the
        // parcel goes back to the pool here, so callers must not touch it afterward.
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        parcel.recycle()
        return wrapper
    }

    @JvmStatic
    @Throws(IOException::class)
    fun serializeStringBooleanField(serializer: StoneSerializer<Any?>, value: String?, g: JsonGenerator, fieldName: String): StoneSerializer<Boolean> {
        serializer.serialize(value, g)
        g.writeFieldName(fieldName)
        return StoneSerializers.boolean_()
    }

    @JvmStatic
    fun runTaskWithArgs(target: ag, format: String, args: Array<Any?>): i<Any> {
        target.c(null, format, *args)
        return i()
    }

    /**
     * The readers mirror the writer helpers above: each builds the matching Stone serializer and
     * reads one value at the parser's position. In the nullable ones, a JSON null gives null; in
     * the uInt64 list, only the elements may be null.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun deserializeNullableString(p: JsonParser): Any? =
        StoneSerializers.nullable(StoneSerializers.string()).deserialize(p)

    @JvmStatic
    @Throws(IOException::class)
    fun deserializeNullableTimestamp(p: JsonParser): Any? =
        StoneSerializers.nullable(StoneSerializers.timestamp()).deserialize(p)

    @JvmStatic
    @Throws(IOException::class)
    fun deserializeUInt64List(p: JsonParser): Any? =
        StoneSerializers.list(StoneSerializers.nullable(StoneSerializers.uInt64())).deserialize(p)

    /**
     * Multiplication runs before integer division, which truncates toward zero: 7 * 3 / 2 + 1 =
     * 11, where 7 / 2 * 3 would give 10. A c of 0 throws ArithmeticException, and a * b may
     * overflow first.
     */
    @JvmStatic
    fun scaleDivideOffset(a: Int, b: Int, c: Int, offset: Int): Int = a * b / c + offset

    /**
     * An index outside 0 until s.length throws IndexOutOfBoundsException before function1 runs;
     * the char is boxed for the call.
     */
    @JvmStatic
    fun invokeCharAt(s: CharSequence, index: Int, function1: Function1<Char, Any?>): Any? =
        function1.invoke(s[index])

    @JvmStatic
    @Throws(IOException::class)
    fun expectFieldReadString(fieldName: String, p: JsonParser, p2: JsonParser): Any {
        StoneSerializerAccess.expectField(fieldName, p)
        return StoneSerializers.string().deserialize(p2)
    }

    @JvmStatic
    fun newBuilderCapacityStringInt(cap: Int, a: String?, b: Int): String =
        StringBuilder(cap).append(a).append(b).toString()

    @JvmStatic
    fun formatFiveParts(cap: Int, a: String?, b: Int, c: String?, d: Int): String =
        StringBuilder(cap).append(a).append(b).append(c).append(d).toString()

    @JvmStatic
    fun formatThreeParts(cap: Int, a: String?, b: String?): String =
        StringBuilder(cap).append(a).append(b).toString()

    @JvmStatic
    fun formatFourParts(cap: Int, a: String?, b: String?, c: String?): String =
        StringBuilder(cap).append(a).append(b).append(c).toString()

    @JvmStatic
    fun formatFiveStrings(cap: Int, a: String?, b: String?, c: String?, d: String?): String =
        StringBuilder(cap).append(a).append(b).append(c).append(d).toString()

    @JvmStatic
    fun appendExceptionLabel(rv: RecyclerView, sb: StringBuilder): String {
        sb.append(RecyclerViewAccess.exceptionLabel(rv))
        return sb.toString()
    }

    @JvmStatic
    fun appendEventDetailsTagName(tag: EventDetails.Tag, sb: StringBuilder): String {
        // name is the enum constant's declared name, which stays fixed even if toString is
        // overridden.
        sb.append(tag.name)
        return sb.toString()
    }

    @JvmStatic
    fun appendEventTypeTagName(tag: EventType.Tag, sb: StringBuilder): String {
        sb.append(tag.name)
        return sb.toString()
    }

    @JvmStatic
    fun sumIntegerHashOffset(n: Int?, hashCode: Int, offset: Int): Int = zzbfa.zzq(hashCode, n) + offset

    @JvmStatic
    fun concatStringInt(a: String?, b: Int): String = a + b

    @JvmStatic
    fun concatStringIntString(a: String?, b: Int, c: String?): String = a + b + c
}
