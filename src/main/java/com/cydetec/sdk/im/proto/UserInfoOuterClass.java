/*
 * Holds one user record for the long-link protocol as a protobuf-lite value: 21 string fields and
 * 4 int32 fields, numbered 1 to 25. Values are set only through Builder and read through plain
 * getters. writeTo and getSerializedSize walk the fields in number order and skip each one still
 * empty or zero. The stream case of dynamicMethod reads them back by tag and drops unknown fields.
 * A frozen DEFAULT_INSTANCE seeds new builders and backs the parser, which is created once on
 * demand.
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
 * A user in the long-link protocol.
 */
public final class UserInfoOuterClass {
    private UserInfoOuterClass() {
    }

    /**
     * Fixed once built: every setter is private, and only Builder writes, after copyOnWrite, so a
     * UserInfo handed out keeps its values.
     */
    public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder> {
        /**
         * These constants fix the wire field numbers, but the encode and decode methods use the
         * same numbers as literals, so a change here has to be repeated there; renumbering also
         * breaks exchange with peers using the old numbers.
         */
        public static final int UCID_FIELD_NUMBER = 1;
        public static final int UC_CODE_FIELD_NUMBER = 2;
        public static final int SIGN_FIELD_NUMBER = 3;
        public static final int REMARK_FIELD_NUMBER = 4;
        public static final int NAME_FIELD_NUMBER = 5;
        public static final int NAME_PINYIN_FIELD_NUMBER = 6;
        public static final int AVATAR_FIELD_NUMBER = 7;
        public static final int SEX_FIELD_NUMBER = 8;
        public static final int MOBILE_FIELD_NUMBER = 9;
        public static final int ORG_FIELD_NUMBER = 10;
        public static final int ORG_CODE_FIELD_NUMBER = 11;
        public static final int POSITION_FIELD_NUMBER = 12;
        public static final int POSITION_CODE_FIELD_NUMBER = 13;
        public static final int COMP_PHONE_FIELD_NUMBER = 14;
        public static final int HOME_PHONE_FIELD_NUMBER = 15;
        public static final int EMAIL_FIELD_NUMBER = 16;
        public static final int COMP_CODE_FIELD_NUMBER = 17;
        public static final int CITY_FIELD_NUMBER = 18;
        public static final int CITY_CODE_FIELD_NUMBER = 19;
        public static final int TYPE_FIELD_NUMBER = 20;
        public static final int BIZ_ID_FIELD_NUMBER = 21;
        public static final int STATUS_FIELD_NUMBER = 22;
        public static final int MARK_ICON_FIELD_NUMBER = 23;
        public static final int TEXT_ICON_FIELD_NUMBER = 24;
        public static final int NICK_NAME_FIELD_NUMBER = 25;
        /**
         * Shared, frozen default with every string empty and every int zero; returned by
         * getDefaultInstance and used as the builder template.
         */
        private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
        /**
         * Filled on the first GET_PARSER request; volatile so the double-checked lock publishes a
         * fully built parser.
         */
        private static volatile Parser<UserInfo> PARSER;
        /**
         * Every string field starts as "" and the setters reject null, so the isEmpty checks in
         * writeTo, getSerializedSize and the visit case never meet a null.
         */
        private String ucid_ = "";
        private String ucCode_ = "";
        private String sign_ = "";
        private String remark_ = "";
        private String name_ = "";
        private String namePinyin_ = "";
        private String avatar_ = "";
        /**
         * Zero is both the default and "unset": a 0 is never written, so a received 0 cannot be
         * told apart from an absent field.
         */
        private int sex_;
        private String mobile_ = "";
        private String org_ = "";
        private String orgCode_ = "";
        private String position_ = "";
        private String positionCode_ = "";
        private String compPhone_ = "";
        private String homePhone_ = "";
        private String email_ = "";
        private String compCode_ = "";
        private String city_ = "";
        private String cityCode_ = "";
        /**
         * No range check here or in the other int fields: any int32, negatives included, is stored
         * and sent.
         */
        private int type_;
        private int bizId_;
        private int status_;
        private String markIcon_ = "";
        private String textIcon_ = "";
        private String nickName_ = "";

        private UserInfo() {
        }

        public static UserInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UserInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Throws InvalidProtocolBufferException for malformed bytes or for any string field that
         * is not valid UTF-8.
         */
        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Starts from the frozen default; the first Builder setter copies it, so the default stays
         * empty.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Returns "" both when the field was absent from the input and when it was never set.
         */
        public String getUcid() {
            return ucid_;
        }

        /**
         * Null is rejected with NullPointerException; "" is accepted and leaves the field unset on
         * the wire, which holds for every string setter below.
         */
        private void setUcid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ucid_ = value;
        }

