/*
 * Response wrapper for a SystemOption. The getter annotation binds the property to the option key
 * in the reply, whatever the Java property name is.
 */
package com.lanvitia.cfl.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvitia.cfl.model.SystemOption;

public class OptionResponse extends APIResponse {

    private SystemOption systemOptiopn;

    @JsonProperty("option")
    public SystemOption getSystemOptiopn() {
        return systemOptiopn;
    }

    public void setSystemOptiopn(SystemOption systemOptiopn) {
        this.systemOptiopn = systemOptiopn;
    }
}
