package com.alipay.mobile.common.rpc;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

/**
 * Protobuf bytes of the RPC models: Wire messages whose public fields carry @ProtoField (tag, type,
 * label). The models have no Builder, so their fields are read and set directly. Nested messages,
 * ProtoEnum enums and repeated fields (read packed or not) are handled; unknown tags are skipped.
 */
public final class ProtoCoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int VARINT = 0;
    private static final int FIXED64 = 1;
    private static final int LENGTH_DELIMITED = 2;
    private static final int START_GROUP = 3;
    private static final int END_GROUP = 4;
    private static final int FIXED32 = 5;

    private static final Map<Class<?>, Map<Integer, Field>> FIELDS = new HashMap<Class<?>, Map<Integer, Field>>();

    private ProtoCoder() {
    }

    public static byte[] encode(Message message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(message, out);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toByteArray();
    }

    public static <T extends Message> T decode(byte[] data, Class<T> clazz) throws IOException {
        if (data == null) {
            data = new byte[0];
        }
        return read(new Reader(data, 0, data.length), clazz);
    }

    /** The message's fields that are set, by name (Wire's own toString needs a Builder the models lack). */
    public static String toString(Message message) {
        StringBuilder sb = new StringBuilder(message.getClass().getSimpleName()).append('{');
        try {
            for (Field field : fields(message.getClass()).values()) {
                Object value = field.get(message);
                if (value != null) {
                    sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ", ").append(field.getName()).append('=').append(value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.append('}').toString();
    }

    private static Map<Integer, Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            Map<Integer, Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new TreeMap<Integer, Field>();
                for (Field field : clazz.getDeclaredFields()) {
                    ProtoField proto = field.getAnnotation(ProtoField.class);
                    if (proto != null && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.put(proto.tag(), field);
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    private static void write(Message message, ByteArrayOutputStream out) throws IllegalAccessException {
        for (Map.Entry<Integer, Field> entry : fields(message.getClass()).entrySet()) {
            Field field = entry.getValue();
            ProtoField proto = field.getAnnotation(ProtoField.class);
            Object value = field.get(message);
            if (value == null) {
                continue;
            }
            if (proto.label().isRepeated()) {
                List<?> list = (List<?>) value;
                if (proto.label().isPacked()) {
                    ByteArrayOutputStream packed = new ByteArrayOutputStream();
                    for (Object element : list) {
                        writeValue(proto.type(), element, packed);
                    }
                    writeVarint((entry.getKey() << 3) | LENGTH_DELIMITED, out);
                    writeVarint(packed.size(), out);
                    out.write(packed.toByteArray(), 0, packed.size());
                } else {
                    for (Object element : list) {
                        writeVarint((entry.getKey() << 3) | wireType(proto.type()), out);
                        writeValue(proto.type(), element, out);
                    }
                }
            } else {
                writeVarint((entry.getKey() << 3) | wireType(proto.type()), out);
                writeValue(proto.type(), value, out);
            }
        }
    }

    private static int wireType(Message.Datatype type) {
        switch (type) {
            case FIXED32:
            case SFIXED32:
            case FLOAT:
                return FIXED32;
            case FIXED64:
            case SFIXED64:
            case DOUBLE:
                return FIXED64;
            case STRING:
            case BYTES:
            case MESSAGE:
                return LENGTH_DELIMITED;
            default:
                return VARINT;
        }
    }

    private static void writeValue(Message.Datatype type, Object value, ByteArrayOutputStream out)
            throws IllegalAccessException {
        switch (type) {
            case INT32:
            case INT64:
            case UINT64:
                writeVarint(((Number) value).longValue(), out);
                break;
            case UINT32:
                writeVarint(((Number) value).intValue() & 0xFFFFFFFFL, out);
                break;
            case SINT32: {
                int v = ((Number) value).intValue();
                writeVarint(((v << 1) ^ (v >> 31)) & 0xFFFFFFFFL, out);
                break;
            }
            case SINT64: {
                long v = ((Number) value).longValue();
                writeVarint((v << 1) ^ (v >> 63), out);
                break;
            }
            case BOOL:
                writeVarint(((Boolean) value) ? 1 : 0, out);
                break;
            case ENUM:
                writeVarint(((ProtoEnum) value).getValue(), out);
                break;
            case STRING:
                writeBytes(((String) value).getBytes(UTF8), out);
                break;
            case BYTES:
                writeBytes(((ByteString) value).toByteArray(), out);
                break;
            case MESSAGE: {
                ByteArrayOutputStream nested = new ByteArrayOutputStream();
                write((Message) value, nested);
                writeBytes(nested.toByteArray(), out);
                break;
            }
            case FIXED32:
            case SFIXED32:
                writeFixed(((Number) value).intValue(), 4, out);
                break;
            case FLOAT:
                writeFixed(Float.floatToIntBits(((Number) value).floatValue()), 4, out);
                break;
            case FIXED64:
            case SFIXED64:
                writeFixed(((Number) value).longValue(), 8, out);
                break;
            case DOUBLE:
                writeFixed(Double.doubleToLongBits(((Number) value).doubleValue()), 8, out);
                break;
        }
    }

    private static void writeVarint(long value, ByteArrayOutputStream out) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeFixed(long value, int size, ByteArrayOutputStream out) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeBytes(byte[] bytes, ByteArrayOutputStream out) {
        writeVarint(bytes.length, out);
        out.write(bytes, 0, bytes.length);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> T read(Reader in, Class<T> clazz) throws IOException {
        T message;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            message = constructor.newInstance();
        } catch (Exception e) {
            throw new IOException("cannot create " + clazz.getName(), e);
        }
        Map<Integer, Field> fields = fields(clazz);
        Map<Field, List<Object>> repeated = new HashMap<Field, List<Object>>();
        try {
            while (in.pos < in.limit) {
                int key = (int) in.readVarint();
                int tag = key >>> 3;
                int wire = key & 7;
                Field field = fields.get(tag);
                if (field == null) {
                    in.skip(wire);
                    continue;
                }
                ProtoField proto = field.getAnnotation(ProtoField.class);
                if (proto.label().isRepeated()) {
                    List<Object> list = repeated.get(field);
                    if (list == null) {
                        list = new ArrayList<Object>();
                        repeated.put(field, list);
                    }
                    if (wire == LENGTH_DELIMITED && wireType(proto.type()) != LENGTH_DELIMITED) {
                        Reader packed = in.sub();
                        while (packed.pos < packed.limit) {
                            list.add(readValue(packed, proto, field));
                        }
                    } else {
                        list.add(readValue(in, proto, field));
                    }
                } else {
                    field.set(message, readValue(in, proto, field));
                }
            }
            for (Map.Entry<Field, List<Object>> entry : repeated.entrySet()) {
                entry.getKey().set(message, Collections.unmodifiableList(entry.getValue()));
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        return message;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Reader in, ProtoField proto, Field field) throws IOException {
        switch (proto.type()) {
            case INT32:
                return (int) in.readVarint();
            case UINT32:
                return (int) in.readVarint();
            case INT64:
            case UINT64:
                return in.readVarint();
            case SINT32: {
                int v = (int) in.readVarint();
                return (v >>> 1) ^ -(v & 1);
            }
            case SINT64: {
                long v = in.readVarint();
                return (v >>> 1) ^ -(v & 1);
            }
            case BOOL:
                return in.readVarint() != 0;
            case ENUM: {
                int value = (int) in.readVarint();
                Class<?> enumType = proto.enumType() != Enum.class ? proto.enumType() : elementType(proto, field);
                for (Object constant : enumType.getEnumConstants()) {
                    if (((ProtoEnum) constant).getValue() == value) {
                        return constant;
                    }
                }
                return null;
            }
            case STRING:
                return new String(in.readBytes(), UTF8);
            case BYTES:
                return ByteString.of(in.readBytes());
            case MESSAGE: {
                Class<?> type = proto.messageType() != Message.class ? proto.messageType() : elementType(proto, field);
                return read(in.sub(), (Class<Message>) type);
            }
            case FIXED32:
            case SFIXED32:
                return (int) in.readFixed(4);
            case FLOAT:
                return Float.intBitsToFloat((int) in.readFixed(4));
            case FIXED64:
            case SFIXED64:
                return in.readFixed(8);
            case DOUBLE:
                return Double.longBitsToDouble(in.readFixed(8));
            default:
                throw new IOException("unknown type " + proto.type());
        }
    }

    /** The field's own class, or for a repeated field the element class its List names. */
    private static Class<?> elementType(ProtoField proto, Field field) throws IOException {
        if (!proto.label().isRepeated()) {
            return field.getType();
        }
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (element instanceof Class) {
                return (Class<?>) element;
            }
        }
        throw new IOException(field + " names no element type");
    }

    private static final class Reader {
        final byte[] data;
        int pos;
        final int limit;

        Reader(byte[] data, int pos, int limit) {
            this.data = data;
            this.pos = pos;
            this.limit = limit;
        }

        int readByte() throws IOException {
            if (pos >= limit) {
                throw new IOException("truncated message");
            }
            return data[pos++] & 0xFF;
        }

        long readVarint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                int b = readByte();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("malformed varint");
        }

        long readFixed(int size) throws IOException {
            long value = 0;
            for (int i = 0; i < size; i++) {
                value |= (long) readByte() << (8 * i);
            }
            return value;
        }

        byte[] readBytes() throws IOException {
            int length = (int) readVarint();
            if (length < 0 || pos + length > limit) {
                throw new IOException("truncated message");
            }
            byte[] bytes = new byte[length];
            System.arraycopy(data, pos, bytes, 0, length);
            pos += length;
            return bytes;
        }

        /** The next length-delimited part as a reader of its own. */
        Reader sub() throws IOException {
            int length = (int) readVarint();
            if (length < 0 || pos + length > limit) {
                throw new IOException("truncated message");
            }
            Reader sub = new Reader(data, pos, pos + length);
            pos += length;
            return sub;
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case VARINT:
                    readVarint();
                    break;
                case FIXED64:
                    readFixed(8);
                    break;
                case LENGTH_DELIMITED:
                    sub();
                    break;
                case FIXED32:
                    readFixed(4);
                    break;
                case START_GROUP:
                    while (true) {
                        int key = (int) readVarint();
                        if ((key & 7) == END_GROUP) {
                            break;
                        }
                        skip(key & 7);
                    }
                    break;
                default:
                    throw new IOException("unknown wire type " + wire);
            }
        }
    }
}
