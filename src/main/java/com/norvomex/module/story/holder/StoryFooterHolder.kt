/*
 * Binds the footer shown under a story: a load-more button that forwards taps to the supplied
 * listener, and a related-booking panel that opens the booking's detail page. Callers toggle the
 * load-more button and the divider line separately from binding.
 */
package com.norvomex.module.story.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.Story
import com.norvomex.module.base.model.request.Booking
import com.norvomex.module.story.R

class StoryFooterHolder(private val rootView: View, val listener: OnLoadMoreListener) {

    fun bindStory(story: Story) {

        // Re-registered on each bind; the listener set here replaces the previous one.
        rootView.findViewById<TextView>(R.id.loadMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onLoadMore()
            }
        })

        val relateBookings = story.bookings
        // A null or empty list hides the related panel and stops, so a rebind with no bookings
        // clears a panel shown earlier.
        if (relateBookings == null || relateBookings.isEmpty()) {
            rootView.findViewById<LinearLayout>(R.id.relateLayout).visibility = View.GONE
            return
        }

        // Only the first related booking is displayed.
        val booking = relateBookings[0]
        rootView.findViewById<LinearLayout>(R.id.relateLayout).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.relateTitle).text = booking.name
        Glide.with(rootView.context).load(booking.coverPhoto).into(rootView.findViewById<ImageView>(R.id.relateCover))
        rootView.findViewById<LinearLayout>(R.id.relateLayout).setOnClickListener(BookingClickListener(booking))
    }

    private class BookingClickListener(val booking: Booking) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Throws if the booking has no id.
            ARouter.getInstance().build("/guest/BookingDetailActivity").withInt(BundleKey.ID.name, booking.bookingId!!).navigation()
        }
    }

    fun setLoadMoreVisible(visible: Boolean) {
        rootView.findViewById<TextView>(R.id.loadMore).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLineVisible(count : Int) {
        // Any positive count shows the line; 0 or a negative count hides it.
        rootView.findViewById<View>(R.id.line).visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
