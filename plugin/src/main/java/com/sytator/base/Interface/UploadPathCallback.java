/*
 * Callback taking a result string, with a flag that marks it as an error.
 */
package com.sytator.base.Interface;

public interface UploadPathCallback {
    public void setImagepath(String path, Boolean error);
}
