/*
 * Photo categories, each carrying a fixed Int value from 0 to 7.
 */
package com.norvomex.landlord.ui.house

enum class PhotoType(val value: Int) {

    cover(0),
    bedroom(1),
    livingroom(2),
    kitchen(3),
    bathroo(4),
    outlook(5),
    landscape(6),
    other(7);

}
