/*
 * Holds one synced message as a protobuf-lite value: a sequence number, a conversation, the
 * message content and a request id string, with Builder as the only public way to set fields.
 * Encoding runs through writeTo and getSerializedSize, which skip every field still at its
 * default. Decoding runs through the stream case of dynamicMethod, reached from parseFrom or
 * parser(). DEFAULT_INSTANCE is shared and frozen at class load. It stands in for unset nested
 * fields, seeds new builders and backs the parser, which is created lazily.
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
 * One synced message with its sequence number and conversation (long-link protocol).
 */
public final class MsgBodyOuterClass {
    private MsgBodyOuterClass() {
    }

    /**
     * Fixed once built: every setter is private and reached only through Builder, which copies the
     * message before writing to it.
     */
    public static final class MsgBody extends GeneratedMessageLite<MsgBody, MsgBody.Builder> {
        public static final int SEQ_FIELD_NUMBER = 1;
        public static final int CONV_FIELD_NUMBER = 2;
        public static final int MSG_FIELD_NUMBER = 3;
        public static final int X_REQUEST_ID_FIELD_NUMBER = 4;
        /**
         * Shared empty message used as the template for builders and the parser; the static block
         * freezes it, so it must not be changed afterwards.
         */
        private static final MsgBody DEFAULT_INSTANCE = new MsgBody();
        /**
         * Filled on the first GET_PARSER request; volatile so the double-checked lock below
         * publishes a fully built parser to other threads.
         */
        private static volatile Parser<MsgBody> PARSER;
        private long seq_;
        /**
         * Null means absent; the getter hides the null behind the default instance.
         */
        private ConvInfoOuterClass.ConvInfo conv_;
        private MsgContentOuterClass.MsgContent msg_;
        /**
         * Starts empty, never null, so the isEmpty checks in the encoders cannot throw; empty
         * counts as unset and is not written.
         */
        private String xRequestId_ = "";

        private MsgBody() {
        }

        public static MsgBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Throws InvalidProtocolBufferException for malformed bytes or for a request id that is
         * not valid UTF-8.
         */
        public static MsgBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Starts from the frozen default; the first Builder setter copies it, so the default
         * itself stays empty.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Returns 0 both when the field was absent and when it was sent as 0, since zero is never
         * written.
         */
        public long getSeq() {
            return seq_;
        }

        private void setSeq(long value) {
            seq_ = value;
        }

        /**
         * The only way to tell an absent conversation from one sent empty, because getConv returns
         * the default instance in both cases.
         */
        public boolean hasConv() {
            return conv_ != null;
        }

        public ConvInfoOuterClass.ConvInfo getConv() {
            return conv_ == null ? ConvInfoOuterClass.ConvInfo.getDefaultInstance() : conv_;
        }

        private void setConv(ConvInfoOuterClass.ConvInfo value) {
            // Rejecting null keeps null reserved for "absent", which hasConv and the encoders rely
            // on.
            if (value == null) {
                throw new NullPointerException();
            }
            conv_ = value;
        }

        public boolean hasMsg() {
            return msg_ != null;
        }

        public MsgContentOuterClass.MsgContent getMsg() {
            return msg_ == null ? MsgContentOuterClass.MsgContent.getDefaultInstance() : msg_;
        }

        private void setMsg(MsgContentOuterClass.MsgContent value) {
            if (value == null) {
                throw new NullPointerException();
            }
            msg_ = value;
        }

        public String getXRequestId() {
            return xRequestId_;
        }