        public String getUcCode() {
            return ucCode_;
        }

        private void setUcCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ucCode_ = value;
        }

        public String getSign() {
            return sign_;
        }

        private void setSign(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            sign_ = value;
        }

        public String getRemark() {
            return remark_;
        }

        private void setRemark(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            remark_ = value;
        }

        public String getName() {
            return name_;
        }

        private void setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            name_ = value;
        }

        public String getNamePinyin() {
            return namePinyin_;
        }

        private void setNamePinyin(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            namePinyin_ = value;
        }

        public String getAvatar() {
            return avatar_;
        }

        private void setAvatar(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            avatar_ = value;
        }

        /**
         * Returns 0 when the field was absent or sent as 0.
         */
        public int getSex() {
            return sex_;
        }

        /**
         * No validation; a negative value still encodes, at 10 bytes as a sign-extended varint.
         */
        private void setSex(int value) {
            sex_ = value;
        }

        public String getMobile() {
            return mobile_;
        }

        private void setMobile(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            mobile_ = value;
        }

        public String getOrg() {
            return org_;
        }

        private void setOrg(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            org_ = value;
        }

        public String getOrgCode() {
            return orgCode_;
        }

        private void setOrgCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            orgCode_ = value;
        }

        public String getPosition() {
            return position_;
        }

        private void setPosition(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            position_ = value;
        }

        public String getPositionCode() {
            return positionCode_;
        }

        private void setPositionCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            positionCode_ = value;
        }

        public String getCompPhone() {
            return compPhone_;
        }

        private void setCompPhone(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            compPhone_ = value;
        }

        public String getHomePhone() {
            return homePhone_;
        }

        private void setHomePhone(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            homePhone_ = value;
        }

        public String getEmail() {
            return email_;
        }

        private void setEmail(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            email_ = value;
        }

        public String getCompCode() {
            return compCode_;
        }

        private void setCompCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            compCode_ = value;
        }

        public String getCity() {
            return city_;
        }

        private void setCity(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            city_ = value;
        }

        public String getCityCode() {
            return cityCode_;
        }

        private void setCityCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            cityCode_ = value;
        }

        public int getType() {
            return type_;
        }

        private void setType(int value) {
            type_ = value;
        }

        public int getBizId() {
            return bizId_;
        }

        private void setBizId(int value) {
            bizId_ = value;
        }

        public int getStatus() {
            return status_;
        }

        private void setStatus(int value) {
            status_ = value;
        }

        /**
         * Empty when absent; like every string here, no format is checked beyond UTF-8 on decode.
         */
        public String getMarkIcon() {
            return markIcon_;
        }

        private void setMarkIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            markIcon_ = value;
        }

        public String getTextIcon() {
            return textIcon_;
        }

        private void setTextIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            textIcon_ = value;
        }

        public String getNickName() {
            return nickName_;
        }

        /**
         * Last field by number; its tag, 25 << 3 | 2 = 202, needs two varint bytes.
         */
        private void setNickName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            nickName_ = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!ucid_.isEmpty()) {
                // Tag 10 = 1 << 3 | 2: field 1, length-delimited, followed by a length varint and
                // the UTF-8 bytes.
                output.writeString(1, getUcid());
            }
            if (!ucCode_.isEmpty()) {
                output.writeString(2, getUcCode());
            }
            if (!sign_.isEmpty()) {
                output.writeString(3, getSign());
            }
            if (!remark_.isEmpty()) {
                output.writeString(4, getRemark());
            }
            if (!name_.isEmpty()) {
                output.writeString(5, getName());
            }
            if (!namePinyin_.isEmpty()) {
                output.writeString(6, getNamePinyin());
            }
            if (!avatar_.isEmpty()) {
                output.writeString(7, getAvatar());
            }
            if (sex_ != 0) {
                // Written as a varint; a negative value is sign-extended to 64 bits and takes 10
                // bytes.
                output.writeInt32(8, sex_);
            }
            if (!mobile_.isEmpty()) {
                output.writeString(9, getMobile());
            }
            if (!org_.isEmpty()) {
                output.writeString(10, getOrg());
            }
            if (!orgCode_.isEmpty()) {
                output.writeString(11, getOrgCode());
            }
            if (!position_.isEmpty()) {
                output.writeString(12, getPosition());
            }
            if (!positionCode_.isEmpty()) {
                output.writeString(13, getPositionCode());
            }
            if (!compPhone_.isEmpty()) {
                output.writeString(14, getCompPhone());
            }
            if (!homePhone_.isEmpty()) {
                output.writeString(15, getHomePhone());
            }
            if (!email_.isEmpty()) {
                // From field 16 on the tag no longer fits in 7 bits: 16 << 3 | 2 = 130, which is
                // written as two varint bytes.
                output.writeString(16, getEmail());
            }
            if (!compCode_.isEmpty()) {
                output.writeString(17, getCompCode());
            }
            if (!city_.isEmpty()) {
                output.writeString(18, getCity());
            }
            if (!cityCode_.isEmpty()) {
                output.writeString(19, getCityCode());
            }
            if (type_ != 0) {
                // Field 20 as a varint: tag 160, also two bytes.
                output.writeInt32(20, type_);
            }
            if (bizId_ != 0) {
                output.writeInt32(21, bizId_);
            }
            if (status_ != 0) {
                output.writeInt32(22, status_);
            }
            if (!markIcon_.isEmpty()) {
                // Back to string fields after the three int fields; the ordering follows field
                // number, not type.
                output.writeString(23, getMarkIcon());
            }
            if (!textIcon_.isEmpty()) {
                output.writeString(24, getTextIcon());
            }
            if (!nickName_.isEmpty()) {
                output.writeString(25, getNickName());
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
            if (!ucid_.isEmpty()) {
                // One tag byte, a length varint, then the UTF-8 bytes: a ucid of "abc" costs 1 + 1
                // + 3 = 5.
                size += CodedOutputStream.computeStringSize(1, getUcid());
            }
            if (!ucCode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getUcCode());
            }
            if (!sign_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getSign());
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getRemark());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getName());
            }
            if (!namePinyin_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getNamePinyin());
            }
            if (!avatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getAvatar());
            }
            if (sex_ != 0) {
                // Example: sex 1 costs 1 tag byte + 1 = 2; sex -1 costs 1 + 10 = 11.
                size += CodedOutputStream.computeInt32Size(8, sex_);
            }
            if (!mobile_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getMobile());
            }
            if (!org_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, getOrg());
            }
            if (!orgCode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, getOrgCode());
            }
            if (!position_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, getPosition());
            }
            if (!positionCode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, getPositionCode());
            }
            if (!compPhone_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(14, getCompPhone());
            }
            if (!homePhone_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(15, getHomePhone());
            }
            if (!email_.isEmpty()) {
                // Two-byte tag from here on: an email of 10 ASCII characters costs 2 + 1 + 10 =
                // 13.
                size += CodedOutputStream.computeStringSize(16, getEmail());
            }
            if (!compCode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(17, getCompCode());
            }
            if (!city_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(18, getCity());
            }
            if (!cityCode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(19, getCityCode());
            }
            if (type_ != 0) {
                // Example: type 5 costs 2 tag bytes + 1 = 3.
                size += CodedOutputStream.computeInt32Size(20, type_);
            }
            if (bizId_ != 0) {
                size += CodedOutputStream.computeInt32Size(21, bizId_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(22, status_);
            }
            if (!markIcon_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(23, getMarkIcon());
            }
            if (!textIcon_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(24, getTextIcon());
            }
            if (!nickName_.isEmpty()) {
                // The string length varint grows with the text: a nickName of 200 ASCII bytes
                // costs 2 + 2 + 200 = 204.
                size += CodedOutputStream.computeStringSize(25, getNickName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserInfo();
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
                    // non-default value, so the visitor can choose which value to keep, as in a
                    // merge.
                    Visitor visitor = (Visitor) arg0;
                    UserInfo other = (UserInfo) arg1;
                    // For strings, presence means non-empty; "" on either side counts as absent.
                    ucid_ = visitor.visitString(!ucid_.isEmpty(), ucid_, !other.ucid_.isEmpty(), other.ucid_);
                    ucCode_ = visitor.visitString(!ucCode_.isEmpty(), ucCode_, !other.ucCode_.isEmpty(), other.ucCode_);
                    sign_ = visitor.visitString(!sign_.isEmpty(), sign_, !other.sign_.isEmpty(), other.sign_);
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_, !other.remark_.isEmpty(), other.remark_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    namePinyin_ = visitor.visitString(!namePinyin_.isEmpty(), namePinyin_, !other.namePinyin_.isEmpty(), other.namePinyin_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_, !other.avatar_.isEmpty(), other.avatar_);
                    // For ints, presence means non-zero.
                    sex_ = visitor.visitInt(sex_ != 0, sex_, other.sex_ != 0, other.sex_);
                    mobile_ = visitor.visitString(!mobile_.isEmpty(), mobile_, !other.mobile_.isEmpty(), other.mobile_);
                    org_ = visitor.visitString(!org_.isEmpty(), org_, !other.org_.isEmpty(), other.org_);
                    orgCode_ = visitor.visitString(!orgCode_.isEmpty(), orgCode_, !other.orgCode_.isEmpty(), other.orgCode_);
                    position_ = visitor.visitString(!position_.isEmpty(), position_, !other.position_.isEmpty(), other.position_);
                    positionCode_ = visitor.visitString(!positionCode_.isEmpty(), positionCode_, !other.positionCode_.isEmpty(), other.positionCode_);
                    compPhone_ = visitor.visitString(!compPhone_.isEmpty(), compPhone_, !other.compPhone_.isEmpty(), other.compPhone_);
                    homePhone_ = visitor.visitString(!homePhone_.isEmpty(), homePhone_, !other.homePhone_.isEmpty(), other.homePhone_);
                    email_ = visitor.visitString(!email_.isEmpty(), email_, !other.email_.isEmpty(), other.email_);
                    compCode_ = visitor.visitString(!compCode_.isEmpty(), compCode_, !other.compCode_.isEmpty(), other.compCode_);
                    city_ = visitor.visitString(!city_.isEmpty(), city_, !other.city_.isEmpty(), other.city_);
                    cityCode_ = visitor.visitString(!cityCode_.isEmpty(), cityCode_, !other.cityCode_.isEmpty(), other.cityCode_);
                    type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                    bizId_ = visitor.visitInt(bizId_ != 0, bizId_, other.bizId_ != 0, other.bizId_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    markIcon_ = visitor.visitString(!markIcon_.isEmpty(), markIcon_, !other.markIcon_.isEmpty(), other.markIcon_);
                    textIcon_ = visitor.visitString(!textIcon_.isEmpty(), textIcon_, !other.textIcon_.isEmpty(), other.textIcon_);
                    nickName_ = visitor.visitString(!nickName_.isEmpty(), nickName_, !other.nickName_.isEmpty(), other.nickName_);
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
                                // Case labels are (field << 3) | wire type: 10 = 1 << 3 | 2 for
                                // field 1 as a length-delimited string.
                                case 10:
                                    // If a field appears twice in the input, the later value
                                    // replaces the earlier one.
                                    ucid_ = input.readStringRequireUtf8();
                                    break;
                                case 18:
                                    ucCode_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    sign_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    remark_ = input.readStringRequireUtf8();
                                    break;
                                case 42:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    namePinyin_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    avatar_ = input.readStringRequireUtf8();
                                    break;
                                // 64 = 8 << 3 | 0: sex as a varint.
                                case 64:
                                    sex_ = input.readInt32();
                                    break;
                                case 74:
                                    mobile_ = input.readStringRequireUtf8();
                                    break;
                                case 82:
                                    org_ = input.readStringRequireUtf8();
                                    break;
                                case 90:
                                    orgCode_ = input.readStringRequireUtf8();
                                    break;
                                case 98:
                                    position_ = input.readStringRequireUtf8();
                                    break;
                                case 106:
                                    positionCode_ = input.readStringRequireUtf8();
                                    break;
                                case 114:
                                    compPhone_ = input.readStringRequireUtf8();
                                    break;
                                case 122:
                                    homePhone_ = input.readStringRequireUtf8();
                                    break;
                                // 130 = 16 << 3 | 2: email, the first field whose tag is two bytes
                                // long.
                                case 130:
                                    email_ = input.readStringRequireUtf8();
                                    break;
                                case 138:
                                    compCode_ = input.readStringRequireUtf8();
                                    break;
                                case 146:
                                    city_ = input.readStringRequireUtf8();
                                    break;
                                case 154:
                                    cityCode_ = input.readStringRequireUtf8();
                                    break;
                                // 160, 168 and 176 are fields 20, 21 and 22 with wire type 0.
                                case 160:
                                    type_ = input.readInt32();
                                    break;
                                case 168:
                                    bizId_ = input.readInt32();
                                    break;
                                case 176:
                                    status_ = input.readInt32();
                                    break;
                                // 186 = 23 << 3 | 2, and the last label, 202, is 25 << 3 | 2.
                                case 186:
                                    markIcon_ = input.readStringRequireUtf8();
                                    break;
                                case 194:
                                    textIcon_ = input.readStringRequireUtf8();
                                    break;
                                case 202:
                                    nickName_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown field numbers are skipped and not stored, so
                                    // encoding again drops them; a known number sent with another
                                    // wire type, such as tag 8 for field 1, also misses every case
                                    // and is skipped.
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
                        synchronized (UserInfo.class) {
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
         * is changed, then forwards to the matching private setter.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Returns this so calls chain; a null argument throws NullPointerException from the
             * private setter after the copy has been made.
             */
            public Builder setUcid(String value) {
                copyOnWrite();
                instance.setUcid(value);
                return this;
            }

            public Builder setUcCode(String value) {
                copyOnWrite();
                instance.setUcCode(value);
                return this;
            }

            public Builder setSign(String value) {
                copyOnWrite();
                instance.setSign(value);
                return this;
            }

            public Builder setRemark(String value) {
                copyOnWrite();
                instance.setRemark(value);
                return this;
            }

            public Builder setName(String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            public Builder setNamePinyin(String value) {
                copyOnWrite();
                instance.setNamePinyin(value);
                return this;
            }

            public Builder setAvatar(String value) {
                copyOnWrite();
                instance.setAvatar(value);
                return this;
            }

            /**
             * Passes any int through; no range or meaning is checked.
             */
            public Builder setSex(int value) {
                copyOnWrite();
                instance.setSex(value);
                return this;
            }

            public Builder setMobile(String value) {
                copyOnWrite();
                instance.setMobile(value);
                return this;
            }

            public Builder setOrg(String value) {
                copyOnWrite();
                instance.setOrg(value);
                return this;
            }

            public Builder setOrgCode(String value) {
                copyOnWrite();
                instance.setOrgCode(value);
                return this;
            }

            public Builder setPosition(String value) {
                copyOnWrite();
                instance.setPosition(value);
                return this;
            }

            public Builder setPositionCode(String value) {
                copyOnWrite();
                instance.setPositionCode(value);
                return this;
            }

            public Builder setCompPhone(String value) {
                copyOnWrite();
                instance.setCompPhone(value);
                return this;
            }

            public Builder setHomePhone(String value) {
                copyOnWrite();
                instance.setHomePhone(value);
                return this;
            }

            public Builder setEmail(String value) {
                copyOnWrite();
                instance.setEmail(value);
                return this;
            }

            public Builder setCompCode(String value) {
                copyOnWrite();
                instance.setCompCode(value);
                return this;
            }

            public Builder setCity(String value) {
                copyOnWrite();
                instance.setCity(value);
                return this;
            }

            public Builder setCityCode(String value) {
                copyOnWrite();
                instance.setCityCode(value);
                return this;
            }

            /**
             * Same pattern as the other int setters: copy, store, return this, with no check on
             * the value.
             */
            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            public Builder setBizId(int value) {
                copyOnWrite();
                instance.setBizId(value);
                return this;
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder setMarkIcon(String value) {
                copyOnWrite();
                instance.setMarkIcon(value);
                return this;
            }

            public Builder setTextIcon(String value) {
                copyOnWrite();
                instance.setTextIcon(value);
                return this;
            }

            /**
             * Last setter; like the others it gives a null argument to the private setter, which
             * throws.
             */
            public Builder setNickName(String value) {
                copyOnWrite();
                instance.setNickName(value);
                return this;
            }
        }
    }
}
