/*
 * Converts timer windows stored as bytes into minute-of-day ranges and checks new ranges against
 * existing ones for overlap. getTimeList reads start hour, start minute, end hour and end minute
 * from a byte array and appends one TimeBean, or two when the window crosses midnight. The
 * WheelView overload of hasContain reads the four selected indices, splits a midnight-crossing
 * selection the same way and passes each part to the minute-based hasContain. Entries whose no
 * equals the given timer number are skipped, so a timer is never compared against itself.
 */
package com.obtezo.utils

import com.obtezo.basebean.TimeBean
import com.obtezo.baseclass.BaseApplication
import com.obtezo.view.WheelView

class DateUtil {
    companion object {
        @JvmStatic
        fun getTimeList(
            timeList: MutableList<TimeBean>,
            timer_time: ByteArray,
            timer_number: Byte
        ): MutableList<TimeBean> {
            // Only indices 0 to 3 are read; extra bytes are ignored and missing ones leave that
            // field at 0.
            var length = timer_time.size
            var start_h: Byte = 0
            var start_m: Byte = 0
            var end_h: Byte = 0
            var end_m: Byte = 0
            for (i in 0 until length) {
                when (i) {
                    0 -> {
                        start_h = timer_time[i]
                        L.i("jjia-------set------" + start_h.toInt())
                    }
                    1 -> {
                        start_m = timer_time[i]
                        L.i("jjia-------set------" + start_m.toInt())
                    }
                    2 -> {
                        end_h = timer_time[i]
                        L.i("jjia-------set------" + end_h.toInt())
                    }
                    3 -> {
                        end_m = timer_time[i]
                        L.i("jjia-------set------" + end_m.toInt())
                    }
                }
            }

            // Only hours are compared: 22:30 to 6:15 gives 1350..1440 plus 0..375, while 8:50 to
            // 8:10 goes to the else branch with start 530 above end 490.
            if (start_h > end_h) {
                //跨天
                timeList.add(
                    TimeBean(
                        timer_number,
                        start_h * 60 + start_m,
                        24 * 60
                    )
                )
                timeList.add(
                    TimeBean(
                        timer_number,
                        0,
                        (end_h * 60 + end_m).toInt()
                    )
                )
            } else {
                // For example 8:00 to 17:30 gives 480..1050.
                timeList.add(
                    TimeBean(
                        timer_number,
                        (start_h * 60 + start_m).toInt(),
                        (end_h * 60 + end_m).toInt()
                    )
                )
            }
            // The list passed in is mutated and returned, not copied.
            return timeList
        }

        /**
         * scope_start 开始时间(一天中的分钟数)
         * scope_end 结束时间(一天中的分钟数)
         * false-未重叠   true-重叠
         */
        @JvmStatic
        fun hasContain(
            timeList: List<TimeBean>,
            timer_num: Byte,
            scope_start: Int,
            scope_end: Int
        ): Boolean {
            L.i("jjia--------1-" + scope_start + "-" + scope_end)
            // An empty list, or one holding only this timer's entries, yields false.
            if (timeList.size > 0) {
                var start: Int = -1
                var end: Int = -1
                for (time in timeList) {
                    if (timer_num == time.no) {
                        continue
                    } else {
                        start = time.start
                        end = time.end
                        L.i("jjia-------2--" + start + "-" + end)
                        // Bounds are inclusive, so ranges that only touch count as overlapping:
                        // existing 480..600 and new 600..700 returns true.
                        if (scope_start >= start && scope_start <= end) {
                            return true
                        } else if (scope_end >= start && scope_end <= end) {
                            return true
                        } else if (start >= scope_start && end <= scope_end) {
                            //已有时段完全落在新时段内
                            return true
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun hasContain(
            timeList: List<TimeBean>,
            timer_num: Byte,
            startHView: WheelView,
            startMView: WheelView,
            endHView: WheelView,
            endMView: WheelView
        ): Boolean {
            // Selected indices are used directly as hour and minute values.
            val scope_start_H = startHView.seletedIndex
            val scope_start_M = startMView.seletedIndex
            val scope_end_H = endHView.seletedIndex
            val scope_end_M = endMView.seletedIndex

            // Equal start and end returns true, so callers treat it like an overlap, with its own
            // toast.
            if (scope_start_H == scope_end_H && scope_start_M == scope_end_M) {
                ToastUtil.show(BaseApplication.app, "开始时间和结束时间不能相同")
                return true
            }
            var p: Boolean = false
            if (scope_start_H > scope_end_H) {
                //开始时间到24点的区间
                p = hasContain(
                    timeList,
                    timer_num,
                    scope_start_H * 60 + scope_start_M,
                    24 * 60
                )
                // The after-midnight part is checked only when the part before midnight is free.
                if (!p) {
                    //0点到结束时间的区间
                    p = hasContain(
                        timeList,
                        timer_num,
                        0,
                        scope_end_H * 60 + scope_end_M
                    )
                }

            } else {

                p = hasContain(
                    timeList,
                    timer_num,
                    scope_start_H * 60 + scope_start_M,
                    scope_end_H * 60 + scope_end_M
                )
            }
            // This toast is for overlap only; the equal-times case already returned with its own
            // message.
            if (p) {
                ToastUtil.show(BaseApplication.app, "时段设置不能重叠")
            }
            return p
        }
    }
}
