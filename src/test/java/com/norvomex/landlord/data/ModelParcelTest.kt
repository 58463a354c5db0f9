/*
 * Round-trips models through a Parcel. fill sets every field by reflection with values from
 * sample, and the test writes each model with writeParcelable and reads it back. The copy is then
 * compared with the original through Gson's JSON, and the bytes read are compared with the bytes
 * written. Failures of all models are gathered into one assertion.
 */
package com.norvomex.landlord.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Every model that travels in an Intent or a Bundle goes through its PaperParcel codec and back
 * with all its fields, nested lists included: each field gets a value no other field has, so a
 * codec that reads in another order than it writes fails.
 */
@RunWith(RobolectricTestRunner::class)
class ModelParcelTest {

    /**
     * Grows on every sample call across all models and is never reset, so no two calls get the
     * same n.
     */
    private var counter = 0

    @Test
    fun everyCodecReadsBackWhatItWrote() {
        // Each model yields an error text or null, and mapNotNull keeps only the errors, so every
        // model is tried even after one fails.
        val failures = MODELS.mapNotNull { name ->
            val type = Class.forName(name)
            val original = fill(type)
            val parcel = Parcel.obtain()
            // writeParcelable writes the class name before the model; a model that is not
            // Parcelable throws here, outside the try, and stops the whole test.
            parcel.writeParcelable(original as Parcelable, 0)
            // The position after writing is the byte count, which is compared below with what the
            // read consumes.
            val written = parcel.dataPosition()
            parcel.setDataPosition(0)
            val back = try {
                parcel.readParcelable<Parcelable>(type.classLoader)
            } catch (e: RuntimeException) {
                // A codec that throws while reading is reported with its exception, and the
                // remaining models still run.
                return@mapNotNull "$name: $e"
            }
            val read = parcel.dataPosition()
            parcel.recycle()
            // Gson renders both objects field by field, nested lists and objects included, so a
            // value read into the wrong field shows up as a differing string.
            val expected = Gson().toJson(original)
            val actual = Gson().toJson(back)
            when {
                expected != actual -> "$name:\n  wrote $expected\n  read  $actual"
                // Equal JSON with unequal positions means the read left bytes behind or ran past
                // them.
                read != written -> "$name: wrote $written bytes, read $read"
                else -> null
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    @Test
    fun calendarInitParamsKeepsItsDays() {
        val start = com.haibin.calendarview.Calendar().apply { year = 2026; month = 12; day = 24 }
        val end = com.haibin.calendarview.Calendar().apply { year = 2027; month = 1; day = 2 }
        // The two flags get opposite values, so a codec that swapped them would change the object
        // read back.
        val params = com.norvomex.module.base.model.CalendarInitParams(start, true, end, false)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(params, 0)
        parcel.setDataPosition(0)
        // Reads with the test's class loader; the !! fails the test if nothing comes back.
        val back = parcel.readParcelable<com.norvomex.module.base.model.CalendarInitParams>(javaClass.classLoader)!!
        assertEquals(params, back)
    }

    private fun fill(type: Class<*>, depth: Int = 0): Any {
        // Gson builds the instance from an empty JSON object, so the model needs no no-argument
        // constructor for this.
        val value = Gson().fromJson("{}", type)
        var c: Class<*>? = type
        // Walks up the superclasses so that inherited fields, such as those from BaseModel, are
        // filled too.
        while (c != null && c != Any::class.java) {
            for (field in c.declaredFields) {
                // Static fields such as CREATOR, and transient fields, are skipped.
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers)) continue
                field.isAccessible = true
                // A null sample, for a type sample does not handle, leaves the field as
                // construction set it.
                sample(field.genericType, depth)?.let { field.set(value, it) }
            }
            c = c.superclass
        }
        return value
    }

    private fun sample(type: Type, depth: Int): Any? {
        // n is taken even when the result is null; for example, with the counter at 0, a String,
        // an Int and a Long field met in that order get "v1", 2 and 3000.
        val n = ++counter
        return when (type) {
            String::class.java -> "v$n"
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> n
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> n * 1000L
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> n + 0.5
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> n + 0.25f
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> n % 2 == 0
            Array<String>::class.java -> arrayOf("a$n", "b$n")
            is ParameterizedType ->
                if (List::class.java.isAssignableFrom(type.rawType as Class<*>) && depth < 2)
                    // A List field gets two elements of its element type, each sampled with its
                    // own n; lists at depth 2 or deeper stay null.
                    arrayListOf(sample(type.actualTypeArguments[0], depth + 1), sample(type.actualTypeArguments[0], depth + 1))
                else null
            is Class<*> -> when {
                // An enum picks its constant by n modulo the number of constants; for example, n 7
                // with 3 constants gives the second one.
                type.isEnum -> type.enumConstants[n % type.enumConstants.size]
                // Nested Parcelable models are filled recursively, stopping at depth 2, so a model
                // that contains its own type still ends.
                Parcelable::class.java.isAssignableFrom(type) && depth < 2 -> fill(type, depth + 1)
                // A calendar day from the calendar library is filled too, with the depth starting
                // again at 0.
                type == com.haibin.calendarview.Calendar::class.java -> fill(type)
                else -> null
            }
            else -> null
        }
    }

    companion object {
        /**
         * Models are named as strings and loaded with Class.forName outside the try, so a name
         * that does not resolve fails the whole test.
         */
        private val MODELS = listOf(
            "com.norvomex.landlord.data.model.BookingCalendar",
            "com.norvomex.landlord.data.model.BookingReview",
            "com.norvomex.landlord.data.model.DayCalendar",
            "com.norvomex.landlord.data.model.ReviewDetail",
            "com.norvomex.landlord.data.model.ScoreDetail",
            "com.norvomex.landlord.data.model.Version",
            "com.norvomex.landlord.data.network.model.BedType",
            "com.norvomex.landlord.data.network.model.Booking",
            "com.norvomex.landlord.data.network.model.City",
            "com.norvomex.landlord.data.network.model.DescInfo",
            "com.norvomex.landlord.data.network.model.Facility",
            "com.norvomex.landlord.data.network.model.Furniture",
            "com.norvomex.landlord.data.network.model.Layouts",
            "com.norvomex.landlord.data.network.model.Orders",
            "com.norvomex.landlord.data.network.model.PayInfo",
            "com.norvomex.landlord.data.network.model.PriceList",
            "com.norvomex.landlord.data.network.model.PriceNightTotal",
            "com.norvomex.landlord.data.network.model.Review",
            "com.norvomex.landlord.data.network.model.ShowValue",
            "com.norvomex.landlord.data.network.model.ShowValueInfo",
            "com.norvomex.landlord.data.network.model.Strength",
            "com.norvomex.module.base.model.BedType",
            "com.norvomex.module.base.model.BookTime",
            "com.norvomex.module.base.model.BookingCalendar",
            "com.norvomex.module.base.model.BookingReview",
            "com.norvomex.module.base.model.CalendarInitParams",
            "com.norvomex.module.base.model.CheckIn",
            "com.norvomex.module.base.model.CityCode",
            "com.norvomex.module.base.model.CompleteStage",
            "com.norvomex.module.base.model.ConstantDiscount",
            "com.norvomex.module.base.model.DayCalendar",
            "com.norvomex.module.base.model.District",
            "com.norvomex.module.base.model.EarlyDiscount",
            "com.norvomex.module.base.model.Facility",
            "com.norvomex.module.base.model.House",
            "com.norvomex.module.base.model.HouseFields",
            "com.norvomex.module.base.model.LandMark",
            "com.norvomex.module.base.model.Layout",
            "com.norvomex.module.base.model.LoginResult",
            "com.norvomex.module.base.model.MessageConversation",
            "com.norvomex.module.base.model.NewHouseDiscount",
            "com.norvomex.module.base.model.PeriodDiscount",
            "com.norvomex.module.base.model.PropertyType",
            "com.norvomex.module.base.model.PushMessage",
            "com.norvomex.module.base.model.ReviewDetail",
            "com.norvomex.module.base.model.ScoreDetail",
            "com.norvomex.module.base.model.SelectItem",
            "com.norvomex.module.base.model.SelectorItem",
            "com.norvomex.module.base.model.Story",
            "com.norvomex.module.base.model.Themes",
            "com.norvomex.module.base.model.TonightDiscount",
            "com.norvomex.module.base.model.network.DiscountCoupon",
            "com.norvomex.module.base.model.network.TravelCredit",
            "com.norvomex.module.base.model.request.BedType",
            "com.norvomex.module.base.model.request.Booking",
            "com.norvomex.module.base.model.request.DescInfo",
            "com.norvomex.module.base.model.request.District",
            "com.norvomex.module.base.model.request.Facility",
            "com.norvomex.module.base.model.request.Furniture",
            "com.norvomex.module.base.model.request.Layouts",
            "com.norvomex.module.base.model.request.ScoreDetail",
            "com.norvomex.module.base.model.request.ShowValueInfo",
            "com.norvomex.module.base.model.request.StrengthItem"
        )
    }
}
