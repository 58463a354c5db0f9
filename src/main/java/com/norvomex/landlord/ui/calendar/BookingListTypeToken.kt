package com.norvomex.landlord.ui.calendar

import com.google.gson.reflect.TypeToken
import com.norvomex.module.base.model.BookingCalendar

// Type token used to deserialize a JSON array into a list of BookingCalendar
internal class BookingListTypeToken : TypeToken<List<BookingCalendar>>()
