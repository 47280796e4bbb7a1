package com.dortavik.athena.tracking.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

  /**
   * Rounds half up to two decimals. A null value stays null.
   */
  public static Double getTwoDecimalRoundOffValue(Double value) {
    if (null == value) {
      return null;
    }
    return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
  }
}
