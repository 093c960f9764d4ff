package cn.valratia.zhiboutil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts for display: below 10,000 as they are, above in 万 (ten thousands) with one decimal. */
public class MoneyFormat {

    public static String format(long value) {
        if (Math.abs(value) < 10000) {
            return String.valueOf(value);
        }
        BigDecimal w = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN);
        return w.stripTrailingZeros().toPlainString() + "万";
    }

    public static String format(String value) {
        try {
            return format(Long.parseLong(value.trim()));
        } catch (Exception e) {
            return value;
        }
    }

    public static String formatNumber(String value) {
        return format(value);
    }

    public static String formatMoney(long value) {
        return format(value);
    }
}
