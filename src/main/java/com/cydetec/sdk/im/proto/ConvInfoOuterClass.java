/*
 * Defines the protobuf-lite ConvInfo message, with twenty fields, and its Builder, which is the
 * only public way to set them. Parsing goes through parseFrom or parser() into the
 * MERGE_FROM_STREAM case of dynamicMethod. Serialization goes through writeTo, with the size taken
 * from getSerializedSize. Both sides skip fields that hold the proto3 default (0, false, empty
 * string, absent message), so a default value and a missing field read back the same. Builder
 * setters copy the wrapped instance before changing it, so a message already built does not
 * change.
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
 * A conversation in the long-link protocol.
 */
public final class ConvInfoOuterClass {
    /**
     * The outer class only hosts the nested message and cannot be created from outside.
     */
    private ConvInfoOuterClass() {
    }

    /**
     * Getters of the two message fields return the default instance in place of null, and string
     * fields start empty.
     */
    public static final class ConvInfo extends GeneratedMessageLite<ConvInfo, ConvInfo.Builder> {
        /**
         * Field numbers are each field's identity on the wire. Changing one breaks reading of data
         * already written, while Java names can change freely.
         */
        public static final int CONV_ID_FIELD_NUMBER = 1;
        public static final int CONV_TYPE_FIELD_NUMBER = 2;
        public static final int CONV_TITLE_FIELD_NUMBER = 3;
        public static final int CONV_TITLE_PINYIN_FIELD_NUMBER = 4;
        public static final int CONV_SUBTITLE_FIELD_NUMBER = 5;
        public static final int CONV_AVATAR_FIELD_NUMBER = 6;
        public static final int READ_MSG_ID_FIELD_NUMBER = 7;
        public static final int LATEST_MSG_ID_FIELD_NUMBER = 8;
        public static final int CTIME_FIELD_NUMBER = 9;
        public static final int MTIME_FIELD_NUMBER = 10;
        public static final int SUMMARY_FIELD_NUMBER = 11;
        public static final int MEMBERS_NUM_FIELD_NUMBER = 12;
        public static final int CREATOR_FIELD_NUMBER = 13;
        public static final int ADMIN_FIELD_NUMBER = 14;
        public static final int IS_IN_FIELD_NUMBER = 15;
        public static final int PEER_FIELD_NUMBER = 16;
        public static final int PEER_CONV_STATUS_FIELD_NUMBER = 17;
        public static final int CATEGORIES_FIELD_NUMBER = 18;
        public static final int UNREAD_MSG_COUNT_FIELD_NUMBER = 19;
        public static final int CONV_ATTR_FIELD_NUMBER = 20;
        /**
         * The shared empty instance: parsers and builders start from it, getDefaultInstance
         * returns it, and the static block marks it immutable.
         */
        private static final ConvInfo DEFAULT_INSTANCE = new ConvInfo();
        /**
         * Created lazily in GET_PARSER under a class lock; volatile, so the unlocked null test
         * sees a fully built parser.
         */
        private static volatile Parser<ConvInfo> PARSER;
        /**
         * Field 1 is an int64 varint, tag 8 (1 << 3 | 0).
         */
        private long convId_;
        /**
         * Field 2 is an int32 varint, tag 16 (2 << 3 | 0).
         */
        private int convType_;
        /**
         * String fields start as "", not null, so writeTo and getSerializedSize can call isEmpty
         * directly. Field 3 has tag 26 (3 << 3 | 2, length-delimited).
         */
        private String convTitle_ = "";
        private String convTitlePinyin_ = "";
        private String convSubtitle_ = "";
        private String convAvatar_ = "";
        /**
         * Field 7, tag 56 (7 << 3 | 0); like every long here, 0 is not written.
         */
        private long readMsgId_;
        private long latestMsgId_;
        private long ctime_;
        private long mtime_;
        private String summary_ = "";
        private long membersNum_;
        private String creator_ = "";
        private String admin_ = "";
        /**
         * Field 15 is a varint bool, tag 120 (15 << 3 | 0); false is not written.
         */
        private boolean isIn_;
        /**
         * Fields 16 and 17 are nested messages and are null when absent. Unlike the scalar fields,
         * they can tell unset from default, which the has* methods report.
         */
        private UserInfoOuterClass.UserInfo peer_;
        private ConvStatusOuterClass.ConvStatus peerConvStatus_;
        /**
         * Field 18 has tag 146 (18 << 3 | 2). From field 16 on, tags pass 127 and take two varint
         * bytes on the wire.
         */
        private String categories_ = "";
        private long unreadMsgCount_;
        private String convAttr_ = "";

