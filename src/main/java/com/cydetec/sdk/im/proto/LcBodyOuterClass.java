/*
 * A protobuf-lite message that holds a repeated list of MsgBody messages under field 1, kept in
 * wire order. Instances come either from a Builder, which copies the frozen DEFAULT_INSTANCE and
 * appends items one at a time, or from parseFrom. That parser fills a fresh instance in
 * dynamicMethod's stream case, reading each nested MsgBody with that type's own parser. The list
 * starts as the shared empty list, is replaced by a mutable copy on the first add, and is frozen
 * together with the message in MAKE_IMMUTABLE.
 */
package com.cydetec.sdk.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * The body of a new-message push (cmdId 342): the pushed messages.
 */
public final class LcBodyOuterClass {
    private LcBodyOuterClass() {
    }

    public static final class LcBody extends GeneratedMessageLite<LcBody, LcBody.Builder> {
        public static final int MSG_ITEMS_FIELD_NUMBER = 1;
        private static final LcBody DEFAULT_INSTANCE = new LcBody();
        private static volatile Parser<LcBody> PARSER;
        /**
         * Starts as a shared unmodifiable empty list; both add paths check isModifiable and copy
         * first, so the shared list is never written.
         */
        private Internal.ProtobufList<MsgBodyOuterClass.MsgBody> msgItems_ = emptyProtobufList();

        private LcBody() {
        }

        public static LcBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LcBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static LcBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Returns the backing list itself, not a copy; it is read-only once the message has been
         * frozen.
         */
        public List<MsgBodyOuterClass.MsgBody> getMsgItemsList() {
            return msgItems_;
        }

        private void addMsgItems(MsgBodyOuterClass.MsgBody value) {
            // Nulls are rejected here so writeTo never meets a null element.
            if (value == null) {
                throw new NullPointerException();
            }
            if (!msgItems_.isModifiable()) {
                msgItems_ = GeneratedMessageLite.mutableCopy(msgItems_);
            }
            msgItems_.add(value);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Each item is written as its own field-1 entry, in list order; an empty list writes
            // nothing.
            for (int i = 0; i < msgItems_.size(); i++) {
                output.writeMessage(1, msgItems_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < msgItems_.size(); i++) {
                // Counts the tag, the length prefix and the nested size for each item; for
                // example, one item whose body is 5 bytes adds 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(1, msgItems_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LcBody();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the list along with the message; the add paths then see it as
                    // unmodifiable and copy it before writing.
                    msgItems_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    LcBody other = (LcBody) arg1;
                    // The visitor decides how the two lists combine, depending on the operation it
                    // performs.
                    msgItems_ = visitor.visitList(msgItems_, other.msgItems_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2);
                                // each occurrence appends one item, so repeated entries accumulate
                                // in order.
                                case 10:
                                    if (!msgItems_.isModifiable()) {
                                        msgItems_ = GeneratedMessageLite.mutableCopy(msgItems_);
                                    }
                                    // The nested message is parsed with MsgBody's parser and the
                                    // same extension registry.
                                    msgItems_.add(input.readMessage(MsgBodyOuterClass.MsgBody.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Unknown fields are passed over; a false return (end-group
                                    // tag) stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Checked parse errors are wrapped to fit dynamicMethod's signature, with
                        // the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (LcBody.class) {
                            if (PARSER == null) {
                                // Double-checked locking on the volatile field creates the parser
                                // at most once.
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

        public static final class Builder extends GeneratedMessageLite.Builder<LcBody, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addMsgItems(MsgBodyOuterClass.MsgBody value) {
                copyOnWrite();
                // copyOnWrite first gives the builder its own instance, so the shared default is
                // not changed.
                instance.addMsgItems(value);
                return this;
            }
        }
    }
}
