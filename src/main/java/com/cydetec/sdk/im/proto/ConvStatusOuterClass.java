/*
 * A protobuf-lite message that carries one boolean as field 1. It is built either through its
 * Builder or by parsing bytes with parseFrom. Both paths start from the frozen DEFAULT_INSTANCE:
 * the builder copies it before its first write, and the parser creates fresh instances that
 * dynamicMethod's stream case fills in. The base class routes creation, freezing, merging and
 * parsing through dynamicMethod, while writeTo and getSerializedSize encode the single field.
 */
package com.cydetec.sdk.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The read state of the peer in a conversation (long-link protocol).
 */
public final class ConvStatusOuterClass {
    private ConvStatusOuterClass() {
    }

    public static final class ConvStatus extends GeneratedMessageLite<ConvStatus, ConvStatus.Builder> {
        public static final int READ_STATUS_FIELD_NUMBER = 1;
        /**
         * Shared immutable template, frozen in the static block below, so it must never be written
         * directly.
         */
        private static final ConvStatus DEFAULT_INSTANCE = new ConvStatus();
        /**
         * Created lazily on the first GET_PARSER request; volatile so the double-checked locking
         * there publishes a fully built parser.
         */
        private static volatile Parser<ConvStatus> PARSER;
        private boolean readStatus_;

        private ConvStatus() {
        }

        public static ConvStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ConvStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static ConvStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public boolean getReadStatus() {
            return readStatus_;
        }

        /**
         * Private so callers change the field only through Builder, which copies the instance
         * first.
         */
        private void setReadStatus(boolean value) {
            readStatus_ = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // A false value is not written at all, because parsing an empty message already leaves
            // the field false.
            if (readStatus_) {
                output.writeBool(1, readStatus_);
            }
        }

        @Override
        public int getSerializedSize() {
            // A value of -1 means the size is not yet computed; the cache relies on the instance
            // not changing after it is built.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (readStatus_) {
                // For true this is 2: one tag byte (8) plus one value byte.
                size += CodedOutputStream.computeBoolSize(1, readStatus_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConvStatus();
                // A non-null result marks the message as initialized, since there are no required
                // fields to check.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConvStatus other = (ConvStatus) arg1;
                    // The value doubles as its own presence flag, so false is treated the same as
                    // an unset field.
                    readStatus_ = visitor.visitBoolean(readStatus_, readStatus_, other.readStatus_, other.readStatus_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            // Tag 0 means end of input, and tag 8 is field 1 with varint wire type
                            // (1 << 3 | 0); any other tag is skipped.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    readStatus_ = input.readBool();
                                    break;
                                default:
                                    // skipField returns false on an end-group tag, which also ends
                                    // this message.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so parse errors are
                        // wrapped with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    // Falls through to the DEFAULT_INSTANCE return after the switch.
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ConvStatus.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ConvStatus, Builder> {
            private Builder() {
                // Starts on the shared default; copyOnWrite swaps in a private copy before the
                // first change.
                super(DEFAULT_INSTANCE);
            }

            public Builder setReadStatus(boolean value) {
                copyOnWrite();
                instance.setReadStatus(value);
                return this;
            }
        }
    }
}