        /**
         * Only DEFAULT_INSTANCE and NEW_MUTABLE_INSTANCE create instances here; all other code
         * goes through a Builder or a parser.
         */
        private ConvInfo() {
        }

        public static ConvInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the shared parser that the GET_PARSER case creates on first use.
         */
        public static Parser<ConvInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Malformed input, such as invalid UTF-8 in a string field, surfaces as
         * InvalidProtocolBufferException.
         */
        public static ConvInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Starts from the default instance, so every field begins at its default until a setter
         * runs.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public long getConvId() {
            return convId_;
        }

        /**
         * Setters are private, so outside code changes a message only through a Builder, which
         * copies first.
         */
        private void setConvId(long value) {
            convId_ = value;
        }

        public int getConvType() {
            return convType_;
        }

        private void setConvType(int value) {
            convType_ = value;
        }

        public String getConvTitle() {
            return convTitle_;
        }

        private void setConvTitle(String value) {
            // Proto3 strings have no null, so a null is refused here and the later isEmpty checks
            // cannot fail on it.
            if (value == null) {
                throw new NullPointerException();
            }
            convTitle_ = value;
        }

        public String getConvTitlePinyin() {
            return convTitlePinyin_;
        }

        private void setConvTitlePinyin(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            convTitlePinyin_ = value;
        }

        public String getConvSubtitle() {
            return convSubtitle_;
        }

        private void setConvSubtitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            convSubtitle_ = value;
        }

        public String getConvAvatar() {
            return convAvatar_;
        }

        private void setConvAvatar(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            convAvatar_ = value;
        }

        public long getReadMsgId() {
            return readMsgId_;
        }

        private void setReadMsgId(long value) {
            readMsgId_ = value;
        }

        public long getLatestMsgId() {
            return latestMsgId_;
        }

        private void setLatestMsgId(long value) {
            latestMsgId_ = value;
        }

        public long getCtime() {
            return ctime_;
        }

        private void setCtime(long value) {
            ctime_ = value;
        }

        public long getMtime() {
            return mtime_;
        }

        private void setMtime(long value) {
            mtime_ = value;
        }

        public String getSummary() {
            return summary_;
        }

        private void setSummary(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            summary_ = value;
        }

        public long getMembersNum() {
            return membersNum_;
        }

        private void setMembersNum(long value) {
            membersNum_ = value;
        }

        public String getCreator() {
            return creator_;
        }

        private void setCreator(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            creator_ = value;
        }

        public String getAdmin() {
            return admin_;
        }

        private void setAdmin(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            admin_ = value;
        }

        public boolean getIsIn() {
            return isIn_;
        }

        private void setIsIn(boolean value) {
            isIn_ = value;
        }

        /**
         * For example, an empty UserInfo passed to setPeer counts as present, and writeTo still
         * sends field 16 with length 0.
         */
        public boolean hasPeer() {
            return peer_ != null;
        }

        public UserInfoOuterClass.UserInfo getPeer() {
            // Returns the shared default UserInfo when unset, so callers can read its fields
            // without a null check.
            return peer_ == null ? UserInfoOuterClass.UserInfo.getDefaultInstance() : peer_;
        }

        private void setPeer(UserInfoOuterClass.UserInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            peer_ = value;
        }

        public boolean hasPeerConvStatus() {
            return peerConvStatus_ != null;
        }

