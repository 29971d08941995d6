package com.taltevel.helper;

/**
 * 错误码
 */
public class OKCode {
    /**
     * CANCEL is positive (2), so callers cannot treat any value above zero as success.
     */
    public static final int FAILED = -1; // 失败
    public static final int SUCCESS= 1;  // 成功
    /**
     * Network error uses its own negative code, separate from the generic FAILED.
     */
    public static final int INVISIBLE_NetWork = -101; //网络错误
    public static final int CANCEL = 2; //用户取消
}
