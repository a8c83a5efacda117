/*
 * Callback that receives the combined date and time chosen in a picker.
 */
package com.evnovan.targasystem.fragments.pages

import java.util.Date

interface DateTimeResultListener {
    fun onSelected(dateTime: Date)
}
