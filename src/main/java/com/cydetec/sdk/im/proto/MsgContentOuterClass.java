/*
 * Defines an immutable protobuf-lite message with fourteen fields (longs, ints, strings and one
 * boolean) and the builder that produces it. Every change goes through MsgContent.Builder, which
 * calls copyOnWrite and then one of the message's private setters, so a finished message is never
 * altered. Encoding runs through writeTo and getSerializedSize, which must skip exactly the same
 * default-valued fields. Decoding runs from the static parseFrom overloads, via the shared
 * DEFAULT_INSTANCE, into the MERGE_FROM_STREAM branch of dynamicMethod. Defaults (0, empty string,
 * false) are never written, so they read back the same as absent fields.
 */
package com.cydetec.sdk.im.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Only holds the message types; the private constructor means it is never instantiated.
 */
public final class MsgContentOuterClass {
    private MsgContentOuterClass() {
    }

    /**
     * Leaves the registry unchanged, because no extensions are declared here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by MsgContent and its Builder, so fields can be read from either one.
     * Each string field has a String getter and a Bytes getter that returns the same text encoded
     * as UTF-8.
     */
    public interface MsgContentOrBuilder extends MessageLiteOrBuilder {
        long getConvId();

        int getConvType();

        String getFromUcid();

        ByteString getFromUcidBytes();

        long getMsgLocalId();

        int getMsgType();

        String getMsgPayload();

        ByteString getMsgPayloadBytes();

        String getMsgSummary();

        ByteString getMsgSummaryBytes();

        int getMsgUnreadDelta();

        String getMsgAttr();

        ByteString getMsgAttrBytes();

        long getMsgId();

        long getSendTime();

        String getSound();

        ByteString getSoundBytes();

        boolean getStrongReminder();

        String getTts();

        ByteString getTtsBytes();
    }

    public static final class MsgContent extends GeneratedMessageLite<MsgContent, MsgContent.Builder> implements MsgContentOrBuilder {
        /**
         * Wire field numbers. Each tag checked in dynamicMethod is the number shifted left three
         * bits plus the wire type. For example, field 3 as length-delimited (type 2) gives tag 26.
         */
        public static final int CONV_ID_FIELD_NUMBER = 1;
        public static final int CONV_TYPE_FIELD_NUMBER = 2;
        public static final int FROM_UCID_FIELD_NUMBER = 3;
        public static final int MSG_LOCAL_ID_FIELD_NUMBER = 4;
        public static final int MSG_TYPE_FIELD_NUMBER = 5;
        public static final int MSG_PAYLOAD_FIELD_NUMBER = 6;
        public static final int MSG_SUMMARY_FIELD_NUMBER = 7;
        public static final int MSG_UNREAD_DELTA_FIELD_NUMBER = 8;
        public static final int MSG_ATTR_FIELD_NUMBER = 9;
        public static final int MSG_ID_FIELD_NUMBER = 10;
        public static final int SEND_TIME_FIELD_NUMBER = 11;
        public static final int SOUND_FIELD_NUMBER = 12;
        public static final int STRONG_REMINDER_FIELD_NUMBER = 13;
        public static final int TTS_FIELD_NUMBER = 14;
        /**
         * Shared all-default instance. It is the prototype for builders and parsers and the source
         * of the empty string used by the clear methods; the static block at the bottom freezes
         * it.
         */
        private static final MsgContent DEFAULT_INSTANCE = new MsgContent();
        /**
         * Created lazily in GET_PARSER. It is volatile so that the double-checked locking there
         * publishes a fully built parser.
         */
        private static volatile Parser<MsgContent> PARSER;
        /**
         * No separate presence flag is kept: zero, the empty string and false all mean unset.
         */
        private long convId_;
        private int convType_;
        /**
         * Strings start as empty rather than null, and the setters reject null. This lets writeTo
         * and getSerializedSize call isEmpty without a null check.
         */
        private String fromUcid_ = "";
        private long msgLocalId_;
        private int msgType_;
        private String msgPayload_ = "";
        private String msgSummary_ = "";
        private int msgUnreadDelta_;
        private String msgAttr_ = "";
        private long msgId_;
        private long sendTime_;
        private String sound_ = "";
        private boolean strongReminder_;
        private String tts_ = "";

        /**
         * Private: instances come only from DEFAULT_INSTANCE, from NEW_MUTABLE_INSTANCE in
         * dynamicMethod, or from parsing.
         */
        private MsgContent() {
        }

