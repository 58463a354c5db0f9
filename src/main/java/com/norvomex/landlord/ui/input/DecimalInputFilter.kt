package com.norvomex.landlord.ui.input

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * 数值输入过滤器，限制取值范围和小数位数
 */
class DecimalInputFilter : InputFilter {

    /**
     * 最大长度
     */
    private val maxLength = Int.MAX_VALUE
    /**
     * 最小值
     */
    private var minValue = BigDecimal("0.0")
    /**
     * 最大值
     */
    private var maxValue = BigDecimal("0.0")
    /**
     * 保留的小数位数
     */
    private val decimalDigits = 2
    /**
     * 小数分隔符
     */
    private val decimalSeparator = "."
    /**
     * 0字符串
     */
    private val zeroString = "0"
    /**
     * 匹配数字和小数分隔符
     */
    lateinit var pattern: Pattern

    /**
     * 构造方法
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    constructor(minValue: Double, maxValue: Double) {
        // BigDecimal(Double) keeps the exact binary value, so a bound such as 0.1 is stored as
        // 0.1000000000000000055… and the range check compares against that, not the written
        // decimal.
        this.minValue = BigDecimal(minValue)
        this.maxValue = BigDecimal(maxValue)
        initPattern()
    }

    /**
     * 构造方法
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    constructor(minValue: Int, maxValue: Int) {
        this.minValue = BigDecimal(minValue)
        this.maxValue = BigDecimal(maxValue)
        initPattern()
    }

    /**
     * 初始化正则表达式匹配
     */
    private fun initPattern() {
        // Accepts only digits and "."; an empty match is impossible here because empty source
        // returns earlier.
        pattern = Pattern.compile("([0-9]|\\.)*")
    }

    /**
     * 过滤方法，由系统回调
     * @param source 待过滤的源字符串
     * @param start 源字符串开始位置
     * @param end 源字符串结束位置
     * @param dest 目标字符串
     * @param dstart 目标字符串输入的位置
     * @param dend 目标字符串结束位置
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val sourceString = source.toString()
        val destString = dest.toString()
        // Deletions arrive with an empty source and yield "" so the removal goes through.
        if (TextUtils.isEmpty(sourceString))
            return ""
        val matcher = pattern.matcher(source)

        if (destString.contains(decimalSeparator)) {
            if (!matcher.matches()) {
                return ""
            } else {
                if (decimalSeparator == source.toString()) {
                    return ""
                }
                val index = destString.indexOf(decimalSeparator)
                // dend minus the separator's index is how far past the separator the edit ends;
                // with two digits already after "." in "12.34" that is 3 > 2, so the edit is
                // refused by returning the replaced text unchanged.
                if (dend - index > decimalDigits) { // 小数位数已达上限，保持原内容
                    return dest.subSequence(dstart, dend)
                }
            }
        } else {
            if (!matcher.matches())
                return ""
            // A separator as the first character is rejected, so the text never starts with ".".
            if (decimalSeparator == source.toString() && TextUtils.isEmpty(destString)) {
                return ""
            }
            // A lone "0" may only be followed by ".", which blocks leading zeros like "05".
            if (decimalSeparator != source.toString() && zeroString == destString) {
                return ""
            }
        }

        // The candidate is built by replacing dest's dstart..dend range with source, so a digit
        // typed mid-text is range-checked where it actually lands.
        val candidate = destString.substring(0, dstart) + sourceString + destString.substring(dend)
        val resultNumber = candidate.toBigDecimalOrNull()
        return if (resultNumber != null && resultNumber <= maxValue && resultNumber >= minValue)
            sourceString
        else {
            dest.subSequence(dstart, dend)
        }
    }

}
