/*
 * Gson TypeAdapter for String that turns a zero-length JSON string into null when reading and
 * writes a null value as EMPTY, so the two forms map onto each other in both directions.
 */
package com.ke.crashly.globalinfo.bean;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class TypeAdaptersRedefine {

    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        public static final String EMPTY = "";

        @Override
        public String read(JsonReader reader) {
            try {
                // A JSON null must be consumed with nextNull so the reader moves past it; any
                // other token is read as a string, and a result of length 0 is returned as null.
                if (reader.peek() != JsonToken.NULL) {
                    String read = reader.nextString();
                    if (read.length() <= 0) {
                        read = null;
                    }
                    return read;
                }
                reader.nextNull();
                return null;
            } catch (Exception e) {
                // Any failure while reading, including a token that cannot be read as a string, is
                // rethrown as JsonSyntaxException so Gson reports it as a parse error.
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter writer, String value) {
            try {
                if (value == null) {
                    writer.value(EMPTY);
                    return;
                }
                writer.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