        public static MsgContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the singleton parser that GET_PARSER creates on first use.
         */
        public static Parser<MsgContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Every parseFrom overload hands the input to the library with DEFAULT_INSTANCE as the
         * prototype. The bytes end up in the MERGE_FROM_STREAM branch, and malformed input comes
         * out as InvalidProtocolBufferException.
         */
        public static MsgContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Treats the whole stream, up to its end, as one message; parseDelimitedFrom is the form
         * for several messages in one stream.
         */
        public static MsgContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then only that many bytes, so consecutive
         * messages can be read from one stream.
         */
        public static MsgContent parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgContent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder on the shared default, which the builder copies before its first write.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges original into an all-default builder through the VISIT branch. That merge takes
         * every non-default value of original, so the builder ends up equal to original.
         */
        public static Builder newBuilder(MsgContent original) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(original);
        }

        public long getConvId() {
            return this.convId_;
        }

        /**
         * Private setters change the instance in place. Only the Builder calls them, and only
         * after copyOnWrite, so no message already handed out changes.
         */
        private void setConvId(long value) {
            this.convId_ = value;
        }

        /**
         * Setting 0 makes the field unset again, and writeTo will skip it.
         */
        private void clearConvId() {
            this.convId_ = 0;
        }

        public int getConvType() {
            return this.convType_;
        }

        private void setConvType(int value) {
            this.convType_ = value;
        }

        private void clearConvType() {
            this.convType_ = 0;
        }

        public String getFromUcid() {
            return this.fromUcid_;
        }

        /**
         * Encodes the current string as UTF-8 on every call, so each call allocates a new
         * ByteString.
         */
        public ByteString getFromUcidBytes() {
            return ByteString.copyFromUtf8(this.fromUcid_);
        }

