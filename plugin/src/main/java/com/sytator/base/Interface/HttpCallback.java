/*
 * Single-method callback that hands a BaseResponse result to its implementer.
 */
package com.sytator.base.Interface;

import com.sytator.base.bean.BaseResponse;

public interface HttpCallback {
    void result(final BaseResponse baseResponse);
}
