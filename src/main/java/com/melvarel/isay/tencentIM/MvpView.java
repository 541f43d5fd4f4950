package com.melvarel.isay.tencentIM;

/**
 * MVP模式中View层的基础接口
 */
public interface MvpView {
}