        public ConvStatusOuterClass.ConvStatus getPeerConvStatus() {
            // The same default-instance rule as getPeer applies to field 17.
            return peerConvStatus_ == null ? ConvStatusOuterClass.ConvStatus.getDefaultInstance() : peerConvStatus_;
        }

        private void setPeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
            if (value == null) {
                throw new NullPointerException();
            }
            peerConvStatus_ = value;
        }

        public String getCategories() {
            return categories_;
        }

        private void setCategories(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            categories_ = value;
        }

        public long getUnreadMsgCount() {
            return unreadMsgCount_;
        }

        private void setUnreadMsgCount(long value) {
            unreadMsgCount_ = value;
        }

        public String getConvAttr() {
            return convAttr_;
        }

        private void setConvAttr(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            convAttr_ = value;
        }

        /**
         * Writes fields in ascending number order and skips defaults. Each condition here must
         * match getSerializedSize, which sizes buffers and gives the length prefix when this
         * message is nested in another.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Zero is skipped because the reader's field already starts at 0, so nothing is lost.
            if (convId_ != 0) {
                output.writeInt64(1, convId_);
            }
            if (convType_ != 0) {
                // int32 values are sign-extended, so a negative convType takes ten bytes on the
                // wire.
                output.writeInt32(2, convType_);
            }
            if (!convTitle_.isEmpty()) {
                output.writeString(3, getConvTitle());
            }
            if (!convTitlePinyin_.isEmpty()) {
                output.writeString(4, getConvTitlePinyin());
            }
            if (!convSubtitle_.isEmpty()) {
                output.writeString(5, getConvSubtitle());
            }
            if (!convAvatar_.isEmpty()) {
                output.writeString(6, getConvAvatar());
            }
            if (readMsgId_ != 0) {
                output.writeInt64(7, readMsgId_);
            }
            if (latestMsgId_ != 0) {
                output.writeInt64(8, latestMsgId_);
            }
            if (ctime_ != 0) {
                output.writeInt64(9, ctime_);
            }
            if (mtime_ != 0) {
                output.writeInt64(10, mtime_);
            }
            if (!summary_.isEmpty()) {
                output.writeString(11, getSummary());
            }
            if (membersNum_ != 0) {
                output.writeInt64(12, membersNum_);
            }
            if (!creator_.isEmpty()) {
                output.writeString(13, getCreator());
            }
            if (!admin_.isEmpty()) {
                output.writeString(14, getAdmin());
            }
            if (isIn_) {
                output.writeBool(15, isIn_);
            }
            // A present peer is written even when all of its own fields are default; see hasPeer.
            if (peer_ != null) {
                output.writeMessage(16, getPeer());
            }
            if (peerConvStatus_ != null) {
                output.writeMessage(17, getPeerConvStatus());
            }
            if (!categories_.isEmpty()) {
                output.writeString(18, getCategories());
            }
            if (unreadMsgCount_ != 0) {
                output.writeInt64(19, unreadMsgCount_);
            }
            if (!convAttr_.isEmpty()) {
                output.writeString(20, getConvAttr());
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first call; -1 means not yet computed. The cache stays correct
            // because built messages are not changed, since builders copy before setting.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (convId_ != 0) {
                // computeInt64Size counts the tag and the varint. For example, convId 300 costs 1
                // tag byte plus 2 value bytes, 3 in all.
                size += CodedOutputStream.computeInt64Size(1, convId_);
            }
            if (convType_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, convType_);
            }
            if (!convTitle_.isEmpty()) {
                // computeStringSize counts the tag, the length prefix and the UTF-8 bytes. For
                // example, a title "ab" adds 1 + 1 + 2 = 4.
                size += CodedOutputStream.computeStringSize(3, getConvTitle());
            }
            if (!convTitlePinyin_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getConvTitlePinyin());
            }
            if (!convSubtitle_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getConvSubtitle());
            }
            if (!convAvatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getConvAvatar());
            }
            if (readMsgId_ != 0) {
                size += CodedOutputStream.computeInt64Size(7, readMsgId_);
            }
            if (latestMsgId_ != 0) {
                size += CodedOutputStream.computeInt64Size(8, latestMsgId_);
            }
            if (ctime_ != 0) {
                size += CodedOutputStream.computeInt64Size(9, ctime_);
            }
            if (mtime_ != 0) {
                size += CodedOutputStream.computeInt64Size(10, mtime_);
            }
            if (!summary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, getSummary());
            }
            if (membersNum_ != 0) {
                size += CodedOutputStream.computeInt64Size(12, membersNum_);
            }
            if (!creator_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, getCreator());
            }
            if (!admin_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(14, getAdmin());
            }
            if (isIn_) {
                size += CodedOutputStream.computeBoolSize(15, isIn_);
            }
            if (peer_ != null) {
                // Adds a 2-byte tag for field 16, the length prefix, and the nested message's own
                // size.
                size += CodedOutputStream.computeMessageSize(16, getPeer());
            }
            if (peerConvStatus_ != null) {
                size += CodedOutputStream.computeMessageSize(17, getPeerConvStatus());
            }
            if (!categories_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(18, getCategories());
            }
            if (unreadMsgCount_ != 0) {
                size += CodedOutputStream.computeInt64Size(19, unreadMsgCount_);
            }
            if (!convAttr_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(20, getConvAttr());
            }
            // Stores the total so later calls return it at once.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * One entry point through which the protobuf-lite library runs its generic operations,
         * selected by method.
         */
        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConvInfo();
                case IS_INITIALIZED:
                    // Any non-null return means initialized; proto3 has no required fields, so
                    // this check passes every time.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing more to freeze, because the message has no repeated or map fields.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Serves merging and equality. The visitor gets each side's value with a has-flag
                // (non-zero, non-empty, true) and decides which to keep; in a merge, a set field
                // in other overrides this one.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConvInfo other = (ConvInfo) arg1;
                    // For example, merging an other with convId 5 into this with convId 9 gives 5,
                    // while merging an other with convId 0 keeps 9.
                    convId_ = visitor.visitLong(convId_ != 0, convId_, other.convId_ != 0, other.convId_);
                    convType_ = visitor.visitInt(convType_ != 0, convType_, other.convType_ != 0, other.convType_);
                    convTitle_ = visitor.visitString(!convTitle_.isEmpty(), convTitle_, !other.convTitle_.isEmpty(), other.convTitle_);
                    convTitlePinyin_ = visitor.visitString(!convTitlePinyin_.isEmpty(), convTitlePinyin_, !other.convTitlePinyin_.isEmpty(), other.convTitlePinyin_);
                    convSubtitle_ = visitor.visitString(!convSubtitle_.isEmpty(), convSubtitle_, !other.convSubtitle_.isEmpty(), other.convSubtitle_);
                    convAvatar_ = visitor.visitString(!convAvatar_.isEmpty(), convAvatar_, !other.convAvatar_.isEmpty(), other.convAvatar_);
                    readMsgId_ = visitor.visitLong(readMsgId_ != 0, readMsgId_, other.readMsgId_ != 0, other.readMsgId_);
                    latestMsgId_ = visitor.visitLong(latestMsgId_ != 0, latestMsgId_, other.latestMsgId_ != 0, other.latestMsgId_);
                    ctime_ = visitor.visitLong(ctime_ != 0, ctime_, other.ctime_ != 0, other.ctime_);
                    mtime_ = visitor.visitLong(mtime_ != 0, mtime_, other.mtime_ != 0, other.mtime_);
                    summary_ = visitor.visitString(!summary_.isEmpty(), summary_, !other.summary_.isEmpty(), other.summary_);
                    membersNum_ = visitor.visitLong(membersNum_ != 0, membersNum_, other.membersNum_ != 0, other.membersNum_);
                    creator_ = visitor.visitString(!creator_.isEmpty(), creator_, !other.creator_.isEmpty(), other.creator_);
                    admin_ = visitor.visitString(!admin_.isEmpty(), admin_, !other.admin_.isEmpty(), other.admin_);
                    // A bool's value is also its has-flag, so merging false into true keeps true.
                    isIn_ = visitor.visitBoolean(isIn_, isIn_, other.isIn_, other.isIn_);
                    // When both sides are present, message fields merge field by field instead of
                    // one replacing the other.
                    peer_ = visitor.visitMessage(peer_, other.peer_);
                    peerConvStatus_ = visitor.visitMessage(peerConvStatus_, other.peerConvStatus_);
                    categories_ = visitor.visitString(!categories_.isEmpty(), categories_, !other.categories_.isEmpty(), other.categories_);
                    unreadMsgCount_ = visitor.visitLong(unreadMsgCount_ != 0, unreadMsgCount_, other.unreadMsgCount_ != 0, other.unreadMsgCount_);
                    convAttr_ = visitor.visitString(!convAttr_.isEmpty(), convAttr_, !other.convAttr_.isEmpty(), other.convAttr_);
                    return this;
                }
                // Reads tag by tag until end of input and stores each known field. A scalar field
                // that appears twice keeps its last value.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // A tag is the field number << 3 | the wire type; 0 comes back only at
                            // end of input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // 8 is field 1 as a varint.
                                case 8:
                                    convId_ = input.readInt64();
                                    break;
                                case 16:
                                    convType_ = input.readInt32();
                                    break;
                                // 26 is field 3, length-delimited; readStringRequireUtf8 throws on
                                // invalid UTF-8.
                                case 26:
                                    convTitle_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    convTitlePinyin_ = input.readStringRequireUtf8();
                                    break;
                                case 42:
                                    convSubtitle_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    convAvatar_ = input.readStringRequireUtf8();
                                    break;
                                case 56:
                                    readMsgId_ = input.readInt64();
                                    break;
                                case 64:
                                    latestMsgId_ = input.readInt64();
                                    break;
                                case 72:
                                    ctime_ = input.readInt64();
                                    break;
                                case 80:
                                    mtime_ = input.readInt64();
                                    break;
                                case 90:
                                    summary_ = input.readStringRequireUtf8();
                                    break;
                                case 96:
                                    membersNum_ = input.readInt64();
                                    break;
                                case 106:
                                    creator_ = input.readStringRequireUtf8();
                                    break;
                                case 114:
                                    admin_ = input.readStringRequireUtf8();
                                    break;
                                // 120 is field 15 as a varint bool.
                                case 120:
                                    isIn_ = input.readBool();
                                    break;
                                // 130 is field 16, length-delimited. If peer is already set, the
                                // new bytes are merged onto the old message instead of replacing
                                // it, which is the protobuf rule for a singular message field that
                                // appears more than once.
                                case 130:
                                    UserInfoOuterClass.UserInfo.Builder peerBuilder = peer_ != null ? peer_.toBuilder() : null;
                                    peer_ = input.readMessage(UserInfoOuterClass.UserInfo.parser(), extensionRegistry);
                                    if (peerBuilder != null) {
                                        peerBuilder.mergeFrom(peer_);
                                        peer_ = peerBuilder.buildPartial();
                                    }
                                    break;
                                // The same merge rule applies to field 17, tag 138.
                                case 138:
                                    ConvStatusOuterClass.ConvStatus.Builder peerConvStatusBuilder = peerConvStatus_ != null ? peerConvStatus_.toBuilder() : null;
                                    peerConvStatus_ = input.readMessage(ConvStatusOuterClass.ConvStatus.parser(), extensionRegistry);
                                    if (peerConvStatusBuilder != null) {
                                        peerConvStatusBuilder.mergeFrom(peerConvStatus_);
                                        peerConvStatus_ = peerConvStatusBuilder.buildPartial();
                                    }
                                    break;
                                case 146:
                                    categories_ = input.readStringRequireUtf8();
                                    break;
                                // 152 is field 19 as a varint; 162 below is field 20,
                                // length-delimited.
                                case 152:
                                    unreadMsgCount_ = input.readInt64();
                                    break;
                                case 162:
                                    convAttr_ = input.readStringRequireUtf8();
                                    break;
                                // Unknown fields are skipped, so data written with extra fields
                                // from a newer schema still parses. skipField returns false on an
                                // end-group tag, which stops the loop.
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped in a RuntimeException because dynamicMethod declares no checked
                        // exceptions; the partly filled message is attached to it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are recast as InvalidProtocolBufferException, so both
                        // paths carry the same exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                // Leaves the switch and reaches the shared return of DEFAULT_INSTANCE at the end.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the first caller builds the parser under the class
                    // lock, and later callers read the volatile field without locking.
                    if (PARSER == null) {
                        synchronized (ConvInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                // Any operation not listed above is unsupported for this message.
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Marks the shared default immutable when the class loads, before any builder or
            // parser starts from it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * A Builder wraps an instance that begins as DEFAULT_INSTANCE. Each setter calls
         * copyOnWrite first, so a message already returned by build() is not changed by later
         * setter calls.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ConvInfo, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setConvId(long value) {
                // Copies the wrapped instance if it is still shared, then delegates to the
                // message's private setter.
                copyOnWrite();
                instance.setConvId(value);
                return this;
            }

            public Builder setConvType(int value) {
                copyOnWrite();
                instance.setConvType(value);
                return this;
            }

            /**
             * A null is passed through to the message setter, which throws NullPointerException.
             */
            public Builder setConvTitle(String value) {
                copyOnWrite();
                instance.setConvTitle(value);
                return this;
            }

            public Builder setConvTitlePinyin(String value) {
                copyOnWrite();
                instance.setConvTitlePinyin(value);
                return this;
            }

            public Builder setConvSubtitle(String value) {
                copyOnWrite();
                instance.setConvSubtitle(value);
                return this;
            }

            public Builder setConvAvatar(String value) {
                copyOnWrite();
                instance.setConvAvatar(value);
                return this;
            }

            public Builder setReadMsgId(long value) {
                copyOnWrite();
                instance.setReadMsgId(value);
                return this;
            }

            public Builder setLatestMsgId(long value) {
                copyOnWrite();
                instance.setLatestMsgId(value);
                return this;
            }

            public Builder setCtime(long value) {
                copyOnWrite();
                instance.setCtime(value);
                return this;
            }

            public Builder setMtime(long value) {
                copyOnWrite();
                instance.setMtime(value);
                return this;
            }

            public Builder setSummary(String value) {
                copyOnWrite();
                instance.setSummary(value);
                return this;
            }

            public Builder setMembersNum(long value) {
                copyOnWrite();
                instance.setMembersNum(value);
                return this;
            }

            public Builder setCreator(String value) {
                copyOnWrite();
                instance.setCreator(value);
                return this;
            }

            public Builder setAdmin(String value) {
                copyOnWrite();
                instance.setAdmin(value);
                return this;
            }

            public Builder setIsIn(boolean value) {
                copyOnWrite();
                instance.setIsIn(value);
                return this;
            }

            /**
             * Replaces peer entirely; unlike parsing, this does not merge with an existing peer.
             */
            public Builder setPeer(UserInfoOuterClass.UserInfo value) {
                copyOnWrite();
                instance.setPeer(value);
                return this;
            }

            public Builder setPeerConvStatus(ConvStatusOuterClass.ConvStatus value) {
                copyOnWrite();
                instance.setPeerConvStatus(value);
                return this;
            }

            public Builder setCategories(String value) {
                copyOnWrite();
                instance.setCategories(value);
                return this;
            }

            public Builder setUnreadMsgCount(long value) {
                copyOnWrite();
                instance.setUnreadMsgCount(value);
                return this;
            }

            public Builder setConvAttr(String value) {
                copyOnWrite();
                instance.setConvAttr(value);
                return this;
            }
        }
    }
}
