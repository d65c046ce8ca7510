/*
 * Formats millisecond durations as clock text. Each method cuts the value to whole seconds and
 * picks a layout: under one second, minutes:seconds below 60 minutes, or hours:minutes:seconds,
 * where 100 hours or more becomes a fixed maximum string. The tenths variants append the tenths
 * digit of the leftover milliseconds.
 */
package app.media.editor.util

object TimeFormat {

    @JvmStatic
    fun formatWithTenths(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        // Under one second only the tenths digit changes, e.g. 450 ms gives 00:00.4.
        return if (seconds <= 0) "00:00.${milliseconds % 1000 / 100}"
        else {
            // Below 60 minutes, 125,300 ms is 125 s, giving 02:05.3.
            if ((seconds / 60) < 60) {
                val minutes = seconds / 60
                val mSeconds = seconds % 60
                "${padTwoDigits(minutes)}:${padTwoDigits(mSeconds)}.${milliseconds % 1000 / 100}"
            } else {
                val hours = (seconds / 60) / 60
                // The clamp starts at 100 hours; 99 hours still formats normally.
                if (hours > 99) "99:59:59.0"
                else {
                    val hour1 = (seconds / 60)
                    val minutes1 = hour1 % 60
                    val hour2 = hour1 / 60
                    // Seconds left after whole hours and minutes: 3,725,000 ms is 3725 s, so hour2
                    // is 1, minutes1 is 2 and seconds1 is 5, giving 01:02:05.0.
                    val seconds1 = seconds - (hour2 * 3600) - (minutes1 * 60)
                    "${padTwoDigits(hour2)}:${padTwoDigits(minutes1)}:${padTwoDigits(seconds1)}." +
                            "${milliseconds % 1000 / 100}"
                }
            }
        }
    }

    /**
     * Like formatWithTenths, but the leading field is not padded: under a minute it is a bare 0,
     * and values below 10 show one digit. Values under one second keep the 00:00 form.
     */
    @JvmStatic
    fun formatCompactWithTenths(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        return if (seconds <= 0) "00:00.${milliseconds % 1000 / 100}"
        else {
            if ((seconds / 60) < 60) {
                val minutes = seconds / 60
                val mSeconds = seconds % 60
                if (minutes == 0L) "0:${padTwoDigits(mSeconds)}.${milliseconds % 1000 / 100}"
                else {
                    // With hd false, single-digit minutes stay unpadded, so 125,300 ms gives
                    // 2:05.3.
                    val hd = minutes >= 10
                    "${padTwoDigits(minutes, hd)}:${padTwoDigits(mSeconds)}.${
                        milliseconds % 1000 / 100
                    }"
                }
            } else {
                val hours = (seconds / 60) / 60
                if (hours > 99) "99:59:59.0"
                else {
                    val hour1 = (seconds / 60)
                    val minutes1 = hour1 % 60
                    val hour2 = hour1 / 60
                    val hd = hour2 >= 10
                    val seconds1 = seconds - (hour2 * 3600) - (minutes1 * 60)
                    "${padTwoDigits(hour2, hd)}:${padTwoDigits(minutes1)}:${padTwoDigits(seconds1)}." +
                            "${milliseconds % 1000 / 100}"
                }
            }
        }
    }

    /**
     * Same layouts without the tenths digit, e.g. 3,725,000 ms gives 01:02:05.
     */
    @JvmStatic
    fun formatWithoutTenths(milliseconds: Long): String {
        val sec = milliseconds / 1000
        return if (sec <= 0) "00:00"
        else {
            if ((sec / 60) < 60) {
                val minutes = sec / 60
                val sec1 = sec % 60
                "${padTwoDigits(minutes)}:${padTwoDigits(sec1)}"
            } else {
                val hour = (sec / 60) / 60
                if (hour > 99) "99:59:59"
                else {
                    val hour1 = (sec / 60)
                    val minutes1 = hour1 % 60
                    val hour2 = hour1 / 60
                    val seconds1 = sec - (hour2 * 3600) - (minutes1 * 60)
                    "${padTwoDigits(hour2)}:${padTwoDigits(minutes1)}:${padTwoDigits(seconds1)}"
                }
            }
        }
    }

    // Prefixes a single digit with "0" when padding is wanted.
    fun padTwoDigits(time: Long, whether: Boolean = true): String {
        // Negative numbers and numbers from 10 up pass through unchanged: 7 gives 07, 12 gives 12.
        return if (time !in 0..9 || !whether) time.toString() else "0$time"
    }
}
