/*
 * Row model for one error-log record. Each field name equals a column name declared in Constant,
 * and Lombok supplies the accessors, equals and toString.
 */
package com.sytator.base.bean;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ErrorLogBean {
    public Integer id;
    public String brand;
    public String model;
    public String manufacturer;
    public String versionName;
    public Integer versionCode;
    public String errorText;
    public Integer status;
    public String createDate;
    public String updateDate;

}
