/*
 * Wraps a map as an {Id, Name} pair whose setters catch JSONExceptionEx themselves, so the
 * builders here can fill references without a try block; a failed put just leaves that key unset.
 */
package com.obdezo.taxibooker.web.service;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.Map;

/**
 * An {Id, Name} reference to a remark, favourite or quick location.
 */
public class MAR_IdAndName extends JSONObjectEx {
    public MAR_IdAndName(Map map) {
        super(map);
    }

    public void setId(int value) {
        try {
            this.put("Id", value);
        }
        catch(JSONExceptionEx e) {
        }
    }

    public void setName(String value) {
        try {
            this.put("Name", value);
        }
        catch(JSONExceptionEx e) {
        }
    }
}
