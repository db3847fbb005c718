/*
 * Generic response envelope holding a typed payload plus a status code, message and token, with
 * accessors generated by Lombok.
 */
package com.sytator.base.bean;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class BaseResponse<T> {
    public T data;
    public int code;
    public String msg;
    public String token;
}
