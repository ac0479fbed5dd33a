/*
 * Models a subscription choice as proto3 messages on the Wire runtime: SubscriptionSelection holds
 * an optional Price, an optional OfferToken and a BillingPeriod, and Price holds an optional
 * Amount (a double) and an optional Currency (a string). Each message class has a companion
 * ADAPTER that decodes, encodes forward or backward, sizes and redacts, and it hands nested fields
 * to the nested type's own ADAPTER. Fields at their proto3 default are not written. Unrecognised
 * tags are kept in unknownFields so they survive a decode and re-encode. Instances are immutable;
 * the only mutable state is the hash cached in the Message base class.
 */
package com.talvitra

import okio.ByteString
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import app.collections.escapeString

/**
 * Top-level message. The constructor defaults match the values decode starts from, so input with
 * no known fields decodes to a value equal to SubscriptionSelection(). unknownFields holds the raw
 * bytes of fields this class does not know, and those bytes take part in equals, hashCode and
 * encoding.
 */
class SubscriptionSelection(
    val price: Price? = null,
    val offerToken: OfferToken? = null,
    val billingPeriod: BillingPeriod = BillingPeriod.ONE_MONTH,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SubscriptionSelection, Nothing>(ADAPTER, unknownFields) {
    /**
     * These proto3 messages have no builder, and calling newBuilder always throws. To get a
     * changed copy, call the constructor with the new field values.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SubscriptionSelection) return false

        // Unknown bytes are compared first. Two selections with identical known fields but
        // different preserved unknown fields are therefore not equal.
        if (unknownFields != other.unknownFields) return false
        if (price != other.price) return false
        if (offerToken != other.offerToken) return false
        if (billingPeriod != other.billingPeriod) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base Message field, and 0 there means not yet computed. A hash
        // that really comes out as 0 is recomputed on every call; it gives the same result each
        // time because the fields are immutable.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies the running value by 37 before adding the next field, so field
            // order matters. A null nested message contributes 0.
            result = result * 37 + (price?.hashCode() ?: 0)
            result = result * 37 + (offerToken?.hashCode() ?: 0)
            result = result * 37 + billingPeriod.hashCode()
            super.hashCode = result
        }

        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()

        // Null nested messages are left out of the text. billingPeriod is always printed, so an
        // empty selection reads SubscriptionSelection{billingPeriod=ONE_MONTH}.
        if (price != null)
            result += "price=$price"
        if (offerToken != null)
            result += "offerToken=$offerToken"
        result += "billingPeriod=$billingPeriod"

        return result.joinToString(
            prefix = "SubscriptionSelection{",
            separator = ", ",
            postfix = "}",
        )
    }

    companion object {
        /**
         * One adapter is shared by all instances and handed to the Message base in the
         * constructor. LENGTH_DELIMITED is how a SubscriptionSelection is framed when it is nested
         * inside another message. The type URL and PROTO_3 syntax identify the message type.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<SubscriptionSelection> =
            object : ProtoAdapter<SubscriptionSelection>(
                FieldEncoding.LENGTH_DELIMITED,
                SubscriptionSelection::class,
                "type.googleapis.com/SubscriptionSelection",
                Syntax.PROTO_3,
                null,
                "subscription_selection.proto"
            ) {
                // Rebuilds the message with each nested message passed through its own redact and
                // all unknown bytes dropped. Nothing else is removed, so the price, the token
                // string and billingPeriod all keep their values.
                override fun redact(value: SubscriptionSelection): SubscriptionSelection = SubscriptionSelection(price = value.price?.let(Price.ADAPTER::redact), offerToken = value.offerToken?.let(OfferToken.ADAPTER::redact), billingPeriod = value.billingPeriod, unknownFields = ByteString.EMPTY)
                override fun decode(reader: ProtoReader):
                        SubscriptionSelection {

                    // The locals start at the proto3 defaults, so any tag absent from the input
                    // leaves its default in the result.
                    var price: Price? = null
                    var offerToken: OfferToken? = null
                    var billingPeriod: BillingPeriod = BillingPeriod.ONE_MONTH

                    // beginMessage returns a token that must be passed to
                    // endMessageAndGetUnknownFields after the loop. The pair brackets this
                    // message's bytes and collects whatever readUnknownField recorded.
                    val token = reader.beginMessage()
                    while (true) {
                        // nextTag returns -1 at the end of this message's bytes. If a tag appears
                        // more than once, the later decoded value is assigned over the earlier
                        // one.
                        when (val tag = reader.nextTag()
                        ) {
                            -1 -> break
                            // Nested messages are decoded by their own adapter, which reads the
                            // length prefix and then the nested fields.
                            1 -> price = Price.ADAPTER.decode(reader)
                            2 -> offerToken =
                                OfferToken.ADAPTER.decode(reader)

                            // BillingPeriod.ADAPTER throws EnumConstantNotFoundException when
                            // fromValue returns null, for example for a wire value of 7.
                            // billingPeriod then keeps its earlier value, and 7 is stored as a
                            // varint unknown field under tag 3, so re-encoding writes it back.
                            3 -> try {
                                billingPeriod =
                                    BillingPeriod.ADAPTER.decode(reader)
                            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                                // An unrecognised enum value is kept as an unknown field
                                reader.addUnknownField(
                                    tag,
                                    FieldEncoding.VARINT,
                                    e.value.toLong()
                                )
                            }

                            else -> reader.readUnknownField(tag)
                        }
                    }

                    // This call must come after the loop has reached -1. The returned bytes hold
                    // every skipped or unrecognised field in the order it was met.
                    val unknownFields = reader.endMessageAndGetUnknownFields(token)
                    return SubscriptionSelection(
                        price = price,
                        offerToken = offerToken,
                        billingPeriod = billingPeriod,
                        unknownFields = unknownFields,
                    )
                }

                // The forward encode writes tags 1, 2 and 3 in ascending order, then the unknown
                // bytes. Each field is skipped when it holds its default, so a default costs no
                // bytes.
                override fun encode(writer: ProtoWriter, value: SubscriptionSelection) {
                    if (value.price != null)
                        Price.ADAPTER.encodeWithTag(
                            writer = writer,
                            tag = 1,
                            value = value.price,
                        )
                    if (value.offerToken != null)
                        OfferToken.ADAPTER.encodeWithTag(
                            writer = writer,
                            tag = 2,
                            value = value.offerToken,
                        )
                    // An identity check is enough for enum constants. ONE_MONTH is the proto3 zero
                    // value and is never written, so decoding its absence gives ONE_MONTH back.
                    if (value.billingPeriod !== BillingPeriod.ONE_MONTH)
                        BillingPeriod.ADAPTER.encodeWithTag(
                            writer = writer,
                            tag = 3,
                            value = value.billingPeriod,
                        )

                    // Unknown fields are appended last, after all known tags, whether or not any
                    // known field was written.
                    writer.writeBytes(value.unknownFields)
                }

                // ReverseProtoWriter builds the output from the end backwards, so the steps run
                // opposite to the forward encode: unknown bytes first, then tags 3, 2 and 1. The
                // final byte layout is the same as the ProtoWriter encode produces.
                override fun encode(writer: ReverseProtoWriter, value: SubscriptionSelection) {
                    writer.writeBytes(value.unknownFields)
                    if (value.billingPeriod !== BillingPeriod.ONE_MONTH)
                        BillingPeriod.ADAPTER.encodeWithTag(
                            writer = writer,
                            tag = 3,
                            value = value.billingPeriod,
                        )
                    if (value.offerToken != null)
                        OfferToken.ADAPTER.encodeWithTag(
                            writer = writer,
                            tag = 2,
                            value = value.offerToken,
                        )
                    if (value.price != null)
                        Price.ADAPTER.encodeWithTag(
                            writer = writer,
                            tag = 1,
                            value = value.price,
                        )
                }

                // This must count exactly the bytes both encode methods write, with the same
                // default skips. Example: a price with amount 9.99 and currency "EUR" gives Amount
                // as 1 key + 8 bytes = 9, wrapped in Price as 1 + 1 + 9 = 11. Currency is 1 + 1 +
                // 3 = 5, wrapped as 1 + 1 + 5 = 7. Price is then 18, wrapped here as 1 + 1 + 18 =
                // 20. THREE_MONTHS adds 1 key byte + 1 varint byte = 2, for 22 in all.
                override fun encodedSize(value: SubscriptionSelection) = value.unknownFields.size + (
                        if (value.price != null)
                            Price.ADAPTER.encodedSizeWithTag(
                                tag = 1,
                                value = value.price,
                            ) else 0) + (
                        if (value.offerToken != null)
                            OfferToken.ADAPTER.encodedSizeWithTag(
                                tag = 2,
                                value = value.offerToken,
                            ) else 0) + (
                        if (value.billingPeriod !== BillingPeriod.ONE_MONTH)
                            BillingPeriod.ADAPTER.encodedSizeWithTag(
                                tag = 3,
                                value = value.billingPeriod,
                            ) else 0)
            }
    }

    /**
     * A Wire enum whose value is the integer sent on the wire. ONE_MONTH is 0, the proto3 default.
     */
    enum class BillingPeriod(override val value: Int) : WireEnum {
        ONE_MONTH(0),
        THREE_MONTHS(1),
        SIX_MONTHS(2),
        TWELVE_MONTHS(3);

        companion object {
            /**
             * EnumAdapter is given ONE_MONTH as its identity value and looks up decoded integers
             * through fromValue. Only 0 to 3 therefore decode to a constant.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<BillingPeriod> =
                object : EnumAdapter<BillingPeriod>(
                    BillingPeriod::class,
                    Syntax.PROTO_3, ONE_MONTH) {
                    override fun fromValue(value: Int): BillingPeriod? = BillingPeriod.fromValue(value)
                }

            /**
             * Maps wire integers to constants. Anything outside 0..3, including negatives, yields
             * null instead of throwing.
             */
            fun fromValue(value: Int): BillingPeriod? {
                return when (value) {
                    0 -> ONE_MONTH
                    1 -> THREE_MONTHS
                    2 -> SIX_MONTHS
                    3 -> TWELVE_MONTHS
                    else -> null
                }
            }
        }
    }

    /**
     * A wrapper message around one string. The empty string is its default and is not written on
     * the wire.
     */
    class OfferToken(
        val value: String = "",
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<OfferToken, Nothing>(ADAPTER, unknownFields) {
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is OfferToken) return false

            if (unknownFields != other.unknownFields) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + value.hashCode()
                super.hashCode = result
            }

            return result
        }

        override fun toString(): String {
            val result = ArrayList<String>()

            // The string is passed through escapeString instead of being printed as is.
            result += "value_=${escapeString(value)}"

            // Always prints exactly one entry, even for an empty value, unlike the parent, which
            // omits null fields.
            return result.joinToString(
                prefix = "OfferToken{",
                separator = ", ",
                postfix = "}",
            )
        }

        companion object {
            /**
             * The type URL nests this message under SubscriptionSelection. Decode, encode and size
             * follow the same default-skip and unknown-field rules as the parent adapter.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<OfferToken> =
                object : ProtoAdapter<OfferToken>(
                    FieldEncoding.LENGTH_DELIMITED,
                    OfferToken::class,
                    "type.googleapis.com/SubscriptionSelection.OfferToken",
                    Syntax.PROTO_3,
                    null,
                    "subscription_selection.proto"
                ) {
                    // Keeps the string as it is and drops only the unknown bytes.
                    override fun redact(value: OfferToken): OfferToken = OfferToken(value = value.value, unknownFields = ByteString.EMPTY)
                    override fun decode(reader: ProtoReader):
                            OfferToken {
                        // Starts empty, so a message with no tag 1 decodes to OfferToken("").
                        var value_ = ""

                        val token = reader.beginMessage()
                        while (true) {
                            when (val tag = reader.nextTag()
                            ) {
                                -1 -> break
                                // Only tag 1 is known here. Every other tag goes to
                                // readUnknownField and ends up in unknownFields.
                                1 -> value_ = ProtoAdapter.STRING.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }

                        val unknownFields = reader.endMessageAndGetUnknownFields(token)
                        return OfferToken(value = value_, unknownFields = unknownFields)
                    }

                    override fun encode(writer: ProtoWriter, value: OfferToken) {
                        // Empty strings are skipped, so OfferToken("") encodes to zero bytes when
                        // it has no unknown fields. A 5-character ASCII token takes 1 key byte + 1
                        // length byte + 5 = 7 bytes.
                        if (value.value != "")
                            ProtoAdapter.STRING.encodeWithTag(
                                writer = writer,
                                tag = 1,
                                value = value.value,
                            )

                        writer.writeBytes(value.unknownFields)
                    }

                    // Runs in the reverse order of the forward encode, unknown bytes first, so the
                    // final layout is tag 1 followed by the unknown bytes.
                    override fun encode(writer: ReverseProtoWriter, value: OfferToken) {
                        writer.writeBytes(value.unknownFields)
                        if (value.value != "")
                            ProtoAdapter.STRING.encodeWithTag(
                                writer = writer,
                                tag = 1,
                                value = value.value,
                            )
                    }

                    // Must mirror the empty-string check in both encode methods.
                    override fun encodedSize(value: OfferToken) = value.unknownFields.size + (
                            if (value.value != "")
                                ProtoAdapter.STRING.encodedSizeWithTag(
                                    tag = 1,
                                    value = value.value,
                                ) else 0)
                }
        }
    }

    /**
     * Amount and Currency are separate nested messages, so a price with a zero amount stays
     * distinct from a price with no amount. Amount(0.0) encodes to zero bytes, but Price still
     * writes tag 1 with a length of 0, and decoding gives back a non-null Amount.
     */
    class Price(
        val amount: Amount? = null,
        val currency: Currency? = null,
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<Price, Nothing>(ADAPTER, unknownFields) {
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Price) return false

            if (unknownFields != other.unknownFields) return false
            if (amount != other.amount) return false
            if (currency != other.currency) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                // A null amount or currency adds 0, the same as a field whose own hash is 0.
                result = result * 37 + (amount?.hashCode() ?: 0)
                result = result * 37 + (currency?.hashCode() ?: 0)
                super.hashCode = result
            }

            return result
        }

        override fun toString(): String {
            val result = ArrayList<String>()

            // Absent parts are omitted, so Price() prints as Price{}.
            if (amount != null)
                result += "amount=$amount"
            if (currency != null)
                result += "currency=$currency"

            return result.joinToString(
                prefix = "Price{",
                separator = ", ",
                postfix = "}",
            )
        }

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<Price> =
                object : ProtoAdapter<Price>(
                    FieldEncoding.LENGTH_DELIMITED,
                    Price::class,
                    "type.googleapis.com/SubscriptionSelection.Price",
                    Syntax.PROTO_3,
                    null,
                    "subscription_selection.proto"
                ) {
                    // Redacts the nested Amount and Currency through their own adapters and drops
                    // the unknown bytes. Their values survive because neither nested redact
                    // removes anything but unknown bytes.
                    override fun redact(value: Price): Price = Price(amount = value.amount?.let(Amount.ADAPTER::redact), currency = value.currency?.let(Currency.ADAPTER::redact), unknownFields = ByteString.EMPTY)
                    override fun decode(reader: ProtoReader): Price {
                        // These stay null until their tag appears, which keeps absence distinct
                        // from a present message with default contents.
                        var amount: Amount? = null
                        var currency: Currency? = null

                        val token = reader.beginMessage()
                        while (true) {
                            when (val tag = reader.nextTag()
                            ) {
                                -1 -> break
                                1 -> amount = Amount.ADAPTER.decode(reader)
                                2 -> currency = Currency.ADAPTER.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }

                        val unknownFields = reader.endMessageAndGetUnknownFields(token)
                        return Price(
                            amount = amount,
                            currency = currency,
                            unknownFields = unknownFields,
                        )
                    }

                    // Writes amount under tag 1 before currency under tag 2, each length-prefixed
                    // by encodeWithTag, then the unknown bytes.
                    override fun encode(writer: ProtoWriter, value: Price) {
                        if (value.amount != null)
                            Amount.ADAPTER.encodeWithTag(
                                writer = writer,
                                tag = 1,
                                value = value.amount,
                            )
                        if (value.currency != null)
                            Currency.ADAPTER.encodeWithTag(
                                writer = writer,
                                tag = 2,
                                value = value.currency,
                            )

                        writer.writeBytes(value.unknownFields)
                    }

                    // The back-to-front writer needs the steps reversed: unknown bytes first, then
                    // currency, then amount.
                    override fun encode(writer: ReverseProtoWriter, value: Price) {
                        writer.writeBytes(value.unknownFields)
                        if (value.currency != null)
                            Currency.ADAPTER.encodeWithTag(
                                writer = writer,
                                tag = 2,
                                value = value.currency,
                            )
                        if (value.amount != null)
                            Amount.ADAPTER.encodeWithTag(
                                writer = writer,
                                tag = 1,
                                value = value.amount,
                            )
                    }

                    // Example: Amount(9.99) and Currency("EUR") give 11 + 7 = 18 bytes, the figure
                    // that the parent's size then wraps.
                    override fun encodedSize(value: Price) = value.unknownFields.size + (
                            if (value.amount != null)
                                Amount.ADAPTER.encodedSizeWithTag(
                                    tag = 1,
                                    value = value.amount,
                                ) else 0) + (
                            if (value.currency != null)
                                Currency.ADAPTER.encodedSizeWithTag(
                                    tag = 2,
                                    value = value.currency,
                                ) else 0)
                }
        }

        /**
         * Holds one double, with 0.0 as the default.
         */
        class Amount(
            val value: Double = 0.0,
            unknownFields: ByteString = ByteString.EMPTY,
        ) : Message<Amount, Nothing>(ADAPTER, unknownFields) {
            override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
            override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is Amount) return false

                if (unknownFields != other.unknownFields) return false
                if (value != other.value) return false

                return true
            }

            override fun hashCode(): Int {
                var result = super.hashCode
                if (result == 0) {
                    result = unknownFields.hashCode()
                    result = result * 37 + value.hashCode()
                    super.hashCode = result
                }

                return result
            }

            override fun toString(): String {
                val result = ArrayList<String>()

                // The double is printed through a Kotlin string template, for example value_=9.99.
                result += "value_=$value"

                return result.joinToString(
                    prefix = "Amount{",
                    separator = ", ",
                    postfix = "}",
                )
            }

            companion object {
                @JvmField
                val ADAPTER: ProtoAdapter<Amount> =
                    object : ProtoAdapter<Amount>(
                        FieldEncoding.LENGTH_DELIMITED,
                        Amount::class,
                        "type.googleapis.com/SubscriptionSelection.Price.Amount",
                        Syntax.PROTO_3,
                        null,
                        "subscription_selection.proto"
                    ) {
                        // Removes nothing but the unknown bytes.
                        override fun redact(value: Amount): Amount = Amount(value = value.value, unknownFields = ByteString.EMPTY)
                        override fun decode(reader: ProtoReader):
                                Amount {
                            // Starts at 0.0, so a missing tag 1 and an explicit positive zero both
                            // decode to Amount(0.0).
                            var value_ = 0.0

                            val token = reader.beginMessage()
                            while (true) {
                                when (val tag = reader.nextTag()
                                ) {
                                    -1 -> break
                                    // DOUBLE reads a fixed 64-bit little-endian value. The key for
                                    // tag 1 with that wire type is the single byte 9.
                                    1 -> value_ =
                                        ProtoAdapter.DOUBLE.decode(reader)

                                    else -> reader.readUnknownField(tag)
                                }
                            }

                            val unknownFields = reader.endMessageAndGetUnknownFields(token)
                            return Amount(value = value_, unknownFields = unknownFields)
                        }

                        // Boxed equals, so -0.0 is still written
                        override fun encode(writer: ProtoWriter, value: Amount) {
                            // Double.equals treats NaN as equal to itself, so NaN is written as
                            // well. Only positive zero is skipped.
                            if (!value.value.equals(0.0))
                                ProtoAdapter.DOUBLE.encodeWithTag(
                                    writer = writer,
                                    tag = 1,
                                    value = value.value,
                                )

                            writer.writeBytes(value.unknownFields)
                        }

                        // Uses the same default check as the forward encode. The unknown bytes go
                        // first because this writer works backwards.
                        override fun encode(writer: ReverseProtoWriter, value: Amount) {
                            writer.writeBytes(value.unknownFields)
                            if (!value.value.equals(0.0))
                                ProtoAdapter.DOUBLE.encodeWithTag(
                                    writer = writer,
                                    tag = 1,
                                    value = value.value,
                                )
                        }

                        // A non-default value always costs 9 bytes: 1 key byte plus 8 fixed bytes.
                        override fun encodedSize(value: Amount) = value.unknownFields.size + (
                                if (!value.value.equals(0.0))
                                    ProtoAdapter.DOUBLE.encodedSizeWithTag(
                                        tag = 1,
                                        value = value.value,
                                    ) else 0)
                    }
            }
        }

        /**
         * Holds one string, with empty as the default. Nothing here checks the string's form.
         */
        class Currency(
            val value: String = "",
            unknownFields: ByteString = ByteString.EMPTY,
        ) : Message<Currency, Nothing>(ADAPTER, unknownFields) {
            override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
            override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is Currency) return false

                if (unknownFields != other.unknownFields) return false
                if (value != other.value) return false

                return true
            }

            override fun hashCode(): Int {
                var result = super.hashCode
                if (result == 0) {
                    result = unknownFields.hashCode()
                    result = result * 37 + value.hashCode()
                    super.hashCode = result
                }

                return result
            }

            override fun toString(): String {
                val result = ArrayList<String>()

                // As in OfferToken, the value passes through escapeString before being shown.
                result += "value_=${escapeString(value)}"

                return result.joinToString(
                    prefix = "Currency{",
                    separator = ", ",
                    postfix = "}",
                )
            }

            companion object {
                @JvmField
                val ADAPTER: ProtoAdapter<Currency> =
                    object : ProtoAdapter<Currency>(
                        FieldEncoding.LENGTH_DELIMITED,
                        Currency::class,
                        "type.googleapis.com/SubscriptionSelection.Price.Currency",
                        Syntax.PROTO_3,
                        null,
                        "subscription_selection.proto"
                    ) {
                        // Keeps the string and drops the unknown bytes.
                        override fun redact(value: Currency): Currency = Currency(value = value.value, unknownFields = ByteString.EMPTY)
                        override fun decode(reader: ProtoReader):
                                Currency {
                            // Stays empty until tag 1 is read.
                            var value_ = ""

                            val token = reader.beginMessage()
                            while (true) {
                                when (val tag = reader.nextTag()
                                ) {
                                    -1 -> break
                                    1 -> value_ =
                                        ProtoAdapter.STRING.decode(reader)

                                    else -> reader.readUnknownField(tag)
                                }
                            }

                            val unknownFields = reader.endMessageAndGetUnknownFields(token)
                            return Currency(value = value_, unknownFields = unknownFields)
                        }

                        override fun encode(writer: ProtoWriter, value: Currency) {
                            // Example: "EUR" costs 1 key byte + 1 length byte + 3 = 5 bytes, while
                            // an empty string costs nothing.
                            if (value.value != "")
                                ProtoAdapter.STRING.encodeWithTag(
                                    writer = writer,
                                    tag = 1,
                                    value = value.value,
                                )

                            writer.writeBytes(value.unknownFields)
                        }

                        // Writes the unknown bytes first, then tag 1, so the output ends up in the
                        // same order as the forward encode.
                        override fun encode(writer: ReverseProtoWriter, value: Currency) {
                            writer.writeBytes(value.unknownFields)
                            if (value.value != "")
                                ProtoAdapter.STRING.encodeWithTag(
                                    writer = writer,
                                    tag = 1,
                                    value = value.value,
                                )
                        }

                        // Must use the same empty-string check as both encode methods, or the
                        // precomputed size will not match the bytes written.
                        override fun encodedSize(value: Currency) = value.unknownFields.size + (
                                if (value.value != "")
                                    ProtoAdapter.STRING.encodedSizeWithTag(
                                        tag = 1,
                                        value = value.value,
                                    ) else 0)
                    }
            }
        }
    }
}