        /**
         * A null value throws NullPointerException and leaves the old value in place. This keeps
         * the never-null rule that writeTo relies on.
         */
        private void setFromUcid(String value) {
            if (value != null) {
                this.fromUcid_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Resets to the default instance's value, the empty string, not to null.
         */
        private void clearFromUcid() {
            this.fromUcid_ = getDefaultInstance().getFromUcid();
        }

        /**
         * checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 before conversion, so the
         * stored string always round-trips; a lone byte 0xFF, for example, is refused.
         */
        private void setFromUcidBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.fromUcid_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public long getMsgLocalId() {
            return this.msgLocalId_;
        }

        private void setMsgLocalId(long value) {
            this.msgLocalId_ = value;
        }

        private void clearMsgLocalId() {
            this.msgLocalId_ = 0;
        }

        public int getMsgType() {
            return this.msgType_;
        }

        private void setMsgType(int value) {
            this.msgType_ = value;
        }

        private void clearMsgType() {
            this.msgType_ = 0;
        }

        public String getMsgPayload() {
            return this.msgPayload_;
        }

        public ByteString getMsgPayloadBytes() {
            return ByteString.copyFromUtf8(this.msgPayload_);
        }

        private void setMsgPayload(String value) {
            if (value != null) {
                this.msgPayload_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearMsgPayload() {
            this.msgPayload_ = getDefaultInstance().getMsgPayload();
        }

        private void setMsgPayloadBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.msgPayload_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public String getMsgSummary() {
            return this.msgSummary_;
        }

        public ByteString getMsgSummaryBytes() {
            return ByteString.copyFromUtf8(this.msgSummary_);
        }

        private void setMsgSummary(String value) {
            if (value != null) {
                this.msgSummary_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearMsgSummary() {
            this.msgSummary_ = getDefaultInstance().getMsgSummary();
        }

        private void setMsgSummaryBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.msgSummary_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Any int is stored, including negatives. As int32 a negative value costs ten varint bytes
         * on the wire.
         */
        public int getMsgUnreadDelta() {
            return this.msgUnreadDelta_;
        }

        private void setMsgUnreadDelta(int value) {
            this.msgUnreadDelta_ = value;
        }

        private void clearMsgUnreadDelta() {
            this.msgUnreadDelta_ = 0;
        }

        public String getMsgAttr() {
            return this.msgAttr_;
        }

        public ByteString getMsgAttrBytes() {
            return ByteString.copyFromUtf8(this.msgAttr_);
        }

        private void setMsgAttr(String value) {
            if (value != null) {
                this.msgAttr_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearMsgAttr() {
            this.msgAttr_ = getDefaultInstance().getMsgAttr();
        }

        private void setMsgAttrBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.msgAttr_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public long getMsgId() {
            return this.msgId_;
        }

        private void setMsgId(long value) {
            this.msgId_ = value;
        }

        private void clearMsgId() {
            this.msgId_ = 0;
        }

        public long getSendTime() {
            return this.sendTime_;
        }

        private void setSendTime(long value) {
            this.sendTime_ = value;
        }

        private void clearSendTime() {
            this.sendTime_ = 0;
        }

        public String getSound() {
            return this.sound_;
        }

        public ByteString getSoundBytes() {
            return ByteString.copyFromUtf8(this.sound_);
        }

        private void setSound(String value) {
            if (value != null) {
                this.sound_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearSound() {
            this.sound_ = getDefaultInstance().getSound();
        }

        private void setSoundBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.sound_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * The boolean acts as its own presence flag: false is the default and is never written.
         */
        public boolean getStrongReminder() {
            return this.strongReminder_;
        }

        private void setStrongReminder(boolean value) {
            this.strongReminder_ = value;
        }

        private void clearStrongReminder() {
            this.strongReminder_ = false;
        }

        public String getTts() {
            return this.tts_;
        }

        public ByteString getTtsBytes() {
            return ByteString.copyFromUtf8(this.tts_);
        }

        private void setTts(String value) {
            if (value != null) {
                this.tts_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearTts() {
            this.tts_ = getDefaultInstance().getTts();
        }

        private void setTtsBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.tts_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Writes the fields in ascending field-number order and skips every default value. The
         * skip conditions must stay identical to those in getSerializedSize, because buffers and
         * length prefixes are sized from that method before writing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.convId_ != 0) {
                // A varint after a one-byte tag; for example, a convId of 5 costs two bytes in
                // all.
                output.writeInt64(1, this.convId_);
            }
            if (this.convType_ != 0) {
                output.writeInt32(2, this.convType_);
            }
            if (!this.fromUcid_.isEmpty()) {
                // Length-delimited: the tag, then the byte length of the UTF-8 form, then the
                // bytes themselves.
                output.writeString(3, getFromUcid());
            }
            if (this.msgLocalId_ != 0) {
                output.writeInt64(4, this.msgLocalId_);
            }
            if (this.msgType_ != 0) {
                output.writeInt32(5, this.msgType_);
            }
            if (!this.msgPayload_.isEmpty()) {
                output.writeString(6, getMsgPayload());
            }
            if (!this.msgSummary_.isEmpty()) {
                output.writeString(7, getMsgSummary());
            }
            if (this.msgUnreadDelta_ != 0) {
                output.writeInt32(8, this.msgUnreadDelta_);
            }
            if (!this.msgAttr_.isEmpty()) {
                output.writeString(9, getMsgAttr());
            }
            if (this.msgId_ != 0) {
                output.writeInt64(10, this.msgId_);
            }
            if (this.sendTime_ != 0) {
                output.writeInt64(11, this.sendTime_);
            }
            if (!this.sound_.isEmpty()) {
                output.writeString(12, getSound());
            }
            // Only true reaches the wire, as one tag byte followed by the value byte 1.
            if (this.strongReminder_) {
                output.writeBool(13, this.strongReminder_);
            }
            if (!this.tts_.isEmpty()) {
                output.writeString(14, getTts());
            }
        }

        /**
         * Computes the encoded length once and caches it in memoizedSerializedSize, where -1 means
         * not computed yet. The cache stays valid because a built message is not changed
         * afterward: builders copy before writing.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Worked example: convId 5 and fromUcid "ab", with all else default, give 2 bytes for
            // field 1 (tag, value) plus 4 for field 3 (tag, length, two bytes), 6 in total.
            size = 0;
            if (this.convId_ != 0) {
                size += CodedOutputStream.computeInt64Size(1, this.convId_);
            }
            if (this.convType_ != 0) {
                // A negative int32 is sign-extended to ten varint bytes, so a convType of -1 adds
                // 11 (one tag byte plus ten).
                size += CodedOutputStream.computeInt32Size(2, this.convType_);
            }
            if (!this.fromUcid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getFromUcid());
            }
            if (this.msgLocalId_ != 0) {
                size += CodedOutputStream.computeInt64Size(4, this.msgLocalId_);
            }
            if (this.msgType_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, this.msgType_);
            }
            if (!this.msgPayload_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getMsgPayload());
            }
            if (!this.msgSummary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getMsgSummary());
            }
            if (this.msgUnreadDelta_ != 0) {
                size += CodedOutputStream.computeInt32Size(8, this.msgUnreadDelta_);
            }
            if (!this.msgAttr_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getMsgAttr());
            }
            if (this.msgId_ != 0) {
                size += CodedOutputStream.computeInt64Size(10, this.msgId_);
            }
            if (this.sendTime_ != 0) {
                size += CodedOutputStream.computeInt64Size(11, this.sendTime_);
            }
            if (!this.sound_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, getSound());
            }
            if (this.strongReminder_) {
                size += CodedOutputStream.computeBoolSize(13, this.strongReminder_);
            }
            if (!this.tts_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(14, getTts());
            }
            // Cached before returning, so later calls take the early return above.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The single dispatch point that the protobuf-lite runtime calls for each generic
         * operation; what arg0 and arg1 hold depends on the case.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh all-default message, used when parsing and when a builder copies
                    // before writing.
                    return new MsgContent();
                case IS_INITIALIZED:
                    // No field is required, so a non-null result, which means initialized, is
                    // returned unconditionally.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // There is nothing to freeze: every field is a scalar or a string, with no
                    // lists or maps.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Combines other into this field by field through the visitor the runtime passes.
                // Each call gets a has-flag for both sides, which here is just "not the default".
                // With the merge visitor, a non-default value in other overwrites this one. For
                // example, merging a convId of 0 into 7 keeps 7, while merging 9 replaces it.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    MsgContent other = (MsgContent) arg1;
                    this.convId_ = visitor.visitLong(this.convId_ != 0, this.convId_, other.convId_ != 0, other.convId_);
                    this.convType_ = visitor.visitInt(this.convType_ != 0, this.convType_, other.convType_ != 0, other.convType_);
                    this.fromUcid_ = visitor.visitString(!this.fromUcid_.isEmpty(), this.fromUcid_, !other.fromUcid_.isEmpty(), other.fromUcid_);
                    this.msgLocalId_ = visitor.visitLong(this.msgLocalId_ != 0, this.msgLocalId_, other.msgLocalId_ != 0, other.msgLocalId_);
                    this.msgType_ = visitor.visitInt(this.msgType_ != 0, this.msgType_, other.msgType_ != 0, other.msgType_);
                    this.msgPayload_ = visitor.visitString(!this.msgPayload_.isEmpty(), this.msgPayload_, !other.msgPayload_.isEmpty(), other.msgPayload_);
                    this.msgSummary_ = visitor.visitString(!this.msgSummary_.isEmpty(), this.msgSummary_, !other.msgSummary_.isEmpty(), other.msgSummary_);
                    this.msgUnreadDelta_ = visitor.visitInt(this.msgUnreadDelta_ != 0, this.msgUnreadDelta_, other.msgUnreadDelta_ != 0, other.msgUnreadDelta_);
                    this.msgAttr_ = visitor.visitString(!this.msgAttr_.isEmpty(), this.msgAttr_, !other.msgAttr_.isEmpty(), other.msgAttr_);
                    this.msgId_ = visitor.visitLong(this.msgId_ != 0, this.msgId_, other.msgId_ != 0, other.msgId_);
                    this.sendTime_ = visitor.visitLong(this.sendTime_ != 0, this.sendTime_, other.sendTime_ != 0, other.sendTime_);
                    this.sound_ = visitor.visitString(!this.sound_.isEmpty(), this.sound_, !other.sound_.isEmpty(), other.sound_);
                    // The boolean is its own has-flag, so merging false never clears a true.
                    this.strongReminder_ = visitor.visitBoolean(this.strongReminder_, this.strongReminder_, other.strongReminder_, other.strongReminder_);
                    this.tts_ = visitor.visitString(!this.tts_.isEmpty(), this.tts_, !other.tts_.isEmpty(), other.tts_);
                    return this;
                // Reads one tag after another until the input ends, storing each known field. A
                // field that appears twice keeps its last value.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // tag 0 marks the end of the input
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.convId_ = input.readInt64();
                            } else if (tag == 16) {
                                this.convType_ = input.readInt32();
                            } else if (tag == 26) {
                                this.fromUcid_ = input.readStringRequireUtf8();
                            } else if (tag == 32) {
                                this.msgLocalId_ = input.readInt64();
                            } else if (tag == 40) {
                                this.msgType_ = input.readInt32();
                            } else if (tag == 50) {
                                this.msgPayload_ = input.readStringRequireUtf8();
                            } else if (tag == 58) {
                                this.msgSummary_ = input.readStringRequireUtf8();
                            } else if (tag == 64) {
                                this.msgUnreadDelta_ = input.readInt32();
                            } else if (tag == 74) {
                                this.msgAttr_ = input.readStringRequireUtf8();
                            } else if (tag == 80) {
                                this.msgId_ = input.readInt64();
                            } else if (tag == 88) {
                                this.sendTime_ = input.readInt64();
                            } else if (tag == 98) {
                                this.sound_ = input.readStringRequireUtf8();
                            } else if (tag == 104) {
                                this.strongReminder_ = input.readBool();
                            } else if (tag == 114) {
                                this.tts_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod cannot throw checked exceptions, so errors leave
                            // wrapped in a RuntimeException that carries the partly filled message
                            // through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // A plain I/O failure is first turned into an
                            // InvalidProtocolBufferException, so the wrapper always holds the same
                            // exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Falls through to the final return of DEFAULT_INSTANCE; the parsed values are
                    // in this instance, not in the returned object.
                    break;
                case GET_DEFAULT_INSTANCE:
                    // Served by the shared return of DEFAULT_INSTANCE after the switch.
                    break;
                case GET_PARSER:
                    // Double-checked locking: the outer check skips the lock once PARSER is set,
                    // and the inner check stops two threads from each creating a parser.
                    if (PARSER == null) {
                        synchronized (MsgContent.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any operation not handled above is refused.
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Runs after DEFAULT_INSTANCE is assigned and marks it immutable, so the shared
            // default stays unchanged.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * The mutable way to build a message. It holds an instance from its base class, and every
         * setter calls copyOnWrite before changing it, so a message already returned by build
         * keeps its values.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgContent, Builder> implements MsgContentOrBuilder {
            private Builder() {
                // Starts from the shared default; copyOnWrite makes a private copy before the
                // first change.
                super(MsgContent.DEFAULT_INSTANCE);
            }

            @Override
            public long getConvId() {
                // Getters read the current instance directly and do not copy it.
                return this.instance.getConvId();
            }

            public Builder setConvId(long value) {
                // Must run before the setter call; otherwise the write would land in a message
                // that build may already have returned, or in the shared default.
                copyOnWrite();
                this.instance.setConvId(value);
                return this;
            }

            public Builder clearConvId() {
                copyOnWrite();
                this.instance.clearConvId();
                return this;
            }

            @Override
            public int getConvType() {
                return this.instance.getConvType();
            }

            public Builder setConvType(int value) {
                copyOnWrite();
                this.instance.setConvType(value);
                return this;
            }

            public Builder clearConvType() {
                copyOnWrite();
                this.instance.clearConvType();
                return this;
            }

            @Override
            public String getFromUcid() {
                return this.instance.getFromUcid();
            }

            @Override
            public ByteString getFromUcidBytes() {
                return this.instance.getFromUcidBytes();
            }

            public Builder setFromUcid(String value) {
                copyOnWrite();
                // A null value throws NullPointerException from the message setter after
                // copyOnWrite has already run, and the field keeps its value.
                this.instance.setFromUcid(value);
                return this;
            }

            public Builder clearFromUcid() {
                copyOnWrite();
                this.instance.clearFromUcid();
                return this;
            }

            public Builder setFromUcidBytes(ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 throws from checkByteStringIsUtf8 and leaves the field unchanged.
                this.instance.setFromUcidBytes(value);
                return this;
            }

            @Override
            public long getMsgLocalId() {
                return this.instance.getMsgLocalId();
            }

            public Builder setMsgLocalId(long value) {
                copyOnWrite();
                this.instance.setMsgLocalId(value);
                return this;
            }

            public Builder clearMsgLocalId() {
                copyOnWrite();
                this.instance.clearMsgLocalId();
                return this;
            }

            @Override
            public int getMsgType() {
                return this.instance.getMsgType();
            }

            public Builder setMsgType(int value) {
                copyOnWrite();
                this.instance.setMsgType(value);
                return this;
            }

            public Builder clearMsgType() {
                copyOnWrite();
                this.instance.clearMsgType();
                return this;
            }

            @Override
            public String getMsgPayload() {
                return this.instance.getMsgPayload();
            }

            @Override
            public ByteString getMsgPayloadBytes() {
                return this.instance.getMsgPayloadBytes();
            }

            public Builder setMsgPayload(String value) {
                copyOnWrite();
                this.instance.setMsgPayload(value);
                return this;
            }

            public Builder clearMsgPayload() {
                copyOnWrite();
                this.instance.clearMsgPayload();
                return this;
            }

            public Builder setMsgPayloadBytes(ByteString value) {
                copyOnWrite();
                this.instance.setMsgPayloadBytes(value);
                return this;
            }

            @Override
            public String getMsgSummary() {
                return this.instance.getMsgSummary();
            }

            @Override
            public ByteString getMsgSummaryBytes() {
                return this.instance.getMsgSummaryBytes();
            }

            public Builder setMsgSummary(String value) {
                copyOnWrite();
                this.instance.setMsgSummary(value);
                return this;
            }

            public Builder clearMsgSummary() {
                copyOnWrite();
                this.instance.clearMsgSummary();
                return this;
            }

            public Builder setMsgSummaryBytes(ByteString value) {
                copyOnWrite();
                this.instance.setMsgSummaryBytes(value);
                return this;
            }

            @Override
            public int getMsgUnreadDelta() {
                return this.instance.getMsgUnreadDelta();
            }

            /**
             * Any int is accepted here; a negative one encodes as ten varint bytes.
             */
            public Builder setMsgUnreadDelta(int value) {
                copyOnWrite();
                this.instance.setMsgUnreadDelta(value);
                return this;
            }

            public Builder clearMsgUnreadDelta() {
                copyOnWrite();
                this.instance.clearMsgUnreadDelta();
                return this;
            }

            @Override
            public String getMsgAttr() {
                return this.instance.getMsgAttr();
            }

            @Override
            public ByteString getMsgAttrBytes() {
                return this.instance.getMsgAttrBytes();
            }

            public Builder setMsgAttr(String value) {
                copyOnWrite();
                this.instance.setMsgAttr(value);
                return this;
            }

            public Builder clearMsgAttr() {
                copyOnWrite();
                this.instance.clearMsgAttr();
                return this;
            }

            public Builder setMsgAttrBytes(ByteString value) {
                copyOnWrite();
                this.instance.setMsgAttrBytes(value);
                return this;
            }

            @Override
            public long getMsgId() {
                return this.instance.getMsgId();
            }

            public Builder setMsgId(long value) {
                copyOnWrite();
                this.instance.setMsgId(value);
                return this;
            }

            public Builder clearMsgId() {
                copyOnWrite();
                this.instance.clearMsgId();
                return this;
            }

            @Override
            public long getSendTime() {
                return this.instance.getSendTime();
            }

            public Builder setSendTime(long value) {
                copyOnWrite();
                this.instance.setSendTime(value);
                return this;
            }

            public Builder clearSendTime() {
                copyOnWrite();
                this.instance.clearSendTime();
                return this;
            }

            @Override
            public String getSound() {
                return this.instance.getSound();
            }

            @Override
            public ByteString getSoundBytes() {
                return this.instance.getSoundBytes();
            }

            public Builder setSound(String value) {
                copyOnWrite();
                this.instance.setSound(value);
                return this;
            }

            public Builder clearSound() {
                copyOnWrite();
                this.instance.clearSound();
                return this;
            }

            public Builder setSoundBytes(ByteString value) {
                copyOnWrite();
                this.instance.setSoundBytes(value);
                return this;
            }

            @Override
            public boolean getStrongReminder() {
                return this.instance.getStrongReminder();
            }

            /**
             * Setting false has the same effect on the wire as clearing, since false is not
             * written.
             */
            public Builder setStrongReminder(boolean value) {
                copyOnWrite();
                this.instance.setStrongReminder(value);
                return this;
            }

            public Builder clearStrongReminder() {
                copyOnWrite();
                this.instance.clearStrongReminder();
                return this;
            }

            @Override
            public String getTts() {
                return this.instance.getTts();
            }

            @Override
            public ByteString getTtsBytes() {
                return this.instance.getTtsBytes();
            }

            public Builder setTts(String value) {
                copyOnWrite();
                this.instance.setTts(value);
                return this;
            }

            public Builder clearTts() {
                copyOnWrite();
                this.instance.clearTts();
                return this;
            }

            /**
             * Like the other Bytes setters, this checks the bytes for valid UTF-8 and stores the
             * decoded String, not the ByteString.
             */
            public Builder setTtsBytes(ByteString value) {
                copyOnWrite();
                this.instance.setTtsBytes(value);
                return this;
            }
        }
    }
}