        private void setXRequestId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            xRequestId_ = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (seq_ != 0) {
                // A negative seq is sign-extended and takes 10 varint bytes.
                output.writeInt64(1, seq_);
            }
            if (conv_ != null) {
                output.writeMessage(2, getConv());
            }
            if (msg_ != null) {
                output.writeMessage(3, getMsg());
            }
            if (!xRequestId_.isEmpty()) {
                output.writeString(4, getXRequestId());
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first call, with -1 meaning not yet computed; caching holds because
            // a built message does not change afterwards.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (seq_ != 0) {
                // Example: seq 300 costs 1 tag byte plus 2 varint bytes, 3 in all.
                size += CodedOutputStream.computeInt64Size(1, seq_);
            }
            if (conv_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getConv());
            }
            if (msg_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getMsg());
            }
            if (!xRequestId_.isEmpty()) {
                // Tag byte, length varint, then the UTF-8 bytes: an id "abc" costs 1 + 1 + 3 = 5.
                size += CodedOutputStream.computeStringSize(4, getXRequestId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgBody();
                case IS_INITIALIZED:
                    // Any non-null result counts as initialized; no field here is required.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze, as there are no repeated or map fields.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    // Each visit call passes, for both sides, whether the field holds a
                    // non-default value (non-zero, non-empty, non-null), so the visitor can choose
                    // which value to keep, as in a merge.
                    Visitor visitor = (Visitor) arg0;
                    MsgBody other = (MsgBody) arg1;
                    seq_ = visitor.visitLong(seq_ != 0, seq_, other.seq_ != 0, other.seq_);
                    conv_ = visitor.visitMessage(conv_, other.conv_);
                    msg_ = visitor.visitMessage(msg_, other.msg_);
                    xRequestId_ = visitor.visitString(!xRequestId_.isEmpty(), xRequestId_, !other.xRequestId_.isEmpty(), other.xRequestId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        // Reads tags until 0, which marks end of input, or until skipField reports
                        // an end-group tag.
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Case labels are (field << 3) | wire type: 8 is field 1 as a
                                // varint, 18 and 26 are fields 2 and 3 as length-delimited, 34 is
                                // field 4.
                                case 8:
                                    seq_ = input.readInt64();
                                    break;
                                case 18:
                                    // A second occurrence of field 2 is merged into the
                                    // conversation read earlier rather than replacing it: the old
                                    // value's builder takes the fields set in the new one.
                                    ConvInfoOuterClass.ConvInfo.Builder convBuilder = conv_ != null ? conv_.toBuilder() : null;
                                    conv_ = input.readMessage(ConvInfoOuterClass.ConvInfo.parser(), extensionRegistry);
                                    if (convBuilder != null) {
                                        convBuilder.mergeFrom(conv_);
                                        conv_ = convBuilder.buildPartial();
                                    }
                                    break;
                                case 26:
                                    MsgContentOuterClass.MsgContent.Builder msgBuilder = msg_ != null ? msg_.toBuilder() : null;
                                    msg_ = input.readMessage(MsgContentOuterClass.MsgContent.parser(), extensionRegistry);
                                    if (msgBuilder != null) {
                                        msgBuilder.mergeFrom(msg_);
                                        msg_ = msgBuilder.buildPartial();
                                    }
                                    break;
                                case 34:
                                    // Rejects bytes that are not valid UTF-8.
                                    xRequestId_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown fields are skipped and not stored, so encoding the
                                    // message again drops them.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception before it is
                        // wrapped.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Only the IOException's message text is carried over into the new
                        // exception.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // The unsynchronized check avoids the lock once the parser exists.
                    if (PARSER == null) {
                        synchronized (MsgBody.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached by GET_DEFAULT_INSTANCE and after a stream merge.
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezing the shared default forces builders to copy it before any write.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Each setter calls copyOnWrite first, so neither the default nor a message already built
         * is changed, then forwards to the private setter with its null check; setters return this
         * so calls chain.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgBody, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSeq(long value) {
                copyOnWrite();
                instance.setSeq(value);
                return this;
            }

            public Builder setConv(ConvInfoOuterClass.ConvInfo value) {
                copyOnWrite();
                instance.setConv(value);
                return this;
            }

            public Builder setMsg(MsgContentOuterClass.MsgContent value) {
                copyOnWrite();
                instance.setMsg(value);
                return this;
            }

            public Builder setXRequestId(String value) {
                copyOnWrite();
                instance.setXRequestId(value);
                return this;
            }
        }
    }
}
